package Argent.Grid;

import com.sun.jpropub.vj.vjcomp.InputDataTransfer;
import com.sun.jpropub.vj.vjcomp.OutputDataTransfer;
import com.sun.jpropub.vj.vjcomp.VJBoundPort;
import com.sun.jpropub.vj.vjcomp.VJComponent;
import com.sun.jpropub.vj.vjcomp.VJDynamicPortDescriptor;
import com.sun.jpropub.vj.vjcomp.VJPort;
import com.sun.jpropub.vj.vjcomp.VJPortDescriptor;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;
import com.sun.jpropub.vj.vjcomp.util.AggToVJTableInputTransfer;
import com.sun.jpropub.vj.vjcomp.util.VJTableToAggOutputTransfer;
import com.sun.jpropub.vj.vjcomp.vjtypes.SimpleVJTable;
import com.sun.jpropub.vj.vjcomp.vjtypes.VJTable;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import sunw.io.Serializable;

/**
* VisualJava bean wrapper for GridPanel.  Uses dynamic ports to communicate with the greater application.
*/

public class VJGridPanel extends VJComponent implements GridListener, Serializable
{
	static final long serialVersionUID = 3655862311576213408L;	

	private static ResourceBundle res = null;

	static int SET_NUM_COLS = 0;  //indices of the various dynamic ports
	static int SET_NUM_ROWS = 1;
	static int SELECT_SINGLE_ROW = 2;
	static int TABLE_RESULTS = 3;
	static int OUTPUT_SELECTED_CELL = 4;
	static int OUTPUT_SELECTED_ROW = 5;
	static int SET_SELECTED_CELL_TEXT = 6;
	static int SET_ROW_TEXT = 7;
	static int INSERT_ROW = 8;
	static int INSERT_COL = 9;
	/**
	 * NUM_PORTS is SET_SELECTED_CELL_TEXT + 1, which is 7, so the array holds indices 0 to 6;
	 * SET_ROW_TEXT, INSERT_ROW and INSERT_COL (7 to 9) fall outside it and would throw
	 * ArrayIndexOutOfBoundsException if passed to the port methods.
	 */
	static int NUM_PORTS = SET_SELECTED_CELL_TEXT + 1;

	GridPanel gridBean;

	/**
	 * Slot i holds the dynamic port registered under index i, or null when none is active;
	 * setDynamicPortAt keeps this array in step with addDynamicPort and removeDynamicPort.
	 */
	VJPort[] dynamicPortList = new VJPort[NUM_PORTS];


	/**
	 * Creates the grid bean and registers this wrapper as its listener before the superclass init,
	 * so grid events reach the port handlers.
	 */
	public void VJComponentInit(String aFullClassName) {
		gridBean = new GridPanel();
		gridBean.addGridListener(this);
		try {
			super.VJComponentInit(gridBean, null);

			// Only in design time are the message bundle loaded and the table results port
			// created; at run time res stays null unless another instance set it.
			if(!isDesignTime()) return;
			res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");

			//Look up the methods bound to the table results port
			Class[] tableResultsOutArgTypes =
			{ Class.forName("com.sun.jpropub.vj.vjcomp.vjtypes.VJTable") };
			// Looked up by name, so renaming setQueryResultData or gridCellsReleased or changing
			// their parameter types makes getMethod throw and the port is never created.
			Method tableResultsOutMeth =
			this.getClass().getMethod("setQueryResultData", tableResultsOutArgTypes);

			Class[] tableResultsInArgTypes =
			{ Class.forName("Argent.Grid.GridEvent") };
			Method tableResultsInMeth =
			this.getClass().getMethod("gridCellsReleased", tableResultsInArgTypes);
			// The first argument false means add, not remove; the table results port is two-way,
			// receiving tables through setQueryResultData and sending from gridCellsReleased.
			toggleInOutPort(false,	//turn on
			TABLE_RESULTS, //index of port
			tableResultsInMeth,    //input Method
			new VJTableToAggOutputTransfer(), //output transfer
			tableResultsOutMeth,   //output Method
			new AggToVJTableInputTransfer(), //input transfer
			VJMessageCatalog.getMessage(res, "Argent.Grid.inputdbresult"), //port name
			VJMessageCatalog.getMessage(res, "Argent.Grid.inputdbresultdesc"),    //port desc
			9);                   //port display
		} catch(Exception e) {
			// Any failure in the lookup or port creation is only printed, leaving the component
			// without the table results port.
			System.out.println("Exception occurred: " + e.getMessage());
		}
		
	}

