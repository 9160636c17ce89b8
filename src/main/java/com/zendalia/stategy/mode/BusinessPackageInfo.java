/*
 * Carries a report type, two raw HashMaps, content, message and a result code; toString prints
 * only the two maps.
 */
package com.zendalia.stategy.mode;

import java.util.HashMap;

public class BusinessPackageInfo {
	 public int reportType;
	 public HashMap extraData;
	 public HashMap reportData;
	 public String content;
	 public String msg;
	 public int result;
	 
	@Override
	public String toString() {
		return "BusinessPackageInfo{" +
				"extraData=" + extraData +
				", reportData=" + reportData +
				'}';
	}
}
