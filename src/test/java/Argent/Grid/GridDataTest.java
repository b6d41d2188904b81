/*
 * Tests GridData without a panel. column builds a one-column model from strings, and rows joins
 * column 1 with commas, so an empty cell shows as nothing between two commas. The tests check that
 * inserts and deletes move cells and headers, that row or column 0 is ignored, that an empty cell
 * sorts first ascending and last descending, and that Comparable data is ordered by compareTo.
 */
package Argent.Grid;

import static org.junit.Assert.*;

import org.junit.Test;

/** GridData on its own: shape changes, headers and sorting. */
public class GridDataTest {

	/**
	 * Rows and columns are 1-based, so value i goes to row i + 1.
	 */
	private static GridData column(String... values) {
		GridData data = new GridData(values.length, 1);
		for (int r = 1; r <= values.length; r++)
			data.setCellText(1, r, values[r - 1]);
		return data;
	}

	private static String rows(GridData data) {
		StringBuilder sb = new StringBuilder();
		for (int r = 1; r <= data.getNumRows(); r++)
			sb.append(r > 1 ? "," : "").append(data.getCellText(1, r));
		return sb.toString();
	}

	@Test
	public void insertsAndDeletesRowsAndColumns() {
		GridData data = column("a", "b", "c");
		data.setRowHeaderText(2, "B");
		// Two blank rows go in before row 2, which moves "b" and its header "B" to row 4.
		data.insertRows(2, 2);
		assertEquals("a,,,b,c", rows(data));
		assertEquals("B", data.getRowHeaderText(4));
		// A row number past the end appends one blank row: five rows become six.
		data.insertRows(9, 1);
		assertEquals("a,,,b,c,", rows(data));
		data.deleteRows(2, 2);
		assertEquals("a,b,c,", rows(data));

		data.setColHeaderText(1, "first");
		data.insertCols(1, 1);
		assertEquals(2, data.getNumCols());
		assertEquals("first", data.getColHeaderText(2));
		assertEquals("b", data.getCellText(2, 2));
		data.deleteCols(1, 1);
		assertEquals("b", data.getCellText(1, 2));

		data.insertRows(0, 1);
		data.deleteRows(0, 1);
		data.insertCols(0, 1);
		data.deleteCols(0, 1);
		assertEquals("row or column 0 changes nothing", "a,b,c,", rows(data));
		assertEquals(1, data.getNumCols());
	}

	@Test
	public void sortsRowsAscendingAndDescending() {
		String[] values = "m,c,x,a,q,b,t,e,k,z,d,r,f,y,g,p,h,w,j,n".split(",");
		GridData data = column(values);
		// Clearing row 5 ("q") leaves an empty cell, which shows as the leading empty entry
		// ascending and the trailing one descending.
		data.setCellData(1, 5, null);
		data.sortRows(1);
		assertEquals(",a,b,c,d,e,f,g,h,j,k,m,n,p,r,t,w,x,y,z", rows(data));
		data.sortRows(1, GridPanel.SORT_DESCENDING);
		assertEquals("z,y,x,w,t,r,p,n,m,k,j,h,g,f,e,d,c,b,a,", rows(data));
	}

	/** A number that sorts by value, not by its text. */
	static class Amount implements Comparable, java.io.Serializable {
		final int value;
		Amount(int value) { this.value = value; }
		/**
		 * Subtraction is enough for these small values. Sorting by text would give "100,20,9", so
		 * "9,20,100" shows that compareTo is used.
		 */
		public int compareTo(Object other) { return value - ((Amount)other).value; }
		public String toString() { return String.valueOf(value); }
	}

	@Test
	public void sortsComparableDataByCompareTo() {
		GridData data = new GridData(3, 1);
		data.setCellData(1, 1, new Amount(100));
		data.setCellData(1, 2, new Amount(9));
		data.setCellData(1, 3, new Amount(20));
		data.sortRows(1);
		assertEquals("9,20,100", rows(data));
	}
}
