/*
 * Checks GridPanel's rules through its methods and, for mouse, key and paint behaviour, through
 * the events and images GridTestSupport produces on the AWT event thread. Cells and points are
 * (column, row) counted from 1, with 0 for a header or for no column. Drawing checks paint the
 * panel into an image and look for black pixels inside a cell or header rectangle.
 */
package Argent.Grid;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

import com.sun.jpropub.vj.vjcomp.VJComponent;

/** The rules the grid's jobs rest on: layout, attributes, selection, scrolling, drawing and error paths. */
public class GridRulesTest extends GridTestSupport {

	/**
	 * The widths are 100, 100, 40, 100 and 100, counted from left, one pixel past the row header.
	 * left+100 is still column 1 and left+101 is column 2. left+240 is still column 3, since 100 +
	 * 40 + 100 = 240. left+441 lies past column 5 and maps to 0.
	 */
	@Test
	public void mapsPositionsAndSumsWidths() throws Exception {
		GridPanel grid = onEdt(() -> new GridPanel(3, 5, -1, 50, -1, new int[] { 100, 100, 40, 100, 100 }, null, null,
			GridPanel.SCROLLBARS_AS_NEEDED, GridPanel.SCROLLBARS_AS_NEEDED, GridPanel.CELL_SELECTION));
		show(grid, 600, 300);
		int left = grid.getRowHeaderWidth() + 1;
		assertEquals(0, grid.xToCol(10));
		assertEquals(1, grid.xToCol(left + 100));
		assertEquals(2, grid.xToCol(left + 101));
		assertEquals(3, grid.xToCol(left + 240));
		assertEquals(4, grid.xToCol(left + 241));
		assertEquals(0, grid.xToCol(left + 441));
		// 240 is 40 + 100 + 100, three widths starting at column 2, which fits a first column and
		// a count. Three columns from column 4 would pass column 5, and the call gives 0.
		assertEquals(240, grid.getColWidths(2, 3));
		assertEquals(0, grid.getColWidths(4, 3));
	}

	@Test
	public void combinesAttributesCellOverRowOverColumnOverGrid() {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		GridAttributes grid = new GridAttributes(null, font, Color.black, Color.white, GridPanel.JUST_LEFT, GridPanel.TEXT);
		GridAttributes col = new GridAttributes(null, null, Color.red, Color.yellow, GridPanel.JUST_RIGHT, GridPanel.EDIT_TEXT);
		GridAttributes row = new GridAttributes(null, null, Color.blue, null, 0, 0);
		GridAttributes cell = new GridAttributes(null, null, Color.green, null, 0);

		// With no layers, the grid's own object comes back.
		assertSame(grid, grid.getCompositeAttributes(null, null, null));
		GridAttributes a = grid.getCompositeAttributes(col, row, cell);
		assertEquals(Color.green, a.getTextColor());
		assertEquals(Color.yellow, a.getBackColor());
		assertEquals("0 does not override", GridPanel.JUST_RIGHT, a.getJustification());
		assertEquals(GridPanel.EDIT_TEXT, a.getCellType());
		assertSame(font, a.getFont());
		assertEquals(Color.blue, grid.getCompositeAttributes(col, row, null).getTextColor());
	}

	@Test
	public void selectsRowsColumnsAndRangesInColumnOrder() throws Exception {
		GridPanel grid = showGrid(4, 5);
		onEdt(() -> { grid.selectRow(3, false); return null; });
		assertEquals(new Point(1, 3), grid.getFirstSelectedCell());
		assertEquals(new Point(4, 3), grid.getLastSelectedCell());
		assertTrue(grid.isRowSelected(3));
		onEdt(() -> { grid.deselectAll(false); grid.selectCol(2, false); return null; });
		assertEquals(new Point(2, 1), grid.getFirstSelectedCell());
		assertEquals(new Point(2, 5), grid.getLastSelectedCell());
		// Corners given as (3,4) and (4,2) still yield first (3,2) and last (4,4). The bounds are
		// column 3, row 2, two columns wide and three rows high.
		onEdt(() -> { grid.selectRange(new Point(3, 4), new Point(4, 2), false, true); return null; });
		assertEquals(new Point(3, 2), grid.getFirstSelectedCell());
		assertEquals(new Point(4, 4), grid.getLastSelectedCell());
		assertEquals(new Rectangle(3, 2, 2, 3), grid.getSelBounds());
	}

