package com.obtatec.ad.cache;

import android.app.Activity;

import com.obtatec.ad.util.AdLogger;

/**
 * 切换下一可用平台
 * 
 */
public class RotateAdJob extends BaseJob {
	/**
	 * Every guard below returns without changing the session, so a stopped or disabled session, or
	 * a gone or finishing Activity, keeps its current and active rations.
	 */
	final AdSession session;

	public RotateAdJob(AdSession session) {
		this.session = session;
	}

	private void rotate() {
		if (!session.started) {
			return;
		}
		if (!session.enabled) {
			AdLogger.debug(session.logTag, "RorateAdByWeightJob , ad disabled ");
			return;
		}
		Activity activity = this.session.activityRef.get();
		if (activity == null) {
			AdLogger.debug(session.logTag,
					"RorateAdByWeightJob , activity is null ");
			return;
		}
		if (activity.isFinishing()) {
			AdLogger.debug(session.logTag,
					"RorateAdByWeightJob , activity is finished ");
			return;
		}

		// nextRation() may be called a second time below when activeRation is unset, so
		// currentRation and activeRation can come from separate calls.
		this.session.currentRation = this.session.rationManager.nextRation();

		if (session.currentRation == null) {
			// 902 is the session error code whenever no ration can be picked.
			session.errorCode = 902;
			AdLogger.debug(session.logTag,
					"RorateAdByWeightJob, get next ration is null, maybe no ration");
			return;
		}

		if (this.session.activeRation == null) {
			AdLogger.debug(session.logTag,
					"RorateAdByWeightJob, mActiveRation is null");
			this.session.activeRation = this.session.rationManager
					.nextRation();

			if (this.session.activeRation == null) {
				session.errorCode = 902;
				AdLogger.debug(session.logTag,
						"RorateAdByWeightJob, get active ration is null, maybe no ration");
				return;
			}
		} else if (this.session.currentRation.getPlatform() != this.session.activeRation
				.getPlatform()) {
			// Only a platform change posts ChangePlatformJob; the same platform keeps the current
			// ad.
			this.session.activeRation = this.session.currentRation;
			AdLogger.debug(session.logTag,
					"RorateAdByWeightJob,  change platform "
							+ this.session.currentRation.getPlatName());
            this.session.postJob(new ChangePlatformJob(session));
            return;
		}
		AdLogger.debug(session.logTag,
				"RorateAdByWeightJob, no need change platform");

	}

	@Override
	protected void execute() {
		rotate();
	}

}
