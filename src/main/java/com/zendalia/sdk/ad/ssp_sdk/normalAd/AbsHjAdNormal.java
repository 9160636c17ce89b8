/*
 * Shared base for ads drawn into a FrameLayout. A load call requests an ad sized by the subclass
 * view, and onAdReach renders the first returned ad into that lazily created view. It then either
 * shows the ad at once or, for an insert listener, only reports it ready. After a show, checkView
 * polls coverage before it enables the close mark and reports the display. Close-area taps,
 * errors, configured clicks and window detach all lead to closeView, which posts to the UI thread
 * and runs the close path once per dismissal, guarded by isDismiss.
 */
package com.zendalia.sdk.ad.ssp_sdk.normalAd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.interfaces.AdInnerViewInterface;
import com.zendalia.sdk.ad.asdkBase.common.listeners.AdInnerViewOnDrawListener;
import com.zendalia.sdk.ad.asdkBase.common.listeners.ClickAdStateChangListener;
import com.zendalia.sdk.ad.asdkBase.common.utils.DrawableUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjSystemUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.core.adProxy.AdInnerView;
import com.zendalia.sdk.ad.asdkBase.core.repero.HjEroMsg;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjAdListener;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjInsertAdListener;

import java.util.List;
import java.util.Properties;

public abstract class AbsHjAdNormal extends AbsHjAd<HjAdListener> {

    /**
     * Created lazily by getAdView and set back to null on window detach, so the next getAdView
     * call builds a fresh view.
     */
    private AbsHjAdView adView;
    protected ClickAdStateChangListener clickChangeListener;
    /**
     * Set at the end of the close path; while it is true, closeView does nothing and showAdView
     * refuses to show. Each new show clears it first.
     */
    protected boolean isDismiss;
    /**
     * Result of the last render in onAdReach; showAdView requires it to be true.
     */
    protected boolean isReady;
    /**
     * Label texts drawn on the ad; they default to the AdInnerView values and may be replaced by
     * the static block below.
     */
    static String AD_TEXT = AdInnerView.AD_TEXT;
    static String CLO_SIGN = AdInnerView.CLO_SIGN;
    static String CLO_TEXT = AdInnerView.CLO_TEXT;
    /**
     * Set by loadAndshowAd (true) or loadAd (false); onAdReach reads it to choose between showing
     * now and only signalling readiness.
     */
    private boolean isShowNow = true;
    protected boolean isJquery = true;
    /**
     * Rotation interval in milliseconds, 1*60*1000 = 60000 by default; onAdReach replaces it with
     * any positive interval from the controller.
     */
    protected long reqadTimeInterval = 1 * 60 * 1000;

    static {
        // Label strings can be overridden from the "zendalia_ad" properties, but only when SDK_INT
        // is above 8. Any key not present keeps the AdInnerView default.
        if (HjSystemUtils.getSDK_INT() > Build.VERSION_CODES.FROYO) {
            Properties prop = HjAdFileUtils.getProperties("zendalia_ad");
            if (prop != null) {
                AD_TEXT = prop.getProperty("adText", AD_TEXT);
                CLO_SIGN =
                        prop.getProperty("cloSign", CLO_SIGN);
                CLO_TEXT = prop.getProperty("cloText", CLO_TEXT);
            }
        }
    }

    protected AbsHjAdNormal(Context mContext, String adId) {
        super(mContext, adId);
    }

    public boolean isAdReady() {
        return isReady;
    }

    @SuppressWarnings("unchecked")
    protected synchronized <T extends AbsHjAdView> T getAdView() {
        if (adView == null) {
            adView = creatAdView(context);
        }
        return (T) adView;
    }

    void loadAndshowAd() {
        isShowNow = true;
        // The request is sized from the view's own getViewSize, which also creates the view if
        // there is none yet.
        requestAd(getAdView().getViewSize());
    }

    void loadAd() {
        isShowNow = false;
        requestAd(getAdView().getViewSize());
    }

    @Override
    public void onStart() {
        HjAdLogUtils.i("onStartRequeAd " + HjEroMsg.formatDate(System
                .currentTimeMillis()));
    }

    @Override
    public void onAdError(String errorMsg, int errorCode) {
        super.onAdError(errorMsg, errorCode);
        HjAdLogUtils.d("onAdError closeType  :  " + ConstantPool.CloseType.EORRO);
        // The error close type makes closeView skip onCloseAd and the not-shown report.
        closeView(ConstantPool.CloseType.EORRO);
    }

