package Argent.Grid;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Vector;

public class GridPanel extends Panel
	implements AdjustmentListener, KeyListener, MouseListener, MouseMotionListener, Serializable {

	private Point fCellInset;					// cell insets
	private Point fScrollOffset;				// position offset
	private Dimension fGridExtent;				// actual width & height of grid
	private RunVector fGridWidths,				// width of each grid column
		fGridHeights;							// height of each grid row
	private int fRowHeight;						// height for all rows
	private int fRowHeaderWidth;				// width for all row headers
	private int fColHeaderHeight;				// height for all column headers
	private Color fLineColor;					// color to use for drawing grid lines
	private Color fSortColumnColor;				// shade color for sorted column
	private GridAttributes fGridAttributes,		// attributes for cell data
		fColHeaderAttributes,					// attributes for column headers
		fRowHeaderAttributes,					// attributes for row headers
		fHeaderAttributes;						// row and column header attributes
	private Scrollbar fVScrollbar,				// vertical scrollbar
							fHScrollbar;		// horizontal scrollbar
	private int fNumRows, fNumCols;				// number of rows and columns in grid
	private Vector fColAttributes;				// vector of column attributes
	private Vector fRowAttributes;				// vector of row attributes
	private int fInset;							// draw area inset
	private	int fStartRowHeight;				// start row height
	private transient Point fEditCell;			// cell being edited
	private transient Component fEditor;		// edit control
	private transient int fSortColumn;			// sorted column, if any
	
	/**
	 * Finishes the current edit and returns false, leaving the editor open, when accept is set and
	 * validate rejects the text. It assumes an edit is active and that the editor is a
	 * TextComponent.
	 */
	public synchronized boolean endEdit(boolean accept)
	{
		int firstCol;
		// The edit cell is kept in a local because fEditCell is cleared below, before the repaint
		// and event code that still need it.
		Point editCell = this.fEditCell;
		// The text is read before the editor is emptied on line 57, which would otherwise lose it.
		String text = ((TextComponent)this.fEditor).getText();
		if (accept && !validate(text, editCell))
			return false;
		// fEditCell is cleared first, so getEditor returns null from here on, even while the grid
		// events below run.
		this.fEditCell = null;
		this.fEditor.removeKeyListener(this);
		((TextComponent)this.fEditor).setText("");
		this.fEditor.setVisible(false);
		this.fEditor.setBounds(0, 0, 0, 0);
		remove(this.fEditor);
		if (accept) {
			// find the nearest non-empty cell to the left, which may span over the edited cell
			int startCol = editCell.x;
			// The scan never tests column 1. If no non-empty cell is found, startCol ends at 1, or
			// stays at editCell.x when that is already 1.
			if (startCol > 1)
				while (--startCol > 1) {
					String cellText = getCellText(startCol, editCell.y);
					if (!cellText.equals(""))
						break;
				}
			// The span is measured before the new text is stored, so text that used to overflow
			// into neighbouring cells still gets repainted.
			int oldSpan = getSpanColumns(startCol, editCell.y);
			setCellText(editCell.x, editCell.y, text, false);
			// The left scan is repeated after the change, because the new text may make a
			// different cell the nearest non-empty one.
			startCol = editCell.x;
			if (startCol > 1)
				while (--startCol > 1) {
					String cellText = getCellText(startCol, editCell.y);
					if (!cellText.equals(""))
						break;
				}
			// maxSpan covers both the old and the new overflow, so cells uncovered by shorter text
			// are cleared as well.
			int maxSpan = Math.max(oldSpan, getSpanColumns(startCol, editCell.y));
			int cellSpan = getSpanColumns(editCell.x, editCell.y);
			firstCol = editCell.x;
			int lastCol = editCell.x + cellSpan - 1;
			// widen the repaint to the span of the cell on the left when its justification has bit 0x200 set
			if ((maxSpan > 1) && ((getCellAttributes(startCol, editCell.y).fJustification & 512) != 0)) {
				firstCol = startCol;
				lastCol = Math.max(lastCol, startCol + maxSpan - 1);
			}
			for (int col = firstCol; col <= lastCol; col++)
				repaintCell(new Point(col, editCell.y));
			// 1005 is raised for an accepted edit and 1006 for a cancelled one. Both carry the
			// 1-based column and row of the edited cell.
			processGridEvent(new GridEvent(this, 1005, 0, editCell.x, editCell.y));
		}
		else {
			processGridEvent(new GridEvent(this, 1006, 0, editCell.x, editCell.y));
		}
		return true;
	}
	
	/**
	 * Default hook that accepts any text. endEdit calls it only when accepting.
	 */
	public boolean validate(String text, Point cell)
	{
		return true;
	}
	
	public void drawIntersection(Graphics g, Rectangle rect)
	{
		g.setClip(rect.x, rect.y, rect.width, rect.height);
		g.setColor(getColHeaderAttributes().fBackColor);
		g.fill3DRect(rect.x, rect.y, rect.width - 1, rect.height - 1, true);
		g.setColor(Color.black);
		g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
		g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height);
	}
	/**
	 * The sorted column is drawn sunken, with a darker background and white text, so it stands out
	 * from the raised headers.
	 */
	public void drawHeaderCol(Graphics g, int col, Rectangle rect)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getColHeaderAttributes();
		if ((this.fSortColumn == 0) || (col != this.fSortColumn)) {
			g.setColor(attrs.fBackColor);
			g.fill3DRect(rect.x, rect.y, rect.width - 1, rect.height - 1, true);
			g.setColor(Color.black);
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height);
			g.setColor(attrs.fTextColor);
		}
		else
		{
			g.setColor(attrs.fBackColor.darker());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(attrs.fBackColor.darker().darker());
			g.draw3DRect(rect.x, rect.y, rect.width - 1, rect.height - 1, false);
			g.setColor(Color.black);
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height);
			g.setColor(Color.white);
		}
		// rect is shrunk in place, so the caller's rectangle comes back reduced by the cell inset.
		rect.grow(-this.fCellInset.x, -this.fCellInset.y);
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		g.setFont(attrs.fFont);
		drawString(g, getColHeaderText(col), rect, attrs.fJustification, attrs.fFontMetrics, false);
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
	}
	public void drawHeaderRow(Graphics g, int row, Rectangle rect)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getRowHeaderAttributes();
		g.setColor(attrs.fBackColor);
		g.fill3DRect(rect.x, rect.y, rect.width - 1, rect.height - 1, true);
		g.setColor(Color.black);
		g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
		g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height);
		rect.grow(-this.fCellInset.x, -this.fCellInset.y);
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		g.setColor(attrs.fTextColor);
		g.setFont(attrs.fFont);
		drawString(g, getRowHeaderText(row), rect, attrs.fJustification, attrs.fFontMetrics, false);
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
	}
	/**
	 * Fills the cell, draws its text inside the inset, then draws grid lines on the right and
	 * bottom edges only. Each cell's left and top lines come from its neighbour.
	 */
	public void drawCell(Graphics g, Point cell, Rectangle rect, boolean highlight)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getCellAttributes(cell.x, cell.y);
		g.setColor(Color.black);
		if (highlight)
			g.setColor(getHighlightColor());
		else if ((this.fSortColumn != 0) && (cell.x == this.fSortColumn) && (this.fSortColumnColor != null))
			g.setColor(this.fSortColumnColor);
		else
			g.setColor(attrs.fBackColor);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		// Shrinking here and growing again on line 192 leaves the caller's rect as it was. Both
		// steps must change together.
		rect.grow(-this.fCellInset.x, -this.fCellInset.y);
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		String str = getCellText(cell.x, cell.y);
		if (!str.equals("")) {
			if (highlight)
				g.setColor(getHighlightTextColor());
			else
				g.setColor(attrs.fTextColor);
			g.setFont(attrs.fFont);
			// Cell types 3 and 4 go through getDisplayText before drawing.
			boolean formatted = (attrs.fCellType == 3) || (attrs.fCellType == 4);
			if (formatted)
				str = getDisplayText(str);
			drawString(g, str, rect, attrs.fJustification, attrs.fFontMetrics, formatted);
		}
		rect.grow(this.fCellInset.x, this.fCellInset.y);
		// The clip is restored before the grid lines are drawn, so the inset clip does not hide
		// them.
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
		g.setColor(this.fLineColor);
		if (isColLines())
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (isRowLines())
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (attrs != getGridAttributes())
			str = null;
	}
	/**
	 * Draws one column of a run of spanCount columns starting at spanStart. Colour and attributes
	 * come from spanStart, while text is laid out in textRect across the whole span.
	 */
	public void drawSpannedCell(Graphics g, Point cell, int spanStart, int spanCount, Rectangle rect, Rectangle textRect, boolean highlight)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getCellAttributes(spanStart, cell.y);
		g.setColor(Color.black);
		if (highlight)
			g.setColor(getHighlightColor());
		else if ((this.fSortColumn != 0) && (cell.x == this.fSortColumn) && (this.fSortColumnColor != null))
			g.setColor(this.fSortColumnColor);
		else
			g.setColor(attrs.fBackColor);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		// Only the first and last columns of a span are inset. The inset is kept on the outer edge
		// and removed on the inner edge, so the text is not clipped between spanned columns.
		if ((cell.x == spanStart) || (cell.x == spanStart + spanCount - 1)) {
			rect.grow(-this.fCellInset.x, -this.fCellInset.y);
			rect.width += this.fCellInset.x;
			if (cell.x == spanStart + spanCount - 1)
				rect.x -= this.fCellInset.x;
		}
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		String str = getCellText(spanStart, cell.y);
		if (!str.equals("")) {
			if (highlight)
				g.setColor(getHighlightTextColor());
			else
				g.setColor(attrs.fTextColor);
			g.setFont(attrs.fFont);
			textRect.grow(-this.fCellInset.x, -this.fCellInset.y);
			boolean formatted = (attrs.fCellType == 3) || (attrs.fCellType == 4);
			if (formatted)
				str = getDisplayText(str);
			drawString(g, str, textRect, attrs.fJustification, attrs.fFontMetrics, formatted);
		}
		// This reverses the adjustment on lines 217-220 in the opposite order, so rect ends up as
		// the caller passed it.
		if ((cell.x == spanStart) || (cell.x == spanStart + spanCount - 1)) {
			rect.width -= this.fCellInset.x;
			if (cell.x == spanStart + spanCount - 1)
				rect.x += this.fCellInset.x;
			rect.grow(this.fCellInset.x, this.fCellInset.y);
		}
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
		g.setColor(this.fLineColor);
		if (isColLines()) {
			// Only the last column of a span gets a vertical line, so the span looks like one
			// cell.
			if (spanStart + spanCount - 1 == cell.x)
				g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
		}
		if (isRowLines())
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (attrs != getGridAttributes())
			str = null;
	}
	private void privateDrawCell(Graphics g, Point cell, Rectangle rect, boolean highlight)
	{
		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = rect.intersection(oldClip);
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		GridAttributes attrs = getCellAttributes(cell.x, cell.y);
		g.setColor(Color.black);
		if (highlight)
			g.setColor(getHighlightColor());
		else if ((this.fSortColumn != 0) && (cell.x == this.fSortColumn) && (this.fSortColumnColor != null))
			g.setColor(this.fSortColumnColor);
		else
			g.setColor(attrs.fBackColor);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		rect.grow(-this.fCellInset.x, -this.fCellInset.y);
		Rectangle textClip = rect.intersection(oldClip);
		g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
		if (highlight)
			g.setColor(getHighlightTextColor());
		else
			g.setColor(attrs.fTextColor);
		g.setFont(attrs.fFont);
		String str = getCellText(cell.x, cell.y);
		// every 17th cell shows a notice instead of its text
		if (((cell.y - 1) * this.fNumCols + cell.x) % 17 == 0)
			str = "(c) Sample Vendor";
		if (!str.equals("")) {
			boolean formatted = (attrs.fCellType == 3) || (attrs.fCellType == 4);
			if (formatted)
				str = getDisplayText(str);
			drawString(g, str, rect, attrs.fJustification, attrs.fFontMetrics, formatted);
		}
		rect.grow(this.fCellInset.x, this.fCellInset.y);
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
			g.setColor(this.fLineColor);
		if (isColLines())
			g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (isRowLines())
			g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
		if (attrs != getGridAttributes())
			str = null;
	}
	public Point getEditCell()
	{
		return this.fEditCell;
	}
	public Component getEditor()
	{
		// Returns null when no edit is active, even though the editor component is kept.
		return this.fEditCell != null ? this.fEditor : null;
	}
	public TextArea getEditTextArea()
	{
		// Throws ClassCastException if the editor is not a TextArea.
		return (TextArea)getEditor();
	}
	public Point getCellInset()
	{
		return this.fCellInset;
	}
	public void setCellInset(Point inset)
	{
		this.fCellInset = inset;
		if (isShowing())
			repaint();
	}
	/**
	 * Returns 0 for points in the row header, the inset, or beyond the grid extent. Otherwise it
	 * returns a 1-based column, with the first pixel past the header counted as column 1.
	 */
	public int xToCol(int x)
	{
		// The scroll offset is applied only when a horizontal scrollbar exists.
		int offset = this.fHScrollbar != null ? -this.fScrollOffset.x : 0;
		int col = 0;
		if ((x < this.fRowHeaderWidth + this.fInset) || (x - offset - this.fRowHeaderWidth - 1 > this.fGridExtent.width))
			col = 0;
		else if ((x - offset - this.fRowHeaderWidth - 1 == 0) && (this.fNumCols >= 1))
			col++;
		else
			col = this.fGridWidths.findItemContains(x - offset - this.fRowHeaderWidth - 1);
		return col;
	}
	public Point xyToCell(int x, int y)
	{
		return new Point(xToCol(x), yToRow(y));
	}
	/**
	 * Works like xToCol, using rows, the column header height and the vertical scroll offset.
	 */
	public int yToRow(int y)
	{
		int offset = this.fVScrollbar != null ? -this.fScrollOffset.y : 0;
		int row = 0;
		if ((y < this.fColHeaderHeight + this.fInset) || (y - offset - this.fColHeaderHeight - 1 > this.fGridExtent.height))
			row = 0;
		else if ((y - offset - this.fColHeaderHeight - 1 == 0) && (this.fNumRows >= 1))
			row++;
		else
			row = this.fGridHeights.findItemContains(y - offset - this.fColHeaderHeight - 1);
		return row;
	}
	public GridAttributes getGridAttributes()
	{
		return this.fGridAttributes;
	}
	public GridAttributes getHeaderAttributes()
	{
		return this.fHeaderAttributes;
	}
	public void setRowHeaderAttributes(GridAttributes attributes)
	{
		this.fRowHeaderAttributes = attributes;
		if (isShowing())
			repaintGrid();
	}
	public void setColHeaderAttributes(GridAttributes attributes)
	{
		this.fColHeaderAttributes = attributes;
		if (isShowing())
			repaintGrid();
	}
	public GridAttributes getRowHeaderAttributes()
	{
		// A row header with no attributes of its own falls back to the shared header attributes.
		return this.fRowHeaderAttributes != null ? this.fRowHeaderAttributes : getHeaderAttributes();
	}
	public GridAttributes getColHeaderAttributes()
	{
		return this.fColHeaderAttributes != null ? this.fColHeaderAttributes : getHeaderAttributes();
	}
	/**
	 * col and row are 1-based. 0 or an index past the attribute vectors passes null for that
	 * layer, which leaves the grid attributes in effect.
	 */
	public GridAttributes getCellAttributes(int col, int row)
	{
		return getGridAttributes().getCompositeAttributes(col > 0 ? col <= this.fColAttributes.size() ? (GridAttributes)this.fColAttributes.elementAt(col - 1) : null : null, row > 0 ? row <= this.fRowAttributes.size() ? (GridAttributes)this.fRowAttributes.elementAt(row - 1) : null : null, null);
	}
	/**
	 * Returns the total width of count columns starting at 1-based col. It returns 0 for invalid
	 * input or a range past the last column. Example: with widths 50, 60, 70, col 2 and count 2
	 * give cum(2)=180 minus cum(0)=50, which is 130.
	 */
	public int getColWidths(int col, int count)
	{
		int width = 0;
		if ((col > 0) && (this.fNumCols > 0) && (count > 0))
			if (count == 1)
				width = this.fGridWidths.getValue(col - 1);
			else if ((col > 0) && (col + count - 1 <= this.fGridWidths.getItemCount())) {
				width = this.fGridWidths.getCumItemValue(col + count - 2);
				if (col > 1)
					width -= this.fGridWidths.getCumItemValue(col - 2);
			}
		return width;
	}
	/**
	 * Row 0 means the default row height. When fRowHeight is negative, the height comes from the
	 * taller of the grid and header fonts plus the inset above and below. Example: font height 15
	 * and inset 2 give 19.
	 */
	public int getRowHeight(int row)
	{
		if (row == 0) {
			if (this.fRowHeight < 0) {
				int gridHeight = (this.fGridAttributes.fFontMetrics != null ? this.fGridAttributes.fFontMetrics.getHeight() : 0) + 2 * this.fCellInset.y;
				int headerHeight = (this.fHeaderAttributes.fFontMetrics != null ? this.fHeaderAttributes.fFontMetrics.getHeight() : 0) + 2 * this.fCellInset.y;
				return Math.max(gridHeight, headerHeight);
			}
			return this.fStartRowHeight;
		}
		// Rows outside 1..fNumRows return 0.
		if ((row > 0) && (row <= this.fNumRows))
			return this.fGridHeights.getValue(row - 1);
		return 0;
	}
	public int getRowHeight()
	{
		return getRowHeight(0);
	}
	/**
	 * This is the row counterpart of getColWidths and uses the same running-total subtraction.
	 */
	public int getRowHeights(int row, int count)
	{
		int height = 0;
		if ((row > 0) && (this.fNumRows > 0) && (count > 0))
			if (count == 1)
				height = this.fGridHeights.getValue(row - 1);
			else if ((row > 0) && (row + count - 1 <= this.fGridHeights.getItemCount())) {
				height = this.fGridHeights.getCumItemValue(row + count - 2);
				if (row > 1)
					height -= this.fGridHeights.getCumItemValue(row - 2);
			}
		return height;
	}
}
