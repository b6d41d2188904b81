package Argent.Grid;

import com.sun.jpro.vj.designtime.VJCustomizerPage;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.net.URL;
import java.util.ResourceBundle;

/**
* VJGridPanelArgentPage
*/


class VJGridPanelArgentPage extends VJCustomizerPage {

	private static java.util.ResourceBundle res;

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
	public VJGridPanelArgentPage() {
		super();

		// Push obvious defaults
		setInsets(new Insets(5,5,5,5)); // Components are all of 5-pixel padding
		// Layout is built once in the constructor; the page holds no bean state.
		this.initInstance();
	}

	/**
	* initInstance
	*
	* User interface setup.
	*/
	private void initInstance() {
		VJImagePanel vjArgentImage;
		Label argentLabel;
		Insets insets = new Insets(2,2,2,2);

		vjArgentImage = new VJImagePanel();
		// A null URL is passed on when the logo resource cannot be found.
		vjArgentImage.setImageURL(this.getImageURL());

		makeLayout(vjArgentImage, // image
		0,                // column
		0,                // row
		1,                // span (column as well)
		1,                // span (row as well)
		0.0,              // semi-weight as response to grow
		0.0,              // semi-weight as response to shrink
		GridBagConstraints.NONE,
		GridBagConstraints.SOUTH,
		insets
		);

		argentLabel = new Label(VJMessageCatalog.getMessage(res,"Argent.Grid.argenthome"), Label.CENTER);
		makeLayout(argentLabel,   // text label below the image
		0,                // column
		1,                // row
		1,                // span (column as well)
		1,                // span (row as well)
		1.0,               // semi-weight as response to grow
		0.0,              // semi-weight as response to shrink
		GridBagConstraints.HORIZONTAL,
		GridBagConstraints.NORTH,
		insets
		);



	}

	/**
	* getImageURL - Get the current image being used.
	*
	* @return  URL for panel's full-sized image
	*/
	public URL getImageURL() {
		String fileName;
		URL rc;

		rc = null;

		try {
			fileName = VJMessageCatalog.getMessage(res,
			"Argent.Grid.argentlogo");
			// The logo is resolved relative to GridPanel's package, so the file name from the
			// bundle must lie beside that class.
			rc = Class.forName("Argent.Grid.GridPanel").getResource(fileName);
		} catch(Exception ex) {
		}

		// Returns null if the bundle key or class lookup fails, since the exception is swallowed.
		return(rc);
	}


}
