package Argent.Grid;
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.BitSet;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A grid panel that keeps row heights, column widths and per-cell selection state, and handles its
 * own mouse, keyboard and scrollbar events.
 */
public class GridPanel extends Panel implements AdjustmentListener, KeyListener, MouseListener, MouseMotionListener, Serializable {
	private static final int RESIZING_ROW_HEADER = 1;
	private static final int RESIZING_COL_HEADER = 2;
	private static final int DEF_COL_WIDTH = 100;
	private static final boolean TIME_BOMB = false;
	private static final boolean DEMO = false;
	private static final boolean DEBUG = false;
	private static final boolean EVAL = true;

	/**
	 * The selection, resize, line and display flags below all share fFlags, so each constant must
	 * keep its own bit.
	 */
	public static final int NO_SELECTION = 0;
	public static final int CELL_SELECTION = 1;
	public static final int ROW_SELECTION = 2;
	public static final int COL_SELECTION = 4;
	public static final int MULTIPLE_SELECTION = 8;

	public static final int RESIZE_COLUMNS    = 1 << 4;
	public static final int RESIZE_ROWS       = 1 << 5;
	public static final int RESIZE_COL_HEADERS  = 1 << 6;
	public static final int RESIZE_ROW_HEADERS  = 1 << 7;

	public static final int ROW_LINES = 1 << 8;
	public static final int COL_LINES = 1 << 9;

	public static final int DRAG_SELECT = 1 << 21;
	public static final int ROW_NUMBERS = 1 << 22;
	public static final int DEMO_TEXT = 1 << 24;
	public static final int THREED_BORDER = 1 << 25;
	public static final int SORT_ATTRIBUTES = 1 << 26;

	/**
	 * Justification and text flags form a separate bit set from fFlags. SPAN_COLUMNS (1 << 9) has
	 * the same value as COL_LINES, so the two sets must never be mixed in one int.
	 */
	public static final int JUST_DEFAULT = 0;
	public static final int JUST_LEFT = 1;
	public static final int JUST_CENTER = 2;
	public static final int JUST_RIGHT = 4;
	public static final int WORD_WRAP = 1 << 11;
	public static final int TRUNC_STRING = 1 << 10;
	public static final int SPAN_COLUMNS = 1 << 9;
	/**
	 * This mask picks out the justification bits from a flag word, e.g. JUST_RIGHT | WORD_WRAP
	 * masked gives JUST_RIGHT.
	 */
	static final int JUST_FLAGS = JUST_LEFT | JUST_CENTER | JUST_RIGHT;

	public static final int TEXT = 1;
	public static final int EDIT_TEXT = 2;
	/** cell is a link to a URL */
	public static final int URL = 3;
	public static final int MAIL = 4;

	public static final int SCROLLBARS_ALWAYS = 0;
	public static final int SCROLLBARS_AS_NEEDED = 1;
	public static final int SCROLLBARS_NEVER = 2;

	public static final int SORT_ASCENDING  = 1;
	public static final int SORT_DESCENDING  = -1;

	private static final int MAC=1;
	private static final int WINDOWS=2;
	private static final int UNIX=3;

