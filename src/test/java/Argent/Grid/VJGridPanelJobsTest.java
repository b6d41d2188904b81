/*
 * Drives VJGridPanel the way the builder does and exercises its customizer pages, dynamic ports
 * and serialized form. start must run first, since it sets the bean and grid every later step
 * uses; customize then builds a customizer bound to that bean. HostPort acts as a port of another
 * component. wire connects one to a port of the bean by index, send passes a message on the event
 * thread, and received keeps what the bean sends back. Design time is a static switch, so
 * endDesignTime turns it off after each test.
 */
package Argent.Grid;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.sun.jpropub.vj.vjcomp.VJComponent;
import com.sun.jpropub.vj.vjcomp.VJComponentDescriptor;
import com.sun.jpropub.vj.vjcomp.VJPort;
import com.sun.jpropub.vj.vjcomp.VJPortDescriptor;
import com.sun.jpropub.vj.vjcomp.vjtypes.SimpleVJTable;
import com.sun.jpropub.vj.vjcomp.vjtypes.VJTable;

/** One test for each job of the grid as a component of the builder, with the stand-ins as the host. */
public class VJGridPanelJobsTest extends GridTestSupport {

	private VJComponentDescriptor descriptor = new VJGridPanelVJComponentInfo().getVJComponentDescriptor();
	private VJGridPanel bean;
	private GridPanel grid;

	@After
	public void endDesignTime() {
		VJComponent.setDesignTime(false);
	}

	/** What the builder does: the component is created from its descriptor, started at design time and put on a form. */
	private void start() throws Exception {
		// Design time has to be on before VJComponentInit. A bean initialised at run time has no
		// TABLE_RESULTS port.
		VJComponent.setDesignTime(true);
		bean = (VJGridPanel)descriptor.getBeanClass().getDeclaredConstructor().newInstance();
		onEdt(() -> { bean.VJComponentInit(descriptor.getBeanClass().getName()); return null; });
		grid = (GridPanel)bean.getUIComponent();
		show(grid, 500, 300);
	}

	/** The customizer named by the descriptor, handed the bean and shown. */
	private VJGridPanelCustomizer customize() throws Exception {
		VJGridPanelCustomizer customizer = onEdt(() -> {
			VJGridPanelCustomizer c = (VJGridPanelCustomizer)descriptor.getCustomizerClass().getDeclaredConstructor().newInstance();
			c.setObject(bean);
			return c;
		});
		show(customizer, 620, 640);
		return customizer;
	}

	private static void apply(VJGridPanelCustomizer customizer) throws Exception {
		press(find(customizer, Button.class).stream().filter(b -> b.getLabel().equals("Apply")).findFirst().get());
	}

	/** A port of another component, which keeps what reaches it. */
	static class HostPort extends VJPort {
		final List<Object> received = new ArrayList<Object>();
		HostPort() { super(null); }
		public void receiveMessage(Object message) { received.add(message); }
	}

	/** The host wires a port of its own to a port of the component. */
	private HostPort wire(VJGridPanel component, int port) {
		HostPort host = new HostPort();
		// The index is a VJGridPanel port constant and picks from the ports existing now. A
		// connector's port therefore has to be created through the customizer before it can be
		// wired.
		host.connect(component.getCurrentDynamicPorts()[port]);
		return host;
	}

	private void send(HostPort host, Object message) throws Exception {
		onEdt(() -> { host.sendMessage(message); return null; });
	}

	/** Ticks the connectors on the Connectors page and applies. */
	private void connect(VJGridPanelCustomizer customizer, Checkbox... boxes) throws Exception {
		for (Checkbox box : boxes)
			tick(box, true);
		apply(customizer);
	}

	@Test
	public void describesTheComponent() throws Exception {
		VJGridPanelVJComponentInfo info = new VJGridPanelVJComponentInfo();
		VJComponentDescriptor d = info.getVJComponentDescriptor();
		assertEquals(VJGridPanel.class, d.getBeanClass());
		assertEquals(GridPanel.class, d.getDisplayBeanClass());
		assertEquals(VJGridPanelCustomizer.class, d.getCustomizerClass());
		assertEquals("Grid", d.getDisplayName());
		assertEquals("Argent", d.getManufacturerName());
		// The short description and the contact text must not begin with the package prefix.
		assertFalse(d.getShortDescription().startsWith("Argent.Grid."));
		assertFalse(info.getContactInformation().startsWith("Argent.Grid."));
		assertNotNull(info.getSmallImage());
		assertNotNull(info.getMediumImage());
		assertNotNull(info.getLargeImage());
		assertTrue(info.getHelpURL().toString().endsWith(".html"));
		for (String file : info.getDeployFilesList())
			assertNotNull(file, getClass().getClassLoader().getResource(file));
		// No static port descriptors are declared; every port used below is dynamic.
		assertEquals(0, info.getVJPortDescriptors().length);
	}

