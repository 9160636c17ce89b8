/*
 * A Runnable that keeps a toast's text and duration and shows it through AppUtils when run.
 */
package com.zendalia.stategy.support;

final class ToastDurationTask implements Runnable {
	final String text;
	final int duration;

	ToastDurationTask(String text, int duration) {
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		AppUtils.showToastInActivity(text, duration);
	}
}
