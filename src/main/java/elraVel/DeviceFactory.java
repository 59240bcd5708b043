package elraVel;

import KBZB38.KBZB38_2;

import KBZB39.KBZB39_2;

import KBZB40.KBZB40_2;

import KB_UNKNOWN.KbUnknown;

import PKKB.PkkbIndexMap;

import lanmeRa.LanmeRa;

public class DeviceFactory {

    /**
     * Kreator "inteligentny" - na podtawie informacji z bazy danych tworzy
     * obiekt klasy urządzeniowej ze statycznej bazy
     * 
     * @param node
     *            obiekt urządzenia (sam z siebie nie wie czym ma być)
     * @return referencja do prawidłowego obiektu klasy urządzeniowej
     * @throws PkkbException
     */

    public static PkkbDevice makePkkbDevice(PkkbNode node) throws PkkbException {

	// A node whose database id is 0 keeps whatever device it already holds; no device object is
	// built for it.
	if (node.getDbDev().getId() == 0)
	    return node.getPkDev();

	KabeDeviceType typ = node.getDbDev().getType();

	// A missing type is mapped to the unknown type, because a switch on a null enum would throw
	// NullPointerException.
	if (typ == null) {
	    typ = KabeDeviceType.KABE_TYP_NIEZNANY;
	}

	switch (typ) {

	case KABE_TYP_ZAS_KBZB_38: {
	    node.setPkDev(new KBZB38_2(node));
	    break;
	}
	case KABE_TYP_ZAS_KBZB_40: {
	    node.setPkDev(new KBZB40_2(node));
	    break;
	}
	case KABE_TYP_ZAS_KBZB_39: {
	    node.setPkDev(new KBZB39_2(node));
	    break;
	}

	case KABE_TYP_PKKB_IFACE: {

	    // createNewIface returns null when the config string names neither "inet" nor "uart", so
	    // the node's device is then set to null.
	    node.setPkDev(LanmeRa.createNewIface(node));
	    break;
	}

	default: {
	    node.setPkDev(new KbUnknown(node));
	}

	}

	return node.getPkDev();
    }

    /**
     * Metoda spawdzająca typ urządzenia z tabeli indeksowej
     * 
     * @throws PkkbException
     */

    public static void checkTypeFromIndexTable(PkkbNode node) throws PkkbException {

	int type = node.getDataBlock().getIndex(PkkbIndexMap.INDEX_DEVICE_TYPE.getValue());

	KabeDeviceType typ = KabeDeviceType.getEnum(type);

	switch (typ) {

	case KABE_TYP_ZAS_KBZB_38: {
	    // The device is replaced only when it is of another class, so an existing object of the
	    // right class keeps its state.
	    if (!(node.getPkDev() instanceof KBZB38_2))
		node.setPkDev(new KBZB38_2(node));
	    break;
	}
	case KABE_TYP_ZAS_KBZB_40: {
	    if (!(node.getPkDev() instanceof KBZB40_2))
		node.setPkDev(new KBZB40_2(node));
	    break;
	}
	case KABE_TYP_ZAS_KBZB_39: {
	    if (!(node.getPkDev() instanceof KBZB39_2))
		node.setPkDev(new KBZB39_2(node));
	    break;
	}

	case KABE_TYP_PKKB_IFACE:
	    // NIE MOŻLIWE!
	    break;
	// The default case creates an unknown device only when none is set, and otherwise keeps the
	// current one.
	default:
	    // tu się wpadnie jak skonfigurowane urządzenie nie zwróci prada
	    if (node.pkDev == null)
		node.setPkDev(new KbUnknown(node));
	}
    }

}