	@Test
	public void startsWithTheGridAndTheTablePort() throws Exception {
		start();
		VJPort table = bean.getCurrentDynamicPorts()[VJGridPanel.TABLE_RESULTS];
		assertEquals(VJPortDescriptor.TWO_WAY, table.getDescriptor().getDirection());
		assertEquals("Table results", table.getDescriptor().getName());
		HostPort host = wire(bean, VJGridPanel.TABLE_RESULTS);
		grid.setNumRows(3, false);
		// Clicking the header of row 2 must send one message to the wired host.
		click(grid, 0, 2);
		assertEquals("the component listens to its grid", 1, host.received.size());

		VJComponent.setDesignTime(false);
		VJGridPanel running = new VJGridPanel();
		running.VJComponentInit(VJGridPanel.class.getName());
		assertTrue(running.getUIComponent() instanceof GridPanel);
		// Outside design time, init still makes a GridPanel but no TABLE_RESULTS port.
		assertFalse(running.dynamicPortExists(VJGridPanel.TABLE_RESULTS));
	}

	@Test
	public void fillsAndSelectsFromATableArriving() throws Exception {
		start();
		HostPort host = wire(bean, VJGridPanel.TABLE_RESULTS);
		// Rows arrive as string arrays, with the column names as the third argument. The grid
		// takes 3 rows, 2 columns and the names as headers, so (2,2) is Bob.
		send(host, new SimpleVJTable(new String[][] { { "1", "Ann" }, { "2", "Bob" }, { "3", "Cy" } }, null, new String[] { "Id", "Name" }));
		assertEquals(2, grid.getNumCols());
		assertEquals(3, grid.getNumRows());
		assertEquals("Name", grid.getColHeaderText(2));
		assertEquals("Bob", grid.getCellText(2, 2));

		// Selected indices 0 and 2 select grid rows 1 and 3, since the indices count from 0 and
		// the rows from 1.
		send(host, new SimpleVJTable(new int[] { 0, 2 }, 3));
		assertEquals(Arrays.asList(1, 3), grid.getSelectedRows());
	}

	@Test
	public void addsAndRemovesConnectorsThatActOnTheGrid() throws Exception {
		start();
		VJGridPanelCustomizer customizer = customize();
		VJGridPanelPortPage page = customizer.portPage;
		connect(customizer, page.setNumCols, page.setNumRows, page.setSelectedCellText, page.selectSingleRow,
			page.outputSelectedCell, page.outputSelectedRow);
		// With the six connectors and the table port, every port index below NUM_PORTS exists.
		for (int port = 0; port < VJGridPanel.NUM_PORTS; port++)
			assertTrue(String.valueOf(port), bean.dynamicPortExists(port));

		// The column count is taken from the string "7" and the row count from an Integer.
		send(wire(bean, VJGridPanel.SET_NUM_COLS), "7");
		send(wire(bean, VJGridPanel.SET_NUM_ROWS), Integer.valueOf(4));
		assertEquals(7, grid.getNumCols());
		assertEquals(4, grid.getNumRows());
		send(wire(bean, VJGridPanel.SELECT_SINGLE_ROW), Integer.valueOf(3));
		assertEquals(Arrays.asList(3), grid.getSelectedRows());
		click(grid, 2, 2);
		// After (2,2) is clicked, text sent to SET_SELECTED_CELL_TEXT lands in that cell.
		send(wire(bean, VJGridPanel.SET_SELECTED_CELL_TEXT), "typed");
		assertEquals("typed", grid.getCellText(2, 2));

		// Clearing only setNumCols in a new customizer removes that port and keeps SET_NUM_ROWS.
		customizer = customize();
		tick(customizer.portPage.setNumCols, false);
		apply(customizer);
		assertFalse(bean.dynamicPortExists(VJGridPanel.SET_NUM_COLS));
		assertTrue(bean.dynamicPortExists(VJGridPanel.SET_NUM_ROWS));
	}

