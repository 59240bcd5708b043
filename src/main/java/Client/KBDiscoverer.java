/*
 * Scans the bus addresses of one interface on a background thread and stores newly found devices
 * in the database. findDevs starts the thread, which skips addresses the model already knows,
 * queries the rest, keeps nodes whose index table passes the type check, reports each one through
 * the callback and saves them at the end unless stopped. forceFinish sets the shared stop flag,
 * waits for the thread, then saves or discards what was collected. Both paths go through the
 * found-node list under the object's lock. Saved records show up in KBDataModel only after its
 * next rebuild().
 */
package Client;

import PKKB.PkkbIndexMap;

import dataModel.KBDataModel;

import java.util.ArrayList;
import java.util.List;

import elraVel.DbDevice;
import elraVel.DeviceFactory;
import elraVel.KabeDeviceType;
import elraVel.PkkbException;
import elraVel.PkkbNode;

import lanmeRa.LanmeRa;

/**
 * Wykrywanie urządzeń na magistrali interfejsu, we własnym wątku.
 */
public class KBDiscoverer {

	/**
	 * Highest bus address tried; the scan covers 1..32, so a full run calls notifyPercentDone 32
	 * times.
	 */
	static final int MAX_ADRES = 32;

	private static KBDiscoverer instance;

	private Thread watek;
	/**
	 * Volatile because forceFinish writes it on the caller's thread while the scan thread reads it
	 * once per address.
	 */
	private volatile boolean przerwij;
	/**
	 * Nodes found but not yet written to the database; shared by the scan thread and forceFinish,
	 * so it is only touched under the lock on this.
	 */
	private final List<PkkbNode> znalezione = new ArrayList<>();

	public static synchronized KBDiscoverer getInstance() {
		if (instance == null)
			instance = new KBDiscoverer();
		return instance;
	}

	/**
	 * Przegląda adresy 1..32 interfejsu z callbacku, pomijając te, które są już w modelu; na końcu
	 * zapisuje znalezione urządzenia.
	 */
	public void findDevs(DiscoverCallback callback) {
		LanmeRa iface = callback.getIface();
		przerwij = false;
		watek = new Thread(() -> {
			List<PkkbNode> znane = KBDataModel.getInstance().getDevices(iface);
			// The stop flag is checked only between addresses, so a query already running finishes
			// first. notifyPercentDone comes before the skip checks, so known and silent addresses
			// count as progress too.
			for (int adres = 1; adres <= MAX_ADRES && !przerwij; adres++) {
				callback.notifyPercentDone();
				final int a = adres;
				// A known address is never queried again. For example, with address 1 already in
				// the model and devices answering at 1 and 4, only 4 is reported.
				if (znane.stream().anyMatch(n -> n.getDbDev().getAdres() == a))
					continue;
				int[] indeksy = iface.query(adres);
				// A null table means no device answered at this address.
				if (indeksy == null)
					continue;
				// Id 0 because the record is not in the database yet; insert lets the database
				// give the real id. The parent is the interface number, and the type comes from
				// position 0 of the table, so a table starting with 40 gives KABE_TYP_ZAS_KBZB_40.
				PkkbNode node = new PkkbNode(new DbDevice(0, iface.getINr(), adres,
						KabeDeviceType.getEnum(indeksy[PkkbIndexMap.INDEX_DEVICE_TYPE.getValue()]), true, ""));
				node.getDataBlock().setIndexes(indeksy);
				try {
					// A table that fails the type check drops the address without any message. On
					// success the node carries the device object used by the info line below.
					DeviceFactory.checkTypeFromIndexTable(node);
				} catch (PkkbException e) {
					continue;
				}
				synchronized (this) {
					znalezione.add(node);
				}
				// With serial number 1004 at position 2, this gives "4. KBZB-40, nr ser.: 1004\n".
				callback.writeInfo(adres + ". " + node.getPkDev() + ", nr ser.: " + node.getPkDev().getSerialNr() + "\n");
			}
			// A stopped run leaves saving to forceFinish. notifyFinish is sent in both cases.
			if (!przerwij)
				save();
			callback.notifyFinish();
		}, "KBDiscoverer");
		watek.start();
	}

	/**
	 * Przerywa wykrywanie i czeka na wątek; zapisuje to, co znaleziono, tylko gdy save.
	 */
	public void forceFinish(boolean save) {
		przerwij = true;
		try {
			// Joining first means the list is complete before it is saved or cleared.
			if (watek != null)
				watek.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Clearing first makes the save() below write nothing, so a cancelled scan stores no
		// devices.
		if (!save) {
			synchronized (this) {
				znalezione.clear();
			}
		}
		save();
	}

	/**
	 * Each node is written once and the list is then emptied. A second call, such as
	 * forceFinish(true) after a scan that ended normally, therefore inserts nothing.
	 */
	private synchronized void save() {
		for (PkkbNode node : znalezione)
			KBDataModel.getInstance().saveDevice(node);
		znalezione.clear();
	}
}
