// Stand-in for the builder's ColorPickerDialog: the builder is not available. A modal dialog with
// red, green and blue fields; getColor gives the picked colour, or null after Cancel.
package sunsoft.jws.visual.designer.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;

public class ColorPickerDialog extends Dialog {

	private TextField red = new TextField(3);
	private TextField green = new TextField(3);
	private TextField blue = new TextField(3);
	private Color color;

	public ColorPickerDialog(Frame parent) {
		super(parent, "Color", true);
		setLayout(new FlowLayout());
		add(new Label("Red")); add(red);
		add(new Label("Green")); add(green);
		add(new Label("Blue")); add(blue);
		Button ok = new Button("OK");
		ok.addActionListener(e -> {
			try {
				color = new Color(Integer.parseInt(red.getText().trim()),
								  Integer.parseInt(green.getText().trim()),
								  Integer.parseInt(blue.getText().trim()));
				dispose();
			} catch (IllegalArgumentException bad) {		// not a number, or out of 0..255
				getToolkit().beep();
			}
		});
		Button cancel = new Button("Cancel");
		cancel.addActionListener(e -> { color = null; dispose(); });
		add(ok);
		add(cancel);
		pack();
	}

	public void setColor(Color c) {
		if (c != null) {
			red.setText(String.valueOf(c.getRed()));
			green.setText(String.valueOf(c.getGreen()));
			blue.setText(String.valueOf(c.getBlue()));
		}
	}

	public Color getColor() {
		return color;
	}
}