    /**
     * The listener registration is redone after deserialization because the bean's listener list
     * is not relied on to carry this wrapper back.
     */
    private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException {
        
        // call the default read method
		ois.defaultReadObject();
		//restore gridBean as listener
		gridBean.addGridListener(this);
		try {
	
			// Same design-time rule as VJComponentInit: the bundle is reloaded only when
			// designing.
			if(!isDesignTime()) return;
			res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");
	
		} catch(Exception e) {
			System.out.println("Exception occurred: " + e.getMessage());
		}
	}


	//Dynamic port maintenence methods
	
	/**
	* Gets current dynamic ports active with the component.
	*
	* @return	ports	VJComponent ports.
	*/
	
	public VJPort[] getCurrentDynamicPorts() {return dynamicPortList;}
	
	/**
	* Tests if dynamic ports chosen by user exist.
	*
	* @param	portIndex	Index of the dynamic ports array.
	* @return	true if a port is set at the index
	*/
	boolean  dynamicPortExists(int portIndex)
	{
		// A null array counts as no port; portIndex must still be in range 0 to NUM_PORTS - 1 or
		// indexing throws.
		if(dynamicPortList != null)
		{
			if(dynamicPortList[portIndex] == null) return false;
			else return true;
		}
		else return false;
	}

	/**
	* <BR>
	* Gets dynamic ports chosen by user at specified index.
	* <BR>
	*
	* @param	portIndex	Index of the dynamic ports array.
	* @return	the port at the index, or null
	*/
	VJPort    getDynamicPort(int portIndex) {return dynamicPortList[portIndex];}

	/**
	* <BR>
	* Sets dynamic ports chosen by user at specified index.
	* <BR>
	*
	* @param	portIndex	Index of the dynamic ports array.
	* @param	port	Dynamic port to set.
	*/
	void setDynamicPortAt(int portIndex, VJPort port)
	{
		// Adding into an empty slot; a null port here is passed to addDynamicPort and stored as
		// null.
		if(dynamicPortExists(portIndex) == false)  //port doesn't exist--add
		{
			addDynamicPort(port);
			dynamicPortList[portIndex] = port;
		}
		else
		{
			// An occupied slot cannot be overwritten with a new port; only a null request, meaning
			// removal, gets through.
			if(port != null) //error
			{
				System.out.println(VJMessageCatalog.getMessage(res,
				"Argent.Grid.setdynamicporterror"));
				return;
			}
			// The framework registration is removed before the slot is cleared, so the two stay
			// matched.
			removeDynamicPort(dynamicPortList[portIndex]); //port exists--null it
			dynamicPortList[portIndex] = null;
		}
	}



	/**
	* Switch on or off a two-way dynamic gridport for this component.
	* Dynamic ports (aka Virtual ports) are physical ports that the interpreter
	* creates on behalf of the component.  These ports permit public method calls
	* from both sides.
	*
	*<p> The fully qualified class names of the bean listener setter and other methods need to be determined
	* before calling this method.  The method look-up feature of VisualJ will help with this.</p>
	*
	* @param isRemove    Flag - if true- remove the port, false-add the port
	* @param portIndex    Index into the ports array allocated as instance data in your bean class
	*                  (in order to be able to properly remove the port--
	*                  later on).  Use a different number for each port.
	* @param inputMethod    Method object representing the public method to be called
	* @param inputTransfer   A aimple input data transfer object that converts the incoming object (if necessary)
	*                  to what will be passed through a Method object call.
	* @param outputMethod    Method object representing the public method of the receiving object
	* @param outputTransfer   A aimple output data transfer object that converts the
	*                  outgoing object (if necessary) to what was returned through
	*                  a Method object call.
	* @param goodPortName   Name of the input/output port
	* @param portDesc      Description of the port
	* @param portDisplay   Display options for this port for the IDE
	*/



