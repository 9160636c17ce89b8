/*
 * Switches the session to its active ration, keeping ration and platform equal, then rebuilds the
 * adapter on the main thread.
 */
package com.obtatec.ad.cache;

/**
 * Posted by RotateAdJob when the next ration is on another platform: the session takes the active
 * ration and builds its adapter.
 */
class ChangePlatformJob extends BaseJob {
	final AdSession session;

	ChangePlatformJob(AdSession session) {
		this.session = session;
	}

	@Override
	protected void execute() {
		session.ration = session.platform = session.activeRation;
		session.createAdapter();
	}
}
