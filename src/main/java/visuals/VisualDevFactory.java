package visuals;

import KBZB38.KBZB38_2;

import KBZB39.KBZB39_2;

import KBZB40.KBZB40_2;

import Stanowisko.PkkbStanowisko;

import elraVel.PkkbDevice;

import lanmeRa.LanmeRa;
import lanmeRa.RS485Iface;

public class VisualDevFactory {

	public static VisualDevice getVisual (PkkbDevice dev) { 
		
		// The first matching check wins. RS485Iface gets VisualRS485, every other LanmeRa subclass
		// gets VisualKBI01, and any unmatched device gets VisualUnknown.
		if (dev instanceof KBZB40_2) {
			return new VisualKBZB40(dev);
		}
		
		if (dev instanceof KBZB39_2) {
			return new VisualKBZB39(dev);
		}
		
		if (dev instanceof KBZB38_2) {
			return new VisualKBZB38(dev);
		}
		
		if (dev instanceof RS485Iface) {
			return new VisualRS485(dev);
		}
		
		if (dev instanceof LanmeRa) {
			return new VisualKBI01(dev);
		}
		
		if (dev instanceof PkkbStanowisko) {
			return new VisualStanowisko(dev);
		}
		
		return new VisualUnknown(dev);
			
	}
	
	
	
}
