/*
 * Edits one interface definition in a modal dialog, either adding a new one at a given number or
 * changing an existing one. openIfaceEditWindow builds an IfaceEditParams, from the model's
 * interface in Edit mode or from the number alone in Add mode, loads the FXML and hands mode and
 * params to the controller through setMode. onSave copies the controls back into params, then
 * either inserts the interface or edits the database device behind it, rebuilds the model and
 * closes the window. onTypeChange switches the address label and shows or hides the port spinner
 * for INET or UART.
 */
package quabeNor;

import dataModel.KBDataModel;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory.IntegerSpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.converter.IntegerStringConverter;

import lanmeRa.LanmeRa;
import lanmeRa.LanmeRa.Type;

public class WdwIfaceEditController {
	
	public static enum Mode {Add, Edit};
	
	Mode mode;

	@FXML private Label lblConfigString;
	@FXML private TextField txtKonfigString;
	@FXML private ComboBox<Type> comboTyp;
	@FXML private Label lblPort;
	@FXML private Spinner<Integer> nsIfaceNr;
	@FXML private Spinner<Integer> nsPortNr;
	@FXML private Button btnCancel;
	@FXML private Button btnSave;
	
	/**
	 * Created in openIfaceEditWindow and shared by setMode, which reads from it, and dataToParams,
	 * which writes into it.
	 */
	private IfaceEditParams params; //robocza, przekazywalna struktura danych
	
	/////////////////////////////////////////////////////////////////////////////
	
	public static void openIfaceEditWindow(int ifaceNr, Mode openMode, Window parent) {
		try {
			IfaceEditParams params = null;
			
			switch (openMode) {
			case Edit:
				// In Edit mode, ifaceNr must name an interface the model already holds.
				params = new IfaceEditParams( KBDataModel.getInstance().getIfaceByNr(ifaceNr) );
				break;
			case Add:
				params = new IfaceEditParams(ifaceNr);
				break;
			}
			
			FXMLLoader loader = new FXMLLoader();
			Parent root = loader.load(WdwIfaceEditController.class.getResourceAsStream("/quabeNor/WdwIfaceEdit.fxml"));
			Stage stage = new Stage();
			WdwIfaceEditController controller =  loader.getController();
			// setMode is called after load(), so the @FXML controls it fills are already injected.
			controller.setMode(openMode, params);
			Scene scene = new Scene(root, 800, 600);
			stage.setScene(scene);
			stage.setTitle("Edycja interfejsu");
			
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(parent);
			stage.showAndWait();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setMode(Mode openMode, IfaceEditParams params) {
		mode = openMode; //zapamietam co robię
		this.params = params;
		
		//values init
		IntegerSpinnerValueFactory factory = (IntegerSpinnerValueFactory) nsIfaceNr.getValueFactory();
		// Both spinners rely on the FXML to give them an IntegerSpinnerValueFactory, or these
		// casts fail.
		factory.setValue(params.getIfaceNr());
		factory.setConverter(new IntegerStringConverter());
		// The interface number can't be changed here, which keeps the number onSave uses in Edit
		// mode equal to the one the dialog was opened with.
		nsIfaceNr.setDisable(true); //zawsze zablokowane
			
		factory = (IntegerSpinnerValueFactory) nsPortNr.getValueFactory();
		factory.setValue(params.getPortNr());
		factory.setConverter(new IntegerStringConverter());
		nsPortNr.setEditable(true);
			
		// Items are added on each call, so setMode is expected to run once per dialog.
		comboTyp.getItems().addAll(Type.values());
		comboTyp.setValue(params.getType());
		txtKonfigString.setText(params.getConfigString());
		// Called at the end so the label and port controls match the initial type before the user
		// changes anything.
		onTypeChange();
	}
	public Mode getMode() { return mode; }
	
	private void dataToParams() {
		// Values are read from the controls only at save time; until then params still holds the
		// values from when the dialog opened.
		params.setIfaceNr( nsIfaceNr.getValue() );
		params.setType(comboTyp.getSelectionModel().getSelectedItem());
		params.setConfigString(txtKonfigString.getText());
		params.setPortNr(nsPortNr.getValue());
	}

	@FXML
	void onSave() {
		
		dataToParams();
		
		KBDataModel kbdm = KBDataModel.getInstance();
		switch (mode) {
		case Add:
			// Add stores a new interface under its number, while Edit looks up the existing
			// interface and updates its database device by id, both with the definition string
			// built from params.
			kbdm.insertIface(params.getIfaceNr(), params.getDefinitionString() );
			break;
		case Edit:
			LanmeRa iface = kbdm.getIfaceByNr(params.getIfaceNr());
			kbdm.editDevice(iface.getDbDev().getId(), params.getDefinitionString()); 			
			break;
		}
		
		// The model is rebuilt after either change so the stored definition takes effect before
		// the window closes.
		kbdm.rebuild();

		closeWindow();
	}
	@FXML
	void onCancel() { closeWindow(); }
	private void closeWindow() { btnCancel.getScene().getWindow().hide(); }
	
	////////////////////////////////////////////////////////////////////////////////
	
	public void onTypeChange() {
		Type typ = comboTyp.getValue();
		// A null type would make this switch throw, so the combo needs a value before this runs.
		switch(typ) {
		case INET:
			lblConfigString.setText("Adres IP:");
			lblPort.setVisible(true);
			// The port spinner is shown and enabled only for INET; for UART it is hidden and
			// disabled, although dataToParams still copies its value.
			nsPortNr.setDisable(false);
			nsPortNr.setVisible(true);
			break;
		case UART:
			lblConfigString.setText("Nazwa portu szeregowego:");
			lblPort.setVisible(false);
			nsPortNr.setDisable(true);
			nsPortNr.setVisible(false);
			break;
		default:
			break;
		}
	}
}
