// Stand-in for the visual builder's VJColorCanvas: the builder is not available. A small canvas
// filled with its colour.
package com.sun.jpro.vj.designtime;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class VJColorCanvas extends Canvas {

	private Color color = Color.white;

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	public Color getColor() {
		return color;
	}

	public Dimension getPreferredSize() {
		return new Dimension(40, 16);
	}

	public void paint(Graphics g) {
		g.setColor(color);
		g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		g.setColor(Color.black);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
