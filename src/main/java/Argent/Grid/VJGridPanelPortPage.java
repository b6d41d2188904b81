/*
 * Builds a customizer page of checkboxes that lets a designer add or remove the optional dynamic
 * ports of a VJGridPanel. initPage stores the panel in vjGridPanel and ticks each box whose port
 * already exists; commitPage then checks each box against the panel again and calls a toggle
 * method only where the two differ, finding the method each port drives by reflection. initPage
 * must run before commitPage, because commitPage dereferences the stored panel. Labels and port
 * texts come from one resource bundle loaded once for the class.
 */
package Argent.Grid;

import com.sun.jpro.vj.designtime.VJCustomizerPage;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;
import com.sun.jpropub.vj.vjcomp.util.AggToVJTableInputTransfer;
import com.sun.jpropub.vj.vjcomp.util.BasicToIntegerInputTransfer;
import com.sun.jpropub.vj.vjcomp.util.BasicToStringInputTransfer;
import com.sun.jpropub.vj.vjcomp.util.StringToBasicOutputTransfer;
import com.sun.jpropub.vj.vjcomp.util.VJTableToAggOutputTransfer;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

class VJGridPanelPortPage extends com.sun.jpro.vj.designtime.VJCustomizerPage {

    // For internationalization
    private static ResourceBundle res = null;

    static {
	// If the bundle cannot be loaded the exception is swallowed and res stays null, so every
	// message lookup in this class receives a null bundle.
	try {
	    res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");
	}
	catch (Exception e) {
	}
    }

    /**
     * Instance field initializers run after the static block, so res has already been loaded when
     * these labels are built.
     */
    Label header = new Label(VJMessageCatalog.getMessage(res, "Argent.Grid.selectconnector"));

    Checkbox setNumCols = new Checkbox(VJMessageCatalog.getMessage(res, "Argent.Grid.setnumcols"));
    Checkbox setNumRows = new Checkbox(VJMessageCatalog.getMessage(res, "Argent.Grid.setnumrows"));
    Checkbox setSelectedCellText = new Checkbox(VJMessageCatalog.getMessage(res, "Argent.Grid.setselectedcelltext"));
    Checkbox selectSingleRow = new Checkbox(VJMessageCatalog.getMessage(res, "Argent.Grid.selectsinglerow"));
    Checkbox outputSelectedCell = new Checkbox(VJMessageCatalog.getMessage(res, "Argent.Grid.outputselectedcell"));
    Checkbox queryResult = new Checkbox(VJMessageCatalog.getMessage(res, "Argent.Grid.setdbresult"));
    Checkbox outputSelectedRow = new Checkbox(VJMessageCatalog.getMessage(res, "Argent.Grid.outputrow"));
    
    /**
     * Set only by initPage; until then it is null and commitPage would fail on its first line.
     */
    private VJGridPanel vjGridPanel;

    public VJGridPanelPortPage() {
	initInstance();
    }

    /**
     * Places the header and the seven checkboxes in one column, grid rows 0 to 7, all left-aligned
     * at their natural size; only the header gets a 10-pixel bottom inset to separate it from the
     * boxes.
     */
    public void initInstance() {
	
	setInsets(new Insets(5,5,5,5));

	makeLayout(header, 0, 0, 1, 1, 0.0, 0.0, 
		   GridBagConstraints.NONE, GridBagConstraints.WEST,
		   new Insets(0,0,10,0));
	makeLayout(setNumCols, 0, 1, 1, 1, 0.0, 0.0, 
		   GridBagConstraints.NONE, GridBagConstraints.WEST);
	makeLayout(setNumRows, 0, 2, 1, 1, 0.0, 0.0, 
		   GridBagConstraints.NONE, GridBagConstraints.WEST);
	makeLayout(setSelectedCellText, 0, 3, 1, 1, 0.0, 0.0, 
		   GridBagConstraints.NONE, GridBagConstraints.WEST);
        makeLayout(selectSingleRow, 0, 4, 1, 1, 0.0, 0.0, 
		   GridBagConstraints.NONE, GridBagConstraints.WEST);
        makeLayout(outputSelectedCell, 0, 5, 1, 1, 0.0, 0.0, 
		   GridBagConstraints.NONE, GridBagConstraints.WEST);
        makeLayout(outputSelectedRow, 0, 6, 1, 1, 0.0, 0.0, 
		   GridBagConstraints.NONE, GridBagConstraints.WEST);
	makeLayout(queryResult, 0, 7, 1, 1, 0.0, 0.0, 
		   GridBagConstraints.NONE, GridBagConstraints.WEST);

    }