	@Test
	public void shiftClickKeepsItsAnchor() throws Exception {
		GridPanel grid = showGrid(6, 6);
		click(grid, 3, 3);
		click(grid, 1, 1, InputEvent.SHIFT_DOWN_MASK, 1);
		assertEquals(new Rectangle(1, 1, 3, 3), grid.getSelBounds());
		click(grid, 4, 6, InputEvent.SHIFT_DOWN_MASK, 1);
		assertEquals(new Point(3, 3), grid.getFirstSelectedCell());
		assertEquals(new Point(4, 6), grid.getLastSelectedCell());
		assertEquals(8, grid.getSelectedCells().size());
	}

	@Test
	public void readsBackCellsSelectedInAnyRow() throws Exception {
		GridPanel grid = showGrid(3, 5);
		click(grid, 1, 5);
		click(grid, 2, 2, InputEvent.CTRL_DOWN_MASK, 1);
		assertEquals(Arrays.asList(new Point(1, 5), new Point(2, 2)), grid.getSelectedCells());
		click(grid, 1, 1);
		click(grid, 2, 3, InputEvent.CTRL_DOWN_MASK, 1);
		click(grid, 1, 4, InputEvent.CTRL_DOWN_MASK, 1);
		assertEquals(Arrays.asList(new Point(1, 1), new Point(1, 4), new Point(2, 3)), grid.getSelectedCells());
	}

	@Test
	public void dragBackShrinksTheSelectionBounds() throws Exception {
		GridPanel grid = showGrid(5, 5);
		drag(grid, at(grid, 1, 1), at(grid, 4, 4), at(grid, 2, 2));
		assertEquals(new Rectangle(1, 1, 2, 2), grid.getSelBounds());
		assertEquals(4, grid.getSelectedCells().size());
		// Each call replaces the selection: first rows 2 to 3 across all five columns, then column
		// 5 alone.
		onEdt(() -> { grid.selectRows(2, 3, false, true); return null; });
		assertEquals(new Rectangle(1, 2, 5, 2), grid.getSelBounds());
		onEdt(() -> { grid.selectCols(5, 5, false, true); return null; });
		assertEquals(new Rectangle(5, 1, 1, 5), grid.getSelBounds());
	}

	@Test
	public void scrollbarsNeverMeansNoVerticalBar() throws Exception {
		int flags = GridPanel.CELL_SELECTION | GridPanel.ROW_LINES | GridPanel.COL_LINES;
		GridPanel never = onEdt(() -> new GridPanel(10, 5, -1, 50, -1, null, null, null,
			GridPanel.SCROLLBARS_NEVER, GridPanel.SCROLLBARS_AS_NEEDED, flags));
		show(never, 300, 200);
		assertFalse(find(never, Scrollbar.class).stream().anyMatch(s -> s.getOrientation() == Scrollbar.VERTICAL));

		GridPanel grid = showGrid(8, 40);
		onEdt(() -> { grid.setVScrollbarDisplayPolicy(GridPanel.SCROLLBARS_NEVER); return null; });
		assertFalse(find(grid, Scrollbar.class).stream().anyMatch(s -> s.getOrientation() == Scrollbar.VERTICAL));
	}

	@Test
	public void pageKeysWithoutAScrollbarDoNothing() throws Exception {
		GridPanel grid = showGrid(2, 2);
		for (int k : new int[] { KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_END, KeyEvent.VK_HOME })
			key(grid, k, 0);
		assertEquals(new Point(1, 1), grid.getFirstVisibleCell());
	}

	@Test
	public void revealsAWideColumnInPixelMode() throws Exception {
		GridPanel grid = onEdt(() -> new GridPanel(3, 6, -1, 50, -1, new int[] { 300, 300, 300, 300, 300, 300 }, null, null,
			GridPanel.SCROLLBARS_AS_NEEDED, GridPanel.SCROLLBARS_AS_NEEDED, GridPanel.CELL_SELECTION));
		show(grid, 600, 300);
		// Revealing column 4 of six 300-pixel columns in a 600-wide frame makes it the last
		// visible column, with column 3 first.
		onEdt(() -> { grid.setHScrollAmount(10); grid.revealCol(4); return null; });
		assertEquals(4, grid.getLastVisibleCell().x);
		assertEquals(3, grid.getFirstVisibleCell().x);
	}

	/** Whether something dark is drawn inside the rectangle, away from its edges. */
	private static boolean drawn(GridPanel grid, Rectangle r) throws Exception {
		BufferedImage image = painted(grid);
		// Shrinking by 3 keeps lines on the edges from counting. It alters the caller's rectangle,
		// so callers that reuse one pass a copy.
		r.grow(-3, -3);
		return contains(image, r, Color.black);
	}

