/*
 * Holds the display state of one device. Subclasses derive the state from the device, and callers
 * poll isNeedUpdate to learn when the icon must be redrawn.
 */
package visuals;

import javafx.scene.Node;

import elraVel.PkkbDevice;

public abstract  class VisualDevice {

	public static enum VisualState {
		OK,
		WARNING,
		FAILURE,
		UNREACHABLE,
		UNACTIVE;
	};
	
	boolean forceUpdate = false;
	protected VisualState state;
	protected PkkbDevice device;
	
	public VisualDevice (PkkbDevice dev) {
		device = dev;
		// Stays UNREACHABLE until the first state detection.
		state = VisualState.UNREACHABLE;
	}

	/**
	 * Metoda musi zwracać cokolwiek - a nawet null co sygnalizuje że ten 
	 * węzel zewnątrz nie jest widoczny
	 */
	public abstract Node getIcon();

	/**
	 * Stores the new state as a side effect and clears the forced flag, so a second call returns
	 * false unless the state changed again or setNeedUpdate was called in between.
	 */
	public boolean isNeedUpdate () {
		boolean result = forceUpdate;
		VisualState newstate = detectVisualState();
		if (state.equals(newstate) == false) {
			state = newstate;
			result = true;
		}
		forceUpdate = false;
		return result;
	} 
	
	protected void calculateVisualState() {
		state = detectVisualState();
	}
	
	protected abstract VisualState detectVisualState();
	
	public VisualState getVisualState() {
		return state;
	};
	
	public String toString() {
		return getTreeItemDescr();
	}

	public PkkbDevice getPKDevice() {
		return device;
	}
	
	protected abstract String getTreeItemDescr();
	
	public void setNeedUpdate() {
		forceUpdate = true;
		
	}
	
}
