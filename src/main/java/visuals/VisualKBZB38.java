/*
 * Renders a KBZB-38 device. detectVisualState maps the device's active and present flags and its
 * error flag set to a state, and getIcon picks the matching coloured icon.
 */
package visuals;

import KBZB38.KBZB38_2;

import java.util.EnumSet;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.effect.BlendMode;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import elraVel.PkkbDevice;

public class VisualKBZB38 extends VisualDevice {

	final static int ICONSIZE = 50;

	protected static Image iconOK = new Image("/resources/KBZB-38_ikona_zielone144x104.png",
			ICONSIZE, ICONSIZE, true, true);
	protected static Image iconUsterka = new Image("/resources/KBZB-38_ikona_zolte144x104.png",
			ICONSIZE, ICONSIZE, true, true);
	protected static Image iconAwaria = new Image("/resources/KBZB-38_ikona_czerwone144x104.png",
			ICONSIZE, ICONSIZE, true, true);
	protected static Image iconNieaktywne = new Image("/resources/KBZB-38_ikona_szare144x104.png",
			ICONSIZE, ICONSIZE, true, true);
	protected static Image iconExclamation = new Image("/resources/blokowanie.png", ICONSIZE, ICONSIZE, true, true);
	
	public VisualKBZB38(PkkbDevice dev) {
		super(dev);
	}

	@Override
	public Node getIcon() {

		switch (state) {
		case OK: return new ImageView(iconOK);
		case WARNING: return new ImageView(iconUsterka);
		case FAILURE: return new ImageView(iconAwaria);
		// Unreachable devices reuse the grey icon; only UNACTIVE, in the default branch, adds the
		// blocking image, blended with ADD.
		case UNREACHABLE: return new ImageView(iconNieaktywne);
		default:
			ImageView exclamation = new ImageView(iconExclamation);
			exclamation.setBlendMode(BlendMode.ADD);
			return new Group(new ImageView(iconNieaktywne),exclamation);						
		}	
	}

	@Override
	protected VisualState detectVisualState() {

		// Requires the device to be a KBZB38_2, which VisualDevFactory ensures for the visuals it
		// creates.
		KBZB38_2 dev = (KBZB38_2) device;

		// Inactivity is checked first, so an inactive device shows UNACTIVE even when it is absent
		// or reports errors.
		if (dev.isActive() == false) {
			return VisualState.UNACTIVE;
		}

		if (dev.isPresent() == false) {
			return VisualState.UNREACHABLE;
		}
		
		EnumSet<KBZB38_2.ErrorFlag> err = (dev.getErrorFlags()); 
		// Awarie is tested before Usterki, so when both tests would match the device shows
		// FAILURE.
		if (KBZB38_2.ErrorFlag.haveIntersection(err, KBZB38_2.ErrorFlag.Awarie)) {
			return VisualState.FAILURE;
		}

		if (KBZB38_2.ErrorFlag.haveIntersection(err, KBZB38_2.ErrorFlag.Usterki)) {
			return VisualState.WARNING;
		}

		return VisualState.OK;

	}

	@Override
	protected String getTreeItemDescr() {
		// Three lines: database address and name, serial number, and user description.
		return device.getAdresFromDb() + ". " + device.toString()
				+ "\nNr ser.: " + device.getSerialNr()
				+ "\nOpis: " + device.getUserString();
	}

}
