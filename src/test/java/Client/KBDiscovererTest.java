/*
 * Runs the scanner against a test bus and database set up by Testy. The callback releases latches
 * and can pause after each found device. One test lets a scan finish and checks that only the
 * unknown address is reported and saved. The other cancels after the first find and checks that
 * nothing is saved.
 */
package Client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import KBZB40.KBZB40_2;

import dataModel.KBDataModel;
import dataModel.Testy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import elraVel.PkkbNode;

import lanmeRa.LanmeRa;

class KBDiscovererTest {

	KBDataModel model = KBDataModel.getInstance();
	/**
	 * Released by the first writeInfo, so the cancel test stops the scan after exactly one find.
	 */
	CountDownLatch znaleziono = new CountDownLatch(1);
	CountDownLatch koniec = new CountDownLatch(1);
	StringBuilder info = new StringBuilder();

	private DiscoverCallback callback(LanmeRa iface, long pauza) {
		return new DiscoverCallback() {
			public void writeInfo(String tekst) {
				info.append(tekst);
				znaleziono.countDown();
				try {
					// The pause holds the scan thread inside the callback, so forceFinish sets the
					// stop flag before the loop reaches the next address.
					Thread.sleep(pauza);
				} catch (InterruptedException e) {
				}
			}

			public void notifyFinish() {
				koniec.countDown();
			}

			public void notifyPercentDone() {
			}

			public LanmeRa getIface() {
				return iface;
			}
		};
	}

	private List<Integer> adresy() {
		// Rebuilds first, because saved records reach the model only through rebuild.
		model.rebuild();
		return model.getDevices(model.getIfaceByNr(1)).stream().map(n -> n.getDbDev().getAdres())
				.collect(Collectors.toList());
	}

	@Test
	void findDevsSavesNewDevicesOnFinish() throws Exception {
		int port = Testy.magistrala(Map.of(1, "38 0 1001 501", 4, "40 0 1004 504"));
		Testy.baza("1 0 1 type=inet ip=127.0.0.1 port=" + port, "1 1 38");
		KBDiscoverer.getInstance().findDevs(callback(model.getIfaceByNr(1), 0));
		assertTrue(koniec.await(10, TimeUnit.SECONDS));

		// Address 1 is already known, so the only device reported is at address 4.
		assertEquals("4. KBZB-40, nr ser.: 1004\n", info.toString());
		assertEquals(List.of(1, 4), adresy());
		PkkbNode nowy = model.getDevices(model.getIfaceByNr(1)).get(1);
		assertEquals(KBZB40_2.class, nowy.getPkDev().getClass());
		// zakończenie okna po końcu wykrywania nie zapisuje drugi raz
		KBDiscoverer.getInstance().forceFinish(true);
		// The list was emptied by the first save, so the second save adds no duplicate.
		assertEquals(List.of(1, 4), adresy());
	}

	@Test
	void cancelSavesNothing() throws Exception {
		int port = Testy.magistrala(Map.of(2, "38 0 1002 502", 3, "39 0 1003 503"));
		Testy.baza("1 0 1 type=inet ip=127.0.0.1 port=" + port);
		KBDiscoverer.getInstance().findDevs(callback(model.getIfaceByNr(1), 300));
		assertTrue(znaleziono.await(10, TimeUnit.SECONDS));
		KBDiscoverer.getInstance().forceFinish(false);

		// Address 3 is never reached, because the loop sees the stop flag after the paused
		// callback returns.
		assertEquals("2. KBZB-38, nr ser.: 1002\n", info.toString());
		// The discarded find leaves the interface with no devices.
		assertEquals(List.of(), adresy());
	}
}
