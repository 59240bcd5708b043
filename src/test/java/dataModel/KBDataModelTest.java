/*
 * Checks that the model built from test records has the right device and visual classes. It covers
 * two interface kinds, records with an invalid interface config that are skipped, devices of types
 * 38, 39 and 40, an unrecognised type 7 that becomes KbUnknown, and the station at id 0.
 */
package dataModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import KBZB38.KBZB38_2;

import KBZB39.KBZB39_2;

import KBZB40.KBZB40_2;

import KB_UNKNOWN.KbUnknown;

import Stanowisko.PkkbStanowisko;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import elraVel.PkkbNode;

import lanmeRa.KBI01;
import lanmeRa.LanmeRa;
import lanmeRa.RS485Iface;

import visuals.VisualKBI01;
import visuals.VisualKBZB38;
import visuals.VisualKBZB39;
import visuals.VisualKBZB40;
import visuals.VisualRS485;
import visuals.VisualStanowisko;
import visuals.VisualUnknown;

class KBDataModelTest {

	@Test
	void rebuildMakesDevicesAndVisualsFromRecords() throws Exception {
		Testy.fx(() -> {});
		Testy.baza("1 0 1 type=inet ip=127.0.0.1 port=9008", "2 0 1 type=uart dev=/tmp/ttyKBtest", "3 0 1 abc",
				"4 0 1 inet bez typu", "1 1 38", "1 2 39", "1 3 40", "1 4 7");
		KBDataModel model = KBDataModel.getInstance();

		KBI01 kbi = (KBI01) model.getIfaceByNr(1);
		assertEquals(VisualKBI01.class, kbi.getVisual().getClass());
		assertEquals("127.0.0.1", kbi.getInetAdres().getHostAddress());
		assertEquals("1 0 ", kbi.getStatusKBM());
		LanmeRa uart = model.getIfaceByNr(2);
		assertEquals(RS485Iface.class, uart.getClass());
		assertEquals(VisualRS485.class, uart.getVisual().getClass());
		// rekordy bez typu interfejsu są pomijane
		assertNull(model.getIfaceByNr(3));
		assertNull(model.getIfaceByNr(4));
		// Only interfaces 1 and 2 remain, in number order.
		assertEquals(List.of(1, 2), model.getIfaces().stream().map(LanmeRa::getINr).collect(Collectors.toList()));

		List<PkkbNode> devs = model.getDevices(kbi);
		// Devices follow address order 1 to 4, as read from the database, and type 7 becomes
		// KbUnknown.
		assertEquals(List.of(KBZB38_2.class, KBZB39_2.class, KBZB40_2.class, KbUnknown.class),
				devs.stream().map(n -> n.getPkDev().getClass()).collect(Collectors.toList()));
		assertEquals(List.of(VisualKBZB38.class, VisualKBZB39.class, VisualKBZB40.class, VisualUnknown.class),
				devs.stream().map(n -> n.getPkDev().getVisual().getClass()).collect(Collectors.toList()));
		// The station singleton is found by id 0 in the rebuilt list.
		assertEquals(PkkbStanowisko.getInstance(), model.getDeviceById(0).getPkDev());
		assertEquals(VisualStanowisko.class, model.getDeviceById(0).getPkDev().getVisual().getClass());
	}
}
