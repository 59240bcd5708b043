/*
 * Runs the shared data model's polling cycle against a loopback bus from Testy.magistrala, whose
 * address-to-reply map the first test changes between polls. Each test rewrites the database
 * records through Testy.baza, calls poll, and checks presence, device class, visual state and the
 * event list.
 */
package dataModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import KBZB40.KBZB40_2;

import events.EventPriority;
import events.KbEvent;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javafx.scene.image.ImageView;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import elraVel.PkkbDevice;

import lanmeRa.LanmeRa;

import visuals.VisualDevice.VisualState;
import visuals.VisualKBZB40;

class PollTest {

	/**
	 * The singleton keeps its state across test methods, so each test rebuilds the records and
	 * clears the events before asserting.
	 */
	KBDataModel model = KBDataModel.getInstance();

	@BeforeEach
	void start() throws Exception {
		// An empty FX task starts the toolkit before any visual object is built or queried.
		Testy.fx(() -> {});
		model.getEventList().clear();
	}

	/**
	 * Serves both devices and interfaces; the result of isNeedUpdate is discarded before the state
	 * is read.
	 */
	private VisualState stan(PkkbDevice dev) {
		dev.getVisual().isNeedUpdate();
		return dev.getVisual().getVisualState();
	}

	@Test
	void pollSetsPresenceStateAndNewFaultEvents() throws Exception {
		// A concurrent copy is needed because Map.of is immutable and the bus thread reads the map
		// while the test puts and removes entries.
		Map<Integer, String> bus = new ConcurrentHashMap<>(Map.of(1, "38 4 1001 501"));
		// Records follow "parent address type config": interface 1 under parent 0 points at the
		// bus port, and one device sits at address 1 under it.
		Testy.baza("1 0 1 type=inet ip=127.0.0.1 port=" + Testy.magistrala(bus), "1 1 38");
		LanmeRa iface = model.getIfaceByNr(1);
		PkkbDevice dev = model.getDevices(iface).get(0).getPkDev();

		model.poll();
		assertTrue(dev.isPresent());
		assertEquals("1 1 ", iface.getStatusKBM());
		assertEquals(VisualState.FAILURE, stan(dev));
		assertEquals(VisualState.FAILURE, stan(iface));
		// awaria raz, mimo kolejnego odczytu z tą samą flagą; nowa usterka to nowe zdarzenie
		model.poll();
		// A different second field in the reply produces a new MALFUNCTION event after the single
		// FAILURE event.
		bus.put(1, "38 5 1001 501");
		model.poll();
		assertEquals(List.of(EventPriority.FAILURE, EventPriority.MALFUNCTION),
				model.getEventList().stream().map(KbEvent::getPriority).collect(Collectors.toList()));
		// The event is tied to the device's database id.
		assertEquals(dev.getDbDev().getId(), model.getEventList().get(0).getDevId());

		bus.put(1, "38 1 1001 501");
		model.poll();
		assertEquals(VisualState.WARNING, stan(dev));
		// With the entry gone, the bus answers an empty line, the device becomes absent and
		// UNREACHABLE, and the still-reachable interface drops to WARNING.
		bus.remove(1);
		model.poll();
		assertFalse(dev.isPresent());
		assertEquals(VisualState.UNREACHABLE, stan(dev));
		assertEquals(VisualState.WARNING, stan(iface));
	}

	@Test
	void deviceReportingOtherTypeGetsThatClass() throws Exception {
		// The reply begins with 40 while the record declares 38, and the poll replaces the object
		// with KBZB40_2 and its matching visual.
		int port = Testy.magistrala(Map.of(3, "40 0 1003 503"));
		Testy.baza("1 0 1 type=inet ip=127.0.0.1 port=" + port, "1 3 38");
		model.poll();
		PkkbDevice dev = model.getDevices(model.getIfaceByNr(1)).get(0).getPkDev();
		assertEquals(KBZB40_2.class, dev.getClass());
		assertEquals(VisualKBZB40.class, dev.getVisual().getClass());
		assertEquals(VisualState.OK, stan(dev));
	}

	@Test
	void unreachableIfaceMarksItsDevicesAbsent() throws Exception {
		// Binding port 0 and closing at once yields a port number with no listener, so the
		// connection fails.
		ServerSocket zamkniety = new ServerSocket(0);
		zamkniety.close();
		Testy.baza("1 0 1 type=inet ip=127.0.0.1 port=" + zamkniety.getLocalPort(), "1 1 38",
				"2 0 1 type=uart dev=/brak/ttyKB");
		LanmeRa iface = model.getIfaceByNr(1);
		model.poll();
		assertFalse(iface.isPresent());
		assertFalse(model.getDevices(iface).get(0).getPkDev().isPresent());
		assertEquals(VisualState.UNREACHABLE, stan(iface));
		LanmeRa uart = model.getIfaceByNr(2);
		assertEquals(VisualState.UNREACHABLE, stan(uart));
		assertTrue(((ImageView) uart.getVisual().getIcon()).getImage().getUrl().endsWith("interfaceUART2_pyt.png"));
		// An unreachable interface and its absent device must add no events.
		assertTrue(model.getEventList().isEmpty());
	}
}