	@Test
	public void sendsClickedCellsAndRows() throws Exception {
		start();
		VJGridPanelCustomizer customizer = customize();
		connect(customizer, customizer.portPage.outputSelectedCell, customizer.portPage.outputSelectedRow);
		HostPort cell = wire(bean, VJGridPanel.OUTPUT_SELECTED_CELL);
		HostPort row = wire(bean, VJGridPanel.OUTPUT_SELECTED_ROW);
		HostPort table = wire(bean, VJGridPanel.TABLE_RESULTS);
		onEdt(() -> {
			grid.setNumCols(2, true);
			grid.setNumRows(2, true);
			grid.setColHeaders(new String[] { "Id", "Name" });
			grid.setCellText(1, 2, "2", true);
			grid.setCellText(2, 2, "Bob", true);
			return null;
		});

		// A cell click sends the cell's text to OUTPUT_SELECTED_CELL. A row header click sends
		// OUTPUT_SELECTED_ROW a VJTable whose first row holds that row's texts, with column names
		// indexed from 0. It also sends a selection-only notice on TABLE_RESULTS, where index 1 is
		// row 2 counted from 0. The cell port gets nothing more.
		click(grid, 2, 2);
		assertEquals(Arrays.asList("Bob"), cell.received);
		click(grid, 0, 2);
		VJTable sent = (VJTable)row.received.get(0);
		assertEquals("Name", sent.getColumnName(1));
		assertEquals(Arrays.asList("2", "Bob"), Arrays.asList(sent.getRowData(0)));
		VJTable notice = (VJTable)table.received.get(0);
		assertTrue(notice.isSelectionNotificationOnly());
		assertEquals(1, notice.getSelectedRowIndices()[0]);
		assertEquals(1, cell.received.size());
	}

	@Test
	public void gridPageSetsShapeWidthsAndAttributes() throws Exception {
		start();
		VJGridPanelCustomizer customizer = customize();
		VJGridPanelPage page = customizer.gridPage;
		List<TextField> fields = find(page, TextField.class);
		// The text fields come in the order columns, rows, row height and column width. The shape
		// is applied before index 1, column 2, is picked in the width list.
		type(fields.get(0), "3");		// columns
		type(fields.get(1), "5");		// rows
		type(fields.get(2), "22");		// row height
		apply(customizer);
		pick(page.colWidthList, 1);
		type(fields.get(3), "80");
		press(find(page, Button.class).get(0));		// Modify

		VJGridAttributesCustomizer attributes = page.attributesCustomizer;
		List<Choice> choices = find(attributes, Choice.class);		// font, size, justification, cell type
		tick(find(attributes, Checkbox.class).get(0), true);		// bold
		Choice size = choices.get(1);
		// The size Choice is searched for the item "16"; getAsInt throws when no item matches.
		pick(size, java.util.stream.IntStream.range(0, size.getItemCount()).filter(i -> size.getItem(i).equals("16")).findFirst().getAsInt());
		// The first "..." button sets the text colour. Index 1 of the justification and cell type
		// choices gives JUST_CENTER and editable text, as checked below.
		pickColor(find(attributes, Button.class).get(0), Color.blue);
		pick(choices.get(2), 1);
		pick(choices.get(3), 1);
		apply(customizer);

		assertEquals(3, grid.getNumCols());
		assertEquals(5, grid.getNumRows());
		assertEquals(22, grid.getRowHeight(5));
		assertEquals(80, grid.getColWidth(2));
		GridAttributes a = grid.getGridAttributes();
		assertEquals(new Font("Dialog", Font.BOLD, 16), a.getFont());
		assertEquals(Color.blue, a.getTextColor());
		assertEquals(GridPanel.JUST_CENTER, a.getJustification());
		// A double click on (1,1) must open an editor now that the cell type is editable text.
		click(grid, 1, 1, 0, 2);
		assertNotNull("edit text cells edit", grid.getEditor());

		// With rows typed as 7 and a non-numeric row height, Apply throws NumberFormatException
		// and the row count stays 5.
		type(fields.get(1), "7");
		type(fields.get(2), "tall");
		assertRefused(customizer);
		assertEquals("nothing is committed", 5, grid.getNumRows());
	}

	/**
	 * Passes only if Apply throws NumberFormatException; returning normally fails the test.
	 */
	private static void assertRefused(VJGridPanelCustomizer customizer) throws Exception {
		try {
			apply(customizer);
			fail("non-numeric text is refused");
		} catch (NumberFormatException e) {
		}
	}

	private static List<String> items(java.awt.List list) {
		return Arrays.asList(list.getItems());
	}

