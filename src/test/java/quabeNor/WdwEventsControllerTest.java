/*
 * Seeds the event list with three events, opens the events window, and reads its table rows and
 * the node count for each priority style class. It then selects MALFUNCTION in the combo and fires
 * the check button, expecting the INFO and MALFUNCTION events removed and only the FAILURE event
 * kept.
 */
package quabeNor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dataModel.KBDataModel;
import dataModel.Testy;

import events.EventPriority;
import events.KbEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import visuals.EventVisual;

class WdwEventsControllerTest {

	@Test
	@SuppressWarnings("unchecked")
	void listsColouredRowsAndChecksUpToChosenPriority() throws Exception {
		Testy.fx(() -> {});
		// The port is never polled here; the record exists only to give the events a real device
		// id at address 2.
		Testy.baza("1 0 1 type=inet ip=127.0.0.1 port=9", "1 2 38");
		KBDataModel model = KBDataModel.getInstance();
		int zasilacz = model.getDevices(model.getIfaceByNr(1)).get(0).getDbDev().getId();
		model.getEventList().clear();
		// Device id 0 is expected to display as SERWER.
		model.getEventList().add(new KbEvent(0, EventPriority.INFO, "Start"));
		model.getEventList().add(new KbEvent(zasilacz, EventPriority.MALFUNCTION, "Brak napięcia sieci"));
		model.getEventList().add(new KbEvent(zasilacz, EventPriority.FAILURE, "Brak akumulatora"));

		// The window is opened without waiting, and Testy.okno then searches for its title every
		// 50 ms for up to 100 tries.
		Platform.runLater(() -> WdwEventsController.showEventsWindow(null));
		Scene okno = Testy.okno("Rejestr zdarzeń").getScene();
		List<String> wiersze = new ArrayList<>();
		List<Integer> kolory = new ArrayList<>();
		Testy.fx(() -> {
			// Styles and layout must run first so the table cells exist and carry their style
			// classes for lookupAll.
			okno.getRoot().applyCss();
			okno.getRoot().layout();
			for (EventVisual e : ((TableView<EventVisual>) okno.lookup("#tblEvents")).getItems())
				wiersze.add(e.pkkb.get() + " | " + e.descr.get() + " | " + e.priority.get());
			for (int i = 0; i < 5; i++)
				kolory.add(okno.getRoot().lookupAll(".priority" + i + "Level").size());
		});
		assertEquals(List.of("SERWER | Start | Informacja", "Pkkb: i.1/a. 2 | Brak napięcia sieci | Usterka",
				"Pkkb: i.1/a. 2 | Brak akumulatora | Awaria"), wiersze);
		// Three events give three styled nodes, one each for classes 0, 2 and 3.
		assertEquals(List.of(1, 0, 1, 1, 0), kolory);

		Testy.fx(() -> {
			((ComboBox<EventPriority>) okno.lookup("#comboPriority")).setValue(EventPriority.MALFUNCTION);
			((Button) okno.lookup("#btnCheckAndSave")).fire();
		});
		assertEquals(List.of(EventPriority.FAILURE),
				model.getEventList().stream().map(KbEvent::getPriority).collect(Collectors.toList()));
	}
}
