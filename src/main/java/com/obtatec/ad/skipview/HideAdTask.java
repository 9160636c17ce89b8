/*
 * One-shot task that, if the layout is still attached, closes it and removes any pending
 * CountdownTask tick.
 */
package com.obtatec.ad.skipview;

import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.util.DeviceInfo;

/**
 * 如果用户没有点击，自动关闭
 * 
 */
class HideAdTask extends BaseJob {
	final CountdownAdView owner;

	HideAdTask(CountdownAdView owner) {
		this.owner = owner;
	}

	@Override
	protected void execute() {
		if (owner.attached) {
			owner.close();
			DeviceInfo.removeFromMain(owner.ticker);
		}
	}
}
