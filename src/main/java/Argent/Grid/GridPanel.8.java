package Argent.Grid;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.BitSet;

/**
 * GridPanel is the drawing area for the grid, it does all the grid drawing.
 */
public class GridPanel extends Panel implements 
									              AdjustmentListener, 
                                  KeyListener, 
                                  MouseListener, 
                                  MouseMotionListener, 
									              Serializable {

  /**
   * Dimension of the grid.
   */
  private Dimension fGridExtent;

  /**
   * Top-left grid coordinate off-screen
   */ 
  private Point fScrollOffset;

  /**
   * Starting offset for text within a cell.
   */
  private Point fCellInset;

  /**
   * The portion of the grid panel bounded by the scroll bars.
   */
  private Rectangle fGridRect;

  /**
   * Number of rows in the grid.
   */
  private int fNumRows;

  /**
   * Number of columns in the grid.
   */
  private int fNumCols;

  /**
   * Width of the row headers.
   */
  private int fRowHeaderWidth;

  /**
   * Height of the column headers.
   */
  private int fColHeaderHeight;

  /**
   * Width of each column.
   */
  private RunVector fGridWidths;

  /**
   * Height of each row.
   */
  private RunVector fGridHeights;

  /**
   * Bitmap for selecting cells.
   */
  private RunVector fSelections;

  /**
   * Boundries of the selected rectangle
   */
  private Rectangle fSelBounds;

  /**
   * Vertical scroll bar.
   */
  private Scrollbar fVScrollbar;

  /**
   * Horizontal scroll bar.
   */
  private Scrollbar fHScrollbar;

  /**
   * Inside border of the grid panel.
   */
  private int fInset;

  /**
   * Number of pixels to scroll horizontally. Any value less than 1 implies
   * that scrolling will be by item.
   */

  private transient  int fHScrollAmount;

  /**
   * Number of pixels to scroll vertically. Any value less than 1 implies that
   * scrolling will be by item.
   */

  private transient  int fVScrollAmount;

  /**
   * Off-screen gfx buffer for double-buffering.
   */
  private transient  Image fOffscreen;

  /**
   * True if only part of a row is visible onscreen.
   */
  private transient boolean fPartialRow = false;
 
  /**
   * True if only part of a col is visible onscreen.
   */
  private transient boolean fPartialCol = false;
 
  /**
   * Reference to the cell being edited.
   */
  private transient Point fEditCell;

  /**
   * Reference to the editor which is an active component.
   */
  private transient Component fEditor;
  
	/**
	 * This method does vertical scroll adjustments
	 */
private final void doVScroll() {

  Rectangle r1, r2, r3;
  int yDist=0;
  Graphics g = getGraphics();
  Point ofs = new Point(0,0);
  int scrollPos;

  // Retrieve the current position values
	r1 = getVisRect(false, true);
  r2 = getVisRect(false, true);
  r3 = getVisRect(false, true);
  
   // A positive fVScrollAmount means the scrollbar holds pixels. Otherwise it holds a row index,
   // which is converted to the pixel height of the rows above it.
   if (fVScrollAmount > 0)
      scrollPos = fVScrollbar.getValue();
    else
      scrollPos = getRowHeights(1,fVScrollbar.getValue());

	if (fScrollOffset.y != scrollPos) {

		ofs.y = fScrollOffset.y - scrollPos;
		// A negative ofs means the content moved up, so the kept band r2 starts lower and the
		// fresh band r3 is placed after it. A positive ofs keeps r2 at the top and shrinks it,
		// leaving r3 as the remaining height.
		if (ofs.y < 1) {
			r2.y -= ofs.y;
			r2.height += ofs.y;
			r3.y = r1.y + r2.height;
			r3.height = r1.height - r2.height;
		}
		else {
			r2.height -= ofs.y;
			r3.height = r1.height - r2.height;
		}

		fScrollOffset.y = scrollPos;
	}

	if (ofs.y != 0) {

		// If the jump is no larger than the visible height, part of the old image is reused and
		// only r3 is repainted. Otherwise the whole visible rect r1 is repainted.
		if((ofs.y < 0 ? -ofs.y : ofs.y) <= r1.height) {
			prepareOffScreen(r3, r2, ofs);
      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);
		}
		else {
      prepareOffScreen(r1, null, ofs);
      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);
    }

		// In row mode the page increment depends on which rows are now visible, so it is
		// recomputed after every scroll.
		if (fVScrollAmount == 0)
      setVPageIncrement();

  }
    g.dispose();
    g = null;
    }

	/**
	 * This method does horizontal scroll adjustments
	 */

