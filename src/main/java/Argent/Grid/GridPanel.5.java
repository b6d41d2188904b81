package Argent.Grid;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.Vector;

/* A GridPanel implements a grid view of cells with optional row and
   column headers.  It lets the user select single cells, whole rows
   or columns, or a rectangular range of cells.

   fSelections: one value per cell, in column major order.  The value
   for (col,row) is 1 if the cell is selected and 0 if it is not.

   fSelBounds: bounding rectangle (column, row, width, height) of the
   selected area.
*/

public class GridPanel extends Panel
                       implements AdjustmentListener, KeyListener, MouseListener, MouseMotionListener, Serializable
{
    private static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /** Size of the grid in pixels */
    private Dimension fGridExtent;

    /** Size of the insets for cells in the grid */
    private Point     fCellInset;

    /** Rectangle describing current boundaries of the Grid */
    private Rectangle fGridRect;

    /** Number of rows/cols in grid */
    private int fNumRows;
    private int fNumCols;

    /** Height of each row */
    private int fRowHeight;
    private int fStartRowHeight;
    private int fRowHeaderWidth;

    /** Height of column header */
    private int fColHeaderHeight;
    private boolean fAutoColHeaderHeight = false;

    /** Widths of columns */
    private RunVector      fGridWidths;

    /** Heights of rows */
    private RunVector      fGridHeights;

    /** Attributes for each column/row in the grid */
    private Vector      fColAttributes;
    private Vector      fRowAttributes;

    /** Attributes for all cells in grid which are not overridden per row or col */
    private GridAttributes  fGridAttributes;
    private GridAttributes  fHeaderAttributes;
    
    /** Line color */
    private Color fLineColor;
    
    /** Selection information */
    private RunVector fSelections;
    private Rectangle fSelBounds;
    
    /** Location of edit cell */
    private transient Point fEditCell;

    /** Cursor */
    private transient Cursor fCursor;

    // ---------------------------------------------------------------

    public boolean isCellSelected(int col, int row)
    {
	// Only the upper bound is checked; col or row of 0 or below is passed through to the offset
	// arithmetic unchanged.
	if (col <= fNumCols && row <= fNumRows)
	{
	    // Cells are 1-based and stored column-major, so (col,row) sits at (col-1)*fNumRows +
	    // (row-1). With 5 rows, cell (3,2) is at offset 2*5+1 = 11.
	    int cellOffset = (col-1)*fNumRows + (row-1);
	    int value = fSelections.getValue(cellOffset);
	    // Any stored value other than 1 counts as unselected.
	    if (value != 1) return false;
	}
	else return false;

	return true;
    }
    
    // ---------------------------------------------------------------
    
    public boolean isColSelected(int col)
    {
	// A grid with no rows makes this loop empty, so every column reports as selected.
	for (int row=1; row<=fNumRows; row++)
	{
	    if (!isCellSelected(col, row)) return false;
	}
	
	return true;
    }

    // ---------------------------------------------------------------

    public Rectangle getSelBounds()
    {
	return fSelBounds;
    }
    
    // ---------------------------------------------------------------
    
    public boolean isRowSelected(int row)
    {
	// With no columns the loop never runs and every row reports as selected.
	for (int col=1; col<=fNumCols; col++)
	{
	    if (!isCellSelected(col, row)) return false;
	}
	
	return true;
    }
    
    // ---------------------------------------------------------------
    
    /** Selects a single cell.  If 'updateScreen' is true, the changed
	highlighting is redrawn. */
    public void selectCell(int col, int row, boolean updateScreen)
    {
	// An empty selection vector means the grid has no cells, so the whole call does nothing and no
	// event is sent.
	if (fSelections.getItemCount() > 0)
	{
	    BitSet before = null;
	    // The visible highlighting is captured before the change so that only cells whose state
	    // flips are redrawn afterwards.
	    if (updateScreen && isShowing())
	    {
		before = getVisSelection();
	    }

	    int cellOffset = (col-1)*fNumRows + (row-1);
	    fSelections.setItemValue(cellOffset, 1);

	    // The bounding rectangle is widened to include this cell before listeners are told of the
	    // change.
	    addSelBounds(col, row);

	    // Notify event watcher if any
	    processGridEvent(new GridEvent(this, 1010,
					   0, col, row));

	    if (updateScreen && isShowing())
	    {
		// Redraw cells whose highlighting changed
		BitSet after = getVisSelection();
		// before is non-null here because this branch repeats the same isShowing test that filled
		// it; if visibility changes between the two tests, before stays null.
		BitSet diffs = (BitSet) before.clone();
		// XOR of the two visible states leaves set exactly the cells whose highlighting differs,
		// so unchanged cells are not repainted.
		diffs.xor(after);
		highlightSelection(diffs);
	    }
	}
    }
    
    // ---------------------------------------------------------------

    public void selectCol(int col, boolean updateScreen)
    {
	// Passing true keeps the current selection, so selecting a column adds to it.
	selectCols(col, col, true, updateScreen);
    }

    // ---------------------------------------------------------------

    /** If 'removeOld' is false, the existing selection is cleared
	first. */
    void selectCols(int colStart, int colEnd,
		    boolean removeOld, boolean updateScreen)
    {
	if (fSelections.getItemCount() > 0)
	{
	    BitSet before = null;
	    if (updateScreen && isShowing())
	    {
		before = getVisSelection();
	    }

	    // Clear the existing selection
	    if (!removeOld)
	    {
		// Clearing happens after the before snapshot, so cells that were deselected are also
		// included in the repaint diff.
		fSelections.setItemValues(0);
	    }

	    // Select all cells in the columns
	    for (int col=colStart; col<=colEnd; col++)
	    {
		// A column occupies one contiguous run of fNumRows entries. With 5 rows, column 3 covers
		// offsets 10 through 14.
		int cellOffset1 = (col-1)*fNumRows;
		int cellOffset2 = col*fNumRows;
		for (int cellOffset=cellOffset1; cellOffset<cellOffset2; cellOffset++)
		{
		    fSelections.setItemValue(cellOffset, 1);
		}
	    }

	    // Update boundary rectangle
	    addSelBounds(colStart, 1, colEnd-colStart+1, fNumRows);
	    
	    // Notify event watcher if any
	    processGridEvent(new GridEvent(this, 1010,
					   0, colStart, 0));

	    if (updateScreen && isShowing())
	    {
		// Redraw cells whose highlighting changed
		BitSet after = getVisSelection();
		BitSet diffs = (BitSet) before.clone();
		diffs.xor(after);
		highlightSelection(diffs);
	    }
	}
    }
    
    // ---------------------------------------------------------------

    public void selectRow(int row, boolean updateScreen)
    {
	// Passing true keeps the current selection, so selecting a row adds to it.
	selectRows(row, row, true, updateScreen);
    }
    
    // ---------------------------------------------------------------

    void selectRows(int rowStart, int rowEnd, boolean removeOld, boolean updateScreen)
    {
	if (fSelections.getItemCount() > 0)
	{
	    BitSet before = null;
	    if (updateScreen && isShowing())
	    {
		before = getVisSelection();
	    }

	    // Clear the existing selection
	    if (!removeOld)
	    {
		fSelections.setItemValues(0);
	    }

	    // Select all cells in the rows
	    for (int row=rowStart; row<=rowEnd; row++)
	    {
		// Rows are not contiguous in column-major order; every fNumRows-th entry starting at row-1
		// belongs to the row, fNumCols entries in all. With 5 rows and 4 columns, row 2 is offsets
		// 1, 6, 11 and 16.
		fSelections.setEveryNItems(row-1, fNumRows, fNumCols, 1);
	    }
	    
	    // Update boundary rectangle
	    addSelBounds(1, rowStart, fNumCols, rowEnd-rowStart+1);
	    
	    // Notify event watcher if any
	    processGridEvent(new GridEvent(this, 1010,
					   0, 0, rowStart));

	    if (updateScreen && isShowing())
	    {
		// Redraw cells whose highlighting changed
		BitSet after = getVisSelection();
		BitSet diffs = (BitSet) before.clone();
		diffs.xor(after);
		highlightSelection(diffs);
	    }
	}
    }
    
    // ---------------------------------------------------------------

    public void selectRange(Point pt1, Point pt2, boolean removeOld, boolean updateScreen)
    {
	if (fSelections.getItemCount() > 0)
	{
	    BitSet before = null;
	    if (updateScreen && isShowing())
	    {
		before = getVisSelection();
	    }

	    // A zero column in pt1 means it has no column of its own and takes pt2's, so the range
	    // spans one column. Otherwise the two ends are ordered so the loops run from low to high.
	    if (pt1.x == 0)
	    {
		// The caller's Point objects are modified in place.
		pt1.x = pt2.x;
	    }
	    else if (pt1.x > pt2.x)
	    {
		int sw = pt1.x;
		pt1.x = pt2.x;
		pt2.x = sw;
	    }
	    
	    // Rows follow the same rule: a zero pt1.y collapses the range to pt2's row, otherwise the
	    // ends are swapped into ascending order.
	    if (pt1.y == 0)
	    {
		pt1.y = pt2.y;
	    }
	    else if (pt1.y > pt2.y)
	    {
		int sw = pt1.y;
		pt1.y = pt2.y;
		pt2.y = sw;
	    }
	    
	    // Clear the existing selection
	    if (!removeOld)
	    {
		fSelections.setItemValues(0);
	    }

	    // Select all cells in range
	    for (int x=pt1.x; x<=pt2.x; x++)
	    {
		for (int y=pt1.y; y<=pt2.y; y++)
		{
		    // Each cell in the rectangle is set on its own, since a range is contiguous in storage
		    // only when it spans whole columns.
		    int cellOffset = (x-1)*fNumRows + (y-1);
		    fSelections.setItemValue(cellOffset, 1);
		}
	    }
	    
	    // Update boundary rectangle
	    addSelBounds(pt1.x, pt1.y, pt2.x-pt1.x+1, pt2.y-pt1.y+1);
	    
	    // Notify event watcher if any
	    processGridEvent(new GridEvent(this, 1010,
					   0, pt1.x, pt1.y));

	    if (updateScreen && isShowing())
	    {
		// Redraw cells whose highlighting changed
		BitSet after = getVisSelection();
		BitSet diffs = (BitSet) before.clone();
		diffs.xor(after);
		highlightSelection(diffs);
	    }
	}
    }
    
    // ---------------------------------------------------------------

    public void selectAll(boolean updateScreen)
    {
	if (fSelections.getItemCount() > 0)
	{
	    BitSet before = null;
	    if (updateScreen && isShowing())
	    {
		before = getVisSelection();
	    }

	    // Select all cells
	    fSelections.setItemValues(1);
	    
	    // Update boundary rectangle
	    {
		// Selecting everything sets the bounds directly to the whole grid in 1-based cell units
		// instead of growing the current rectangle.
		int ox = 1;
		int oy = 1;
		int selWidth = fNumCols;
		int selHeight = fNumRows;
		fSelBounds.setBounds(ox, oy, selWidth, selHeight);
	    }
	    
	    // Notify event watcher if any
	    processGridEvent(new GridEvent(this, 1010,
					   0, 1, 1));

	    if (updateScreen && isShowing())
	    {
		// Redraw cells whose highlighting changed
		BitSet after = getVisSelection();
		BitSet diffs = (BitSet) before.clone();
		diffs.xor(after);
		highlightSelection(diffs);
	    }
	}
    }

    // ---------------------------------------------------------------

    public void deselectCell(int col, int row, boolean updateScreen)
    {
	if (fSelections.getItemCount() > 0)
	{
	    // Get initial highlighting if it will be required to update changes
	    BitSet before = null;
	    if (updateScreen && isShowing())
	    {
		before = getVisSelection();
	    }

	    // Uses the same column-major offset as selection; the bounding rectangle is then shrunk to
	    // match.
	    int cellOffset = (col-1)*fNumRows + (row-1);
	    fSelections.setItemValue(cellOffset, 0);

	    remSelBounds(col, row);

	    // Notify watcher, if any
	    processGridEvent(new GridEvent(this, 1010,
					   0, 0, 0));

	    if (updateScreen && isShowing())
	    {
		// Redraw cells whose highlighting changed
		BitSet after = getVisSelection();
		BitSet diffs = (BitSet) before.clone();
		diffs.xor(after);
		highlightSelection(diffs);
	    }
	}
    }

    // ---------------------------------------------------------------

    public void deselectCol(int col, boolean updateScreen)
    {
	if (fSelections.getItemCount() > 0)
	{
	    BitSet before = null;
	    if (updateScreen && isShowing())
	    {
		before = getVisSelection();
	    }

	    // Deselect all cells in the column
	    int cellOffset1 = (col-1)*fNumRows;
	    int cellOffset2 = col*fNumRows;
	    for (int cellOffset=cellOffset1; cellOffset<cellOffset2; cellOffset++)
	    {
		fSelections.setItemValue(cellOffset, 0);
	    }
	    
	    // The removed area is the whole column: width 1, fNumRows high, starting at row 1.
	    remSelBounds(col, 1, 1, fNumRows);
	    
	    // Notify watcher, if any
	    processGridEvent(new GridEvent(this, 1010, 0, 0, 0));
	    
	    if (updateScreen && isShowing())
	    {
		// Redraw cells whose highlighting changed
		BitSet after = getVisSelection();
		BitSet diffs = (BitSet) before.clone();
		diffs.xor(after);
		highlightSelection(diffs);
	    }
	}
    }
    
    // ---------------------------------------------------------------

    public void deselectRow(int row, boolean updateScreen)
    {
	if (fSelections.getItemCount() > 0)
	{
	    BitSet before = null;
	    if (updateScreen && isShowing())
	    {
		before = getVisSelection();
	    }

	    // Deselect all cells in the row
	    fSelections.setEveryNItems(row-1, fNumRows, fNumCols, 0);

	    // The removed area is the whole row: fNumCols wide, height 1, starting at column 1.
	    remSelBounds(1, row, fNumCols, 1);
	    
	    // Notify watcher, if any
	    processGridEvent(new GridEvent(this, 1010, 0, 0, 0));
	    
	    if (updateScreen && isShowing())
	    {
		// Redraw cells whose highlighting changed
		BitSet after = getVisSelection();
		BitSet diffs = (BitSet) before.clone();
		diffs.xor(after);
		highlightSelection(diffs);
	    }
	}
    }
    
    // ---------------------------------------------------------------

    public void deselectAll(boolean updateScreen)
    {
	deselectAll(updateScreen, true);
    }
    
    // ---------------------------------------------------------------

    public void setRowHeight(int rowHeight, int pixelHeight, boolean updateScrollbars, boolean updateScreen)
    {
	// If the pixel height is negative, use the height needed to
	// display text in the grid and header fonts.
	int changedHeight = 0;
	// A negative height is derived from the taller of the grid and header fonts plus the top and
	// bottom insets. For a 12-pixel grid font, a 14-pixel header font and an inset of 2, that
	// gives max(16, 18) = 18.
	if (pixelHeight < 0)
	{
	    GridAttributes attributes = fGridAttributes;
	    changedHeight = (attributes.fFontMetrics != null) ? attributes.fFontMetrics.getHeight() : 0;
	    changedHeight += 2*fCellInset.y;

	    attributes = fHeaderAttributes;
	    int headerHeight = (attributes.fFontMetrics != null) ? attributes.fFontMetrics.getHeight() : 0;
	    headerHeight += 2*fCellInset.y;

	    changedHeight = Math.max(changedHeight, headerHeight);
	}
	else if (pixelHeight >= 0)
	{
	    changedHeight = pixelHeight;
	}

	// Row 0 sets all rows, otherwise a single row is set
	if (rowHeight <= fNumRows)
	{
	    // A row number of 0 applies the height to every row; otherwise the number is 1-based.
	    if (rowHeight == 0)
	    {
		// Set the height of all rows
		if (pixelHeight >= 0)
		{
		    fRowHeight = changedHeight;
		}
		
		// Save starting row height
		fStartRowHeight = changedHeight;
		fGridHeights.setItemValues(changedHeight);

		recalcGridExtent(false, true);
	    }
	    else
	    {
		int row = rowHeight-1;

		int origHeight = fGridHeights.getValue(row);
		// For a single row the grid extent is adjusted by the difference between the old and new
		// heights instead of being recomputed in full.
		fGridExtent.height -= origHeight;
		
		// Save the updated value
		fGridHeights.setItemValue(row, changedHeight);

		fGridExtent.height += changedHeight;
	    }

	    if (updateScrollbars)
	    {
		// redoScrollbars reports whether the layout changed; in that case the whole panel is
		// repainted, otherwise only the grid.
		boolean structChange = redoScrollbars(getSize().width, getSize().height);

		// Update scrollbars to reflect current settings
		adjustScrollBars(fGridRect.width, fGridRect.height);
		
		if (updateScreen && isShowing())
		{
		    if (structChange) repaint();
		    else              repaintGrid();
		}
	    }
	}
    }

    // ---------------------------------------------------------------

    public void setColWidth(int col, int pixelWidth, boolean updateScrollbars, boolean updateScreen)
    {
	if (col <= fNumCols)
	{
	    int origWidth = fGridWidths.getValue(col-1);
	    // An unchanged width returns early, so no scrollbar or screen update takes place.
	    if (origWidth != pixelWidth)
	    {
		// The extent is adjusted incrementally, so it stays correct only if fGridWidths and
		// fGridExtent.width already agreed.
		fGridExtent.width -= origWidth;
		
		// Save the updated value
		fGridWidths.setItemValue(col-1, pixelWidth);

		fGridExtent.width += pixelWidth;
		
		if (updateScrollbars)
		{
		    // Resize of scrollbars may be required
		    boolean structChange = redoScrollbars(getSize().width, getSize().height);

		    // Update scrollbars to reflect current settings
		    adjustScrollBars(fGridRect.width, fGridRect.height);

		    if (updateScreen && isShowing())
		    {
			if (structChange)	repaint();
			else				repaintGrid();
		    }
		}
	    }
	}
    }

    // ---------------------------------------------------------------

    public void setColWidths(int[] colWidths, boolean updateScrollbars, boolean updateScreen)
    {
	// Set the columns to the values specified.  If there aren't
	// enough values specified use 100 for the remaining columns.
	if (colWidths != null)
	{
	    for (int col=1; col<=fNumCols; col++)
	    {
		if (col <= colWidths.length)
		{
		    // Per-column updates skip the scrollbar and repaint work, which is then done once
		    // after the loop.
		    setColWidth(col, colWidths[col-1], false, false);
		}
		else
		{
		    setColWidth(col, 100, false, false);
		}
	    }
	}

	// Update the screen
	boolean structChange = false;

	if (updateScrollbars)
	{
	    // Resize of scrollbars may be required
	    structChange = redoScrollbars(getSize().width, getSize().height);

	    // Update scrollbars to reflect current settings
	    adjustScrollBars(fGridRect.width, fGridRect.height);
	}
	
	if (updateScreen && isShowing())
	{
	    if (structChange)	repaint();
	    else				repaintGrid();
	}
    }
    
    // ---------------------------------------------------------------

    public void setColWidths(String cws, boolean updateScrollbars, boolean updateScreen)
    {
	// Set the columns to the values specified.  If there aren't
	// enough values specified use the last value for the
	// remaining columns, if there are none, use 100;
	if (cws != null)
	{
	    // Widths may be separated by commas, spaces or both. Given "80,120" for four columns, the
	    // widths become 80, 120, 120, 120.
	    StringTokenizer st = new StringTokenizer(cws, ", ");
	    int lastColWidth = 100;
	    for (int col=1; col<=fNumCols; col++)
	    {
		if (st.hasMoreTokens())
		{
		    // A token that is not an integer throws NumberFormatException; columns earlier in the
		    // loop already keep their new widths.
		    lastColWidth = Integer.parseInt(st.nextToken());
		    setColWidth(col, lastColWidth, false, false);
		}
		else
		{
		    setColWidth(col, lastColWidth, false, false);
		}
	    }
	}
	
	// Update the screen
	boolean structChange = false;

	if (updateScrollbars)
	{
	    // Resize of scrollbars may be required
	    structChange = redoScrollbars(getSize().width, getSize().height);

	    // Update scrollbars to reflect current settings
	    adjustScrollBars(fGridRect.width, fGridRect.height);
	}

	if (updateScreen && isShowing())
	{
	    if (structChange)	repaint();
	    else				repaintGrid();
	}
    }

    // ---------------------------------------------------------------

    public void setColWidths(String cws)
    {
	setColWidths(cws, true, isShowing());
    }
    
    // ---------------------------------------------------------------

    public String getColWidths()
    {
	// The output is comma-separated with no spaces, which the string form of setColWidths reads
	// back. It is empty when there are no columns.
	String widthStr = "";

	if (fNumCols > 0)
	{
	    widthStr += getColWidth(1);
	    
	    for (int col=2; col<=fNumCols; col++)
	    {
		widthStr += ",";
		widthStr += getColWidth(col);
	    }
	}

	return widthStr;
    }

    // ---------------------------------------------------------------

    public void setColHeaderHeight(int pixelHeight, boolean updateScreen)
    {
	// An explicit height turns off automatic sizing; a negative value turns it on, so later header
	// font changes recompute the height.
	if (pixelHeight >= 0)
	{
	    // Set the size explicitly
	    fAutoColHeaderHeight = false;
	    fColHeaderHeight = pixelHeight;
	}
	else if (pixelHeight < 0)
	{
	    // Set the height from the header font
	    fAutoColHeaderHeight = true;

	    GridAttributes attributes = fHeaderAttributes;
	    int fontHeight = (attributes.fFontMetrics != null) ? attributes.fFontMetrics.getHeight() : 0;

	    // The automatic header height is the font height plus top and bottom insets plus 1 pixel.
	    fColHeaderHeight = 1 + 2*fCellInset.y + fontHeight;
	}

	// Update scrollbars to reflect current settings
	boolean structChange = redoScrollbars(getSize().width, getSize().height);
	adjustScrollBars(fGridRect.width, fGridRect.height);
	
	if (updateScreen && isShowing())
	{
	    if (structChange)	repaint();
	    else				repaintGrid();
	}
    }

    // ---------------------------------------------------------------

    public void setColHeaderHeight(int pixelHeight)
    {
	setColHeaderHeight(pixelHeight, isShowing());
    }

    // ---------------------------------------------------------------

    public int getColHeaderHeight()
    {
	return fColHeaderHeight;
    }

    // ---------------------------------------------------------------

    public void setRowHeaderWidth(int pixelWidth, boolean updateScreen)
    {
	fRowHeaderWidth = pixelWidth;

	// Update scrollbars to reflect current settings
	boolean structChange = redoScrollbars(getSize().width, getSize().height);
	adjustScrollBars(fGridRect.width, fGridRect.height);
	
	if (updateScreen && isShowing())
	{
	    if (structChange)	repaint();
	    else				repaintGrid();
	}
    }

    // ---------------------------------------------------------------

    public void setRowHeaderWidth(int pixelWidth)
    {
	setRowHeaderWidth(pixelWidth, isShowing());
    }

    // ---------------------------------------------------------------

    public int getRowHeaderWidth()
    {
	return fRowHeaderWidth;
    }

    // ---------------------------------------------------------------

    /** Sets attributes for cells in the grid that are not overridden
	by column or row attributes.  If 'updateScreen' is set to
	false and the grid is currently visible, then the calling
	method is resposible for triggering a repaint operation.  */
    public void setGridAttributes(GridAttributes attributes, boolean updateScreen)
    {
	if (attributes.fTextColor != null)
	{
	    fGridAttributes.fTextColor = attributes.fTextColor;
	}
		
	if (attributes.fBackColor != null)
	{
	    fGridAttributes.fBackColor = attributes.fBackColor;
	}
	
	if (attributes.fFont != null)
	{
	    fGridAttributes.setFont(attributes.fFont);
	}

	// Zero in fJustification or fCellType means leave unchanged, as null does for the color and
	// font fields.
	if (attributes.fJustification != 0)
	{
	    fGridAttributes.fJustification = attributes.fJustification;
	}

	if (attributes.fCellType != 0)
	{
	    fGridAttributes.fCellType = attributes.fCellType;
	}

	// Row heights are recomputed because a new font can change the automatic height; fRowHeight is
	// passed, so an explicit height stays in force.
	if (fNumRows > 0)
	{
	    setRowHeight(0, fRowHeight, true, false);
	}

	if (updateScreen && isShowing())
	{
	    repaintGrid();
	}

	return;
    }

    // ---------------------------------------------------------------

    /** Sets attributes for cells in the grid that are not overridden
	by column or row attributes.  The screen is automatically
	updated to reflect the new settings.  */
    public void setGridAttributes(GridAttributes attributes)
    {
	setGridAttributes(attributes, isShowing());
    }

    // ---------------------------------------------------------------

    /** Sets attributes for the header cells of the grid.  */
    public void setHeaderAttributes(GridAttributes attributes, boolean updateScreen)
    {
	if (attributes.fTextColor != null)
	{
	    fHeaderAttributes.fTextColor = attributes.fTextColor;
	}
		
	if (attributes.fBackColor != null)
	{
	    fHeaderAttributes.fBackColor = attributes.fBackColor;
	}
	
	if (attributes.fFont != null)
	{
	    fHeaderAttributes.setFont(attributes.fFont);
	}

	if (attributes.fJustification != 0)
	{
	    fHeaderAttributes.fJustification = attributes.fJustification;
	}

	if (attributes.fCellType != 0)
	{
	    fHeaderAttributes.fCellType = attributes.fCellType;
	}

	if (fNumRows > 0)
	{
	    setRowHeight(0, fRowHeight, true, false);
	}

	// Update column header height
	setColHeaderHeight(fAutoColHeaderHeight ? -1: fColHeaderHeight, false);

	if (updateScreen && isShowing())
	{
	    repaintGrid();
	}

	return;
    }

    // ---------------------------------------------------------------

    /** Sets attributes for the header cells of the grid.  The screen is
	automatically updated to reflect the new settings.  */
    public void setHeaderAttributes(GridAttributes attributes)
    {
	setHeaderAttributes(attributes, isShowing());
    }

    // ---------------------------------------------------------------

    /** Sets attributes for a column that are not overridden by row attributes */
    public void setColAttributes(int col, GridAttributes attributes, boolean updateScreen)
    {
	// The vector grows on demand so any 1-based column can be given attributes; new slots below it
	// are null.
	if (col > fColAttributes.size())
	{
	    fColAttributes.setSize(col);
	}
	// The attributes are stored as a clone, so later changes to the caller's object do not affect
	// the grid. Null removes the override.
	fColAttributes.setElementAt(attributes != null ? attributes.clone(): null, col-1);
	if (updateScreen && isShowing()) repaintGrid();
    }

    // ---------------------------------------------------------------

    /** Sets attributes for a column that are not overridden by row attributes 
	The screen is automatically updated to reflect the new settings.  */
    public void setColAttributes(int col, GridAttributes attributes)
    {
	setColAttributes(col, attributes, isShowing());
    }
    
    // ---------------------------------------------------------------
    
    /** Sets attributes for a row in the grid that are not overridden by
	column attributes.  */
    public void setRowAttributes(int row, GridAttributes attributes, boolean updateScreen)
    {
	if (row > fRowAttributes.size())
	{
	    fRowAttributes.setSize(row);
	}
	// Rows work like columns: the vector grows as needed, a clone is stored, and null removes the
	// override.
	fRowAttributes.setElementAt(attributes != null ? attributes.clone(): null, row-1);
	if (updateScreen && isShowing()) repaintGrid();
    }
    
    // ---------------------------------------------------------------

    /** Sets attributes for a row in the grid that are not overridden by
	column attributes.  The screen is automatically updated to reflect
	the new settings.  */
    public void setRowAttributes(int row, GridAttributes attributes)
    {
	setRowAttributes(row, attributes, isShowing());
    }
    
    // ---------------------------------------------------------------

    /** Sets the line color */
    public void setLineColor(Color lineColor, boolean updateScreen)
    {
	fLineColor = lineColor;
	if (updateScreen && isShowing())
	{
	    repaintGrid();
	}
    }
    
    // ---------------------------------------------------------------

    //=============================================================
    // MouseListener
    //=============================================================
    
    public void mouseClicked(MouseEvent evt)
    {
    }
    
    public void mousePressed(MouseEvent evt)
    {
	if (!isEnabled()) return;
	
	// Focus is taken on press so that keyboard events reach this panel.
	requestFocus();
	doMouseDown(evt);
	if (evt.getClickCount() > 1)
	{
	    // The double-click area includes headers only when they have a nonzero size.
	    Rectangle rect = getVisRect(fColHeaderHeight != 0, fRowHeaderWidth != 0);
	    if (rect.contains(evt.getX(), evt.getY()))
	    {
		// If the double click is not on the current edit cell,
		// end the edit first; stop if that fails.
		if (fEditCell != null)
		{
		    // When another cell is being edited, that edit must end successfully before the double
		    // click is handled; if it cannot end, the click is dropped.
		    if (!xyToCell(evt.getX(), evt.getY()).equals(fEditCell))
		    {
			if (!endEdit(true))
			    return; 
		    }
		}
		handleDoubleClick(evt, xToCol(evt.getX()), yToRow(evt.getY()));
	    }
	}
    }
    
    public void mouseReleased(MouseEvent evt)
    {
	if (!isEnabled()) return;
	
	doMouseRelease(evt, evt.getX(), evt.getY());
    }
    
    public void mouseEntered(MouseEvent evt)
    {
    }
    
    public void mouseExited(MouseEvent evt)
    {
	if (!isEnabled()) return;
	
	// Leaving the panel resets the cursor on the enclosing frame, because that is where it was
	// set.
	fCursor = defaultCursor;
	getFrame().setCursor(fCursor);
    }
    
    // ---------------------------------------------------------------
    // MouseMotionListener
    // ---------------------------------------------------------------
    
    public void mouseDragged(MouseEvent evt)
    {
	if (!isEnabled()) return;
	
	doMouseDrag(evt, evt.getX(), evt.getY());
    }
}
