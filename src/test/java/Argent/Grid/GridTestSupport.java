package Argent.Grid;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;

import sunsoft.jws.visual.designer.awt.ColorPickerDialog;

/**
 * Shows components in frames and hands them real AWT events on the event thread, the way a user
 * at the screen would.
 */
public abstract class GridTestSupport {

	/**
	 * Every frame shown here is disposed after each test so windows do not pile up.
	 */
	protected final List<Frame> frames = new ArrayList<Frame>();

	@After
	public void closeFrames() throws Exception {
		onEdt(() -> { for (Frame f : frames) f.dispose(); return null; });
	}

	/** A grid of cols by rows in a 600 by 400 frame, shown. */
	protected GridPanel showGrid(int cols, int rows) throws Exception {
		// GridPanel takes rows first, the reverse of this method's parameters.
		GridPanel grid = onEdt(() -> new GridPanel(rows, cols));
		show(grid, 600, 400);
		return grid;
	}

	protected Frame show(Component c, int width, int height) throws Exception {
		Frame frame = onEdt(() -> {
			Frame f = new Frame("test");
			f.add(c);
			f.setBounds(0, 0, width, height);
			f.setVisible(true);
			return f;
		});
		frames.add(frame);
		// Waits for layout and painting before the caller measures anything.
		idle();
		return frame;
	}

	protected static void idle() throws Exception {
		// waitForIdle throws on the event thread, so idle must be called from the test thread. The
		// round trip after it runs anything still queued.
		new Robot().waitForIdle();
		onEdt(() -> null);
	}

	/**
	 * Runs the task on the event thread and waits for it. Exceptions, checked or not, are rethrown
	 * here unchanged; an Error from the task arrives wrapped by invokeAndWait. Must not be called
	 * from the event thread, where invokeAndWait throws.
	 */
	protected static <T> T onEdt(Callable<T> task) throws Exception {
		// One-element arrays, because the lambda can only assign through effectively final locals.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked") T t = (T)result[0];
		return t;
	}

	/** The middle of a cell, a column header (row 0) or a row header (col 0), on the panel. */
	protected static Point at(GridPanel grid, int col, int row) {
		Point off = grid.getScrollOffset();
		// A header point is the middle of the header strip. A cell point is the middle of its
		// column and row, less the scroll offset: a column at x 41, 100 wide and unscrolled, gives
		// x 91.
		int x = (col == 0) ? grid.getRowHeaderWidth() / 2
			: grid.cellToRect(new Point(col, 1)).x + grid.getColWidth(col) / 2 - off.x;
		int y = (row == 0) ? grid.getColHeaderHeight() / 2
			: grid.cellToRect(new Point(1, row)).y + grid.getRowHeight(row) / 2 - off.y;
		return new Point(x, y);
	}

