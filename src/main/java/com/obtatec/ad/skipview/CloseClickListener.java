/*
 * Click listener for the close button that forwards every click to its layout's close().
 */
package com.obtatec.ad.skipview;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final SkipAdLayout owner;

	CloseClickListener(SkipAdLayout owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.close();
	}
}
