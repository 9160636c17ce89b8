/*
 * Holds one GSM serving cell as MCC, MNC, LAC and CID text, joined by underscores in toString. The
 * identity constructor reads all four values from CellIdentityGsm. CellInfoCollector fills the
 * no-argument form through the String setters.
 */
package com.obtatec.cellinfo.station;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityGsm;

public class GsmStationInfo extends CellStationInfo {

	private String mnc = "";
	private String lac = "";
	private String cid = "";

	public GsmStationInfo() {

	}

	@SuppressLint("NewApi")
	public GsmStationInfo(CellIdentityGsm cellGsm) {
		// An Integer.MAX_VALUE from the identity leaves its field empty. For example, a missing
		// LAC gives "MCC_MNC__CID".
		setCid(cellGsm.getCid());
		setMcc(cellGsm.getMcc());
		setMnc(cellGsm.getMnc());
		setLac(cellGsm.getLac());
	}

	public void setMnc(int argMnc) {
		if (argMnc != Integer.MAX_VALUE) {
			mnc = String.valueOf(argMnc);
		}
	}
	public void setMnc(String argMnc) {
		if (argMnc != null) {
			mnc = argMnc;
		}
	}
	public void setLac(int argLac) {
		if (argLac != Integer.MAX_VALUE) {
			lac = String.valueOf(argLac);
		}
	}
	public void setLac(String argLac) {
		if (argLac != null) {
			lac = argLac;
		}
	}
	public void setCid(int argCid) {
		if (argCid != Integer.MAX_VALUE) {
			cid = String.valueOf(argCid);
		}
	}
	public void setCid(String argCid) {
		if (argCid != null) {
			cid = argCid;
		}
	}
	@Override
	public String toString() {
		return getMcc()+ "_"+ mnc+ "_"+ lac+ "_"+ cid;
	}
}
