/*
 * Builds a tabbed customizer for the grid bean from six settings pages, each added as a card
 * titled by a message from a design-time resource bundle. The bundle is loaded once in a static
 * initializer, the pages are built as field initializers before the constructor runs, and the
 * constructor then adds them in a fixed order.
 */
package Argent.Grid;

import com.sun.jpro.vj.designtime.VJSimpleCustomizer;
import com.sun.jpro.vj.designtime.VJUIGeneralPage;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.util.ResourceBundle;

/**
* VJGridPanelCustomizer
*/


public class VJGridPanelCustomizer extends VJSimpleCustomizer {
	private static java.util.ResourceBundle res;

	// Pages of settings
	VJGridPanelPage					gridPage =  new VJGridPanelPage(this);
	VJUIGeneralPage					generalPage = new VJUIGeneralPage();
	VJGridPanelHeadersPage			headersPage =  new VJGridPanelHeadersPage();
	VJGridPanelOptionsPage			optionsPage =  new VJGridPanelOptionsPage();
	VJGridPanelPortPage				portPage =  new VJGridPanelPortPage();
	VJGridPanelArgentPage			argentPage =  new VJGridPanelArgentPage();

	static {
		// A failure to load the bundle is swallowed, leaving res null.
		res = null;
		try {

			res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");

		} catch (Exception noProps) {
		}
	}

	/**
	* Constructor.
	*/
	public VJGridPanelCustomizer() {
		initInstance();
	}

	/**
	* initInstance
	*
	* User interface setup.
	*/
	public void initInstance() {
		// The grid card's title key is reused by getDefaultPage.
		addCard(gridPage,    	   	VJMessageCatalog.getMessage(res, "Argent.Grid.grid"        ));
		addCard(generalPage,    	   	VJMessageCatalog.getMessage(res, "Argent.Grid.standard"       ));
		addCard(headersPage, VJMessageCatalog.getMessage(res, "Argent.Grid.headers"));
		addCard(optionsPage, VJMessageCatalog.getMessage(res, "Argent.Grid.options"));
		addCard(portPage,  VJMessageCatalog.getMessage(res, "Argent.Grid.connectors"));
		addCard(argentPage,		   VJMessageCatalog.getMessage(res, "Argent.Grid.argent"  ));
	}

	/**
	* getDefaultPage - Get the name of the default page.
	*
	* @return the page name of the default card to show when this customizer is opened
	*/
    public String getDefaultPage() {
        // Must return the same title as the grid card so the customizer opens on that card.
        return (VJMessageCatalog.getMessage(res, "Argent.Grid.grid"));
    }
}
