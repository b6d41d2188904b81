// Stand-in for the builder's Util: the builder is not available.
package com.sun.jpro.kfc.beans.shared;

import java.awt.Component;
import java.awt.Frame;

public class Util {
	/** The Frame that holds the component, or null. */
	public static Frame findFrame(Component c) {
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		return (Frame)c;
	}
}
