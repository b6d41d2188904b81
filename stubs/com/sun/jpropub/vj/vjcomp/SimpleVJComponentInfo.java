// Stand-in for the visual builder's SimpleVJComponentInfo: the builder is not available. Component
// infos extend it to describe a component to the host.
package com.sun.jpropub.vj.vjcomp;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class SimpleVJComponentInfo {

	/** Loads an image that lies beside the component info's class, or null when there is none. */
	public Image loadImage(String name) {
		URL url = getClass().getResource(name);
		return (url != null) ? Toolkit.getDefaultToolkit().getImage(url) : null;
	}
}