	public void toggleInOutPort(boolean isRemove,
	int portIndex,
	Method inputMethod,
	OutputDataTransfer outputTransfer,
	Method outputMethod,
	InputDataTransfer inputTransfer,
	java.lang.String goodPortName,
	java.lang.String portDesc,
	int portDisplay)
	{
		// Removal ignores every argument except portIndex.
		if(isRemove == true) //remove it, null out
		{
			setDynamicPortAt(portIndex, null);
			return;
		}
		else //add it
		{
			VJBoundPort  ctrlDuplexPort;
			try {
				ctrlDuplexPort = new VJBoundPort(this, inputMethod, outputTransfer,
				outputMethod, inputTransfer);

				// The descriptor is built only for its side effect on the port; the returned
				// object is not kept.
				new VJDynamicPortDescriptor(ctrlDuplexPort, goodPortName,
				portDesc, VJPortDescriptor.TWO_WAY,
				portDisplay, this.getClass());
				setDynamicPortAt(portIndex, ctrlDuplexPort);

			} catch(Exception ex)
			{
				// If res is null, as at run time, the message lookup depends on how
				// VJMessageCatalog treats a null bundle.
				System.out.println(VJMessageCatalog.getMessage(res,
				"Argent.Grid.problemcreatingport") + " " + portIndex + " " + goodPortName);
				ex.printStackTrace();
			}
		}
	}

	/**
	* Switch on or off a input only dynamic gridport for this component.
	* Dynamic ports (aka Virtual ports) are physical ports that the interpreter
	* creates on behalf of the component.
	*
	*<p> The fully qualified class names of the bean listener setter and other methods need to be determined
	* before calling this method.  The method look-up feature of VisualJ will help with this.</p>
	*
	* @param isRemove    Flag - if true- remove the port, false-add the port
	* @param portIndex    Index into the ports array allocated as instance data in your bean class
	*                  (in order to be able to properly remove the port--
	*                  later on).  Use a different number for each port.
	* @param inputMethod Method object representing the public method to be called
	* @param inputTransfer   A aimple input data transfer object that converts the incoming object (if necessary)
	*                  to what will be passed through a Method object call.
	* @param goodPortName   Name of the input/output port
	* @param portDesc      Description of the port
	* @param portDisplay   Display options for this port for the IDE
	*/

	public void toggleInPort(boolean isRemove,
	int portIndex,
	Method inputMethod,
	InputDataTransfer inputTransfer,
	java.lang.String goodPortName,
	java.lang.String portDesc,
	int portDisplay)
	{

		if(isRemove == true) //remove it, null out
		{
			setDynamicPortAt(portIndex, null);
			return;
		}
		else //add it
		{
			VJBoundPort  ctrlDuplexPort;
			try {
				ctrlDuplexPort = new VJBoundPort(this, inputMethod, inputTransfer);
				new VJDynamicPortDescriptor(ctrlDuplexPort, goodPortName,
				portDesc, VJPortDescriptor.IN_ONLY,
				portDisplay, this.getClass());
				setDynamicPortAt(portIndex, ctrlDuplexPort);
			} catch(Exception ex)
			{
				System.out.println(VJMessageCatalog.getMessage(res,
				"Argent.Grid.problemcreatingport") + " " + portIndex + " " + goodPortName);
				ex.printStackTrace();
			}
		}

	}

	/**
	* Switch on or off a output only dynamic gridport for this component.
	* Dynamic ports (aka Virtual ports) are physical ports that the interpreter
	* creates on behalf of the component.
	*
	*<p> The fully qualified class names of the bean listener setter and other methods need to be determined
	* before calling this method.  The method look-up feature of VisualJ will help with this.</p>
	*
	* @param isRemove    Flag - if true- remove the port, false-add the port
	* @param portIndex    Index into the ports array allocated as instance data in your bean class
	*                  (in order to be able to properly remove the port--
	*                  later on).  Use a different number for each port.
	* @param outputMethod Method object representing the public method to be called
	* @param outputTransfer   A aimple output data transfer object that converts the
	*                  outgoing object (if necessary) to what will be passed through
	*                  a Method object call.
	* @param goodPortName   Name of the input/output port
	* @param portDesc      Description of the port
	* @param portDisplay   Display options for this port for the IDE
	*/


	public void toggleOutPort(boolean isRemove,
	int portIndex,
	Method outputMethod,
	OutputDataTransfer outputTransfer,
	java.lang.String goodPortName,
	java.lang.String portDesc,
	int portDisplay)
	{
		if(isRemove == true) //remove it, null out
		{
			setDynamicPortAt(portIndex, null);
			return;
		}
		else //add it
		{
			VJBoundPort  ctrlDuplexPort;
			try {
				ctrlDuplexPort = new VJBoundPort(this, outputMethod, outputTransfer);

				new VJDynamicPortDescriptor(ctrlDuplexPort, goodPortName,
				portDesc, VJPortDescriptor.OUT_ONLY,
				portDisplay, this.getClass());
				setDynamicPortAt(portIndex, ctrlDuplexPort);
			} catch(Exception ex)
			{
				System.out.println(VJMessageCatalog.getMessage(res,
				"Argent.Grid.problemcreatingport") + " " + portIndex + " " + goodPortName);
				ex.printStackTrace();
			}
		}

	}


