/*
 * Renders an interface node. Its icon follows a state taken from the interface's own active and
 * present flags and, when it is both active and present, from the stored states of the devices
 * that KBDataModel lists under it.
 */
package visuals;

import dataModel.KBDataModel;

import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.effect.BlendMode;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import elraVel.PkkbDevice;
import elraVel.PkkbNode;

import lanmeRa.KBI01;

public class VisualKBI01 extends VisualDevice {

	final static int ICONSIZE = 50;

	/**
	 * Each icon is scaled to 50 by 50 pixels, keeping the aspect ratio and using smooth filtering.
	 */
	private static Image imageOK = new Image(
			"/resources/iface_ikona_niebieski_90x104.png", ICONSIZE, ICONSIZE, true, true);
	private static Image imageRed = new Image(
			"/resources/iface_ikona_czerwony_90x104.png", ICONSIZE, ICONSIZE, true, true);
	private static Image imageYellow = new Image(
			"/resources/iface_ikona_zolty_90x104.png", ICONSIZE, ICONSIZE, true, true);
	private static Image imageGrey = new Image(
			"/resources/iface_ikona_szary_90x104.png", ICONSIZE, ICONSIZE, true, true);
	private static Image imagePytajnik;
	private static Image imageBlocked = new Image(
			"/resources/blokowanie.png", ICONSIZE, ICONSIZE, true, true);

	public VisualKBI01(PkkbDevice dev) {
		super(dev);
	}

	public Node getIcon() {

		switch (state) {
		case OK: return new ImageView(imageOK);
		case WARNING: return new ImageView(imageYellow);
		case FAILURE: return new ImageView(imageRed);
		case UNREACHABLE: return new ImageView(imageGrey);
		// Reached for UNACTIVE: the blue OK icon with the blocking image drawn over it.
		default:
			ImageView blocked = new ImageView(imageBlocked);
			blocked.setBlendMode(BlendMode.SRC_OVER);
			return new Group(new ImageView(imageOK),blocked);						
		}	
	}

	@Override
	protected VisualState detectVisualState() {

		// The wrapped device must be a KBI01; any other type makes this cast throw
		// ClassCastException.
		KBI01 dev = (KBI01) device;

		if (dev.isActive() == false) {
			return VisualState.UNACTIVE;
		}

		if (dev.isPresent() == false) {
			return VisualState.UNREACHABLE;
		} 

		// Aktywny i obecny - stan wynika ze stanu dzieci
		return getChildrenVisualState();

	}

	private VisualState getChildrenVisualState() {

		List<PkkbNode> devs = KBDataModel.getInstance().getDevices((KBI01)(device));
		// Jesli chociaz jedno dziecko ma awarie, to awaria; usterka lub brak kontaktu daje ostrzezenie
		VisualState result = VisualState.OK;
		for (PkkbNode pkkbNode : devs) {
			// Reads each child's stored state without recomputing it, so the result stays behind
			// until the children's visuals have been updated.
			VisualState vstate = pkkbNode.getPkDev().getVisual().getVisualState();
			// Priorytet wykrzyknik
			if (vstate.equals(VisualState.FAILURE)) {
				return VisualState.FAILURE;
			}
			if (vstate.equals(VisualState.WARNING)) {
				result = VisualState.WARNING;
			}
			// UNACTIVE children are ignored. Example: children OK, UNREACHABLE, OK give WARNING,
			// and an interface with no children gives OK.
			if (vstate.equals(VisualState.UNREACHABLE)) {
				result = VisualState.WARNING;
			}

		}

		return result;
	}

	@Override
	protected String getTreeItemDescr() {
		return device.toString()
				+ "\nconfig: " + device.getDbDev().getConfigString();
	}

}
