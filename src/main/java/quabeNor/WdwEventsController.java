/*
 * Shows a modal window that lists the data model's events in a table, colours each row by priority
 * and lets the user confirm the events up to a chosen priority. The static showEventsWindow loads
 * the FXML, which makes JavaFX run initialize() to fill the priority combo and wire up the columns
 * and row styling. Once the stage is shown, onRefresh copies the model's event list into the
 * events field and wraps each entry in an EventVisual row. onCheck then filters that same events
 * list, hands the result to the data model and closes the window.
 */
package quabeNor;

import dataModel.KBDataModel;

import events.EventList;
import events.EventPriority;
import events.KbEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import visuals.EventVisual;

public class WdwEventsController {

	@FXML private Button btnCheckAndSave;
	@FXML private Button btnCancel;
	@FXML private Button btnRefresh;
	
	@FXML private ComboBox<EventPriority> comboPriority;
	
	@FXML private TableView<EventVisual> tblEvents;
	@FXML private TableColumn<EventVisual, String> colTime;
	@FXML private TableColumn<EventVisual, String> colSource;
	@FXML private TableColumn<EventVisual, String> colDescr;
	@FXML private TableColumn<EventVisual, String> colAdres;
	@FXML private TableColumn<EventVisual, String> colPriorytet;
	
	/**
	 * Working copy of the model's events taken at the last refresh; both the table rows and the
	 * selection passed on by onCheck come from this list.
	 */
	List<KbEvent> events = new ArrayList<>();

	////////////////////////////////////////////////////////////////////////////////
	
	public static void showEventsWindow(Window parent) {
		// Any failure while loading or showing is only printed, so the caller gets no window and
		// no exception.
		try {
			FXMLLoader loader = new FXMLLoader();
			Parent root = loader.load(WdwEventsController.class.getResourceAsStream("/quabeNor/WdwEvents.fxml"));
			Stage stage = new Stage();
			Scene scene = new Scene(root, 600, 400);
			scene.getStylesheets().add(WdwEventsController.class.getResource("/quabeNor/application.css").toExternalForm());
			stage.setScene(scene);
			stage.setTitle("Rejestr zdarzeń");
			// The controller exists only after load() has run, so it must be fetched from the
			// loader afterwards and not created separately.
			WdwEventsController controller = loader.getController();
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(parent);
			// The table is filled only after the stage appears, which means initialize() has
			// already installed the cell and row factories by then.
			stage.setOnShown(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent event) {
					controller.onRefresh();
				}
			});
			// showAndWait blocks the caller until the window is hidden by onClose, onCheck or the
			// window's own close.
			stage.showAndWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void closeWindow() {
		btnCancel.getScene().getWindow().hide();
	}
	@FXML
	public void onClose() {
		closeWindow();
	}

	@FXML
	public void onCheck() {
		// With the default INFO set in initialize, only events whose priority is not more
		// important than INFO are passed on.
		EventPriority pri = comboPriority.getValue();
		List<KbEvent> toCheck = new ArrayList<>();
		
		// zatwierdzane są zdarzenia nie ważniejsze niż wybrany priorytet
		for (KbEvent kbEvent : events) {
			if( ! kbEvent.getPriority().isMoreImportant(pri)) {
				toCheck.add(kbEvent);
			}
		}
		
		// Only events from the last refresh are considered, so events that reached the model after
		// the window was filled are left out.
		KBDataModel.getInstance().checkEvents(toCheck);
		closeWindow();
	}
	
