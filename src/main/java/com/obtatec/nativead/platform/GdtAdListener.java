/*
 * Passes GDT SDK load callbacks to the owning GdtNativeAd. Loaded lists go to notifyReceive, a
 * no-ad result goes to onRequestFailed, and per-ad errors go to notifyError with the holder found
 * in adDataMap.
 */
package com.obtatec.nativead.platform;

import com.obtatec.ad.util.AdLogger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

class GdtAdListener implements NativeAD.NativeAdListener {
	
	final GdtNativeAd owner;
	
	GdtAdListener(GdtNativeAd owner) {
		this.owner = owner;
	}

	@Override
	public void onADError(NativeADDataRef ref, int errCode) {
		AdLogger.logError("GDTNative", "onADError " + ref.getTitle() + " error : " + errCode);
		try {
			// The map lookup gives null for a ref that was never converted or was cleared by
			// cancel or a new load. Any exception from the listener is logged and not passed back
			// to the SDK.
			owner.notifyError(owner.platform, owner.adDataMap.get(ref), errCode);
		} catch(Exception e){
			AdLogger.logException("GDTNative","onADError",e);
		}
	}

	@Override
	public void onADLoaded(List<NativeADDataRef> paramList) {
		owner.notifyReceive(owner.platform, paramList);
	}

	@Override
	public void onADStatusChanged(NativeADDataRef ref) {
	}

	@Override
	public void onNoAD(int errCode) {
		 owner.onRequestFailed(errCode);
	}

}
