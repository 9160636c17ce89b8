/*
 * Picks a backup ration for the session and rebuilds its adapter on the main thread.
 */
package com.obtatec.ad.cache;

import com.obtatec.ad.config.Ration;
import com.obtatec.ad.util.AdLogger;

/**
 * Moves the session to a backup ration, another than the one in use, and builds its adapter. The
 * adapter resumes a load that was pending.
 */
public class FallbackJob extends BaseJob {
	final AdSession session;

	public FallbackJob(AdSession session) {
		this.session = session;
	}

	@Override
	protected void execute() {
		Ration current = session.ration != null ? session.ration : session.platform;
		// When no ration is set yet, the manager's next ration is drawn in place of a backup.
		Ration backup = current == null ? session.rationManager.nextRation()
				: session.rationManager.getBackupRation(current);
		AdLogger.debug(session.logTag, "fall back to " + (backup == null ? null : backup.getPlatName()));
		// All three fields get the same value, even null, which createAdapter then has to handle.
		session.ration = session.platform = session.activeRation = backup;
		session.createAdapter();
	}
}
