package Argent.Grid;

import com.sun.jpro.kfc.beans.shared.Box;
import com.sun.jpro.vj.designtime.VJCustomizerPage;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.awt.Button;
import java.awt.Checkbox;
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

/**
* VJGridPanelHeadersPage
*/


class VJGridPanelHeadersPage extends VJCustomizerPage implements ActionListener, ItemListener {

	private static java.util.ResourceBundle res;
	private VJGridPanel vjGridPanel;
	private GridPanel gridPanel;

	// Header controls
	private TextField       colHdrHeightField   = new TextField(6);
	private TextField       rowHdrWidthField = new TextField(6);
	private Checkbox rowNumbers = new Checkbox(VJMessageCatalog.getMessage(res, "Argent.Grid.rownumbers"));
	List 			  colHeaderList = new List(8);
	private TextField  colHeader = new TextField(12);
	private Button     modify      =
	new Button(VJMessageCatalog.getMessage(res, "Argent.Grid.modify"));
	/**
	 * -1 means no header has been selected yet, which disables the modify button.
	 */
	private int currentCol = -1;
	private boolean colHeadersChanged = false;

	VJGridAttributesCustomizer attributesCustomizer;

	// Loaded before the field initializers above use it
	static {
		res = null;
		try {
			res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");
		} catch (Exception noprops) {
		}
	}

	/**
	* Constructor.
	*/
	public VJGridPanelHeadersPage() {
		// Push obvious defaults
		setInsets(new Insets(5,5,5,5)); // Components are all of 5-pixel padding
		this.initInstance();
	}

	/**
	* initInstance
	*
	* User interface setup.
	*/
	private void initInstance() {
		Label label;
		Insets insets = new Insets(2,2,2,2);

		modify.addActionListener(this);
		colHeaderList.addItemListener(this);

		label = new Label(VJMessageCatalog.getMessage(res,"Argent.Grid.colheaderheight"));
		makeLayout(label,   // text label for column header height
		0,                // column
		0,                // row
		1,                // span (column as well)
		1,                // span (row as well)
		0.0,               // semi-weight as response to grow
		0.0,              // semi-weight as response to shrink
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		insets
		);
		makeLayout(colHdrHeightField,    // column header height field
		1,                // column
		0,                // row
		1,                // span (column as well)
		1,                // span (row as well)
		1.0,               // semi-weight as response to grow
		0.0,              // semi-weight as response to shrink
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		insets
		);
		label = new Label(VJMessageCatalog.getMessage(res,"Argent.Grid.rowheaderwidth"));
		makeLayout(label,   // text label for row header width
		0,                // column
		1,                // row
		1,                // span (column as well)
		1,                // span (row as well)
		0.0,               // semi-weight as response to grow
		0.0,              // semi-weight as response to shrink
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		insets
		);
		makeLayout(rowHdrWidthField,    // row header width field
		1,                // column
		1,                // row
		1,                // span (column as well)
		1,                // span (row as well)
		1.0,               // semi-weight as response to grow
		0.0,              // semi-weight as response to shrink
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		insets
		);


		makeLayout(rowNumbers, // Select row numbers
		0,                // column
		GridBagConstraints.RELATIVE,                // row previous
		1,                // span (column as well)
		1,                // span (row as well)
		1.0,               // semi-weight as response to grow
		0.0,              // semi-weight as response to shrink
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		insets
		);

		   Insets innerInsets = new Insets(8,16,8,16);

		   VJCustomizerPage lPanel = new VJCustomizerPage();
		   lPanel.makeLayout(colHeaderList,  // list of column headers
							0,                // column
							0,                // row
							3,                // span (column as well)
							4,                // span (row as well)
							0.0,               // semi-weight as response to grow
							0.0,              // semi-weight as response to shrink
							GridBagConstraints.BOTH,
							GridBagConstraints.CENTER,
							innerInsets
		   );

		   lPanel.makeLayout(colHeader,
							  3,                // column
							  0,                // row
							  3,                // span (column as well)
							  1,                // span (row as well)
							  0.0,               // semi-weight as response to grow
							  0.0,              // semi-weight as response to shrink
							  GridBagConstraints.BOTH,
							  GridBagConstraints.CENTER,
							  innerInsets
			);

			lPanel.makeLayout(modify,
								 4,                // column
								 2,                // row
								 1,                // span (column as well)
								 1,                // span (row as well)
								 0.0,               // semi-weight as response to grow
								 0.0,              // semi-weight as response to shrink
								 GridBagConstraints.BOTH,
								 GridBagConstraints.CENTER,
								 innerInsets
								);

			makeLayout(new Box(lPanel, VJMessageCatalog.getMessage(res, "Argent.Grid.colheaders")), // A Panel labeled "Column Headers"
			0,                // column
			GridBagConstraints.RELATIVE,                // row
			2,                // span (column as well)
			1,                // span (row as well)
			1.0,               // semi-weight as response to grow
			1.0,              // semi-weight as response to shrink
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTH);



			attributesCustomizer = new VJGridAttributesCustomizer(); // attributes customizer
		makeLayout(new Box(attributesCustomizer, VJMessageCatalog.getMessage(res,
			"Argent.Grid.headerattributes")), // A Panel labeled "Header Attributes"
			0,                // column
			GridBagConstraints.RELATIVE,                // row
			2,                // span (column as well)
			1,                // span (row as well)
			1.0,               // semi-weight as response to grow
			1.0,              // semi-weight as response to shrink
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTH);

	}

