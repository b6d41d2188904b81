/*
 * Edits one GridAttributes through AWT widgets that sit on the grid-bag layout of a
 * VJCustomizerPage. initPage must run first: it stores the grid panel and the non-justification
 * text flags, fills the widgets and clears the changed flag. Every item change and every colour
 * picked in the modal picker then sets that flag, which the owning page can read and reset.
 * getAttributes reads the widgets back and maps Choice positions through the two constant arrays.
 */
package Argent.Grid;

import com.sun.jpro.kfc.beans.shared.Util;
import com.sun.jpro.vj.designtime.VJColorCanvas;
import com.sun.jpro.vj.designtime.VJCustomizerPage;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import sunsoft.jws.visual.designer.awt.ColorPickerDialog;

/**
 * Editor for one GridAttributes (font, colours, justification and cell type), used on the Grid
 * page for the grid attributes and on the Headers page for the header attributes. Edits stay in
 * the widgets until the owning page asks for getAttributes.
 */
class VJGridAttributesCustomizer extends VJCustomizerPage
		implements ActionListener, ItemListener {
  private static ResourceBundle res = null;
  static {
    // The static block runs when the class is first loaded, before any instance field below calls
    // VJMessageCatalog with res. A failed lookup is swallowed and leaves res null, and those calls
    // then get null.
    try {
      res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");
    } catch (Exception e) {
    }
  }

  // Choice positions map to these values.
  private static final int[] JUSTIFICATIONS =
    { GridPanel.JUST_LEFT, GridPanel.JUST_CENTER, GridPanel.JUST_RIGHT };
  /**
   * getAttributes indexes this array by the selected position of the cellType choice, so its order
   * must match the four cellType items added in initInstance.
   */
  private static final int[] CELL_TYPES =
    { GridPanel.TEXT, GridPanel.EDIT_TEXT, GridPanel.URL, GridPanel.MAIL };

    /**
     * Starts with the five logical font names; initPage appends any other name it is given.
     */
    private Choice fontName = new Choice();
    /**
     * Bold and italic together give the Font style in getAttributes, with both checked giving BOLD
     * | ITALIC.
     */
    private Checkbox bold = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.bold"));
    private Checkbox italic = new Checkbox(
	VJMessageCatalog.getMessage(res, "Argent.Grid.italic"));
    /**
     * Sizes are kept as strings and parsed back with Integer.parseInt in getAttributes, so every
     * item must be a plain integer.
     */
    private Choice fontSize = new Choice();
    /**
     * Each colour canvas holds the colour being edited; the "..." button beside it opens the
     * picker on it.
     */
    private VJColorCanvas textColor = new VJColorCanvas();
    private Button textColorDlgBtn = new Button("...");
    private VJColorCanvas backColor = new VJColorCanvas();
    private Button backColorDlgBtn = new Button("...");
    private Choice justification = new Choice();
    private Choice cellType = new Choice();

  /**
   * Set only by initPage. getAttributes passes it on, so calling getAttributes before initPage
   * gives attributes with a null component.
   */
  private GridPanel gridPanel;
  /**
   * The text flags (word wrap, truncation, spanning) share the justification word; they are kept
   * as they came, only the justification bits are edited.
   */
  private int textFlags;
  /**
   * Set by any item event or picked colour and cleared at the end of initPage; it is never
   * compared against the starting values.
   */
  private boolean attributesChanged = false;

  public VJGridAttributesCustomizer() {
    initInstance();
  }

  /**
   * Fills the choices, registers this page as the listener for every control, then lays the
   * controls out in six rows: font with bold and italic, size, text colour, back colour,
   * justification and cell type.
   */
  private void initInstance() {
    Insets vinsets = new Insets(2, 2, 2, 2);

    String[] fonts = { "Dialog", "DialogInput", "SansSerif", "Serif", "Monospaced" };
    for (int i = 0; i < fonts.length; i++)
      fontName.addItem(fonts[i]);
    String[] sizes = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36" };
    for (int i = 0; i < sizes.length; i++)
      fontSize.addItem(sizes[i]);
    // The order left, center, right must match JUSTIFICATIONS.
    justification.addItem(VJMessageCatalog.getMessage(res, "Argent.Grid.left"));
    justification.addItem(VJMessageCatalog.getMessage(res, "Argent.Grid.center"));
    justification.addItem(VJMessageCatalog.getMessage(res, "Argent.Grid.right"));
    cellType.addItem(VJMessageCatalog.getMessage(res, "Argent.Grid.typetext"));
    cellType.addItem(VJMessageCatalog.getMessage(res, "Argent.Grid.typeedittext"));
    cellType.addItem(VJMessageCatalog.getMessage(res, "Argent.Grid.typeurl"));
    cellType.addItem(VJMessageCatalog.getMessage(res, "Argent.Grid.typemail"));

    // Item listeners only mark the page changed; the values are read later, in getAttributes.
    fontName.addItemListener(this);
    bold.addItemListener(this);
    italic.addItemListener(this);
    fontSize.addItemListener(this);
    justification.addItemListener(this);
    cellType.addItemListener(this);
    textColorDlgBtn.addActionListener(this);
    backColorDlgBtn.addActionListener(this);

    makeLayout(new Label(VJMessageCatalog.getMessage(res, "Argent.Grid.font"), Label.LEFT),
	       0, 0, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(fontName, 1, 0, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(bold, 2, 0, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(italic, 3, 0, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(new Label(VJMessageCatalog.getMessage(res, "Argent.Grid.size"), Label.LEFT),
	       0, 1, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(fontSize, 1, 1, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(new Label(VJMessageCatalog.getMessage(res, "Argent.Grid.textcolor"), Label.LEFT),
	       0, 2, 1, 1, 0, 0,
	       GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    makeLayout(textColor, 1, 2, 1, 1, 1, 0,
	       GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    makeLayout(textColorDlgBtn, 2, 2, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(new Label(VJMessageCatalog.getMessage(res, "Argent.Grid.backcolor"), Label.LEFT),
	       0, 3, 1, 1, 0, 0,
	       GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    makeLayout(backColor, 1, 3, 1, 1, 1, 0,
	       GridBagConstraints.BOTH, GridBagConstraints.WEST, vinsets);
    makeLayout(backColorDlgBtn, 2, 3, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(new Label(VJMessageCatalog.getMessage(res, "Argent.Grid.justification"), Label.LEFT),
	       0, 4, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(justification, 1, 4, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(new Label(VJMessageCatalog.getMessage(res, "Argent.Grid.celltype"), Label.LEFT),
	       0, 5, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
    makeLayout(cellType, 1, 5, 1, 1, 0, 0,
	       GridBagConstraints.NONE, GridBagConstraints.WEST, vinsets);
  }

  /**
   * Fills the controls from the given attributes of the bean's grid and clears the changed flag.
   */
  public void initPage(Object bean, GridAttributes attributes) {
    // The bean must be a VJGridPanel whose UI component is a GridPanel; otherwise the cast throws
    // ClassCastException.
    gridPanel = (GridPanel) ((VJGridPanel) bean).getUIComponent();

    Font font = attributes.getFont();
    // With no font, the name, style and size widgets keep what they showed before.
    if (font != null) {
      selectItem(fontName, font.getName());
      bold.setState(font.isBold());
      italic.setState(font.isItalic());
      // A size outside the list, such as 13, is added as "13" and then selected.
      selectItem(fontSize, Integer.toString(font.getSize()));
    }
    textColor.setColor(attributes.getTextColor());
    backColor.setColor(attributes.getBackColor());
    int just = attributes.getJustification();
    // The word is split by the JUST_FLAGS mask. For example, JUST_CENTER combined with a wrap flag
    // keeps the wrap flag in textFlags and selects Center.
    textFlags = just & ~GridPanel.JUST_FLAGS;
    // Justification bits that match none of the three values make indexOf return -1, and Math.max
    // turns that into 0, which is Left.
    justification.select(Math.max(0, indexOf(JUSTIFICATIONS, just & GridPanel.JUST_FLAGS)));
    // An unknown cell type falls back to the first item, Text.
    cellType.select(Math.max(0, indexOf(CELL_TYPES, attributes.getCellType())));
    // Cleared last so that filling the widgets does not count as an edit.
    attributesChanged = false;
  }

  public boolean isAttributesChanged() {
    return attributesChanged;
  }

  public void setAttributesChanged(boolean changed) {
    attributesChanged = changed;
  }

  /**
   * A new GridAttributes built from the controls, with the grid panel as its component so that
   * its font metrics can be found.
   */
  public GridAttributes getAttributes() {
    int style = (bold.getState() ? Font.BOLD : 0) | (italic.getState() ? Font.ITALIC : 0);
    Font font = new Font(fontName.getSelectedItem(), style,
			 Integer.parseInt(fontSize.getSelectedItem()));
    // Puts the kept text flags back together with the chosen justification bits, so an edit
    // changes only the justification part.
    return new GridAttributes(gridPanel, font, textColor.getColor(), backColor.getColor(),
			      textFlags | JUSTIFICATIONS[justification.getSelectedIndex()],
			      CELL_TYPES[cellType.getSelectedIndex()]);
  }

  /**
   * Any change marks the attributes changed, even one that ends on the starting value.
   */
  public void itemStateChanged(ItemEvent e) {
    attributesChanged = true;
  }

  /**
   * Opens the color picker on the canvas of the button pressed; a picked color marks the
   * attributes changed, Cancel leaves everything as it was.
   */
  public void actionPerformed(ActionEvent e) {
    // Only the two buttons send action events, so any source other than the text-colour button is
    // taken as the back-colour button.
    VJColorCanvas canvas = (e.getSource() == textColorDlgBtn) ? textColor : backColor;
    Frame parent = Util.findFrame(this);
    // When no enclosing Frame is found, a new unshown Frame is made to own the dialog.
    ColorPickerDialog colorDialog = new ColorPickerDialog(parent != null ? parent : new Frame());
    colorDialog.setColor(canvas.getColor());
    // modal - wait for OK or Cancel
    colorDialog.show();
    // A null colour means the dialog was cancelled, so the canvas and the flag stay as they were.
    Color color = colorDialog.getColor();
    if (color != null) {
      canvas.setColor(color);
      attributesChanged = true;
    }
  }

  // Selects item, adding it first when the choice lacks it.
  private static void selectItem(Choice choice, String item) {
    // Matches by exact string equality, so "Serif" and "serif" count as different items.
    for (int i = 0; i < choice.getItemCount(); i++)
      if (choice.getItem(i).equals(item)) {
	choice.select(i);
	return;
      }
    // An unknown item is appended at the end of the list and then selected by its text.
    choice.addItem(item);
    choice.select(item);
  }

  /**
   * Returns -1 when value is absent; the callers turn that into position 0.
   */
  private static int indexOf(int[] values, int value) {
    for (int i = 0; i < values.length; i++)
      if (values[i] == value)
	return i;
    return -1;
  }
}
