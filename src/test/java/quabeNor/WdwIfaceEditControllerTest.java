/*
 * Saves interface 5 through the edit window twice, first added as INET and then edited to UART.
 * After each save it checks that the model holds the matching class and a config string built from
 * the form, and that editing keeps the same record.
 */
package quabeNor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dataModel.KBDataModel;
import dataModel.Testy;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import lanmeRa.KBI01;
import lanmeRa.LanmeRa;
import lanmeRa.RS485Iface;

class WdwIfaceEditControllerTest {

	/**
	 * Sets type, config text and port 9008, then presses save, all in one FX task that Testy.fx
	 * waits for.
	 */
	@SuppressWarnings("unchecked")
	private void zapisz(int nr, WdwIfaceEditController.Mode tryb, LanmeRa.Type typ, String konfig) throws Exception {
		Platform.runLater(() -> WdwIfaceEditController.openIfaceEditWindow(nr, tryb, null));
		Scene okno = Testy.okno("Edycja interfejsu").getScene();
		Testy.fx(() -> {
			((ComboBox<LanmeRa.Type>) okno.lookup("#comboTyp")).setValue(typ);
			((TextField) okno.lookup("#txtKonfigString")).setText(konfig);
			((Spinner<Integer>) okno.lookup("#nsPortNr")).getValueFactory().setValue(9008);
			((Button) okno.lookup("#btnSave")).fire();
		});
	}

	@Test
	void addThenEditWritesRecordAndRebuilds() throws Exception {
		Testy.fx(() -> {});
		// No records empties the table, so at the end interface 5 must be the only interface.
		Testy.baza();
		KBDataModel model = KBDataModel.getInstance();

		zapisz(5, WdwIfaceEditController.Mode.Add, LanmeRa.Type.INET, "127.0.0.1");
		LanmeRa dodany = model.getIfaceByNr(5);
		assertEquals(KBI01.class, dodany.getClass());
		// The INET string joins type, the typed address and the spinner port.
		assertEquals("type=inet ip=127.0.0.1 port=9008", dodany.getDbDev().getConfigString());

		zapisz(5, WdwIfaceEditController.Mode.Edit, LanmeRa.Type.UART, "/tmp/ttyKB5");
		LanmeRa zmieniony = model.getIfaceByNr(5);
		assertEquals(RS485Iface.class, zmieniony.getClass());
		// Editing updates the existing record rather than inserting a new one, so the id is
		// unchanged.
		assertEquals(dodany.getDbDev().getId(), zmieniony.getDbDev().getId());
		// The UART string omits the port even though the spinner was set to 9008.
		assertEquals("type=uart dev=/tmp/ttyKB5", zmieniony.getDbDev().getConfigString());
		assertEquals(1, model.getIfaces().size());
	}
}
