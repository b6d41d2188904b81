package Argent.Grid;

import java.io.Serializable;
import java.util.Vector;

//***************************************************************************
//	GRID DATA - this object wraps up a data object (vector) of vectors, 
//	tracking the dimensions of the data object as well as any row or column
//	headers we are displaying. This object separates the management of the
//	raw data from the display and user interface logic assocaited with 
//	displaying the data onscreen.
//***************************************************************************
public class GridData implements Serializable {
	
	/**
	 * Row and column indexes in this class are one-based; index n lives at vector position n-1.
	 */
	int fNumRows;				// number of rows
	int fNumCols;				// number of columns
	Vector fData;				// content of each table cell
	Vector fRowHeaders;			// vector of row header labels
	Vector fColHeaders;			// vector of column header labels
	private boolean fNeedRowHeaders = true;			// true if the table needs to use fRowHeaders
	private boolean fNeedColHeaders = true;			// true if the table needs to use fColHeaders

	public GridData() {
	}

	public GridData(int rows, int cols) {
		this( rows, cols, true, true);
	}

	/**
	 * Each header vector exists only when its flag is set; every row vector is pre-sized to the
	 * column count and filled with nulls.
	 */
	public GridData(int rows, int cols, boolean needRowHeaders, boolean needColHeaders) {
		fNumRows = rows;
		fNumCols = cols;
		fNeedRowHeaders = needRowHeaders;
		fNeedColHeaders = needColHeaders;
		if (fNeedRowHeaders) {
			fRowHeaders = new Vector(fNumRows, 20);
			fRowHeaders.setSize(fNumRows);
		}
		if (fNeedColHeaders) {
			fColHeaders = new Vector(fNumCols, 5);
			fColHeaders.setSize(fNumCols);
		}
		fData = new Vector(fNumRows, 20);
		fData.setSize(fNumRows);
		for (int r=0; r<fNumRows; r++) {
			Vector row = new Vector(fNumCols, 5);
			row.setSize(fNumCols);
			fData.setElementAt(row, r);
		}
	}

	protected void finalize() {
		for (int r=0; r<fNumRows; r++) {
			Vector row = (Vector)fData.elementAt(r);
			row.removeAllElements();
		}
		fData.removeAllElements();
		if (fNeedRowHeaders)
			fRowHeaders.removeAllElements();
		if (fNeedColHeaders)
			fColHeaders.removeAllElements();
	}

	public void setNumRows(int rows) {
		fNumRows = rows;
		// setup row header, resize to desired length
		if (fNeedRowHeaders) {
			// Covers the no-argument constructor, where the vectors are still null.
			if (fRowHeaders == null)
				fRowHeaders = new Vector(fNumRows, 20);
			fRowHeaders.setSize(fNumRows);
		}
		if (fData == null)
			fData = new Vector(fNumRows, 20);
		fData.setSize(fNumRows);
		// the rows we add need to be set up to have columns
		for (int r=0; r<fNumRows; r++) {
			Vector row = (Vector)fData.elementAt(r);
			if (row == null) {
				row = new Vector(fNumCols, 5);
				fData.setElementAt(row, r);
			}
			row.setSize(fNumCols);
		}
	}

	public int getNumRows() {
		return( fNumRows);
	}

	public void setNumCols(int cols) {
		fNumCols = cols;
		// setup col header, resize to desired length
		if (fNeedColHeaders) {
			if (fColHeaders == null)
				fColHeaders = new Vector(fNumCols, 5);
			fColHeaders.setSize(fNumCols);
		}
		// the rows we add need to be set up to have columns
		if (fNumRows>0) {
			if (fData == null)
				fData = new Vector(fNumRows, 20);
			fData.setSize(fNumRows);
		
			for (int r=0; r<fNumRows; r++) {
				Vector row = (Vector)fData.elementAt(r);
				if (row == null) {
					row = new Vector(fNumCols, 5);
					fData.setElementAt(row, r);
				}
				row.setSize(fNumCols);
			}
		}
	}
	
	public int getNumCols() {
		return( fNumCols);
	}

