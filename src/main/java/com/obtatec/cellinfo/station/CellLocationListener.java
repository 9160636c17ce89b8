/*
 * Receives cell-location updates for a CellInfoCollector and turns each location into a station
 * string for onNewCell. The finally block unregisters both of the collector's listeners after
 * every callback.
 */
package com.obtatec.cellinfo.station;

import android.annotation.SuppressLint;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import com.obtatec.ad.util.AdLogger;

class CellLocationListener extends PhoneStateListener {

	final CellInfoCollector collector;
	CellLocationListener(CellInfoCollector collector) {
		this.collector = collector;
	}

    @SuppressLint("NewApi")
    @Override
    public void onCellLocationChanged(CellLocation location) {
        try {
            if (collector.isSimNotReady()) {
                collector.onNewCell("");
                return;
            }
            // A null location turns off ignoreEmptyCellInfo. After that, CellInfoListener forwards
            // empty or null cell-info lists instead of dropping them.
            if (location == null) {
                collector.ignoreEmptyCellInfo = false;
                return;
            }
            collector.onNewCell(collector.getBaseStationInfoToUpload(location));
        } catch (Exception e) {
            AdLogger.logException(CellInfoCollector.TAG, AdLogger.buildCallTag("onCellLocationChanged"), e);
        } finally {
            collector.stopListening();
        }
    }
}
