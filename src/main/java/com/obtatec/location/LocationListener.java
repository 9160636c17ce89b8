package com.obtatec.location;

/**
 * Receives one collected signal value, such as a serving cell or a Wi-Fi BSSID.
 */
public interface LocationListener {
	void onUpdate(String value);
}