    @Override
    public void onAdReach(final List<Ad> ads) {
        HjAdLogUtils.i("onAdReach " + HjEroMsg.formatDate(System
                .currentTimeMillis()));

        long renerInterval = adController.getReqadTimeInterval();
        if (renerInterval > 0) {
            this.reqadTimeInterval = renerInterval;
        }

        adInfo = ads.get(0);
        // The time around renderAdView is compared with adInfo.rdto in milliseconds. For example,
        // a render that took 800 ms against an rdto of 500 reports RENDER_AD_TIMEOUT and returns
        // without showing.
        final long renderstartTime = System.currentTimeMillis();
        final boolean isReady = getAdView().renderAdView(adInfo);

        // Copied into the field because showAdView checks isReady before it shows anything.
        this.isReady = isReady;
        if (isReady) {
            if (isShowNow) {
                HjAdLogUtils.e("广告渲染超时时间 ：" + adInfo.rdto);
                HjAdLogUtils.d("开始渲染时间：" + renderstartTime);
                HjAdLogUtils.d("system.currentTime  :  "
                        + System.currentTimeMillis());
                if (System.currentTimeMillis() - renderstartTime > adInfo.rdto) {
                    HjAdLogUtils.e("广告渲染超时   超时时间 ：" + adInfo.rdto);
                    onAdError("广告渲染超时   超时时间 ：" + adInfo.rdto, ConstantPool.EroType.RENDER_AD_TIMEOUT);
                    return;
                }
                // isShow is set before the posted showAdView runs so that checkView does not fail
                // at once; the result from the UI thread later overwrites it.
                isShow = true;
                isDismiss = false;
                HjUIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        isShow = getAdView().showAdView();
                    }
                });
                // Runs on the calling thread straight away, while showAdView is still queued on
                // the UI thread.
                checkView();
            } else {
                // For a load-only request, only an insert listener is notified. The close button
                // is made visible on the UI thread before onAdReady fires; other listener types
                // get no signal.
                if (hjAdInterface != null) {
                    if (hjAdInterface instanceof HjInsertAdListener) {
                        HjUIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                adView.setCloseBtnVisible(true);
                                ((HjInsertAdListener) hjAdInterface)
                                        .onAdReady();
                            }
                        });
                    }
                }
            }
        } else {
            onAdError("广告渲染失败，createType:" + adInfo.creative_type, ConstantPool.EroType.RENDER_FAILE);
        }
    }

    /**
     * Polls every 500 ms while isViewCovered reports the view covered with a 0.5 threshold. It
     * fails with AD_SHOW_FAILE when the view is still detached after at least 3000 ms, or when
     * isShow has turned false after a sleep. Once the view is uncovered, it enables the close mark
     * and reports the display. The loop blocks whichever thread calls it.
     */
    void checkView() {
        long t = System.currentTimeMillis();
        while (isViewCovered(adView, 0.5f)) {

            // While the view stays attached, polling goes on for as long as it is covered; for
            // example, a detached view at 3100 ms fails.
            if ((adView != null && !adView.mAttach) && System.currentTimeMillis() - t >= 3000) {
                isShow = false;
                HjAdLogUtils.d("广告没有展现成功 可能被遮挡");
                onAdError("广告没有展现成功", ConstantPool.EroType.AD_SHOW_FAILE);
                return;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if(!isShow) {
                HjAdLogUtils.d("checkView 广告展现失败");
                onAdError("广告展现失败", ConstantPool.EroType.AD_SHOW_FAILE);
                return;
            }
        }
        adView.showCloseBtn();

        adController.reportDisCase(adInfo);
    }

    /**
     * Subclasses may override this to present the view first; the base only forwards onDisplayAd
     * to the listener.
     */
    protected void onAdViewShow() {
        HjAdLogUtils.i("start call onDisplayAd() "
                + HjEroMsg.formatDate(System.currentTimeMillis()));
        if (hjAdInterface != null) {
            hjAdInterface.onDisplayAd();
        }
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. The listener's
     * onCloseAd is skipped for error closes. onAdClose lets the subclass tear down, and the close
     * is recorded whenever an ad was received.
     */
    void closeView(final int closeType) {
        HjUIUtils.post(new Runnable() {
            @Override
            public void run() {
                HjAdLogUtils.i("closeView   -----   >  isDismiss  :   " + isDismiss);
                if (!isDismiss) {
                    HjAdLogUtils.i("closeView--->" + closeType);
                    if (hjAdInterface != null) {
                        if (closeType != ConstantPool.CloseType.EORRO) {
                            HjAdLogUtils.i("closeView--->    hjAdInterface.onCloseAd(closeType)" + closeType);
                            hjAdInterface.onCloseAd(closeType);
                        }
                    }
                    onAdClose(closeType);
                    if (adInfo != null) {
                        adController.recordAdClose(adInfo);
                    }
                    // An ad closed before it was shown is reported, unless the close came from an
                    // error or a detach. For example, a close-area tap (type 1) made while isShow
                    // is false sends reportEro.
                    if (!isShow && closeType != ConstantPool.CloseType.EORRO
                            && closeType != ConstantPool.CloseType.VIEW_DETACH) {
                        HjAdLogUtils.i("isShow    false");
                        adController.reportEro(adInfo, getClass().getSimpleName()
                                + "广告未展示！", isShow);
                    }
                    HjAdLogUtils.i("isDismiss = true;");
                    isDismiss = true;
                }
            }
        });
    }

    /**
     * Called from closeView on the UI thread for every close type, including errors.
     */
    protected abstract void onAdClose(int closeType);


    protected void removeSelf() {
        // getAdView creates a new view here if detach has already cleared the old one.
        HjUIUtils.removeSelf(getAdView());
    }

    /**
     * Called by getAdView each time it needs to create a view.
     */
    protected abstract AbsHjAdView creatAdView(Context mContext);

    /**
     * View for both ad formats. It starts GONE, hosts the controller's inner view filling it, and
     * routes the inner view's draw callback to drawView, where subclasses paint label, close mark
     * and logo.
     */
    public abstract class AbsHjAdView extends FrameLayout implements
            View.OnClickListener {

        private boolean isCloseBtnVisible = true;
        /**
         * Index 0 is used as the screen width by getSmartSize and by the subclass sizes.
         */
        protected int[] screenSizes = HjUIUtils.getScreenSize(true);
        protected AdInnerViewInterface innerView;
        /**
         * True between attach and detach; checkView uses it to decide whether to give up.
         */
        protected boolean mAttach;
        /**
         * Set by showCloseBtn once checkView passes. Drawing the close mark and handling taps on
         * it both require it.
         */
        boolean canClose;

        /**
         * Bounds of the close mark from the last draw, or null when it is not drawn; the touch
         * listener hit-tests against it.
         */
        RectF closeArea;
        private boolean closeWhenAdClicked;

        @SuppressLint("ClickableViewAccessibility")
        protected AbsHjAdView(Context context) {
            super(context);
            // These calls go to the final overrides below, which ignore their argument, so passing
            // null still installs the close-tap handler and this view's onClick.
            setOnTouchListener(null);
            setOnClickListener(null);
            this.setVisibility(View.GONE);

            // Calls the abstract getViewSize during construction; only fields that are already set
            // at this point, such as screenSizes, can be used by it.
            final int[] useableSize = getViewSize();
            innerView = adController.getAdInnerView(context, useableSize[0],
                    useableSize[1]);

            innerView.setOnDrawListener(new AdInnerViewOnDrawListener() {

                @Override
                public void onAdDraw(Canvas canvas) {
                    drawView(canvas);
                }
            });

            this.addView(innerView.getView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
        }

        public boolean isAttachToWindow() {
            return mAttach;
        }

        public abstract int[] getViewSize();

        protected abstract void drawView(Canvas canvas);

        /**
         * Draws the close text at the top right and keeps its bounds in closeArea. For a null or
         * empty description, CLO_SIGN is drawn with 0 in place of getSmartSize(14). When the mark
         * is hidden or closing is not yet allowed, closeArea is cleared so taps fall through.
         */
        protected void drawCloseView(Canvas canvas, int closeSize,
                                     String closeDesc, int rightMargin) {

            if (isCloseBtnVisible && canClose) {
                if (!TextUtils.isEmpty(closeDesc)) {
                    closeArea = innerView.drawtext(canvas, closeDesc,
                            closeSize, rightMargin, getSmartSize(14),
                            Gravity.TOP | Gravity.RIGHT, true);
                } else {
                    closeArea = innerView.drawtext(canvas, CLO_SIGN,
                            closeSize, rightMargin, 0, Gravity.TOP | Gravity.RIGHT, true);
                }
            } else {
                closeArea = null;
            }
        }

        protected void drawtext(Canvas canvas, int textSize, String text,
                                int margins, int gravity) {
            innerView.drawtext(canvas, text, textSize, margins, 0, gravity,
                    false);
        }

        protected void drawLogo(Canvas canvas, float scal) {
            innerView.drawAdLogo(canvas, scal);
        }

        @Override
        public final void setOnClickListener(OnClickListener l) {
            super.setOnClickListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] suggestSize = getViewSize();
            int width = 0;
            int height = 0;

            final int wMode = MeasureSpec.getMode(widthMeasureSpec);
            final int wSize = MeasureSpec.getSize(widthMeasureSpec);
            switch (wMode) {
                case MeasureSpec.EXACTLY:
                    width = getPaddingLeft() + getPaddingRight() + wSize;
                    break;
                default:
                    if (suggestSize != null) {
                        width = getPaddingLeft() + getPaddingRight()
                                + suggestSize[0];
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                                MeasureSpec.EXACTLY);
                    }
                    break;

            }

            final int hMode = MeasureSpec.getMode(heightMeasureSpec);
            final int hSize = MeasureSpec.getSize(heightMeasureSpec);
            switch (hMode) {
                case MeasureSpec.EXACTLY:
                    height = getPaddingTop() + getPaddingBottom() + hSize;
                    break;
                default:
                    if (suggestSize != null) {
                        height = getPaddingTop() + getPaddingBottom()
                                + suggestSize[1];
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                                height, MeasureSpec.EXACTLY);
                    }
                    break;

            }

            this.setMeasuredDimension(width, height);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final void setOnTouchListener(OnTouchListener l) {
            super.setOnTouchListener(new OnTouchListener() {

                float x, y;

                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    x = event.getX();
                    y = event.getY();

                    if (event.getAction() == MotionEvent.ACTION_UP
                            && canClose) {
                        if (closeArea != null && closeArea.contains(x, y)) {
                            removeSelf();
                            closeView(1);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        boolean renderAdView(Ad adinfo) {
            return innerView.renderAdView(adinfo);
        }

        @Override
        protected void onAttachedToWindow() {
            mAttach = true;
            HjAdLogUtils.i(getClass().getSimpleName()
                    + "onAttachedToWindow");

            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            HjAdLogUtils.i("AbsHjAdNormal.this.hashCode    :    "
                    + AbsHjAdNormal.super.hashCode());
            sAdIds.remove(Integer.valueOf(AbsHjAdNormal.super.hashCode()));

            mAttach = false;
            closeView(ConstantPool.CloseType.VIEW_DETACH);
            AbsHjAdNormal.this.adView = null;
        }

        /**
         * Shows only when the ad is not dismissed, is ready, and the inner view reports success;
         * it then animates and fires onAdViewShow. Any exception is printed and yields false,
         * which callers store in isShow.
         */
        boolean showAdView() {
            try {
                if (!isDismiss && isReady) {
                    if (innerView.showView()) {
                        this.startAnimation(DrawableUtils.getDisplayAnim());
                        HjAdLogUtils.i(getClass()
                                .getSimpleName()
                                + "VISIBLE");
                        onAdViewShow();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Has effect only while the close button is allowed. postInvalidate works from any thread,
         * so the next draw adds the mark.
         */
        private void showCloseBtn() {
            if (isCloseBtnVisible) {
                canClose = true;
                innerView.getView().postInvalidate();
            }
        }

        @Override
        public void onClick(View v) {
            if (!HjUIUtils.isFastDoubleClick()) {
                if (hjAdInterface != null) {
                    hjAdInterface.onClickAd(adInfo.interaction_type);
                }
                adController.clickAd(adInfo, clickChangeListener);
                if (HjConfig.isMonkeyTest() || closeWhenAdClicked) {
                    closeView(ConstantPool.CloseType.CLICKED);
                }
            }
        }

        /**
         * Scales a size meant for a 640-wide screen; on a 1080-wide screen, 14 becomes
         * (int)(1080/640*14) = 23.
         */
        protected int getSmartSize(int originSize) {
            return (int) (screenSizes[0] / 640d * originSize);
        }

        public void setCloseBtnVisible(boolean visbile) {
            this.isCloseBtnVisible = visbile;
        }

        void setCloseWhenAdClicked(boolean closeWhenAdClicked) {
            this.closeWhenAdClicked = closeWhenAdClicked;
        }
    }

}