	public void insertRows(int newRow, int numRows) {
		// A position of 0 or less is ignored; a position beyond the last row appends at the end
		// instead.
		if (newRow<=0 || numRows<=0)
			return;
			
		int i = 0;
		if (newRow<=0 || newRow>fNumRows) {
			i = fNumRows;
		} else {
			i = newRow - 1;
		}
		
		for (int r=0; r<numRows; r++) {
			Vector row = new Vector(fNumCols, 5);
			// Inserting repeatedly at the same index places each new empty row before the previous
			// one, keeping the block contiguous.
			fData.insertElementAt(row, i);
			row.setSize(fNumCols);
			if (fNeedRowHeaders)
				fRowHeaders.insertElementAt(null, i);
				
			fNumRows++;
		}
	}

	public void deleteRows(int row, int numRows) {
		if (row<=0 || row>fNumRows || numRows<=0)
			return;
		numRows = Math.min(numRows, fNumRows - row + 1);
			
		// Each pass removes at index i, so later rows slide up and numRows consecutive rows are
		// removed, up to the last row.
		int i = row - 1;
		for (int r=0; r<numRows; r++) {
			Vector roweles = (Vector)fData.elementAt(i);
			roweles.removeAllElements();
			roweles = null;
			fData.removeElementAt(i);

			if (fNeedRowHeaders) {
				fRowHeaders.removeElementAt(i);
			}
				
			fNumRows--;
		}
	}

	public void insertCols(int newCol, int numCols) {
		if (newCol<=0 || numCols<=0)
			return;
			
		int i = 0;
		if (newCol<=0 || newCol>fNumCols) {
			i = fNumCols;
		} else {
			i = newCol - 1;
		}
		
		// The count is raised before the row loop, so rows created there are already sized to the
		// new column count.
		for (int c=0; c<numCols; c++) {
			if (fNeedColHeaders)
				fColHeaders.insertElementAt(null, i);
			fNumCols++;
		}
		
		for (int r=0; r<fNumRows; r++) {
			Vector row = (Vector)fData.elementAt(r);
			if (row != null) {
				for (int c=0; c<numCols; c++) {
					row.insertElementAt(null, i);
				}
			} else {
				row = new Vector(fNumCols, 5);
				fData.setElementAt(row, r);
				row.setSize(fNumCols);
			}
		}
	}

	public void deleteCols(int col, int numCols) {
		if (col<=0 || col>fNumCols || numCols<=0)
			return;
		numCols = Math.min(numCols, fNumCols - col + 1);
			
		int i = col - 1;
		for (int c=0; c<numCols; c++) {
			if (fNeedColHeaders)
				fColHeaders.removeElementAt(i);
			fNumCols--;
		}
		
		for (int r=0; r<fNumRows; r++) {
			Vector row = (Vector)fData.elementAt(r);
			if (row != null) {
				for (int c=0; c<numCols; c++) {
					row.removeElementAt(i);
				}
			}
		}
	}

	public String getCellText(int col, int row) {
		String result = null;
		Object data = null;
		if ((data=getCellData(col, row)) != null) {
			result = data.toString();
		} else {
			// Empty cells and out-of-range-high coordinates read as an empty string rather than
			// null.
			result = new String("");
		}
		return( result);
	}

	public Object getCellData(int col, int row) {
		Object data = null;
		// Only the upper bound is checked; a row or column of 0 or less reaches elementAt with a
		// negative index.
		if (fData != null && row<=fNumRows && col<=fNumCols) {
			Vector roweles = (Vector)fData.elementAt(row-1);
			if (roweles != null) {
				data = roweles.elementAt(col-1);
			}
		}
		return( data);
	}

	public String getRowHeaderText(int row) {
		String result = null;
		Object data = null;
		
		if ((data=getRowHeaderData(row)) != null) {
			result = data.toString();
		} else {
			result = new String("");
		}
		
		return( result);
	}

	public Object getRowHeaderData(int row) {
		Object result = null;
		if (fRowHeaders != null && row<=fNumRows) {
			result = fRowHeaders.elementAt(row-1);
		}
		return( result);
	}
	