	/**
	 *  Raised when mouse has clicked on a cell of the grid, but before a change is noted.
	    *
	 * @param  ge  GridEvent object with info on the current cell state
	 */
	public void gridCellsClicked(GridEvent ge) {
    }

	/**
	 *  Raised when mouse has double-clicked on a cell of the grid.
	    *
	 * @param  ge  GridEvent object with info on the current cell state
	 */
	public void gridDoubleClicked(GridEvent ge) {
    }


	/**
	 *  Raised when mouse has been released after selection on a cell of the grid, after a change is noted.
	    *
	 * @param  ge  GridEvent
	 */
	public void gridCellsReleased(GridEvent ge) {
		GridPanel grid = (GridPanel)ge.getSource();
		//Send the text of a single cell selected by user as a String message
		if(dynamicPortExists(OUTPUT_SELECTED_CELL)) {
			try {
				// Row 0 and column 0 are the header cells, so data cells start at 1 in both
				// directions.
				if (ge.getRow() != 0 && ge.getCol() != 0) { // do not select header cells
					getDynamicPort(OUTPUT_SELECTED_CELL).sendMessage(grid.getCellText(ge.getCol(),ge.getRow()));
				}
			} catch (Exception ex) {
				System.out.println("Exception while sending message: " + ex.getMessage());
			}
		}
		// Column 0 with a nonzero row is the row header, which selects that whole row and sends it
		// out.
		if (ge.getCol() == 0 && ge.getRow() != 0) // row header clicked
			handleSelectRow(ge.getRow());
	}
	/**
	 *  Raised when mouse has started to edit a cell of the grid.
	    *
	 * @param  ge  GridEvent object with info on the changed cell
	 */
	public void gridStartEdit(GridEvent ge) {
    }

	/**
	 *  Raised when an edit (insert or delete) as been commited to the cell.
	    *
	 * @param  ge  GridEvent object with info on the changed cell
	 */
	public void gridCommitEdit(GridEvent ge) {
    }


	/**
	 *  Raised when an edit (insert or delete) as been canceled to the cell.
	    *
	 * @param  ge  GridEvent
	 */
	public void gridCancelEdit(GridEvent ge) {
    }

	/**
	 *  Raised when a single row is resized.
	    *
	 * @param  ge  GridEvent object
	 */
	public void gridResizeRow(GridEvent ge) {
    }

	/**
	 *  Raised when a single column is resized.
	    *
	 * @param  ge  GridEvent object
	 */
	public void gridResizeCol(GridEvent ge) {
    }

	/**
	 *  Raised when a single column is sorted.
	    *
	 * @param  ge  GridEvent object
	 */
	public void gridSortColumn(GridEvent ge) {
    }

	/**
	 * Rows or columns have changed their selection state.
	    * @param  vje  GridEvent object
	 */
	public void gridSelChanged(GridEvent vje) {
    }
	 /**
         *
         * Port to get data in the VJTable format. The VJTable can be virtual so take that into
         * account on this end.
         * @param  table	query results, or a notification of selected rows
         */