private final void doHScroll() {

  int xDist=0;
  Point ofs = new Point(0, 0);
  Rectangle r1, r2, r3;

  Graphics g = getGraphics();
  int scrollPos;

  r1 = getVisRect(true, false);
  r2 = getVisRect(true, false);
  r3 = getVisRect(true, false);

  // A positive fHScrollAmount means the value is pixels. Otherwise it is a column index, converted
  // to the total width of the columns before it.
  if (fHScrollAmount > 0)
    scrollPos = fHScrollbar.getValue();
  else
    scrollPos = getColWidths(1,fHScrollbar.getValue());

	if (fScrollOffset.x != scrollPos) {

		ofs.x = fScrollOffset.x - scrollPos;
		// This is the horizontal form of the same band split used in doVScroll.
		if (ofs.x < 1) {
			r2.x -= ofs.x;
			r2.width += ofs.x;
			r3.x = r1.x + r2.width;
			r3.width = r1.width - r2.width;
		} else {
			r2.width -= ofs.x;
			r3.width = r1.width - r2.width;
    }

		fScrollOffset.x = scrollPos;

	}

	if (ofs.x != 0) {

		if ((ofs.x < 0 ? -ofs.x : ofs.x) <= r1.width) {
			prepareOffScreen(r3, r2, ofs);

      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);
		}

		else {
      prepareOffScreen(r1, null, ofs);

      g.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
      g.drawImage(fOffscreen, fInset, fInset, null);

    }
  
  }
  g.dispose();
  g = null;
}
	/**
	 * This method processes scroll events caused by scrollbar listener
	 */