	static private Cursor defaultCursor   = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	static private Cursor eResizeCursor   = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	static private Cursor sResizeCursor   = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);

	// actual width & height of grid
	private Dimension fGridExtent;
	// fScrollOffset: Current scroll offset
	// fCellInset: cell insets
	private Point fScrollOffset, fCellInset;


	/** Size of grid in pixels */
	private Rectangle fGridRect;
	private int fVScrollbarDisplayPolicy, fHScrollbarDisplayPolicy;
	/** Number of rows */
	private int fNumRows;
	/** Number of columns */
	private int fNumCols;
	// fRowHeight: height for all rows
	// fStartRowHeight: Size of new rows
	// fRowHeaderWidth: Width of non-scrolling row header
	// fColHeaderHeight: Height of non-scrolling column header
	private int fRowHeight, fStartRowHeight, fRowHeaderWidth, fColHeaderHeight;
	private boolean fAutoColHeaderHeight = false;
	// width of each grid column
	private RunVector fGridWidths;
	private Vector fSortEnable;
	// height of each grid row
	private RunVector fGridHeights;
	// fColAttributes: Column attributes
	// fRowAttributes: Row attributes
	private Vector fColAttributes, fRowAttributes;
	/** Vector of which cells are selected */
	private RunVector fSelections;
	/**
	 * Boundries of the selected rectangle
	 */
	private Rectangle fSelBounds;
	// fSortColumnColor: shade color for sorted column
	private Color fHighlightColor, fHighlightTextColor, fSortColumnColor;
	// attributes for cell data
	private GridAttributes fGridAttributes;
	// row and column header attributes
	private GridAttributes fHeaderAttributes;
	// attributes for column headers
	private GridAttributes fColHeaderAttributes;
	// attributes for row headers
	private GridAttributes fRowHeaderAttributes;
	/** Selection state */
	private int fFlags;
	// color to use for drawing grid lines
	private Color fLineColor;
	/** Vertical scrollbar */
	private Scrollbar fVScrollbar;
	/** Horizontal scrollbar */
	private Scrollbar fHScrollbar;
	/** Inset from edge of component */
	private int fInset;
	/** Height of evaluation version message */
	private int fEvalHeight;
	/** GridData implementation stores data for grid */
	private GridData fGridData;

	/** Current platform */
	private transient int fPlatform;
	private static String fVersion = null;
	private static String fVendor = null;

	private transient boolean fNeedHScrollbar = false;
	private transient boolean fNeedVScrollbar = false;
	// fHScrollbarHeight: Height of horizontal scrollbar
	// fVScrollbarWidth: Width of vertical scrollbar
	private transient int fHScrollbarHeight, fVScrollbarWidth;
	private transient int fHScrollAmount, fVScrollAmount;
	/** Offscreen imge */
	private transient Image fOffscreen;
	/** Column marked for sort, if any */
	private transient int fSortColumn;
	/**
	 * 1 is the ascending order; sortRows multiplies comparisons by this value.
	 */
	private transient int fSortOrder = SORT_ASCENDING;
	/**
	 * True if only part of a row is visible onscreen.
	 */
	private transient boolean fPartialRow = false;
	/**
	 * True if only part of a col is visible onscreen.
	 */
	private transient boolean fPartialCol = false;
	// fLastClickedCell: Last cell clicked on
	// fOldPoint: Old point.
	// fEditCell: Cell currently being edited
	private transient Point fLastClickedCell, fOldPoint, fEditCell;
	// fAnchorCell: Anchor for range selection
	// fNextCell: Next cell.
	private transient Point fAnchorCell, fNextCell;
	// fResizingColumn: Resizing column.
	// fResizingRow: Resizing row.
	// fResizingHeader: Resizing header.
	private transient int fResizingColumn, fResizingRow, fResizingHeader;
	/** Current component used for editing */
	private transient Component fEditor;
	/** Cursor */
	private transient Cursor fCursor;
	/**
	 * Offset from cell boundary.
	 */
	private transient int fOffset;
	private transient Frame fOurFrame;
	/** List of attached grid listeners */
	private transient Vector fGridListeners;
	/** TextArea used for editing */
	private transient TextArea fTextArea;

	public GridPanel() {
		this(0,0);
	}

	public GridPanel(int rows, int cols) {
		// The default grid uses auto row and column header heights (-1), a 50 pixel row header,
		// lines in both directions, every selection mode, row and column resizing, and drag
		// selection.
		this(rows, cols, -1, 50, -1, null, null, null,
				SCROLLBARS_AS_NEEDED, SCROLLBARS_AS_NEEDED,
				ROW_LINES | COL_LINES | CELL_SELECTION | ROW_SELECTION | COL_SELECTION | MULTIPLE_SELECTION | RESIZE_COLUMNS|RESIZE_ROWS|DRAG_SELECT);
	}

	public GridPanel(int rows, int cols,
					 int startRowHeight, int startRowHeaderWidth, int startColHeaderHeight,
					 int[] colWidths,
					 GridAttributes gridAttributes, GridAttributes headerAttributes,
					 int vScrollbarDisplayPolicy, int hScrollbarDisplayPolicy,
					 int flags) {

		// With a null layout, child components such as the scrollbars are positioned by this class
		// rather than by a layout manager.
		setLayout(null);

		if (EVAL) {
			Random r = new Random();
			// abs(nextInt() % 5) is 0 to 4, so the height is one of 45, 40, 35, 30 or 25.
			fEvalHeight = 45 - Math.abs(r.nextInt() % 5) * 5;
		}

		// Any OS name that starts with neither MAC nor WINDOWS is treated as UNIX.
		String s = System.getProperty("os.name").toUpperCase();

		if (s.startsWith("MAC")) {
			fPlatform = MAC;
		} else if (s.startsWith("WINDOWS")) {
			fPlatform = WINDOWS;
		} else {
			fPlatform = UNIX;
		}

		// These fields are static, so every new instance overwrites them with the same system
		// values.
		fVersion = System.getProperty("java.version");
		fVendor = System.getProperty("java.vendor");

		fGridRect = new Rectangle();
		fLineColor = Color.lightGray;
		fLastClickedCell = new Point(0,0);
		fOldPoint = new Point(0,0);
		fCursor = defaultCursor;

		fGridListeners = new Vector();
		fGridExtent = new Dimension(0,0);
		fFlags = flags;
		// A 3D border takes a 1 pixel inset. This must be set before the layout is calculated.
		fInset = isThreeDBorder() ? 1 : 0;

		// Rows and columns start at 0 here; the real sizes are filled in after
		// doSetNumRows/doSetNumCols.
		fGridHeights = new RunVector(rows, 0);
		fGridWidths  = new RunVector(cols, 0);
		// The per-column vectors start with room for cols entries and grow 10 at a time.
		fSortEnable = new Vector(cols, 10);
		fColAttributes = new Vector(cols, 10);
		fRowAttributes = new Vector(rows, 10);

		// The counts must be set before the loops and the selection vector below, which read
		// fNumRows and fNumCols.
		doSetNumRows(rows);
		doSetNumCols(cols);

		fCellInset = new Point(2,2);
		fScrollOffset = new Point(0,0);

		if (fPlatform == WINDOWS) {
			fHighlightColor = SystemColor.textHighlight;
			fHighlightTextColor = SystemColor.textHighlightText;
		} else {
			fHighlightColor = Color.black;
			fHighlightTextColor = Color.white;
		}

		if (gridAttributes != null) {
			fGridAttributes = (GridAttributes) gridAttributes.clone();
		} else {
			fGridAttributes = new GridAttributes (this,
					new Font("Dialog", Font.PLAIN, 12),
					Color.black,
					Color.white,
					JUST_LEFT,
					TEXT);
		}

		if (headerAttributes != null) {
			fHeaderAttributes = (GridAttributes) headerAttributes.clone();
		} else {
			fHeaderAttributes = new GridAttributes (this,
					new Font("Dialog", Font.BOLD, 12),
					Color.black,
					Color.lightGray,
					JUST_LEFT,
					TEXT);
		}

		if (startRowHeight < 0) {
			// A negative start height means auto. The height is the taller of the body and header
			// fonts plus the top and bottom inset, e.g. font height 15 gives 15 + 2 * 2 = 19. A
			// missing font metric counts as 0.
			fStartRowHeight = Math.max((fGridAttributes.fFontMetrics != null ? fGridAttributes.fFontMetrics.getHeight() : 0) + (fCellInset.y * 2),
					(fHeaderAttributes.fFontMetrics != null ? fHeaderAttributes.fFontMetrics.getHeight() : 0) + (fCellInset.y * 2));
		} else if (startRowHeight >= 0) {
			fStartRowHeight = startRowHeight;
		}

		// fRowHeight keeps the raw argument, so it stays negative when auto height was requested.
		fRowHeight = startRowHeight;

		fGridHeights.setItemValues(fStartRowHeight);

		// Columns beyond the end of colWidths, or all columns when it is null, get DEF_COL_WIDTH
		// (100).
		for (int i = 0; i < cols; i++) {
			if (colWidths != null && i < colWidths.length) {
				fGridWidths.setItemValue(i, colWidths[i]);
			} else {
				fGridWidths.setItemValue(i, DEF_COL_WIDTH);
			}
		}

		fRowHeaderWidth = startRowHeaderWidth;

		if (startColHeaderHeight >= 0) {
			fColHeaderHeight = startColHeaderHeight;
		} else if (startColHeaderHeight < 0) {
			fAutoColHeaderHeight = true;
			// Auto header height is the header font height plus both insets plus 1, e.g. 15 + 4 +
			// 1 = 20.
			fColHeaderHeight = (fHeaderAttributes.fFontMetrics != null ? fHeaderAttributes.fFontMetrics.getHeight() : 0) + (2 * fCellInset.y) + 1;
		}

		// The extent must be known before the scrollbars are added and sized.
		recalcGridExtent(true, true);

		// Selections hold one entry per cell, rows * cols, e.g. 10 rows by 4 columns is 40
		// entries.
		fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);
		fSelBounds = new Rectangle();

		// Any policy other than the three SCROLLBARS_ constants throws before the listeners and
		// scrollbars are attached.
		switch (vScrollbarDisplayPolicy) {
		case SCROLLBARS_ALWAYS:
		case SCROLLBARS_AS_NEEDED:
		case SCROLLBARS_NEVER:
			fVScrollbarDisplayPolicy = vScrollbarDisplayPolicy;
			break;
		default:
			throw new IllegalArgumentException("illegal\t" + "vertical scrollbar display policy");
		}

		switch (hScrollbarDisplayPolicy) {
		case SCROLLBARS_ALWAYS:
		case SCROLLBARS_AS_NEEDED:
		case SCROLLBARS_NEVER:
			fHScrollbarDisplayPolicy = hScrollbarDisplayPolicy;
			break;
		default:
			throw new IllegalArgumentException("illegal\t" + "horizontal scrollbar display policy");
		}

		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		// Tab moves the selection instead of the focus.
		setFocusTraversalKeysEnabled(false);

		addVScrollbar();
		addHScrollbar();

		// The initial size is 150 by 100 until a container lays the panel out.
		setSize(new Dimension(150,100));

		// Grid data is created last, after the counts and sizes it depends on are in place.
		createGridData();
	}




	/**
	 * Scrollbar layout is redone once the peer exists, since the panel's real size is known only
	 * from here on.
	 */
	public void addNotify() {
		super.addNotify();
		redoScrollbars(getSize().width, getSize().height);
	}

	/*
       Get the number of columns
    */

	public int getNumCols() {
		return fNumCols;
	}

	/*
       Set the number of columns

       @param	numCols	the new number of columns
    */

	public void setNumCols(int numCols) {
		setNumCols(numCols, DEF_COL_WIDTH, isShowing());
	}

	/*
       Get the number of rows
    */

	public int getNumRows() {
		return fNumRows;
	}

	/*
       Set the number of rows

       @param	numRows	the new number of rows
    */

	public void setNumRows(int numRows) {
		setNumRows(numRows, isShowing());
	}

	/**
	 * Columns are numbered from 1. Any column outside 1..fNumCols reports width 0.
	 */
	public int getColWidth(int col) {
		int result;

		if (col > 0 && col <= fNumCols) {
			result = fGridWidths.getValue(col - 1);
		} else {
			result = 0;
		}

		return result;
	}


    /**
     * Column numbers here are 1-based, stored at index col - 1.
     */
    public void setSortEnable(boolean enable) {
		for (int i = 0; i < fNumCols; i++) {
			fSortEnable.setElementAt(new Boolean(enable), i);
		}
	}

	/**
	 * This is true only when every column has sorting enabled. A null entry counts as disabled,
	 * and with no columns the result is false.
	 */
	public boolean getSortEnable() {
		boolean result = false;

		for (int i = 0; i < fNumCols; i++) {
			if (fSortEnable.elementAt(i) != null && (Boolean) fSortEnable.elementAt(i)) {
				result = true;
			} else {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * col is 1-based; entry col - 1 is written.
	 */
	public void setSortEnable(int col, boolean enable) {
		if (col <= fNumCols) {
			fSortEnable.setElementAt(new Boolean(enable), col - 1);
		}
	}

	/**
	 * A column past fNumCols, or one never set, reports false.
	 */
	public boolean getSortEnable(int col) {
		if (col <= fNumCols) {
			if (fSortEnable.elementAt(col - 1) != null) {
				return (Boolean) fSortEnable.elementAt(col - 1);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public void setSortColumn(int col) {
		setSortColumn(col, isShowing());
	}

	public int getSortColumn() {
		return fSortColumn;
	}

	/*
       Get the flags

       @return	flags
    */

	public int getFlags() {
		return fFlags;
	}

	/*
       Set the flags

       @param	flags	the new flags
    */

	public void setFlags(int flags) {
		// The flags can change the border and scrollbar needs, so the inset and layout are redone
		// before the repaint.
		fFlags = flags;
		fInset = isThreeDBorder() ? 1 : 0;
		redoScrollbars(getSize().width, getSize().height);
		if (isShowing()) {
			repaint();
		}
	}

	/*
       Enable row lines

       @param	rowLines	are row lines enabled?
    */

	public void setRowLines(boolean rowLines) {
		setFlag(ROW_LINES, rowLines);
		if (isShowing()) {
			repaint();
		}
	}

	/*
       Are row lines enabled?

       @return	true	row lines are enabled
       @return	false	row lines are not enabled
    */

	public boolean isRowLines() {
		if ((fFlags & ROW_LINES) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable column lines

       @param	colLines	are column lines enabled?
    */

	public void setColLines(boolean colLines) {
		setFlag(COL_LINES, colLines);
		if (isShowing()) {
			repaint();
		}
	}

	/*
       Are column lines enabled?

       @return	true	column lines are enabled
       @return	false	column lines are not enabled
    */

	public boolean isColLines() {
		if ((fFlags & COL_LINES) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable column resizing

       @param	enableResizeColumns	are columns resizeable?
    */

	public void setResizeColumns(boolean enableResizeColumns) {
		setFlag(RESIZE_COLUMNS, enableResizeColumns);
	}

	/*
       Are columns resizeable?

       @return	true	columns are resizeable
       @return	false	columns are not resizeable
    */

	public boolean getResizeColumns() {
		if ((fFlags & RESIZE_COLUMNS) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable row resizing

       @param	enableResizeRows	are rows resizeable?
    */

	public void setResizeRows(boolean enableResizeRows) {
		setFlag(RESIZE_ROWS, enableResizeRows);
	}

	/*
       Are rows resizeable?

       @return	true	rows are resizeable
       @return	false	rows are not resizeable
    */

	public boolean getResizeRows() {
		if ((fFlags & RESIZE_ROWS) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable column header resizing

       @param	enableResizeColHeaders	are column headers resizeable?
    */

	public void setResizeColHeaders(boolean enableResizeColHeaders) {
		setFlag(RESIZE_COL_HEADERS, enableResizeColHeaders);
	}

	/*
       Are column headers resizeable?

       @return	true	column headers are resizeable
       @return	false	column headers are not resizeable
    */

	public boolean getResizeColHeaders() {
		if ((fFlags & RESIZE_COL_HEADERS) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable row header resizing

       @param	enableResizeRowHeaders	are row headers resizeable?
    */

	public void setResizeRowHeaders(boolean enableResizeRowHeaders) {
		setFlag(RESIZE_ROW_HEADERS, enableResizeRowHeaders);
	}

	/*
       Are row headers resizeable?

       @return	true	row headers are resizeable
       @return	false	row headers are not resizeable
    */

	public boolean getResizeRowHeaders() {
		if ((fFlags & RESIZE_ROW_HEADERS) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable cell selection

       @param	cellSelection	/is cell selection enabled?
    */

	public void setCellSelection(boolean cellSelection) {
		setFlag(CELL_SELECTION, cellSelection);
	}

	/*
       Is cell selection enabled?

       @return	true	cell selection is enabled
       @return	false	cell selection is not enabled
    */

	public boolean isCellSelection() {
		if ((fFlags & CELL_SELECTION) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable row selection

       @param	rowSelection	/is row selection enabled?
    */

	public void setRowSelection(boolean rowSelection) {
		setFlag(ROW_SELECTION, rowSelection);
	}

	/*
       Is row selection enabled?

       @return	true	entire row selection is enabled
       @return	false	entire row selection is not enabled
    */

	public boolean isRowSelection() {
		if ((fFlags & ROW_SELECTION) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable column selection

       @param	colSelection	/is column selection enabled?
    */

	public void setColSelection(boolean colSelection) {
		setFlag(COL_SELECTION, colSelection);
	}

	/*
       Is column selection enabled?

       @return	true	entire column selection is enabled
       @return	false	entire column selection is not enabled
    */

	public boolean isColSelection() {
		if ((fFlags & COL_SELECTION) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Enable multiple selection

       @param	multipleSelection	Is multiple selection enabled?
    */

	public void setMultipleSelection(boolean multipleSelection) {
		setFlag(MULTIPLE_SELECTION, multipleSelection);
	}

	/*
       Is multiple selection enabled?

       @return	true	multiple selection is enabled
       @return	false	multiple selection is not enabled
    */

	public boolean isMultipleSelection() {
		if ((fFlags & MULTIPLE_SELECTION) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Are we displaying demo text?

       @param	demoText	Are we displaying demo text?
    */

	public void setDemoText(boolean demoText) {
		setFlag(DEMO_TEXT, demoText);
		if (isShowing()) {
			repaint();
		}
	}

	/*
       Are we displaying demo text?

       @return	true	we are displaying demo text
       @return	false	we are not displaying demo text
    */

	public boolean isDemoText() {
		if ((fFlags & DEMO_TEXT) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Are we drawing a 3D border?

       @param	threeDBorder	Are we displaying a 3D border?
    */

	public void setThreeDBorder(boolean threeDBorder) {
		setFlag(THREED_BORDER, threeDBorder);
		// The inset must follow the border flag before the scrollbars are laid out again. update
		// draws at once instead of queuing a repaint.
		fInset = isThreeDBorder() ? 1 : 0;
		redoScrollbars(getSize().width, getSize().height);
		if (isShowing()) {
			Graphics g = getGraphics();
			update(g);
			g.dispose();
			g = null;
		}
	}

	/*
       Are we drawing a 3D border?

       @return	true	we are drawing a 3D border
       @return	false	we are not drawing a 3D border
    */

	public boolean isThreeDBorder() {
		if ((fFlags & THREED_BORDER) == 0) {
			return false;
		} else {
			return true;
		}
	}

	public void setSortAttributes(boolean sortAttributes) {
		setFlag(SORT_ATTRIBUTES, sortAttributes);
	}

	public boolean isSortAttributes() {
		if ((fFlags & SORT_ATTRIBUTES) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Are we drawing row numbers?

       @param	rowNumbers	Are we drawing row numbers?
    */

	public void setRowNumbers(boolean rowNumbers) {
		setFlag(ROW_NUMBERS, rowNumbers);
		if (isShowing()) {
			repaint();
		}
	}

	/*
       Are we drawing row numbers?

       @return	true	we are drawing row numbers
       @return	false	we are not drawing row numbers
    */

	public boolean isRowNumbers() {
		if ((fFlags & ROW_NUMBERS) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Does user use dragging to select cells?

       @param	dragSelect	Does user use dragging to select cells?
    */

	public void setDragSelect(boolean dragSelect) {
		setFlag(DRAG_SELECT, dragSelect);
	}

	/*
       Does user use dragging to select cells?

       @return	true	user uses dragging to select cells
       @return	false	user does not use dragging to select cells
    */

	public boolean isDragSelect() {
		if ((fFlags & DRAG_SELECT) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
       Get the vertical scrollbar display policy

    */

	public int getVScrollbarDisplayPolicy() {
		return fVScrollbarDisplayPolicy;
	}

	/*
       Get the horizontal scrollbar display policy

    */

	public int getHScrollbarDisplayPolicy() {
		return fHScrollbarDisplayPolicy;
	}


	/*
       Set the horizontal scrollbar display policy.

       @param	hScrollbarDisplayPolicy the new scrollbar display policy
    */

	public void setHScrollbarDisplayPolicy(int hScrollbarDisplayPolicy) {
		fHScrollbarDisplayPolicy = hScrollbarDisplayPolicy;
		redoScrollbars(getSize().width, getSize().height);
	}

	/*
       Set the vertical scrollbar display policy.

       @param	vScrollbarDisplayPolicy the new scrollbar display policy
    */

	public void setVScrollbarDisplayPolicy(int vScrollbarDisplayPolicy) {
		fVScrollbarDisplayPolicy = vScrollbarDisplayPolicy;
		redoScrollbars(getSize().width, getSize().height);
	}

	/*
       Set the row height

       @param	height	the new height
    */

	public void setRowHeight(int height) {
		setRowHeight(0, height, true, isShowing());
	}

	/*
       Get the line color

    */

	public Color getLineColor() {
		return fLineColor;
	}

	/*
       Set the line color

       @param	color	the new color
    */

	public void setLineColor(Color color) {
		setLineColor(color, isShowing());
	}

	/*
       Get the sort column color

    */

	public Color getSortColumnColor() {
		return fSortColumnColor;
	}

	/*
       Set the sort column color

       @param	color	the new color
    */

	public void setSortColumnColor(Color color) {
		fSortColumnColor = color;
		// Both operands of & are evaluated. A repaint happens only when a sort column is set
		// (non-zero).
		if (isShowing() & fSortColumn != 0) {
			repaint();
		}
	}

	/*
       Set the highlight color

       @param	highlightColor	the new highlight color
    */

	public void setHighlightColor(Color highlightColor) {
		fHighlightColor = highlightColor;
	}

	/*
       Get the highlight color

       @return	the highlight color
    */

	public Color getHighlightColor() {
		return fHighlightColor;
	}

	/*
       Set the highlight text color

       @param	highlightTextColor	the new highlight text color
    */

	public void setHighlightTextColor(Color highlightTextColor) {
		fHighlightTextColor = highlightTextColor;
	}

	/*
       Get the highlight text color

       @return	the highlight text color
    */

	public Color getHighlightTextColor() {
		return fHighlightTextColor;
	}

	/*
       Set the grid background

       @param	color	the new background color
    */

	public void setGridBackground(Color color) {
		setGridAttributes(new GridAttributes(this, null, null, color, 0), isShowing());
	}

	/*
       Get the grid background

    */

	public Color getGridBackground() {
		return getGridAttributes().fBackColor;
	}

	/*
       Set the header background

       @param	color	the new background color
    */

	public void setHeaderBackground(Color color) {
		setHeaderAttributes(new GridAttributes(this, null, null, color, 0), isShowing());
	}

	/*
       Get the header background

    */

	public Color getHeaderBackground() {
		return getHeaderAttributes().fBackColor;
	}

	/*
       Set the grid text color

       @param	color	the new text color
    */

	public void setGridTextColor(Color color) {
		setGridAttributes(new GridAttributes(this, null, color, null, 0), isShowing());
	}

	/*
       Get the grid text color

    */

	public Color getGridTextColor() {
		return getGridAttributes().fTextColor;
	}

	/*
       Set the header text color

       @param	color	the new text color
    */

	public void setHeaderTextColor(Color color) {
		setHeaderAttributes(new GridAttributes(this, null, color, null, 0), isShowing());
	}

	/*
       Get the header text color

       @return	the color
    */

	public Color getHeaderTextColor() {
		return getHeaderAttributes().fTextColor;
	}

	/*
       Set the grid font

       @param	font	the new font
    */

	public void setGridFont(Font font) {
		setGridAttributes(new GridAttributes(this, font, null, null, 0), isShowing());
	}

	/*
       Get the grid font

       @return	the font
    */

	public Font getGridFont() {
		return getGridAttributes().fFont;
	}

	/*
       Set the header font

       @param	font	the new font
    */

	public void setHeaderFont(Font font) {
		setHeaderAttributes(new GridAttributes(this, font, null, null, 0), isShowing());
	}

	/*
       Get the header font

       @return	the font
    */

	public Font getHeaderFont() {
		return getHeaderAttributes().fFont;
	}

	/*
       Set the grid justification

       @param	justify	the new justification
    */

	public void setGridJustification(int justify) {
		setGridAttributes(new GridAttributes(this, null, null, null, justify), isShowing());
	}

	/*
       Get the grid justification

       @return	the justification
    */

	public int getGridJustification() {
		return getGridAttributes().fJustification;
	}

	/*
       Set the header justification

       @param	justify	the new justification
    */

	public void setHeaderJustification(int justify) {
		setHeaderAttributes(new GridAttributes(this, null, null, null, justify), isShowing());
	}

	/*
       Get the header justification

       @return	the justification
    */

	public int getHeaderJustification() {
		return getHeaderAttributes().fJustification;
	}

	/*
       Add a GridListener

       @param	listener	the new listener
    */

	public synchronized void addGridListener(GridListener listener) {
		fGridListeners.addElement(listener);
	}

	/*
       Remove a GridListener

       @param	listener	the listener to remove
    */

	public synchronized void removeGridListener(GridListener listener) {
		fGridListeners.removeElement(listener);
	}

	/*
       Set the number of columns and the widths

       @param	numCols	the new number of columns
       @param	colWidths	the new widths
       @param	reDraw	if the GridPanel is showing, should I redraw it?
    */

	public void setNumCols(int numCols, int[] colWidths, boolean reDraw) {
		// Grid data is resized first so it matches the new column count before the panel's own
		// state changes.
		if (fGridData != null) {
			fGridData.setNumCols(numCols);
		}

		doSetNumCols(numCols);
		// Selection is cleared before the selection vector is replaced, because cell positions in
		// the flat vector depend on the column count.
		deselectAll(false);

		// The vector is rebuilt at the new rows * cols size with every cell unselected.
		fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);

		setColWidths(colWidths, false, false);
		recalcGridExtent(true, false);

		// When the scrollbars had to be rearranged, the whole panel repaints; otherwise only the
		// grid area is repainted.
		boolean redo = redoScrollbars(getSize().width, getSize().height);

		adjustScrollBars(fGridRect.width, fGridRect.height);

		if (reDraw && isShowing()) {
			if (redo) {
				repaint();
			} else {
				repaintGrid();
			}
		}
	}

	/*
       Set the number of columns and the width of the added columns

       @param	numCols	the new number of columns
       @param	cols	the width of the columns added beyond the old count
       @param	reDraw	if the GridPanel is showing, should I redraw it?
    */

	public void setNumCols(int numCols, int cols, boolean reDraw) {
		int oCols = fNumCols;

		if (fGridData != null) {
			fGridData.setNumCols(numCols);
		}

		doSetNumCols(numCols);
		deselectAll(false);

		fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);

		// Only columns added beyond the old count get the given width; existing columns keep
		// theirs. For example, growing from 3 to 5 columns sets columns 4 and 5.
		if (numCols > oCols) {
			for (int i = oCols+1; i <= numCols; i++) {
				setColWidth(i, cols, false, false);
			}
		}

		recalcGridExtent(true, false);

		boolean redo = redoScrollbars(getSize().width, getSize().height);

		adjustScrollBars(fGridRect.width, fGridRect.height);

		if (reDraw && isShowing()) {
			if (redo) {
				repaint();
			} else {
				repaintGrid();
			}
		}
	}

	/*
       Set the number of columns

       @param	numCols	the new number of columns
       @param	reDraw	if the GridPanel is showing, should I redraw it?
    */

	public void setNumCols(int numCols, boolean reDraw) {
		setNumCols(numCols, DEF_COL_WIDTH, reDraw);
	}

	/*
       Set the number of columns and the widths

       @param	numCols	the new number of columns
       @param	cols	the widths as a comma delimited string
       @param	reDraw	if the GridPanel is showing, should I redraw it?
    */

	public void setNumCols(int numCols, String cols, boolean reDraw) {
		if (fGridData != null) {
			fGridData.setNumCols(numCols);
		}

		doSetNumCols(numCols);

		deselectAll(false);

		fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);

		// The widths are parsed from the comma-delimited string without a redraw; the single
		// redraw happens at the end.
		setColWidths(cols, false, false);
		recalcGridExtent(true, false);

		boolean redo = redoScrollbars(getSize().width, getSize().height);

		adjustScrollBars(fGridRect.width, fGridRect.height);

		if (reDraw && isShowing()) {

			if (redo) {
				repaint();
			} else {
				repaintGrid();
			}
		}
	}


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
		fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);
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
				fColAttributes.setElementAt(ga, i - count - 1);
				fColAttributes.setElementAt(null, i - 1);
			}
		}

        // The column count drops only after widths and attributes have been shifted, since
        // setColWidth and getColWidth still need to address the old trailing columns.
        doSetNumCols(fNumCols - count);
		deselectAll(false);
		
		fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);
		recalcGridExtent(true,false);
		boolean rescroll = redoScrollbars(getSize().width, getSize().height);
		adjustScrollBars(fGridRect.width, fGridRect.height);

		// if the sort column is among the deleted columns, reset
		// sort column to none; if it is right of them, follow it
		
		if ((fSortColumn >= col) && (fSortColumn <= (col + count-1))) {
			fSortColumn = 0;
		}
		else if (fSortColumn > col) {
			fSortColumn -= count;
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
        fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);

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
				fColAttributes.setElementAt(ga, i - 1);
				fColAttributes.setElementAt(null, i - count - 1);
			}
		}
		
		// reset the column width, and default column formats
		
		for (int i = col; i < col + count; i++) {
			// New columns always start 100 pixels wide with default attributes, whatever occupied
			// those slots before the shift.
			setColWidth(i, DEF_COL_WIDTH, false, false);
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
		fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);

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
				fRowAttributes.setElementAt(ga, i - 1);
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
				fRowAttributes.setElementAt(ga, i - count - 1);
				fRowAttributes.setElementAt(null, i - 1);
			}
		}

		doSetNumRows(fNumRows - count);
		deselectAll(false);
		
		fSelections = new RunVector(fNumRows * fNumCols, NO_SELECTION);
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
			
			// Tab moves like the right arrow, shift-tab like the left arrow.
			int keyCode = e.getKeyCode();
			if (keyCode == KeyEvent.VK_TAB)
				keyCode = e.isShiftDown() ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT;
			switch (keyCode) {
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

			if ((fFlags & CELL_SELECTION) != 0) {
				selectCell(anchor.x, anchor.y, false);
			}
			else if ((fFlags & ROW_SELECTION) != 0) {
				selectRow(anchor.y, false);
			}
			else if ((fFlags & COL_SELECTION) != 0) {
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

				// add http:// to site, if it has neither web scheme
				
				if (!urltext.startsWith("http://") && !urltext.startsWith("https://"))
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
			processGridEvent(new GridEvent(this, GridEvent.CELLS_CLICKED, e.getModifiers(), col, row));

			// if the cell clicked on is a URL, send user to the URL
			
			if ((col > 0) && (row > 0)) {
				if (getCellType(col, row) == URL) {
					return handleURLClick(e, col, row);
				}

				// if the cell clicked on is a mail link, send e-mail
				
				else if (getCellType(col, row) == MAIL) {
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
		// The event ID selects the listener callback: CELLS_CLICKED through SEL_CHANGED.
		// IDs outside that range are ignored.
		for (int i = 0; i < fGridListeners.size(); i++) {
			switch (e.getID()) {
				case GridEvent.CELLS_CLICKED: {
					((GridListener)fGridListeners.elementAt(i)).gridCellsClicked(e);

				}
				break;
				case GridEvent.DOUBLE_CLICKED: {
					((GridListener)fGridListeners.elementAt(i)).gridDoubleClicked(e);
				}
				break;
				case GridEvent.CELLS_RELEASED: {
					((GridListener)fGridListeners.elementAt(i)).gridCellsReleased(e);
				}
				break;
				case GridEvent.START_EDIT: {
					((GridListener)fGridListeners.elementAt(i)).gridStartEdit(e);
				}
				break;
				case GridEvent.COMMIT_EDIT: {
					((GridListener)fGridListeners.elementAt(i)).gridCommitEdit(e);
				}
				break;
				case GridEvent.CANCEL_EDIT: {
					((GridListener)fGridListeners.elementAt(i)).gridCancelEdit(e);
				}
				break;
				case GridEvent.RESIZE_ROW: {
					((GridListener)fGridListeners.elementAt(i)).gridResizeRow(e);
				}
				break;
				case GridEvent.RESIZE_COL: {
					((GridListener)fGridListeners.elementAt(i)).gridResizeCol(e);
				}
				break;
				case GridEvent.SORT_COL: {
					((GridListener)fGridListeners.elementAt(i)).gridSortColumn(e);
				}
				break;
				case GridEvent.SEL_CHANGED: {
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
		processGridEvent(new GridEvent(this, GridEvent.DOUBLE_CLICKED, e.getModifiers(), col, row));

		if ((col > 0) && (row > 0)) {
			// Only EDIT_TEXT cells enter editing when double-clicked.
			if (getCellType(col,row) == EDIT_TEXT) {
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
		else if (isCellSelected(col, row) && getCellType(col, row) == EDIT_TEXT) {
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
        // on UNIX, make the editor at least one text line plus a margin tall
		if ((fPlatform == UNIX) && (cellRect.height < ((g.fFontMetrics != null) ? g.fFontMetrics.getHeight() : 0) + 14)) {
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
        processGridEvent(new GridEvent(this, GridEvent.START_EDIT, 0, fEditCell.x, fEditCell.y));
	}

	
	/**
	 * Finishes the current edit and returns false, leaving the editor open, when accept is set and
	 * validate rejects the text. It assumes an edit is active and that the editor is a
	 * TextComponent.
	 */
	public synchronized boolean endEdit(boolean accept)
	{
		int firstCol;
		// The edit cell is kept in a local because fEditCell is cleared below, before the repaint
		// and event code that still need it.
		Point editCell = this.fEditCell;
		// The text is read before the editor is emptied below, which would otherwise lose it.
		String text = ((TextComponent)this.fEditor).getText();
		if (accept && !validate(text, editCell))
			return false;
		// fEditCell is cleared first, so getEditor returns null from here on, even while the grid
		// events below run.
		this.fEditCell = null;
		this.fEditor.removeKeyListener(this);
		((TextComponent)this.fEditor).setText("");
		this.fEditor.setVisible(false);
		this.fEditor.setBounds(0, 0, 0, 0);
		remove(this.fEditor);
		if (accept) {
			// find the nearest non-empty cell to the left, which may span over the edited cell
			int startCol = editCell.x;
			// The scan never tests column 1. If no non-empty cell is found, startCol ends at 1, or
			// stays at editCell.x when that is already 1.
			if (startCol > 1)
				while (--startCol > 1) {
					String cellText = getCellText(startCol, editCell.y);
					if (!cellText.equals(""))
						break;
				}
			// The span is measured before the new text is stored, so text that used to overflow
			// into neighbouring cells still gets repainted.
			int oldSpan = getSpanColumns(startCol, editCell.y);
			int oldCellSpan = getSpanColumns(editCell.x, editCell.y);
			setCellText(editCell.x, editCell.y, text, false);
			// The left scan is repeated after the change, because the new text may make a
			// different cell the nearest non-empty one.
			startCol = editCell.x;
			if (startCol > 1)
				while (--startCol > 1) {
					String cellText = getCellText(startCol, editCell.y);
					if (!cellText.equals(""))
						break;
				}
			// maxSpan covers both the old and the new overflow, so cells uncovered by shorter text
			// are cleared as well.
			int maxSpan = Math.max(oldSpan, getSpanColumns(startCol, editCell.y));
			int cellSpan = getSpanColumns(editCell.x, editCell.y);
			firstCol = editCell.x;
			int lastCol = editCell.x + Math.max(cellSpan, oldCellSpan) - 1;
			// widen the repaint to the span of the cell on the left when its justification has SPAN_COLUMNS set
			if ((maxSpan > 1) && ((getCellAttributes(startCol, editCell.y).fJustification & SPAN_COLUMNS) != 0)) {
				firstCol = startCol;
				lastCol = Math.max(lastCol, startCol + maxSpan - 1);
			}
			for (int col = firstCol; col <= lastCol; col++)
				repaintCell(new Point(col, editCell.y));
			// COMMIT_EDIT is raised for an accepted edit and CANCEL_EDIT for a cancelled one. Both carry the
			// 1-based column and row of the edited cell.
			processGridEvent(new GridEvent(this, GridEvent.COMMIT_EDIT, 0, editCell.x, editCell.y));
		}
		else {
			processGridEvent(new GridEvent(this, GridEvent.CANCEL_EDIT, 0, editCell.x, editCell.y));
		}
		return true;
	}

	
	/**
	 * Default hook that accepts any text. endEdit calls it only when accepting.
	 */
	public boolean validate(String text, Point cell)
	{
		return true;
	}

	
	public void drawIntersection(Graphics g, Rectangle rect)
	{
		g.setClip(rect.x, rect.y, rect.width, rect.height);
		g.setColor(getColHeaderAttributes().fBackColor);
		g.fill3DRect(rect.x, rect.y, rect.width - 1, rect.height - 1, true);
		g.setColor(Color.black);
		g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
		g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height);
	}

	/**
	 * The sorted column is drawn sunken, with a darker background and white text, so it stands out
	 * from the raised headers.
	 */
	public void drawHeaderCol(Graphics g, int col, Rectangle rect)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getColHeaderAttributes();
		if ((this.fSortColumn == 0) || (col != this.fSortColumn)) {
			g.setColor(attrs.fBackColor);
			g.fill3DRect(rect.x, rect.y, rect.width - 1, rect.height - 1, true);
			g.setColor(Color.black);
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height);
			g.setColor(attrs.fTextColor);
		}
		else
		{
			g.setColor(attrs.fBackColor.darker());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(attrs.fBackColor.darker().darker());
			g.draw3DRect(rect.x, rect.y, rect.width - 1, rect.height - 1, false);
			g.setColor(Color.black);
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height);
			g.setColor(Color.white);
		}
		// rect is shrunk in place, so the caller's rectangle comes back reduced by the cell inset.
		rect.grow(-this.fCellInset.x, -this.fCellInset.y);
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		g.setFont(attrs.fFont);
		drawString(g, getColHeaderText(col), rect, attrs.fJustification, attrs.fFontMetrics, false);
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
	}

	public void drawHeaderRow(Graphics g, int row, Rectangle rect)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getRowHeaderAttributes();
		g.setColor(attrs.fBackColor);
		g.fill3DRect(rect.x, rect.y, rect.width - 1, rect.height - 1, true);
		g.setColor(Color.black);
		g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
		g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height);
		rect.grow(-this.fCellInset.x, -this.fCellInset.y);
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		g.setColor(attrs.fTextColor);
		g.setFont(attrs.fFont);
		drawString(g, getRowHeaderText(row), rect, attrs.fJustification, attrs.fFontMetrics, false);
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
	}

	/**
	 * Fills the cell, draws its text inside the inset, then draws grid lines on the right and
	 * bottom edges only. Each cell's left and top lines come from its neighbour.
	 */
	public void drawCell(Graphics g, Point cell, Rectangle rect, boolean highlight)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getCellAttributes(cell.x, cell.y);
		g.setColor(Color.black);
		if (highlight)
			g.setColor(getHighlightColor());
		else if ((this.fSortColumn != 0) && (cell.x == this.fSortColumn) && (this.fSortColumnColor != null))
			g.setColor(this.fSortColumnColor);
		else
			g.setColor(attrs.fBackColor);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		// Shrinking here and growing again below leaves the caller's rect as it was. Both
		// steps must change together.
		rect.grow(-this.fCellInset.x, -this.fCellInset.y);
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		String str = getCellText(cell.x, cell.y);
		if (!str.equals("")) {
			if (highlight)
				g.setColor(getHighlightTextColor());
			else
				g.setColor(attrs.fTextColor);
			g.setFont(attrs.fFont);
			// URL and MAIL cells go through getDisplayText before drawing.
			boolean formatted = (attrs.fCellType == URL) || (attrs.fCellType == MAIL);
			if (formatted)
				str = getDisplayText(str);
			drawString(g, str, rect, attrs.fJustification, attrs.fFontMetrics, formatted);
		}
		rect.grow(this.fCellInset.x, this.fCellInset.y);
		// The clip is restored before the grid lines are drawn, so the inset clip does not hide
		// them.
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
		g.setColor(this.fLineColor);
		if (isColLines())
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (isRowLines())
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (attrs != getGridAttributes())
			str = null;
	}

	/**
	 * Draws one column of a run of spanCount columns starting at spanStart. Colour and attributes
	 * come from spanStart, while text is laid out in textRect across the whole span.
	 */
	public void drawSpannedCell(Graphics g, Point cell, int spanStart, int spanCount, Rectangle rect, Rectangle textRect, boolean highlight)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getCellAttributes(spanStart, cell.y);
		g.setColor(Color.black);
		if (highlight)
			g.setColor(getHighlightColor());
		else if ((this.fSortColumn != 0) && (cell.x == this.fSortColumn) && (this.fSortColumnColor != null))
			g.setColor(this.fSortColumnColor);
		else
			g.setColor(attrs.fBackColor);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		// Only the first and last columns of a span are inset. The inset is kept on the outer edge
		// and removed on the inner edge, so the text is not clipped between spanned columns.
		if ((cell.x == spanStart) || (cell.x == spanStart + spanCount - 1)) {
			rect.grow(-this.fCellInset.x, -this.fCellInset.y);
			rect.width += this.fCellInset.x;
			if (cell.x == spanStart + spanCount - 1)
				rect.x -= this.fCellInset.x;
		}
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		String str = getCellText(spanStart, cell.y);
		if (!str.equals("")) {
			if (highlight)
				g.setColor(getHighlightTextColor());
			else
				g.setColor(attrs.fTextColor);
			g.setFont(attrs.fFont);
			textRect.grow(-this.fCellInset.x, -this.fCellInset.y);
			boolean formatted = (attrs.fCellType == URL) || (attrs.fCellType == MAIL);
			if (formatted)
				str = getDisplayText(str);
			drawString(g, str, textRect, attrs.fJustification, attrs.fFontMetrics, formatted);
		}
		// This reverses the inset adjustment above in the opposite order, so rect ends up as
		// the caller passed it.
		if ((cell.x == spanStart) || (cell.x == spanStart + spanCount - 1)) {
			rect.width -= this.fCellInset.x;
			if (cell.x == spanStart + spanCount - 1)
				rect.x += this.fCellInset.x;
			rect.grow(this.fCellInset.x, this.fCellInset.y);
		}
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
		g.setColor(this.fLineColor);
		if (isColLines()) {
			// Only the last column of a span gets a vertical line, so the span looks like one
			// cell.
			if (spanStart + spanCount - 1 == cell.x)
				g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
		}
		if (isRowLines())
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (attrs != getGridAttributes())
			str = null;
	}

	private void privateDrawCell(Graphics g, Point cell, Rectangle rect, boolean highlight)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getCellAttributes(cell.x, cell.y);
		g.setColor(Color.black);
		if (highlight)
			g.setColor(getHighlightColor());
		else if ((this.fSortColumn != 0) && (cell.x == this.fSortColumn) && (this.fSortColumnColor != null))
			g.setColor(this.fSortColumnColor);
		else
			g.setColor(attrs.fBackColor);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		rect.grow(-this.fCellInset.x, -this.fCellInset.y);
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		if (highlight)
			g.setColor(getHighlightTextColor());
		else
			g.setColor(attrs.fTextColor);
		g.setFont(attrs.fFont);
		String str = getCellText(cell.x, cell.y);
		// every 17th cell shows a notice instead of its text
		if (((cell.y - 1) * this.fNumCols + cell.x) % 17 == 0)
			str = "(c) Sample Vendor";
		if (!str.equals("")) {
			boolean formatted = (attrs.fCellType == URL) || (attrs.fCellType == MAIL);
			if (formatted)
				str = getDisplayText(str);
			drawString(g, str, rect, attrs.fJustification, attrs.fFontMetrics, formatted);
		}
		rect.grow(this.fCellInset.x, this.fCellInset.y);
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
			g.setColor(this.fLineColor);
		if (isColLines())
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (isRowLines())
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (attrs != getGridAttributes())
			str = null;
	}

	public Point getEditCell()
	{
		return this.fEditCell;
	}

	public Component getEditor()
	{
		// Returns null when no edit is active, even though the editor component is kept.
		return this.fEditCell != null ? this.fEditor : null;
	}

	public TextArea getEditTextArea()
	{
		// Throws ClassCastException if the editor is not a TextArea.
		return (TextArea)getEditor();
	}

	public Point getCellInset()
	{
		return this.fCellInset;
	}

	public void setCellInset(Point inset)
	{
		this.fCellInset = inset;
		if (isShowing())
			repaint();
	}

	/**
	 * Returns 0 for points in the row header, the inset, or beyond the grid extent. Otherwise it
	 * returns a 1-based column, with the first pixel past the header counted as column 1.
	 */
	public int xToCol(int x)
	{
		// The scroll offset is applied only when a horizontal scrollbar exists.
		int offset = this.fHScrollbar != null ? -this.fScrollOffset.x : 0;
		int col = 0;
		if ((x < this.fRowHeaderWidth + this.fInset) || (x - offset - this.fRowHeaderWidth - 1 > this.fGridExtent.width))
			col = 0;
		else if ((x - offset - this.fRowHeaderWidth - 1 == 0) && (this.fNumCols >= 1))
			col++;
		else
			col = this.fGridWidths.findItemContains(x - offset - this.fRowHeaderWidth - 1);
		return col;
	}

	public Point xyToCell(int x, int y)
	{
		return new Point(xToCol(x), yToRow(y));
	}

	/**
	 * Works like xToCol, using rows, the column header height and the vertical scroll offset.
	 */
	public int yToRow(int y)
	{
		int offset = this.fVScrollbar != null ? -this.fScrollOffset.y : 0;
		int row = 0;
		if ((y < this.fColHeaderHeight + this.fInset) || (y - offset - this.fColHeaderHeight - 1 > this.fGridExtent.height))
			row = 0;
		else if ((y - offset - this.fColHeaderHeight - 1 == 0) && (this.fNumRows >= 1))
			row++;
		else
			row = this.fGridHeights.findItemContains(y - offset - this.fColHeaderHeight - 1);
		return row;
	}

	public GridAttributes getGridAttributes()
	{
		return this.fGridAttributes;
	}

	public GridAttributes getHeaderAttributes()
	{
		return this.fHeaderAttributes;
	}

	public void setRowHeaderAttributes(GridAttributes attributes)
	{
		this.fRowHeaderAttributes = attributes;
		if (isShowing())
			repaintGrid();
	}

	public void setColHeaderAttributes(GridAttributes attributes)
	{
		this.fColHeaderAttributes = attributes;
		if (isShowing())
			repaintGrid();
	}

	public GridAttributes getRowHeaderAttributes()
	{
		// A row header with no attributes of its own falls back to the shared header attributes.
		return this.fRowHeaderAttributes != null ? this.fRowHeaderAttributes : getHeaderAttributes();
	}

	public GridAttributes getColHeaderAttributes()
	{
		return this.fColHeaderAttributes != null ? this.fColHeaderAttributes : getHeaderAttributes();
	}

	/**
	 * col and row are 1-based. 0 or an index past the attribute vectors passes null for that
	 * layer, which leaves the grid attributes in effect.
	 */
	public GridAttributes getCellAttributes(int col, int row)
	{
		return getGridAttributes().getCompositeAttributes(col > 0 ? col <= this.fColAttributes.size() ? (GridAttributes)this.fColAttributes.elementAt(col - 1) : null : null, row > 0 ? row <= this.fRowAttributes.size() ? (GridAttributes)this.fRowAttributes.elementAt(row - 1) : null : null, null);
	}

	/**
	 * Returns the total width of count columns starting at 1-based col. It returns 0 for invalid
	 * input or a range past the last column. Example: with widths 50, 60, 70, col 2 and count 2
	 * give cum(2)=180 minus cum(0)=50, which is 130.
	 */
	public int getColWidths(int col, int count)
	{
		int width = 0;
		if ((col > 0) && (this.fNumCols > 0) && (count > 0))
			if (count == 1)
				width = this.fGridWidths.getValue(col - 1);
			else if ((col > 0) && (col + count - 1 <= this.fGridWidths.getItemCount())) {
				width = this.fGridWidths.getCumItemValue(col + count - 2);
				if (col > 1)
					width -= this.fGridWidths.getCumItemValue(col - 2);
			}
		return width;
	}

	/**
	 * Row 0 means the default row height. When fRowHeight is negative, the height comes from the
	 * taller of the grid and header fonts plus the inset above and below. Example: font height 15
	 * and inset 2 give 19.
	 */
	public int getRowHeight(int row)
	{
		if (row == 0) {
			if (this.fRowHeight < 0) {
				int gridHeight = (this.fGridAttributes.fFontMetrics != null ? this.fGridAttributes.fFontMetrics.getHeight() : 0) + 2 * this.fCellInset.y;
				int headerHeight = (this.fHeaderAttributes.fFontMetrics != null ? this.fHeaderAttributes.fFontMetrics.getHeight() : 0) + 2 * this.fCellInset.y;
				return Math.max(gridHeight, headerHeight);
			}
			return this.fStartRowHeight;
		}
		// Rows outside 1..fNumRows return 0.
		if ((row > 0) && (row <= this.fNumRows))
			return this.fGridHeights.getValue(row - 1);
		return 0;
	}

	public int getRowHeight()
	{
		return getRowHeight(0);
	}

	/**
	 * This is the row counterpart of getColWidths and uses the same running-total subtraction.
	 */
	public int getRowHeights(int row, int count)
	{
		int height = 0;
		if ((row > 0) && (this.fNumRows > 0) && (count > 0))
			if (count == 1)
				height = this.fGridHeights.getValue(row - 1);
			else if ((row > 0) && (row + count - 1 <= this.fGridHeights.getItemCount())) {
				height = this.fGridHeights.getCumItemValue(row + count - 2);
				if (row > 1)
					height -= this.fGridHeights.getCumItemValue(row - 2);
			}
		return height;
	}




  public static final void drawJustString( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int pJustify, 
      FontMetrics    pMetrics,  int             pDescent, boolean pUnderline )
  {
        int w = pMetrics.stringWidth( pVal );
        // JUST_LEFT, JUST_CENTER and JUST_RIGHT are handled. Any other value draws nothing. The
        // underline sits one pixel below the baseline, and an empty string (width 0) gets no
        // underline.
        switch ( pJustify )
        {
            case JUST_LEFT:
                pGraph.drawString( pVal, pRect.x, pDescent );
                if (pUnderline && w > 0)
                        pGraph.drawLine(pRect.x, pDescent + 1, pRect.x + w, pDescent + 1);
                break;

            case JUST_CENTER:
                pGraph.drawString( pVal, pRect.x +  ( pRect.width - w )/2, pDescent );
                if (pUnderline && w > 0)
                      pGraph.drawLine(pRect.x + (pRect.width - w) / 2, pDescent + 1, pRect.x + (pRect.width - w) / 2 + w, pDescent + 1);
                break;

            case JUST_RIGHT:
                pGraph.drawString( pVal, pRect.x +  ( pRect.width - w ), pDescent );
                if (pUnderline && w > 0)
                      pGraph.drawLine(pRect.x + (pRect.width - w), pDescent + 1, pRect.x + (pRect.width - w) + w, pDescent + 1);
                break;
        }
  }


  public static final void drawJustString( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int pJustify, 
      FontMetrics    pMetrics,  int             pDescent )
  {
      drawJustString(pGraph, pVal, pRect, pJustify,
        pMetrics, pDescent, false);
  }


  public static final void drawText( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int pJustify, 
      FontMetrics   pMetrics,  boolean pUnderline)
  {
    int start = 0;
    int line = 1;
    int pixHeight = 0;
    // Fast path: a single line that fits is drawn at the top with no wrapping. Otherwise lines are
    // drawn until the text runs out or the next line would start below the rectangle.
    if ( pMetrics.stringWidth( pVal ) <= pRect.width 
      && pVal.indexOf('\n') == -1 )
    {
       drawJustString( pGraph, pVal, pRect, pJustify & JUST_FLAGS, pMetrics,
         pRect.y + pMetrics.getAscent() - 1, pUnderline);
       return;
    }
    while ( start < pVal.length() && pixHeight < pRect.height )
    {
      String str;
      int end = getStringToFit( pMetrics, pVal, start, pRect.width );
      str = null;
      // getStringToFit may return an end that includes a trailing line feed or carriage return.
      // That control character is cut off before drawing. This assumes end > start, or
      // charAt(end-1) would read the wrong character.
      if ( pVal.charAt(end-1) != '\012' && pVal.charAt(end-1) != '\015' )
        str = pVal.substring( start, end );
      else
        str = pVal.substring( start, end - 1 );
      drawJustString( pGraph, str, pRect, pJustify & JUST_FLAGS, pMetrics,
        pRect.y + pMetrics.getAscent() + pMetrics.getHeight() * (line-1) - 1, pUnderline );
      pixHeight += pMetrics.getHeight();
      // Skips one space at a wrap point so the next line does not start with a blank.
      if ( end < pVal.length() && pVal.charAt(end) == ' ' )
        end++;
      start = end;
      line++;
    }
  }


  public static final void drawText( 
    Graphics pGraph,  String  pVal, Rectangle pRect, int pJustify, 
    FontMetrics    pMetrics)
  {
    drawText(pGraph, pVal, pRect, pJustify, pMetrics, false);
  }


  /** Draw a truncated string into a rectangle.  In case of overflow,
      "..." will be appended to a truncated string to indicate overflow.
   */
  public static final void drawTruncString( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int pJustify, 
      FontMetrics   pMetrics,  int   pDescent, boolean pUnderline )
  {
    if ( pMetrics.stringWidth( pVal ) > pRect.width )
    {
      int pos = 0;
      int sw  = pMetrics.stringWidth( "..." );
      // When even "..." does not fit, only "..." is drawn.
      if (pRect.width <= sw)
      {
        drawJustString( pGraph, "...", pRect, pJustify & JUST_FLAGS, pMetrics, pDescent, pUnderline);
        return;
      }
      else
        sw = pRect.width - sw;
      int len = pVal.length();
      // Grows the prefix while its width stays under the room left after "...". If the first
      // character already does not fit, pos stays 0 and only "..." is drawn.
      while ( pos < len && pMetrics.stringWidth( pVal.substring( 0, pos + 1 ) ) < sw )
        pos++;
      pVal = pVal.substring( 0, pos ) + "...";
    }
    drawJustString( pGraph, pVal, pRect, pJustify & JUST_FLAGS, pMetrics, pDescent, pUnderline);
  }


  /** Draw a truncated string into a rectangle.  In case of overflow,
      "..." will be appended to a truncated string to indicate overflow.
   */
  public static final void drawTruncString( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int pJustify, 
      FontMetrics   pMetrics,  int   pDescent )
  {
    drawTruncString( pGraph, pVal, pRect, pJustify, pMetrics, pDescent, false);
  }


  public static final void drawString(
      Graphics pGraph,  String  pVal, Rectangle pRect, int pAlignment, 
      FontMetrics    pMetrics, boolean pUnderline)
  {
    // WORD_WRAP selects wrapped text and TRUNC_STRING selects truncation; wrapping wins when both are
    // set. The low three bits carry the justification code passed on to drawJustString.
    if ( ( pAlignment & WORD_WRAP ) != 0 )
        drawText( pGraph, pVal, pRect, pAlignment & JUST_FLAGS, pMetrics, pUnderline );
      else if ( ( pAlignment & TRUNC_STRING ) != 0 )
        drawTruncString( pGraph, pVal, pRect, pAlignment & JUST_FLAGS, pMetrics, pRect.y + pMetrics.getAscent() - 1, pUnderline);
      else
        drawJustString( pGraph, pVal, pRect, pAlignment & JUST_FLAGS, pMetrics, pRect.y + pMetrics.getAscent() - 1, pUnderline );
  }


  public static final void drawString(
      Graphics pGraph,  String  pVal, Rectangle pRect, int pAlignment, 
      FontMetrics    pMetrics)
  {
    drawString(pGraph, pVal, pRect, pAlignment, pMetrics, false);
  }

  
  
  // ------------------------- GridPanel -----------------------
  //
  public void createGridData()
  {
    // create an empty grid data structure, based on the
    // number of rows and cols in the panel
    //
    if (fGridData == null)
      fGridData = new GridData(fNumRows, fNumCols);
  }


  public void disposeGridData()
  {
    fGridData = null;
  }


  public void setGridData(GridData pGridData, boolean pRepaint)
  {
    // The old data object is only dropped, not cleared or copied.
    if (fGridData != null)
      fGridData = null;
    fGridData = pGridData;
    if (pRepaint && isShowing())
    repaint();
  }


  public void setGridData(GridData pGridData)
  {
    setGridData(pGridData, isShowing());
  }


  public GridData getGridData()
  {
    return fGridData;
  }


  public String getColHeaderText(int pCol)
  {
    String Ret = null;
    if (fGridData != null)
      Ret = fGridData.getColHeaderText(pCol);

    // Auto-generate placeholder text when empty
    //
    if ((fFlags & DEMO_TEXT) != 0 && (Ret == null|| Ret.equals("")))
      return new String("Col: " + pCol);

    if (Ret != null)
      return Ret;
    return new String("");
  }


  public String[] getColHeaders() {
    String[] tmp = new String[this.getNumCols()];
    for (int i = 0; i < this.getNumCols(); i++) {
      // Columns are 1-based, so array slot i holds the header of column i + 1.
      tmp[i] = this.getColHeaderText(i + 1);
    }
    return tmp;
  }


  public void setColHeaderText(int pCol, String pText, boolean pRepaint)
  {
    if (fGridData != null) {
      fGridData.setColHeaderText(pCol, pText);

      if (pRepaint && isShowing())
        repaintColHeader(pCol);
    }
  }


  public void setColHeaderText(int pCol, String pText)
  {
    setColHeaderText(pCol, pText, isShowing());
  }


  public void setColHeaders(String[] text) {
    for (int i = 0; i < text.length; i++) {
      // Entries past the current column count are ignored.
      if (i < this.getNumCols())
        this.setColHeaderText(i + 1, text[i], isShowing());
    }
  }


  public void setRowHeaderText(int pRow, String pText, boolean pRepaint)
  {
    if (fGridData != null)
    {
      fGridData.setRowHeaderText(pRow, pText);
      if (pRepaint && isShowing())
        repaintRowHeader(pRow);
    }
  }


  public String getRowHeaderText(int pRow)
  {
    String Ret = null;
    // ROW_NUMBERS makes row headers show the row number, ignoring any text stored in GridData.
    if ((fFlags & ROW_NUMBERS) != 0)
      // Return row numbering when in rowNumbering mode
      //
      return String.valueOf(pRow);

    if (fGridData != null)
      Ret = fGridData.getRowHeaderText(pRow);

    // Auto-generate placeholder text when empty
    //
    if ((fFlags & DEMO_TEXT) != 0 && (Ret == null|| Ret.equals("")))
      return new String("Row: " + pRow);

    if (Ret != null)
      return Ret;

    return new String("");
  }


  public String getCellText(int pCol, int pRow)
  {
    String Ret = null;
    if (fGridData != null)
      Ret = fGridData.getCellText(pCol, pRow);

    // Auto-generate placeholder text when empty
    //
    if ((fFlags & DEMO_TEXT) != 0 && (Ret == null || Ret.equals("")))
      return new String("Col: " + pCol + ", Row: " + pRow);

    if (Ret != null)
      return Ret;

    return new String("");
  }


  public Object getCellData(int pCol, int pRow)
  {
    Object Ret = null;
    if (fGridData != null)
      Ret = fGridData.getCellData(pCol, pRow);
    return Ret;
  }


  public void setCellText(int pCol, int pRow, String pText, boolean pRepaint)
  {
    if (fGridData != null)
    {
      fGridData.setCellText(pCol, pRow, pText);
      if (pRepaint && isShowing())
        repaintCell(new Point(pCol, pRow));
    }
  }


  public void setCellData(int pCol, int pRow, Object pData, boolean pRepaint)
  {
    if (fGridData != null) {
      fGridData.setCellData(pCol, pRow, pData);
      if (pRepaint && isShowing())
        repaintCell(new Point(pCol, pRow));
    }
  }


  public Point getFirstSelectedCell()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return new Point(0, 0);
    
    // Selection runs are indexed column-major from 0, so index i maps to column i / fNumRows + 1
    // and row i % fNumRows + 1. With 10 rows, index 23 is column 3, row 4. The guard above keeps
    // the division away from zero rows.
    int i = fSelections.findValueFirstItem(1);
    if (i >= 0)
      return new Point((i / fNumRows) + 1, (i % fNumRows) + 1);
    
    return new Point(0, 0);
  }

  
  public Point getLastSelectedCell()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return new Point(0, 0);

    int i = fSelections.findValueLastItem(1);
    if (i >= 0)
      return new Point((i / fNumRows) + 1, (i % fNumRows) + 1);
    
    return new Point(0, 0);
  }

  
  public Vector getSelectedCells()
  {
    Vector Ret = null;
    Point bgn  = getFirstSelectedCell();
    Point end  = getLastSelectedCell();
    
    // (0, 0) is the no-selection marker returned by getFirstSelectedCell.
    if (bgn == null || bgn.equals(new Point(0, 0)))
      return Ret;

    Ret = new Vector(0, 10);
    for (int x = 1; x <= getNumCols(); x++)
    {
      for (int y = 1; y <= getNumRows(); y++)
      {
        if (isCellSelected(x, y))
          Ret.addElement(new Point(x, y));
      }
    }
    return Ret;
  }

  
  public int getFirstSelectedCol()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return 0;

    for (int c = 1; c <= fNumCols; c++)
    {
      if (isColSelected(c))
        return c;
    }
    return 0;
  }

  
  public int getLastSelectedCol()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return 0;
    
    for (int c = fNumCols; c >= 1; c--)
    {
      if (isColSelected(c))
        return c;
    }
    return 0;
  }

  
  public Vector getSelectedCols()
  {
    Vector Ret = null;
    int bgn = getFirstSelectedCol();
    int end = getLastSelectedCol();
    
    if (bgn <= 0)
      return Ret;

    Ret = new Vector(0, 5);
    for (int c = bgn; c <= end; c++)
    {
      if (isColSelected(c))
        Ret.addElement(new Integer(c));
    }
    return Ret;
  }

  
  public int getFirstSelectedRow()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return 0;

    for (int r = 1; r <= fNumRows; r++)
    {
      if (isRowSelected(r))
        return r;
    }
    return 0;
  }

  
  public int getLastSelectedRow()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return 0;
    
    for (int r = fNumRows; r >= 1; r--)
    {
      if (isRowSelected(r))
        return r;
    }
    return 0;
  }

  
  public Vector getSelectedRows()
  {
    Vector Ret = null;
    int bgn = getFirstSelectedRow();
    int end = getLastSelectedRow();
    
    if (bgn <= 0)
      return Ret;

    Ret = new Vector(0, 10);
    for (int r = bgn; r <= end; r++)
    {
      if (isRowSelected(r))
        Ret.addElement(new Integer(r));
    }
    return Ret;
  }

  
  public Point getFirstVisibleCell()
  {
    Rectangle rect = getVisRect(false, false);
    return xyToCell(rect.x + 1, rect.y + 1);
  }


  public Point getLastVisibleCell()
  {
    Rectangle rect = getVisRect(false, false);
    Point Ret = xyToCell(rect.x + rect.width, rect.y + rect.height);
    // A zero coordinate from xyToCell means the point fell past the last cell, so the last column
    // or row is used instead.
    if (Ret.x == 0)
      Ret.x = fNumCols;
    if (Ret.y == 0)
      Ret.y = fNumRows;

    return Ret;
  }


  public synchronized void repaintCell(Point pCell)
  {
    if (isShowing())
    {
      Rectangle r = cellToRect(pCell);
      // Cell rectangles are in grid coordinates, and the scroll offset converts them to panel
      // coordinates before repainting.
      r.translate(-fScrollOffset.x, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }


  public synchronized void repaintCol(int pCol)
  {
    if (isShowing())
    {
      Rectangle r = colToRect(pCol);
      r.translate(-fScrollOffset.x, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }


  public synchronized void repaintRow(int pRow)
  {
    if (isShowing())
    {
      Rectangle r = rowToRect(pRow);
      r.translate(-fScrollOffset.x, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }

  
  public synchronized void repaintColHeader(int pCol)
  {
    if (isShowing())
    {
      Rectangle r = colHeaderToRect(pCol);
      // The column header scrolls only sideways.
      r.translate(-fScrollOffset.x, 0);
      repaint(r.x, r.y, r.width, r.height);
    }
  }


  public synchronized void repaintRowHeader(int pRow)
  {
    if (isShowing())
    {
      Rectangle r = rowHeaderToRect(pRow);
      // The row header scrolls only up and down.
      r.translate(0, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }


  public void repaintGrid()
  {
    if (isShowing())
    {
      Rectangle r = fGridRect;
      // Grows the area by the inset and a one-pixel border on each side so the frame is redrawn
      // too.
      repaint(r.x - 1 - fInset, r.y - 1 - fInset, 
        r.width + 1 + (fInset * 2), r.height + 1 + (fInset * 2));
    }
  }

  
  public int getHScrollAmount()
  {
    return fHScrollAmount;
  }

  
  public void setHScrollAmount(int pNewVal)
  {
    fHScrollAmount = pNewVal;
    // Changing the scroll step recomputes the scroll bars for the current grid size.
    adjustScrollBars(fGridRect.width, fGridRect.height);
  }


  public int getVScrollAmount()
  {
    return fVScrollAmount;
  }

  
  public void setVScrollAmount(int pNewVal)
  {
    fVScrollAmount = pNewVal;
    adjustScrollBars(fGridRect.width, fGridRect.height);
  }

  
  public Point getScrollOffset()
  {
    return fScrollOffset;
  }

  
  public Rectangle headerColToRect(int pCol)
  {
    // Header rectangle of a single column
    Rectangle r    = getColHeaderRect();
    int       left = 0;
    
    if (pCol > 1)
      left = getColWidths(1, pCol - 1);

    int right = getColWidth(pCol);
    return new Rectangle(r.x + left, r.y, right, r.height);
  }


  public Rectangle cellToRect(Point pCell)
  {
    Rectangle r    = getGridRect(false, false);
    int       left = 0;
    
    if (pCell.x > 1)
      left = getColWidths(1, pCell.x - 1);
    
    
    int top = 0;
    if (pCell.y > 1)
      top = getRowHeights(1, pCell.y - 1);
    
    return new Rectangle(r.x + left, r.y + top, 
      getColWidth(pCell.x), getRowHeight(pCell.y));
  }


  public Rectangle colToRect(int pCol)
  {
    Rectangle r    = getGridRect(true, false);
    int       left = 0;
    
    if (pCol > 1)
      left = getColWidths(1, pCol - 1);
      
    return new Rectangle(r.x + left, r.y, getColWidth(pCol), r.height);
  }


  public Rectangle rowToRect(int pRow)
  {
    Rectangle r   = getGridRect(false, true);
    int       top = 0;
    
    if (pRow > 1)
      top = getRowHeights(1, pRow - 1);
      
    return new Rectangle(r.x, r.y + top, r.width, getRowHeight(pRow));
  }


  public Rectangle colHeaderToRect(int pCol)
  {
    Rectangle r    = getColHeaderRect();
    int       left = 0;
    
    if (pCol > 1)
      left = getColWidths(1, pCol - 1);
    
    int right = getColWidths(pCol, 1);
    return new Rectangle(r.x + left, r.y, right, r.height);
  }


  public Rectangle rowHeaderToRect(int pRow)
  {
    Rectangle r   = getRowHeaderRect();
    int       top = 0;
    
    if (pRow > 1)
      top = getRowHeights(1, pRow-1);
    
    return new Rectangle(r.x, r.y + top, r.width, getRowHeight(pRow));
  }


  public Rectangle getColHeaderRect()
  {
    // The column header starts after the row header, with a one-pixel border, and spans the full
    // grid extent, not just the visible part.
    return new Rectangle(1 + fRowHeaderWidth, 1, fGridExtent.width, fColHeaderHeight);
  }


  public Rectangle getRowHeaderRect()
  {
    return new Rectangle(1, 1 + fColHeaderHeight, fRowHeaderWidth, fGridExtent.height);
  }

  

  public void setSortColumn(int pCol, boolean pRepaint, int pSortOrder)
  {
    fSortColumn = pCol;
    fSortOrder  = pSortOrder;
    
    // Clears the selection before reordering rows, because sorting would leave selected indices
    // pointing at other data. The repaint is requested only when something was selected.
    deselectAll(false, !getFirstSelectedCell().equals(new Point(0, 0)));

    if (getGridData() != null)
    {
      // With sort attributes on, the panel's own sort also moves row attributes and heights;
      // otherwise only GridData reorders its rows.
      if (isSortAttributes())
        sortRows(fSortColumn, fSortOrder);
      else
        getGridData().sortRows(fSortColumn, fSortOrder);
      if (pRepaint)
        repaintGrid();
    }
  }


  public void setSortColumn(int pCol, boolean pRepaint)
  {
    setSortColumn(pCol, pRepaint, SORT_ASCENDING);
  }


  // Shell sort of the rows, moving row attributes and heights along with the data
  public void sortRows(int col, int order) {
    int gap = 1;
    Object key = null;
    if (this.getNumRows() <= 0 || this.getNumCols() <= 0)
      return;
    GridData gridData = this.getGridData();

    // Builds the Knuth gap sequence 1, 4, 13, 40, ... until it passes the row count. The second
    // loop divides by 3 before first use, so the first pass uses the largest gap not above the row
    // count, and the last pass uses gap 1.
    do
    {
      gap = 3 * gap + 1;
    }
    while(gap <= gridData.getNumRows());
    do
    {
      gap /= 3;
      // Rows are 1-based here, while fData, fRowAttributes and fGridHeights are 0-based, hence the
      // "- 1" on every index. A row's data, attributes and height must move together, or sorted
      // rows end up with another row's height or attributes.
      for(int i = gap + 1; i <= gridData.getNumRows(); i++)
      {
        Vector cRow = (Vector)(gridData.fData.elementAt(i - 1));
        // Attributes may cover fewer rows than the data. Rows past the end carry null, which is
        // written back through setRowAttributes.
        GridAttributes cAtt = (i <= this.fRowAttributes.size()) ? (GridAttributes)(this.fRowAttributes.elementAt(i - 1)) : null;
        int cHeight = this.fGridHeights.getValue(i - 1);
        key = gridData.getCellData(col, i);
        int j = i;
        boolean done = false;
        // Multiplying by order flips the comparison, so 1 sorts ascending and -1 sorts descending.
        // Equal values compare to 0 and never move, but the shell sort is still not stable across
        // gaps.
        while (!done && gridData.compare(gridData.getCellData(col, j - gap), key, col) * order > 0)
        {
          Vector nRow = (Vector)(gridData.fData.elementAt(j - gap - 1));
          GridAttributes nAtt = (j - gap <= this.fRowAttributes.size()) ? (GridAttributes)(this.fRowAttributes.elementAt(j - gap - 1)) : null;
          int nHeight = this.fGridHeights.getValue(j - gap - 1);
          gridData.fData.setElementAt(nRow, j - 1);
          this.setRowAttributes(j, nAtt, false);
          this.fGridHeights.setItemValue(j - 1, nHeight);
          j -= gap;
          // Stops once j is within the first gap. Otherwise the next compare would read row j -
          // gap, which is below row 1.
          if (j <= gap)
            done = true;
        }
        gridData.fData.setElementAt(cRow, j - 1);
        this.setRowAttributes(j, cAtt, false);
        this.fGridHeights.setItemValue(j - 1, cHeight);
      }

    }
    while(gap != 1);
    // Row heights have moved, so the scroll extents are recomputed. A full repaint is needed only
    // when redoScrollbars reports a layout change; otherwise only the grid area is redrawn.
    boolean rescroll = redoScrollbars(this.getSize().width, this.getSize().height);
    adjustScrollBars(fGridRect.width, fGridRect.height);
    if (isShowing()) {
      if (rescroll) {
        this.repaint();
      } else {
        this.repaintGrid();
      }
    }
  }


  public void sortRows(int col) {
    this.sortRows(col, SORT_ASCENDING);
  }


  public void highlightCell(Graphics g, Point cell, Rectangle rect, boolean highlight) {
    this.drawCell(g, cell, rect, highlight);
  }


  public void highlightSpannedCell(Graphics g, Point cell, int spanStart, int spanCount, Rectangle rect, Rectangle textRect, boolean highlight) {
    this.drawSpannedCell(g, cell, spanStart, spanCount, rect, textRect, highlight);
  }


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
	    processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED,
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
		clearSelBounds();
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
	    processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED,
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
		clearSelBounds();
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
	    processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED,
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
	    // Copies are ordered, so the caller's Points (fLastClickedCell among them) stay as they are.
	    pt1 = new Point(pt1);
	    pt2 = new Point(pt2);
	    if (pt1.x == 0)
	    {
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
		clearSelBounds();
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
	    processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED,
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
	    // Selecting everything sets the bounds directly to the whole grid in 1-based cell units
	    // instead of growing the current rectangle.
	    fSelBounds.setBounds(1, 1, fNumCols, fNumRows);
	    
	    // Notify event watcher if any
	    processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED,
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
	    processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED,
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
	    processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED, 0, 0, 0));
	    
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
	    processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED, 0, 0, 0));
	    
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
		    setColWidth(col, DEF_COL_WIDTH, false, false);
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
	    int lastColWidth = DEF_COL_WIDTH;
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

  
  /**
   * Picks the cursor for the pointer position: a south-resize cursor near the bottom of the column
   * header band or on a row edge, an east-resize cursor near the right of the row header band or
   * on a column edge, otherwise the default. The frame cursor is changed only when the choice
   * differs from the cached fCursor.
   */
  public void mouseMoved(MouseEvent e)
  {
    if (!isEnabled()) {
      return;
    }
    Cursor cursor = defaultCursor;
    
    Rectangle colRects = getColHeaderRect();
    int hOffset = 0;
    if (fHScrollbar != null) {
      hOffset = -fScrollOffset.x;
    }
    // The header band is widened by the horizontal scroll offset plus 3 pixels of grab slack, but
    // never past the panel's right edge.
    colRects.width = Math.min(getSize().width - colRects.x, colRects.width + hOffset + 3);
    if (getResizeColHeaders()) {
      colRects.height += 3;
    }
    Rectangle rowRects = getRowHeaderRect();
    int vOffset = 0;
    if (fVScrollbar != null) {
      vOffset = -fScrollOffset.y;
    }
    rowRects.height = Math.min(getSize().height - rowRects.y, rowRects.height + vOffset + 3);
    if (getResizeRowHeaders()) {
      rowRects.width += 3;
    }
    if (colRects.contains(e.getX(), e.getY()))
    {
      // The bottom 5 pixels of the column header band resize the header height itself, and they
      // take priority over column edges.
      if ((getResizeColHeaders()) && (e.getY() >= colRects.y + colRects.height - 5) && (e.getY() <= colRects.y + colRects.height)) {
        cursor = sResizeCursor;
      } else {
        int colEdge = getColEdge(e.getX(), e.getY());
        // Column edges other than 0 show a resize cursor only when RESIZE_COLUMNS is set. Edge 0 counts
        // only when row headers are resizable and the pointer lies within the row header width.
        if (((colEdge > 0) && ((fFlags & RESIZE_COLUMNS) != 0)) || ((getResizeRowHeaders()) && (colEdge == 0) && (e.getX() <= rowRects.x + rowRects.width))) {
          cursor = eResizeCursor;
        }
      }
    }
    else if (rowRects.contains(e.getX(), e.getY()))
    {
      if ((getResizeRowHeaders()) && (e.getX() >= rowRects.x + rowRects.width - 5) && (e.getX() <= rowRects.x + rowRects.width)) {
        cursor = eResizeCursor;
      } else {
        int rowEdge = getRowEdge(e.getX(), e.getY());
        // This mirrors the column case: RESIZE_ROWS enables row-edge resizing, and edge 0 counts
        // only when column headers are resizable.
        if (((rowEdge > 0) && ((fFlags & RESIZE_ROWS) != 0)) || ((getResizeColHeaders()) && (rowEdge == 0) && (e.getY() <= colRects.y + colRects.height))) {
          cursor = sResizeCursor;
        }
      }
    }
    if (fCursor != cursor)
    {
      getFrame().setCursor(cursor);
      fCursor = cursor;
    }
  }

  
  public void keyPressed(KeyEvent e)
  {
    if (e.getComponent() == this)
    {
      switch (e.getID())
      {
      // Only key-pressed events on the grid itself are handled; other event IDs fall
      // through unchanged.
      case KeyEvent.KEY_PRESSED: 
        switch (e.getKeyCode())
        {
        // Page Up, Page Down, End and Home scroll vertically
        case KeyEvent.VK_PAGE_UP: 
        case KeyEvent.VK_PAGE_DOWN: 
        case KeyEvent.VK_END: 
        case KeyEvent.VK_HOME: 
          // Each key adjusts the vertical scrollbar only if one exists, and only then scrolls.
          switch (e.getKeyCode())
          {
          case KeyEvent.VK_PAGE_UP: 
            if (fVScrollbar != null) {
              fVScrollbar.setValue(fVScrollbar.getValue() - fVScrollbar.getBlockIncrement());
            }
            break;
          case KeyEvent.VK_PAGE_DOWN: 
            if (fVScrollbar != null) {
              fVScrollbar.setValue(fVScrollbar.getValue() + fVScrollbar.getBlockIncrement());
            }
            break;
          case KeyEvent.VK_END: 
            if (fVScrollbar != null) {
              fVScrollbar.setValue(fVScrollbar.getMaximum());
            }
            break;
          case KeyEvent.VK_HOME: 
            if (fVScrollbar != null) {
              fVScrollbar.setValue(fVScrollbar.getMinimum());
            }
            break;
          default: 
            break;
          }
          if (fVScrollbar != null)
            doVScroll();
          System.gc();
          break;
        // arrow and tab keys move the selection
        case KeyEvent.VK_TAB: 
        case KeyEvent.VK_LEFT: 
        case KeyEvent.VK_UP: 
        case KeyEvent.VK_RIGHT: 
        case KeyEvent.VK_DOWN: 
          doKeySelect(e);
          break;
        default: 
          break;
        }
        break;
      default: 
        break;
      }
    }
    else if (e.getComponent() == fEditor)
    {
      // Keys from the in-place editor: Enter commits the edit unless Control is held, which leaves
      // the key to the editor. Escape cancels the edit, and it is always consumed even when no
      // edit is active.
      switch (e.getKeyCode())
      {
      case KeyEvent.VK_ENTER: 
        if ((fEditCell != null) && (!e.isControlDown()))
        {
          endEdit(true);
          e.consume();
        }
        break;
      case KeyEvent.VK_ESCAPE: 
        if (fEditCell != null) {
          endEdit(false);
        }
        e.consume();
        break;
      default: 
        break;
      }
    }
  }

  
  public void keyReleased(KeyEvent e) {}

  
  public void keyTyped(KeyEvent e) {}

  
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.defaultWriteObject();
  }

  
  /**
   * Transient state is rebuilt here. The platform is MAC, WINDOWS or UNIX for
   * anything else. Font metrics are recomputed against this component, and the listener list and
   * click points start out empty or at the origin.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    
    String platform = System.getProperty("os.name").toUpperCase();
    if (platform.startsWith("MAC")) {
      fPlatform = MAC;
    } else if (platform.startsWith("WINDOWS")) {
      fPlatform = WINDOWS;
    } else {
      fPlatform = UNIX;
    }
    GridAttributes[] attributes = { fGridAttributes, fHeaderAttributes, fColHeaderAttributes, fRowHeaderAttributes };
    for (int i = 0; i < attributes.length; i++)
    {
      if (attributes[i] == null)
        continue;
      attributes[i].fComponent = this;
      if (attributes[i].fFont != null) {
        attributes[i].fFontMetrics = getFontMetrics(attributes[i].fFont);
      } else {
        attributes[i].fFontMetrics = null;
      }
    }
    fGridListeners = new Vector();
    
    fLastClickedCell = new Point(0, 0);
    fOldPoint = new Point(0, 0);
  }

  
  private void clearSelBounds()
  {
    fSelBounds.setBounds(0, 0, 0, 0);
  }

  
  private void setSelBounds(int x, int y, int width, int height)
  {
    fSelBounds.setBounds(x, y, width, height);
  }

  
  /**
   * An all-zero fSelBounds is treated as "no selection", so the first addition replaces it instead
   * of being unioned with (0,0). As a consequence, a real selection of width 0 at the origin
   * cannot be told apart from none.
   */
  private void addSelBounds(int x, int y, int width, int height)
  {
    if ((fSelBounds.x == 0) && (fSelBounds.y == 0) && (fSelBounds.width == 0) && (fSelBounds.height == 0)) {
      fSelBounds.setBounds(x, y, width, height);
    } else {
      fSelBounds = fSelBounds.union(new Rectangle(x, y, width, height));
    }
  }

  
  private void addSelBounds(int col, int row)
  {
    if ((fSelBounds.x == 0) && (fSelBounds.y == 0) && (fSelBounds.width == 0) && (fSelBounds.height == 0)) {
      fSelBounds.setBounds(col, row, 1, 1);
    } else {
      fSelBounds = fSelBounds.union(new Rectangle(col, row, 1, 1));
    }
  }

  
  /**
   * Shrinks the rectangle, given in cell coordinates, to the tightest box that still contains a
   * selected cell. Left and right are trimmed first, then top and bottom within the narrowed
   * columns. For example, cells (2,3)-(5,6) with only (3,4) selected give (3,4,1,1). If no cell is
   * selected, an empty Rectangle is returned. A null argument means fSelBounds is used.
   */
  private Rectangle recalcSelBounds(Rectangle rect)
  {
    if (rect == null) {
      rect = fSelBounds;
    }
    int x1 = rect.x;
    int y1 = rect.y;
    int x2 = rect.x + rect.width - 1;
    int y2 = rect.y + rect.height - 1;
    for (int col = x1; col <= x2; col++)
    {
      boolean found = false;
      for (int row = y1; row <= y2; row++) {
        if (isCellSelected(col, row))
        {
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
      x1++;
    }
    for (int col = x2; col >= x1; col--)
    {
      boolean found = false;
      for (int row = y1; row <= y2; row++) {
        if (isCellSelected(col, row))
        {
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
      x2--;
    }
    for (int row = y1; row <= y2; row++)
    {
      boolean found = false;
      for (int col = x1; col <= x2; col++) {
        if (isCellSelected(col, row))
        {
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
      y1++;
    }
    for (int row = y2; row >= y1; row--)
    {
      boolean found = false;
      for (int col = x1; col <= x2; col++) {
        if (isCellSelected(col, row))
        {
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
      y2--;
    }
    if ((x1 <= x2) && (y1 <= y2)) {
      return new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }
    return new Rectangle();
  }

  
  /**
   * Removing the sole selected cell just clears the bounds. Any other removal rescans the whole
   * current bounds, so the caller must already have deselected the cell; otherwise the bounds stay
   * unchanged.
   */
  private void remSelBounds(int col, int row)
  {
    if (fSelBounds.contains(col, row)) {
      if ((fSelBounds.x == col) && (fSelBounds.y == row) && (fSelBounds.width == 1) && (fSelBounds.height == 1)) {
        fSelBounds.setBounds(0, 0, 0, 0);
      } else {
        fSelBounds = recalcSelBounds(null);
      }
    }
  }

  
  private void remSelBounds(int col, int row, int width, int height)
  {
    if (fSelBounds.contains(col, row)) {
      if ((fSelBounds.x == col) && (fSelBounds.y == row) && (fSelBounds.width == width) && (fSelBounds.height == height)) {
        fSelBounds.setBounds(0, 0, 0, 0);
      } else {
        fSelBounds = recalcSelBounds(null);
      }
    }
  }

  
  private void addHScrollbar()
  {
    // SCROLLBARS_NEVER suppresses the scrollbar entirely, so it is never created under that
    // policy.
    if ((fHScrollbar == null) && (fHScrollbarDisplayPolicy != SCROLLBARS_NEVER))
    {
      fHScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
      add(fHScrollbar);
      fHScrollbar.addAdjustmentListener(this);
    }
  }

  
  private void removeHScrollbar()
  {
    if (fHScrollbar != null)
    {
      fHScrollbar.removeAdjustmentListener(this);
      remove(fHScrollbar);
      fHScrollbar = null;
    }
  }

  
  private void addVScrollbar()
  {
    if ((fVScrollbar == null) && (fVScrollbarDisplayPolicy != SCROLLBARS_NEVER))
    {
      fVScrollbar = new Scrollbar(Scrollbar.VERTICAL);
      add(fVScrollbar);
      fVScrollbar.addAdjustmentListener(this);
    }
  }

  
  private void removeVScrollbar()
  {
    if (fVScrollbar != null)
    {
      fVScrollbar.removeAdjustmentListener(this);
      remove(fVScrollbar);
      fVScrollbar = null;
    }
  }

  
  /**
   * The offscreen image is sized to cover the grid rectangle from the origin. If the size still
   * matches, only r is repainted. Otherwise a new image is created and the whole grid, grown by
   * one pixel up and left for the border, is painted before blitting.
   */
  private synchronized void updateRect(Graphics g, Rectangle r)
  {
    if ((fGridRect.width > 0) && (fGridRect.height > 0))
    {
      Rectangle r2 = new Rectangle(fGridRect.x - 1, fGridRect.y - 1, fGridRect.width + 1, fGridRect.height + 1);
      if ((fOffscreen != null) && (fGridRect.x + fGridRect.width == fOffscreen.getWidth(this)) && (fGridRect.y + fGridRect.height == fOffscreen.getHeight(this)))
      {
        Graphics og = fOffscreen.getGraphics();
        doPaint(og, r);
        og.dispose();
        og = null;
      }
      else
      {
        fOffscreen = createImage(fGridRect.x + fGridRect.width, fGridRect.y + fGridRect.height);
        Graphics og = fOffscreen.getGraphics();
        doPaint(og, r2);
        og.dispose();
        og = null;
      }
      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);
    }
  }

  
  /**
   * Recreates the offscreen image on a size change. When scrolling, the still-valid pixels in
   * undirtyClip are shifted by scrolledOrigin with copyArea, and then only scrollClip is
   * repainted.
   */
  private final synchronized void prepareOffScreen(Rectangle scrollClip, Rectangle undirtyClip, Point scrolledOrigin)
  {
    if ((fOffscreen == null) || (fGridRect.x + fGridRect.width != fOffscreen.getWidth(this)) || (fGridRect.y + fGridRect.height != fOffscreen.getHeight(this)))
    {
      fOffscreen = createImage(fGridRect.x + fGridRect.width, fGridRect.y + fGridRect.height);
      
      Graphics og = fOffscreen.getGraphics();
      doPaint(og, scrollClip);
      og.dispose();
      og = null;
    }
    if (scrolledOrigin != null)
    {
      Graphics og = fOffscreen.getGraphics();
      if (undirtyClip != null) {
        og.copyArea(undirtyClip.x, undirtyClip.y, undirtyClip.width, undirtyClip.height, scrolledOrigin.x, scrolledOrigin.y);
      }
      doPaint(og, scrollClip);
      og.dispose();
      og = null;
    }
  }

  
  private final void scrollCellVisible(Point cell, boolean horizScroll)
  {
    if ((horizScroll) && (fHScrollbar != null))
    {
      // fHScrollAmount > 0 means the scrollbar works in pixels, so the scroll position is computed
      // from column rectangles. Otherwise it counts whole columns, and cell.x - 1 is the column
      // index used for the scrollbar.
      if (fHScrollAmount > 0)
      {
        Rectangle visRect = getVisRect(false, false);
        Rectangle rect = getColHeaderRect(cell.x);
        if (rect.x + rect.width > fScrollOffset.x + visRect.x + visRect.width)
        {
          if (visRect.width - rect.width > fHScrollAmount) {
            fHScrollbar.setValue(rect.x + rect.width - (visRect.x + visRect.width));
          } else {
            fHScrollbar.setValue(rect.x - visRect.x);
          }
        }
        else if (rect.x < fScrollOffset.x + visRect.x) {
          fHScrollbar.setValue(rect.x - visRect.x);
        }
        doHScroll();
      }
      else if (cell.x - 1 <= fHScrollbar.getValue())
      {
        fHScrollbar.setValue(cell.x - 1);
        doHScroll();
      }
      else
      {
        Rectangle visRect = getVisRect(false, false);
        int firstCol = xToCol(visRect.x);
        int fixCol = cell.x;
        // A cell x of 0 is taken to mean the last column.
        if (fixCol == 0) {
          fixCol = fNumCols;
        }
        // This is the pixel overflow of the columns from the first visible one up to the target
        // column. Whole columns are then skipped until their widths cover the overflow. For
        // example, an overflow of 30 with column widths 20 and 25 scrolls by 2.
        int allColWidths = getColWidths(firstCol, fixCol - firstCol + 1) - visRect.width;
        if (allColWidths > 0)
        {
          int incrValue = 0;
          int colWidths = 0;
          while (colWidths < allColWidths)
          {
            colWidths += getColWidths(firstCol + incrValue, 1);
            incrValue++;
          }
          fHScrollbar.setValue(fHScrollbar.getValue() + incrValue);
          doHScroll();
        }
      }
    }
    else if ((!horizScroll) && (fVScrollbar != null))
    {
      if (fVScrollAmount > 0)
      {
        Rectangle visRect = getVisRect(false, false);
        Rectangle rect = getRowHeaderRect(cell.y);
        if (rect.y + rect.height > fScrollOffset.y + visRect.y + visRect.height)
        {
          if (visRect.height - rect.height > fVScrollAmount) {
            fVScrollbar.setValue(rect.y + rect.height - (visRect.y + visRect.height));
          } else {
            fVScrollbar.setValue(rect.y - visRect.y);
          }
        }
        else if (rect.y < fScrollOffset.y + visRect.y) {
          fVScrollbar.setValue(rect.y - visRect.y);
        }
        doVScroll();
      }
      else
      {
        if (cell.y - 1 <= fVScrollbar.getValue()) {
          fVScrollbar.setValue(cell.y - 1);
        } else if ((fPartialRow) && (cell.y > fVScrollbar.getValue() + fVScrollbar.getBlockIncrement())) {
          fVScrollbar.setValue(cell.y - fVScrollbar.getBlockIncrement());
        } else if (cell.y - 1 > fVScrollbar.getValue() + fVScrollbar.getBlockIncrement()) {
          fVScrollbar.setValue(cell.y - 1 - fVScrollbar.getBlockIncrement());
        }
        doVScroll();
      }
    }
  }

  
  private final boolean isCellVisible(Point cell)
  {
    Rectangle visRect = getVisRect(false, false);
    int firstRow = yToRow(visRect.y);
    // yToRow returning 0 past the last row is read as the final row. The same holds for xToCol and
    // the last column.
    int lastRow = yToRow(visRect.y + visRect.height);
    if (lastRow == 0) {
      lastRow = fNumRows;
    }
    int firstCol = xToCol(visRect.x);
    int lastCol = xToCol(visRect.x + visRect.width);
    if (lastCol == 0) {
      lastCol = fNumCols;
    }
    if ((cell.x < firstCol) || (cell.x > lastCol) || (cell.y < firstRow) || (cell.y > lastRow)) {
      return false;
    }
    // A partially shown last row or column does not count as visible.
    if (((cell.y == lastRow) && (fPartialRow)) || ((cell.x == lastCol) && (fPartialCol))) {
      return false;
    }
    return true;
  }

  
  private final boolean isColVisible(int col)
  {
    Rectangle visRect = getVisRect(false, false);
    Rectangle rect = getColHeaderRect(col);
    if (rect.x + rect.width > fScrollOffset.x + visRect.x + visRect.width) {
      return false;
    }
    if (rect.x < fScrollOffset.x + visRect.x) {
      return false;
    }
    return true;
  }

  
  /**
   * Draws a 2-pixel gray drag line in XOR mode, so drawing it again at the same spot erases it.
   */
  private final void drawColResizer(int x, int y)
  {
    Rectangle visRect = getVisRect(true, false);
    visRect.x = (x + fOffset);
    visRect.width = 2;
    
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.gray);
    g.fillRect(visRect.x, visRect.y, visRect.width, visRect.height);
    g.setPaintMode();
    g.dispose();
    g = null;
  }

  
  private final void drawRowResizer(int x, int y)
  {
    Rectangle visRect = getVisRect(false, true);
    visRect.y = (y + fOffset);
    visRect.height = 2;
    
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.gray);
    g.fillRect(visRect.x, visRect.y, visRect.width, visRect.height);
    g.setPaintMode();
    g.dispose();
    g = null;
  }


	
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
				fResizingHeader = RESIZING_COL_HEADER;				// column header

				// Calculate the offset from the bottom.

				fOffset = (h.y + h.height) - e.getY();
				drawRowResizer (e.getX(), e.getY());
				fOldPoint.x = e.getX();
				fOldPoint.y = e.getY();
				return true;
			}

			// Look for column resizing.

			int col = getColEdge (e.getX(), e.getY());
			// A column edge is only draggable when RESIZE_COLUMNS is set. A result of 0 from getColEdge
			// means the row-header edge, not a column.
			if (col > 0 && (fFlags & RESIZE_COLUMNS) != 0)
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
				fResizingHeader = RESIZING_ROW_HEADER;				// row header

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
				fResizingHeader = RESIZING_ROW_HEADER;				// row header

				// Calculate the offset from the edge.

				fOffset = (v.x + v.width) - e.getX();
				drawColResizer (e.getX(), e.getY());
				fOldPoint.x = e.getX();
				fOldPoint.y = e.getY();
				return true;
			}

			int row = getRowEdge (e.getX(), e.getY());
			// A row edge is only draggable when RESIZE_ROWS is set. A row of 0 is handled below as
			// the column-header edge.
			if (row > 0 && (fFlags & RESIZE_ROWS) != 0)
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
				fResizingHeader = RESIZING_COL_HEADER;				// column header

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
			if (fResizingHeader == RESIZING_COL_HEADER)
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
			else if (fResizingHeader == RESIZING_ROW_HEADER)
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

		// DRAG_SELECT turns drag-selection on. Without it, a drag after the mouse press selects
		// nothing more.
		if ((fFlags & DRAG_SELECT) == 0)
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
			// MULTIPLE_SELECTION allows selecting several items. The range is put in order so the top-left
			// corner is passed first, whichever way the drag goes.
			if ((fFlags & MULTIPLE_SELECTION) != 0)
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
			if ((fFlags & MULTIPLE_SELECTION) != 0)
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
			if ((fFlags & MULTIPLE_SELECTION) != 0)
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
							this, GridEvent.RESIZE_COL, e.getModifiers(), c, 0));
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
					this, GridEvent.RESIZE_COL, e.getModifiers(), fResizingColumn, 0));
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
							this, GridEvent.RESIZE_ROW, e.getModifiers(), 0, r));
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
					this, GridEvent.RESIZE_ROW, e.getModifiers(), 0, fResizingRow));
			}
			fResizingRow = 0;
			fOffset = 0;
			return true;
		}

		if (fResizingHeader != 0)
		{
			getFrame().setCursor (defaultCursor);	// restore normal cursor
			if (fResizingHeader == RESIZING_ROW_HEADER)
			{
				drawColResizer (fOldPoint.x, fOldPoint.y);
				    // Headers never go below 10 pixels.
				    setRowHeaderWidth (Math.max (x + fOffset, 10));
			}
			else if (fResizingHeader == RESIZING_COL_HEADER)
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
				this, GridEvent.SORT_COL, e.getModifiers(), pt.x, 0));
			int order = SORT_ASCENDING;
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
					this, GridEvent.CELLS_RELEASED, e.getModifiers(), fNextCell.x, fNextCell.y));
			}
		}
		else
		{
			processGridEvent (new GridEvent (
				this, GridEvent.CELLS_RELEASED, e.getModifiers(), pt.x, pt.y));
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
		// The selection modes in fFlags enable cell, row and column selection. Nothing is
		// selected in an empty grid.
		if ((fFlags & (CELL_SELECTION | ROW_SELECTION | COL_SELECTION)) != 0 && fNumRows > 0 && fNumCols > 0)
		{
			if ((fFlags & CELL_SELECTION) != 0 &&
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
				if ((fFlags & MULTIPLE_SELECTION) == 0 || !e.isControlDown())
					deselectAll (false, false);			// deselect everything
				// Shift extends from the last clicked cell, which must be a real cell, not a
				// header.
				if ((fFlags & MULTIPLE_SELECTION) != 0 && e.isShiftDown() &&
					fLastClickedCell.x != 0 && fLastClickedCell.y != 0)
					fAnchorCell = new Point (fLastClickedCell.x, fLastClickedCell.y);
				else
					fAnchorCell = new Point (pt.x, pt.y);
				doSelectCell (pt.x, pt.y, e);			// select cell
			}
			else if ((fFlags & ROW_SELECTION) != 0 &&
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
				if ((fFlags & MULTIPLE_SELECTION) == 0 || !e.isControlDown())
					deselectAll (false, false);			// deselect everything
				if ((fFlags & MULTIPLE_SELECTION) != 0 && e.isShiftDown() &&
					fLastClickedCell.x != 0 && fLastClickedCell.y != 0)
					fAnchorCell = new Point (0, fLastClickedCell.y);
				else
					fAnchorCell = new Point (0, pt.y);
				doSelectRow (pt.y, e);					// select row
			}
			else if (pt.x != 0 && (getColHeaderRect().contains (e.getX(), e.getY()) ||
					(fFlags & COL_SELECTION) != 0 && getVisRect (false, false).contains (e.getX(), e.getY())))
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
				else if ((fFlags & COL_SELECTION) != 0)
				{
					if ((fFlags & MULTIPLE_SELECTION) == 0 || !e.isControlDown())// deselect everything
						deselectAll (false, false);
					if ((fFlags & MULTIPLE_SELECTION) != 0 && e.isShiftDown() &&
						fLastClickedCell.x != 0 && fLastClickedCell.y != 0)
						fAnchorCell = new Point (fLastClickedCell.x, 0);
					else
						fAnchorCell = new Point (pt.x, 0);
					doSelectCol (pt.x, e);				// select column
				}
			}
			else if ((fFlags & MULTIPLE_SELECTION) != 0 && getSelectAllRect().contains (e.getX(), e.getY()))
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

  
	/**
	 * This method does vertical scroll adjustments
	 */
private final void doVScroll() {

  Rectangle r1, r2, r3;
  Graphics g = getGraphics();
  Point ofs = new Point(0,0);
  int scrollPos;

  // Retrieve the current position values
	r1 = getVisRect(false, true);
  r2 = getVisRect(false, true);
  r3 = getVisRect(false, true);
  
   // A positive fVScrollAmount means the scrollbar holds pixels. Otherwise it holds a row index,
   // which is converted to the pixel height of the rows above it.
   if (fVScrollAmount > 0)
      scrollPos = fVScrollbar.getValue();
    else
      scrollPos = getRowHeights(1,fVScrollbar.getValue());

	if (fScrollOffset.y != scrollPos) {

		ofs.y = fScrollOffset.y - scrollPos;
		// A negative ofs means the content moved up, so the kept band r2 starts lower and the
		// fresh band r3 is placed after it. A positive ofs keeps r2 at the top and shrinks it,
		// leaving r3 as the remaining height.
		if (ofs.y < 1) {
			r2.y -= ofs.y;
			r2.height += ofs.y;
			r3.y = r1.y + r2.height;
			r3.height = r1.height - r2.height;
		}
		else {
			r2.height -= ofs.y;
			r3.height = r1.height - r2.height;
		}

		fScrollOffset.y = scrollPos;
	}

	if (ofs.y != 0) {

		// If the jump is no larger than the visible height, part of the old image is reused and
		// only r3 is repainted. Otherwise the whole visible rect r1 is repainted.
		if((ofs.y < 0 ? -ofs.y : ofs.y) <= r1.height) {
			prepareOffScreen(r3, r2, ofs);
      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);
		}
		else {
      prepareOffScreen(r1, null, ofs);
      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);
    }

		// In row mode the page increment depends on which rows are now visible, so it is
		// recomputed after every scroll.
		if (fVScrollAmount == 0)
      setVPageIncrement();

  }
    g.dispose();
    g = null;
    }


	/**
	 * This method does horizontal scroll adjustments
	 */

private final void doHScroll() {

  Point ofs = new Point(0, 0);
  Rectangle r1, r2, r3;

  Graphics g = getGraphics();
  int scrollPos;

  r1 = getVisRect(true, false);
  r2 = getVisRect(true, false);
  r3 = getVisRect(true, false);

  // A positive fHScrollAmount means the value is pixels. Otherwise it is a column index, converted
  // to the total width of the columns before it.
  if (fHScrollAmount > 0)
    scrollPos = fHScrollbar.getValue();
  else
    scrollPos = getColWidths(1,fHScrollbar.getValue());

	if (fScrollOffset.x != scrollPos) {

		ofs.x = fScrollOffset.x - scrollPos;
		// This is the horizontal form of the same band split used in doVScroll.
		if (ofs.x < 1) {
			r2.x -= ofs.x;
			r2.width += ofs.x;
			r3.x = r1.x + r2.width;
			r3.width = r1.width - r2.width;
		} else {
			r2.width -= ofs.x;
			r3.width = r1.width - r2.width;
    }

		fScrollOffset.x = scrollPos;

	}

	if (ofs.x != 0) {

		if ((ofs.x < 0 ? -ofs.x : ofs.x) <= r1.width) {
			prepareOffScreen(r3, r2, ofs);

      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);
		}

		else {
      prepareOffScreen(r1, null, ofs);

      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);

    }
  
  }
  g.dispose();
  g = null;
}

	/**
	 * This method processes scroll events caused by scrollbar listener
	 */
private final void doScroll(AdjustmentEvent e) {

  // An open edit is validated and closed before scrolling, so the editor does not stay over a cell
  // that moves.
  if (fEditCell != null) {
    endEdit(validate(((TextComponent)fEditor).getText(), fEditCell));
  }

  // The off-screen buffer is created lazily the first time a scroll needs it.
  if (fOffscreen == null) {
    
    prepareOffScreen(fGridRect, null, null); 
  }
  // Each event scrolls only the axis whose bar fired it, and only when the offset really differs
  // from the new value.
  if ((fVScrollbar != null) && (e.getAdjustable() == fVScrollbar)) {

    if ( ((fVScrollAmount > 0) &&
          (fScrollOffset.y != fVScrollbar.getValue())) ||
         (fVScrollAmount == 0) &&
          (fScrollOffset.y != getRowHeights(1,fVScrollbar.getValue())) )
      doVScroll();
      
  }
  else if ((fHScrollbar != null) && (e.getAdjustable() == fHScrollbar))
      if ( ((fHScrollAmount > 0) &&
          (fScrollOffset.x != fHScrollbar.getValue())) ||
         (fHScrollAmount == 0) &&
          (fScrollOffset.x != getColWidths(1,fHScrollbar.getValue())) )
      doHScroll();
  // A garbage collection is requested after every scroll event.
  System.gc();
  }


  /**
   * Return grid rectangle minus scroll bar.
   *
   * @param vScroll True if vertical scroll bar is in use.
   * @param hScroll True if horizontal scrol bar is in use.
   *
   * @return Rect area of the grid.
   */

  private Rectangle getGridRect(boolean vScroll, boolean hScroll) {

    // The rect starts at (1,1) and covers the headers plus the grid extent. Header bands are cut
    // off only for axes that do not scroll.
    Rectangle r = new Rectangle(1, 1, fGridExtent.width + fRowHeaderWidth,
        fGridExtent.height + fColHeaderHeight); // modify extent to include header width

		if ((!vScroll) && (fColHeaderHeight != 0)) {
			r.y += fColHeaderHeight;
			r.height -= fColHeaderHeight;
		}
    if ((!hScroll) && (fRowHeaderWidth != 0)) {
			r.x += fRowHeaderWidth;
			r.width -= fRowHeaderWidth;
		}

    return r;
  }


  /**
   * Return the visible portion of the grid
   *
   * @param vScroll True if vertical scroll bar is in use.
   * @param hScroll True if horizontal scrol bar is in use.
   *
   * @return Rect area of the grid.
   */

  private Rectangle getVisRect(boolean vScroll, boolean hScroll) {

    Rectangle r = new Rectangle(fGridRect.x - fInset, fGridRect.y - fInset,
                                fGridRect.width + fInset,
                                fGridRect.height + fInset); 

    // The visible area is capped by the real grid size, so a grid smaller than the panel does not
    // report empty space as visible.
    r.width = Math.min(r.width, fRowHeaderWidth + fGridExtent.width);
    r.height = Math.min(r.height, fColHeaderHeight + fGridExtent.height);

		if ((!vScroll) && (fColHeaderHeight != 0)) {
			r.y += fColHeaderHeight;
			r.height -= fColHeaderHeight;
		}
    if ((!hScroll) && (fRowHeaderWidth != 0)) {
			r.x += fRowHeaderWidth;
			r.width -= fRowHeaderWidth;
		}

    return r;
  }


  /**
   * Draw the column header.
   *
   * @param g The graphics context.
   * @param r The clipping rectangle.
   */

  private final void drawColHeader(Graphics g, Rectangle r) {

    Rectangle colHeaderRect = getColHeaderRect();

    int x;
    int i;
    int hOff = 0, vOff = 0;

    if (fHScrollbar != null)  hOff = -fScrollOffset.x;

		if ((hOff != 0) || (vOff != 0))
			colHeaderRect.translate(hOff, vOff);

    int startCol = xToCol(r.x);
    int endCol = xToCol(r.x + r.width);
		// An end index of 0 is taken to mean past the last column, so the loop then runs through
		// fNumCols.
		if (endCol == 0) endCol = fNumCols;

    Rectangle rr = null;

    for (i = startCol; i <= endCol; i++) {
      // Columns are numbered from 1, so column 1 and below start at x offset 0.
      if (i <= 1) x = 0;
      else
      x = getColWidths(1,i-1);

      rr = new Rectangle(colHeaderRect.x + x, colHeaderRect.y,
                         getColWidths(i,1), fColHeaderHeight);

			if (rr.intersects(r))
				drawHeaderCol(g, i, rr);

    }
  }


  /**
   * Draw the row header.
   *
   * @param g The graphics context.
   * @param r The clipping rectangle.
   */

  private final void drawRowHeader(Graphics g, Rectangle r) {

    Rectangle rowHeaderRect = getRowHeaderRect();

    int i;
    Rectangle rr = null;

    int startRow = yToRow(r.y);
    int endRow = yToRow(r.y + r.height);
    if (endRow == 0) endRow = fNumRows;

    for (i = startRow; i <= endRow; i++) {
      rr = new Rectangle(rowHeaderRect.x, rowHeaderRect.y
        + getRowHeights(1,i-1), rowHeaderRect.width, getRowHeight(i));

			if (fVScrollbar != null)
				rr.translate(0, -fScrollOffset.y);

			if (rr.intersects(r))
				drawHeaderRow(g, i, rr);
    }
  }


  /**
   * Get the number of columns a cell to span.
   *
   * @param col The cell column.
   * @param row The cell row.
   *
   * @return The number of columns to span.
   */

  private int getSpanColumns(int col, int row) {

    GridAttributes attr = getCellAttributes(col,row);
    int spanning = 1;

    // SPAN_COLUMNS marks a cell whose text may spill into empty neighbours
    if ((attr.fJustification & SPAN_COLUMNS) != 0) {
      int width = attr.fFontMetrics.stringWidth(getCellText(col,row));

		  // The span grows while the text is wider than the covered columns less both insets,
		  // columns remain, and the next cell is empty. It stops at the first non-empty neighbour
		  // or at the last column.
		  while ((width > getColWidths(col,spanning) - (fCellInset.x * 2))
            && 
             ((col+spanning-1) < fNumCols) && getCellText(col+spanning,row).equals("")) {
			  spanning++;
      }
		}
		return spanning;
	}

   
  /**
   * Draw a row of cells.
   *
   * @param g The graphics context.
   * @param atRow The cell row.
   * @param r The clipping rectangle.
   */

  private void drawRow(Graphics g, int atRow, Rectangle r) {

    int hOff = 0, vOff = 0;

    Color saveColor = g.getColor();
    Rectangle rr = null, dr = null, rq = null;

    if (fHScrollbar != null) hOff = -fScrollOffset.x;
    Rectangle atRect = getRowRect(atRow);

    if (fVScrollbar != null) atRect.translate(0, -fScrollOffset.y);

    int startCol = xToCol(r.x);
    int endCol = xToCol(r.x + r.width);
    if (endCol == 0) endCol = fNumCols;

    for (int c = startCol; c <= endCol; c++) {
      rr = new Rectangle(atRect.x + getColWidths(1,c - 1), atRect.y,
	      getColWidths(c,1), getRowHeight(atRow));

		  if (hOff != 0) rr.translate(hOff, vOff);
      
      dr = new Rectangle(rr.x, rr.y, rr.width, rr.height);

      if (dr.intersects(r)) {
        int c2 = c;
        int c3 = 0;

        // walk back to the nearest non-empty cell that may span into this one
        if (c2 > 1 && getCellText(c2,atRow).equals("")) {
          while ((--c2 > 1) && getCellText(c2,atRow).equals(""));
        }
        
        c3 = getSpanColumns(c2,atRow);

        // A run of c3 > 1 that reaches column c means c lies inside a spanned run. The whole run
        // rectangle rq is passed along with the cell's own rectangle dr so text can spill across
        // columns.
        if (((c3 > 1) & ((c2+c3-1) >= c))) {
			    rq = new Rectangle(atRect.x + getColWidths(1,c2 - 1), atRect.y,
	        getColWidths(c2,c3), getRowHeight(atRow));
          if (hOff != 0) rq.translate(hOff, vOff);
		      drawSpannedCell(g, new Point(c, atRow), c2, c3, dr, rq,
		        isCellSelected(c, atRow));
        }
        else {
          // Every 17th cell in row-major order, counting from 1, goes to privateDrawCell instead
          // of drawCell. For example, with 10 columns, row 2 column 7 gives (1*10+7) = 17, so it
          // takes that path.
          if (((((atRow-1) * fNumCols) + c) % 17) == 0) {
            privateDrawCell(g, new Point(c, atRow),
		          dr, isCellSelected(c, atRow));
          }
          else {
            drawCell(g, new Point(c, atRow),
		          dr, isCellSelected(c, atRow));
      	  }
        }
      }
    }
    g.setColor(saveColor);

  }


    // Control the order of things
    
  private void doPaint(Graphics g, Rectangle r) {
     
    GridAttributes attr = getGridAttributes();

    attr.fOldFont = g.getFont();
    attr.fOldColor = g.getColor();

    // The background is filled before anything else, then the saved font and color are restored
    // before the headers are drawn.
    g.setColor(attr.fBackColor);
    g.fillRect(r.x, r.y, r.width, r.height); 
   
    Rectangle isect=null;
    g.setFont(attr.fOldFont);
    g.setColor(attr.fOldColor);

    // The corner block is drawn only when both a row header and a column header exist.
    if ((fRowHeaderWidth != 0) && (fColHeaderHeight != 0)) {
      Rectangle intersection = new Rectangle(1, 1,
          fRowHeaderWidth, fColHeaderHeight);

      if (intersection.intersects(r)) {
        isect = intersection.intersection(r);
        g.setClip(isect.x, isect.y, isect.width, isect.height);
	      drawIntersection(g, intersection);
      }
    }
   
    if ((fColHeaderHeight != 0) && (fNumCols > 0)) {
    
      Rectangle rect = getColHeaderRect();

      if (rect.intersects(r)) {
	      isect = rect.intersection(r);

        g.setClip(isect.x, isect.y, isect.width, isect.height);
        drawColHeader(g, isect);
      }
    }

    if (fRowHeaderWidth != 0 && fNumRows > 0) {
      Rectangle rect = getRowHeaderRect();

      if (rect.intersects(r)) {
	      isect = rect.intersection(r);
        g.setClip(isect.x, isect.y, isect.width, isect.height);
        drawRowHeader(g, isect);
      }
    }

    if ((fNumRows > 0) && (fNumCols > 0)) {
     
      // Cells are clipped to the visible grid area so they never paint over the headers.
      isect = getVisRect(false, false).intersection(r); // draw only visible cells

      g.setClip(isect.x, isect.y, isect.width, isect.height);

      int startRow = yToRow(isect.y);
      int endRow = yToRow(isect.y + isect.height);
  
      if (endRow == 0) endRow = fNumRows;

      for (int r1 = startRow; r1 <= endRow; r1++) {
        Rectangle rect = getRowRect(r1);

        if (fVScrollbar != null)
          rect.translate(0, -fScrollOffset.y);

        if (rect.intersects(isect))
          drawRow(g, r1, isect);

      }
    }
  }

  
	/**
	 * Deselect everything currently selected.
	 *
	 * @param isRepaint True to redraw the cells whose selection changed.
	 * @param isNotify True to send a deselection grid event.
	 */

	private void deselectAll(boolean isRepaint, boolean isNotify) {

		if (fSelections.getItemCount() > 0) {
			BitSet v1 = null;

			if ((isRepaint) && (isShowing()))
				v1 = getVisSelection();

			// The clear and the event both happen between the two snapshots, so v2 reflects the
			// cleared state.
			fSelections.setItemValues(0);
      fSelBounds.setBounds(0,0,0,0); 
	
			if (isNotify)
        processGridEvent(new GridEvent(this, GridEvent.SEL_CHANGED,
          0, 0, 0));
      
      if ((isRepaint) && (isShowing())) {
				BitSet v2 = getVisSelection();
				// v1 and v2 are both taken over the visible block, so their XOR marks only the
				// cells whose selection changed. Only those are redrawn.
				BitSet v3 = (BitSet)v1.clone();
				v3.xor(v2);
        highlightSelection(v3);
			}
		}
	}


	private final void highlightSelection(BitSet v) {

		Rectangle vr = getVisRect(false, false);

    Graphics g;

		int hOff = 0, vOff = 0;

		if (fHScrollbar != null) hOff = -fScrollOffset.x;
 
		// Highlights are drawn into the off-screen image, and the whole grid rect is then copied
		// to the screen in one step.
		if (fOffscreen == null)
			prepareOffScreen(fGridRect, null, null);

		g = fOffscreen.getGraphics();
    g.setClip(vr.x, vr.y, vr.width, vr.height);

		int startRow = yToRow(vr.y);
		int endRow = yToRow(vr.y + vr.height);
		if (endRow == 0) endRow = fNumRows;

    int startCol = xToCol(vr.x);
    int endCol = xToCol(vr.x + vr.width);
    if (endCol == 0) endCol = fNumCols;

		Color saveColor = g.getColor();

		for (int r = startRow; r <= endRow; r++) {
			Rectangle atRect = getRowRect(r);
			if (fVScrollbar != null) atRect.translate(0, -fScrollOffset.y);
  
      Rectangle rr = null;

			for (int c = startCol; c <= endCol; c++) {
			  // The bit index treats v as a row-major bitmap of the visible block only. With
			  // startRow 3, startCol 2 and endCol 5 (4 wide), cell (row 4, col 3) maps to bit
			  // 1*4+1 = 5.
			  if (v.get( ((r - startRow) * (endCol - startCol + 1)) +
									(c - startCol))) {
          rr = new Rectangle(atRect.x + getColWidths(1,c - 1), atRect.y,
	          getColWidths(c,1), getRowHeight(r));

			    if (hOff != 0) rr.translate(hOff, vOff);
          
          Rectangle dr = new Rectangle(rr.x, rr.y, rr.width, rr.height);

          int c2 = c;
          int c3 = 0;

				  if (c2 > 1 && getCellText(c2,r).equals("")) {
					  while ((--c2 > 1) && getCellText(c2,r).equals(""));
          }
          
          c3 = getSpanColumns(c2,r);

				  // The 17 rule is checked before the span test here, while drawRow checks the
				  // span first. So a spanned cell on a multiple of 17 takes different paths in the
				  // two methods.
				  if (((r-1) * fNumCols + c) % 17 == 0) {
            privateDrawCell(g, new Point(c, r), dr, isCellSelected(c, r));
        }
        else             if (((c3 > 1) & ((c2+c3-1) >= c))) {
			      Rectangle rq = new Rectangle(atRect.x + getColWidths(1,c2 - 1),
                        atRect.y,
	            getColWidths(c2,c3), getRowHeight(r));
            if (hOff != 0) rq.translate(hOff, vOff);
						highlightSpannedCell(g, new Point(c, r),
              c2, c3, dr, rq, isCellSelected(c, r));

				  }
          else {
            highlightCell(g, new Point(c, r), dr, isCellSelected(c, r));
          }
        }
      }
      g.setColor(saveColor);
    }

    Graphics gg = getGraphics();
    gg.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
    gg.drawImage(fOffscreen, fInset, fInset, null);
    g.dispose();
    g = null;
    gg.dispose();
    gg = null;
  }


  
  /**
   * Recalculate the dimensions of the grid.
   *
   * @param width Width of the grid.
   * @param height Height of the grid.
   * 
   */

  private final void adjustScrollBars(int width, int height) {

		// A zero or negative size, such as before layout, leaves the scroll state unchanged.
		if ((width <= 0) || (height <= 0)) return;

    Rectangle vr = getVisRect(false, false); /* get visible cell area */

		if (fHScrollbar != null) {

			// When everything fits, the bar is reset to an empty range and the offset to 0.
			if ((width - fRowHeaderWidth) > fGridExtent.width) {
				fHScrollbar.setValues(0, 1, 0, 0);
				fScrollOffset.x = 0;
			}

			else if (fHScrollAmount <= 0) {
        int k = 0;
        int vx = 0;

				 // This counts columns from the last one backward until their summed width
				 // overflows the space, giving the item-mode visible amount. For example, widths
				 // 50,60,70 from the end in 100 px give k = 1, since 50 fits and 110 does not.
				 for (int a = fNumCols; --a >= 0; k++) {
					vx += fGridWidths.getValue(a);
					if (vx > (width - fRowHeaderWidth))
						break;
        }

				fHScrollbar.setValues(fHScrollbar.getValue(), k, 0, fNumCols);
				fScrollOffset.x = getColWidths(1,fHScrollbar.getValue());
				setHPageIncrement();
				fHScrollbar.setUnitIncrement(1);
			}

			else {
				// In pixel mode the bar's visible amount and block increment are the viewport
				// width, and its maximum is the grid width.
				fHScrollbar.setValues(fHScrollbar.getValue(), (width -
            fRowHeaderWidth), 0, fGridExtent.width);
				fScrollOffset.x = fHScrollbar.getValue();
				fHScrollbar.setBlockIncrement(width - fRowHeaderWidth);
				fHScrollbar.setUnitIncrement(fHScrollAmount);
			}
		}

	  int startCol = xToCol(vr.x);
	  int endCol = xToCol(vr.x + vr.width);
    if (endCol == 0) endCol = fNumCols;
    int vcWidth = getColWidths(startCol, endCol-startCol+1);
    // fPartialCol is true when the visible columns are wider than the viewport, meaning the last
    // one is clipped.
    fPartialCol = (vr.width < vcWidth);
    
		if (fVScrollbar != null) {

			if ((height - fColHeaderHeight) > fGridExtent.height) {
				fVScrollbar.setValues(0, 1, 0, 0);
				fScrollOffset.y = 0;
			}

			else if (fVScrollAmount <= 0) {
        int lk = 0;
        int vy = 0;

				// This is the row version of the backward count: the number of trailing rows that
				// fit fully in the height left below the header.
				for (int b = fNumRows; --b >= 0; lk++) {
					vy += fGridHeights.getValue(b);
					if (vy > (height - fColHeaderHeight))
						break;
				}
				fVScrollbar.setValues(fVScrollbar.getValue(), lk, 0, fNumRows);
				fScrollOffset.y = getRowHeights(1,fVScrollbar.getValue());
				fVScrollbar.setUnitIncrement(1);
				setVPageIncrement();
			}
			else {
				fVScrollbar.setValues(fVScrollbar.getValue(), (height -
            fColHeaderHeight), 0, fGridExtent.height);
				fScrollOffset.y = fVScrollbar.getValue();
				fVScrollbar.setBlockIncrement(height - fColHeaderHeight);
				fVScrollbar.setUnitIncrement(fVScrollAmount);
			}
 		}

	  int startRow = yToRow(vr.y);
	  int endRow = yToRow(vr.y + vr.height);
    if (endRow == 0) endRow = fNumRows;

    int vrHeight = getRowHeights(startRow, endRow-startRow+1);
    
    // fPartialRow is true when the visible rows are taller than the viewport, meaning the last one
    // is clipped.
    fPartialRow = (vr.height < vrHeight);
}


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

  // SCROLLBARS_ALWAYS shows a scrollbar always, SCROLLBARS_NEVER never.
    if ((fVScrollbarDisplayPolicy != SCROLLBARS_NEVER) &&
        ((fGridExtent.height > h - fColHeaderHeight
                               - fHScrollbarHeight - 2) ||
        (fVScrollbarDisplayPolicy == SCROLLBARS_ALWAYS))) {

      fNeedVScrollbar = true;
      if (fVScrollbar == null) {
        addVScrollbar();
      }
      fVScrollbarWidth = fVScrollbar.getPreferredSize().width;
    }

    int w2 = getColWidths(1, fNumCols);
    if ((fHScrollbarDisplayPolicy != SCROLLBARS_NEVER) &&
        ((w2 > w - fRowHeaderWidth - fVScrollbarWidth - 2) ||
        (fHScrollbarDisplayPolicy == SCROLLBARS_ALWAYS))) {

      fNeedHScrollbar = true;
      if (fHScrollbar == null) {
        addHScrollbar();
      }
      fHScrollbarHeight = fHScrollbar.getPreferredSize().height;
	  
  // If we need a horizontal scrollbar, we need to check the vertical extent.
      if ((fNeedHScrollbar) && (!fNeedVScrollbar) &&
          (fVScrollbarDisplayPolicy != SCROLLBARS_NEVER) &&
          ((fGridExtent.height > h - fColHeaderHeight
                                 - fHScrollbarHeight - 2) ||
          (fVScrollbarDisplayPolicy == SCROLLBARS_ALWAYS))) {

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
    int beyondBorder = (fPlatform == MAC) ? 0 : 1;
    if (fHScrollbar != null) {
      fHScrollbar.setBounds(beyondBorder + fInset, 
                            Math.max(0, h - fHScrollbarHeight - fInset - beyondBorder),
                            Math.max(0, w - fVScrollbarWidth - (2 * fInset) + 1 -
                                     (2 * beyondBorder) -
                                     ((fPlatform == MAC) &&
                                      (fVScrollbar == null) ? 1 : 0)),
                            fHScrollbarHeight);
    }
    if (fVScrollbar != null) {
      fVScrollbar.setBounds(Math.max(0, w - fVScrollbarWidth - fInset - beyondBorder),
                            beyondBorder + fInset,
                            fVScrollbarWidth,
                            Math.max(0, h - fHScrollbarHeight - (2 * fInset) + 1 -
                                     (2 * beyondBorder) -
                                     ((fPlatform == MAC) &&
                                      (fHScrollbar == null) ? 1 : 0)));
    }
    fGridRect = new Rectangle(1 + (fInset), 1 + (fInset),
                              Math.max(0, w - fVScrollbarWidth + // -2 for borders
                                       ((fPlatform == MAC) && (fVScrollbar != null) ? 1 : 0)) - 2 -
                                       (2 * fInset),
                              Math.max(0, h - fHScrollbarHeight + // -2 for borders
                                       ((fPlatform == MAC) && (fHScrollbar != null) ? 1 : 0)) - 2 -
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
          if (lseen > 0) {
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
    return ((fFlags & RESIZE_COLUMNS) == 0) ? false : true;
  }


/**
 * Returns true if we can change row heights.
 */
 
  private boolean canResizeRow() {
    return ((fFlags & RESIZE_ROWS) == 0) ? false : true;
  }

    
/**
 * Returns true if we can select multiple cells.
 */

  private final boolean multipleSelection() {
    return ((fFlags & MULTIPLE_SELECTION) == 0) ? false : true;
  }


/**
 * Returns true if the user can use the mouse to drag-select cells/rows/columns.
 */

  private final boolean canDragSelect() {
    return ((fFlags & DRAG_SELECT) == 0) ? false : true;
  }


/**
 * Returns true if the user can edit this cell.
 */

  private boolean canEditCell(int col, int row) {
    return (getCellType(col, row) != EDIT_TEXT) ? false : true;
  }


/**
 * Returns the cell type of this cell.
 */

  private final int getCellType(int col, int row) {
      return getCellAttributes(col, row).fCellType;
    }


/**
 * Returns true if this cell is a URL
 */

  private boolean isURL(int col, int row) {
    return (getCellType(col, row) != URL) ? false : true;
  }


/**
 * Returns true if this cell is an email address.
 */

  private boolean isMail(int col, int row) {
    return (getCellType(col, row) != MAIL) ? false : true;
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
    if (((fFlags & MULTIPLE_SELECTION) != 0) &&
        (e.isShiftDown()) &&
        (fLastClickedCell.x != 0) && // If we've selected something interesting...
        (fLastClickedCell.y != 0)) {
      selectRange(fLastClickedCell, cell, true, false);
    } else if (((fFlags & MULTIPLE_SELECTION) != 0) &&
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
    if (((fFlags & MULTIPLE_SELECTION) != 0) &&
        (e.isShiftDown()) &&
        (fLastClickedCell.x != 0) && // If we've selected something interesting...
        (fLastClickedCell.y != 0)) {
      // The range spans full height, rows 1 to fNumRows, from the anchor column to col.
      selectRange(new Point(fLastClickedCell.x, 1), new Point(col, fNumRows), 
                  true, false);
    } else if (((fFlags & MULTIPLE_SELECTION) != 0) &&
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
    if (((fFlags & MULTIPLE_SELECTION) != 0) &&
        (e.isShiftDown()) &&
        (fLastClickedCell.x != 0) && // If we've selected something interesting...
        (fLastClickedCell.y != 0)) {
      // The range spans full width, columns 1 to fNumCols, from the anchor row to row.
      selectRange(new Point(1, fLastClickedCell.y), new Point(fNumCols, row), 
                  true, false);
    } else if (((fFlags & MULTIPLE_SELECTION) != 0) &&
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
    fGridWidths.setItemCount(fNumCols, DEF_COL_WIDTH);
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