	@FXML
	public void onRefresh() {
		// Clearing first makes a repeated refresh replace the rows instead of adding duplicates.
		events.clear();
		for( KbEvent kbEvent : KBDataModel.getInstance().getEventList()) {
			events.add(kbEvent);
		}
		tblEvents.getItems().clear();
		List<EventVisual> vEvents = new ArrayList<>(); 
		for (KbEvent event : events) {
			vEvents.add(new EventVisual(event));
		}
		// Rows are added in one batch after the table has been cleared, so the view never holds a
		// mix of old and new items.
		tblEvents.getItems().addAll(vEvents);
	}
	
	
	@FXML
	public void onComboPriSelect() {
		
	}
	@FXML
	private void initialize() {
		comboPriority.getItems().addAll(EventPriority.getAll());
		comboPriority.setValue(EventPriority.INFO);

		// The injected column fields are replaced by position, so the FXML must declare exactly
		// five columns in the order time, source, description, address, priority, or these casts
		// index or bind the wrong columns.
		colTime = (TableColumn<EventVisual, String>) tblEvents.getColumns().get(0);
		colSource = (TableColumn<EventVisual, String>) tblEvents.getColumns().get(1);
		colDescr = (TableColumn<EventVisual, String>) tblEvents.getColumns().get(2);
		colAdres = (TableColumn<EventVisual, String>) tblEvents.getColumns().get(3);
		colPriorytet = (TableColumn<EventVisual, String>) tblEvents.getColumns().get(4);
		
		//szerokości kolumn proporcjonalne do szerokości tabeli
		colTime.prefWidthProperty().bind(tblEvents.widthProperty().divide(8));
		colSource.prefWidthProperty().bind(tblEvents.widthProperty().divide(4));
		colDescr.prefWidthProperty().bind(tblEvents.widthProperty().divide(3));
		colAdres.prefWidthProperty().bind(tblEvents.widthProperty().divide(8));
		colPriorytet.prefWidthProperty().bind(tblEvents.widthProperty().divide(8));

		// Each cell reads an observable string property straight from its EventVisual, so later
		// changes to that property reach the table.
		colTime.setCellValueFactory(
		    new Callback<CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
		     @Override
			public ObservableValue<String> call(CellDataFeatures<EventVisual, String> cellData) {
		      return cellData.getValue().timestamp;
		     }
		  });
		
		colSource.setCellValueFactory(
			    new Callback<CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
			     @Override
				public ObservableValue<String> call(CellDataFeatures<EventVisual, String> cellData) {
			      return cellData.getValue().source;
			     }
			  });
		colDescr.setCellValueFactory(
			    new Callback<CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
			     @Override
				public ObservableValue<String> call(CellDataFeatures<EventVisual, String> cellData) {
			      return cellData.getValue().descr;
			     }
			  });
		colAdres.setCellValueFactory(
				    new Callback<CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
				     @Override
					public ObservableValue<String> call(CellDataFeatures<EventVisual, String> cellData) {
				      return cellData.getValue().pkkb;
				     }
				  });
		colPriorytet.setCellValueFactory(
				    new Callback<CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
				     @Override
					public ObservableValue<String> call(CellDataFeatures<EventVisual, String> cellData) {
				      return cellData.getValue().priority;
				     }
				  });
		
		//kolorowanie wierszy wg priorytetu zdarzenia
		tblEvents.setRowFactory(new Callback<TableView<EventVisual>, TableRow<EventVisual>>() {  
		    @Override  
		    public TableRow<EventVisual> call(TableView<EventVisual> param) {  
		        return new TableRow<EventVisual>() {  
		            @Override  
		            protected void updateItem(EventVisual item, boolean empty) {   
		                // Rows are reused for different items as the table scrolls, so the
		                // previous priority class is removed on every update before a new one is
		                // added.
		                super.updateItem(item, empty);  
		                setGraphic(null);
		                clearPriorityStyle();
		                // Empty rows keep no priority class, so they are drawn with the default
		                // style.
		                if(item==null) return;
		                setPriorityStyle(item.getEvent().getPriority());
		            }
		            
		            private void setPriorityStyle(EventPriority priority) {
		            	// The five priority levels map in order to the CSS classes priority0Level
		            	// to priority4Level, which application.css is expected to define; any
		            	// other value falls back to the level-0 class.
		            	switch (priority) {
						case INFO:
							this.getStyleClass().add("priority0Level");
							break;
						case IMPORTANT_INFO:
							this.getStyleClass().add("priority1Level");
							break;
						case MALFUNCTION:
							this.getStyleClass().add("priority2Level");
							break;
						case FAILURE:
							this.getStyleClass().add("priority3Level");
							break;
						case IMPORTANT_FAILURE:
							this.getStyleClass().add("priority4Level");
							break;
						default:
							this.getStyleClass().add("priority0Level");
						}
		            }
		            private void clearPriorityStyle() {
		    		 	ObservableList<String> styleClasses = this.getStyleClass();
		    		 	 styleClasses.remove("priority0Level");
		    		 	 styleClasses.remove("priority1Level");
		    		 	 styleClasses.remove("priority2Level");
		    		 	 styleClasses.remove("priority3Level");
		    		 	 styleClasses.remove("priority4Level");
		            }
		        };  
		    }  
		});
		
		
	}

	void onShow() {
		EventList eventlist = KBDataModel.getInstance().getEventList();
		eventlist.getEventsIDs();
	}
}
