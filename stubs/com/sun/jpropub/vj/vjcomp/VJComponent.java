// Stand-in for the visual builder's VJComponent: the builder is not available. It holds the
// component's UI, its design-time switch and its list of dynamic ports.
package com.sun.jpropub.vj.vjcomp;

import java.awt.Component;
import java.util.Vector;

public class VJComponent implements sunw.io.Serializable {

	private static boolean designTime = false;

	private Component uiComponent;
	private Vector dynamicPorts = new Vector();

	/** The host switches design time on while the component is being designed. */
	public static void setDesignTime(boolean on) {
		designTime = on;
	}

	public boolean isDesignTime() {
		return designTime;
	}

	/** Called by the host after creating the component; components override it. */
	public void VJComponentInit(String fullClassName) {
	}

	public void VJComponentInit(Component ui, Object ref) {
		uiComponent = ui;
	}

	public Component getUIComponent() {
		return uiComponent;
	}

	public void addDynamicPort(VJPort port) {
		if (port != null)
			dynamicPorts.addElement(port);
	}

	public void removeDynamicPort(VJPort port) {
		dynamicPorts.removeElement(port);
	}
}
