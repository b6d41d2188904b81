package Argent.Grid;

import java.util.EventListener;

//***************************************************************************
//	GRID LISTENER - used by objects that wish to receive grid-specific events
//	(cell clicked, cell dragged, etc.) from a canvas can implement this
//	interface in order to receive grid-specific events as they occur.
//***************************************************************************
/**
 * Implementers must supply all ten methods; extending GridAdapter instead lets a class handle
 * only some events.
 * Each notification carries a GridEvent holding one-based row and column coordinates and any
 * modifier keys.
 */
public interface GridListener extends EventListener {

	// Methods
	public void gridCellsClicked(GridEvent e);	// notification that one of a range of cells was clicked
	public void gridDoubleClicked(GridEvent e);	// notification that one of a range of cells was double-clicked
	public void gridCellsReleased(GridEvent e);	// notification that a group of cells were selected
	public void gridStartEdit(GridEvent e);		// notification that user wants to edit a cell
	public void gridCommitEdit(GridEvent e);	// notification that user edited a cell
	public void gridCancelEdit(GridEvent e);	// notification that user cancelled a cell edit
	public void gridResizeRow(GridEvent e);		// notification that row is being resized
	public void gridResizeCol(GridEvent e);		// notification that column is being resized
	public void gridSortColumn(GridEvent e);	// notification that user clicked a column header to sort
	public void gridSelChanged(GridEvent e);	// the cell selection changed

}