	@Test
	public void headersPageSetsHeaders() throws Exception {
		start();
		grid.setNumCols(3, false);
		VJGridPanelCustomizer customizer = customize();
		VJGridPanelHeadersPage page = customizer.headersPage;
		// Three columns give three empty header entries before anything is typed.
		assertEquals(Arrays.asList("", "", ""), items(page.colHeaderList));
		List<TextField> fields = find(page, TextField.class);
		// The fields are header height, row header width and header text. Index 2 of the list is
		// column 3, and Modify stores the text before Apply.
		type(fields.get(0), "30");
		type(fields.get(1), "60");
		tick(find(page, Checkbox.class).get(0), true);		// row numbers
		pick(page.colHeaderList, 2);
		type(fields.get(2), "Total");
		press(find(page, Button.class).get(0));		// Modify
		// The second "..." button of the header attributes sets their back colour, here orange.
		pickColor(find(page.attributesCustomizer, Button.class).get(1), Color.orange);
		apply(customizer);

		assertEquals(30, grid.getColHeaderHeight());
		assertEquals(60, grid.getRowHeaderWidth());
		assertTrue(grid.isRowNumbers());
		assertEquals("Total", grid.getColHeaderText(3));
		assertEquals(Color.orange, grid.getHeaderAttributes().getBackColor());

		// "high" as the header height makes Apply throw, so the modified text "First" never
		// reaches column 1, which keeps its empty header.
		pick(page.colHeaderList, 0);
		type(fields.get(2), "First");
		press(find(page, Button.class).get(0));
		type(fields.get(0), "high");
		assertRefused(customizer);
		assertEquals("nothing is committed", "", grid.getColHeaderText(1));
	}

	@Test
	public void optionsPageSetsSelectionResizingLinesAndSorting() throws Exception {
		start();
		grid.setNumCols(2, false);
		VJGridPanelCustomizer customizer = customize();
		VJGridPanelOptionsPage page = customizer.optionsPage;
		List<Checkbox> boxes = find(page, Checkbox.class);
		// cell, row, column, multiple and drag selection; resize rows, row headers, columns, column headers;
		// row lines, column lines, 3D border, demo text; sorting, sort attributes
		boolean[] states = { false, true, true, false, false, false, true, false, true, false, true, true, true, true, true };
		// The states follow the first fifteen boxes in the order listed above. The "..." buttons
		// at 0, 2 and 3 set the highlight, line and sort column colours.
		for (int i = 0; i < states.length; i++)
			tick(boxes.get(i), states[i]);
		List<Button> dots = find(page, Button.class);
		pickColor(dots.get(0), Color.red);
		pickColor(dots.get(2), Color.green);
		pickColor(dots.get(3), Color.yellow);
		apply(customizer);

		assertFalse(grid.isCellSelection());
		assertTrue(grid.isRowSelection() && grid.isColSelection());
		assertFalse(grid.isMultipleSelection() || grid.isDragSelect());
		assertFalse(grid.getResizeRows() || grid.getResizeColumns());
		assertTrue(grid.getResizeRowHeaders() && grid.getResizeColHeaders());
		assertFalse(grid.isRowLines());
		assertTrue(grid.isColLines() && grid.isThreeDBorder() && grid.isDemoText());
		assertTrue(grid.getSortEnable() && grid.isSortAttributes());
		assertEquals(Color.red, grid.getHighlightColor());
		assertEquals(Color.green, grid.getLineColor());
		assertEquals(Color.yellow, grid.getSortColumnColor());
	}

	@Test
	public void opensOnTheGridPageWithArgentAndStandardPages() throws Exception {
		start();
		VJGridPanelCustomizer customizer = customize();
		// The customizer opens on the grid page. Pressing the button for argentPage shows an image
		// and the title label, and handing the bean over again returns to the grid page.
		assertTrue(customizer.gridPage.isVisible());
		assertFalse(customizer.argentPage.isVisible());
		press(find(customizer, Button.class).stream().filter(b -> b.getLabel().equals("Argent")).findFirst().get());
		assertTrue(customizer.argentPage.isVisible());
		assertNotNull(find(customizer.argentPage, VJImagePanel.class).get(0).getImage());
		assertEquals("Argent Grid", find(customizer.argentPage, Label.class).get(0).getText());
		assertNotNull(customizer.generalPage);
		onEdt(() -> { customizer.setObject(bean); return null; });
		assertTrue(customizer.gridPage.isVisible());
	}

	@Test
	public void savesAndLoadsWithItsPorts() throws Exception {
		start();
		VJGridPanelCustomizer customizer = customize();
		connect(customizer, customizer.portPage.outputSelectedCell);
		onEdt(() -> { grid.setNumCols(2, true); grid.setNumRows(2, true); return null; });
		grid.setCellText(1, 1, "saved", false);

		// copy serializes the bean and reads it back, as a saved form would be. The cell text and
		// ports survive, and once the loaded grid is shown, its OUTPUT_SELECTED_CELL port still
		// reports a click.
		VJGridPanel loaded = copy(bean);
		GridPanel loadedGrid = (GridPanel)loaded.getUIComponent();
		assertEquals("saved", loadedGrid.getCellText(1, 1));
		assertTrue(loaded.dynamicPortExists(VJGridPanel.TABLE_RESULTS));
		HostPort host = wire(loaded, VJGridPanel.OUTPUT_SELECTED_CELL);
		show(loadedGrid, 400, 300);
		click(loadedGrid, 1, 1);
		assertEquals(Arrays.asList("saved"), host.received);
	}
}
