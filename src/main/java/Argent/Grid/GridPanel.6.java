package Argent.Grid;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class GridPanel
  extends Panel
  implements AdjustmentListener, KeyListener, MouseListener, MouseMotionListener, Serializable
{
  private static Cursor defaultCursor = Cursor.getPredefinedCursor(0);
  private static Cursor eResizeCursor = Cursor.getPredefinedCursor(11);
  private static Cursor sResizeCursor = Cursor.getPredefinedCursor(9);
  private Point fScrollOffset;
  private Rectangle fGridRect;
  private int fVScrollbarDisplayPolicy;
  private int fHScrollbarDisplayPolicy;
  private int fNumRows;
  private int fNumCols;
  private Rectangle fSelBounds;
  private GridAttributes fGridAttributes;
  private GridAttributes fHeaderAttributes;
  private int fFlags;
  private Scrollbar fVScrollbar;
  private Scrollbar fHScrollbar;
  private int fInset;
  private transient Cursor fCursor;
  private transient int fOffset;
  private transient int fPlatform;
  private transient Vector fGridListeners;
  private transient int fHScrollAmount;
  private transient int fVScrollAmount;
  private transient Image fOffscreen;
  private transient boolean fPartialRow = false;
  private transient boolean fPartialCol = false;
  private transient Point fLastClickedCell;
  private transient Point fOldPoint;
  private transient Point fEditCell;
  private transient Component fEditor;
  
  /**
   * Picks the cursor for the pointer position: a south-resize cursor near the bottom of the column
   * header band or on a row edge, an east-resize cursor near the right of the row header band or
   * on a column edge, otherwise the default. The frame cursor is changed only when the choice
   * differs from the cached fCursor.
   */
  public void mouseMoved(MouseEvent e)
  {
    if (!isEnabled()) {
      return;
    }
    Cursor cursor = defaultCursor;
    
    Rectangle colRects = getColHeaderRect();
    int hOffset = 0;
    if (fHScrollbar != null) {
      hOffset = -fScrollOffset.x;
    }
    // The header band is widened by the horizontal scroll offset plus 3 pixels of grab slack, but
    // never past the panel's right edge.
    colRects.width = Math.min(getSize().width - colRects.x, colRects.width + hOffset + 3);
    if (getResizeColHeaders()) {
      colRects.height += 3;
    }
    Rectangle rowRects = getRowHeaderRect();
    int vOffset = 0;
    if (fVScrollbar != null) {
      vOffset = -fScrollOffset.y;
    }
    rowRects.height = Math.min(getSize().height - rowRects.y, rowRects.height + vOffset + 3);
    if (getResizeRowHeaders()) {
      rowRects.width += 3;
    }
    if (colRects.contains(e.getX(), e.getY()))
    {
      // The bottom 5 pixels of the column header band resize the header height itself, and they
      // take priority over column edges.
      if ((getResizeColHeaders()) && (e.getY() >= colRects.y + colRects.height - 5) && (e.getY() <= colRects.y + colRects.height)) {
        cursor = sResizeCursor;
      } else {
        int colEdge = getColEdge(e.getX(), e.getY());
        // Column edges other than 0 show a resize cursor only when flag 0x10 is set. Edge 0 counts
        // only when row headers are resizable and the pointer lies within the row header width.
        if (((colEdge > 0) && ((fFlags & 0x10) != 0)) || ((getResizeRowHeaders()) && (colEdge == 0) && (e.getX() <= rowRects.x + rowRects.width))) {
          cursor = eResizeCursor;
        }
      }
    }
    else if (rowRects.contains(e.getX(), e.getY()))
    {
      if ((getResizeRowHeaders()) && (e.getX() >= rowRects.x + rowRects.width - 5) && (e.getX() <= rowRects.x + rowRects.width)) {
        cursor = eResizeCursor;
      } else {
        int rowEdge = getRowEdge(e.getX(), e.getY());
        // This mirrors the column case: flag 0x20 enables row-edge resizing, and edge 0 counts
        // only when column headers are resizable.
        if (((rowEdge > 0) && ((fFlags & 0x20) != 0)) || ((getResizeColHeaders()) && (rowEdge == 0) && (e.getY() <= colRects.y + colRects.height))) {
          cursor = sResizeCursor;
        }
      }
    }
    if (fCursor != cursor)
    {
      getFrame().setCursor(cursor);
      fCursor = cursor;
    }
  }
  
  public void keyPressed(KeyEvent e)
  {
    if (e.getComponent() == this)
    {
      switch (e.getID())
      {
      // Only key-pressed events (ID 401) on the grid itself are handled; other event IDs fall
      // through unchanged.
      case 401: 
        switch (e.getKeyCode())
        {
        // Page Up, Page Down, End and Home scroll vertically
        case 33: 
        case 34: 
        case 35: 
        case 36: 
          // Each key adjusts the vertical scrollbar only if one exists, but doVScroll runs either
          // way so the view stays in sync with the scroll value.
          switch (e.getKeyCode())
          {
          case 33: 
            if (fVScrollbar != null) {
              fVScrollbar.setValue(fVScrollbar.getValue() - fVScrollbar.getBlockIncrement());
            }
            break;
          case 34: 
            if (fVScrollbar != null) {
              fVScrollbar.setValue(fVScrollbar.getValue() + fVScrollbar.getBlockIncrement());
            }
            break;
          case 35: 
            if (fVScrollbar != null) {
              fVScrollbar.setValue(fVScrollbar.getMaximum());
            }
            break;
          case 36: 
            if (fVScrollbar != null) {
              fVScrollbar.setValue(fVScrollbar.getMinimum());
            }
            break;
          default: 
            break;
          }
          doVScroll();
          System.gc();
          break;
        // arrow keys move the selection
        case 37: 
        case 38: 
        case 39: 
        case 40: 
          doKeySelect(e);
          break;
        default: 
          break;
        }
        break;
      default: 
        break;
      }
    }
    else if (e.getComponent() == fEditor)
    {
      // Keys from the in-place editor: Enter commits the edit unless Control is held, which leaves
      // the key to the editor. Escape cancels the edit, and it is always consumed even when no
      // edit is active.
      switch (e.getKeyCode())
      {
      case 10: 
        if ((fEditCell != null) && (!e.isControlDown()))
        {
          endEdit(true);
          e.consume();
        }
        break;
      case 27: 
        if (fEditCell != null) {
          endEdit(false);
        }
        e.consume();
        break;
      default: 
        break;
      }
    }
  }
  
  public void keyReleased(KeyEvent e) {}
  
  public void keyTyped(KeyEvent e) {}
  
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.defaultWriteObject();
  }
  
  /**
   * Transient state is rebuilt here. The platform code is 1 for Mac, 2 for Windows and 3 for
   * anything else. Font metrics are recomputed against this component, and the listener list and
   * click points start out empty or at the origin.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    
    String platform = System.getProperty("os.name").toUpperCase();
    if (platform.startsWith("MAC")) {
      fPlatform = 1;
    } else if (platform.startsWith("WINDOWS")) {
      fPlatform = 2;
    } else {
      fPlatform = 3;
    }
    if (fGridAttributes != null)
    {
      fGridAttributes.fComponent = this;
      if (fGridAttributes.fFont != null) {
        fGridAttributes.fFontMetrics = getFontMetrics(fGridAttributes.fFont);
      } else {
        fGridAttributes.fFontMetrics = null;
      }
    }
    if (fHeaderAttributes != null)
    {
      fHeaderAttributes.fComponent = this;
      if (fHeaderAttributes.fFont != null) {
        fHeaderAttributes.fFontMetrics = getFontMetrics(fHeaderAttributes.fFont);
      } else {
        fHeaderAttributes.fFontMetrics = null;
      }
    }
    fGridListeners = new Vector();
    
    fLastClickedCell = new Point(0, 0);
    fOldPoint = new Point(0, 0);
  }
  
  private void clearSelBounds()
  {
    fSelBounds.setBounds(0, 0, 0, 0);
  }
  
  private void setSelBounds(int x, int y, int width, int height)
  {
    fSelBounds.setBounds(x, y, width, height);
  }
  
  /**
   * An all-zero fSelBounds is treated as "no selection", so the first addition replaces it instead
   * of being unioned with (0,0). As a consequence, a real selection of width 0 at the origin
   * cannot be told apart from none.
   */
  private void addSelBounds(int x, int y, int width, int height)
  {
    if ((fSelBounds.x == 0) && (fSelBounds.y == 0) && (fSelBounds.width == 0) && (fSelBounds.height == 0)) {
      fSelBounds.setBounds(x, y, width, height);
    } else {
      fSelBounds = fSelBounds.union(new Rectangle(x, y, width, height));
    }
  }
  
  private void addSelBounds(int col, int row)
  {
    if ((fSelBounds.x == 0) && (fSelBounds.y == 0) && (fSelBounds.width == 0) && (fSelBounds.height == 0)) {
      fSelBounds.setBounds(col, row, 1, 1);
    } else {
      fSelBounds = fSelBounds.union(new Rectangle(col, row, 1, 1));
    }
  }
  
  /**
   * Shrinks the rectangle, given in cell coordinates, to the tightest box that still contains a
   * selected cell. Left and right are trimmed first, then top and bottom within the narrowed
   * columns. For example, cells (2,3)-(5,6) with only (3,4) selected give (3,4,1,1). If no cell is
   * selected, an empty Rectangle is returned. A null argument means fSelBounds is used.
   */
  private Rectangle recalcSelBounds(Rectangle rect)
  {
    if (rect == null) {
      rect = fSelBounds;
    }
    int x1 = rect.x;
    int y1 = rect.y;
    int x2 = rect.x + rect.width - 1;
    int y2 = rect.y + rect.height - 1;
    for (int col = x1; col <= x2; col++)
    {
      boolean found = false;
      for (int row = y1; row <= y2; row++) {
        if (isCellSelected(col, row))
        {
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
      x1++;
    }
    for (int col = x2; col >= x1; col--)
    {
      boolean found = false;
      for (int row = y1; row <= y2; row++) {
        if (isCellSelected(col, row))
        {
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
      x2--;
    }
    for (int row = y1; row <= y2; row++)
    {
      boolean found = false;
      for (int col = x1; col <= x2; col++) {
        if (isCellSelected(col, row))
        {
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
      y1++;
    }
    for (int row = y2; row >= y1; row--)
    {
      boolean found = false;
      for (int col = x1; col <= x2; col++) {
        if (isCellSelected(col, row))
        {
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
      y2--;
    }
    if ((x1 <= x2) && (y1 <= y2)) {
      return new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }
    return new Rectangle();
  }
  
  /**
   * Removing the sole selected cell just clears the bounds. Any other removal rescans the whole
   * current bounds, so the caller must already have deselected the cell; otherwise the bounds stay
   * unchanged.
   */
  private void remSelBounds(int col, int row)
  {
    if (fSelBounds.contains(col, row)) {
      if ((fSelBounds.x == col) && (fSelBounds.y == row) && (fSelBounds.width == 1) && (fSelBounds.height == 1)) {
        fSelBounds.setBounds(0, 0, 0, 0);
      } else {
        fSelBounds = recalcSelBounds(null);
      }
    }
  }
  
  private void remSelBounds(int col, int row, int width, int height)
  {
    if (fSelBounds.contains(col, row)) {
      if ((fSelBounds.x == col) && (fSelBounds.y == row) && (fSelBounds.width == width) && (fSelBounds.height == height)) {
        fSelBounds.setBounds(0, 0, 0, 0);
      } else {
        fSelBounds = recalcSelBounds(null);
      }
    }
  }
  
  private void addHScrollbar()
  {
    // A display policy of 2 suppresses the scrollbar entirely, so it is never created under that
    // policy.
    if ((fHScrollbar == null) && (fHScrollbarDisplayPolicy != 2))
    {
      fHScrollbar = new Scrollbar(0);
      add(fHScrollbar);
      fHScrollbar.addAdjustmentListener(this);
    }
  }
  
  private void removeHScrollbar()
  {
    if (fHScrollbar != null)
    {
      fHScrollbar.removeAdjustmentListener(this);
      remove(fHScrollbar);
      fHScrollbar = null;
    }
  }
  
  private void addVScrollbar()
  {
    if ((fVScrollbar == null) && (fVScrollbarDisplayPolicy != 2))
    {
      fVScrollbar = new Scrollbar(1);
      add(fVScrollbar);
      fVScrollbar.addAdjustmentListener(this);
    }
  }
  
  private void removeVScrollbar()
  {
    if (fVScrollbar != null)
    {
      fVScrollbar.removeAdjustmentListener(this);
      remove(fVScrollbar);
      fVScrollbar = null;
    }
  }
  
  /**
   * The offscreen image is sized to cover the grid rectangle from the origin. If the size still
   * matches, only r is repainted. Otherwise a new image is created and the whole grid, grown by
   * one pixel up and left for the border, is painted before blitting.
   */
  private synchronized void updateRect(Graphics g, Rectangle r)
  {
    if ((fGridRect.width > 0) && (fGridRect.height > 0))
    {
      Rectangle r2 = new Rectangle(fGridRect.x - 1, fGridRect.y - 1, fGridRect.width + 1, fGridRect.height + 1);
      if ((fOffscreen != null) && (fGridRect.x + fGridRect.width == fOffscreen.getWidth(this)) && (fGridRect.y + fGridRect.height == fOffscreen.getHeight(this)))
      {
        Graphics og = fOffscreen.getGraphics();
        doPaint(og, r);
        og.dispose();
        og = null;
      }
      else
      {
        fOffscreen = createImage(fGridRect.x + fGridRect.width, fGridRect.y + fGridRect.height);
        Graphics og = fOffscreen.getGraphics();
        doPaint(og, r2);
        og.dispose();
        og = null;
      }
      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);
    }
  }
  
  /**
   * Recreates the offscreen image on a size change. When scrolling, the still-valid pixels in
   * undirtyClip are shifted by scrolledOrigin with copyArea, and then only scrollClip is
   * repainted.
   */
  private final synchronized void prepareOffScreen(Rectangle scrollClip, Rectangle undirtyClip, Point scrolledOrigin)
  {
    if ((fOffscreen == null) || (fGridRect.x + fGridRect.width != fOffscreen.getWidth(this)) || (fGridRect.y + fGridRect.height != fOffscreen.getHeight(this)))
    {
      fOffscreen = createImage(fGridRect.x + fGridRect.width, fGridRect.y + fGridRect.height);
      
      Graphics og = fOffscreen.getGraphics();
      doPaint(og, scrollClip);
      og.dispose();
      og = null;
    }
    if (scrolledOrigin != null)
    {
      Graphics og = fOffscreen.getGraphics();
      if (undirtyClip != null) {
        og.copyArea(undirtyClip.x, undirtyClip.y, undirtyClip.width, undirtyClip.height, scrolledOrigin.x, scrolledOrigin.y);
      }
      doPaint(og, scrollClip);
      og.dispose();
      og = null;
    }
  }
  
  private final void scrollCellVisible(Point cell, boolean horizScroll)
  {
    if ((horizScroll) && (fHScrollbar != null))
    {
      // fHScrollAmount > 0 means the scrollbar works in pixels, so the scroll position is computed
      // from column rectangles. Otherwise it counts whole columns, and cell.x - 1 is the column
      // index used for the scrollbar.
      if (fHScrollAmount > 0)
      {
        Rectangle visRect = getVisRect(false, false);
        Rectangle rect = getColHeaderRect(cell.x);
        if (rect.x + rect.width > fScrollOffset.x + visRect.x + visRect.width)
        {
          if (visRect.width - rect.width > fHScrollAmount) {
            fHScrollbar.setValue(rect.x + rect.width - visRect.width);
          } else {
            fHScrollbar.setValue(rect.x - visRect.x);
          }
        }
        else if (rect.x < fScrollOffset.x + visRect.x) {
          fHScrollbar.setValue(rect.x - visRect.x);
        }
        doHScroll();
      }
      else if (cell.x - 1 <= fHScrollbar.getValue())
      {
        fHScrollbar.setValue(cell.x - 1);
        doHScroll();
      }
      else
      {
        Rectangle visRect = getVisRect(false, false);
        int firstCol = xToCol(visRect.x);
        int fixCol = cell.x;
        // A cell x of 0 is taken to mean the last column.
        if (fixCol == 0) {
          fixCol = fNumCols;
        }
        // This is the pixel overflow of the columns from the first visible one up to the target
        // column. Whole columns are then skipped until their widths cover the overflow. For
        // example, an overflow of 30 with column widths 20 and 25 scrolls by 2.
        int allColWidths = getColWidths(firstCol, fixCol - firstCol + 1) - visRect.width;
        if (allColWidths > 0)
        {
          int incrValue = 0;
          int colWidths = 0;
          while (colWidths < allColWidths)
          {
            colWidths += getColWidths(firstCol + incrValue, 1);
            incrValue++;
          }
          fHScrollbar.setValue(fHScrollbar.getValue() + incrValue);
          doHScroll();
        }
      }
    }
    else if ((!horizScroll) && (fVScrollbar != null))
    {
      if (fVScrollAmount > 0)
      {
        Rectangle visRect = getVisRect(false, false);
        Rectangle rect = getRowHeaderRect(cell.y);
        if (rect.y + rect.height > fScrollOffset.y + visRect.y + visRect.height)
        {
          if (visRect.height - rect.height > fVScrollAmount) {
            fVScrollbar.setValue(rect.y + rect.height - (visRect.y + visRect.height));
          } else {
            fVScrollbar.setValue(rect.y - visRect.y);
          }
        }
        else if (rect.y < fScrollOffset.y + visRect.y) {
          fVScrollbar.setValue(rect.y - visRect.y);
        }
        doVScroll();
      }
      else
      {
        if (cell.y - 1 <= fVScrollbar.getValue()) {
          fVScrollbar.setValue(cell.y - 1);
        } else if ((fPartialRow) && (cell.y > fVScrollbar.getValue() + fVScrollbar.getBlockIncrement())) {
          fVScrollbar.setValue(cell.y - fVScrollbar.getBlockIncrement());
        } else if (cell.y - 1 > fVScrollbar.getValue() + fVScrollbar.getBlockIncrement()) {
          fVScrollbar.setValue(cell.y - 1 - fVScrollbar.getBlockIncrement());
        }
        doVScroll();
      }
    }
  }
  
  private final boolean isCellVisible(Point cell)
  {
    Rectangle visRect = getVisRect(false, false);
    int firstRow = yToRow(visRect.y);
    // yToRow returning 0 past the last row is read as the final row. The same holds for xToCol and
    // the last column.
    int lastRow = yToRow(visRect.y + visRect.height);
    if (lastRow == 0) {
      lastRow = fNumRows;
    }
    int firstCol = xToCol(visRect.x);
    int lastCol = xToCol(visRect.x + visRect.width);
    if (lastCol == 0) {
      lastCol = fNumCols;
    }
    if ((cell.x < firstCol) || (cell.x > lastCol) || (cell.y < firstRow) || (cell.y > lastRow)) {
      return false;
    }
    // A partially shown last row or column does not count as visible.
    if (((cell.y == lastRow) && (fPartialRow)) || ((cell.x == lastCol) && (fPartialCol))) {
      return false;
    }
    return true;
  }
  
  private final boolean isColVisible(int col)
  {
    Rectangle visRect = getVisRect(false, false);
    Rectangle rect = getColHeaderRect(col);
    if (rect.x + rect.width > fScrollOffset.x + visRect.width) {
      return false;
    }
    if (rect.x < fScrollOffset.x + visRect.x) {
      return false;
    }
    return true;
  }
  
  /**
   * Draws a 2-pixel gray drag line in XOR mode, so drawing it again at the same spot erases it.
   */
  private final void drawColResizer(int x, int y)
  {
    Rectangle visRect = getVisRect(true, false);
    visRect.x = (x + fOffset);
    visRect.width = 2;
    
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.gray);
    g.fillRect(visRect.x, visRect.y, visRect.width, visRect.height);
    g.setPaintMode();
    g.dispose();
    g = null;
  }
  
  private final void drawRowResizer(int x, int y)
  {
    Rectangle visRect = getVisRect(false, true);
    visRect.y = (y + fOffset);
    visRect.height = 2;
    
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.gray);
    g.fillRect(visRect.x, visRect.y, visRect.width, visRect.height);
    g.setPaintMode();
    g.dispose();
    g = null;
  }
}
