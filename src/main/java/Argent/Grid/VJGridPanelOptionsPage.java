/*
 * Provides a customizer page for a grid bean's selection, resizing, line, border, demo-text and
 * sorting options, shown as four titled boxes. initPage copies the current GridPanel settings into
 * checkboxes and color swatches and clears the four color-changed flags. Each "..." button opens a
 * color picker through actionPerformed and chooseColor, which set the matching flag when a color
 * is picked. commitPage then writes every checkbox back, but writes a color only when its flag is
 * set, and clears the flags again. initPage must run before commitPage, since gridPanel is only
 * assigned there.
 */
package Argent.Grid;

import com.sun.jpro.kfc.beans.shared.Util;
import com.sun.jpro.vj.designtime.VJColorCanvas;
import com.sun.jpro.vj.designtime.VJCustomizerPage;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import sunsoft.jws.visual.designer.awt.ColorPickerDialog;

class VJGridPanelOptionsPage extends VJCustomizerPage 
					implements ActionListener {
  /**
   * Shared by all instances; any failure while loading the bundle is swallowed, leaving res null,
   * and that null is what every getMessage call in this class then receives.
   */
  private static ResourceBundle res = null;
  static {
    try {
      res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");
    } catch (Exception e) {
    }  
  }

    private Checkbox cellSelection = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.cellselection"));
    private Checkbox rowSelection = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.rowselection"));
    private Checkbox colSelection = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.colselection"));
    private Checkbox multipleSelection = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.multipleselection"));
    private Checkbox dragSelection = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.dragselection"));
    /**
     * The color swatches show the color that commitPage may write; the three "..." buttons beside
     * them each open a picker for one swatch.
     */
    private VJColorCanvas highlightColor = new VJColorCanvas();
    private Button highlightColorDlgBtn = new Button("...");
    private VJColorCanvas highlightTextColor = new VJColorCanvas();
    private Button highlightTextColorDlgBtn = new Button("...");

    private Checkbox resizeRows = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.resizerows"));
    private Checkbox resizeCols = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.resizecols"));
    private Checkbox resizeRowHeaders = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.resizerowheaders"));
    private Checkbox resizeColHeaders = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.resizecolheaders"));
    
    private Checkbox rowLines = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.rowlines"));
    private Checkbox colLines = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.collines"));
    private Checkbox demoText = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.demotext"));
    private Checkbox threeDBorder = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.threedborder"));
    private VJColorCanvas lineColor = new VJColorCanvas();
    private Button colorDlgBtn = new Button("...");

  /**
   * Both references are set only by initPage; commitPage dereferences gridPanel, so calling it
   * first throws a NullPointerException.
   */
  private VJGridPanel vjGridPanel;
  private GridPanel gridPanel;
  /**
   * Owner frame for the color dialogs, found on the first button press and then reused.
   */
  private Frame parent;
  /**
   * The changed flags let commitPage skip colors the user never picked, so a displayed default is
   * not written back as if chosen.
   */
  private boolean lineColorChanged = false;
  private boolean highlightColorChanged = false;
  private boolean highlightTextColorChanged = false;

    private Checkbox enableSorting = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.enablesorting"));
    private Checkbox sortAttributes = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.sortattributes"));
    private VJColorCanvas sortColColor = new VJColorCanvas();
    private Button sortColColorDlgBtn = new Button("...");
    /**
     * Needed in particular because initPage shows white when the grid has no sort column color;
     * without this flag, committing would replace that null with white.
     */
    private boolean sortColColorChanged = false;

  public VJGridPanelOptionsPage() {
    setInsets(new Insets(5, 5, 5, 5));
    initInstance();
  }

  /**
   * Builds one nested page for each of the four groups, lays out its controls, then wraps it in a
   * titled Box and places that box on this page at rows 0 to 3.
   */
  private void initInstance() {
    Insets vinsets = new Insets(2, 2, 2, 2);
    
    // The four buttons share this page as their listener, and actionPerformed tells them apart by
    // event source.
    highlightColorDlgBtn.addActionListener(this);
    highlightTextColorDlgBtn.addActionListener(this);
    colorDlgBtn.addActionListener(this);
    sortColColorDlgBtn.addActionListener(this);
    
    VJCustomizerPage p = new VJCustomizerPage();
    p.makeLayout(cellSelection, 0, 0, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p.makeLayout(rowSelection, 1, 0, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p.makeLayout(colSelection, 0, 1, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p.makeLayout(multipleSelection, 1, 1, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p.makeLayout(dragSelection, 0, 2, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p.makeLayout(new Label(
      VJMessageCatalog.getMessage(res, "Argent.Grid.highlightcolor"),
      Label.LEFT), 0, 3, 1, 1, 0, 0,
		 GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    p.makeLayout(highlightColor, 1, 3, 1, 1, 1, 0,
		 GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    p.makeLayout(highlightColorDlgBtn, 2, 3, 1, 1, 1, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p.makeLayout(new Label(
      VJMessageCatalog.getMessage(res, "Argent.Grid.highlighttextcolor"),
      Label.LEFT), 0, 4, 1, 1, 0, 0,
		 GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    p.makeLayout(highlightTextColor, 1, 4, 1, 1, 1, 0,
		 GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    p.makeLayout(highlightTextColorDlgBtn, 2, 4, 1, 1, 1, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(
	new com.sun.jpro.kfc.beans.shared.Box(p,
	  VJMessageCatalog.getMessage(res, "Argent.Grid.selection")),
	0, 0, 1, 1, 1.0, 1.0,
	GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);

    VJCustomizerPage p1 = new VJCustomizerPage();
    p1.makeLayout(resizeRows, 0, 0, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p1.makeLayout(resizeRowHeaders, 1, 0, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p1.makeLayout(resizeCols, 0, 1, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p1.makeLayout(resizeColHeaders, 1, 1, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(
	new com.sun.jpro.kfc.beans.shared.Box(p1,
	  VJMessageCatalog.getMessage(res, "Argent.Grid.resizing")),
	0, 1, 1, 1, 1.0, 1.0,
	GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);

    VJCustomizerPage p2 = new VJCustomizerPage();
    p2.makeLayout(rowLines, 0, 0, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p2.makeLayout(colLines, 1, 0, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p2.makeLayout(new Label(
	VJMessageCatalog.getMessage(res, "Argent.Grid.linecolor"),
	Label.LEFT), 0, 1, 1, 1, 0, 0,
		 GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    p2.makeLayout(lineColor, 1, 1, 1, 1, 1, 0,
		 GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    p2.makeLayout(colorDlgBtn, 2, 1, 1, 1, 1, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p2.makeLayout(threeDBorder, 0, 2, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p2.makeLayout(demoText, 1, 2, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(
	new com.sun.jpro.kfc.beans.shared.Box(p2,
	  VJMessageCatalog.getMessage(res, "Argent.Grid.appearance")),
	0, 2, 1, 1, 1.0, 1.0,
	GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);

    VJCustomizerPage p3 = new VJCustomizerPage();
    p3.makeLayout(enableSorting, 0, 0, 1, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    // The sort-attributes checkbox spans two cells so it can line up with the swatch and button in
    // the row below.
    p3.makeLayout(sortAttributes, 1, 0, 2, 1, 0, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    p3.makeLayout(new Label(
	VJMessageCatalog.getMessage(res, "Argent.Grid.sortcolcolor"),
	Label.LEFT), 0, 1, 1, 1, 0, 0,
		 GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    p3.makeLayout(sortColColor, 1, 1, 1, 1, 1, 0,
		 GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    p3.makeLayout(sortColColorDlgBtn, 2, 1, 1, 1, 1, 0,
		 GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(
	new com.sun.jpro.kfc.beans.shared.Box(p3,
	  VJMessageCatalog.getMessage(res, "Argent.Grid.sorting")),
	0, 3, 1, 1, 1.0, 1.0,
	GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
  }

  /**
   * Expects the VJGridPanel wrapper whose UI component is a GridPanel; any other bean fails with a
   * ClassCastException at one of the casts.
   */
  public void initPage(Object bean) {
    vjGridPanel = (VJGridPanel) bean;
    gridPanel = (GridPanel) vjGridPanel.getUIComponent();

    cellSelection.setState(gridPanel.isCellSelection());
    rowSelection.setState(gridPanel.isRowSelection());
    colSelection.setState(gridPanel.isColSelection());
    multipleSelection.setState(gridPanel.isMultipleSelection());
    dragSelection.setState(gridPanel.isDragSelect());
    highlightColor.setColor(gridPanel.getHighlightColor());
    highlightTextColor.setColor(gridPanel.getHighlightTextColor());
    resizeRows.setState(gridPanel.getResizeRows());
    resizeCols.setState(gridPanel.getResizeColumns());
    resizeRowHeaders.setState(gridPanel.getResizeRowHeaders());
    resizeColHeaders.setState(gridPanel.getResizeColHeaders());
    rowLines.setState(gridPanel.isRowLines());
    colLines.setState(gridPanel.isColLines());
    demoText.setState(gridPanel.isDemoText());
    threeDBorder.setState(gridPanel.isThreeDBorder());
    lineColor.setColor(gridPanel.getLineColor());
    enableSorting.setState(gridPanel.getSortEnable());
    sortAttributes.setState(gridPanel.isSortAttributes());
    // A null sort column color is shown as white, since the swatch needs a concrete color.
    sortColColor.setColor(gridPanel.getSortColumnColor()!=null?
			  gridPanel.getSortColumnColor() : Color.white);
    // Reset last, because loading swatches from the grid is not a user choice and must not count
    // as a change.
    sortColColorChanged = false;
    lineColorChanged = false;
    highlightTextColorChanged = false;
    highlightColorChanged = false;
  }

  /**
   * Checkbox states are always written, even when unchanged; colors are written only when a picker
   * result was accepted since the last initPage or commitPage.
   */
  public void commitPage() {
    
    gridPanel.setCellSelection(cellSelection.getState());
    gridPanel.setRowSelection(rowSelection.getState());
    gridPanel.setColSelection(colSelection.getState());
    gridPanel.setMultipleSelection(multipleSelection.getState());
    gridPanel.setDragSelect(dragSelection.getState());
    if(highlightColorChanged) {
      gridPanel.setHighlightColor(highlightColor.getColor());
    }
    if(highlightTextColorChanged) {
      gridPanel.setHighlightTextColor(highlightTextColor.getColor());
    }
    gridPanel.setResizeRows(resizeRows.getState());
    gridPanel.setResizeColumns(resizeCols.getState());
    gridPanel.setResizeRowHeaders(resizeRowHeaders.getState());
    gridPanel.setResizeColHeaders(resizeColHeaders.getState());
    gridPanel.setRowLines(rowLines.getState());
    gridPanel.setColLines(colLines.getState());
    gridPanel.setDemoText(demoText.getState());
    gridPanel.setThreeDBorder(threeDBorder.getState());
    if(lineColorChanged) {
      gridPanel.setLineColor(lineColor.getColor());
    }
    gridPanel.setSortEnable(enableSorting.getState());
    gridPanel.setSortAttributes(sortAttributes.getState());
    if(sortColColorChanged) {
      gridPanel.setSortColumnColor(sortColColor.getColor());
    }
    // Cleared after writing so that a second commit without a new pick leaves the grid's colors
    // alone.
    sortColColorChanged = false;
    lineColorChanged = false;
    highlightTextColorChanged = false;
    highlightColorChanged = false;
  }

  /**
   * Finds the enclosing frame only once; if the page is not inside a frame yet, a new hidden Frame
   * serves as the dialog owner.
   */
  public void actionPerformed(ActionEvent e) {
    if (parent == null) {
      parent = Util.findFrame(this);
      if (parent == null) {
	parent = new Frame();
      }
    }
    // Each button is matched to its swatch by identity; an event from any other source does
    // nothing.
    if (e.getSource() == highlightColorDlgBtn) {
      chooseColor(highlightColor, parent);
    } else if (e.getSource() == highlightTextColorDlgBtn) {
      chooseColor(highlightTextColor, parent);
    } else if (e.getSource() == colorDlgBtn) {
      chooseColor(lineColor, parent);
    } else if (e.getSource() == sortColColorDlgBtn) {
      chooseColor(sortColColor, parent);
    }
  }

  /**
   * Seeds the dialog with the swatch's current color, then reads the result after show returns.
   */
  private void chooseColor(VJColorCanvas vjC, Frame p) {

    ColorPickerDialog colorDialog = new ColorPickerDialog(p);
    colorDialog.setColor(vjC.getColor());
    // modal - wait for OK or Cancel
    colorDialog.show();
    Object ob = colorDialog.getColor();
    // A null result leaves both the swatch and its changed flag untouched.
    if (ob != null) {
      vjC.setColor((Color)ob);
      // The flag is chosen by comparing the canvas reference with the four swatch fields.
      if(vjC == highlightColor) {
	highlightColorChanged = true;
      } else if(vjC == highlightTextColor) {
	highlightTextColorChanged = true;
      } else if(vjC == lineColor) {
	lineColorChanged = true;
      } else if(vjC == sortColColor) {
	sortColColorChanged = true;
      }
      // Repainted so the new color appears at once instead of waiting for the next layout pass.
      vjC.repaint();
    }
  }

}
