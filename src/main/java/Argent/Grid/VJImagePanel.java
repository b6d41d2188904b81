package Argent.Grid;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.net.URL;

/**
 * Panel that draws an image at its top-left corner and sizes itself to that image.
 */
public class VJImagePanel extends Panel
{
  // Properties

  // property imageURL
  // property imageStyle
  private URL imageURL;
  /**
   * Stored only; nothing in this class reads it.
   */
  private int imageStyle;

  // Internal variables
  private transient Image image;	// Not persistent

  /**
   * Constructor
   */
  public VJImagePanel()
  {
    // Don't use a layout manager
    super.setLayout(null);

    // Uninitialized image
    this.imageURL = null;
    this.image = null;

  }

  /**
   * Return the minimum size of the panel
   * based on image dimensions.  The user
   * may override this method with a subclass.
   */

  public Dimension getMinimumSize()
  {
    if(image != null) {
      // Width or height can be -1 while the image is still loading; setImageURL waits for the load
      // to finish, and drops an image that failed, to avoid this.
      return new Dimension(image.getWidth(this), image.getHeight(this));
    }
    else {
      // Give it a default size if no image
      return new Dimension(50, 50);
    }
  }

  /**
   * Return the "preferred size" of the panel.
   * The user may override this method, but
   * it may need to consider the image
   * size.
   */

  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }

  /**
   * Paint the image.
   * The user may override this method with
   * a subclass; if so, use super.paint() to get
   * the image to appear.
   */

  public void paint(Graphics g)
  {
    // size() is the older AWT form of getSize().
    Dimension ds = size();

    if(image != null) {
      g.drawImage(image, 0, 0, this);
    }
    else {
      // With no image, the whole panel area is cleared.
      g.clearRect(0, 0, ds.width, ds.height);
    }

    // Do this after the image is drawn, so you can draw on it.
    super.paint(g);
  }

  /**
   * Set the current URL of the image
   */
    public void setImageURL(URL imageURL)
    {
    this.imageURL = imageURL;

    // If we have a URL, use it to get the image; but don't display yet.
    // This causes the image to be loaded into memory.

    if(imageURL != null)
      {
	// getImage only starts an asynchronous load; the MediaTracker wait below blocks the caller
	// until the image is loaded or fails.
	image = this.getToolkit().getImage(imageURL);

	// Wait for image to be loaded
	if(image != null)
	  {
	    MediaTracker tracker = new MediaTracker(this);

	    try
	      {
		tracker.addImage(image, 0);
		// If interrupted, the wait ends early and the image may be partly loaded.
		tracker.waitForAll();
		// An image that failed to load is dropped, so the default size applies.
		if (tracker.isErrorID(0))
		  image = null;
	      }
	    catch (InterruptedException e)
	      {
		// Ignore for now.
	      }
	  }
      }
    else
      {
	// We have no URL for image.
	if(image != null)
	  {
	    // It has been set before; now we're setting to null
	    // Get rid of resources
	    image.flush();
	    image = null;
	  }
      }
    // Repaints after every change, including when the URL is set to null.
    this.repaint();
  }

  /**
   * Get the current URL of the image
   */

  public URL getImageURL()
  {
    return imageURL;
  }

  /**
   * Get the current object of the image
   */

  public Image getImage()
  {
    return image;
  }
}
