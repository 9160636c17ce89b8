/*
 * Holds one LTE serving cell as MCC, MNC, cell identity, physical cell ID and tracking area code,
 * joined by underscores in toString. The constructor reads all five values from CellIdentityLte
 * and turns Integer.MAX_VALUE into "". A fully unavailable identity therefore renders as "____".
 */
package com.obtatec.cellinfo.station;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityLte;

public class LteStationInfo extends CellStationInfo {

	private String mnc = "";
	private String cellId ="";
	private String pci = "";
	private String tac = "";

	@SuppressLint("NewApi")
	public LteStationInfo(CellIdentityLte cellLte) {
		setMcc(cellLte.getMcc());
		setMnc(cellLte.getMnc());
		cellId = valueOf(cellLte.getCi());
		pci = valueOf(cellLte.getPci());
		tac = valueOf(cellLte.getTac());
	}
	/**
	 * Integer.MAX_VALUE is CellIdentityLte's unavailable marker and gives "".
	 */
	private static String valueOf(int value) {
		return value == Integer.MAX_VALUE ? "" : String.valueOf(value);
	}
	public void setMnc(int argMnc) {
		if (argMnc != Integer.MAX_VALUE) {
			mnc = String.valueOf(argMnc);
		}
	}
	@Override
	public String toString() {
		return getMcc()+ "_"+ mnc+ "_"+ cellId+ "_"+ pci + "_" + tac;
	}
}
