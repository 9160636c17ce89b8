package com.obtatec.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obtatec.a.c.c.wifi.WifiMacReader;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.cellinfo.station.CellInfoCollector;

/**
 * Device signals sent with request reports: the serving cell, the Wi-Fi BSSID and the last known
 * location ("latitude,longitude"). Each is "" until collected. startTracking must run on a Looper
 * thread, since the cell collector registers telephony listeners there.
 */
public class LocationTracker {
	private static volatile LocationTracker instance = null;

	private Context context;
	private CellInfoCollector cellCollector;
	private volatile String wifiInfo = "";
	private volatile String cellInfo = "";
	private volatile String location = "";

	private LocationTracker(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationTracker getInstance(Context context) {
		if (instance == null) {
			synchronized (LocationTracker.class) {
				if (instance == null) {
					instance = new LocationTracker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Collects each signal once; a later call collects them again.
	 */
	public synchronized void startTracking() {
		if (cellCollector != null) {
			cellCollector.stop();
		}
		cellCollector = new CellInfoCollector(context);
		cellCollector.start(context, new LocationListener() {
			@Override
			public void onUpdate(String value) {
				cellInfo = value;
			}
		});
		new WifiMacReader().fetchWifiMac(context, new LocationListener() {
			@Override
			public void onUpdate(String value) {
				wifiInfo = value;
			}
		});
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					location = last.getLatitude() + "," + last.getLongitude();
					break;
				}
			}
		} catch (Exception e) {
			AdLogger.logException("LocationTracker", "startTracking", e);
		}
	}

	public String getWifiInfo() {
		return wifiInfo;
	}

	public String getCellInfo() {
		return cellInfo;
	}

	public String getLocation() {
		return location;
	}
}
