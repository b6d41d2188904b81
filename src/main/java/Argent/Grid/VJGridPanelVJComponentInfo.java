/*
 * Describes the grid component to the visual builder: its bean, display and customizer classes,
 * localized names, icons, help page, contact text and the files to deploy with it. Text comes from
 * a resource bundle loaded once per class. Most lookups swallow failures and return null instead
 * of throwing.
 */
package Argent.Grid;

import com.sun.jpropub.vj.vjcomp.SimpleVJComponentInfo;
import com.sun.jpropub.vj.vjcomp.VJComponentDescriptor;
import com.sun.jpropub.vj.vjcomp.VJPortDescriptor;
import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.awt.Image;
import java.net.URL;
import java.util.ResourceBundle;

/**
  * Provides the CUG BeanInfo for VJGridPanel.
  *
  */
public class VJGridPanelVJComponentInfo extends SimpleVJComponentInfo {

    // For internationalization
    private static final String packageName = "Argent.Grid";
    private static ResourceBundle res = null;

    static {
	try {
	    res = ResourceBundle.getBundle("Argent.Grid.VJGridPanelDesignTimeMsgs");
	}
	catch (Exception e) {
	}
    }

    public VJComponentDescriptor getVJComponentDescriptor() {
	try {
	    // All three classes must resolve; if any is missing the catch prints the error and the
	    // method returns null instead of a descriptor.
	    Class beanClass = Class.forName("Argent.Grid.VJGridPanel");
	    Class displayBeanClass = Class.forName("Argent.Grid.GridPanel");
	    Class customizerClass = Class.forName("Argent.Grid.VJGridPanelCustomizer");
	
	    VJComponentDescriptor visualObject = 
		new VJComponentDescriptor(beanClass, displayBeanClass, customizerClass);

	    visualObject.setShortDescription(VJMessageCatalog.getMessage(res, "Argent.Grid.shortdescription"));

	    visualObject.setDisplayName(VJMessageCatalog.getMessage(res, "Argent.Grid.displayname"));

	    visualObject.setManufacturerName(VJMessageCatalog.getMessage(res, "Argent.Grid.argent"));

	    return visualObject;
	}
	catch (Exception e) {
	    System.out.println("Exception occured in getVJComponentDescriptor: " + e.getMessage());
	    e.printStackTrace();
	    return null;
	}
    }

    /**
     * Returns an empty array, so the component declares no fixed ports; its ports are added
     * dynamically. Only a failure to load VJGridPanel yields null instead.
     */
    public VJPortDescriptor[] getVJPortDescriptors() {
	try {
	    Class.forName("Argent.Grid.VJGridPanel");
	    
	    VJPortDescriptor[] portDescriptors = {};
	    return portDescriptors;
	}
	catch (Exception e) {
	    System.out.println("Exception occured in getPortDescriptors: " + e.getMessage());
	    e.printStackTrace();
	    return null;
	}
    }

    public Image getSmallImage() {
	return loadImage("GridPanelIconColor16.gif");
    }
    
    public Image getMediumImage() {
	return loadImage("GridPanelIconColor24.gif");
    }
    
    public Image getLargeImage() {
	return loadImage("GridPanelIconColor32.gif");
    }

    /**
     * A fixed identifier of 1, returned unchanged on every call.
     */
    public long getComponentID() {
	return 0x01;
    }

    public String getContactInformation() {
	return VJMessageCatalog.getMessage(res, "Argent.Grid.support");
    }

    /**
     * The help file name comes from the bundle and is resolved by Class.getResource relative to
     * GridPanel's package; a missing resource or any exception leaves the result null.
     */
    public URL getHelpURL() {
	URL helpURL = null;
	try {
	    String htmlFileName = VJMessageCatalog.getMessage(res, "Argent.Grid.htmlhelp");
	    Class beanClass = Class.forName("Argent.Grid.GridPanel");
	    helpURL = beanClass.getResource(htmlFileName);
	}
	catch (Exception e) {
	}
	return helpURL;
    }

    /**
     * A new array is built on each call; its entries are slash-separated paths from the classpath
     * root, the grid classes plus the messages properties file.
     */
    public String[] getDeployFilesList() {
	String[] deployFilesList = {
		"Argent/Grid/Comparable.class",
		"Argent/Grid/GridAdapter.class",

		"Argent/Grid/GridAttributes.class",
		"Argent/Grid/GridData.class",
		"Argent/Grid/GridEvent.class",
		"Argent/Grid/GridListener.class",
		"Argent/Grid/GridPanel.class",
		"Argent/Grid/RunChunk.class",
		"Argent/Grid/RunVector.class",
		"Argent/Grid/VJGridPanel.class",
		"Argent/Grid/VJGridPanelDesignTimeMsgs.properties",
	};
	return deployFilesList;
    }
}
