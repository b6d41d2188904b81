// Stand-in for the builder's Box: the builder is not available. A panel that shows a title over
// its content.
package com.sun.jpro.kfc.beans.shared;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;

public class Box extends Panel {
	public Box(Component content, String title) {
		super(new BorderLayout());
		add(new Label(title), BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}
}
