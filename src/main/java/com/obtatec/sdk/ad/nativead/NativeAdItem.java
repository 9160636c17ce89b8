package com.obtatec.sdk.ad.nativead;

import android.view.View;
import android.widget.TextView;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.controller.AdController;

/**
 * One native ad. The app names the views for title, subtitle and images (or binds them itself
 * through a DataBinder); onExposured fills them and reports the impression, once per ad.
 */
public class NativeAdItem {
    private final AdController adLoader;
    private final AdRequestInfo info;
    private int titleId = View.NO_ID;
    private int subTitleId = View.NO_ID;
    private int[] imageIds = {};
    private DataBinder<View, String> titleBinder;
    private DataBinder<View[], String[]> imagesBinder;

    NativeAdItem(AdController adLoader, AdRequestInfo info) {
        this.adLoader = adLoader;
        this.info = info;
    }

    public void bindTitle(int viewId) {
        titleId = viewId;
    }

    public void bindSubTitle(int viewId) {
        subTitleId = viewId;
    }

    public void bindImages(int[] viewIds) {
        imageIds = viewIds;
    }

    public void setTitleBinder(DataBinder<View, String> binder) {
        titleBinder = binder;
    }

    public void setImagesBinder(DataBinder<View[], String[]> binder) {
        imagesBinder = binder;
    }

    public int getImageType() {
        return info.nativeData.type;
    }

    public String getTitle() {
        return info.nativeData.title;
    }

    public String getSubTitle() {
        return info.nativeData.subTitle;
    }

    /**
     * Download ads are apps.
     */
    public boolean isApp() {
        return info.interactionType == 2;
    }

    /**
     * A binder, when set, takes the place of the view id. Images go in url order.
     */
    public void onExposured(View adView) {
        setText(titleBinder != null ? titleBinder.bind(getTitle()) : adView.findViewById(titleId), getTitle());
        setText(adView.findViewById(subTitleId), getSubTitle());
        String[] urls = info.nativeData.imageUrls;
        View[] images = imagesBinder != null ? imagesBinder.bind(urls) : new View[imageIds.length];
        for (int i = 0; urls != null && i < urls.length && i < images.length; i++) {
            View image = imagesBinder != null ? images[i] : adView.findViewById(imageIds[i]);
            if (image != null) {
                adLoader.bindImage(image, urls[i]);
            }
        }
        adLoader.reportImpression(info);
    }

    public void onClicked(View adView) {
        adLoader.handleClick(info, null);
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
