/*
 * Drives the main window. It builds a tree of station, interfaces and their devices from the
 * model, shows the selected device's description, and polls the model every 2 s on a timer thread.
 * After each poll the tree update is handed to the FX thread, and the tree is repainted only when
 * some visual reports a change. Each dialog action rebuilds the tree from the model once its
 * window call returns.
 */
package quabeNor;

import Stanowisko.PkkbStanowisko;

import dataModel.KBDataModel;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;
import javafx.stage.Window;

import elraVel.PkkbDevice;
import elraVel.PkkbDevice.DetailLevel;
import elraVel.PkkbException;
import elraVel.PkkbNode;

import lanmeRa.LanmeRa;

import visuals.VisualDevice;

/**
 * Główne okno: drzewo urządzeń (stanowisko, interfejsy, urządzenia wg adresu), opis wybranego
 * urządzenia i odpytywanie urządzeń w tle.
 */
public class WdwMainController {

	/**
	 * Both the first delay and the period of polling, in milliseconds.
	 */
	static final long OKRES_ODPYTYWANIA = 2000;

	@FXML private TreeView<PkkbNode> treeDevices;
	@FXML private TextArea txtDetails;
	@FXML private Button btnFindDev;
	@FXML private Button btnEditIface;

	/**
	 * A daemon timer, so it does not keep the JVM running after the window closes.
	 */
	private final Timer timer = new Timer("Odpytywanie", true);

	public static void showMainWindow(Stage stage) throws Exception {
		FXMLLoader loader = new FXMLLoader();
		Parent root = loader.load(WdwMainController.class.getResourceAsStream("/quabeNor/WdwMain.fxml"));
		stage.setScene(new Scene(root, 900, 600));
		stage.setTitle("Nadzór zasilaczy");
		stage.show();
	}

	@FXML
	private void initialize() {
		treeDevices.setCellFactory(tree -> new TreeCell<PkkbNode>() {
			@Override
			protected void updateItem(PkkbNode node, boolean empty) {
				super.updateItem(node, empty);
				// Empty cells clear their text and icon, so a reused cell does not keep an old
				// device.
				VisualDevice visual = empty ? null : node.getPkDev().getVisual();
				setText(empty ? null : visual.toString());
				setGraphic(empty ? null : visual.getIcon());
			}
		});
		treeDevices.getSelectionModel().selectedItemProperty().addListener((obs, old, item) -> showDetails());
		buildTree();
		// odpytywanie poza wątkiem okna, odświeżenie drzewa w wątku FX
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					KBDataModel.getInstance().poll();
				} catch (PkkbException e) {
					e.printStackTrace();
				}
				// Runs even when the poll failed, and touches the tree only on the FX thread.
				Platform.runLater(() -> updateTree());
			}
		}, OKRES_ODPYTYWANIA, OKRES_ODPYTYWANIA);
	}

	private void buildTree() {
		KBDataModel model = KBDataModel.getInstance();
		TreeItem<PkkbNode> root = new TreeItem<>(PkkbStanowisko.getInstance().getNode());
		for (LanmeRa iface : model.getIfaces()) {
			TreeItem<PkkbNode> ifaceItem = new TreeItem<>(iface.getNode());
			for (PkkbNode node : model.getDevices(iface))
				ifaceItem.getChildren().add(new TreeItem<>(node));
			ifaceItem.setExpanded(true);
			root.getChildren().add(ifaceItem);
		}
		root.setExpanded(true);
		treeDevices.setRoot(root);
		updateTree();
	}

	/**
	 * Urządzenia przed swoim interfejsem, bo stan interfejsu wynika ze stanu dzieci.
	 */
	private void updateTree() {
		boolean zmiana = isNeedUpdate(treeDevices.getRoot());
		for (TreeItem<PkkbNode> ifaceItem : treeDevices.getRoot().getChildren()) {
			for (TreeItem<PkkbNode> item : ifaceItem.getChildren())
				zmiana |= isNeedUpdate(item);
			zmiana |= isNeedUpdate(ifaceItem);
		}
		if (zmiana) {
			treeDevices.refresh();
			showDetails();
		}
	}

	private boolean isNeedUpdate(TreeItem<PkkbNode> item) {
		return item.getValue().getPkDev().getVisual().isNeedUpdate();
	}

	private void showDetails() {
		TreeItem<PkkbNode> item = treeDevices.getSelectionModel().getSelectedItem();
		PkkbDevice dev = item == null ? null : item.getValue().getPkDev();
		// Both buttons work only while an interface is selected, which getSelectedIface relies on.
		btnFindDev.setDisable(!(dev instanceof LanmeRa));
		btnEditIface.setDisable(!(dev instanceof LanmeRa));
		if (dev == null) {
			txtDetails.clear();
			return;
		}
		// Interfaces get an extra multi-line header above the common text.
		String tekst = dev instanceof LanmeRa ? ((LanmeRa) dev).getMultilineString() + "\n" : "";
		txtDetails.setText(tekst + dev.getStatusDescription() + "\n" + dev.getErrorsDescr(DetailLevel.PELNY) + "\n"
				+ dev.getParametersDescr(DetailLevel.PELNY));
	}

	private Window getWindow() {
		return treeDevices.getScene().getWindow();
	}

	private LanmeRa getSelectedIface() {
		return (LanmeRa) treeDevices.getSelectionModel().getSelectedItem().getValue().getPkDev();
	}

	@FXML
	void onEvents() {
		WdwEventsController.showEventsWindow(getWindow());
		buildTree();
	}

	@FXML
	void onFindDev() {
		WdwFinddevController.showFindDevWindow(getWindow(), getSelectedIface());
		buildTree();
	}

	@FXML
	void onAddIface() {
		// The next free number is the highest plus one: interfaces 1 and 2 give 3, and none gives
		// 1.
		int nr = KBDataModel.getInstance().getIfaces().stream().mapToInt(LanmeRa::getINr).max().orElse(0) + 1;
		WdwIfaceEditController.openIfaceEditWindow(nr, WdwIfaceEditController.Mode.Add, getWindow());
		buildTree();
	}

	@FXML
	void onEditIface() {
		WdwIfaceEditController.openIfaceEditWindow(getSelectedIface().getINr(), WdwIfaceEditController.Mode.Edit,
				getWindow());
		buildTree();
	}
}
