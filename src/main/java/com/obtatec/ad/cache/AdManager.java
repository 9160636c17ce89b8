package com.obtatec.ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obtatec.callback.AdPlaceCallback;
import com.obtatec.callback.AdStateListener;
import com.obtatec.config.ConfigCache;
import com.obtatec.config.ConfigSyncTask;
import com.obtatec.ad.config.AdConfig;
import com.obtatec.ad.config.AdPlace;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.AppInfoHelper;
import com.obtatec.exception.AdPlaceException;
import com.obtatec.exception.CrashHandler;
import com.obtatec.a.c.report.AdReporter;
import com.obtatec.location.LocationTracker;
import com.obtatec.sdk.ad.init.AdInitializer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * shared task of ad
 * 
 * 
 */
public class AdManager {
	static final String TAG = AdManager.class.getSimpleName();
	private static volatile AdManager instance = null;
	/**
	 * Static, set by the only constructor run and returned by getAppKey.
	 */
	private static String appKey = "";

	Context context;


	/**
	 * Init, config sync and retries all run on this one thread through handler.
	 */
	HandlerThread managerThread = new HandlerThread("acme_ad_main");

	Handler handler;
	/**
	 * Keyed by ad place id, so a second callback for the same place replaces the first. Weak
	 * references let ads be collected; cleared entries are dropped on the next notify.
	 */
	private Map<String, WeakReference<AdPlaceCallback>> statusListeners = new HashMap<String, WeakReference<AdPlaceCallback>>();

	/**
	 * Replaced whole on update. Readers copy it to a local, so one call sees a single config.
	 */
	volatile AdConfig config = null;

	AtomicInteger updateFailCount = new AtomicInteger(0);
	AtomicBoolean updating = new AtomicBoolean(false);

    ConfigSyncTask configUpdateJob;
	
	AdStateListener updateCallback =  new ConfigUpdateCallback(this);

