/*
 * Base class for platform native ad loaders. create picks the WK or GDT subclass from the ration's
 * platform. Subclasses implement loadAd and createDataHolder. Their SDK listeners call the notify
 * methods, which convert data where needed and pass events to the NativeAdListener kept by BaseAd,
 * or log an error when there is none. loadAdSafety refuses to load after cancellation.
 */
package com.obtatec.nativead.platform;

import android.app.Activity;

import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.BaseAd;
import com.obtatec.ad.cache.NativeAdListener;
import com.obtatec.exception.UnsupportedPlatformException;
import com.obtatec.ad.util.AdLogger;

import java.util.ArrayList;
import java.util.List;

/**原生广告基类*/
public abstract class NativeAdPlatform extends BaseAd{
    protected NativeAdPlatform(Ration ration, NativeAdListener listener, String tag) {
        super(ration, listener, tag);
     }
    
    /**按平台创建原生广告实例*/
	public static NativeAdPlatform create(Activity activity, Ration ration, NativeAdListener listener)
			throws UnsupportedPlatformException {
        AdPlatform platform = ration.getPlatform();
        // Only WK and GDT are built; any other platform throws UnsupportedPlatformException.
        switch (platform) {
        case WK:
        	return new WkNativeAd(activity, ration, listener);
        case GDT:
        	return new GdtNativeAd(activity, ration, listener);
        default:
            throw new UnsupportedPlatformException("not support this platform " + ration.getPlatform());
        }
    }
	
    /**创建广告持有者，每个平台需要各自重写*/
	protected abstract GioneeNativeAdDataHolder createDataHolder(Object data);
	
	/**将平台方的数据转换成金立数据持有者*/
	protected List<GioneeNativeAdDataHolder> toDataHolders(List<?> dataList) {
		// A null list becomes an empty list, so the listener never receives null.
		if (dataList == null) {
			return new ArrayList<GioneeNativeAdDataHolder>(0);
		}
		int size = dataList.size();
		// Keeps input order: element i of the input becomes holder i.
		List<GioneeNativeAdDataHolder> result = new ArrayList<GioneeNativeAdDataHolder>(size);  
        for (int i = 0; i < size; i++) {
        	// For GDT this also registers the holder in adDataMap.
        	result.add(createDataHolder(dataList.get(i)));
        }
        return result;
	}

	/**加载广告*/
	protected abstract void loadAd(int pNum);
	
	/**通知广告展示事件*/
	public void notifyDisplay(AdPlatform platform, GioneeNativeAdDataHolder nativeAd) {
        // The base field is cast on each call, on the assumption that the listener given to the
        // constructor is a NativeAdListener.
        NativeAdListener nativeListener = (NativeAdListener) listener;
        if (nativeListener != null) {
        	nativeListener.onDisplayAdInternal(platform, nativeAd);
        } else {
            AdLogger.logError(logTag,  AdLogger.buildCallTag("onDisplayAdInternal") + "listener is null");
        }
    }
	
	/**通知广告错误*/
	public void notifyError(AdPlatform platform, GioneeNativeAdDataHolder ad, int errorCode) {
		NativeAdListener nativeListener = (NativeAdListener) listener;
        if (nativeListener != null) {
        	nativeListener.onAdError(platform, ad, errorCode);
        } else {
            AdLogger.logError(logTag,  AdLogger.buildCallTag("onAdErrorInternal") + "listener is null");
        }
	}
	
	/**通知接收到了广告, 一次可含一条或多条数据*/
	public void notifyReceive(AdPlatform platform, List<?> data){
		NativeAdListener nativeListener = (NativeAdListener) listener;
        if (nativeListener != null) {
        	// Conversion runs only in this branch. With no listener, GDT data is never converted
        	// and adDataMap stays empty.
        	nativeListener.onReceiveAdInternal(platform, toDataHolders(data));
        } else {
            AdLogger.logError(logTag,  AdLogger.buildCallTag("onReceiveAdInternal") + "listener is null");
        }
	}

	/**通知广告被点击*/
	public void notifyClick(AdPlatform platform, GioneeNativeAdDataHolder ad) {
		NativeAdListener nativeListener = (NativeAdListener) listener;
        if (nativeListener != null) {
        	nativeListener.onClickInternal(platform, ad);
        } else {
            AdLogger.logError(logTag,  AdLogger.buildCallTag("onClickInternal") + "listener is null");
        }
	}
	
	/**如果广告已被cancel过，不会执行加载流程*/
    public void loadAdSafety(int pNum){
        // Once cancelled is set, requests made through here stop. A direct call to loadAd skips
        // this check.
        if(cancelled){
        	AdLogger.debug(logTag, "loadAdSafety false, already destroyed");
            return;
        }
        loadAd(pNum);
    }
}
