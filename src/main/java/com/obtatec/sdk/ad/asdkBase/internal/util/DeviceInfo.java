/*
 * Static helpers that report device facts: OS and build strings, SIM and subscriber state, cell
 * and Android IDs, screen size class, and encrypted IMEI and MAC values. Each method that needs a
 * context reads the application context stored by DisplayUtils, so DisplayUtils.init must run
 * first. Several methods catch exceptions and return a fallback instead of throwing. Identifiers
 * from SeedProvider pass through encryptValue, which keys CryptoUtils with CuidManager's cuid.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

public class DeviceInfo {

	
	public static String getOsVersion() {
		String systemVersion = Build.VERSION.RELEASE;
		// TextUtils.isEmpty is true for null as well, so a missing release string comes back as ""
		// rather than null.
		return TextUtils.isEmpty(systemVersion) ? "" : systemVersion; 
	}
	
	/**
	 * If the cuid lookup or the encryption throws, a warning is logged and sourceValue is returned
	 * unchanged.
	 */
	public static String encryptValue(String sourceValue) {
		String encyptValue = sourceValue;
		try {
			encyptValue = CryptoUtils.encrypt(CuidManager.getCuid(), sourceValue);
		} catch (Exception e1) {
			AdLog.warn("encrypt ChannelID error." + e1);
		}
		return encyptValue;
	}
	
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Starts the system handler for url through the stored application context. It returns false
	 * only when no activity matches; other exceptions propagate to the caller.
	 */
	public static boolean openUrl(String url) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			// FLAG_ACTIVITY_NEW_TASK is needed when starting from the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			DisplayUtils.getContext().startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	public static String getBrand() {
		String brand =  Build.BRAND;
		return TextUtils.isEmpty(brand) ? "" : brand;
	}
	
	public static String getModel() {
		String model =  Build.MODEL;
		return TextUtils.isEmpty(model) ? "" : model; 
	}
	
	/**
	 * True only when the telephony service reports SIM_STATE_READY; a missing context or any
	 * exception gives false.
	 */
	public static boolean isSimReady() {
		 boolean result = false;
	        Context context = DisplayUtils.getContext();;
	        if (context == null) {
	            return result;
	        } else {
	            try {
	                TelephonyManager tm =
	                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	                int state = tm.getSimState();
	                result = TelephonyManager.SIM_STATE_READY == state;
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            return result;
	        }
	}
	
	
	/**
	 * Returns "" instead of null when there is no context, the ID is empty or the lookup throws,
	 * so getOperatorType can call startsWith without a null check.
	 */
	public static String getSubscriberId() {
		Context context = DisplayUtils.getContext();
		if (context == null) {
			return "";
		}
		String subscriberId = "";
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			subscriberId = tm.getSubscriberId(); 
			if(TextUtils.isEmpty(subscriberId)){
				subscriberId = "";
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return subscriberId;
	}
	
	/**
	 * Classifies the subscriber ID by its first five digits: 46000 or 46002 gives 1, 46001 gives
	 * 3, 46003 gives 2, and anything else, including "", gives 0. For example "460011234567890"
	 * yields 3.
	 */
	public static int getOperatorType(){
		int operator = 0;
		try {
			String subscriberId = getSubscriberId();
			if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
				operator = 1;
			} else if (subscriberId.startsWith("46001")) {
				operator = 3;
			} else if (subscriberId.startsWith("46003")) {
				operator = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return operator;
	}
	
	
	/**
	 * Appends the GSM cell ID or the CDMA base station ID to "wanka"; a GSM cell with ID 4321
	 * gives "wanka4321". A SIM that is not ready, a null or other location type, or an exception
	 * leaves the bare prefix.
	 */
	public static String getCellId() {

		String base = "wanka";
		try {
			if (isSimReady()) {
				TelephonyManager tm = (TelephonyManager)DisplayUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				CellLocation cl = tm.getCellLocation();
				if (cl != null) {
					if (cl instanceof GsmCellLocation) {
						base = base + ((GsmCellLocation) cl).getCid();
					} else if (cl instanceof CdmaCellLocation) {
						base = base + ((CdmaCellLocation) cl).getBaseStationId();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return base;
	}
	
	/**
	 * Normalizes the trimmed Android ID to exactly 16 characters: shorter IDs are padded on the
	 * right with '2', longer ones are cut. A 14-character ID gets "22" appended; a 20-character
	 * one keeps its first 16.
	 */
	public static String getAndroidId() {
		String id = "wanka";
		try {
			ContentResolver resolver = DisplayUtils.getContext().getContentResolver();
			id = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
			id = id.trim();
			if (TextUtils.isEmpty(id)) {
				id = "";
			} else {
				int paddingCount = 16 - id.length();
				if (paddingCount > 0) {
					for (int i = paddingCount; i > 0; i--) {
						id += "2";
					}
				} else {
					id = id.substring(0, 16);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}
	
	public static int getScreenType() {
		int mask = Configuration.SCREENLAYOUT_SIZE_MASK;
		Configuration configuration = DisplayUtils.getResources()
				.getConfiguration();
		int screenLayout = configuration.screenLayout;
		// Masking keeps only the size bits of screenLayout, so the other layout flags do not
		// affect the comparison.
		int size = screenLayout & mask;
		// large and larger screens report 5, smaller ones 4
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 5 : 4;
	}
	
	/**
	 * Builds MANUFACTURER_MODEL with "_" used only as the separator: underscores inside either
	 * part become "-" and an empty part becomes "NUL". Manufacturer "Acme" and model "X_1" give
	 * "Acme_X-1".
	 */
	public static String getDeviceName() {
		String model = Build.MODEL;
		model = TextUtils.isEmpty(model) ? "NUL" : model.replace("_", "-");
		String manufacturer = Build.MANUFACTURER;
		manufacturer = TextUtils.isEmpty(manufacturer) ?  "NUL" : manufacturer.replace("_", "-");
		return manufacturer + "_" + model;
	}
	
	
	public static String getEncryptedImei() {
		// Retries set to 0 means a single lookup with no further attempt.
		String imei = SeedProvider.getImei(0);
		return encryptValue(imei);
	}
	
	public static String getEncryptedMacAddress() {
		String macAddress = SeedProvider.getMacAddress();
		// A null or empty MAC address yields "" without calling encryptValue.
		return !TextUtils.isEmpty(macAddress) ? encryptValue(macAddress) : "";
	}
}