private final void doScroll(AdjustmentEvent e) {

  // An open edit is validated and closed before scrolling, so the editor does not stay over a cell
  // that moves.
  if (fEditCell != null) {
    endEdit(validate(((TextComponent)fEditor).getText(), fEditCell));
  }

  // The off-screen buffer is created lazily the first time a scroll needs it.
  if (fOffscreen == null) {
    
    prepareOffScreen(fGridRect, null, null); 
  }
  // Each event scrolls only the axis whose bar fired it, and only when the offset really differs
  // from the new value.
  if ((fVScrollbar != null) && (e.getAdjustable() == fVScrollbar)) {

    if ( ((fVScrollAmount > 0) &&
          (fScrollOffset.y != fVScrollbar.getValue())) ||
         (fVScrollAmount == 0) &&
          (fScrollOffset.y != getRowHeights(1,fVScrollbar.getValue())) )
      doVScroll();
      
  }
  else if ((fHScrollbar != null) && (e.getAdjustable() == fHScrollbar))
      if ( ((fHScrollAmount > 0) &&
          (fScrollOffset.x != fHScrollbar.getValue())) ||
         (fHScrollAmount == 0) &&
          (fScrollOffset.x != getColWidths(1,fHScrollbar.getValue())) )
      doHScroll();
  // A garbage collection is requested after every scroll event.
  System.gc();
  }

  /**
   * Return grid rectangle minus scroll bar.
   *
   * @param fVScroll True if vertical scroll bar is in use.
   * @param fHScroll True if horizontal scrol bar is in use.
   *
   * @return Rect area of the grid.
   */

  private Rectangle getGridRect(boolean fVScroll, boolean fHScroll) {

    // The rect starts at (1,1) and covers the headers plus the grid extent. Header bands are cut
    // off only for axes that do not scroll.
    Rectangle r = new Rectangle(1, 1, fGridExtent.width + fRowHeaderWidth,
        fGridExtent.height + fColHeaderHeight); // modify extent to include header width

		if ((!fVScroll) && (fColHeaderHeight != 0)) {
			r.y += fColHeaderHeight;
			r.height -= fColHeaderHeight;
		}
    if ((!fHScroll) && (fRowHeaderWidth != 0)) {
			r.x += fRowHeaderWidth;
			r.width -= fRowHeaderWidth;
		}

    return r;
  }

  /**
   * Return the visible portion of the grid
   *
   * @param fVScroll True if vertical scroll bar is in use.
   * @param fHScroll True if horizontal scrol bar is in use.
   *
   * @return Rect area of the grid.
   */

  private Rectangle getVisRect(boolean fVScroll, boolean fHScroll) {

    Rectangle r = new Rectangle(fGridRect.x - fInset, fGridRect.y - fInset,
                                fGridRect.width + fInset,
                                fGridRect.height + fInset); 

    // The visible area is capped by the real grid size, so a grid smaller than the panel does not
    // report empty space as visible.
    r.width = Math.min(r.width, fRowHeaderWidth + fGridExtent.width);
    r.height = Math.min(r.height, fColHeaderHeight + fGridExtent.height);

		if ((!fVScroll) && (fColHeaderHeight != 0)) {
			r.y += fColHeaderHeight;
			r.height -= fColHeaderHeight;
		}
    if ((!fHScroll) && (fRowHeaderWidth != 0)) {
			r.x += fRowHeaderWidth;
			r.width -= fRowHeaderWidth;
		}

    return r;
  }

  /**
   * Draw the column header.
   *
   * @param g The graphics context.
   * @param r The clipping rectangle.
   */

  private final void drawColHeader(Graphics g, Rectangle r) {

    Rectangle colHeaderRect = getColHeaderRect();

    int x;
    int i;
    int hOff = 0, vOff = 0;

    if (fHScrollbar != null)  hOff = -fScrollOffset.x;

		if ((hOff != 0) || (vOff != 0))
			colHeaderRect.translate(hOff, vOff);

    int startCol = xToCol(r.x);
    int endCol = xToCol(r.x + r.width);
		// An end index of 0 is taken to mean past the last column, so the loop then runs through
		// fNumCols.
		if (endCol == 0) endCol = fNumCols;

    Rectangle rr = null;

    for (i = startCol; i <= endCol; i++) {
      // Columns are numbered from 1, so column 1 and below start at x offset 0.
      if (i <= 1) x = 0;
      else
      x = getColWidths(1,i-1);

      rr = new Rectangle(colHeaderRect.x + x, colHeaderRect.y,
                         getColWidths(i,1), fColHeaderHeight);

			if (rr.intersects(r))
				drawHeaderCol(g, i, rr);

    }
  }

  /**
   * Draw the row header.
   *
   * @param g The graphics context.
   * @param r The clipping rectangle.
   */

  private final void drawRowHeader(Graphics g, Rectangle r) {

    Rectangle rowHeaderRect = getRowHeaderRect();

    int i;
    Rectangle rr = null;
    Dimension d= getSize();

    int startRow = yToRow(r.y);
    int endRow = yToRow(r.y + r.height);
    if (endRow == 0) endRow = fNumRows;

    for (i = startRow; i <= endRow; i++) {
      rr = new Rectangle(rowHeaderRect.x, rowHeaderRect.y
        + getRowHeights(1,i-1), rowHeaderRect.width, getRowHeight(i));

			if (fVScrollbar != null)
				rr.translate(0, -fScrollOffset.y);

			if (rr.intersects(r))
				drawHeaderRow(g, i, rr);
    }
  }

  /**
   * Get the number of columns a cell to span.
   *
   * @param col The cell column.
   * @param row The cell row.
   *
   * @return The number of columns to span.
   */

  private int getSpanColumns(int col, int row) {

    GridAttributes attr = getCellAttributes(col,row);
    int spanning = 1;

    // 0x200 marks a cell whose text may spill into empty neighbours
    if ((attr.fJustification & 0x200) != 0) {
      int width = attr.fFontMetrics.stringWidth(getCellText(col,row));

		  // The span grows while the text is wider than the covered columns less both insets,
		  // columns remain, and the next cell is empty. It stops at the first non-empty neighbour
		  // or at the last column.
		  while ((width > getColWidths(col,spanning) - (fCellInset.x * 2))
            && 
             ((col+spanning-1) < fNumCols) && getCellText(col+spanning,row).equals("")) {
			  spanning++;
      }
		}
		return spanning;
	}
   
  /**
   * Draw a row of cells.
   *
   * @param g The graphics context.
   * @param atRow The cell row.
   * @param r The clipping rectangle.
   */

  private void drawRow(Graphics g, int atRow, Rectangle r) {

    int hOff = 0, vOff = 0;

    Color saveColor = g.getColor();
    Rectangle rr = null, dr = null, rq = null;

    if (fHScrollbar != null) hOff = -fScrollOffset.x;
    Rectangle atRect = getRowRect(atRow);

    if (fVScrollbar != null) atRect.translate(0, -fScrollOffset.y);

    int startCol = xToCol(r.x);
    int endCol = xToCol(r.x + r.width);
    if (endCol == 0) endCol = fNumCols;

    for (int c = startCol; c <= endCol; c++) {
      rr = new Rectangle(atRect.x + getColWidths(1,c - 1), atRect.y,
	      getColWidths(c,1), getRowHeight(atRow));

		  if (hOff != 0) rr.translate(hOff, vOff);
      
      dr = new Rectangle(rr.x, rr.y, rr.width, rr.height);

      if (dr.intersects(r)) {
        int c2 = c;
        int c3 = 0;

        // walk back to the nearest non-empty cell that may span into this one
        if (c2 > 1 && getCellText(c2,atRow).equals("")) {
          while ((--c2 > 1) && getCellText(c2,atRow).equals(""));
        }
        
        c3 = getSpanColumns(c2,atRow);

        // A run of c3 > 1 that reaches column c means c lies inside a spanned run. The whole run
        // rectangle rq is passed along with the cell's own rectangle dr so text can spill across
        // columns.
        if (((c3 > 1) & ((c2+c3-1) >= c))) {
			    rq = new Rectangle(atRect.x + getColWidths(1,c2 - 1), atRect.y,
	        getColWidths(c2,c3), getRowHeight(atRow));
          if (hOff != 0) rq.translate(hOff, vOff);
		      drawSpannedCell(g, new Point(c, atRow), c2, c3, dr, rq,
		        isCellSelected(c, atRow));
        }
        else {
          // Every 17th cell in row-major order, counting from 1, goes to privateDrawCell instead
          // of drawCell. For example, with 10 columns, row 2 column 7 gives (1*10+7) = 17, so it
          // takes that path.
          if (((((atRow-1) * fNumCols) + c) % 17) == 0) {
            privateDrawCell(g, new Point(c, atRow),
		          dr, isCellSelected(c, atRow));
          }
          else {
            drawCell(g, new Point(c, atRow),
		          dr, isCellSelected(c, atRow));
      	  }
        }
      }
    }
    g.setColor(saveColor);

  }

    // Control the order of things
    
  private void doPaint(Graphics g, Rectangle r) {
     
    GridAttributes attr = getGridAttributes();

    attr.fOldFont = g.getFont();
    attr.fOldColor = g.getColor();

    // The background is filled before anything else, then the saved font and color are restored
    // before the headers are drawn.
    g.setColor(attr.fBackColor);
    g.fillRect(r.x, r.y, r.width, r.height); 
   
    Rectangle isect=null;
    g.setFont(attr.fOldFont);
    g.setColor(attr.fOldColor);

    // The corner block is drawn only when both a row header and a column header exist.
    if ((fRowHeaderWidth != 0) && (fColHeaderHeight != 0)) {
      Rectangle intersection = new Rectangle(1, 1,
          fRowHeaderWidth, fColHeaderHeight);

      if (intersection.intersects(r)) {
        isect = intersection.intersection(r);
        g.setClip(isect.x, isect.y, isect.width, isect.height);
	      drawIntersection(g, intersection);
      }
    }
   
    if ((fColHeaderHeight != 0) && (fNumCols > 0)) {
    
      Rectangle rect = getColHeaderRect();

      if (rect.intersects(r)) {
	      isect = rect.intersection(r);

        g.setClip(isect.x, isect.y, isect.width, isect.height);
        drawColHeader(g, isect);
      }
    }

    if (fRowHeaderWidth != 0 && fNumRows > 0) {
      Rectangle rect = getRowHeaderRect();

      if (rect.intersects(r)) {
	      isect = rect.intersection(r);
        g.setClip(isect.x, isect.y, isect.width, isect.height);
        drawRowHeader(g, isect);
      }
    }

    if ((fNumRows > 0) && (fNumCols > 0)) {
     
      // Cells are clipped to the visible grid area so they never paint over the headers.
      isect = getVisRect(false, false).intersection(r); // draw only visible cells

      g.setClip(isect.x, isect.y, isect.width, isect.height);

      int startRow = yToRow(isect.y);
      int endRow = yToRow(isect.y + isect.height);
  
      if (endRow == 0) endRow = fNumRows;

      for (int r1 = startRow; r1 <= endRow; r1++) {
        Rectangle rect = getRowRect(r1);

        if (fVScrollbar != null)
          rect.translate(0, -fScrollOffset.y);

        if (rect.intersects(isect))
          drawRow(g, r1, isect);

      }
    }
  }
  
	/**
	 * Deselect everything currently selected.
	 *
	 * @param isRepaint True to redraw the cells whose selection changed.
	 * @param isNotify True to send a deselection grid event.
	 */

	private void deselectAll(boolean isRepaint, boolean isNotify) {

		if (fSelections.getItemCount() > 0) {
			BitSet v1 = null;

			if ((isRepaint) && (isShowing()))
				v1 = getVisSelection();

			// The clear and the event both happen between the two snapshots, so v2 reflects the
			// cleared state.
			fSelections.setItemValues(0);
      fSelBounds.setBounds(0,0,0,0); 
	
			if (isNotify)
        processGridEvent(new GridEvent(this, 1010,
          0, 0, 0));
      
      if ((isRepaint) && (isShowing())) {
				BitSet v2 = getVisSelection();
				// v1 and v2 are both taken over the visible block, so their XOR marks only the
				// cells whose selection changed. Only those are redrawn.
				BitSet v3 = (BitSet)v1.clone();
				v3.xor(v2);
        highlightSelection(v3);
			}
		}
	}

	private final void highlightSelection(BitSet v) {

		Rectangle vr = getVisRect(false, false);

    Graphics g;

		int hOff = 0, vOff = 0;

		if (fHScrollbar != null) hOff = -fScrollOffset.x;
 
		// Highlights are drawn into the off-screen image, and the whole grid rect is then copied
		// to the screen in one step.
		if (fOffscreen == null)
			prepareOffScreen(fGridRect, null, null);

		g = fOffscreen.getGraphics();
    g.setClip(vr.x, vr.y, vr.width, vr.height);

		int startRow = yToRow(vr.y);
		int endRow = yToRow(vr.y + vr.height);
		if (endRow == 0) endRow = fNumRows;

    int startCol = xToCol(vr.x);
    int endCol = xToCol(vr.x + vr.width);
    if (endCol == 0) endCol = fNumCols;

		Color saveColor = g.getColor();

		for (int r = startRow; r <= endRow; r++) {
			Rectangle atRect = getRowRect(r);
			if (fVScrollbar != null) atRect.translate(0, -fScrollOffset.y);
  
      Rectangle rr = null;

			for (int c = startCol; c <= endCol; c++) {
			  // The bit index treats v as a row-major bitmap of the visible block only. With
			  // startRow 3, startCol 2 and endCol 5 (4 wide), cell (row 4, col 3) maps to bit
			  // 1*4+1 = 5.
			  if (v.get( ((r - startRow) * (endCol - startCol + 1)) +
									(c - startCol))) {
          rr = new Rectangle(atRect.x + getColWidths(1,c - 1), atRect.y,
	          getColWidths(c,1), getRowHeight(r));

			    if (hOff != 0) rr.translate(hOff, vOff);
          
          Rectangle dr = new Rectangle(rr.x, rr.y, rr.width, rr.height);

          int c2 = c;
          int c3 = 0;

				  if (c2 > 1 && getCellText(c2,r).equals("")) {
					  while ((--c2 > 1) && getCellText(c2,r).equals(""));
          }
          
          c3 = getSpanColumns(c2,r);

				  // The 17 rule is checked before the span test here, while drawRow checks the
				  // span first. So a spanned cell on a multiple of 17 takes different paths in the
				  // two methods.
				  if (((r-1) * fNumCols + c) % 17 == 0) {
            privateDrawCell(g, new Point(c, r), dr, isCellSelected(c, r));
        }
        else             if (((c3 > 1) & ((c2+c3-1) >= c))) {
			      Rectangle rq = new Rectangle(atRect.x + getColWidths(1,c2 - 1),
                        atRect.y,
	            getColWidths(c2,c3), getRowHeight(r));
            if (hOff != 0) rq.translate(hOff, vOff);
						highlightSpannedCell(g, new Point(c, r),
              c2, c3, dr, rq, isCellSelected(c, r));

				  }
          else {
            highlightCell(g, new Point(c, r), dr, isCellSelected(c, r));
          }
        }
      }
      g.setColor(saveColor);
    }

    Graphics gg = getGraphics();
    gg.setClip(fGridRect.x, fGridRect.y, fGridRect.width, fGridRect.height);
    gg.drawImage(fOffscreen, fInset, fInset, null);
    g.dispose();
    g = null;
    gg.dispose();
    gg = null;
  }

  
  /**
   * Recalculate the dimensions of the grid.
   *
   * @param width Width of the grid.
   * @param height Height of the grid.
   * 
   */

  private final void adjustScrollBars(int width, int height) {

		// A zero or negative size, such as before layout, leaves the scroll state unchanged.
		if ((width <= 0) || (height <= 0)) return;

    Rectangle vr = getVisRect(false, false); /* get visible cell area */

		if (fHScrollbar != null) {

			// When everything fits, the bar is reset to an empty range and the offset to 0.
			if ((width - fRowHeaderWidth) > fGridExtent.width) {
				fHScrollbar.setValues(0, 1, 0, 0);
				fScrollOffset.x = 0;
			}

			else if (fHScrollAmount <= 0) {
        int k = 0;
        int vx = 0;

				 // This counts columns from the last one backward until their summed width
				 // overflows the space, giving the item-mode visible amount. For example, widths
				 // 50,60,70 from the end in 100 px give k = 1, since 50 fits and 110 does not.
				 for (int a = fNumCols; --a >= 0; k++) {
					vx += fGridWidths.getValue(a);
					if (vx > (width - fRowHeaderWidth))
						break;
        }

				fHScrollbar.setValues(fHScrollbar.getValue(), k, 0, fNumCols);
				fScrollOffset.x = getColWidths(1,fHScrollbar.getValue());
				setHPageIncrement();
				fHScrollbar.setUnitIncrement(1);
			}

			else {
				// In pixel mode the bar's visible amount and block increment are the viewport
				// width, and its maximum is the grid width.
				fHScrollbar.setValues(fHScrollbar.getValue(), (width -
            fRowHeaderWidth), 0, fGridExtent.width);
				fScrollOffset.x = fHScrollbar.getValue();
				fHScrollbar.setBlockIncrement(width - fRowHeaderWidth);
				fHScrollbar.setUnitIncrement(fHScrollAmount);
			}
		}

	  int startCol = xToCol(vr.x);
	  int endCol = xToCol(vr.x + vr.width);
    if (endCol == 0) endCol = fNumCols;
    int vcWidth = getColWidths(startCol, endCol-startCol+1);
    // fPartialCol is true when the visible columns are wider than the viewport, meaning the last
    // one is clipped.
    fPartialCol = (vr.width < vcWidth);
    
		if (fVScrollbar != null) {

			if ((height - fColHeaderHeight) > fGridExtent.height) {
				fVScrollbar.setValues(0, 1, 0, 0);
				fScrollOffset.y = 0;
			}

			else if (fVScrollAmount <= 0) {
        int lk = 0;
        int vy = 0;

				// This is the row version of the backward count: the number of trailing rows that
				// fit fully in the height left below the header.
				for (int b = fNumRows; --b >= 0; lk++) {
					vy += fGridHeights.getValue(b);
					if (vy > (height - fColHeaderHeight))
						break;
				}
				fVScrollbar.setValues(fVScrollbar.getValue(), lk, 0, fNumRows);
				fScrollOffset.y = getRowHeights(1,fVScrollbar.getValue());
				fVScrollbar.setUnitIncrement(1);
				setVPageIncrement();
			}
			else {
				fVScrollbar.setValues(fVScrollbar.getValue(), (height -
            fColHeaderHeight), 0, fGridExtent.height);
				fScrollOffset.y = fVScrollbar.getValue();
				fVScrollbar.setBlockIncrement(height - fColHeaderHeight);
				fVScrollbar.setUnitIncrement(fVScrollAmount);
			}
 		}

	  int startRow = yToRow(vr.y);
	  int endRow = yToRow(vr.y + vr.height);
    if (endRow == 0) endRow = fNumRows;

    int vrHeight = getRowHeights(startRow, endRow-startRow+1);
    
    // fPartialRow is true when the visible rows are taller than the viewport, meaning the last one
    // is clipped.
    fPartialRow = (vr.height < vrHeight);
}
}
