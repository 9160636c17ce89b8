/*
 * Receives cell-info list updates for a CellInfoCollector and hands the collector a station
 * string, or "" when the SIM is not ready. The finally block unregisters both of the collector's
 * listeners after every callback, whichever branch ran.
 */
package com.obtatec.cellinfo.station;

import android.annotation.SuppressLint;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;

import com.obtatec.ad.util.AdLogger;

import java.util.List;

class CellInfoListener extends PhoneStateListener {

	final CellInfoCollector collector;
	CellInfoListener(CellInfoCollector collector) {
		this.collector = collector;
	}

	@Override
	@SuppressLint({ "NewApi", "Override" })
	public void onCellInfoChanged(List<CellInfo> cellInfo) {
		try {
			if (collector.isSimNotReady()) {
				collector.onNewCell("");
				return;
			}
			// An empty list is skipped only while ignoreEmptyCellInfo is true. Even then, the
			// finally block still ends listening.
			if (collector.ignoreEmptyCellInfo && (cellInfo == null || cellInfo.size() == 0)) {
				return;
			}
			collector.onNewCell(collector.getBaseStationInfoFromList(cellInfo));
		} catch (Exception e) {
			AdLogger.logException(CellInfoCollector.TAG, AdLogger.buildCallTag("onCellInfoChanged"), e);
		} finally {
			collector.stopListening();
		}
    }

}
