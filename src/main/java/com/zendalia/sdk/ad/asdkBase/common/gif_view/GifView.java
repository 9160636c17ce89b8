/*
 * Draws a decoded Movie stretched to a requested size. It animates by invalidating itself every 50
 * ms for as long as the movie has a positive duration. setGifImage restarts the clock, and onDraw
 * maps the time since then onto the movie's timeline.
 */
package com.zendalia.sdk.ad.asdkBase.common.gif_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * 播放 GIF 数据的 view，按显示尺寸缩放
 */
public class GifView extends View {
	private Movie movie;
	private int showWidth, showHeight;
	private long start;

	public GifView(Context context) {
		super(context);
	}

	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
	}

	public void setGifImage(byte[] data) {
		movie = Movie.decodeByteArray(data, 0, data.length);
		start = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		int duration = movie.duration();
		// Elapsed time wraps around the duration. For example, 2300 ms elapsed in a 1000 ms movie
		// shows time 300. A zero duration keeps frame 0 and stops the redraw loop.
		movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
		// A show size of zero or less falls back to the view's laid-out size, so the movie fills
		// the view.
		int w = showWidth > 0 ? showWidth : getWidth();
		int h = showHeight > 0 ? showHeight : getHeight();
		canvas.save();
		canvas.scale((float) w / movie.width(), (float) h / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			postInvalidateDelayed(50);
		}
	}
}
