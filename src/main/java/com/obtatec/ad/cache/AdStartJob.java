package com.obtatec.ad.cache;

/**
 * start ad
 * 
 */
class AdStartJob extends BaseJob {
	final AdSession session;

	AdStartJob(AdSession session) {
		this.session = session;
	}

	/**
	 * Goes through BaseJob.run, so a throwable from startAd is printed, not rethrown.
	 */
	@Override
	protected void execute() {
		session.startAd();
	}
}
