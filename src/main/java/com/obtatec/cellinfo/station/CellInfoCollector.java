/*
 * Turns the device's current serving cell into a single underscore-joined string and passes it to
 * a LocationListener. start registers two PhoneStateListeners: one for cell info on API 17 and up,
 * and one for cell location. Their callbacks build the string through getBaseStationInfoFromList
 * or getBaseStationInfoToUpload and hand it to onNewCell. onNewCell and the listeners' finally
 * blocks call stopListening, so one callback normally ends the session. MCC and MNC for
 * location-based records come from the operator string that getOperator picks.
 */
package com.obtatec.cellinfo.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.obtatec.location.LocationListener;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CellInfoCollector {

	static final String TAG = CellInfoCollector.class.getSimpleName();

	private Context context;
	private CellInfoListener cellInfoListener;
	private CellLocationListener locationListener;
	/**
	 * CellInfoListener reads this flag and drops null or empty cell-info lists while it is true.
	 * CellLocationListener clears it on a null location, and nothing here sets it back to true.
	 */
	boolean ignoreEmptyCellInfo = true;
	/**
	 * True while the matching listener is registered. Because start and stop use compareAndSet,
	 * repeated calls neither register a listener twice nor unregister one that is not registered.
	 */
	private AtomicBoolean cellInfoListening = new AtomicBoolean(false);
	private AtomicBoolean locationListening = new AtomicBoolean(false);
	private LocationListener callback = null;
	public CellInfoCollector(Context context) {
		this.context = context;
		cellInfoListener = new CellInfoListener(this);
		locationListener = new CellLocationListener(this);
	}

	@SuppressLint("NewApi")
	private static CellStationInfo createFromCellInfo(android.telephony.CellInfo cell, String operator) {
		if (cell instanceof CellInfoGsm) {
			return new GsmStationInfo(((CellInfoGsm) cell).getCellIdentity());
		}
		if (cell instanceof CellInfoCdma) {
			return new CdmaStationInfo(((CellInfoCdma) cell).getCellIdentity(), getMcc(operator));
		}
		if (cell instanceof CellInfoLte) {
			return new LteStationInfo(((CellInfoLte) cell).getCellIdentity());
		}
		return null;
	}

	/**
	 * Converts a GsmCellLocation or CdmaCellLocation. Any other type, or a conversion that threw
	 * inside the helper, leaves null.
	 */
	private CellStationInfo createFromCellLocation(CellLocation cell, String operator) {
		CellStationInfo info = null;
		if (cell instanceof GsmCellLocation) {
			info = createGsmStation((GsmCellLocation) cell, operator);
		}
		if (cell instanceof CdmaCellLocation) {
			info = createCdmaStation((CdmaCellLocation)cell, operator);
		}
		return info;
	}

	/**
	 * Only the first non-null entry is used. If that entry is an unsupported type, the result is
	 * null even when later entries would match. The debug line runs only when every entry is null.
	 */
	private CellStationInfo createFromCellInfoList(List<android.telephony.CellInfo> cells, String operator) {
		CellStationInfo info = null;
		for (android.telephony.CellInfo cell : cells) {
			if (null != cell) {
				info = createFromCellInfo(cell, operator);
				return info;
			}
		}
		AdLogger.debug(TAG, AdLogger.buildCallTag("getBaseStationInfo") + "all cellinfo is null ");
		return info;
	}

	private CdmaStationInfo createCdmaStation(CdmaCellLocation cell, String operator) {
		CdmaStationInfo info = null;
		try {
			info = new CdmaStationInfo();
			String mcc = getMcc(operator);
			int nid = cell.getNetworkId();
			int bid = cell.getBaseStationId();
			int sid = cell.getSystemId();
			// All three IDs at -1 mean the passed location carries nothing, so the current
			// location is read from TelephonyManager instead. A failed cast or read there is
			// caught and gives null.
			if (nid == -1 && bid == -1  && sid == -1) {
				TelephonyManager tm = DeviceInfo.getTelephonyManager(context);
				CdmaCellLocation cellLocation = (CdmaCellLocation) tm.getCellLocation();
				nid = cellLocation.getNetworkId();
				bid = cellLocation.getBaseStationId();
				sid = cellLocation.getSystemId();
			}
			info.setMcc(mcc);
			// The values go in as strings, so a -1 is stored as "-1". The int setters filter only
			// Integer.MAX_VALUE, and these values never pass through them.
			info.setSystemId(String.valueOf(sid));
			info.setNetworkId(String.valueOf(nid));
			info.setBaseStationId(String.valueOf(bid));
		} catch (Exception e) {
			info = null;
		}
		return info;
	}

	private GsmStationInfo createGsmStation(GsmCellLocation cell, String operator) {
		GsmStationInfo info = null;
		try {
			// The operator string is split here: "12345" gives MCC "123" and MNC "45". An operator
			// shorter than three characters throws, and the catch returns null.
			String mcc = getMcc(operator);
			String mnc = getMnc(operator);
			int lac = cell.getLac();
			int cid = cell.getCid();
			// Uses the same TelephonyManager fallback as the CDMA case, taken when both LAC and
			// CID are -1.
			if (lac == -1 && cid == -1) {
				TelephonyManager tm = DeviceInfo.getTelephonyManager(context);
				GsmCellLocation cellLocation = (GsmCellLocation) tm.getCellLocation();
				lac = cellLocation.getLac();
				cid = cellLocation.getCid();
			}
			info = new GsmStationInfo();
			info.setMcc(mcc);
			info.setMnc(mnc);
			info.setLac(String.valueOf(lac));
			info.setCid(String.valueOf(cid));
		} catch (Exception e) {
			info = null;
		}
		return info;
	}

	/**
	 * Returns "" in four cases: the location is null, no operator is found, the location type is
	 * unsupported, or any step throws. Otherwise it returns the record's toString.
	 */
	String getBaseStationInfoToUpload(CellLocation cellLocation) {
		String info = "";
		try {
			if (cellLocation == null) {
				return info;
			}
			TelephonyManager tm = DeviceInfo.getTelephonyManager(context);
			String operator = getOperator(tm);
			if (TextUtils.isEmpty(operator)) {
				AdLogger.debug(TAG, AdLogger.buildCallTag("getBaseStationInfoToUpload") + "operator is null ");
				return info;
			}
			CellStationInfo bs = createFromCellLocation(cellLocation, operator);
			if (bs != null) {
				info = bs.toString();
			}
		} catch (Exception e) {
			AdLogger.logException(TAG, AdLogger.buildCallTag("getBaseStationInfoToUpload celllocation"), e);
		}
		return info;
	}

	/**
	 * When both SIM operators are known, the one that prefixes the subscriber ID wins. If the ID
	 * cannot be read or matches neither operator, the primary operator is used, then the second
	 * one. If neither is set, the result is "".
	 */
	private String getOperator(TelephonyManager tm) {
		String simOperator = DeviceInfo.getPrimarySim();
		String secondSimOperator = DeviceInfo.getSecondSimOperator();
		if (DeviceInfo.isNotEmpty(simOperator) && DeviceInfo.isNotEmpty(secondSimOperator)) {
			try{
				String imsi = tm.getSubscriberId();
				if(imsi.startsWith(simOperator)){
					return simOperator;
				}
				if(imsi.startsWith(secondSimOperator)){
					return secondSimOperator;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if (DeviceInfo.isNotEmpty(simOperator)) {
			return simOperator;
		}
		if (DeviceInfo.isNotEmpty(secondSimOperator)) {
			return secondSimOperator;
		}
		return "";
	}

	/**
	 * Mirrors getBaseStationInfoToUpload for a cell-info list. A null or empty list gives ""
	 * before any operator lookup happens.
	 */
	String getBaseStationInfoFromList(List<android.telephony.CellInfo> cells) {
		String info = "";
		try {
			if (cells == null || cells.size() == 0) {
				return info;
			}
			TelephonyManager mobileManager = DeviceInfo.getTelephonyManager(context);
			String operator = getOperator(mobileManager);
			if (TextUtils.isEmpty(operator)) {
				AdLogger.debug(TAG, AdLogger.buildCallTag("getBaseStationInfoToUpload") + "operator is null ");
				return info;
			}
			CellStationInfo bs = createFromCellInfoList(cells, operator);
			if (bs != null) {
				info = bs.toString();
			}
		} catch (Exception e) {
			AdLogger.logException(TAG, AdLogger.buildCallTag("getBaseStationInfoToUpload CellInfo"), e);
		}
		return info;
	}

	public static String getMnc(String operator) {
		return operator.substring(3);
	}


	public static String getMcc(String operator) {
		return operator.substring(0, 3);
	}

	@SuppressLint("InlinedApi")
	private void startListening() {
		try {
			TelephonyManager tm = DeviceInfo.getTelephonyManager(context);
			// The cell-info listener is registered only on API 17 and up. The cell-location
			// listener is registered on every version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if(cellInfoListening.compareAndSet(false, true)){
					tm.listen(cellInfoListener, PhoneStateListener.LISTEN_CELL_INFO);
				}
			}
			if (locationListening.compareAndSet(false, true)) {
			    tm.listen(locationListener, PhoneStateListener.LISTEN_CELL_LOCATION);
			}
		} catch (Exception e) {
			AdLogger.logException(TAG, AdLogger.buildCallTag("listenLocationChanged"), e);
		}
	}

	@SuppressLint("InlinedApi")
	final void stopListening() {
		try {
			TelephonyManager tm = DeviceInfo.getTelephonyManager(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if(cellInfoListening.compareAndSet(true, false)){
					tm.listen(cellInfoListener, PhoneStateListener.LISTEN_NONE);
				}
			}
			if (locationListening.compareAndSet(true, false)) {
			    tm.listen(locationListener, PhoneStateListener.LISTEN_NONE);
			}
		} catch (Exception e) {
			AdLogger.logException(TAG, AdLogger.buildCallTag("unlistenLocationChanged"), e);
		}
	}
	/**
	 * Any SIM state other than SIM_STATE_READY counts as not ready.
	 */
	final boolean isSimNotReady() {
		TelephonyManager manager = DeviceInfo.getTelephonyManager(context);
		return manager.getSimState() != TelephonyManager.SIM_STATE_READY;
	}
	public void stop() {
		stopListening();
		callback = null;
	}
	public void start(Context context, LocationListener callback) {
		startListening();
		this.callback = callback;
	}

	protected void onNewCell(String cellLocaion) {
		AdLogger.debug(TAG, "on new cell " + cellLocaion);
		// Only an exact "____" is ignored, and listening then continues. That string is what
		// LteStationInfo gives when all five fields are empty. Any other string, including "",
		// stops listening and goes to the callback if one is set.
		if (!"____".equals(cellLocaion)) {
			stopListening();
			if(callback != null) {
				callback.onUpdate(cellLocaion);
			}
		}
	}
}