	protected static void mouse(Component c, int id, int x, int y, int modifiers, int clicks) throws Exception {
		onEdt(() -> {
			// Dispatched straight to the component, so it needs no focus and no window position.
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false,
				MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Presses and releases the mouse on a cell or header, with the given modifiers and click count. */
	protected static void click(GridPanel grid, int col, int row, int modifiers, int clicks) throws Exception {
		Point p = at(grid, col, row);
		// The press carries the button-down mask and the release does not, as with a real release.
		// A click count of 2 makes a double-click.
		mouse(grid, MouseEvent.MOUSE_PRESSED, p.x, p.y, modifiers | InputEvent.BUTTON1_DOWN_MASK, clicks);
		mouse(grid, MouseEvent.MOUSE_RELEASED, p.x, p.y, modifiers, clicks);
	}

	protected static void click(GridPanel grid, int col, int row) throws Exception {
		click(grid, col, row, 0, 1);
	}

	/** Presses at one point, drags through the others and releases at the last. */
	protected static void drag(Component c, Point... points) throws Exception {
		// Needs at least one point; with only one, it presses and releases in place.
		mouse(c, MouseEvent.MOUSE_PRESSED, points[0].x, points[0].y, InputEvent.BUTTON1_DOWN_MASK, 1);
		for (int i = 1; i < points.length; i++)
			mouse(c, MouseEvent.MOUSE_DRAGGED, points[i].x, points[i].y, InputEvent.BUTTON1_DOWN_MASK, 1);
		Point last = points[points.length - 1];
		mouse(c, MouseEvent.MOUSE_RELEASED, last.x, last.y, 0, 1);
	}

	protected static void key(Component c, int keyCode, int modifiers) throws Exception {
		onEdt(() -> {
			// Only the press is sent; no typed or released event follows.
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	/** What paint draws, on an image of the component's size. */
	protected static BufferedImage painted(Component c) throws Exception {
		return onEdt(() -> {
			// A new TYPE_INT_RGB image starts black, so any area paint leaves untouched reads as
			// dark to contains.
			BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			c.paint(g);
			g.dispose();
			return image;
		});
	}

	protected static Color color(BufferedImage image, Point p) {
		return new Color(image.getRGB(p.x, p.y));
	}

	/** Whether any pixel in the rectangle has the colour. */
	protected static boolean contains(BufferedImage image, Rectangle r, Color c) {
		// Exact RGB match with no tolerance; an empty rectangle finds nothing.
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				if (image.getRGB(x, y) == c.getRGB())
					return true;
		return false;
	}

	/** A cell's rectangle on the panel. */
	protected static Rectangle cellOnPanel(GridPanel grid, int col, int row) {
		Rectangle r = grid.cellToRect(new Point(col, row));
		// cellToRect gives unscrolled grid coordinates.
		r.translate(-grid.getScrollOffset().x, -grid.getScrollOffset().y);
		return r;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T copy(T object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return (T)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	/** The components below c of the type, in the order a user reads them. */
	protected static <T extends Component> List<T> find(Container c, Class<T> type) {
		// Depth first, each container before its children, in getComponents order. Callers index
		// into the result, so adding a component shifts their indexes.
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}

	/** Presses a button. */
	protected static void press(Button button) throws Exception {
		onEdt(() -> { button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())); return null; });
	}

	/** Ticks or clears a checkbox. */
	protected static void tick(Checkbox box, boolean on) throws Exception {
		onEdt(() -> {
			// setState fires no item event, so the event the listeners see is dispatched by hand.
			box.setState(on);
			box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			return null;
		});
	}

	/** Picks an item of a choice or list. */
	protected static void pick(Component c, int index) throws Exception {
		onEdt(() -> {
			// Anything that is not a Choice must be a java.awt.List.
			if (c instanceof Choice)
				((Choice)c).select(index);
			else
				((java.awt.List)c).select(index);
			c.dispatchEvent(new ItemEvent((java.awt.ItemSelectable)c, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(index), ItemEvent.SELECTED));
			return null;
		});
	}

	protected static void type(TextField field, String text) throws Exception {
		onEdt(() -> { field.setText(text); return null; });
	}

	/** Presses a "..." button and picks the colour in the colour dialog it opens. */
	protected static void pickColor(Button dots, Color color) throws Exception {
		// The press does not return until the dialog closes, so it runs on its own thread while
		// this one fills the dialog in.
		Thread user = new Thread(() -> dots.dispatchEvent(new ActionEvent(dots, ActionEvent.ACTION_PERFORMED, "...")));
		user.start();
		ColorPickerDialog dialog = null;
		// Polls for up to 100 × 50 ms = 5 seconds; if no dialog shows, find below fails on null.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof ColorPickerDialog && w.isShowing())
					dialog = (ColorPickerDialog)w;
		}
		// The first three fields are red, green and blue, and the first button confirms.
		List<TextField> fields = find(dialog, TextField.class);
		type(fields.get(0), String.valueOf(color.getRed()));
		type(fields.get(1), String.valueOf(color.getGreen()));
		type(fields.get(2), String.valueOf(color.getBlue()));
		press(find(dialog, Button.class).get(0));
		user.join(5000);
	}
}
