/*
 * Adapts one GDT native ad record to the common data holder. Binders keep its title, description
 * and single image URL, and onExposured writes them into the view ids given earlier through
 * bindTitle, bindSubTitle and bindImage, then reports the exposure to the SDK. Setting a title or
 * image proxy sends the data to that proxy at once, and later exposures skip the matching binder.
 * Calling bindTitle or bindImage again clears that proxy. Clicks and the first exposure are
 * reported through the owning GdtNativeAd.
 */
package com.obtatec.nativead.platform;

import android.view.View;

import com.obtatec.ad.nativ.BindDataProxy;
import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.util.AdLogger;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdtAdData  extends GioneeNativeAdDataHolder {
	
	final GdtNativeAd owner;
	
	private NativeADDataRef adRef;
	private TextBinder titleBinder, descBinder;
	private ImageBinder imageBinder;
	/**
	 * Makes notifyDisplay fire only once, even when onExposured is called repeatedly or from more
	 * than one thread.
	 */
	private AtomicBoolean exposureFlag = new AtomicBoolean(false);

	private BindDataProxy<View[], String[]> imagesProxy = null;
	private BindDataProxy<View, String> titleProxy = null;

	public GdtAdData(GdtNativeAd owner, NativeADDataRef adRef) {
		this.owner = owner;
		this.adRef = adRef;
		this.titleBinder = new TextBinder(owner, adRef.getTitle());
		this.descBinder = new TextBinder(owner, adRef.getDesc());
		// The record gives a single image URL, so imageUrls always has exactly one element.
		this.imageBinder = new ImageBinder(owner, new String[]{adRef.getImgUrl()});
	}
	
	public String getImageUrl() {
		return this.adRef.getImgUrl();
	}
	
	public void exposeImage(View adView) {
		// When an image proxy is set, the images have already been handed to it, so the binder is
		// skipped here.
		if (imagesProxy == null) {
			imageBinder.bindImages(adView);
		}
	}
	
	public void exposeDesc(View adView) {
		// The description has no proxy path. If no id was registered, the error is logged and the
		// step is skipped. An id that is registered but missing from the view makes bindText
		// throw.
		if (descBinder.hasNoViewId()) {
			AdLogger.logError("GDTNative", "onExposured, desc view id is null ");
		} else {
			descBinder.bindText(adView);
		}
	}
	
    @Override
    public void bindImage(int[] resourceIds) {
        this.imagesProxy = null;
        imageBinder.setImageIds(resourceIds);
    }

    @Override
    public void bindSubTitle(int resourceId) {
        this.descBinder.setViewId(resourceId);
    }

    @Override
    public void bindTitle(int resourceId) {
        this.titleProxy = null;
        this.titleBinder.setViewId(resourceId);
    }
    
	public void exposeTitle(View adView) {
		if (titleProxy == null) {
			if (titleBinder.hasNoViewId()) {
				AdLogger.logError("GDTNative", "onExposured, title view id is null ");
			} else {
				titleBinder.bindText(adView);
			}
		}
	}

    @Override
    public int getImageType() {
        // Reports type 3 for every GDT ad, whatever the record holds.
        return 3;
    }

    @Override
    public String getSubTitle() {
        return this.adRef.getDesc();
    }

    @Override
    public String getTitle() {
        return this.adRef.getTitle();
    }

    @Override
    public boolean isAPP() {
        return this.adRef.isAPP();
    }

    @Override
    public void onClicked(View adView) {
		if (adView == null) {
			AdLogger.logError("GDTNative", " onClicked view is null");
			return;
		}
		// The SDK hears about the click before the listener does, and this happens whether or not
		// an exposure came first.
		this.adRef.onClicked(adView);
		owner.notifyClick(owner.platform, this);
    }

    @Override
    public void onExposured(View adView) {
		if (adView == null) {
			AdLogger.logError("GDTNative", " onExposured view is null");
			return;
		}
		exposeTitle(adView);
		exposeDesc(adView);
		exposeImage(adView);
		// The SDK is told on every call; only the listener notification is limited to once.
		this.adRef.onExposured(adView);
		if (exposureFlag.compareAndSet(false, true)) {
			owner.notifyDisplay(owner.platform, this);
		}
    }
    
    @Override
    public void setImagsBindDataProxy(BindDataProxy<View[], String[]> proxy) {
       this.imagesProxy = proxy;
       // The stored URLs are pushed to the proxy at once rather than at exposure time. A null
       // proxy throws here.
       this.imagesProxy.BindData(imageBinder.imageUrls);
    }
    
    @Override
    public void setTitlBindDataProxy(BindDataProxy<View, String> proxy) {
       this.titleProxy = proxy;
       this.titleProxy.BindData(titleBinder.text);
    }

}
