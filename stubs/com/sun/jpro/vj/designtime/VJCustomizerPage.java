// Stand-in for the visual builder's VJCustomizerPage: the builder is not available. A page of a
// customizer, laid out on a GridBagLayout; pages override initPage and commitPage.
package com.sun.jpro.vj.designtime;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class VJCustomizerPage extends Panel {

	private Insets insets = new Insets(0, 0, 0, 0);

	public VJCustomizerPage() {
		setLayout(new GridBagLayout());
	}

	/** The insets that makeLayout uses when it is given none. */
	public void setInsets(Insets insets) {
		this.insets = insets;
	}

	public void makeLayout(Component c, int x, int y, int w, int h, double wx, double wy,
						   int fill, int anchor) {
		makeLayout(c, x, y, w, h, wx, wy, fill, anchor, insets);
	}

	public void makeLayout(Component c, int x, int y, int w, int h, double wx, double wy,
						   int fill, int anchor, Insets insets) {
		add(c, new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill, insets, 0, 0));
	}

	/** Fills the page from the bean. */
	public void initPage(Object bean) {
	}

	/** Writes the page back into the bean. */
	public void commitPage() {
	}
}
