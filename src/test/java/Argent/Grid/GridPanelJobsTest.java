/*
 * Tests each job of GridPanel as a program would use it, through the GridTestSupport helpers.
 * showGrid(cols, rows) shows a grid, and onEdt runs work on the event thread and returns its
 * result. click, drag and key send simulated input at cells, where row or column 0 is a header.
 * The tests then check the results through getters, through pixels of an image from painted, and
 * through listener events or printed output.
 */
package Argent.Grid;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import browser.Browser;

/** One test for each job of the grid control, run as a program uses it. */
public class GridPanelJobsTest extends GridTestSupport {

	/**
	 * The colour expected in the banner strip near the bottom of the panel, both on screen and
	 * when printed.
	 */
	private static final Color PINK = Color.pink;

	@Test
	public void showsHeadersCellsLinesBannerAndScrollbars() throws Exception {
		GridPanel grid = showGrid(3, 40);
		onEdt(() -> { grid.setColHeaderText(1, "Name", true); grid.setCellText(1, 1, "Ann", true); return null; });
		BufferedImage image = painted(grid);

		Rectangle cell = cellOnPanel(grid, 1, 1);
		assertTrue("cell text", contains(image, cell, Color.black));
		assertTrue("grid line", contains(image, new Rectangle(cell.x + cell.width - 1, cell.y, 1, cell.height), Color.lightGray));
		// Sampled 5 px from the top, inside column 3, which lies in the column header band.
		assertEquals("header", Color.lightGray, color(image, new Point(at(grid, 3, 0).x, 5)));
		// The banner is sampled at the horizontal middle, 5 px above the bottom edge.
		assertEquals("evaluation banner", PINK, color(image, new Point(grid.getWidth() / 2, grid.getHeight() - 5)));
		assertTrue("vertical scrollbar for 40 rows", find(grid, Scrollbar.class).stream()
			.anyMatch(s -> s.getOrientation() == Scrollbar.VERTICAL && s.isVisible()));
	}

	@Test
	public void keepsCellAndHeaderTextAndData() throws Exception {
		GridPanel grid = showGrid(2, 2);
		grid.setCellText(2, 1, "x", true);
		// Data that is not text shows through its string form, so Integer 42 reads back as "42"
		// while getCellData returns the Integer itself.
		grid.setCellData(1, 2, Integer.valueOf(42), true);
		grid.setColHeaderText(2, "B");
		grid.setRowHeaderText(1, "first", true);
		assertEquals("x", grid.getCellText(2, 1));
		assertEquals("42", grid.getCellText(1, 2));
		assertEquals(Integer.valueOf(42), grid.getCellData(1, 2));
		assertEquals("B", grid.getColHeaderText(2));
		assertEquals("first", grid.getRowHeaderText(1));

		GridData data = new GridData(2, 2);
		data.setCellText(1, 1, "other");
		// The grid adopts the given model itself rather than a copy, so assertSame holds.
		grid.setGridData(data);
		assertSame(data, grid.getGridData());
		assertEquals("other", grid.getCellText(1, 1));
	}

	@Test
	public void changesShape() throws Exception {
		GridPanel grid = showGrid(2, 3);
		grid.setCellText(1, 2, "two", false);
		// Only two widths are given for three columns; the third shows 100.
		onEdt(() -> { grid.setNumCols(3, new int[] { 50, 60 }, true); return null; });
		assertEquals(Arrays.asList(50, 60, 100), Arrays.asList(grid.getColWidth(1), grid.getColWidth(2), grid.getColWidth(3)));
		grid.setNumRows(4);
		assertEquals(4, grid.getNumRows());

		// Inserting two rows before row 1 moves "two" from row 2 to row 4.
		grid.insertRows(1, 2);
		assertEquals(6, grid.getNumRows());
		assertEquals("two", grid.getCellText(1, 4));
		// Widths move with their columns, and the new column 1 gets 100.
		grid.insertCols(1, 1);
		assertEquals("two", grid.getCellText(2, 4));
		assertEquals(Arrays.asList(100, 50, 60), Arrays.asList(grid.getColWidth(1), grid.getColWidth(2), grid.getColWidth(3)));
		// Deleting rows 1 to 3 brings "two" back to row 1 and leaves 6 - 3 = 3 rows.
		grid.deleteRows(1, 3);
		grid.deleteCols(1, 1);
		assertEquals("two", grid.getCellText(1, 1));
		assertEquals(3, grid.getNumRows());
		assertEquals(3, grid.getNumCols());
	}

