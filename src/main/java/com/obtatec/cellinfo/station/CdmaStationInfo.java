/*
 * Holds one CDMA serving cell as text and renders it as MCC, system ID, network ID and base
 * station ID joined by underscores. Fields start empty. The int setters skip Integer.MAX_VALUE and
 * the String setters skip null, so an unavailable value keeps the earlier or empty text.
 */
package com.obtatec.cellinfo.station;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityCdma;

public class CdmaStationInfo extends CellStationInfo {
	private String systemId = "";
	private String networkId = "";
	private String baseStationId = "";

	public CdmaStationInfo() {

	}

	@SuppressLint("NewApi")
	public CdmaStationInfo(CellIdentityCdma cellCdma, String argMcc) {
		setMcc(argMcc);
		setBaseStationId(cellCdma.getBasestationId());
		setNetworkId(cellCdma.getNetworkId());
		setSystemId(cellCdma.getSystemId());
	}
	public void setSystemId(int argSystemId) {
		if (argSystemId != Integer.MAX_VALUE) {
			systemId = String.valueOf(argSystemId);
		}
	}
	public void setSystemId(String argSystemId) {
		if (argSystemId != null) {
			systemId = argSystemId;
		}
	}
	public void setNetworkId(int argNetworkId) {
		if (argNetworkId != Integer.MAX_VALUE) {
			networkId = String.valueOf(argNetworkId);
		}
	}
	public void setNetworkId(String argNetworkId) {
		if (argNetworkId != null) {
			networkId = argNetworkId;
		}
	}
	public void setBaseStationId(int argBaseStationId) {
		if (argBaseStationId != Integer.MAX_VALUE) {
			baseStationId = String.valueOf(argBaseStationId);
		}
	}
	public void setBaseStationId(String argBaseStationId) {
		if (argBaseStationId != null) {
			baseStationId = argBaseStationId;
		}
	}

	@Override
	public String toString() {
		// For example, MCC "310", SID 4, NID 12 and BSID 345 give "310_4_12_345". Any empty field
		// leaves two underscores side by side.
		return getMcc() + "_" + systemId + "_" + networkId + "_" + baseStationId;
	}
}
