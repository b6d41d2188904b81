// Stand-in for the visual builder's VJTable: the builder is not available. A table of rows that
// ports pass around, or only a notice of which rows are selected. Indices are 0-based.
package com.sun.jpropub.vj.vjcomp.vjtypes;

public interface VJTable {
	boolean isSelectionNotificationOnly();
	int getColumnCount();
	int getRowCount();
	String getColumnName(int column);
	Object[] getRowData(int row);
	int[] getSelectedRowIndices();
}
