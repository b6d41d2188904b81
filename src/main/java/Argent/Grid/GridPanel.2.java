package Argent.Grid;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.BitSet;
import java.util.Vector;

/**
 * GridPanel provides a scrollable and selectable grid of data. It is
 * serializable; the cell data itself is held by a GridData implementation.
 */

public class GridPanel extends Panel 
        implements AdjustmentListener, KeyListener,
                   MouseListener, MouseMotionListener, 
                   java.io.Serializable {

	/** cell is a link to a URL */
	public static final int URL = 3;

	/**  Current scroll offset */
	private java.awt.Point fScrollOffset;
   
    /** Size of grid in pixels */
	private java.awt.Rectangle fGridRect;

    /** Number of rows */
	private int fNumRows;

    /** Number of columns */
	private int fNumCols;

    /** Size of new rows */
	private int fStartRowHeight;

    /** Width of non-scrolling row header */
	private int fRowHeaderWidth;

    /** Height of non-scrolling column header */
	private int fColHeaderHeight;

     /** Column attributes */
	private java.util.Vector fColAttributes;

    /** Row attributes */
	private java.util.Vector fRowAttributes;

    /** Vector of which cells are selected */
	private RunVector fSelections;

    /** Selection state */
	private int fFlags;

    /** Vertical scrollbar */
	private java.awt.Scrollbar fVScrollbar;

    /** Horizontal scrollbar */
	private java.awt.Scrollbar fHScrollbar;

    /** Inset from edge of component */
	private int fInset;

    /** Height of evaluation version message */
	private int fEvalHeight;

    /** GridData implementation stores data for grid */
	private GridData fGridData;

    /** Current platform */
	private transient int fPlatform;
	
	/** Height of horizontal scrollbar */
	private transient int fHScrollbarHeight;
	
	/** Width of vertical scrollbar */
	private transient int fVScrollbarWidth;
    
    /** Offscreen imge */
    private transient java.awt.Image fOffscreen;

    /** Column marked for sort, if any */
	private transient int fSortColumn;   // Last column sorted on

	/** Last cell clicked on */
	private transient java.awt.Point fLastClickedCell;  // Last cell clicked on
	/** Cell currently being edited */
	private transient java.awt.Point fEditCell;    // Cell currently being edited, if any
	/** Anchor for range selection */
	private transient java.awt.Point fAnchorCell;  // Anchor cell for range selection
    /** Current component used for editing */
	private transient java.awt.Component fEditor;  // Component active for edit operation
    /** List of attached grid listeners */
	private transient Vector fGridListeners;

	/** TextArea used for editing */
	private transient TextArea fTextArea;

	/** Set number of rows in the grid.
	 * @param numRows Number of rows in the list.
	 * @param doRepaint If true, repaint after adjusting row count.
     */

	public void setNumRows(int numRows, boolean doRepaint) {
	
		// if there is a grid data object, manipulate its rows
		
		if (fGridData != null) {
			// The data model is resized before the view's own row count so the two agree by the
			// time selections and extents are recomputed.
			fGridData.setNumRows(numRows);
		}
		
        doSetNumRows(numRows);

		deselectAll(false);
		
		// Selection storage is rebuilt at the new size, one slot per cell, so stale selection data
		// never maps onto shifted cells. Every structural change below repeats this after
		// deselecting.
		fSelections = new RunVector(fNumRows * fNumCols, 0);
		recalcGridExtent(false,true);
		// redoScrollbars reports whether scrollbars appeared or vanished; if so the whole panel is
		// repainted because the grid area moved, otherwise only the grid is redrawn.
		boolean rescroll = redoScrollbars(getSize().width, getSize().height);
		adjustScrollBars(fGridRect.width, fGridRect.height);
		if (doRepaint && isShowing()) {
			if (rescroll) {
				repaint();
			}
			else {
				repaintGrid();
			}
		}
	}

	public void deleteCol(int col) {
		deleteCols(col, 1);
	}

	/**
	 * Columns are 1-based; column 0 is the fixed row header and can't be deleted. A count running
	 * past the last column is clipped to the columns that exist.
	 */
	public void deleteCols(int col, int count) {
		
		// don't allow invalid deletions (remember, 0 is a fixed header)
		
		if ((col <= 0) || (col > fNumCols)
		|| (count <= 0)) {
			return;
		}
		
		// end edit, if in process
		
		if (fEditCell != null)
			endEdit(validate(((java.awt.TextComponent)fEditor).getText(), fEditCell));

		// make sure that we only delete as many columns as exists
		
		if ((col + count - 1) > fNumCols) {
			// Example: with 10 columns, deleting 4 starting at column 8 trims count to 3, so
			// columns 8, 9 and 10 go.
			count = fNumCols - col + 1;
		}
		
		if (fGridData != null) {
			fGridData.deleteCols(col, count);
		}

		// shift widths and attributes of the following columns left

		if ((col + count) <= fNumCols) {
			// Walk left to right so each source column is read before it is overwritten.
			// Attributes are stored 0-based, hence the extra minus one; the vacated trailing slots
			// are left null.
			for (int i = col + count; i <= fNumCols; i++) {
				setColWidth(i - count, getColWidth(i), false, false);
				GridAttributes ga = (GridAttributes)fColAttributes.elementAt(i - 1);
				fColAttributes.setElementAt(((ga != null)?ga:null), i - count - 1);
				fColAttributes.setElementAt(null, i - 1);
			}
		}

        // The column count drops only after widths and attributes have been shifted, since
        // setColWidth and getColWidth still need to address the old trailing columns.
        doSetNumCols(fNumCols - count);
		deselectAll(false);
		
		fSelections = new RunVector(fNumRows * fNumCols, 0);
		recalcGridExtent(true,false);
		boolean rescroll = redoScrollbars(getSize().width, getSize().height);
		adjustScrollBars(fGridRect.width, fGridRect.height);

		// if the sort column is among the deleted columns, reset
		// sort column to none
		
		if ((fSortColumn >= col) && (fSortColumn <= (col + count-1))) {
			fSortColumn = 0;
		}

		if (isShowing()) {
			if (rescroll) {
				repaint();
			}
			else {
				repaintGrid();
			}
		}
	}

	public void insertCol(int col) {
		insertCols(col, 1);
	}

	/**
	 * Insert empty columns into the grid.
	 * @param col Col position at which to add new columns.
	 * @param count Number of columns of inserted.
     */

	public void insertCols(int col, int count) {
		
		// don't allow invalid insertions (remember, 0 is a fixed header)
		
		if ((col <= 0) || (count <= 0))
			return;
		
		// end edit, if in process
		
		if (fEditCell != null)
			endEdit(validate(((java.awt.TextComponent)fEditor).getText(), fEditCell));

		// offset new column correctly
		
		if (col > fNumCols)
			col = fNumCols + 1;
		
		if (fGridData != null) {
			fGridData.insertCols(col, count);
		}

		// The old count is kept because doSetNumCols changes fNumCols, and the test below needs to
		// know whether the insertion point lay inside the old grid.
		int savefNumCols = fNumCols;
        doSetNumCols(fNumCols + count);
		deselectAll(false);
        fSelections = new RunVector(fNumRows * fNumCols, 0);

		// if we are inserting a column into the middle of the grid,
		// move the column attributes down
		
		if (col <= savefNumCols) {
			// Walk right to left so no column is overwritten before it has been copied further
			// right. Example: with 5 columns, inserting 2 at column 2 moves column 5 to 7, then 4
			// to 6, then 3 to 5, then 2 to 4.
			for (int i = fNumCols;
				   i >= col + count;
				   i--) {
				setColWidth(i, getColWidth(i - count), false, false);
				GridAttributes ga = (GridAttributes)fColAttributes.elementAt(i - count - 1);
				fColAttributes.setElementAt(((ga != null)?ga:null), i - 1);
				fColAttributes.setElementAt(null, i - count - 1);
			}
		}
		
		// reset the column width, and default column formats
		
		for (int i = col; i < col + count; i++) {
			// New columns always start 100 pixels wide with default attributes, whatever occupied
			// those slots before the shift.
			setColWidth(i, 100, false, false);
			fColAttributes.setElementAt(null, i - 1);
		}
		
		// recalculate the scrollbars
		
		recalcGridExtent(true,false);
		boolean rescroll = redoScrollbars(getSize().width, getSize().height);
		adjustScrollBars(fGridRect.width, fGridRect.height);

		// if the inserted column is the sort column, keep
		// sorting on the same column, but make sure it is
		// pointing to the right one
		
		if (fSortColumn >= col) {
			fSortColumn += count;
		}

		if (isShowing()) {
			if (rescroll) {
				repaint();
			}
			else {
				repaintGrid();
			}
		}
	}

	public void insertRow(int row) {
		insertRows(row, 1);
	}

	/**
	 * Insert empty rows into the grid.
	 * @param row Row position at which to add new rows.
	 * @param count Number of rows of inserted.
     */

	public void insertRows(int row, int count) {
		
		// don't allow invalid insertions (remember, 0 is a fixed row)
		
		if ((row <= 0) || (count <= 0))
			return;
		
		// end edit, if in process
		
		if (fEditCell != null)
			endEdit(validate(((java.awt.TextComponent)fEditor).getText(), fEditCell));

		// offset new row correctly
		
		if (row > fNumRows)
			row = fNumRows + 1;
		
		if (fGridData != null) {
			fGridData.insertRows(row, count);
		}

		int savefNumRows = fNumRows;
		doSetNumRows(fNumRows + count);
		deselectAll(false);
		fSelections = new RunVector(fNumRows * fNumCols, 0);

		// if we are inserting a row into the middle of the grid,
		// move the row attributes down
		
		if (row <= savefNumRows) {
			// Rows are shifted bottom-up for the same reason as columns: the copy must not clobber
			// rows that haven't moved yet.
			for (int i = fNumRows;
					 i >= row + count;
					 i--) {
				setRowHeight(i, getRowHeight(i - count), false, false);
				GridAttributes ga = (GridAttributes)fRowAttributes.elementAt(i - count - 1);
				fRowAttributes.setElementAt(((ga != null)?ga:null), i - 1);
				fRowAttributes.setElementAt(null, i - count - 1);
			}
		}
		
		// reset the row height, and default row formats
		
		for (int i = row; i < row + count; i++) {
			// New rows take the height given to newly created rows, not the height of their
			// neighbours.
			setRowHeight(i, fStartRowHeight, false, false);
			fRowAttributes.setElementAt(null, i - 1);
		}
		
		// recalculate the scrollbars
		
		recalcGridExtent(false,true);
		boolean rescroll = redoScrollbars(getSize().width, getSize().height);
		adjustScrollBars(fGridRect.width, fGridRect.height);

		if (isShowing()) {
			if (rescroll) {
				repaint();
			}
			else {
				repaintGrid();
			}
		}
	}

	public void deleteRow(int row) {
		deleteRows(row, 1);
	}

	/**
	 * Delete actual rows from the grid.
	 * @param row Row position at which to delete rows.
	 * @param count Number of rows of deleted.
     */

	public void deleteRows(int row, int count) {
		
		// don't allow invalid deletions (remember, 0 is a fixed row)
		
		if ((row <= 0) || (row > fNumRows)
		|| (count <= 0)) {
			return;
		}
		
		// end edit, if in process
		
		if (fEditCell != null)
			endEdit(validate(((java.awt.TextComponent)fEditor).getText(), fEditCell));

		// make sure that we only delete as many rows as exists
		
		if ((row + count - 1) > fNumRows) {
			// Example: with 20 rows, deleting 10 from row 15 trims count to 6, so rows 15 to 20
			// go.
			count = fNumRows - row + 1;
		}
		
		if (fGridData != null) {
			fGridData.deleteRows(row, count);
		}

		// shift heights and attributes of the following rows up

		if ((row + count) <= fNumRows) {
			// Rows below the deleted block move up by count, working top-down so each source is
			// read before it is overwritten.
			for (int i = row + count; i <= fNumRows; i++) {
				setRowHeight(i - count, getRowHeight(i), false, false);
				GridAttributes ga = (GridAttributes)fRowAttributes.elementAt(i - 1);
				fRowAttributes.setElementAt(((ga != null)?ga:null), i - count - 1);
				fRowAttributes.setElementAt(null, i - 1);
			}
		}

		doSetNumRows(fNumRows - count);
		deselectAll(false);
		
		fSelections = new RunVector(fNumRows * fNumCols, 0);
		recalcGridExtent(false,true);
		boolean rescroll = redoScrollbars(getSize().width, getSize().height);
		adjustScrollBars(fGridRect.width, fGridRect.height);

		if (isShowing()) {
			if (rescroll) {
				repaint();
			}
			else {
				repaintGrid();
			}
		}
	}

	/**
	 Repaint a subset of the grid panel.
	 @param x Left side of rectangle to repaint
	 @param y Top of rectangle to repaint
	 @param w Width of rectangle to repaint
	 @param h Height of rectangle to repaint
	 */

	public synchronized void repaint(long tm, 
									 int x, int y, 
									 int w, int h) {

		// The region is drawn straight away through a fresh Graphics instead of being queued, and
		// the tm delay is ignored. The context is disposed because getGraphics allocates a new one
		// on each call.
		Graphics g = getGraphics();
		updateRect(g, new Rectangle(x, y, w, h));
		g.dispose();

		g = null;
	}

	public void setPreferredSize(java.awt.Dimension d) {
		setSize(d);
	}

	/**
	 * Set size to include that many rows and columns
	 * @param visiblecols Number of columns to always be visible
	 * @param visiblerows Number of rows to always be visible
	 */
	
	public void setVisibleCells(int visiblecols, int visiblerows) {

		redoScrollbars(getSize().width, getSize().height);
		adjustScrollBars(fGridRect.width, fGridRect.height);
		// Size is computed from the widths and heights of the first visible columns and rows plus
		// the headers and scrollbars. The counts are capped at the grid size, so asking for more
		// cells than exist gives the full grid.
		this.setSize(new java.awt.Dimension(
				getColWidths(1, Math.min(fNumCols, visiblecols)) + fRowHeaderWidth + fVScrollbarWidth,
				getRowHeights(1, Math.min(fNumRows, visiblerows)) + fColHeaderHeight + fHScrollbarHeight));
	}
	
	/**
	 * Redraw graphics within the panel.
	 * @param g Graphics context for this panel.
	 */
	
	public synchronized void update(Graphics g) {
		// update normally clears the background before painting; calling paint directly skips that
		// clear, which would flicker because painting draws a full offscreen image.
		paint(g);
	}

	/**
	 Print a copy of this grid.  @param g Graphics context for this
	 panel @override */
	
	public void print(Graphics g) {
		super.print(g);
		this.printAll(g);
	}

	/** Return the version string for the library */

	final public String getVersionString() {
		String retval = "2.0.2" + "E";
		return retval;
	}

	/**
	 * Redraw the grid.
	 * @param g Graphics context for this panel.
     */
	
	public void paint(Graphics g) {

		// The grid is rendered into the offscreen image first, one pixel larger on the left and
		// top to include the grid border, then copied to the screen in a single draw.
		prepareOffScreen(new Rectangle(fGridRect.x - 1, fGridRect.y - 1, fGridRect.width + 1, fGridRect.height + 1), null, null);

		super.paint(g);

		g.drawImage(fOffscreen, fInset, fInset, null);

		// if there is a corner, draw the gray rect

		if ((fHScrollbarHeight > 0) && (fVScrollbarWidth > 0)) {
			g.setColor(java.awt.Color.lightGray);
			g.fillRect(fGridRect.width + fInset + 2, 
					   fGridRect.height + fInset + 2, 
					   fVScrollbarWidth - 1, 
					   fHScrollbarHeight - 1);
		}

		java.awt.Dimension r = getSize();

		java.awt.Font ofont;
		java.awt.Color ocolor;
		ofont = g.getFont();
		ocolor = g.getColor();

		java.awt.Font notFont = new java.awt.Font("TimesRoman", java.awt.Font.BOLD, 12);
		
		g.setFont(notFont);
		
		String copyright =  "Demo Table "
							+ getVersionString()
							+ " evaluation version (c) 1996-1997 Sample Vendor";

		g.setColor(java.awt.Color.pink);
		// The banner strip fEvalHeight pixels tall is drawn along the bottom edge, inside the
		// inset.
		g.draw3DRect(1, r.height - (fEvalHeight + fInset), r.width - 3, fEvalHeight - 2 + fInset, true);
		g.fill3DRect(2, r.height - (fEvalHeight - 1 + fInset), r.width - 4, fEvalHeight - 3 + fInset, true);

		g.setColor(java.awt.Color.black);
		g.drawRect(0, r.height - fEvalHeight - 1 - fInset, r.width - 1, fEvalHeight + fInset);

		Rectangle copyrightrect = new Rectangle(8, r.height - fEvalHeight, r.width - 15, fEvalHeight - 1);

		drawTruncString(g, copyright, 
						copyrightrect,
						1,
						getFontMetrics(notFont),
						copyrightrect.y + copyrightrect.height - ((copyrightrect.height - getFontMetrics(notFont).getAscent()) / 2),
						false);
		// The caller's font and colour are restored so that later drawing on g is unaffected by
		// the banner.
		g.setFont(ofont);
		g.setColor(ocolor);

		// draw our own 3D border, if required

		if (this.isThreeDBorder()) {
			g.setColor(this.getBackground());
			g.draw3DRect(0, 0, getSize().width - 1, getSize().height - 1, false);
			g.setColor(java.awt.Color.black);
		}

		g.setColor(java.awt.Color.black);
		g.drawRect(fInset, fInset, getSize().width - 1 - (2*fInset), getSize().height - 1 - (2*fInset));
	}

	/**
	 Handle adjustment events; this is called by the AdjustmentEvent method in 
	 the grid scrollbars.
	 @param e Event information
	 */
	
	public void adjustmentValueChanged(AdjustmentEvent e) {
		doScroll(e);
	}

	/** Return the size of the panel */
	public java.awt.Dimension getMinimumSize() {
		return this.getSize();
	}

	/** Return the size of the panel */
	
	public java.awt.Dimension getPreferredSize() {
		return this.getSize();
	}

	/** 
	 Set the grid size.
	 @param x Left position of grid
	 @param y Top position of grid
	 @param w Width of grid
	 @param h Height of grid
	 @override
	 */
	
	public synchronized void setBounds(int x, int y, int w, int h) {
		
		// end edit, if in process
		
		if (fEditCell != null)
			endEdit(validate(((java.awt.TextComponent)fEditor).getText(), fEditCell));

		super.setBounds(x, y, w, h);
		redoScrollbars(w, h);
	}

	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 Make a given row visible in the grid.
	 @param row Number of row to scroll into view.
	 */

	public void revealRow(int row) {
		scrollCellVisible(new Point(1, row), false);

		if (fVScrollbar != null) 
			setVPageIncrement();
	}
    
	/**
	 Make a given column visible in the grid.
	 @param col Number of coly to scroll into view.
	 */

	public void revealCol(int col) {
		scrollCellVisible(new Point(col, 1), true);

		if (fHScrollbar != null) 
			setHPageIncrement();
	}
    
	/**
	 Make a given cell visible in the grid.
	 @param col Number of coly to scroll into view.
     @param row Number of row to scroll into view.
	 */

	public void revealCell(int col, int row) {
		// Horizontal and vertical scrolling are done as separate passes, each followed by
		// recomputing that scrollbar's page increment.
		scrollCellVisible(new Point(col, row), true);

		if (fHScrollbar != null) 
			setHPageIncrement();

		scrollCellVisible(new Point(col, row), false);

		if (fVScrollbar != null) 
			setVPageIncrement();
	}

	// doKeySelect;  Handle keyboard events

	public final void doKeySelect(KeyEvent e) {
		// Keyboard movement only applies when the grid has at least one cell.
		if (fSelections.getItemCount() > 0) {
			BitSet beforesel = getVisSelection();
			BitSet aftersel = null;

			java.awt.Point anchor;
			
			if (
				(e.getKeyCode() == KeyEvent.VK_UP)
			||  (e.getKeyCode() == KeyEvent.VK_LEFT)
			||  ((e.getKeyCode() == KeyEvent.VK_TAB) && e.isShiftDown()) )
				anchor = getFirstSelectedCell();
			else
				anchor = getLastSelectedCell();

			deselectAll(false, false);

			boolean htab = false;
			
			switch (e.getKeyCode()) {
				case KeyEvent.VK_LEFT:
					// With no selection, or while in a header column, LEFT wraps to the last
					// column of row 1. Movement otherwise stops at the grid edge instead of
					// wrapping.
					if ((anchor == null) || (anchor.x == 0)) {
						anchor = new java.awt.Point(fNumCols, 1);
					}
					else {
						anchor.x = Math.max(anchor.x - 1, 1);
					}
					htab = true;
					
					break;
					
				case KeyEvent.VK_RIGHT:
					if ((anchor == null) || (anchor.x == 0)) {
						anchor = new java.awt.Point(1, 1);
					}
					else {
						anchor.x = Math.min(anchor.x + 1, fNumCols);
					}
					htab = true;
					
					break;
					
				case KeyEvent.VK_DOWN:
					if ((anchor == null) || (anchor.y == 0)) {
						anchor = new java.awt.Point(1, 1);
					}
					else {
						anchor.y = Math.min(anchor.y + 1, fNumRows);
					}
					break;
					
				case KeyEvent.VK_UP:
					if ((anchor == null) || (anchor.y == 0)) {
						anchor = new java.awt.Point(1, fNumRows);
					}
					else {
						anchor.y = Math.max(anchor.y - 1, 1);
					}
					break;
			}

			// select the new cell, row or column, depending on the selection mode

			if ((fFlags & 1) != 0) {
				selectCell(anchor.x, anchor.y, false);
			}
			else if ((fFlags & 2) != 0) {
				selectRow(anchor.y, false);
			}
			else if ((fFlags & 4) != 0) {
				selectCol(anchor.x, false);
			}
			
			// make the current position the anchor
			
			fLastClickedCell = new java.awt.Point(anchor.x, anchor.y);

			// get bitmap of *highlighted* cells (ie, those that changed)

			aftersel = getVisSelection();
			// The bitset is cloned before xor so the grid's own visible-selection set isn't
			// changed in place.
			aftersel = (BitSet)aftersel.clone();

			// only the differences become highlighted
			aftersel.xor(beforesel);

			highlightSelection(aftersel);

			// scroll into view, if needed
			
			if (htab && !isColVisible(anchor.x) || !isCellVisible(anchor)) {
				scrollCellVisible(anchor, htab);
			}
		}
	}

	/**
	 Handle a single click on a URL type cell.
	 * @param e MouseEvent info.
	 * @param col Column of cell clicked.
	 * @param row Row of cell clicked.
	 */

	public boolean handleURLClick(MouseEvent e, int col, int row) {
		
		try {
			String urltext = this.getCellText(col,row);

			urltext = getURLText(urltext);

			if (urltext.length() > 0) {

				// add http:// to site, if not there
				
				if (!urltext.startsWith("http://"))
					urltext = "http://" + urltext;

				// go to site, in new site if possible
				
				java.net.URL goURL = new java.net.URL(urltext);
				// Any failure, including a malformed URL or a missing applet context, is printed
				// and reported as not handled (false).
				getApplet().getAppletContext().showDocument(goURL, "_blank");
			}
			// An empty link text counts as handled without any navigation taking place.
			return true;
		} 
		catch (Exception ex) {
			System.out.println("Error: " + ex);
		}
		return false;
	}
			
	/**
	 Handle a single click on a mail type cell.
	 * @param e MouseEvent info.
	 * @param col Column of cell clicked.
	 * @param row Row of cell clicked.
	 */

	public boolean handleMailClick(MouseEvent e, int col, int row) {
		
		try {
			String urltext = this.getCellText(col,row);

			urltext = getURLText(urltext);

			if (urltext.length() > 0) {

				// add mailto: to site, if not there
				
				if (!urltext.startsWith("mailto:"))
					urltext = "mailto:" + urltext;

				java.net.URL goURL = new java.net.URL(urltext);
				getApplet().getAppletContext().showDocument(goURL);
			}
			return true;
		} 
		catch (Exception ex) {
			System.out.println("Error: " + ex);
		}
		return false;
	}

	/**
	 Handle a single click on a cell.
	 * @param e MouseEvent info.
	 * @param col Column of cell clicked.
	 * @param row Row of cell clicked.
	 */
	
	public boolean handleCellClick(MouseEvent e, int col, int row) {
		if (e.getClickCount() == 1) {
			// A click event is sent to listeners for every single click, header cells included.
			// Link handling only happens in body cells (col and row both greater than 0).
			processGridEvent(new GridEvent(this, 1001, e.getModifiers(), col, row));

			// if the cell clicked on is a URL, send user to the URL
			
			if ((col > 0) && (row > 0)) {
				if (getCellType(col, row) == URL) {
					return handleURLClick(e, col, row);
				}

				// if the cell clicked on is a mail link, send e-mail
				
				else if (getCellType(col, row) == 4) {
					return handleMailClick(e, col, row);
				}
			}

		}
		
		return false;
	}

	/**
	 Handle event (virtual function);
	 * @param e Event to handle.
	 */

	public void processGridEvent(GridEvent e) {
		// The event ID selects the listener callback: 1001 click through 1010 selection change.
		// IDs outside that range are ignored.
		for (int i = 0; i < fGridListeners.size(); i++) {
			switch (e.getID()) {
				case 1001: {
					((GridListener)fGridListeners.elementAt(i)).gridCellsClicked(e);

				}
				break;
				case 1002: {
					((GridListener)fGridListeners.elementAt(i)).gridDoubleClicked(e);
				}
				break;
				case 1003: {
					((GridListener)fGridListeners.elementAt(i)).gridCellsReleased(e);
				}
				break;
				case 1004: {
					((GridListener)fGridListeners.elementAt(i)).gridStartEdit(e);
				}
				break;
				case 1005: {
					((GridListener)fGridListeners.elementAt(i)).gridCommitEdit(e);
				}
				break;
				case 1006: {
					((GridListener)fGridListeners.elementAt(i)).gridCancelEdit(e);
				}
				break;
				case 1007: {
					((GridListener)fGridListeners.elementAt(i)).gridResizeRow(e);
				}
				break;
				case 1008: {
					((GridListener)fGridListeners.elementAt(i)).gridResizeCol(e);
				}
				break;
				case 1009: {
					((GridListener)fGridListeners.elementAt(i)).gridSortColumn(e);
				}
				break;
				case 1010: {
					((GridListener)fGridListeners.elementAt(i)).gridSelChanged(e);
				}
				break;
			}
		}
	}

	/** 
	 Handle a double click on a cell.
	 * @param e MouseEvent info.
	 * @param col Column of cell clicked.
	 * @param row Row of cell clicked.
	 */
	
	public boolean handleDoubleClick(MouseEvent e, int col, int row) {
		processGridEvent(new GridEvent(this, 1002, e.getModifiers(), col, row));

		if ((col > 0) && (row > 0)) {
			// Only cells of type 2 enter editing when double-clicked.
			if (getCellType(col,row) == 2) {
				if (handleEditClick(e, col, row)) {
					return true;
				}
			}
				
		}
		return false;
	}

	public boolean handleEditClick(MouseEvent e, int col, int row) {
		// A click on a different cell while editing only ends the current edit and returns false;
		// it never starts a new edit in the same call.
		if ((fEditCell != null) && ((col != fEditCell.x) || (row != fEditCell.y))) {
			if (endEdit(true)) {
				return false;
			}
			return false;
		}
		else if (isCellSelected(col, row) && getCellType(col, row) == 2) {
			if (fEditCell == null) {
				startEdit(col, row);
				return true;
			}
		}
		return false;  // don't forward the event if we didn't edit
	}

	public java.awt.Component createEditor(int col, int row) {
		// A single hidden TextArea is created lazily and reused for every edit.
		if (fTextArea == null) {
			fTextArea = new TextArea("", 1, 1, TextArea.SCROLLBARS_NONE);
			fTextArea.setBackground(java.awt.Color.white);
			fTextArea.setBounds(0,0,0,0);
			fTextArea.setVisible(false);
		}
		return fTextArea;
	}

	/**
	 Start editing the given cell.
	 * @param col Column of cell to edit.
	 * @param row Row of cell to edit.
	 */

	public void startEdit(int col, int row) {
        fEditCell = new Point(col, row);
        fAnchorCell = null;
		GridAttributes g = getCellAttributes(col, row);
        Rectangle cellRect = cellToRect(fEditCell);
        // Cell coordinates are in grid space; subtracting the scroll offset gives panel
        // coordinates, and the inset is added when the editor's bounds are set.
        cellRect.translate(-fScrollOffset.x, -fScrollOffset.y);
        // on platform 3, make the editor at least one text line plus a margin tall
		if ((fPlatform == 3) && (cellRect.height < ((g.fFontMetrics != null) ? g.fFontMetrics.getHeight() : 0) + 14)) {
			// Example: with a 12-pixel cell and a 15-pixel font height, the editor grows by 17 to
			// 29 pixels (15 + 14).
			cellRect.height += ((g.fFontMetrics != null) ? g.fFontMetrics.getHeight() : 0) + 14 - cellRect.height;
		}
   		fEditor = createEditor(col, row);
   		fEditor.addKeyListener(this);
   		// The editor is one pixel larger on each side so that it covers the cell's grid lines.
   		fEditor.setBounds(cellRect.x - 1 + fInset, cellRect.y - 1 + fInset, cellRect.width + 1, cellRect.height + 1);
        fEditor.setFont(g.fFont);
        ((TextComponent)fEditor).setText(new String(getCellText(col, row)));
   		add(fEditor);
   		fEditor.setVisible(true);
   		((TextComponent)fEditor).selectAll();
   		fEditor.requestFocus();
        // Listeners are told about the edit only after the editor is visible and has focus.
        processGridEvent(new GridEvent(this, 1004, 0, fEditCell.x, fEditCell.y));
	}

}
