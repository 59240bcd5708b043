/*
 * Lets a device scan report its progress and learn which interface to scan.
 */
package Client;

import lanmeRa.LanmeRa;

/**
 * Odbiorca postępu wykrywania urządzeń.
 */
public interface DiscoverCallback {

	void writeInfo(String info);

	void notifyFinish();

	void notifyPercentDone();

	LanmeRa getIface();
}
