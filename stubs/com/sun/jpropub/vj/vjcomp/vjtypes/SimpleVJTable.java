// Stand-in for the visual builder's SimpleVJTable: the builder is not available. A table held in
// memory, or a selection notice over a table of rowCount rows.
package com.sun.jpropub.vj.vjcomp.vjtypes;

public class SimpleVJTable implements VJTable, sunw.io.Serializable {

	private String[][] data;
	private String[] columnNames;
	private int[] selectedRows;
	private int rowCount;

	/** A notice that the given rows are selected. */
	public SimpleVJTable(int[] selectedRows, int rowCount) {
		this.selectedRows = selectedRows;
		this.rowCount = rowCount;
	}

	public SimpleVJTable(String[][] data, Object ref, String[] columnNames) {
		this.data = data;
		this.columnNames = columnNames;
		this.rowCount = data.length;
	}

	public boolean isSelectionNotificationOnly() {
		return data == null;
	}

	public int getColumnCount() {
		return (columnNames != null) ? columnNames.length : 0;
	}

	public int getRowCount() {
		return rowCount;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Object[] getRowData(int row) {
		return (data != null) ? data[row] : null;
	}

	public int[] getSelectedRowIndices() {
		return selectedRows;
	}
}
