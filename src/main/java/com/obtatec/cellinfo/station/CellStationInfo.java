package com.obtatec.cellinfo.station;

/**
 * Base for a serving-cell record. Subclasses keep the MCC in value, and toString puts it first,
 * joined to the other fields with "_".
 */
public abstract class CellStationInfo {
	private String value = "";
	public String getValue() {
		return value;
	}
	public void setValue(int argValue) {
		// Integer.MAX_VALUE marks an unavailable field in Android cell identity getters, so the
		// earlier value is kept.
		if (argValue != Integer.MAX_VALUE) {
			value = String.valueOf(argValue);
		}
	}
	public void setValue(String argValue) {
		if(argValue != null) {
			value = argValue;
		}
	}
	@Override
	public abstract String toString();
}
