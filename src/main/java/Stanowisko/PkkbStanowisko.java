/*
 * Lazily creates the single root device for the supervising station on a record whose id, parent
 * and address are all 0. It gives the station a fixed name and a customer name read from the
 * environment.
 */
package Stanowisko;

import elraVel.DbDevice;
import elraVel.KabeDeviceType;
import elraVel.PkkbDevice;
import elraVel.PkkbNode;

/**
 * Stanowisko nadzoru (ten komputer): węzeł o id 0, korzeń drzewa urządzeń.
 */
public class PkkbStanowisko extends PkkbDevice {

	private static PkkbStanowisko instance;

	public static synchronized PkkbStanowisko getInstance() {
		if (instance == null) {
			PkkbNode node = new PkkbNode(new DbDevice(0, 0, 0, KabeDeviceType.KABE_TYP_NIEZNANY, true, ""));
			instance = new PkkbStanowisko(node);
			// Links the node back to its device, because the tree and the model reach devices
			// through node.getPkDev().
			node.setPkDev(instance);
		}
		return instance;
	}

	private PkkbStanowisko(PkkbNode node) {
		super(node);
		// Always present, so hasErrors() is false and the station never reports lost contact.
		present = true;
	}

	/**
	 * Nazwa klienta z ustawienia PKKB_KLIENT.
	 */
	public String getCustomer() {
		// Gives "---" when PKKB_KLIENT is not set.
		return System.getenv().getOrDefault("PKKB_KLIENT", "---");
	}

	@Override
	public String getShortName() {
		return "Stanowisko nadzoru";
	}
}
