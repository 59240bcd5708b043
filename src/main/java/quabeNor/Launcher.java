package quabeNor;

import dataModel.KBDataModel;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Start programu: model z bazy danych i główne okno.
 */
public class Launcher extends Application {

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage stage) throws Exception {
		KBDataModel.getInstance().rebuild();
		WdwMainController.showMainWindow(stage);
	}
}
