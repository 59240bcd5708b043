/*
 * Wraps one KbEvent as JavaFX string properties for a table row, looking up the event's source
 * device through KBDataModel to fill the source and location columns.
 */
package visuals;

import LbUtils.Utils;

import dataModel.KBDataModel;

import events.KbEvent;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import elraVel.PkkbDevice;

import lanmeRa.LanmeRa;

public class EventVisual {

	KbEvent event;

	public StringProperty timestamp;
	public StringProperty source;
	public StringProperty descr;
	public StringProperty pkkb;
	public StringProperty priority;
	
	public EventVisual (KbEvent kbEvent) {

		this.event = kbEvent;
		fillPropertiesFields();

	}

	private void fillPropertiesFields() {

		descr = new SimpleStringProperty(event.getDescr());
		timestamp = new SimpleStringProperty(Utils.getDateNowDescr(event.getStempel()));
		priority = new SimpleStringProperty(event.getPriority().getDescr());
		
		// Any failure in the device lookup, such as an unknown device id, sets both source and
		// pkkb to "??". The three properties filled above sit outside the try and are not covered
		// by this fallback.
		try {
			PkkbDevice dev = KBDataModel.getInstance().getDeviceById(event.getDevId()).getPkDev();
			source = new SimpleStringProperty(dev.getVisual().getTreeItemDescr());
			int parent = dev.getDbDev().getParent();
			int adr = dev.getDbDev().getAdres();

			
			// Example: parent 2 with address 5 gives "Pkkb: i.2/a. 5"; parent 0 gives "SERWER"
			// whatever the address.
			if (parent < 1) {
				pkkb = new SimpleStringProperty("SERWER");
			} else if (adr == LanmeRa.DEFAULT_IFACE_PKKB_ADDRESS) {
				pkkb = new SimpleStringProperty("Interfejs nr:"+parent);
			} else {			
				pkkb = new SimpleStringProperty("Pkkb: i."+parent + "/a. " + adr);
			}
		} catch (Exception e) {
			source = new SimpleStringProperty("??");
			pkkb = new SimpleStringProperty("??");
		}
	}

	public KbEvent getEvent() {
		return event;
	}

}
