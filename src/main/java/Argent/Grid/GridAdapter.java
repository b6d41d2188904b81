package Argent.Grid;

//***************************************************************************
//	GridAdapter - an empty implementation of GridListener. Objects that wish
//	to receive grid-specific events (cell clicked, cell dragged, etc.) can
//	extend this class and override only the notifications they need.
//***************************************************************************
public abstract class GridAdapter implements GridListener {

	/**
	 * Every notification below is an empty no-op, so a subclass overrides only the events it
	 * handles and ignores the rest.
	 */
	public GridAdapter() { }		// constructor

	public void gridCellsClicked(GridEvent event) { }	// notification that one of a range of cells was clicked
	public void gridDoubleClicked(GridEvent event) { }	// notification that one of a range of cells was double-clicked
	public void gridCellsReleased(GridEvent event) { }	// notification that a group of cells were selected
	public void gridStartEdit(GridEvent event)    { }	// notification that user wants to edit a cell
	public void gridCommitEdit(GridEvent event)   { }	// notification that user edited a cell
	public void gridCancelEdit(GridEvent event)   { }	// notification that user cancelled a cell edit
	public void gridResizeRow(GridEvent event)    { }	// notification that row is being resized
	public void gridResizeCol(GridEvent event)    { }	// notification that column is being resized
	public void gridSortColumn(GridEvent event)   { }	// notification that user clicked a column header to sort
	/**
	 * Selection-change events are ignored here like the others; override to react when the
	 * selected cells change.
	 */
	public void gridSelChanged(GridEvent event)   { }

}
