/*
 * Shows a KbUnknown device in the device tree using the same image set as the KBZB classes.
 * detectVisualState looks only at activity and presence, giving UNACTIVE, UNREACHABLE or OK.
 * getIcon maps the inherited state to an image.
 */
package visuals;

import KB_UNKNOWN.KbUnknown;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.effect.BlendMode;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import elraVel.PkkbDevice;

public class VisualUnknown extends VisualDevice {
	
	final static int ICONSIZE = 50;

	
	protected static Image iconOK = new Image("/resources/KBZB-38_ikona_zielone144x104.png",ICONSIZE, ICONSIZE, true, true);
	protected static Image iconUsterka = new Image("/resources/KBZB-38_ikona_zolte144x104.png",ICONSIZE, ICONSIZE, true, true);
	protected static Image iconAwaria = new Image("/resources/KBZB-38_ikona_czerwone144x104.png",ICONSIZE, ICONSIZE, true, true);	
	protected static Image iconNieaktywne = new Image("/resources/KBZB-38_ikona_szare144x104.png",ICONSIZE, ICONSIZE, true, true);		
	
	protected static Image iconExclamation = new Image("/resources/blokowanie.png",ICONSIZE, ICONSIZE, true, true);	
	
	ImageView	imgUsterka = new ImageView(iconUsterka);	
	
	public VisualUnknown(PkkbDevice dev) {
		super(dev);
	}

	@Override
	public Node getIcon() {
		// New views are made per call because a scene-graph node has one parent. States outside
		// the four cases get the blokowanie overlay, ADD-blended over iconNieaktywne.
		switch (state) {
		case OK:			
			return new ImageView(iconOK);
		case WARNING:			
			return new ImageView(iconUsterka);
		case FAILURE: 
			return new ImageView(iconAwaria);
		case UNREACHABLE: 
			return new ImageView(iconNieaktywne);
		default: 
			ImageView exclamation = new ImageView(iconExclamation);
			exclamation.setBlendMode(BlendMode.ADD);
			return new Group(new ImageView(iconNieaktywne), exclamation);			
		}
	}

	@Override
	protected VisualState detectVisualState() {
		// The cast requires a KbUnknown. Inactivity is checked before presence, so a device that
		// is both inactive and absent shows UNACTIVE.
		KbUnknown dev = (KbUnknown) device;
		if (!dev.isActive())
			return VisualState.UNACTIVE;
		if (!dev.isPresent())
			return VisualState.UNREACHABLE;
		
    	return VisualState.OK;    		
	}

	@Override
	protected String getTreeItemDescr() {
		// Same label format as the KBZB classes: the address, a period and toString, then the
		// serial-number and user-string lines.
		return device.getAdresFromDb() + ". " + device.toString()+ "\nNr ser.: "+device.getSerialNr()+"\nOpis: "+device.getUserString();
	}
}