    public void initPage(Object obj) {

	// The argument must be a VJGridPanel, otherwise the cast throws ClassCastException.
	vjGridPanel = (VJGridPanel) obj;

	setNumCols.setState(vjGridPanel.dynamicPortExists(VJGridPanel.SET_NUM_COLS));
	setNumRows.setState(vjGridPanel.dynamicPortExists(VJGridPanel.SET_NUM_ROWS));
	setSelectedCellText.setState(vjGridPanel.dynamicPortExists(VJGridPanel.SET_SELECTED_CELL_TEXT));
	selectSingleRow.setState(vjGridPanel.dynamicPortExists(VJGridPanel.SELECT_SINGLE_ROW));
	outputSelectedCell.setState(vjGridPanel.dynamicPortExists(VJGridPanel.OUTPUT_SELECTED_CELL));
	outputSelectedRow.setState(vjGridPanel.dynamicPortExists(VJGridPanel.OUTPUT_SELECTED_ROW));
	queryResult.setState(vjGridPanel.dynamicPortExists(VJGridPanel.TABLE_RESULTS));
    }

    /**
     * Each port is handled in its own block with its own try, so a lookup failure for one port is
     * printed and the remaining ports are still processed. The current existence flag is passed to
     * the toggle call, which tells it which way to switch. For example, if SET_NUM_COLS exists and
     * its box is now cleared, the test is true != false, so that port is toggled; ports whose box
     * matches are left untouched.
     */
    public void commitPage() {

	// Methods for the cell-text, single-row, table and output ports are looked up on the wrapper
	// class, while the column and row count setters are looked up on the displayed GridPanel
	// below.
	Class vjGridPanelClass = vjGridPanel.getClass();

	// This cast sits outside every try, so a UI component of another type ends commitPage with a
	// ClassCastException before any port changes.
	GridPanel gridPanel = (GridPanel)vjGridPanel.getUIComponent();
	Class gridPanelClass = gridPanel.getClass();

	// Set Number of Columns Port
	if (vjGridPanel.dynamicPortExists(VJGridPanel.SET_NUM_COLS) != setNumCols.getState()) {
	    try {
		// Integer.TYPE selects a primitive int parameter; getMethod sees only public methods, and
		// a missing one raises NoSuchMethodException, which the catch prints.
		Method setNumColsMethod = gridPanelClass.getMethod("setNumCols", new Class[] {Integer.TYPE});
		vjGridPanel.toggleInPort(vjGridPanel.dynamicPortExists(VJGridPanel.SET_NUM_COLS),
					 vjGridPanel.SET_NUM_COLS,
					 setNumColsMethod,
					 new BasicToIntegerInputTransfer(),
					 VJMessageCatalog.getMessage(res, "Argent.Grid.setnumcols"), 
					 VJMessageCatalog.getMessage(res, "Argent.Grid.setnumcolsmsg"),
					 9);
	    }
	    catch (Exception e) {
		System.out.println("Exception occurred: " + e.getMessage());
	    }	    
	}
	    
	// Set Number of Rows Port
	if (vjGridPanel.dynamicPortExists(VJGridPanel.SET_NUM_ROWS) != setNumRows.getState()) {
	    try {
		Method setNumRowsMethod = gridPanelClass.getMethod("setNumRows", new Class[] {Integer.TYPE});
		vjGridPanel.toggleInPort(vjGridPanel.dynamicPortExists(VJGridPanel.SET_NUM_ROWS),
					 vjGridPanel.SET_NUM_ROWS,
					 setNumRowsMethod,
					 new BasicToIntegerInputTransfer(),
					 VJMessageCatalog.getMessage(res, "Argent.Grid.setnumrows"), 
					 VJMessageCatalog.getMessage(res, "Argent.Grid.setnumrowsmsg"),
					 9);
	    }
	    catch (Exception e) {
		System.out.println("Exception occurred: " + e.getMessage());
	    }	    
	}	

	// Set Cell Text Port
	if (vjGridPanel.dynamicPortExists(VJGridPanel.SET_SELECTED_CELL_TEXT) != setSelectedCellText.getState()) {
	    try {
		// Class.forName("java.lang.String") resolves to the same class as String.class.
		Method setSelectedCellTextMethod = vjGridPanelClass.getMethod("setSelectedCellText", new Class[] {Class.forName("java.lang.String")});
				
		vjGridPanel.toggleInPort(vjGridPanel.dynamicPortExists(VJGridPanel.SET_SELECTED_CELL_TEXT),
					 vjGridPanel.SET_SELECTED_CELL_TEXT,
					 setSelectedCellTextMethod,
					 new BasicToStringInputTransfer(),
					 VJMessageCatalog.getMessage(res, "Argent.Grid.setselectedcelltext"), 
					 VJMessageCatalog.getMessage(res, "Argent.Grid.setselectedcelltextdesc"),
					 1);
	     }
	    catch (Exception e) {
		System.out.println("Exception occurred: " + e.getMessage());
	    }	
	}

	// Select Single Row Port
	if (vjGridPanel.dynamicPortExists(VJGridPanel.SELECT_SINGLE_ROW) != selectSingleRow.getState()) {
	    try {
		Method selectSingleRowMethod = vjGridPanelClass.getMethod("selectSingleRow", new Class[] {Integer.TYPE});
		vjGridPanel.toggleInPort(vjGridPanel.dynamicPortExists(VJGridPanel.SELECT_SINGLE_ROW),
					 vjGridPanel.SELECT_SINGLE_ROW,
					 selectSingleRowMethod,
					 new BasicToIntegerInputTransfer(),
					 VJMessageCatalog.getMessage(res, "Argent.Grid.selectsinglerow"), 
					 VJMessageCatalog.getMessage(res, "Argent.Grid.selectsinglerowmsg"),
					 1);
	    }
	    catch (Exception e) {
		System.out.println("Exception occurred: " + e.getMessage());
	    }	
	}

	// Table result Port	
	if (vjGridPanel.dynamicPortExists(VJGridPanel.TABLE_RESULTS) != queryResult.getState()) {
	    try {
		// The table port is two-way: its input side calls setQueryResultData with a VJTable built
		// from the incoming aggregate, and its output side is tied to gridCellsReleased,
		// converting a VJTable back to an aggregate.
		Method setQueryResultDataMethod = 
		    vjGridPanelClass.getMethod("setQueryResultData", 
						  new Class[]{Class.forName("com.sun.jpropub.vj.vjcomp.vjtypes.VJTable")});
		Method eventMethodInfo = 
		    vjGridPanelClass.getMethod("gridCellsReleased", 
						  new Class[]{Class.forName("Argent.Grid.GridEvent")});
		vjGridPanel.toggleInOutPort(vjGridPanel.dynamicPortExists(VJGridPanel.TABLE_RESULTS),
					       vjGridPanel.TABLE_RESULTS,
					       eventMethodInfo,
					       new VJTableToAggOutputTransfer(),
					       setQueryResultDataMethod,
					       new AggToVJTableInputTransfer(),
					       VJMessageCatalog.getMessage(res, "Argent.Grid.inputdbresult"), 
					       VJMessageCatalog.getMessage(res, "Argent.Grid.inputdbresultdesc"),
					       9);
	    }
	    catch (Exception e) {
		System.out.println("Exception occurred: " + e.getMessage());
	    }	    
	}
	
	// Extracted Selected Cell Port
	if (vjGridPanel.dynamicPortExists(VJGridPanel.OUTPUT_SELECTED_CELL) != outputSelectedCell.getState()) {
	    try {
		// The selected-cell and selected-row output ports share this gridCellsReleased trigger and
		// differ only in their transfer: the cell port sends a string, the row port sends a
		// VJTable converted to an aggregate.
		Method selectedCellMethod = vjGridPanelClass.getMethod("gridCellsReleased", new Class[] {Class.forName("Argent.Grid.GridEvent")});
		vjGridPanel.toggleOutPort(vjGridPanel.dynamicPortExists(VJGridPanel.OUTPUT_SELECTED_CELL),
					 vjGridPanel.OUTPUT_SELECTED_CELL,
					 selectedCellMethod,
					 new StringToBasicOutputTransfer(),
					 VJMessageCatalog.getMessage(res, "Argent.Grid.outputselectedcell"), 
					 VJMessageCatalog.getMessage(res, "Argent.Grid.outputselectedcellmsg"),
					 13);
	     }
	    catch (Exception e) {
		System.out.println("Exception occurred: " + e.getMessage());
	    }	
	}


	// Get Row Port
	if (vjGridPanel.dynamicPortExists(VJGridPanel.OUTPUT_SELECTED_ROW) != outputSelectedRow.getState()) {
	    try {
		Method selectedRowMethod = vjGridPanelClass.getMethod("gridCellsReleased", new Class[] {Class.forName("Argent.Grid.GridEvent")});
		vjGridPanel.toggleOutPort(vjGridPanel.dynamicPortExists(VJGridPanel.OUTPUT_SELECTED_ROW),
					 vjGridPanel.OUTPUT_SELECTED_ROW,
					 selectedRowMethod,
					 new VJTableToAggOutputTransfer(),
					 VJMessageCatalog.getMessage(res, "Argent.Grid.outputrow"), 
					 VJMessageCatalog.getMessage(res, "Argent.Grid.outputrowdesc"),
					 13);
	     }
	    catch (Exception e) {
		System.out.println("Exception occurred: " + e.getMessage());
	    }	
	}

    }
}
