package com.obtatec.cellinfo.station;

/**
 * Base for a serving-cell record. Subclasses keep the MCC in mcc, and toString puts it first,
 * joined to the other fields with "_".
 */
public abstract class CellStationInfo {
	private String mcc = "";
	public String getMcc() {
		return mcc;
	}
	public void setMcc(int argMcc) {
		// Integer.MAX_VALUE marks an unavailable field in Android cell identity getters, so the
		// earlier value is kept.
		if (argMcc != Integer.MAX_VALUE) {
			mcc = String.valueOf(argMcc);
		}
	}
	public void setMcc(String argMcc) {
		if(argMcc != null) {
			mcc = argMcc;
		}
	}
	@Override
	public abstract String toString();
}
