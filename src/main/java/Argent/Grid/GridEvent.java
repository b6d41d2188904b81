package Argent.Grid;

import java.awt.AWTEvent;

//***************************************************************************
//	GridEvent - this object specializes java.awt.AWTEvent, overriding the
//	paramString() and adding getModifiers().
//
//	The integer row and column coordinates returned by getRow() and getCol() 
//	are one-based; that is the first row in a grid is row 1, and the first
//	column is column 1.
//***************************************************************************
public class GridEvent extends AWTEvent {

	/**
	 * Grid event ids are numbered in sequence from 1001 through GRID_EVENT_LAST; a new id must go
	 * before GRID_EVENT_LAST is set to it.
	 */
	public static final int GRID_EVENT_FIRST = 1001;

	public static final int CELLS_CLICKED = GRID_EVENT_FIRST;
	public static final int DOUBLE_CLICKED = GRID_EVENT_FIRST+1;
	public static final int CELLS_RELEASED = GRID_EVENT_FIRST+2;
	public static final int START_EDIT = GRID_EVENT_FIRST+3;
	public static final int COMMIT_EDIT = GRID_EVENT_FIRST+4;
	public static final int CANCEL_EDIT = GRID_EVENT_FIRST+5;
	public static final int RESIZE_ROW = GRID_EVENT_FIRST+6;
	public static final int RESIZE_COL = GRID_EVENT_FIRST+7;
	public static final int SORT_COL = GRID_EVENT_FIRST+8;
	public static final int SEL_CHANGED = GRID_EVENT_FIRST+9;

	public static final int GRID_EVENT_LAST = SEL_CHANGED;

	private int fModifiers;			// modifiers keydown (shift, ctrl)
	private int fCol;				// one-based column coord for this event
	private int fRow;				// one-based row coord for this event

	/**
	 * Construct a GridEvent object with no modifiers.
	 */
	public GridEvent(Object source, int id, int col, int row) {
		this(source, id, 0, col, row);
	}
	
	/**
	 * Construct a GridEvent object for the given one-based cell coordinates.
	 */
	public GridEvent(Object source, int id, int modifiers, int col, int row) {
		// The column and row are stored as given; nothing checks that they are one-based or within
		// the grid.
		super(source, id);
		fModifiers = modifiers;
		fCol = col;
		fRow = row;
	}

	public int getModifiers() {
		return( fModifiers);
	}
	
	public int getRow() {
		return fRow;
	}
	
	public int getCol() {
		return fCol;
	}
	
	public String paramString() {
		String typeStr;
		switch( id) {
			// GRID_EVENT_FIRST equals CELLS_CLICKED, so this case labels click events.
			case GRID_EVENT_FIRST:	typeStr = "CELLS_CLICKED";	break;
			case DOUBLE_CLICKED:	typeStr = "DOUBLE_CLICKED";	break;
			case CELLS_RELEASED:	typeStr = "CELLS_RELEASED";	break;
			case START_EDIT:		typeStr = "START_EDIT";		break;
			case COMMIT_EDIT:		typeStr = "COMMIT_EDIT";	break;
			case CANCEL_EDIT:		typeStr = "CANCEL_EDIT";	break;
			case RESIZE_ROW:		typeStr = "RESIZE_ROW"; 	break;
			case RESIZE_COL:		typeStr = "RESIZE_COL"; 	break;
			case SORT_COL:			typeStr = "SORT_COL";		break;
			case SEL_CHANGED:		typeStr = "SEL_CHANGED";	break;
			default:			    typeStr = "unknown type";		break;
		}
		// Ids outside the known range are reported as "unknown type" rather than rejected.
		return typeStr + ", fModifiers=" + fModifiers+ ", fRow=" + fRow + ", fCol=" + fCol;
	}
	
};	// end of class GridEvent