	/**
	 * context and appKey matter only on the first call; later calls return the existing instance.
	 */
	public static AdManager getInstance(Context context, String appKey) {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager(context, appKey);
				}
			}
		}
		return instance;
	}

	private AdManager(Context context, String appKey) {
		this.context = context.getApplicationContext();
		// An empty key falls back to the id from app info. An exception there leaves the key
		// empty, and construction fails below.
		if (TextUtils.isEmpty(appKey)) {
			try {
				AdManager.appKey = AppInfoHelper.getGioneeAdId(this.context);
			} catch (Exception e) {
			}
		} else {
			AdManager.appKey = appKey;
		}
		if (TextUtils.isEmpty(AdManager.appKey)) {
			throw new RuntimeException("app key is null");
		}
		// Loaded before AdInitJob is posted, which reads getVerNo() from it, and before
		// registerWkApp uses it.
		loadConfig(this.context);
        managerThread.start();
		this.handler = new Handler(managerThread.getLooper());
		// Stays true until the sync callback reports new config, no new config, or too many
		// failures.
		this.updating.set(true);
        // An all-digit key initialises AdInitializer directly; otherwise the first WK ration's app
        // id is used.
        if (isNumeric(AdManager.appKey)) {
            AdInitializer.init(this.context, AdManager.appKey);
        } else {
            registerWkApp(this.config);
        }
        handler.post(new AdInitJob(this));
        // Replaces the process-wide default handler set before.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	private void loadConfig(Context context) {
		config = ConfigCache.loadConfig(context);
	}

    private void registerWkApp(AdConfig config) {
        // Map iteration order decides which WK app id is used. APPWALL places and empty ids are
        // skipped, and if none is found nothing is initialised.
        Map<String, AdPlace> places = config.getAdPlaces();
        for (Entry<String, AdPlace> entry : places.entrySet()) {
            AdPlace one = entry.getValue();
            if (one.getAdType() == AdType.APPWALL) {
                continue;
            }
            for (Ration ration : one.getRations()) {
                if (ration.getPlatform() != AdPlatform.WK) {
                    continue;
                }
                String id = ration.getAppId();
                if (!TextUtils.isEmpty(id)) {
                    AdInitializer.init(context, id);
                    return;
                }
            }
        }
    }

	/**
	 * Returns true for an empty string; appKey is non-empty by the time this is called.
	 */
	private boolean isNumeric(String str){
		boolean ok = true;
		int len = str.length();
		for (int i = 0 ;i<len;i++) {
			if (!Character.isDigit(str.charAt(i))) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	/**
	 * Does nothing for a disabled config. The reporter and location tracking are started here,
	 * never stopped.
	 */
	void applyConfig(AdConfig config) {
		if (config.isEnabled()) {
			if (!AdInitializer.isInitialized()) {
                registerWkApp(config);
			}
			AdReporter.getInstance(context).start();

			LocationTracker.getInstance(context).startTracking();
		}
	}

	public static String getAppKey() {
		return appKey;
	}


	/**
	 * notify status changed
	 */
	final void notifyStatusChanged() {
		// Passes only the enabled flag and drops callbacks that were collected.
		Map<String, WeakReference<AdPlaceCallback>> listeners = statusListeners;
		Set<Entry<String, WeakReference<AdPlaceCallback>>> items = listeners
				.entrySet();
		Iterator<Entry<String, WeakReference<AdPlaceCallback>>> it = items
				.iterator();
		while (it.hasNext()) {
			Entry<String, WeakReference<AdPlaceCallback>> item = it.next();
			WeakReference<AdPlaceCallback> ref = item.getValue();
			AdPlaceCallback l = ref.get();
			if (l == null) {
				it.remove();
				continue;
			}
			l.onAdStatusChanged(config.isEnabled());
		}
	}

    public AdPlace getPlaceConfig(String adPlaceId, AdType adType)
            throws AdPlaceException {
        AdConfig config = this.config;
        return config.getAdPlace(adPlaceId, adType);
    }


	/**
	 * A callback whose place is missing from the new config is logged and removed.
	 */
	public void notifyConfigChanged() {
		Map<String, WeakReference<AdPlaceCallback>> listeners = statusListeners;
		Set<Entry<String, WeakReference<AdPlaceCallback>>> items = listeners
				.entrySet();
		Iterator<Entry<String, WeakReference<AdPlaceCallback>>> it = items.iterator();
		while (it.hasNext()) {
			Entry<String, WeakReference<AdPlaceCallback>> item = it.next();
			WeakReference<AdPlaceCallback> ref = item.getValue();
			AdPlaceCallback l = ref.get();
			if (l == null) {
				it.remove();
				continue;
			}
			try {
				AdPlace place = config.getAdPlace(item.getKey(),
						l.getAdType());
				l.onAdPlaceConfigChanged(place);
			} catch (AdPlaceException e) {
				AdLogger.logException(TAG,"notifyConfigChangedToAds",e);
				it.remove();
			}

		}
	}

	/**
	 * regist ad instance for status change notify
	 * 
	 * @param callback
	 */
	public void registerStatusListener(AdPlaceCallback callback) {
		if (callback != null) {
			String id = callback.getAdPlaceId();
			WeakReference<AdPlaceCallback> ref = new WeakReference<AdPlaceCallback>(
					callback);
			statusListeners.put(id, ref);
		}
	}

	public AdConfig getConfig() {
		return config;
	}

	/**
	 * 取消广告的状态和配置变更通知
	 * 
	 * @param callback
	 */
	public void unregisterStatusListener(AdPlaceCallback callback) {
		// Removes by place id, so any callback registered under that id goes.
		if (callback != null) {
			String id = callback.getAdPlaceId();
			statusListeners.remove(id);
		}
	}


	/**
	 * Disabled when the app is off or the place is inactive. An unknown place throws
	 * AdPlaceException.
	 */
	public boolean isAdDisabled(String placeId, AdType adType) throws AdPlaceException {

        boolean disabled = true;
        AdConfig config = this.config;
        if (!config.isEnabled()) {
            AdLogger.info(AdManager.TAG,"app id is closed");
        } else {
            AdPlace place = config.getAdPlace(placeId, adType);
            if(place.isActive()){
                disabled = false;
            }
        }
        return disabled;
	}
	public boolean isUpdating() {
		return updating.get();
	}

	public boolean isClosed() {
		return !(this.config.isEnabled());
	}
 
}