	@Test
	public void selectsByMouseKeysAndCalls() throws Exception {
		GridPanel grid = showGrid(4, 6);
		// A plain click selects one cell. A shift-click at (3,4) extends the selection to columns
		// 2 to 3 and rows 2 to 4, the Rectangle (2,2,2,3). A ctrl-click adds (1,6), giving 6 + 1 =
		// 7 cells.
		click(grid, 2, 2);
		assertEquals(new Point(2, 2), grid.getFirstSelectedCell());
		click(grid, 3, 4, InputEvent.SHIFT_DOWN_MASK, 1);
		assertEquals(new Rectangle(2, 2, 2, 3), grid.getSelBounds());
		click(grid, 1, 6, InputEvent.CTRL_DOWN_MASK, 1);
		assertEquals(7, grid.getSelectedCells().size());

		// A drag replaces the selection with columns 1 to 2 and rows 1 to 3; the cells are listed
		// column by column.
		drag(grid, at(grid, 1, 1), at(grid, 2, 2), at(grid, 2, 3));
		assertEquals(Arrays.asList(new Point(1, 1), new Point(1, 2), new Point(1, 3), new Point(2, 1), new Point(2, 2), new Point(2, 3)),
			grid.getSelectedCells());

		// Down moves (3,3) to (3,4) and Tab moves it to (4,4). Shift-Tab goes back to (3,4), and
		// Left ends at (2,4).
		click(grid, 3, 3);
		key(grid, KeyEvent.VK_DOWN, 0);
		assertEquals(new Point(3, 4), grid.getFirstSelectedCell());
		key(grid, KeyEvent.VK_TAB, 0);
		assertEquals(new Point(4, 4), grid.getFirstSelectedCell());
		key(grid, KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
		key(grid, KeyEvent.VK_LEFT, 0);
		assertEquals(new Point(2, 4), grid.getLastSelectedCell());

		// A click on a row header selects that row, and a click on a column header selects that
		// column.
		click(grid, 0, 5);
		assertEquals(Arrays.asList(5), grid.getSelectedRows());
		click(grid, 2, 0);
		assertEquals(Arrays.asList(2), grid.getSelectedCols());
		// 4 columns times 6 rows gives 24 cells. After deselectAll, getSelectedCells returns null
		// rather than an empty list.
		onEdt(() -> { grid.selectAll(true); return null; });
		assertEquals(24, grid.getSelectedCells().size());
		onEdt(() -> { grid.deselectAll(true); return null; });
		assertNull(grid.getSelectedCells());
	}

	@Test
	public void resizesByDraggingEdgesAndByCalls() throws Exception {
		GridPanel grid = showGrid(3, 3);
		int headerHeight = grid.getColHeaderHeight();
		Rectangle col1 = cellOnPanel(grid, 1, 1);
		// Grabs the right edge of column 1, 2 px inside, at y 5 in the header, and drags it 30 px
		// right: 100 + 30 = 130.
		drag(grid, new Point(col1.x + col1.width - 2, 5), new Point(col1.x + col1.width + 28, 5));
		assertEquals(130, grid.getColWidth(1));

		Rectangle row1 = cellOnPanel(grid, 1, 1);
		// Grabs the bottom edge of row 1 at x 10, in the row header, and drags it 10 px down.
		drag(grid, new Point(10, row1.y + row1.height - 2), new Point(10, row1.y + row1.height + 8));
		assertEquals(row1.height + 10, grid.getRowHeight(1));

		onEdt(() -> {
			grid.setColWidths("40,50");
			grid.setRowHeight(25);
			grid.setColHeaderHeight(30);
			grid.setRowHeaderWidth(70);
			return null;
		});
		// Only two widths are named, yet the third column ends at 50 as well.
		assertEquals("40,50,50", grid.getColWidths());
		assertEquals(25, grid.getRowHeight(3));
		assertEquals(30, grid.getColHeaderHeight());
		assertEquals(70, grid.getRowHeaderWidth());
		// Confirms that the default header height differs from 30, so the 30 read back above
		// reflects a real change.
		assertNotEquals(headerHeight, 30);
	}

	@Test
	public void editsTextCellsInPlace() throws Exception {
		List<String> rejected = new ArrayList<String>();
		// validate rejects "bad" and records each rejected text, so the test can see that Enter
		// calls it.
		GridPanel grid = onEdt(() -> new GridPanel(2, 2) {
			public boolean validate(String text, Point cell) {
				if (text.equals("bad"))
					rejected.add(text);
				return !text.equals("bad");
			}
		});
		show(grid, 400, 300);
		grid.setCellText(1, 1, "old", false);
		// Grid-wide EDIT_TEXT attributes make every cell editable by a double click, the click
		// count of 2.
		grid.setGridAttributes(new GridAttributes(grid, null, null, null, 0, GridPanel.EDIT_TEXT));

		click(grid, 1, 1, 0, 2);
		// The second edit sets text on this same reference, so the test expects the grid to reuse
		// its editor component.
		TextComponent editor = (TextComponent)grid.getEditor();
		assertEquals("old", editor.getText());
		onEdt(() -> { editor.setText("new"); return null; });
		// Enter commits, which validates, stores the text and closes the editor.
		key(grid.getEditor(), KeyEvent.VK_ENTER, 0);
		assertNull(grid.getEditor());
		assertEquals("new", grid.getCellText(1, 1));

		click(grid, 1, 1, 0, 2);
		onEdt(() -> { editor.setText("bad"); return null; });
		key(grid.getEditor(), KeyEvent.VK_ENTER, 0);
		assertEquals(Arrays.asList("bad"), rejected);
		assertNotNull("a rejected edit stays open", grid.getEditor());
		// Escape closes a rejected edit without storing it, so the cell keeps "new".
		key(grid.getEditor(), KeyEvent.VK_ESCAPE, 0);
		assertNull(grid.getEditor());
		assertEquals("new", grid.getCellText(1, 1));
	}

	@Test
	public void sortsByHeaderClicksAndCalls() throws Exception {
		GridPanel grid = showGrid(2, 3);
		String[] names = { "b", "c", "a" };
		for (int r = 1; r <= 3; r++) {
			grid.setCellText(1, r, names[r - 1], false);
			grid.setCellText(2, r, String.valueOf(r), false);
		}
		grid.setSortEnable(true);
		// The first header click sorts column 1 ascending and moves whole rows, so column 2
		// follows as 3,1,2. The second click reverses the order.
		click(grid, 1, 0);
		assertEquals("a,b,c", column(grid, 1));
		assertEquals("3,1,2", column(grid, 2));
		click(grid, 1, 0);
		assertEquals("c,b,a", column(grid, 1));
		assertEquals(1, grid.getSortColumn());

		onEdt(() -> {
			// Row 3 is made 40 high before the sort by column 2; afterwards it still holds "a" and
			// is still 40 high.
			grid.setSortAttributes(true);
			grid.setRowHeight(3, 40, true, false);		// row 3 holds "a"
			grid.setSortColumn(2, true, GridPanel.SORT_ASCENDING);
			return null;
		});
		assertEquals("1,2,3", column(grid, 2));
		assertEquals(40, grid.getRowHeight(3));
		grid.deleteCols(1, 1);
		// Deleting column 1 renumbers the sort column from 2 to 1.
		assertEquals("the sort column moves with its column", 1, grid.getSortColumn());
	}

	static String column(GridPanel grid, int col) {
		StringBuilder sb = new StringBuilder();
		for (int r = 1; r <= grid.getNumRows(); r++)
			sb.append(r > 1 ? "," : "").append(grid.getCellText(col, r));
		return sb.toString();
	}

	@Test
	public void opensUrlAndMailCellsThroughTheAppletContext() throws Exception {
		// The grid sits in an applet with a Browser, so clicks on URL and MAIL cells reach
		// showDocument, which the test reads from standard output.
		GridPanel grid = onEdt(() -> new GridPanel(2, 2));
		Applet applet = new Applet();
		new Browser(applet);
		applet.setLayout(new java.awt.BorderLayout());
		applet.add(grid);
		show(applet, 400, 300);
		grid.setCellText(1, 1, "Argent<www.example.com>", false);
		grid.setCellText(2, 1, "someone@example.com", false);
		grid.setCellText(1, 2, "https://secure.example.com", false);
		grid.setColAttributes(1, new GridAttributes(grid, null, null, null, 0, GridPanel.URL));
		grid.setColAttributes(2, new GridAttributes(grid, null, null, null, 0, GridPanel.MAIL));

		String shown = printed(() -> { click(grid, 1, 1); click(grid, 2, 1); click(grid, 1, 2); });
		assertEquals("showDocument http://www.example.com _blank\nshowDocument mailto:someone@example.com\n"
			+ "showDocument https://secure.example.com _blank\n", shown);
	}

	interface Action { void run() throws Exception; }

	/**
	 * Captures everything printed while action runs. System.out is restored in finally even if the
	 * action throws, and carriage returns are dropped so line endings compare the same.
	 */
	static String printed(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString().replace("\r", "");
	}

	@Test
	public void drawsWithItsAttributes() throws Exception {
		GridPanel grid = showGrid(3, 3);
		onEdt(() -> {
			// Column 2 is yellow and row 2 is cyan. Cell (2,2) shows cyan, so the row attributes
			// win.
			grid.setColAttributes(2, new GridAttributes(grid, null, null, Color.yellow, 0));
			grid.setRowAttributes(2, new GridAttributes(grid, null, null, Color.cyan, 0));
			grid.setLineColor(Color.red);
			grid.setHighlightColor(Color.green);
			grid.selectCell(3, 3, true);
			grid.setHeaderBackground(Color.orange);
			grid.setRowNumbers(true);
			return null;
		});
		BufferedImage image = painted(grid);
		Rectangle c21 = cellOnPanel(grid, 2, 1);
		assertEquals(Color.yellow, color(image, new Point(c21.x + 3, c21.y + 3)));
		Rectangle c22 = cellOnPanel(grid, 2, 2);
		assertEquals("row before column", Color.cyan, color(image, new Point(c22.x + 3, c22.y + 3)));
		// The right-most pixel of cell (2,1) is the grid line, now red.
		assertEquals(Color.red, color(image, new Point(c21.x + c21.width - 1, c21.y + 3)));
		Rectangle c33 = cellOnPanel(grid, 3, 3);
		// Cell (3,3) is selected, so it is filled with the highlight colour.
		assertEquals(Color.green, color(image, new Point(c33.x + 3, c33.y + 3)));
		assertTrue(contains(image, new Rectangle(2, c22.y, grid.getRowHeaderWidth() - 4, c22.height), Color.orange));
		// setRowNumbers fills the row headers with their numbers.
		assertEquals("2", grid.getRowHeaderText(2));

		// Demo text fills each cell with "Col: c, Row: r" and each column header with "Col: c".
		onEdt(() -> { grid.setDemoText(true); return null; });
		assertEquals("Col: 1, Row: 1", grid.getCellText(1, 1));
		assertEquals("Col: 3", grid.getColHeaderText(3));
	}

	@Test
	public void scrollsByBarsKeysAndReveal() throws Exception {
		GridPanel grid = showGrid(12, 60);
		Scrollbar vbar = find(grid, Scrollbar.class).stream().filter(s -> s.getOrientation() == Scrollbar.VERTICAL).findFirst().get();
		// With 60 rows, Page Down moves off row 1, End brings row 60 into view and Home returns to
		// row 1.
		key(grid, KeyEvent.VK_PAGE_DOWN, 0);
		assertTrue(grid.getFirstVisibleCell().y > 1);
		key(grid, KeyEvent.VK_END, 0);
		assertEquals(60, grid.getLastVisibleCell().y);
		key(grid, KeyEvent.VK_HOME, 0);
		assertEquals(1, grid.getFirstVisibleCell().y);

		onEdt(() -> {
			// setValue alone sends no event, so the event is delivered by hand. A bar value of 20
			// shows row 21 first, so the value counts rows from 0.
			vbar.setValue(20);
			grid.adjustmentValueChanged(new java.awt.event.AdjustmentEvent(vbar, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, java.awt.event.AdjustmentEvent.TRACK, 20));
			return null;
		});
		assertEquals(21, grid.getFirstVisibleCell().y);

		// The last reveal wins: column 11 and row 40 must both be in view.
		onEdt(() -> { grid.revealRow(2); grid.revealCell(11, 40); return null; });
		Point last = grid.getLastVisibleCell();
		Point first = grid.getFirstVisibleCell();
		assertTrue(first.y <= 40 && 40 <= last.y);
		assertTrue(first.x <= 11 && 11 <= last.x);

		// SCROLLBARS_NEVER removes the vertical bar from the grid's children, not just hides it.
		onEdt(() -> { grid.setVScrollbarDisplayPolicy(GridPanel.SCROLLBARS_NEVER); return null; });
		assertFalse(find(grid, Scrollbar.class).stream().anyMatch(s -> s.getOrientation() == Scrollbar.VERTICAL));
	}

	@Test
	public void tellsListenersWhatTheUserDoes() throws Exception {
		GridPanel grid = showGrid(3, 3);
		List<String> events = new ArrayList<String>();
		// Records events in the order they are fired.
		grid.addGridListener(new GridAdapter() {
			public void gridCellsClicked(GridEvent e)  { events.add("clicked " + e.getCol() + "," + e.getRow()); }
			public void gridDoubleClicked(GridEvent e) { events.add("double"); }
			public void gridCellsReleased(GridEvent e) { events.add("released " + e.getCol() + "," + e.getRow()); }
			public void gridStartEdit(GridEvent e)     { events.add("start"); }
			public void gridCommitEdit(GridEvent e)    { events.add("commit"); }
			public void gridCancelEdit(GridEvent e)    { events.add("cancel"); }
			public void gridResizeRow(GridEvent e)     { events.add("row " + e.getRow()); }
			public void gridResizeCol(GridEvent e)     { events.add("col " + e.getCol()); }
			public void gridSortColumn(GridEvent e)    { events.add("sort " + e.getCol()); }
			public void gridSelChanged(GridEvent e)    { events.add("sel"); }
		});
		grid.setGridAttributes(new GridAttributes(grid, null, null, null, 0, GridPanel.EDIT_TEXT));
		click(grid, 2, 3);
		click(grid, 2, 3, 0, 2);
		key(grid.getEditor(), KeyEvent.VK_ENTER, 0);
		click(grid, 2, 3, 0, 2);
		key(grid.getEditor(), KeyEvent.VK_ESCAPE, 0);
		Rectangle c11 = cellOnPanel(grid, 1, 1);
		drag(grid, new Point(c11.x + c11.width - 2, 5), new Point(c11.x + c11.width + 20, 5));
		drag(grid, new Point(10, c11.y + c11.height - 2), new Point(10, c11.y + c11.height + 5));
		grid.setSortEnable(true);
		click(grid, 3, 0);
		// A single click gives sel, clicked and released. A double click gives sel, double, start
		// and released, with no clicked, and Enter or Escape then adds commit or cancel. Edge
		// drags fire only the resize events. A header click with sorting on gives clicked, sort,
		// sel and released.
		assertEquals(Arrays.asList("sel", "clicked 2,3", "released 2,3",
			"sel", "double", "start", "released 2,3", "commit",
			"sel", "double", "start", "released 2,3", "cancel",
			"col 1", "row 1", "clicked 3,0", "sort 3", "sel", "released 3,0"), events);
	}

	@Test
	public void printsTheGrid() throws Exception {
		GridPanel grid = showGrid(2, 2);
		grid.setCellText(1, 1, "printed", true);
		// print draws into any Graphics; here the page is an image the size of the panel, and it
		// gets the cell text and the banner.
		BufferedImage image = onEdt(() -> {
			BufferedImage page = new BufferedImage(grid.getWidth(), grid.getHeight(), BufferedImage.TYPE_INT_RGB);
			grid.print(page.getGraphics());
			return page;
		});
		assertTrue(contains(image, cellOnPanel(grid, 1, 1), Color.black));
		assertEquals(PINK, color(image, new Point(grid.getWidth() / 2, grid.getHeight() - 5)));
	}

	@Test
	public void savesAndRestoresBySerialization() throws Exception {
		// The grid is set up without being shown, then copied. The restored copy must keep text,
		// header, width, selection and attributes, and, once shown, must paint and fire events to
		// listeners added after the restore.
		GridPanel grid = onEdt(() -> new GridPanel(3, 2));
		grid.setCellText(2, 3, "kept", false);
		grid.setColHeaderText(1, "A", false);
		grid.setColWidth(2, 70, true, false);
		grid.setColHeaderAttributes(new GridAttributes(grid, new java.awt.Font("Dialog", java.awt.Font.BOLD, 14), Color.blue, Color.white, 1));
		grid.setColAttributes(1, new GridAttributes(grid, null, null, Color.yellow, 0));
		grid.selectCell(1, 1, false);

		GridPanel restored = copy(grid);
		assertEquals("kept", restored.getCellText(2, 3));
		assertEquals("A", restored.getColHeaderText(1));
		assertEquals(70, restored.getColWidth(2));
		assertTrue(restored.isCellSelected(1, 1));
		show(restored, 400, 300);
		BufferedImage image = painted(restored);
		Rectangle c12 = cellOnPanel(restored, 1, 2);
		assertEquals(Color.yellow, color(image, new Point(c12.x + 3, c12.y + c12.height / 2)));
		// The column header is drawn in blue, its text colour, inside the header band over column
		// 1.
		assertTrue(contains(image, new Rectangle(c12.x, 1, c12.width, restored.getColHeaderHeight() - 2), Color.blue));
		List<String> events = new ArrayList<String>();
		restored.addGridListener(new GridAdapter() {
			public void gridCellsClicked(GridEvent e) { events.add("clicked"); }
		});
		click(restored, 2, 2);
		assertEquals(Arrays.asList("clicked"), events);
	}
}
