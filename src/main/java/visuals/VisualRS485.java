/*
 * Shows an RS485Iface in the device tree with a state that rolls up the states of the devices
 * KBDataModel lists under it. detectVisualState checks activity and presence first, then calls
 * getChildrenVisualState, which reads each child's visual state. getIcon maps the inherited state
 * to one of five shared images.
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

import lanmeRa.RS485Iface;

public class VisualRS485 extends VisualDevice {

	final static int ICONSIZE = 50;
	
	private static Image imageOK=new Image("/resources/interfaceUART2.png",ICONSIZE, ICONSIZE, true, true),
							imageRed,
							imageYellow,
							imagePytajnik = new Image("/resources/interfaceUART2_pyt.png",ICONSIZE, ICONSIZE, true, true),
							imageExclamation;

	/**
	 * Runs after the declaration initializers in textual order, so all five images are loaded
	 * before the class is used.
	 */
	static
	{
		imageRed =  new Image("/resources/interfaceUART2_red.png",ICONSIZE, ICONSIZE, true, true);
		imageYellow =  new Image("/resources/interfaceUART2_yellow.png",ICONSIZE, ICONSIZE, true, true);
		imageExclamation = new Image("/resources/blokowanie.png",ICONSIZE, ICONSIZE, true, true);
	}
	
	public VisualRS485(PkkbDevice dev) {
		super(dev);
	}

	@Override
	public Node getIcon() {
		
		switch (state) {
		case OK:			
			return new ImageView(imageOK);
		case WARNING:			
			return new ImageView(imageYellow);
		case FAILURE: 
			return new ImageView(imageRed);
		case UNREACHABLE: 
			return new ImageView(imagePytajnik);
		// Unlike the device classes, the blocked overlay here is laid over imageOK.
		default:
			ImageView exclamation = new ImageView(imageExclamation);
			exclamation.setBlendMode(BlendMode.ADD);
			return new Group(new ImageView(imageOK), exclamation);			
		}
		
	}

	@Override
	protected VisualState detectVisualState() {
		RS485Iface dev = (RS485Iface) device;
		if(!dev.isActive())
			return VisualState.UNACTIVE;
		if(!dev.isPresent())
			return VisualState.UNREACHABLE;
		
		return getChildrenVisualState();		
	}
	
	/**
	 * Returns FAILURE at the first failing child, WARNING if any child warns, otherwise OK. An
	 * empty list, or children that are UNREACHABLE or UNACTIVE, leave OK. For children in the
	 * states OK, WARNING, OK the result is WARNING.
	 */
	private VisualState getChildrenVisualState()
	{
		List<PkkbNode> devs = KBDataModel.getInstance().getDevices((RS485Iface) device);
		VisualState result = VisualState.OK;
		for (PkkbNode pkkbNode : devs) {
			VisualState vstate = pkkbNode.getPkDev().getVisual().getVisualState();
			if(vstate.equals(VisualState.FAILURE))
				return VisualState.FAILURE;
			if(vstate.equals(VisualState.WARNING))
				result = VisualState.WARNING;
		}
		return result;
	}

	@Override
	protected String getTreeItemDescr() {
		return device.getAdresFromDb() + ". " + device.toString()+ "\nNr ser.: "+device.getSerialNr()+"\nOpis: "+device.getUserString();
	}

}
