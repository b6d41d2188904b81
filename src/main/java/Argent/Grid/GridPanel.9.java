package Argent.Grid;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Vector;

/**
 * A GridPanel is a panel that lays out and draws a grid of cells, with
 * row and column headers, scrollbars and cell selection.
 */
public class GridPanel
            extends Panel
            implements AdjustmentListener, KeyListener, MouseListener,
			MouseMotionListener, Serializable
{

  // # of rows and columns, start row height, and size of headers.
  private int fNumRows;
  private int fNumCols;
  private int fStartRowHeight;
  private int fRowHeaderWidth;
  private int fColHeaderHeight;

 // Column widths & per-column sort flags
  private RunVector fGridWidths;
  private Vector fSortEnable;

 // Row heights & column/row attributes
  private RunVector fGridHeights;
  private Vector fColAttributes;
  private Vector fRowAttributes;

  private int fFlags;
  private int fVScrollbarDisplayPolicy;
  private int fHScrollbarDisplayPolicy;

  private Dimension fGridExtent;
  private Point fScrollOffset;
  private Rectangle fGridRect;

  private Scrollbar fVScrollbar;
  private Scrollbar fHScrollbar;

  private transient boolean fNeedHScrollbar = false;
  private transient boolean fNeedVScrollbar = false;
  private transient int fHScrollbarHeight;
  private transient int fVScrollbarWidth;

  private int fInset;
  private int fEvalHeight;
  private transient int fPlatform;

  // Index of last cell clicked on. 0, 0 if none.
  private transient Point fLastClickedCell;

  private transient Frame fOurFrame;

/**
 * Simple method we calculate the optimal page increment for the horizontal scrollbar.
 */

  private void setHPageIncrement() {
    int w = 0, i = 0;
    // Counts the whole columns that fit in the visible width starting at the current scroll
    // position. Example: widths 100, 100, 100 and 250 pixels free give a block increment of 2.
    for (int col = fHScrollbar.getValue() + 1; col <= fNumCols; ++col) {
      w += fGridWidths.getValue(col - 1);
      if (w > fGridRect.width - fRowHeaderWidth) {
        break;
      }
      ++i;
    }
    // At least 1, so paging still moves when even the first column is wider than the view.
    fHScrollbar.setBlockIncrement(Math.max(i, 1));
    return;
  }

/**
 * Simple method we calculate the optimal page increment for the vertical scrollbar.
 */

  private void setVPageIncrement() {
    int h = 0, i = 0;
    // Counts the whole rows that fit in the visible height below the column header, starting at
    // the current scroll row.
    for (int row = fVScrollbar.getValue() + 1; row <= fNumRows; ++row) {
      h += fGridHeights.getValue(row - 1);
      if (h > fGridRect.height - fColHeaderHeight) {
        break;
      }
      ++i;
    }
    // At least 1, so paging still moves when a single row is taller than the view.
    fVScrollbar.setBlockIncrement(Math.max(i, 1));
    return;
  }

/**
 * This method should be called whenever fGridExtent or the size of your panel changes,
 * to resize/reposition the scrollbars. Returns true, if there is a change with scrollbars.
 */

  private boolean redoScrollbars(int w, int h) {
    boolean reinit = false;

  // Remember the previous state.
    boolean needHScrollbar = fNeedHScrollbar;
    boolean needVScrollbar = fNeedVScrollbar;
    Rectangle oldGridRect = fGridRect;

    // The evaluation strip height is taken off before any fit test, so both the scrollbars and the
    // grid rectangle lie above it.
    h -= fEvalHeight;

    fNeedHScrollbar = false;
    fNeedVScrollbar = false;
    fVScrollbarWidth = 0;
    fHScrollbarHeight = 0;

  // Display policy 0 shows a scrollbar always, 2 never.
    if ((fVScrollbarDisplayPolicy != 2) &&
        ((fGridExtent.height > h - fColHeaderHeight
                               - fHScrollbarHeight - 2) ||
        (fVScrollbarDisplayPolicy == 0))) {

      fNeedVScrollbar = true;
      if (fVScrollbar == null) {
        addVScrollbar();
      }
      fVScrollbarWidth = fVScrollbar.getPreferredSize().width;
    }

    int w2 = getColWidths(1, fNumCols);
    if ((fHScrollbarDisplayPolicy != 2) &&
        ((w2 > w - fRowHeaderWidth - fVScrollbarWidth - 2) ||
        (fHScrollbarDisplayPolicy == 0))) {

      fNeedHScrollbar = true;
      if (fHScrollbar == null) {
        addHScrollbar();
      }
      fHScrollbarHeight = fHScrollbar.getPreferredSize().height;
	  
  // If we need a horizontal scrollbar, we need to check the vertical extent.
      if ((fNeedHScrollbar) && (!fNeedVScrollbar) &&
          ((fGridExtent.height > h - fColHeaderHeight
                                 - fHScrollbarHeight - 2) ||
          (fVScrollbarDisplayPolicy == 0))) {

        fNeedVScrollbar = true;
        if (fVScrollbar == null) {
          addVScrollbar();
        }
        fVScrollbarWidth = fVScrollbar.getPreferredSize().width;
      }
    }

  // Make sure the scrollbars are on the window if they're needed.
    if ((fHScrollbar != null) &&
        (needHScrollbar != fNeedHScrollbar)) {

      if (fNeedHScrollbar) {
        fHScrollbar.setVisible(true);
      } else if (fHScrollbar != null) {
        removeHScrollbar();
        // With the horizontal bar gone there is no way to scroll sideways, so the offset is reset
        // to keep column 1 at the left edge.
        fScrollOffset.x = 0;
      }
      reinit = true;
    }
    if ((fVScrollbar != null) &&
        (needVScrollbar != fNeedVScrollbar)) {

      if (fNeedVScrollbar) {
        fVScrollbar.setVisible(fNeedVScrollbar);
      } else if (fVScrollbar != null) {
        removeVScrollbar();
        // Likewise the vertical offset is reset when the vertical bar is removed, so row 1 is
        // shown at the top.
        fScrollOffset.y = 0;
      }
      reinit = true;
    }

  // Update the bounds of the scrollbars.
    int beyondBorder = (fPlatform == 1) ? 0 : 1;
    if (fHScrollbar != null) {
      fHScrollbar.setBounds(beyondBorder + fInset, 
                            Math.max(0, h - fHScrollbarHeight - fInset - beyondBorder),
                            Math.max(0, w - fVScrollbarWidth - (2 * fInset) + 1 -
                                     (2 * beyondBorder) -
                                     ((fPlatform == 1) &&
                                      (fVScrollbar == null) ? 1 : 0)),
                            fHScrollbarHeight);
    }
    if (fVScrollbar != null) {
      fVScrollbar.setBounds(Math.max(0, w - fVScrollbarWidth - fInset - beyondBorder),
                            beyondBorder + fInset,
                            fVScrollbarWidth,
                            Math.max(0, h - fHScrollbarHeight - (2 * fInset) + 1 -
                                     (2 * beyondBorder) -
                                     ((fPlatform == 1) &&
                                      (fHScrollbar == null) ? 1 : 0)));
    }
    fGridRect = new Rectangle(1 + (fInset), 1 + (fInset),
                              Math.max(0, w - fVScrollbarWidth + // -2 for borders
                                       ((fPlatform == 1) && (fVScrollbar != null) ? 1 : 0)) - 2 -
                                       (2 * fInset),
                              Math.max(0, h - fHScrollbarHeight + // -2 for borders
                                       ((fPlatform == 1) && (fHScrollbar != null) ? 1 : 0)) - 2 -
                                       (2 * fInset));

  // Make sure that our Scroll Offset takes the changes into account.
    if (!fGridRect.equals(oldGridRect)) {
      adjustScrollBars(fGridRect.width, fGridRect.height);
    }

    return reinit;
  }

/**
 * Internal method to get the the attributes of this column, or null, 
 * if they do not exist.
 */
 
  private final GridAttributes getColAttributes(int col) {
    // Columns are 1-based; a col past the attribute vector yields null. Col 0 or less is not
    // guarded.
    if (col <= fColAttributes.size()) {
      return (GridAttributes) fColAttributes.elementAt(col - 1);
    } else {
      return null;
    }
  }

/**
 * Internal method to get the the attributes of this row, or null, 
 * if they do not exist.
 */
 
  private final GridAttributes getRowAttributes(int row) {
    // Rows are 1-based; a row past the attribute vector yields null.
    if (row <= fRowAttributes.size()) {
      return (GridAttributes) fRowAttributes.elementAt(row - 1);
    } else {
      return null;
    }
  }

/**
 * Returns the index where the line beginning at start ends: after a newline,
 * or at the last space before the text reaches the given width.
 */
  
  private final static int getStringToFit(FontMetrics fm, String str, int start, int width) {
    int end = start;
    int length = str.length();
    // Extends end while the text from start through end stays narrower than width; a newline stops
    // the scan.
    for (; (end < length) &&
            (str.charAt(end) != '\n') &&
            (fm.stringWidth(str.substring(start, end + 1)) < width);
         ++end) {
    }
    if (end < length) {
      if (str.charAt(end) == '\n') {
        // The newline is consumed so the next line starts after it.
        end++; // Need to take into account the return
      } else {
        // A character wider than width would give an empty line and loop forever, so at least one
        // character is taken.
        if (end == start) { // Take at least one character
          end = start + 1;
        }
        if (end < length) {
          // Breaks at the last space inside the fitted text. With no space the line is cut
          // mid-word at the width.
          int lseen = str.substring(start, end).lastIndexOf(' ');
          if (lseen >= 0) {
            end = start + lseen;
          }
        }
      }
    }
    
    return end;
  }

/**
 * Returns the column whose right edge is at the point (x, y) or -1 if there is none.
 * If the point is outside the column header but not left of it, zero is returned.
 */
 
  private int getColEdge(int x, int y) {
    int col = -1;
    Rectangle r = getColHeaderRect(0);
    Rectangle cr;
    int yadj = 0;

    if (fHScrollbar != null) {
      // Headers are laid out unscrolled, so rectangles are shifted left by the horizontal scroll
      // offset before hit testing.
      yadj = -fScrollOffset.x;
    }

    // The header area is widened by 3 pixels so the right edge of the last column can still be
    // grabbed, and clipped to the panel width.
    r.width = Math.min(getSize().width - r.x, r.width + yadj + 3);
    if (r.contains(x, y)) {
      for (int c = 1; c <= fNumCols; c++) {
        cr = getColHeaderRect(c);
        if (c == fNumCols) {
          cr.width += 3;
        }
        if (yadj != 0) {
          cr.translate(yadj, 0);
        }
        if (cr.contains(x, y)) {
          // A 3-pixel band on either side of a boundary counts as that edge; the left band belongs
          // to the previous column's right edge.
          if (x <= cr.x + 3) { /* Entered from the left edge */
            col = c - 1;
          } else if (((c == fNumCols) && (x >= cr.x + cr.width - 6)) ||
                     (x >= cr.x + cr.width - 3)) {
            col = c;
          }
        }
      }
    } else if (x >= r.x - 3) {
      col = 0;
    }
    return col;
  }

/**
 * Returns the row whose bottom edge is at the point (x, y), 
 * or -1 if there is none.
 * If the point is outside the row header but not above it, zero is returned.
 */
 
  private int getRowEdge(int x, int y) {
    int row = -1;
    Rectangle r = getRowHeaderRect();
    Rectangle rr;
    int yadj = 0;

    if (fVScrollbar != null) {
      yadj = -fScrollOffset.y;
    }

    r.height = Math.min(getSize().height - r.y, r.height + yadj + 3);
    if (r.contains(x, y)) {
      int cur = yToRow(y);
      // yToRow returns 0 past the last row; when y still falls within the 3-pixel band below it,
      // the last row is tested so its bottom edge can be grabbed.
      if ((cur == 0) && (fNumRows > 0) &&
          (y <= getRowHeaderRect(cur).height + 3)) {
        cur = fNumRows;
      }

      rr = getRowHeaderRect(cur);
      if (cur == fNumRows) {
        rr.height += 3;
      }
      if (yadj != 0) {
        rr.translate(0, yadj);
      }

      if (rr.contains(x, y)) {
        if (y <= rr.y + 3) { /* Entered from the top edge */
          row = cur - 1;
        } else if (((cur == fNumRows) && (y >= rr.y + rr.height - 6)) ||
                   (y >= rr.y + rr.height - 3)) {
          row = cur;
        }
      }
    } else if (y >= r.y - 3) {
      row = 0;
    }
    return row;
  }

/**
 * Returns true if the row header is visible.
 */

  private final boolean hasRowHeader() {
    return (fRowHeaderWidth == 0) ? false : true;
  }

/**
 * Returns true if the column header is visible.
 */

  private final boolean hasColHeader() {
    return (fColHeaderHeight == 0) ? false : true;
  }

/**
 * Returns the index of the given cell.
 */

  private final int cellToIndex(int col, int row) {
    // Converts 1-based col and row to a 0-based row-major index. Example: with 5 columns, col 2
    // row 3 gives 11.
    return ((row - 1) * fNumCols) + col - 1;
  }

/**
 * Returns true if we can change column widths.
 */
 
  private boolean canResizeCol(int col) {
    // The col argument is not used; resizing is one flag for all columns.
    return ((fFlags & 0x10) == 0) ? false : true;
  }

/**
 * Returns true if we can change row heights.
 */
 
  private boolean canResizeRow() {
    return ((fFlags & 0x20) == 0) ? false : true;
  }
    
/**
 * Returns true if we can select multiple cells.
 */

  private final boolean multipleSelection() {
    return ((fFlags & 8) == 0) ? false : true;
  }

/**
 * Returns true if the user can use the mouse to drag-select cells/rows/columns.
 */

  private final boolean canDragSelect() {
    return ((fFlags & 0x200000) == 0) ? false : true;
  }

/**
 * Returns true if the user can edit this cell.
 */

  private boolean canEditCell(int col, int row) {
    return (getCellType(col, row) != 2) ? false : true;
  }

/**
 * Returns the cell type of this cell.
 */

  private final int getCellType(int col, int row) {
      GridAttributes attr = getCellAttributes(col, row);
      int type = attr.fCellType;

      if (attr != getGridAttributes()) {
          attr = null;
      }
      return type;
    }

/**
 * Returns true if this cell is a URL
 */

  private boolean isURL(int col, int row) {
    return (getCellType(col, row) != 3) ? false : true;
  }

/**
 * Returns true if this cell is an email address.
 */

  private boolean isMail(int col, int row) {
    return (getCellType(col, row) != 4) ? false : true;
  }

/**
 * Returns the rectangle in our coordinate space of the select all ("Top left gray button").
 */

  private Rectangle getSelectAllRect() {
    return new Rectangle(fGridRect.x - 1, fGridRect.y - 1,
                         fRowHeaderWidth, fColHeaderHeight);
  }

/**
 * Returns true if the given option is set.
 */

  private boolean getFlag(int mask) {
    return ((fFlags & mask) != 0) ? true : false;
  }

/**
 * Sets or clears the given option bits.
 */

  private void setFlag(int mask, boolean on) {
    fFlags = (on) ? (fFlags | mask) : (fFlags & ~mask);
    return;
  }

/**
 * Handles a mouse selection of a cell. With multiple selection on, shift extends
 * the selection from the last clicked cell and control toggles the cell.
 */
 
  private final void doSelectCell(int col, int row, MouseEvent e) {
    Point cell = new Point(col, row);

    // Shift extends only when an earlier click was recorded; 0,0 means nothing was clicked yet.
    if (((fFlags & 8) != 0) &&
        (e.isShiftDown()) &&
        (fLastClickedCell.x != 0) && // If we've selected something interesting...
        (fLastClickedCell.y != 0)) {
      selectRange(fLastClickedCell, cell, true, false);
    } else if (((fFlags & 8) != 0) &&
               (e.isControlDown())) {
      // Control toggles the cell. Deselecting leaves fLastClickedCell unchanged, so the next
      // shift-click extends from the earlier anchor.
      if (isCellSelected(cell.x, cell.y)) {
        deselectCell(cell.x, cell.y, false);
      } else {
        selectCell(cell.x, cell.y, false);
        fLastClickedCell.x = cell.x;
        fLastClickedCell.y = cell.y;
      }
    } else { /* Old-fashioned way of selecting cells. */
      selectCell(cell.x, cell.y, false);
      fLastClickedCell.x = cell.x;
      fLastClickedCell.y = cell.y;
    }
    return;
  }

/**
 * A method much like doSelectCell, except it's for selecting columns with a mouse.
 */
 
  private final void doSelectCol(int col, MouseEvent e) {
    if (((fFlags & 8) != 0) &&
        (e.isShiftDown()) &&
        (fLastClickedCell.x != 0) && // If we've selected something interesting...
        (fLastClickedCell.y != 0)) {
      // The range spans full height, rows 1 to fNumRows, from the anchor column to col.
      selectRange(new Point(fLastClickedCell.x, 1), new Point(col, fNumRows), 
                  true, false);
    } else if (((fFlags & 8) != 0) &&
               (e.isControlDown())) {
      if (isColSelected(col)) {
        deselectCol(col, false);
      } else {
        selectCol(col, false);
        fLastClickedCell.x = col;
        // Row 1 is stored so the anchor is non-zero and a later shift-click can extend from this
        // column.
        fLastClickedCell.y = 1;
      }
    } else { /* Old-fashioned way of selecting cols. */
      selectCol(col, false);
      fLastClickedCell.x = col;
      fLastClickedCell.y = 1;
    }
    return;
  }

/**
 * A method much like doSelectCell, except it's for selecting rows with a mouse.
 */

  private final void doSelectRow(int row, MouseEvent e) {
    if (((fFlags & 8) != 0) &&
        (e.isShiftDown()) &&
        (fLastClickedCell.x != 0) && // If we've selected something interesting...
        (fLastClickedCell.y != 0)) {
      // The range spans full width, columns 1 to fNumCols, from the anchor row to row.
      selectRange(new Point(1, fLastClickedCell.y), new Point(fNumCols, row), 
                  true, false);
    } else if (((fFlags & 8) != 0) &&
               (e.isControlDown())) {
      if (isRowSelected(row)) {
        deselectRow(row, false);
      } else {
        selectRow(row, false);
        // Column 1 is stored so the anchor is non-zero and counts for shift-click.
        fLastClickedCell.x = 1;
        fLastClickedCell.y = row;
      }
    } else { /* Old-fashioned way of selecting rows. */
      selectRow(row, false);
      fLastClickedCell.x = 1;
      fLastClickedCell.y = row;
    }
    return;
  }

/**
 * Returns a BitSet of the selected cells in the visible area, row by row,
 * or null if there are no rows.
 */

  private final BitSet getVisSelection() {
    BitSet vis = null;
    if (fNumRows > 0) {
      Rectangle visRect = getVisRect(false, false);
      int startRow = yToRow(visRect.y);
      int stopRow = yToRow(visRect.y + visRect.height);
      int startCol;
      int stopCol;
      int row;
      int col;

      // A zero row or column from yToRow or xToCol means past the end, so the last index is used.
      if (stopRow == 0) {
        stopRow = fNumRows;
      }
      startCol = xToCol(visRect.x);
      stopCol = xToCol(visRect.x + visRect.width);
      if (stopCol == 0) {
        stopCol = fNumCols;
      }

      // Bits are packed row by row using the visible width. Example: columns 3 to 6 make 4 per
      // row, so visible row 1, column 2 is bit 5.
      vis = new BitSet((stopRow - startRow + 1) *
                       (stopCol - startCol + 1));
      
      for (row = 0; row < stopRow - startRow + 1; ++row) {
        for (col = 0; col < stopCol - startCol + 1; ++col) {
          if (isCellSelected(col + startCol, row + startRow)) {
            vis.set((row * (stopCol - startCol + 1)) + col);
          }
        }
      }
    }
    return vis;
  }

/**
 * Changes the number of rows and resizes the row heights and row attributes.
 */
 
  private void doSetNumRows(int rows) {
    fNumRows = rows;
    // New rows take fStartRowHeight; setSize pads the attribute vector with null, which
    // getRowAttributes returns as no attributes.
    fGridHeights.setItemCount(fNumRows, fStartRowHeight);
    fRowAttributes.ensureCapacity(fNumRows);
    fRowAttributes.setSize(fNumRows);
    return;
  }

/**
 * Changes the number of columns and resizes the column widths, sort flags
 * and column attributes.
 */

  private void doSetNumCols(int cols) {
    int i, oldCols = fNumCols;
    fNumCols = cols;
    // New columns default to 100 pixels wide.
    fGridWidths.setItemCount(fNumCols, 100);
    fSortEnable.ensureCapacity(fNumCols);
    fSortEnable.setSize(fNumCols);
    if (fNumCols > oldCols) {
      // Only newly added columns get a false sort flag; existing flags are kept when the count
      // shrinks or grows.
      for (i = oldCols; i < fNumCols; ++i) {
        if (fSortEnable.elementAt(i) == null) {
          fSortEnable.setElementAt(new Boolean(false), i);
        }
      }
    }
    fColAttributes.ensureCapacity(fNumCols);
    fColAttributes.setSize(fNumCols);
    return;
  }

/**
 * This is the method that calculates the extent of the entire grid. 
 * This really is the sum of all the row and column widths/heights.
 */

  void recalcGridExtent(boolean doWidth, boolean doHeight) {
    if (doHeight) {
      fGridExtent.height = fGridHeights.getCumItemValues();
    }
    if (doWidth) {
      fGridExtent.width = fGridWidths.getCumItemValues();
    }
    return;
  }

/**
 * Methods to determine the exact bounds of each of the rows/columns. 
 * These are in terms of our entire view and are not adjusted for scrolling.
 */

  private Rectangle getColHeaderRect(int col) {
    Rectangle r = getColHeaderRect();

    // Column 0 stands for the whole header row across all columns.
    if (col != 0) {
      r.x += getColWidths(1, col - 1);
      r.width = getColWidths(col, 1);
    } else {
      r.width = getColWidths(1, fNumCols);
    }
    return r;
  }

  private Rectangle getRowHeaderRect(int row) {
    Rectangle r = getRowHeaderRect();

    // Row 0 stands for the whole header column spanning all rows.
    if (row != 0) {
      r.y += getRowHeights(1, row - 1);
      r.height = getRowHeight(row);
    } else {
      r.height = getRowHeights(1, fNumRows);
    }
    return r;
  }
  
/**
 * Method to get the bounds of the Nth row in our view. 
 * This is the converse method to yToRow and has similar conventions on 0 and 1 base.
 */

  private Rectangle getRowRect(int row) {
    Rectangle r = getGridRect(false, false);

    // Rows are 1-based; the offset is the sum of the heights of rows 1 to row-1, unadjusted for
    // scrolling.
    return new Rectangle(r.x, r.y + getRowHeights(1, row - 1),
                         r.width, getRowHeight(row));
  }

/**
 * Returns our applet, or null if we are not inside one.
 */

  private Applet getApplet() {
    Applet result = null;
    Container parent = getParent();
    if (parent != null) {
      while ((parent != null) && !(parent instanceof Applet)) {
        parent = parent.getParent();
      }
      if (parent instanceof Applet) {
        result = (Applet) parent;
      }
    }
    return result;
  }

/**
 * Returns our frame. This is a convenience method for getting the window that something is in.
 */

  private synchronized Frame getFrame() {
    // The frame is cached on first lookup; moving the panel to another frame would not refresh it.
    if (fOurFrame != null) {
      return fOurFrame;
    } else {
      Component parent = this;
      while(parent != null) {
        if (parent instanceof Frame) {
          fOurFrame = (Frame) parent;
          return fOurFrame;
        }
        parent = parent.getParent();
      }
      // Throws an Error when no Frame encloses this panel, so callers must only use it once the
      // panel is inside a Frame.
      throw new Error("Couldn't find frame ?!?");
    }
  }
}
