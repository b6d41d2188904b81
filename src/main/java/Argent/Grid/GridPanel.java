package Argent.Grid;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.net.URL;
import java.util.Random;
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

	private Dimension fGridExtent;
	private Point fScrollOffset, fCellInset;


	private Rectangle fGridRect;
	private int fVScrollbarDisplayPolicy, fHScrollbarDisplayPolicy;
	private int fNumRows;
	private int fNumCols;
	private int fRowHeight, fStartRowHeight, fRowHeaderWidth, fColHeaderHeight;
	private boolean fAutoColHeaderHeight = false;
	private RunVector fGridWidths;
	private Vector fSortEnable;
	private RunVector fGridHeights;
	private Vector fColAttributes, fRowAttributes;
	private RunVector fSelections;
	private Rectangle fSelBounds;
	private Color fHighlightColor, fHighlightTextColor, fSortColumnColor;
	private GridAttributes fGridAttributes;
	private GridAttributes fHeaderAttributes;
	private GridAttributes fColHeaderAttributes;
	private GridAttributes fRowHeaderAttributes;
	private int fFlags;
	private Color fLineColor;
	private Scrollbar fVScrollbar;
	private Scrollbar fHScrollbar;
	private int fInset;
	private int fEvalHeight;
	private GridData fGridData;

	private transient int fPlatform;
	private static String fVersion = null;
	private static String fVendor = null;

	private transient boolean fNeedHScrollbar = false;
	private transient boolean fNeedVScrollbar = false;
	private transient int fHScrollbarHeight, fVScrollbarWidth;
	private transient int fHScrollAmount, fVScrollAmount;
	private transient Image fOffscreen;
	private transient int fSortColumn;
	private transient int fSortOrder = SORT_ASCENDING;
	private transient boolean fPartialRow = false;
	private transient boolean fPartialCol = false;
	private transient Point fLastClickedCell, fOldPoint, fEditCell;
	private transient Point fAnchorCell, fNextCell;
	private transient int fResizingColumn, fResizingRow, fResizingHeader;
	private transient Component fEditor;
	private transient Cursor fCursor;
	private transient int fOffset;
	private transient Frame fOurFrame;
	private transient Vector fGridListeners;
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
					1,
					1);
		}

		if (headerAttributes != null) {
			fHeaderAttributes = (GridAttributes) headerAttributes.clone();
		} else {
			fHeaderAttributes = new GridAttributes (this,
					new Font("Dialog", Font.BOLD, 12),
					Color.black,
					Color.lightGray,
					1,
					1);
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
		// The flags can change the border and scrollbar needs, so the layout is redone before the
		// repaint.
		fFlags = flags;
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

}
