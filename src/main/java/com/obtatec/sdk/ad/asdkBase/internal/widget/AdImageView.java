package com.obtatec.sdk.ad.asdkBase.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * An ImageView that also plays GIF bytes, scaled to the size given by setSize (or its own). With
 * ImageScaleMode.COVER the first frame shows until the animation plays; prepare() holds the
 * animation back and finish() lets it run.
 */
public class AdImageView extends ImageView {
    private ImageScaleMode scaleMode;
    private int showWidth;
    private int showHeight;
    private Movie movie;
    private long movieStart;
    private boolean held;

    public AdImageView(Context context) {
        super(context);
    }

    public void setScaleMode(ImageScaleMode mode) {
        scaleMode = mode;
    }

    public void setSize(int width, int height) {
        showWidth = width;
        showHeight = height;
    }

    public void setMeasuredSize(int width, int height) {
        setSize(width, height);
    }

    public void prepare() {
        held = true;
    }

    public void finish() {
        held = false;
        invalidate();
    }

    public void loadImage(byte[] bytes) {
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        movieStart = 0;
        if (scaleMode == ImageScaleMode.COVER || movie == null) {
            Bitmap cover = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (cover != null) {
                setImageBitmap(cover);
            }
        }
        invalidate();
    }

    /**
     * Bytes that did not decode as a still image.
     */
    public void setFallbackBytes(byte[] bytes) {
        loadImage(bytes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || held || movie.duration() <= 0 || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        canvas.save();
        canvas.scale((showWidth > 0 ? showWidth : getWidth()) / (float) movie.width(),
                (showHeight > 0 ? showHeight : getHeight()) / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