	/**
	* initPage - Associate the new beanObject
	*
	* @param beanObject   the Object to associate with the page
	*/
	public void initPage(Object beanObject) {
		vjGridPanel = (VJGridPanel) beanObject;
		gridPanel = (GridPanel) vjGridPanel.getUIComponent();

		colHdrHeightField.setText(Integer.toString(gridPanel.getColHeaderHeight()));
		rowHdrWidthField.setText(Integer.toString(gridPanel.getRowHeaderWidth()));

		attributesCustomizer.initPage(beanObject, gridPanel.getHeaderAttributes());

		rowNumbers.setState(gridPanel.isRowNumbers());
		// Grid columns are 1-based while list items are 0-based, so column i is item i - 1; items
		// are appended, so calling initPage twice would duplicate the list.
		for (int i = 1; i <= gridPanel.getNumCols(); i++)
			colHeaderList.addItem(gridPanel.getColHeaderText(i));
		colHeadersChanged = false;
	}
	/**
	* commitPage was selected. Synchronize the values into the Object this page was
	* associated with in initPage.
	*
	*/
	public void commitPage() {
		// The height and width are read first, so a non-numeric value throws NumberFormatException
		// before anything is committed.
		int colHdrHeight = Integer.parseInt(colHdrHeightField.getText());
		int rowHdrWidth = Integer.parseInt(rowHdrWidthField.getText());
		// Attributes are copied back only when edited, but the changed flag is always reset.
		if (attributesCustomizer.isAttributesChanged())
			gridPanel.setHeaderAttributes(attributesCustomizer.getAttributes());
		attributesCustomizer.setAttributesChanged(false);
		if (colHeadersChanged) {
			for (int i = 1; i <= gridPanel.getNumCols(); i++) {
				// Only as many headers as the list holds are written, in case the column count
				// grew since initPage.
				if (i <= colHeaderList.getItemCount())
					gridPanel.setColHeaderText(i, colHeaderList.getItem(i - 1), false);
			}
		}
		colHeadersChanged = false;
		gridPanel.setColHeaderHeight(colHdrHeight);
		gridPanel.setRowHeaderWidth(rowHdrWidth);
		gridPanel.setRowNumbers(rowNumbers.getState());
	}

	/**
	* actionPerformed.
	*
	*/
	public void actionPerformed(ActionEvent event) {
		// Modify selected column header
		if ((event.getSource() == modify) && (currentCol != -1)) {
			// The edit applies only if the same item is still selected, so text typed for one
			// header cannot land on another.
			if (colHeaderList.getSelectedIndex() == currentCol) {
				colHeaderList.replaceItem(colHeader.getText(), currentCol);
				// Replacing an item can drop its selection, so it is selected again to keep the
				// check above true.
				colHeaderList.select(currentCol);
				colHeadersChanged = true;
			}
		}
	}

	public void itemStateChanged(ItemEvent event) {
		// Show the selected column header for editing
		if ((event.getSource() == colHeaderList) && (event.getStateChange() == ItemEvent.SELECTED)) {
			currentCol = colHeaderList.getSelectedIndex();
			colHeader.setText(colHeaderList.getSelectedItem());
		}
	}
}
