package Argent.Grid;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.BitSet;

/**
 * Creates a grid panel.
 * <p><code>GridPanel</code> is a component that displays and
 * allows you to manipulate row-columned data.  The interaction model is
 * much like a spreadsheet&#46;</p>
 * <p>Grid cells may be sorted.  Cells may be selected in rows, columns or areas.
 * Cells may be edited directly.</p>
 */
public class GridPanel extends Panel implements AdjustmentListener,
													 KeyListener, MouseListener, MouseMotionListener, Serializable 
{
	
	/*------------------------------------------------------------*/
	/*			private member variables						  */
	/*------------------------------------------------------------*/

	
	private static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	
	/**
	 * Extent of the grid.
	 */
	private Dimension fGridExtent;

	/**
	 * Scroll offset.
	 */
	private Point fScrollOffset;
	
	/**
	 * Bounds of visible grid area.
	 */
	private Rectangle fGridRect;

	/**
	 * Number of grid rows.
	 */
	private int fNumRows;

	/**
	 * Number of grid columns.
	 */
	private int fNumCols;

	/**
	 * Starting row height.
	 */
	private int fStartRowHeight;

	/**
	 * Width of row headers.
	 */
	private int fRowHeaderWidth;

	/**
	 * Height of column headers.
	 */
	private int fColHeaderHeight;

	/**
	 * Flags.
	 */
	private int fFlags;

	/**
	 * Vertical scrollbar.
	 */
	private Scrollbar fVScrollbar;

	/**
	 * Horizontal scrollbar.
	 */
	private Scrollbar fHScrollbar;

	/**
	 * Sort column.
	 */
	private transient int fSortColumn;

	/**
	 * Sort order.
	 */
	private transient int fSortOrder = 1;

	/**
	 * Last clicked cell.
	 */
	private transient Point fLastClickedCell;

	/**
	 * Old point.
	 */
	private transient Point fOldPoint;

	/**
	 * Edit cell.
	 */
	private transient Point fEditCell;

	/**
	 * Anchor cell.
	 */
	private transient Point fAnchorCell;

	/**
	 * Next cell.
	 */
	private transient Point fNextCell;

	/**
	 * Resizing column.
	 */
	private transient int fResizingColumn;

	/**
	 * Resizing row.
	 */
	private transient int fResizingRow;

	/**
	 * Resizing header.
	 */
	private transient int fResizingHeader;

	/**
	 * Editor.
	 */
	private transient Component fEditor;

	/**
	 * Offset from cell boundary.
	 */
	private transient int fOffset;

	
	/**
	 * Handle mouse down.  Return <code>true</code> if we are beginning a select or
	 * resize.
	 * @param e the MouseEvent
	 */
	private boolean doMouseDown (MouseEvent e)
	{
		// Clicks more than 3 pixels past the far edge of the last row or column are ignored, so
		// nothing below or right of the grid starts a select or resize. The 3 matches the grab
		// margin used for header edges.
		int mx = getRowHeaderWidth() + (fGridExtent.width - fScrollOffset.x) + 3;
		int my = getColHeaderHeight() + (fGridExtent.height - fScrollOffset.y) + 3;
		if (e.getX() > mx || e.getY() > my)
			return false;

		// The header strips are widened to the full panel size so an edge can be grabbed anywhere
		// along them, including past the last column or row.
		Rectangle h = getColHeaderRect();
		h.width = getSize().width;
		if (getResizeRowHeaders())
		{
			// When row headers can be resized, the column-header strip reaches 3 pixels left so
			// the corner where both headers meet still hits it.
			h.x -= 3;
			h.width += 3;
		}
		Rectangle v = getRowHeaderRect();
		v.height = getSize().height;
		if (getResizeColHeaders())
		{
			v.y -= 3;
			v.height += 3;
		}
		// A click that starts a resize first ends any edit in progress, so the editor text is
		// validated before the layout moves under it.
		if (h.contains (e.getX(), e.getY()))
		{
			if (fEditCell != null)
				endEdit (validate (((TextComponent) fEditor).getText(), fEditCell));
			// Only the bottom 3 pixels of the column-header strip grab its height. For example,
			// with h.y = 0 and h.height = 20, y from 17 to 20 starts the resize.
			if (getResizeColHeaders() && (e.getY() >= (h.y + h.height - 3)) &&
				(e.getY() <= h.y + h.height))
			{
				fResizingHeader = 2;				// column header

				// Calculate the offset from the bottom.

				fOffset = (h.y + h.height) - e.getY();
				drawRowResizer (e.getX(), e.getY());
				fOldPoint.x = e.getX();
				fOldPoint.y = e.getY();
				return true;
			}

			// Look for column resizing.

			int col = getColEdge (e.getX(), e.getY());
			// A column edge is only draggable when flag 0x10 is set. A result of 0 from getColEdge
			// means the row-header edge, not a column.
			if (col > 0 && (fFlags & 0x10) != 0)
			{
				fResizingColumn = col;

				Rectangle bnds = getColHeaderRect (col);
				int scroll = 0;
				if (fHScrollbar != null)
				{
					// Header bounds are in unscrolled grid space. Shifting them by the negated
					// scroll offset puts them in panel pixels, the same space as the event.
					scroll = -fScrollOffset.x;
					if (scroll != 0)
						bnds.translate (scroll, 0);
				}
				// For example, an edge at 150 grabbed at x = 148 gives fOffset = 2.
				fOffset = bnds.x + bnds.width - e.getX();
				
				drawColResizer (e.getX(), e.getY());
				fOldPoint.x = e.getX();
				fOldPoint.y = e.getY();
				return true;
			}
			if (getResizeRowHeaders() && col == 0)
			{
				fResizingHeader = 1;				// row header

				// Calculate the offset from the edge.

				fOffset = (v.x + v.width) - e.getX();
				drawColResizer (e.getX(), e.getY());
				fOldPoint.x = e.getX();
				fOldPoint.y = e.getY();
				return true;
			}
		}
		else if (v.contains (e.getX(), e.getY()))
		{
			if (fEditCell != null)
				endEdit (validate (((TextComponent) fEditor).getText(), fEditCell));
			if (getResizeRowHeaders() && (e.getX() >= (v.x + v.width - 3)) &&
				(e.getX() <= v.x + v.width))
			{
				fResizingHeader = 1;				// row header

				// Calculate the offset from the edge.

				fOffset = (v.x + v.width) - e.getX();
				drawColResizer (e.getX(), e.getY());
				fOldPoint.x = e.getX();
				fOldPoint.y = e.getY();
				return true;
			}

			int row = getRowEdge (e.getX(), e.getY());
			// A row edge is only draggable when flag 0x20 is set. A row of 0 is handled below as
			// the column-header edge.
			if (row > 0 && (fFlags & 0x20) != 0)
			{
				fResizingRow = row;

				// Calculate the offset from the bottom.

				Rectangle bnds = getRowHeaderRect (row);
				int scroll = 0;
				if (fVScrollbar != null)
					scroll = -fScrollOffset.y;
				if (scroll != 0)
					bnds.translate (0, scroll);
				fOffset = bnds.y + bnds.height - e.getY();
				drawRowResizer (e.getX(), e.getY());
				fOldPoint.x = e.getX();
				fOldPoint.y = e.getY();
				return true;
			}
			if (getResizeColHeaders() && row == 0)
			{
				fResizingHeader = 2;				// column header

				// Calculate the offset from the bottom.

				fOffset = (h.y + h.height) - e.getY();
				drawRowResizer (e.getX(), e.getY());
				fOldPoint.x = e.getX();
				fOldPoint.y = e.getY();
				return true;
			}
		}
		// Anything outside the visible cell area, given which headers exist, is not a selection
		// click.
		if (!getVisRect (fColHeaderHeight != 0, fRowHeaderWidth != 0).contains (
			e.getX(), e.getY()))
			return false;
		return handleMouseDown (e);
	}

	/**
	 * Handle mouse drag.  Return <code>true</code> if we continue with the
	 * select or resize.
	 * @param e the MouseEvent
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	private boolean doMouseDrag (MouseEvent e, int x, int y)
	{
		// While a cell is being edited, drags are accepted but change nothing, so the selection
		// cannot move under the editor.
		if (fEditCell != null)
			return true;
		
		if (fResizingColumn != 0)
		{
			Rectangle bnds = getColHeaderRect (fResizingColumn);	// calculate physical edges
			int scroll = 0;
			if (fHScrollbar != null)
			{
				scroll = -fScrollOffset.x;
				if (scroll != 0)
					bnds.translate (scroll, 0);
			}
			// The resizer line is kept inside the panel, 2 pixels from the right edge. For
			// example, with width 500 it stops at 498.
			int newW = Math.min (Math.max (x, bnds.x - fOffset), getSize().width - 2);
			if (newW != fOldPoint.x)
			{
				drawColResizer (fOldPoint.x, fOldPoint.y);	// erase old resizer
				drawColResizer (newW, y);					// draw new one
				fOldPoint.x = newW;
				fOldPoint.y = y;
			}
			return true;
		}

		if (fResizingRow != 0)
		{
			Rectangle bnds = getRowHeaderRect (fResizingRow);	// calculate physical edges
			int scroll = 0;
			if (fVScrollbar != null)
				scroll = -fScrollOffset.y;
			if (scroll != 0)
				bnds.translate (0, scroll);
			int newH = Math.min (Math.max (y, bnds.y - fOffset), getSize().height - 2);
			if (newH != fOldPoint.y)
			{
				drawRowResizer (fOldPoint.x, fOldPoint.y);	// erase old resizer
				drawRowResizer (x, newH);					// draw new one
				fOldPoint.x = x;
				fOldPoint.y = newH;
			}
			return true;
		}

		if (fResizingHeader != 0)
		{
			if (fResizingHeader == 2)
			{
				// For header resizes fOffset is passed as the lower bound directly, without adding
				// any edge position.
				int newH = Math.min (Math.max (y, fOffset), getSize().height - 2);
				if (newH != fOldPoint.y)
				{
					drawRowResizer (fOldPoint.x, fOldPoint.y);	// erase old resizer
					drawRowResizer (x, newH);					// draw new one
					fOldPoint.x = x;
					fOldPoint.y = newH;
				}
			}
			else if (fResizingHeader == 1)
			{
				int newW = Math.min (Math.max (x, fOffset), getSize().width - 2);
				if (newW != fOldPoint.x)
				{
					drawColResizer (fOldPoint.x, fOldPoint.y);	// erase old resizer
					drawColResizer (newW, y);					// draw new one
					fOldPoint.x = newW;
					fOldPoint.y = y;
				}
			}
			return true;
		}

		// Flag 0x200000 turns drag-selection on. Without it, a drag after the mouse press selects
		// nothing more.
		if ((fFlags & 0x200000) == 0)
			return true;
		if (!getVisRect (fColHeaderHeight != 0, fRowHeaderWidth != 0).contains (x, y))
			return true;
		if (fAnchorCell == null)
			return true;
		if (fEditCell != null && fAnchorCell.x == fEditCell.x && fAnchorCell.y == fEditCell.y)
			return true;
		// An anchor on any cell or header other than the one being edited ends the edit. If the
		// edit is rejected, the drag is cancelled.
		if ((fAnchorCell.x != 0 || fAnchorCell.y != 0) && fEditCell != null &&
			(fAnchorCell.x != fEditCell.x || fAnchorCell.y != fEditCell.y))
		{
			if (!endEdit (true))
				return false;
			return true;
		}
		// An anchor with both coordinates non-zero means a cell drag. Leaving the cell area (row
		// or column 0) cancels it.
		if (fAnchorCell.x != 0 && fAnchorCell.y != 0)
		{
			Point pt = xyToCell (x, y);
			if (pt.x == 0 || pt.y == 0)
				return false;
			// Flag 8 allows selecting several items. The range is put in order so the top-left
			// corner is passed first, whichever way the drag goes.
			if ((fFlags & 8) != 0)
			{
				// selectRange only runs when the pointer enters a new cell, not on every pixel of
				// motion.
				if (fNextCell == null || !fNextCell.equals (pt))
				{
					fNextCell = pt;
					selectRange (new Point (
							(fAnchorCell.x > fNextCell.x) ? fNextCell.x : fAnchorCell.x,
							(fAnchorCell.y > fNextCell.y) ? fNextCell.y : fAnchorCell.y),
						new Point (
							(fAnchorCell.x > fNextCell.x) ? fAnchorCell.x : fNextCell.x,
							(fAnchorCell.y > fNextCell.y) ? fAnchorCell.y : fNextCell.y),
						e.isControlDown(),
						true);
				}
			}
			else
			{
				// In single-select mode, the one selected cell follows the pointer.
				if (!fAnchorCell.equals (pt))
				{
					deselectCell (fAnchorCell.x, fAnchorCell.y, true);
					selectCell (pt.x, pt.y, true);
					fAnchorCell = pt;
				}
			}
			return true;
		}
		// An anchor in column 0 means whole rows are being dragged.
		if (fAnchorCell.y != 0 && fAnchorCell.x == 0)
		{
			Point pt = new Point (0, yToRow (y));
			if (pt.y == 0)
				return false;
			if ((fFlags & 8) != 0)
			{
				if (fNextCell == null || fNextCell.y != pt.y)
				{
					fNextCell = pt;
					Point pt1 = new Point (1, (fAnchorCell.y > fNextCell.y) ? fNextCell.y : fAnchorCell.y);
					Point pt2 = new Point (fNumCols, (fAnchorCell.y > fNextCell.y) ? fAnchorCell.y : fNextCell.y);
					selectRows (pt1.y, pt2.y, e.isControlDown(), true);
				}
			}
			else
			{
				if (fAnchorCell.y != pt.y)
				{
					deselectRow (fAnchorCell.y, true);
					selectRow (pt.y, true);
					fAnchorCell = pt;
				}
			}
			return true;
		}
		// An anchor in row 0 means whole columns are being dragged.
		if (fAnchorCell.x != 0 && fAnchorCell.y == 0)
		{
			Point pt = new Point (xToCol (x), 0);
			if (pt.x == 0)
				return false;
			if ((fFlags & 8) != 0)
			{
				if (fNextCell == null || fNextCell.x != pt.x)
				{
					fNextCell = pt;
					Point pt1 = new Point ((fAnchorCell.x > fNextCell.x) ? fNextCell.x : fAnchorCell.x, 1);
					Point pt2 = new Point ((fAnchorCell.x > fNextCell.x) ? fAnchorCell.x : fNextCell.x, fNumRows);
					selectCols (pt1.x, pt2.x, e.isControlDown(), true);
				}
			}
			else
			{
				if (fAnchorCell.x != pt.x)
				{
					deselectCol (fAnchorCell.x, true);
					selectCol (pt.x, true);
					fAnchorCell = pt;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Handle mouse release.  Return <code>true</code> if a resize was performed.
	 * @param e the MouseEvent
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	private boolean doMouseRelease (MouseEvent e, int x, int y)
	{
		if (fResizingColumn != 0)
		{
			getFrame().setCursor (defaultCursor);	// restore normal cursor
			Rectangle bnds = getColHeaderRect (fResizingColumn);
			int scroll = 0;
			if (fHScrollbar != null)
			{
				scroll = -fScrollOffset.x;
				if (scroll != 0)
					bnds.translate (scroll, 0);
			}
			drawColResizer (fOldPoint.x, fOldPoint.y);		// erase old resizer
			// Columns never become narrower than 20 pixels.
			int w = Math.max (x + fOffset - bnds.x, 20);	// calculate width
			int sstart = getFirstSelectedCol();
			int send = getLastSelectedCol();
			// Resizing a column inside the selected span sets the same width on every selected
			// column in it. The scrollbars are recalculated and the grid repainted once, after the
			// loop, not for each column.
			if (sstart != 0 && fResizingColumn >= sstart && fResizingColumn <= send)
			{
				int c;
				for (c = sstart; c <= send; c++)			// adjust selected columns
				{
					if (isColSelected (c))
					{
						setColWidth (c, w, false, false);
						processGridEvent (new GridEvent (
							this, 1008, e.getModifiers(), c, 0));
					}
				}
				redoScrollbars (getSize().width, getSize().height);	// reset scrollbars
				adjustScrollBars (fGridRect.width, fGridRect.height);
				repaint();
			}
			else
			{
				setColWidth (fResizingColumn, w, true, true);		// adjust one
				processGridEvent (new GridEvent (
					this, 1008, e.getModifiers(), fResizingColumn, 0));
			}
			fResizingColumn = 0;
			fOffset = 0;
			return true;
		}

		if (fResizingRow != 0)
		{
			getFrame().setCursor (defaultCursor);	// restore normal cursor
			Rectangle bnds = getRowHeaderRect (fResizingRow);
			int scroll = 0;
			if (fVScrollbar != null)
				scroll = -fScrollOffset.y;
			if (scroll != 0)
				bnds.translate (0, scroll);
			drawRowResizer (fOldPoint.x, fOldPoint.y);	// erase old resizer
			// Rows never become shorter than fStartRowHeight.
			int h = Math.max (y + fOffset - bnds.y, fStartRowHeight);
			int sstart = getFirstSelectedRow();
			int send = getLastSelectedRow();
			if (sstart != 0 && fResizingRow >= sstart && fResizingRow <= send)
			{
				int r;
				for (r = sstart; r <= send; r++)		// adjust selected rows
				{
					if (isRowSelected (r))
					{
						setRowHeight (r, h, false, false);
						processGridEvent (new GridEvent (
							this, 1007, e.getModifiers(), 0, r));
					}
				}
				redoScrollbars (getSize().width, getSize().height);	// reset scrollbars
				adjustScrollBars (fGridRect.width, fGridRect.height);
				repaint();
			}
			else
			{
				setRowHeight (fResizingRow, h, true, true);		// adjust one
				processGridEvent (new GridEvent (
					this, 1007, e.getModifiers(), 0, fResizingRow));
			}
			fResizingRow = 0;
			fOffset = 0;
			return true;
		}

		if (fResizingHeader != 0)
		{
			getFrame().setCursor (defaultCursor);	// restore normal cursor
			if (fResizingHeader == 1)
			{
				drawColResizer (fOldPoint.x, fOldPoint.y);
				    // Headers never go below 10 pixels.
				    setRowHeaderWidth (Math.max (x + fOffset, 10));
			}
			else if (fResizingHeader == 2)
			{
				drawRowResizer (fOldPoint.x, fOldPoint.y);
				    setColHeaderHeight (Math.max (y + fOffset, 10));
			}
			fResizingHeader = 0;
			fOffset = 0;
			return true;
		}

		boolean moved = false;
		Point pt = new Point (xToCol (e.getX()), yToRow (e.getY()));

		// Handle click on column header for sorting, if current, click
		// cell was the last clicked cell.

		if (pt.x > 0 && pt.y == 0 && getSortEnable (pt.x) &&
			fLastClickedCell.x == pt.x && fLastClickedCell.y == pt.y)
		{
			processGridEvent (new GridEvent (
				this, 1009, e.getModifiers(), pt.x, 0));
			int order = 1;
			if (pt.x == fSortColumn)
				order = fSortOrder * -1;
			setSortColumn (pt.x, true, order);
		}

		// report the released cell

		int mx = getRowHeaderWidth() + fGridExtent.width;
		int my = getColHeaderHeight() + fGridExtent.height;
		// When the release lands beyond the grid, the last cell reached by the drag is reported
		// instead, if there is one.
		if (e.getX() + fScrollOffset.x > mx || e.getY() + fScrollOffset.y > my)
		{
			if (fNextCell != null)
			{
				processGridEvent (new GridEvent (
					this, 1003, e.getModifiers(), fNextCell.x, fNextCell.y));
			}
		}
		else
		{
			processGridEvent (new GridEvent (
				this, 1003, e.getModifiers(), pt.x, pt.y));
		}

		// Clearing the anchor ends the drag, so later motion does not extend the selection.
		if (fAnchorCell != null)
		{
			fAnchorCell = null;
			fNextCell = null;
		}

		return moved;
	}

	/**
	 * Handle mouse down on the grid.  Return a <code>boolean</code> indicating
	 * that the event was handled.
	 * @param e The MouseEvent
	 */
	public boolean handleMouseDown (MouseEvent e)
	{
		BitSet od = null;							// handle select
		Point pt = new Point (xToCol (e.getX()), yToRow (e.getY()));
		// The low 3 bits of fFlags enable cell (1), row (2) and column (4) selection. Nothing is
		// selected in an empty grid.
		if ((fFlags & 7) != 0 && fNumRows > 0 && fNumCols > 0)
		{
			if ((fFlags & 1) != 0 &&
				getVisRect (false, false).contains (e.getX(), e.getY()) &&
				pt.y != 0 && pt.x != 0)
			{
				if (fEditCell != null)
				{
					// Clicking the cell being edited is left to the editor.
					if (pt.x == fEditCell.x && pt.y == fEditCell.y)
						return false;
					if (!endEdit (true))
						return false;
				}
				od = getVisSelection();
				// Without multi-select, or without Ctrl, a click replaces the selection instead of
				// adding to it.
				if ((fFlags & 8) == 0 || !e.isControlDown())
					deselectAll (false, false);			// deselect everything
				// Shift extends from the last clicked cell, which must be a real cell, not a
				// header.
				if ((fFlags & 8) != 0 && e.isShiftDown() &&
					fLastClickedCell.x != 0 && fLastClickedCell.y != 0)
					fAnchorCell = new Point (fLastClickedCell.x, fLastClickedCell.y);
				else
					fAnchorCell = new Point (pt.x, pt.y);
				doSelectCell (pt.x, pt.y, e);			// select cell
			}
			else if ((fFlags & 2) != 0 &&
				(getRowHeaderRect().contains (e.getX(), e.getY()) ||
				getVisRect (false, false).contains (e.getX(), e.getY())) &&
				pt.y != 0)
			{
				if (fEditCell != null)
				{
					if (!endEdit (true))
						return false;
				}
				od = getVisSelection();
				if ((fFlags & 8) == 0 || !e.isControlDown())
					deselectAll (false, false);			// deselect everything
				if ((fFlags & 8) != 0 && e.isShiftDown() &&
					fLastClickedCell.x != 0 && fLastClickedCell.y != 0)
					fAnchorCell = new Point (0, fLastClickedCell.y);
				else
					fAnchorCell = new Point (0, pt.y);
				doSelectRow (pt.y, e);					// select row
			}
			else if (pt.x != 0 && (getColHeaderRect().contains (e.getX(), e.getY()) ||
					(fFlags & 4) != 0 && getVisRect (false, false).contains (e.getX(), e.getY())))
			{
				if (fEditCell != null)
				{
					if (!endEdit (true))
						return false;
				}
				od = getVisSelection();
				// A sortable column header only records the click here. The sort itself happens on
				// release, and no column is selected.
				if (getSortEnable (pt.x))				// perform action only if no sort
				{
					fLastClickedCell.x = pt.x;
					fLastClickedCell.y = 0;
				}
				else if ((fFlags & 4) != 0)
				{
					if ((fFlags & 8) == 0 || !e.isControlDown())// deselect everything
						deselectAll (false, false);
					if ((fFlags & 8) != 0 && e.isShiftDown() &&
						fLastClickedCell.x != 0 && fLastClickedCell.y != 0)
						fAnchorCell = new Point (fLastClickedCell.x, 0);
					else
						fAnchorCell = new Point (pt.x, 0);
					doSelectCol (pt.x, e);				// select column
				}
			}
			else if ((fFlags & 8) != 0 && getSelectAllRect().contains (e.getX(), e.getY()))
			{
				if (fEditCell != null)
				{
					if (!endEdit (true))
						return false;
				}
				od = getVisSelection();
				selectAll (false);
			}
			if (od == null)
				od = getVisSelection();

			BitSet nw = getVisSelection();

			// Invert XOR old with new and figure out what changed.

			BitSet bits = (BitSet) od.clone();
			bits.xor (nw);

			// paint highlights on new selections

			highlightSelection (bits);
		}

		if (pt.x > 0 || pt.y > 0)
			handleCellClick (e, pt.x, pt.y);
		return true;
	}

	/**
	 * This method finds the display text in a cell spec.
	 * @param s The cell specification
	 */
	private String getDisplayText (String s)
	{
		// A cell spec is display text, optionally followed by "<url>".
		int ndx = s.indexOf ('<');
		if (ndx >= 0)										// Is this a URL?
			return s.substring (0, ndx);
		return s;
	}

	/**
	 * This method finds the url text in a cell spec.
	 * @param s The cell specification
	 */
	private String getURLText (String s)
	{
		int ndx1 = s.indexOf ('<');
		int ndx2 = s.indexOf ('>');
		// When the brackets are missing or out of order, the whole spec is returned as the URL
		// text.
		if (ndx1 >= 0 && ndx2 > ndx1)
			return s.substring (ndx1 + 1, ndx2);
		return s;
	}

}   // public class GridPanel
