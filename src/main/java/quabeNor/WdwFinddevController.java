/*
 * Runs device discovery in a modal window, acting as the DiscoverCallback for the KBDiscoverer
 * singleton. The caller passes in the interface, which the discoverer reads back through getIface.
 * Progress text and the end signal come in through writeInfo and notifyFinish and are handed to
 * the JavaFX thread with Platform.runLater. The start button first starts discovery and, after the
 * finish signal, closes the window, and every way of closing rebuilds the data model.
 */
package quabeNor;

import Client.DiscoverCallback;
import Client.KBDiscoverer;

import dataModel.KBDataModel;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import lanmeRa.LanmeRa;

public class WdwFinddevController implements DiscoverCallback {
	
	@FXML private Button btnStart;
	@FXML private Button btnCancel;
	@FXML private Button btnForceFinish;
	@FXML private TextFlow txtFlowInfo;
	
	/**
	 * Switched once from false to true by the first start press; after that, the start button acts
	 * as a close button.
	 */
	private boolean started = false;
	private LanmeRa iface = null; //przekazany z zewnątrz
	
	public static void showFindDevWindow(Window parent, LanmeRa iface) {
		try {
			FXMLLoader loader = new FXMLLoader();
			Parent root = loader.load(WdwFinddevController.class.getResourceAsStream("/quabeNor/WdwFindDev.fxml"));
			Stage stage = new Stage();
			Scene scene = new Scene(root, 600, 400);
			stage.setScene(scene);
			stage.setTitle("Procedura wykrywania urządzeń...");
			WdwFinddevController controller = loader.getController();
			// The interface has to be set before showAndWait, because discovery can start only
			// after the window is shown.
			controller.setIface(iface);
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(parent);
			stage.showAndWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setIface(LanmeRa lanmeRa) {
		iface = lanmeRa;
	}
	private boolean isStarted() {
		return started;
	}
	
	
	private void closeWindow() {
		btnCancel.getScene().getWindow().hide();
		// The model is rebuilt after the window is hidden, whether discovery finished, was
		// cancelled or was stopped early.
		KBDataModel.getInstance().rebuild();
	}
	
	///////////////////////////////////////////////////////
	
	public void onFinishDiscover() {
		// Finish notices may come from the discovery process, so the button changes are queued
		// onto the JavaFX application thread.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				btnStart.setText("Zakończono operację");
				btnStart.setDisable(false);
			}
		});
	}
	
	/////////////////////////////////////////////////////

	@FXML
	public void onDoIt() {
		if( ! isStarted() ) {
			started = true;
			// Disabled until onFinishDiscover enables it again, which blocks a second start while
			// discovery is running.
			btnStart.setDisable(true);
			KBDiscoverer.getInstance().findDevs(this);
		}
		else {
			//po zakończeniu wykrywania przycisk zamyka okno
			closeWindow();
		}
	}
	@FXML
	public void onCancel() {
		// Cancel and break-and-save differ only in the flag given to forceFinish, false here and
		// true in onBreakAndSave.
		KBDiscoverer.getInstance().forceFinish(false);
		closeWindow();
	}
	@FXML
	public void onBreakAndSave() {
		KBDiscoverer.getInstance().forceFinish(true);
		closeWindow();
	}
	public void initialize() {
	}

	
	//dla procedury
	@Override
	public void writeInfo(final String info) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Each message is added as a separate Text node, so line breaks appear only if the
				// message contains them.
				txtFlowInfo.getChildren().add(new Text(info));
			}
		});
	}
	
	@Override
	public void notifyFinish() {
		onFinishDiscover();
	}
	@Override
	public void notifyPercentDone() {
		//tu chyba nie ma potrzeby.
	}
	@Override
	public LanmeRa getIface() {
		return iface;
	}  
}
