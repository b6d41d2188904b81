/*
 * Provides the customizer page for grid size, row height, per-column widths and grid attributes.
 * Column widths are edited through a list holding one width per column: selecting a row copies it
 * into a text field, and the Modify button writes the edited number back into that list row.
 * commitPage applies sizes, grows or shrinks both this width list and the header list held by
 * parentPanel.headersPage to the new column count, and writes the widths back only if one was
 * modified. Attribute editing is delegated to an embedded VJGridAttributesCustomizer whose own
 * changed flag decides whether its attributes are committed.
 */
package Argent.Grid;

import com.sun.jpro.vj.designtime.VJCustomizerPage;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

class VJGridPanelPage extends VJCustomizerPage 
		    implements ActionListener, ItemListener {
  private static ResourceBundle res = null;
  static {
    try {
      res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");
    } catch (Exception e) {
    }  
  }

  private VJGridPanel vjGridPanel;
  private GridPanel gridPanel;

  private TextField numRowsField = new TextField(6);
  private TextField numColsField = new TextField(6);
  private TextField rowHeightField = new TextField(6);

  List colWidthList = new List(8);
  private TextField colWidth = new TextField(8);
  private Button modify = new Button(
    VJMessageCatalog.getMessage(res, "Argent.Grid.modify"));

  VJGridAttributesCustomizer attributesCustomizer;
  VJGridPanelCustomizer parentPanel;
  /**
   * Index of the list row last selected, or -1 before any selection, in which case Modify does
   * nothing.
   */
  private int currentCol = -1;
  /**
   * Set by Modify and cleared by initPage and commitPage, so widths are written back only after an
   * edit.
   */
  boolean colWidthsChanged = false;

  public VJGridPanelPage(VJGridPanelCustomizer parentPanel) {
    setInsets(new Insets(5, 5, 5, 5));
    initInstance();
    // Assigned after initInstance, which is fine because parentPanel is first read in commitPage.
    this.parentPanel = parentPanel;
  }

  private void initInstance() {
    Insets vinsets = new Insets(2, 2, 2, 2);
    
    modify.addActionListener(this);
    colWidthList.addItemListener(this);

    makeLayout(
	new Label(
	  VJMessageCatalog.getMessage(res, "Argent.Grid.columns")),
	0, 0, 1, 1, 0.0, 0.0,
	GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(numColsField,
       	1, 0, 1, 1, 1.0, 0.0,
	GridBagConstraints.NONE, GridBagConstraints.EAST, vinsets);
    makeLayout(
	new Label(
	  VJMessageCatalog.getMessage(res, "Argent.Grid.rows")),
	2, 0, 1, 1, 0.0, 0.0,
	GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(numRowsField,
       	3, 0, 1, 1, 1.0, 0.0,
	GridBagConstraints.NONE, GridBagConstraints.EAST, vinsets);
    makeLayout(
	new Label(
	  VJMessageCatalog.getMessage(res, "Argent.Grid.rowheight")),
	0, 1, 1, 1, 0.0, 0.0,
	GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(rowHeightField,
       	1, 1, 1, 1, 1.0, 0.0,
	GridBagConstraints.NONE, GridBagConstraints.EAST, vinsets);
    
    VJCustomizerPage p1 = new VJCustomizerPage();
    p1.makeLayout(colWidthList, 0, 0, 3, 4, 0, 0,
       GridBagConstraints.BOTH, GridBagConstraints.CENTER, vinsets);
    p1.makeLayout(colWidth, 3, 0, 3, 1, 0, 0,
       GridBagConstraints.BOTH, GridBagConstraints.CENTER, vinsets);
    p1.makeLayout(modify, 4, 2, 1, 1, 0, 0,
       GridBagConstraints.BOTH, GridBagConstraints.CENTER, vinsets);

    makeLayout(
      new com.sun.jpro.kfc.beans.shared.Box(p1,
	VJMessageCatalog.getMessage(res, "Argent.Grid.columnwidths")),
         0, 2, 4, 1, 1.0, 1.0,
         GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);

    attributesCustomizer = new VJGridAttributesCustomizer();
    makeLayout(
      new com.sun.jpro.kfc.beans.shared.Box(attributesCustomizer,
	VJMessageCatalog.getMessage(res, "Argent.Grid.attributes")),
         0, 3, 4, 1, 1.0, 1.0,
         GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
  }

  public void initPage(Object bean) {
    vjGridPanel = (VJGridPanel) bean;
    gridPanel = (GridPanel) vjGridPanel.getUIComponent();

    numRowsField.setText(Integer.toString(gridPanel.getNumRows()));
    numColsField.setText(Integer.toString(gridPanel.getNumCols()));
    rowHeightField.setText(Integer.toString(gridPanel.getRowHeight()));
    // GridPanel columns are numbered from 1 while list rows start at 0, so column i lands in row
    // i-1.
    for(int i = 1; i <= gridPanel.getNumCols(); i++) {
      colWidthList.addItem(String.valueOf(gridPanel.getColWidth(i)));
    }

    attributesCustomizer.initPage(bean, gridPanel.getGridAttributes());
    colWidthsChanged = false;
  }

  /**
   * Numeric fields are read first, so non-numeric text throws NumberFormatException before
   * anything is committed.
   */
  public void commitPage() {
    int numRows = Integer.parseInt(numRowsField.getText());
    int newNumCols = Integer.parseInt(numColsField.getText());
    int rowHeight = Integer.parseInt(rowHeightField.getText());
    gridPanel.setNumRows(numRows);
    // Read before setNumCols, so this is still the old column count used to decide whether to add
    // or remove list rows.
    int numCols = gridPanel.getNumCols();
    gridPanel.setNumCols(newNumCols);
    if(newNumCols > numCols) {
      // if col count increased in gridPanel then add ""
      for(int i = 0; i < newNumCols - numCols; i++) {
	parentPanel.headersPage.colHeaderList.addItem("");
	// The new widths are read from the grid after setNumCols; for 5 old and 7 new columns this
	// adds rows for columns 6 and 7.
	colWidthList.addItem(String.valueOf(gridPanel.getColWidth(numCols+i+1)));
      }
    } else if(newNumCols < numCols) {
      // Removes list rows newNumCols through numCols-1; for 5 old and 3 new columns that is rows 3
      // and 4, i.e. columns 4 and 5.
      parentPanel.headersPage.colHeaderList.delItems(newNumCols, numCols-1);
      colWidthList.delItems(newNumCols, numCols-1);
    }
    gridPanel.setRowHeight(rowHeight);
    if(colWidthsChanged) {
      for(int i = 1; i <= gridPanel.getNumCols(); i++) {
	// Guards against a list shorter than the column count so getItem is never asked for a missing
	// row.
	if(i <= colWidthList.getItemCount()) {
	  gridPanel.setColWidth(i,
	    Integer.parseInt(colWidthList.getItem(i-1)), true, false); 
	}
      }
    }
    colWidthsChanged = false;

    if(attributesCustomizer.isAttributesChanged()) {
      gridPanel.setGridAttributes(attributesCustomizer.getAttributes());
    }
    // Cleared even when nothing was committed, so the embedded page starts the next edit
    // unchanged.
    attributesCustomizer.setAttributesChanged(false);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == modify) {
      // Applies only while the selected row is still the one whose width was copied into the
      // field.
      if (currentCol != -1 
	  && (colWidthList.getSelectedIndex() == currentCol)) {
	// Parsing and reprinting stores a normalized number, so "080" becomes "80"; text that is not a
	// number throws NumberFormatException before the list changes.
	colWidthList.replaceItem(
	  String.valueOf(Integer.parseInt(colWidth.getText())), currentCol);
	// Reselects the replaced row so the selection still equals currentCol for the next Modify.
	colWidthList.select(currentCol);
        colWidthsChanged = true;
      }
    }
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == colWidthList) {
      // Deselection events are ignored, so currentCol keeps the last selected row.
      if(e.getStateChange() == ItemEvent.SELECTED) {
	currentCol = colWidthList.getSelectedIndex();
	colWidth.setText(colWidthList.getSelectedItem());
      }
    }
  }

}
