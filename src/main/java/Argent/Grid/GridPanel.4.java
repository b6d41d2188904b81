package Argent.Grid;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * The GridPanel class displays a grid of cells.  Access to the grid
 * data is provided by a GridData object.
 * @see Argent.Grid.GridData
 */
public class GridPanel extends Panel implements AdjustmentListener, 
    KeyListener, MouseListener, MouseMotionListener, Serializable {

  private Dimension fGridExtent;
  private Point fScrollOffset;

  private Rectangle fGridRect;
  private int fNumRows;
  private int fNumCols;

  private int fRowHeaderWidth;
  private int fColHeaderHeight;

  private RunVector fGridHeights;          // heights of each row
  private Vector fRowAttributes;

  private RunVector fSelections;  // run-based selection data
  private int fFlags;
  private int fInset;

  private transient int fHScrollAmount;
  private transient int fVScrollAmount;

  private GridData fGridData;

  private transient int fSortColumn;
  /**
   * 1 is the ascending order; sortRows multiplies comparisons by this value.
   */
  private transient int fSortOrder = 1;



  public static final void drawJustString( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int fJustify, 
      FontMetrics    pMetrics,  int             pDescent, boolean pUnderline )
  {
        int w = pMetrics.stringWidth( pVal );
        // Codes 1, 2 and 4 are left, centre and right. Any other value draws nothing. The
        // underline sits one pixel below the baseline, and an empty string (width 0) gets no
        // underline.
        switch ( fJustify )
        {
            case 1:
                pGraph.drawString( pVal, pRect.x, pDescent );
                if (pUnderline && w > 0)
                        pGraph.drawLine(pRect.x, pDescent + 1, pRect.x + w, pDescent + 1);
                break;

            case 2:
                pGraph.drawString( pVal, pRect.x +  ( pRect.width - w )/2, pDescent );
                if (pUnderline && w > 0)
                      pGraph.drawLine(pRect.x + (pRect.width - w) / 2, pDescent + 1, pRect.x + (pRect.width - w) / 2 + w, pDescent + 1);
                break;

            case 4:
                pGraph.drawString( pVal, pRect.x +  ( pRect.width - w ), pDescent );
                if (pUnderline && w > 0)
                      pGraph.drawLine(pRect.x + (pRect.width - w), pDescent + 1, pRect.x + (pRect.width - w) + w, pDescent + 1);
                break;
        }
  }

  public static final void drawJustString( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int fJustify, 
      FontMetrics    pMetrics,  int             pDescent )
  {
      drawJustString(pGraph, pVal, pRect, fJustify,
        pMetrics, pDescent, false);
  }

  public static final void drawText( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int fJustify, 
      FontMetrics   pMetrics,  boolean pUnderline)
  {
    int start = 0;
    int line = 1;
    int pixHeight = 0;
    // Fast path: a single line that fits is drawn at the top with no wrapping. Otherwise lines are
    // drawn until the text runs out or the next line would start below the rectangle.
    if ( pMetrics.stringWidth( pVal ) <= pRect.width 
      && pVal.indexOf('\n') == -1 )
    {
       drawJustString( pGraph, pVal, pRect, fJustify & 7, pMetrics,
         pRect.y + pMetrics.getAscent() - 1, pUnderline);
       return;
    }
    while ( start < pVal.length() && pixHeight < pRect.height )
    {
      String str;
      int end = getStringToFit( pMetrics, pVal, start, pRect.width );
      str = null;
      // getStringToFit may return an end that includes a trailing line feed or carriage return.
      // That control character is cut off before drawing. This assumes end > start, or
      // charAt(end-1) would read the wrong character.
      if ( pVal.charAt(end-1) != '\012' && pVal.charAt(end-1) != '\015' )
        str = pVal.substring( start, end );
      else
        str = pVal.substring( start, end - 1 );
      drawJustString( pGraph, str, pRect, fJustify, pMetrics,
        pRect.y + pMetrics.getAscent() + pMetrics.getHeight() * (line-1) - 1, pUnderline );
      pixHeight += pMetrics.getHeight();
      // Skips one space at a wrap point so the next line does not start with a blank.
      if ( end < pVal.length() && pVal.charAt(end) == ' ' )
        end++;
      start = end;
      line++;
    }
  }

  public static final void drawText( 
    Graphics pGraph,  String  pVal, Rectangle pRect, int fJustify, 
    FontMetrics    pMetrics)
  {
    drawText(pGraph, pVal, pRect, fJustify, pMetrics, false);
  }

  /** Draw a truncated string into a rectangle.  In case of overflow,
      "..." will be appended to a truncated string to indicate overflow.
   */
  public static final void drawTruncString( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int fJustify, 
      FontMetrics   pMetrics,  int   pDescent, boolean pUnderline )
  {
    if ( pMetrics.stringWidth( pVal ) > pRect.width )
    {
      int pos = 0;
      int sw  = pMetrics.stringWidth( "..." );
      // When even "..." does not fit, only "..." is drawn.
      if (pRect.width <= sw)
      {
        drawJustString( pGraph, "...", pRect, fJustify & 7, pMetrics, pDescent, pUnderline);
        return;
      }
      else
        sw = pRect.width - sw;
      int len = pVal.length();
      // Grows the prefix while its width stays under the room left after "...". If the first
      // character already does not fit, pos stays 0 and only "..." is drawn.
      while ( pos < len && pMetrics.stringWidth( pVal.substring( 0, pos + 1 ) ) < sw )
        pos++;
      pVal = pVal.substring( 0, pos ) + "...";
    }
    drawJustString( pGraph, pVal, pRect, fJustify & 7, pMetrics, pDescent, pUnderline);
  }

  /** Draw a truncated string into a rectangle.  In case of overflow,
      "..." will be appended to a truncated string to indicate overflow.
   */
  public static final void drawTruncString( 
      Graphics pGraph,  String  pVal, Rectangle pRect, int fJustify, 
      FontMetrics   pMetrics,  int   pDescent )
  {
    drawTruncString( pGraph, pVal, pRect, fJustify, pMetrics, pDescent, false);
  }

  public static final void drawString(
      Graphics pGraph,  String  pVal, Rectangle pRect, int fAlignment, 
      FontMetrics    pMetrics, boolean pUnderline)
  {
    // Bit 0x800 selects wrapped text and 0x400 selects truncation; wrapping wins when both are
    // set. The low three bits carry the justification code passed on to drawJustString.
    if ( ( fAlignment & 0x800 ) != 0 )
        drawText( pGraph, pVal, pRect, fAlignment & 7, pMetrics, pUnderline );
      else if ( ( fAlignment & 0x400 ) != 0 )
        drawTruncString( pGraph, pVal, pRect, fAlignment & 7, pMetrics, pRect.y + pMetrics.getAscent() - 1, pUnderline);
      else
        drawJustString( pGraph, pVal, pRect, fAlignment & 7, pMetrics, pRect.y + pMetrics.getAscent() - 1, pUnderline );
  }

  public static final void drawString(
      Graphics pGraph,  String  pVal, Rectangle pRect, int fAlignment, 
      FontMetrics    pMetrics)
  {
    drawString(pGraph, pVal, pRect, fAlignment, pMetrics, false);
  }
  
  
  // ------------------------- GridPanel -----------------------
  //
  public void createGridData()
  {
    // create an empty grid data structure, based on the
    // number of rows and cols in the panel
    //
    if (fGridData == null)
      fGridData = new GridData(fNumRows, fNumCols);
  }

  public void disposeGridData()
  {
    fGridData = null;
  }

  public void setGridData(GridData pGridData, boolean pRepaint)
  {
    // The old data object is only dropped, not cleared or copied.
    if (fGridData != null)
      fGridData = null;
    fGridData = pGridData;
    if (pRepaint && isShowing())
    repaint();
  }

  public void setGridData(GridData pGridData)
  {
    setGridData(pGridData, isShowing());
  }

  public GridData getGridData()
  {
    return fGridData;
  }

  public String getColHeaderText(int pCol)
  {
    String Ret = null;
    if (fGridData != null)
      Ret = fGridData.getColHeaderText(pCol);

    // Auto-generate placeholder text when empty
    //
    if ((fFlags & 0x1000000) != 0 && (Ret == null|| Ret.equals("")))
      return new String("Col: " + pCol);

    if (Ret != null)
      return Ret;
    return new String("");
  }

  public String[] getColHeaders() {
    String[] tmp = new String[this.getNumCols()];
    for (int i = 0; i < this.getNumCols(); i++) {
      // Columns are 1-based, so array slot i holds the header of column i + 1.
      tmp[i] = this.getColHeaderText(i + 1);
    }
    return tmp;
  }

  public void setColHeaderText(int pCol, String pText, boolean pRepaint)
  {
    if (fGridData != null) {
      fGridData.setColHeaderText(pCol, pText);

      if (pRepaint && isShowing())
        repaintColHeader(pCol);
    }
  }

  public void setColHeaderText(int pCol, String pText)
  {
    setColHeaderText(pCol, pText, isShowing());
  }

  public void setColHeaders(String[] text) {
    for (int i = 0; i < text.length; i++) {
      // Entries past the current column count are ignored.
      if (i < this.getNumCols())
        this.setColHeaderText(i + 1, text[i], isShowing());
    }
  }

  public void setRowHeaderText(int pRow, String pText, boolean pRepaint)
  {
    if (fGridData != null)
    {
      fGridData.setRowHeaderText(pRow, pText);
      if (pRepaint && isShowing())
        repaintRowHeader(pRow);
    }
  }

  public String getRowHeaderText(int pRow)
  {
    String Ret = null;
    // Flag 0x400000 makes row headers show the row number, ignoring any text stored in GridData.
    if ((fFlags & 0x400000) != 0)
      // Return row numbering when in rowNumbering mode
      //
      return String.valueOf(pRow);

    if (fGridData != null)
      Ret = fGridData.getRowHeaderText(pRow);

    // Auto-generate placeholder text when empty
    //
    if ((fFlags & 0x1000000) != 0 && (Ret == null|| Ret.equals("")))
      return new String("Row: " + pRow);

    if (Ret != null)
      return Ret;

    return new String("");
  }

  public String getCellText(int pCol, int pRow)
  {
    String Ret = null;
    if (fGridData != null)
      Ret = fGridData.getCellText(pCol, pRow);

    // Auto-generate placeholder text when empty
    //
    if ((fFlags & 0x1000000) != 0 && (Ret == null || Ret.equals("")))
      return new String("Col: " + pCol + ", Row: " + pRow);

    if (Ret != null)
      return Ret;

    return new String("");
  }

  public Object getCellData(int pCol, int pRow)
  {
    Object Ret = null;
    if (fGridData != null)
      Ret = fGridData.getCellData(pCol, pRow);
    return Ret;
  }

  public void setCellText(int pCol, int pRow, String pText, boolean pRepaint)
  {
    if (fGridData != null)
    {
      fGridData.setCellText(pCol, pRow, pText);
      if (pRepaint && isShowing())
        repaintCell(new Point(pCol, pRow));
    }
  }

  public void setCellData(int pCol, int pRow, Object pData, boolean pRepaint)
  {
    if (fGridData != null) {
      fGridData.setCellData(pCol, pRow, pData);
      if (pRepaint && isShowing())
        repaintCell(new Point(pCol, pRow));
    }
  }

  public Point getFirstSelectedCell()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return new Point(0, 0);
    
    // Selection runs are indexed column-major from 0, so index i maps to column i / fNumRows + 1
    // and row i % fNumRows + 1. With 10 rows, index 23 is column 3, row 4. The guard above keeps
    // the division away from zero rows.
    int i = fSelections.findValueFirstItem(1);
    if (i >= 0)
      return new Point((i / fNumRows) + 1, (i % fNumRows) + 1);
    
    return new Point(0, 0);
  }
  
  public Point getLastSelectedCell()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return new Point(0, 0);

    int i = fSelections.findValueLastItem(1);
    if (i >= 0)
      return new Point((i / fNumRows) + 1, (i % fNumRows) + 1);
    
    return new Point(0, 0);
  }
  
  public Vector getSelectedCells()
  {
    Vector Ret = null;
    Point bgn  = getFirstSelectedCell();
    Point end  = getLastSelectedCell();
    
    // (0, 0) is the no-selection marker returned by getFirstSelectedCell.
    if (bgn == null || bgn.equals(new Point(0, 0)))
      return Ret;

    Ret = new Vector(0, 10);
    for (int x = 1; x <= getNumCols(); x++)
    {
      // The row range runs from the first to the last selected index, which are column-major
      // positions. It can miss selected cells in other columns whose rows lie outside that range.
      for (int y = bgn.y; y <= end.y; y++)
      {
        if (isCellSelected(x, y))
          Ret.addElement(new Point(x, y));
      }
    }
    return Ret;
  }
  
  public int getFirstSelectedCol()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return 0;

    for (int c = 1; c <= fNumCols; c++)
    {
      if (isColSelected(c))
        return c;
    }
    return 0;
  }
  
  public int getLastSelectedCol()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return 0;
    
    for (int c = fNumCols; c >= 1; c--)
    {
      if (isColSelected(c))
        return c;
    }
    return 0;
  }
  
  public Vector getSelectedCols()
  {
    Vector Ret = null;
    int bgn = getFirstSelectedCol();
    int end = getLastSelectedCol();
    
    if (bgn <= 0)
      return Ret;

    Ret = new Vector(0, 5);
    for (int c = bgn; c <= end; c++)
    {
      if (isColSelected(c))
        Ret.addElement(new Integer(c));
    }
    return Ret;
  }
  
  public int getFirstSelectedRow()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return 0;

    for (int r = 1; r <= fNumRows; r++)
    {
      if (isRowSelected(r))
        return r;
    }
    return 0;
  }
  
  public int getLastSelectedRow()
  {
    if (fNumRows <= 0 || fNumCols <= 0)
      return 0;
    
    for (int r = fNumRows; r >= 1; r--)
    {
      if (isRowSelected(r))
        return r;
    }
    return 0;
  }
  
  public Vector getSelectedRows()
  {
    Vector Ret = null;
    int bgn = getFirstSelectedRow();
    int end = getLastSelectedRow();
    
    if (bgn <= 0)
      return Ret;

    Ret = new Vector(0, 10);
    for (int r = bgn; r <= end; r++)
    {
      if (isRowSelected(r))
        Ret.addElement(new Integer(r));
    }
    return Ret;
  }
  
  public Point getFirstVisibleCell()
  {
    Rectangle rect = getVisRect(false, false);
    return xyToCell(rect.x + 1, rect.y + 1);
  }

  public Point getLastVisibleCell()
  {
    Rectangle rect = getVisRect(false, false);
    Point Ret = xyToCell(rect.x + rect.width, rect.y + rect.height);
    // A zero coordinate from xyToCell means the point fell past the last cell, so the last column
    // or row is used instead.
    if (Ret.x == 0)
      Ret.x = fNumCols;
    if (Ret.y == 0)
      Ret.y = fNumRows;

    return Ret;
  }

  public synchronized void repaintCell(Point pCell)
  {
    if (isShowing())
    {
      Rectangle r = cellToRect(pCell);
      // Cell rectangles are in grid coordinates, and the scroll offset converts them to panel
      // coordinates before repainting.
      r.translate(-fScrollOffset.x, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }

  public synchronized void repaintCol(int pCol)
  {
    if (isShowing())
    {
      Rectangle r = colToRect(pCol);
      r.translate(-fScrollOffset.x, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }

  public synchronized void repaintRow(int pRow)
  {
    if (isShowing())
    {
      Rectangle r = rowToRect(pRow);
      r.translate(-fScrollOffset.x, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }
  
  public synchronized void repaintColHeader(int pCol)
  {
    if (isShowing())
    {
      Rectangle r = colHeaderToRect(pCol);
      r.translate(-fScrollOffset.x, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }

  public synchronized void repaintRowHeader(int pRow)
  {
    if (isShowing())
    {
      Rectangle r = rowHeaderToRect(pRow);
      r.translate(-fScrollOffset.x, -fScrollOffset.y);
      repaint(r.x, r.y, r.width, r.height);
    }
  }

  public void repaintGrid()
  {
    if (isShowing())
    {
      Rectangle r = fGridRect;
      // Grows the area by the inset and a one-pixel border on each side so the frame is redrawn
      // too.
      repaint(r.x - 1 - fInset, r.y - 1 - fInset, 
        r.width + 1 + (fInset * 2), r.height + 1 + (fInset * 2));
    }
  }
  
  public int getHScrollAmount()
  {
    return fHScrollAmount;
  }
  
  public void setHScrollAmount(int pNewVal)
  {
    fHScrollAmount = pNewVal;
    // Changing the scroll step recomputes the scroll bars for the current grid size.
    adjustScrollBars(fGridRect.width, fGridRect.height);
  }

  public int getVScrollAmount()
  {
    return fVScrollAmount;
  }
  
  public void setVScrollAmount(int pNewVal)
  {
    fVScrollAmount = pNewVal;
    adjustScrollBars(fGridRect.width, fGridRect.height);
  }
  
  public Point getScrollOffset()
  {
    return fScrollOffset;
  }
  
  public Rectangle headerColToRect(int pCol)
  {
    // Header rectangle of a single column
    Rectangle r    = getColHeaderRect();
    int       left = 0;
    
    if (pCol > 1)
      left = getColWidths(1, pCol - 1);

    int right = getColWidth(pCol);
    return new Rectangle(r.x + left, r.y, right, r.height);
  }

  public Rectangle cellToRect(Point pCell)
  {
    Rectangle r    = getGridRect(false, false);
    int       left = 0;
    
    if (pCell.x > 1)
      left = getColWidths(1, pCell.x - 1);
    
    
    int top = 0;
    if (pCell.y > 1)
      top = getRowHeights(1, pCell.y - 1);
    
    return new Rectangle(r.x + left, r.y + top, 
      getColWidth(pCell.x), getRowHeight(pCell.y));
  }

  public Rectangle colToRect(int pCol)
  {
    Rectangle r    = getGridRect(true, false);
    int       left = 0;
    
    if (pCol > 1)
      left = getColWidths(1, pCol - 1);
      
    return new Rectangle(r.x + left, r.y, getColWidth(pCol), r.height);
  }

  public Rectangle rowToRect(int pRow)
  {
    Rectangle r   = getGridRect(false, true);
    int       top = 0;
    
    if (pRow > 1)
      top = getRowHeights(1, pRow - 1);
      
    return new Rectangle(r.x, r.y + top, r.width, getRowHeight(pRow));
  }

  public Rectangle colHeaderToRect(int pCol)
  {
    Rectangle r    = getColHeaderRect();
    int       left = 0;
    
    if (pCol > 1)
      left = getColWidths(1, pCol - 1);
    
    int right = getColWidths(pCol, 1);
    return new Rectangle(r.x + left, r.y, right, r.height);
  }

  public Rectangle rowHeaderToRect(int pRow)
  {
    Rectangle r   = getRowHeaderRect();
    int       top = 0;
    
    if (pRow > 1)
      top = getRowHeights(1, pRow-1);
    
    return new Rectangle(r.x, r.y + top, r.width, getRowHeight(pRow));
  }

  public Rectangle getColHeaderRect()
  {
    // The column header starts after the row header, with a one-pixel border, and spans the full
    // grid extent, not just the visible part.
    return new Rectangle(1 + fRowHeaderWidth, 1, fGridExtent.width, fColHeaderHeight);
  }

  public Rectangle getRowHeaderRect()
  {
    return new Rectangle(1, 1 + fColHeaderHeight, fRowHeaderWidth, fGridExtent.height);
  }
  

  public void setSortColumn(int pCol, boolean pRepaint, int pSortOrder)
  {
    fSortColumn = pCol;
    fSortOrder  = pSortOrder;
    
    // Clears the selection before reordering rows, because sorting would leave selected indices
    // pointing at other data. The repaint is requested only when something was selected.
    deselectAll(false, !getFirstSelectedCell().equals(new Point(0, 0)));

    if (getGridData() != null)
    {
      // With sort attributes on, the panel's own sort also moves row attributes and heights;
      // otherwise only GridData reorders its rows.
      if (isSortAttributes())
        sortRows(fSortColumn, fSortOrder);
      else
        getGridData().sortRows(fSortColumn, fSortOrder);
      if (pRepaint)
        repaintGrid();
    }
  }

  public void setSortColumn(int pCol, boolean pRepaint)
  {
    setSortColumn(pCol, pRepaint, 1);
  }

  // Shell sort of the rows, moving row attributes and heights along with the data
  public void sortRows(int col, int des) {
    int v1 = 0;
    int v2 = 0;
    int gap = 1;
    Object cv = null;
    if (this.getNumRows() <= 0 || this.getNumCols() <= 0)
      return;
    GridData gridData = this.getGridData();

    // Builds the Knuth gap sequence 1, 4, 13, 40, ... until it passes the row count. The second
    // loop divides by 3 before first use, so the first pass uses the largest gap not above the row
    // count, and the last pass uses gap 1.
    do
    {
      gap = 3 * gap + 1;
    }
    while(gap <= gridData.getNumRows());
    do
    {
      gap /= 3;
      // Rows are 1-based here, while fData, fRowAttributes and fGridHeights are 0-based, hence the
      // "- 1" on every index. A row's data, attributes and height must move together, or sorted
      // rows end up with another row's height or attributes.
      for(int i = gap + 1; i <= gridData.getNumRows(); i++)
      {
        Vector cRow = (Vector)(gridData.fData.elementAt(i - 1));
        // Attributes may cover fewer rows than the data. Rows past the end carry null, which is
        // written back through setRowAttributes.
        GridAttributes cAtt = (i <= this.fRowAttributes.size()) ? (GridAttributes)(this.fRowAttributes.elementAt(i - 1)) : null;
        int cHeight = this.fGridHeights.getValue(i - 1);
        cv = gridData.getCellData(col, i);
        int j = i;
        boolean done = false;
        // Multiplying by des flips the comparison, so 1 sorts ascending and -1 sorts descending.
        // Equal values compare to 0 and never move, but the shell sort is still not stable across
        // gaps.
        while (!done && gridData.compare(gridData.getCellData(col, j - gap), cv, col) * des > 0)
        {
          Vector nRow = (Vector)(gridData.fData.elementAt(j - gap - 1));
          GridAttributes nAtt = (j - gap <= this.fRowAttributes.size()) ? (GridAttributes)(this.fRowAttributes.elementAt(j - gap - 1)) : null;
          int nHeight = this.fGridHeights.getValue(j - gap - 1);
          gridData.fData.setElementAt(nRow, j - 1);
          this.setRowAttributes(j, nAtt, false);
          this.fGridHeights.setItemValue(j - 1, nHeight);
          j -= gap;
          // Stops once j is within the first gap. Otherwise the next compare would read row j -
          // gap, which is below row 1.
          if (j <= gap)
            done = true;
        }
        gridData.fData.setElementAt(cRow, j - 1);
        this.setRowAttributes(j, cAtt, false);
        this.fGridHeights.setItemValue(j - 1, cHeight);
      }

    }
    while(gap != 1);
    // Row heights have moved, so the scroll extents are recomputed. A full repaint is needed only
    // when redoScrollbars reports a layout change; otherwise only the grid area is redrawn.
    boolean Repaint = redoScrollbars(this.getSize().width, this.getSize().height);
    adjustScrollBars(fGridRect.width, fGridRect.height);
    if (isShowing()) {
      if (Repaint) {
        this.repaint();
      } else {
        this.repaintGrid();
      }
    }
  }

  public void sortRows(int col) {
    this.sortRows(col, 1);
  }

  public void highlightCell(Graphics g, Point Cell, Rectangle CellRect, boolean Partial) {
    this.drawCell(g, Cell, CellRect, Partial);
  }

  public void highlightSpannedCell(Graphics g, Point Cell, int lastx, int lasty, Rectangle Cellrect, Rectangle Cliprect, boolean Partial) {
    this.drawSpannedCell(g, Cell, lastx, lasty, Cellrect, Cliprect, Partial);
  }

}
