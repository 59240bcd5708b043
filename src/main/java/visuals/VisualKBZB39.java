/*
 * Turns the state of a KBZB39_2 device into a tree icon and label. detectVisualState derives a
 * VisualState from the device's active, present and error flags. getIcon picks a shared scaled
 * image for the inherited state field, and getTreeItemDescr builds the multi-line text.
 */
package visuals;

import KBZB39.KBZB39_2;
import KBZB39.KBZB39_2.ErrorFlag;

import java.util.EnumSet;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.effect.BlendMode;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import elraVel.PkkbDevice;

public class VisualKBZB39 extends VisualDevice {
	
	final static int ICONSIZE = 50;

	
	/**
	 * Each image is loaded once per class and scaled to fit 50 by 50, keeping its aspect ratio and
	 * using smooth filtering.
	 */
	protected static Image iconOK = new Image("/resources/KBZB-38_ikona_zielone144x104.png",ICONSIZE, ICONSIZE, true, true);
	protected static Image iconUsterka = new Image("/resources/KBZB-38_ikona_zolte144x104.png",ICONSIZE, ICONSIZE, true, true);
	protected static Image iconAwaria = new Image("/resources/KBZB-38_ikona_czerwone144x104.png",ICONSIZE, ICONSIZE, true, true);	
	protected static Image iconNieaktywne = new Image("/resources/KBZB-38_ikona_szare144x104.png",ICONSIZE, ICONSIZE, true, true);		
	
	protected static Image iconExclamation = new Image("/resources/blokowanie.png",ICONSIZE, ICONSIZE, true, true);		
	
	public VisualKBZB39(PkkbDevice dev) {
		super(dev);
	}

	@Override
	public Node getIcon() {
		// A fresh ImageView is built on every call because a JavaFX node can sit in only one
		// parent, while the Image itself is shared. UNACTIVE and any unlisted state stack the
		// blokowanie image, ADD-blended, over iconNieaktywne.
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
		// The cast throws ClassCastException for any other device type.
		KBZB39_2 dev = (KBZB39_2) device;
		// Checks run in priority order, so an inactive device shows UNACTIVE even when absent, and
		// Awarie flags win over Usterki flags.
		if (!dev.isActive())
			return VisualState.UNACTIVE;
		if (!dev.isPresent())
			return VisualState.UNREACHABLE;
		
    	EnumSet<ErrorFlag> err = dev.getErrorFlags();
    	if (KBZB39_2.ErrorFlag.haveIntersection(err, ErrorFlag.Awarie))
    		return VisualState.FAILURE;
    	if  (KBZB39_2.ErrorFlag.haveIntersection(err, ErrorFlag.Usterki) )
    		return VisualState.WARNING;
    	
    	return VisualState.OK;    		
	}

	@Override
	protected String getTreeItemDescr() {
		// For address 3 this yields "3. " plus toString, followed by a serial-number line and a
		// user-string line.
		return device.getAdresFromDb() + ". " + device.toString()+ "\nNr ser.: "+device.getSerialNr()+"\nOpis: "+device.getUserString();
	}
}