	public void setQueryResultData(VJTable table) {
		Object[] rowData;
        int [] rowIndices;
		GridPanel grid = (GridPanel) getUIComponent();
		// Nothing happens when the grid is missing or no table arrived.
		if((grid == null) || (table == null)) return;
		// A table flagged as a selection notification only carries row indices, not data.
		if(table.isSelectionNotificationOnly() == false) { //repopulate table
			int columns = table.getColumnCount();
			int rows = table.getRowCount();

			// Grid columns are 1-based because column 0 is the header, so table column i goes to
			// grid column i + 1.
			grid.setNumCols(columns, false);
			// With zero columns, rows, data and repaint are all skipped; row count is left
			// unchanged.
			if (columns > 0) { // column headers
				for (int i = 0; i < columns; i++) {
					try {
						String hdr = table.getColumnName(i);
						grid.setColHeaderText(i + 1, hdr, false);
					} catch (Exception ex) {
						System.out.println("Exception while sending message: " + ex.getMessage());
					}
				}
				grid.setNumRows(rows, false);
				if (rows > 0) { // row data
					for (int i = 0; i < rows; i++) {
						try {
							 rowData= table.getRowData(i);
							if(rowData != null) {
								for (int j = 0; j < rowData.length; j++) {
									// Each cell value is cast to String, so a non-String entry
									// throws ClassCastException, caught per row, leaving that row
									// partly filled.
									grid.setCellText(j + 1, i + 1,(String) rowData[j], false);
								}
							}
						} catch (Exception ex) {
							System.out.println("Exception while sending message: " + ex.getMessage());
							ex.printStackTrace(System.out);
						}
					}
				}
				// Updates use false to defer painting, then one repaint is done here, only when
				// the grid is on screen.
				if (grid.isShowing())
					grid.repaint();
			}
		}
		else { //select rows
			if((rowIndices = table.getSelectedRowIndices()) != null){
				if(rowIndices.length > 0) {
					// Previous selection is cleared only when at least one index is given; an
					// empty array leaves the selection alone.
					grid.deselectAll(false);       //perform the selections only
					for(int k=0; k < rowIndices.length; k++) {
						// Table indices are 0-based and grid rows 1-based; an index of
						// getNumRows() or more is skipped, e.g. with 5 rows indices 0 to 4 map to
						// rows 1 to 5.
						if(rowIndices[k] < grid.getNumRows())
							grid.selectRow(rowIndices[k] + 1, false);
					}
					if(grid.isShowing()) {
						grid.repaint();
						// Scrolls to the first index given, even if it was out of range and
						// skipped.
						grid.revealRow(rowIndices[0] + 1);
					}
				}
			}
		}
	}

	/**
     * Selects a single row in the VJGrid.
     * @param  row	Row index to select
     */
	public void selectSingleRow(int row) {
		GridPanel grid = (GridPanel) getUIComponent();
		if(grid == null) return;
		// Unlike setQueryResultData, selection here passes true, so the grid repaints right away.
		grid.deselectAll(true);       //deselect all other
		grid.selectRows(row, row, true, true);

        // Row 0 is ignored by handleSelectRow, so selecting the header row sends nothing.
        handleSelectRow(row);
	}
	/**
     * Sets the text of the current selected cell in the grid
     * @param  text	text to set on selected cell
     */
	public void setSelectedCellText(String text) {
		GridPanel grid = (GridPanel) getUIComponent();
		if(grid == null) return;
		Point first = grid.getFirstSelectedCell();
		Point last = grid.getLastSelectedCell();
		// Point (0,0) stands for no selection here; only a single selected cell takes the text.
		if (first.equals(new Point(0,0)) || (!first.equals(last))) return; //only single selection allowed
		grid.setCellText(first.x, first.y, text, true);
	}

	// method to handle the selection of a Row, via mouse or remote port
	private void handleSelectRow(int row) {
		//Send the selected row as a VJTable
        if(dynamicPortExists(TABLE_RESULTS) && getDynamicPort(TABLE_RESULTS).isConnected() && row != 0) {
            try {
                // Send only selected rows
                int[] selectedRows = new int[1];
                // Converts the 1-based grid row back to the 0-based table index, e.g. grid row 3
                // becomes index 2.
                selectedRows[0] = row - 1;
                GridPanel selectedGrid = (GridPanel) getUIComponent();
                SimpleVJTable table = new SimpleVJTable(selectedRows, selectedGrid.getNumRows());
                getDynamicPort(TABLE_RESULTS).sendMessage(table);
            } catch (Exception ex) {
                System.out.println("Exception while sending message: " + ex.getMessage());
            }
		}
		//Send the row selected by user as a VJTable message
		if(dynamicPortExists(OUTPUT_SELECTED_ROW) && getDynamicPort(OUTPUT_SELECTED_ROW).isConnected() && row != 0) {
			try {
				//pack into 1 x columns VJTable
				GridPanel grid = (GridPanel) getUIComponent();
				// One row of data across all columns; header and cell text use 1-based grid
				// columns, j + 1.
				String [] columnNames = new String[grid.getNumCols()];
				String [][] data = new String[1][grid.getNumCols()];
				for (int j = 0; j < grid.getNumCols(); j++) {
					columnNames[j] = new String(grid.getColHeaderText(j + 1));
					data[0][j] = new String(grid.getCellText(j + 1,row));
				}
				SimpleVJTable table = new SimpleVJTable(data, null, columnNames);
				//fire message
				getDynamicPort(OUTPUT_SELECTED_ROW).sendMessage(table);
			} catch (Exception ex) {
				System.out.println("Exception while sending message: " + ex.getMessage());
			}
		}
	}

}