	public String getColHeaderText(int col) {
		String result = null;
		Object data = null;
		
		if ((data=getColHeaderData(col)) != null) {
			result = data.toString();
		} else {
			result = new String("");
		}
		
		return( result);
	}

	public Object getColHeaderData(int col) {
		Object result = null;
		if (fColHeaders != null && col<=fNumCols) {
			result = fColHeaders.elementAt(col-1);
		}
		return( result);
	}
	
	public void setCellText(int col, int row, String text) {
		setCellData( col, row, text);
	}

	public void setCellData(int col, int row, Object data) {
		if (fData != null && row<=fNumRows && col<=fNumCols) {
			Vector roweles = (Vector)fData.elementAt(row-1);
			roweles.setElementAt(data, col-1);
		}
	}
	
	public void setRowHeaderText(int row, String text) {
		setRowHeaderData( row, text);
	}
	
	public void setRowHeaderData(int row, Object data) {
		if (fRowHeaders != null && row<=fNumRows) {
			fRowHeaders.setElementAt(data, row-1);
		}
	}
	
	public void setColHeaderText(int col, String text) {
		setColHeaderData( col, text);
	}
	
	public void setColHeaderData(int col, Object data) {
		if (fColHeaders != null && col<=fNumCols) {
			fColHeaders.setElementAt(data, col-1);
		}
	}

	/**
	 * This method is used to compare the value two objects. 
	 * It is used for sorting.
	 * This method returns a negative if first compares less than second, 
	 * positive if first compares greater, and 0 if the 2 objects compare equal.
	 * @param first   The first element to compare, may be null.
	 * @param second  The second element to compare, may be null.
	 * @param col     The column being sorted.
	 * @return        The result of the compare.
	 */
	public int compare(Object first, Object second, int col) {
		// A null first value sorts lower even when both values are null, so the result is not
		// symmetric for two nulls.
		if (first == null) {
			return( -1);
		} else if (second == null) {
			return( 1);
		} else if (first instanceof Comparable) {
			return( ((Comparable)first).compareTo(second));
		} else {
			return( first.toString().compareTo( second.toString()));
		}
	}

	/**
	 * Sort the rows on a column using a shell sort.
	 * @param col     The column to sort on.
	 * @param order   The order to sort on (1 ascending, -1 descending).
	 */
	public void sortRows(int col, int order) {
		int i = 0;			// index into list (ascending)
		int j = 0;			// index into list (descending)
		int h = 1;
        Object key = null;		// place to remember this key on the stack

		// Finds the first increment of the 1, 4, 13, 40 sequence above the row count; for 20 rows,
		// h ends at 40.
		do {
			h = (3*h)+1;	// compute increment (1 4 13 40 121 ...)
		} while (h<=fNumRows);

		do {
			// The first division brings h below the row count (40 to 13 for 20 rows); the last
			// pass uses h = 1, a plain insertion sort.
			h /= 3;			// step back to the previous increment
			for (i=h+1; i<=fNumRows; i++) {
				Vector row = (Vector)fData.elementAt(i-1);
				// The key is read before rows are shifted, since shifting overwrites position i.
				key = getCellData( col, i);		// need to always remember the sort key on the stack
				j = i;
				boolean done = false;
				// Multiplying by order flips the comparison, so order -1 sorts in descending
				// order.
				while (!done && (compare( getCellData(col, j-h), key, col)*order > 0)) {
					Vector aRow = (Vector)fData.elementAt(j-h-1);	// move (h) spaces over
					fData.setElementAt( aRow, j-1);
					j = j-h;		// compute again
					// Stops before j-h would reach row 0 or lower, which is outside the one-based
					// range.
					if (j<=h)		// flag done
						done = true;
				}
				// Only whole rows move; row headers stay where they are.
				fData.setElementAt( row, j-1);		// store item!
			}
		} while (h != 1);	// number of passes
	}

	public void sortRows(int col) {
		sortRows( col, 1);
	}

}	// end of class GridData
