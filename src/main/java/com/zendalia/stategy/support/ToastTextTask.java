/*
 * A Runnable that keeps toast text and, when run, shows it for Toast.LENGTH_SHORT.
 */
package com.zendalia.stategy.support;

import android.widget.Toast;

final class ToastTextTask implements Runnable {
	final String text;

	ToastTextTask(String text) {
		this.text = text;
	}

	@Override
	public void run() {
		AppUtils.showToastInActivity(text, Toast.LENGTH_SHORT);
	}
}
