/*
 * Shows the workstation entry in the device tree. Activity alone decides between OK and UNACTIVE,
 * and the label adds the customer taken from the PkkbStanowisko singleton.
 */
package visuals;

import Stanowisko.PkkbStanowisko;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.effect.BlendMode;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import elraVel.PkkbDevice;

public class VisualStanowisko extends VisualDevice {
	
	final static int ICONSIZE = 50;

	private static Image 	iconOK = new Image("/resources/Komputer.png",ICONSIZE, ICONSIZE, true, true),
							iconDisable = new Image("/resources/blokowanie.png",ICONSIZE, ICONSIZE, true, true);		

	public VisualStanowisko(PkkbDevice dev) {
		super(dev);
	}

	@Override
	public Node getIcon() {
		// UNACTIVE and every other non-OK state fall through to one Group, which stacks
		// iconDisable with ADD blending over iconOK.
		switch (state) {
		case OK:			
			return new ImageView(iconOK);		
		case UNACTIVE:
		default:
			ImageView disabled = new ImageView(iconDisable);
			disabled.setBlendMode(BlendMode.ADD);
			return new Group(new ImageView(iconOK), disabled);			
		}
	}

	@Override
	protected VisualState detectVisualState() {
		return device.isActive()? VisualState.OK : VisualState.UNACTIVE;
	}

	@Override
	protected String getTreeItemDescr() {
		// Yields toString followed by a "dla:" line holding the customer.
		return device.toString() + "\ndla: " + PkkbStanowisko.getInstance().getCustomer();
	}

}
