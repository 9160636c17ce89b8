package com.obtatec.ad.cache;

public abstract class BaseJob implements Runnable {

	/**
	 * Thread.interrupted() also clears the flag. onFinish runs in every case, and no throwable
	 * escapes run().
	 */
	@Override
	public void run() {
		try {
			if (Thread.interrupted()) {
				return;
			}
			execute();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			afterRun();
		}
	}

	private void afterRun() {
		try {
			onFinish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected void onFinish() {
		// do nothing
	}

	protected abstract void execute();
}
