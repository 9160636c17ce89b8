/*
 * One-second tick for CountdownAdView. While attached, it decrements remainingSeconds, invalidates
 * the overlay and posts itself again; at zero it closes the ad instead. Once detached, it stops
 * rescheduling.
 */
package com.obtatec.ad.skipview;

import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.util.DeviceInfo;

class CountdownTask extends BaseJob {

	final CountdownAdView owner;

	CountdownTask(CountdownAdView owner) {
		this.owner = owner;
	}

	@Override
	protected void execute() {
		if (owner.attached) {
			if (owner.remainingSeconds == 0) {
				owner.close();
				return;
			}
			owner.remainingSeconds--;
			owner.contentView.invalidate();
			DeviceInfo.postToMainDelayed(this, 1000);
		}
	}
}
