/*
 * Fills a popup container once its image has downloaded: the bitmap is centred with a 15 pixel
 * margin and a close button is pinned to the top-right corner. The close button's click handler
 * gets this listener, giving it access to host and container. Start, failure and cancel callbacks
 * do nothing, so the container stays empty when loading fails.
 */
package com.zendalia.stategy.popup;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tmgp.qjnn.gl.vivo.R;

class CloseButtonImageListener implements ImageLoadingListener {

	/**
	 * Supplies the Context used to create both image views.
	 */
	final PopupHost host;
	final RelativeLayout container;

	CloseButtonImageListener(PopupHost host,
			RelativeLayout container) {
		this.host = host;
		this.container = container;
	}

	@Override
	public void onLoadingStarted(String url, View view) {
	}

	@Override
	public void onLoadingFailed(String url, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bmp) {
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// RelativeLayout margins are in pixels, so the gap does not scale with screen density.
		imageParams.setMargins(15, 15, 15, 15);
		ImageView imageView = new ImageView(host.context);
		imageView.setImageBitmap(bmp);
		container.addView(imageView, imageParams);
		ImageView closeBtn = new ImageView(host.context);
		closeBtn.setImageResource(R.drawable.close);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added after the image, so it is drawn over it where they overlap.
		container.addView(closeBtn, closeParams);
		closeBtn.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	public void onLoadingCancelled(String url, View view) {
	}
}
