package com.obtatec.sdk.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obtatec.sdk.ad.asdkBase.core.view.AdBannerView;
import com.obtatec.sdk.ad.asdkBase.internal.AbsAd;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.controller.AdRenderer;
import com.obtatec.sdk.ad.asdkBase.internal.listener.DrawListener;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.UiUtils;

/**
 * The view of an AdBase: the controller's renderer fills it, and the subclass draws the labels
 * over it. Hidden until shown. A tap on the drawn close area closes the ad, any other tap is the
 * ad's click. computeSize runs in this constructor, so it may read only adSize.
 */
public abstract class AdViewBase extends FrameLayout implements View.OnClickListener {
    final AdBase owner;
    protected int[] adSize = DisplayUtils.getScreenSize(true);
    AdRenderer contentView;
    boolean attached;
    private boolean canClose;
    private RectF closeArea;

    @SuppressLint("ClickableViewAccessibility")
    AdViewBase(AdBase owner, Context context) {
        super(context);
        this.owner = owner;
        int[] size = computeSize();
        contentView = owner.adLoader.createView(context, size[0], size[1]);
        contentView.setDrawListener(new DrawListener() {
            public void onDraw(Canvas canvas) {
                drawContent(canvas);
            }
        });
        addView(contentView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
        setOnClickListener(this);
        // Only ACTION_UP inside the close area is consumed; every other event goes on to onClick.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && canClose && closeArea != null
                        && closeArea.contains(event.getX(), event.getY())) {
                    AdViewBase.this.owner.removeSelf();
                    AdViewBase.this.owner.close(1);
                    return true;
                }
                return false;
            }
        });
    }

    protected abstract void drawContent(Canvas canvas);

    public abstract int[] computeSize();

    /**
     * Scales a size meant for a 640 px wide screen: 14 on a 1080 px screen gives 23.
     */
    protected int dp(int size) {
        return (int) (adSize[0] / 640d * size);
    }

    protected void drawLabel(Canvas canvas, int textSize, String text, int margin, int gravity) {
        contentView.drawText(canvas, text, textSize, margin, 0, gravity, false);
    }

    /**
     * The close button: the given text (the skip label) or the close sign, top right. Drawn, and
     * so tappable, only once closing is enabled.
     */
    protected void drawLabel(Canvas canvas, int textSize, String text, int margin) {
        if (canClose) {
            closeArea = contentView.drawText(canvas, text != null ? text : AdBannerView.closeSign, textSize, margin,
                    text != null ? dp(14) : 0, Gravity.TOP | Gravity.RIGHT, true);
        } else {
            closeArea = null;
        }
    }

    protected void drawLogo(Canvas canvas, float scale) {
        contentView.drawLogo(canvas, scale);
    }

    boolean render(AdRequestInfo info) {
        return contentView.canShow(info);
    }

    /**
     * Shows the rendered ad unless it was closed; any failure counts as not shown.
     */
    boolean show() {
        try {
            if (!owner.stopped && owner.pendingLoad && contentView.bind()) {
                startAnimation(UiUtils.createFadeInAnimation());
                owner.onShow();
                return true;
            }
        } catch (Exception e) {
            AdLog.warnThrowable(e);
        }
        return false;
    }

    /**
     * May run off the UI thread.
     */
    void enableClose() {
        canClose = true;
        contentView.getView().postInvalidate();
    }

    @Override
    public void onClick(View v) {
        if (!DisplayUtils.isRapidClick()) {
            owner.notifyClick(owner.requestInfo.interactionType);
            owner.adLoader.handleClick(owner.requestInfo, owner.progressListener);
            if (SdkConfig.isMonkeyTest()) {
                owner.close(5);
            }
        }
    }

    /**
     * Without an EXACTLY spec, computeSize gives the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = computeSize();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    /**
     * Leaving the window frees the slot, closes the ad and drops this view from it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        AbsAd.adSlotCache.remove(owner.hashCode());
        owner.close(3);
        owner.dropView();
    }
}