	@Test
	public void repaintsHeadersOfAScrolledGrid() throws Exception {
		GridPanel grid = showGrid(20, 60);
		onEdt(() -> { grid.revealRow(50); return null; });
		assertTrue(grid.getScrollOffset().y > 0);
		Rectangle header = grid.colHeaderToRect(2);
		header.translate(-grid.getScrollOffset().x, 0);
		assertFalse(drawn(grid, new Rectangle(header)));
		onEdt(() -> { grid.setColHeaderText(2, "Zed", true); return null; });
		assertTrue(drawn(grid, header));

		onEdt(() -> { grid.revealCol(15); return null; });
		assertTrue(grid.getScrollOffset().x > 0);
		// The row one past the first visible row is on screen. Its header moves with the vertical
		// offset only.
		int row = grid.getFirstVisibleCell().y + 1;
		Rectangle rowHeader = grid.rowHeaderToRect(row);
		rowHeader.translate(0, -grid.getScrollOffset().y);
		assertFalse(drawn(grid, new Rectangle(rowHeader)));
		onEdt(() -> { grid.setRowHeaderText(row, "R", true); return null; });
		assertTrue(drawn(grid, rowHeader));
	}

	@Test
	public void clearsTheOldOverflowOfAnEditedCell() throws Exception {
		GridPanel grid = showGrid(5, 2);
		onEdt(() -> {
			grid.setGridAttributes(new GridAttributes(grid, null, null, null, GridPanel.JUST_LEFT | GridPanel.SPAN_COLUMNS, GridPanel.EDIT_TEXT));
			grid.setCellText(2, 1, "a long text that spills over its empty neighbours", false);
			grid.repaintGrid();
			return null;
		});
		assertTrue(drawn(grid, cellOnPanel(grid, 3, 1)));
		click(grid, 2, 1, 0, 2);
		onEdt(() -> { ((TextComponent)grid.getEditor()).setText("x"); return null; });
		key(grid.getEditor(), KeyEvent.VK_ENTER, 0);
		assertFalse(drawn(grid, cellOnPanel(grid, 3, 1)));
		assertFalse(drawn(grid, cellOnPanel(grid, 4, 1)));
	}

	@Test
	public void wrapsTextThatStartsWithASpace() throws Exception {
		GridPanel grid = showGrid(2, 2);
		onEdt(() -> {
			grid.setColAttributes(1, new GridAttributes(grid, null, null, null, GridPanel.JUST_LEFT | GridPanel.WORD_WRAP));
			grid.setCellText(1, 1, " Supercalifragilisticexpialidocious", true);
			return null;
		});
		assertTrue(drawn(grid, cellOnPanel(grid, 1, 1)));
	}

	@Test
	public void ignoresHeaderPositionsNullTablesAndMultipleSelections() throws Exception {
		GridPanel grid = showGrid(3, 3);
		onEdt(() -> {
			grid.setCellText(1, 1, "a", false);
			grid.insertRows(0, 2);
			grid.insertCols(0, 2);
			grid.deleteRows(0, 1);
			grid.deleteCols(0, 1);
			return null;
		});
		assertEquals(3, grid.getNumRows());
		assertEquals(3, grid.getNumCols());
		assertEquals("a", grid.getCellText(1, 1));

		VJComponent.setDesignTime(false);
		VJGridPanel bean = new VJGridPanel();
		bean.VJComponentInit(VJGridPanel.class.getName());
		GridPanel vjGrid = (GridPanel)bean.getUIComponent();
		vjGrid.setNumCols(2, false);
		vjGrid.setNumRows(2, false);
		// A null table leaves the two columns in place. Selected-cell text is written when one
		// cell is selected, but not when two or none are.
		bean.setQueryResultData(null);
		assertEquals(2, vjGrid.getNumCols());
		vjGrid.selectRange(new Point(1, 1), new Point(2, 1), false, false);
		bean.setSelectedCellText("lost");
		assertEquals("", vjGrid.getCellText(1, 1));
		vjGrid.deselectAll(false);
		bean.setSelectedCellText("nowhere");
		assertEquals("", vjGrid.getCellText(1, 1));
		vjGrid.selectCell(2, 2, false);
		bean.setSelectedCellText("one");
		assertEquals("one", vjGrid.getCellText(2, 2));
	}
}
