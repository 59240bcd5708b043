/*
 * Device with only the shared behaviour and a fixed name. It raises no events, since
 * generateEvents is left as the empty base version.
 */
package KB_UNKNOWN;

import elraVel.PkkbDevice;
import elraVel.PkkbNode;

/**
 * Urządzenie nieznanego typu.
 */
public class KbUnknown extends PkkbDevice {

	public KbUnknown(PkkbNode node) {
		super(node);
	}

	@Override
	public String getShortName() {
		return "Nieznane urządzenie";
	}
}
