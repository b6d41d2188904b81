package Argent.Grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

//***************************************************************************
//	GRID ATTRIBUTES - this class manages the attributes of a grid, such as 
//	the font, colors, alignment, etc. These attributes are passed into 
//	a grid for the drawing of all its elements. The grid uses these shared
//	elements to draw column headers, row headers, background, etc. The grid 
//	also uses these attribute objects to maintain the default (or global)
//	grid attributes as well as to store the more specific attributes for
//	each individual cell.
//***************************************************************************
public class GridAttributes implements Serializable, Cloneable {

	Font fFont;			// the font used to draw this cell
	Color fBackColor;	// the background color
	Color fTextColor;	// the color used to draw the text
	int fJustification = 0;
	int fCellType;

	transient FontMetrics fFontMetrics;
	transient Component fComponent;
	transient Font fOldFont;
	transient Color fOldColor;

	/**
	 * Constructs a default grid attributes object.
	 * @param component the current component. We need to ask it for font metrics.
	 * @param font Default font for this grid.
	 * @param backColor Default background color.
	 * @param textColor Default text color.
	 * @param justification Default justification for the text.
	 */
	public GridAttributes(Component component, Font font, Color textColor, Color backColor, int justification) {
		// Font metrics are only resolved when both a font and a component exist; otherwise the
		// metric getters report zero.
		fFont = font;
		if (fFont!=null && component!=null) {
			fFontMetrics = component.getFontMetrics(fFont);
		} else {
			fFontMetrics = null;
		}
		fBackColor = backColor;
		fTextColor = textColor;
		fJustification = justification;
		fComponent = component;
		fCellType = 0;
	}

	/**
	 * Constructs a default grid attributes object.
	 * @param component the current component. We need to ask it for font metrics.
	 * @param font Default font for this grid.
	 * @param backColor Default background color.
	 * @param textColor Default text color.
	 * @param justification Default justification for the text.
	 * @param type Default cell type for this grid.
	 */
	public GridAttributes(Component component, Font font, Color textColor, Color backColor, int justification, int type) {
		// Delegates so metrics and colors are set up in one place, then replaces the cell type of
		// 0 that the shorter constructor stores.
		this(component, font, textColor, backColor, justification);
		fCellType = type;
	}

	protected void finalize() {
		fFont = null;
		fFontMetrics = null;
		fBackColor = null;
		fTextColor = null;
		fComponent = null;
	}

	/** Creates and returns a copy of this object.
	    * @return a  clone of this instance.
	    */
	public synchronized Object clone() {
		// Font and colors are rebuilt from their name, style, size or RGB, so the copy does not
		// share those objects with the original.
		Font font = null;
		if (fFont!=null)
			font = new Font(fFont.getName(), fFont.getStyle(), fFont.getSize());
		Color textColor = null;
		if (fTextColor!=null)
			textColor = new Color(fTextColor.getRGB());
		Color backColor = null;
		if (fBackColor!=null)
			backColor = new Color(fBackColor.getRGB());
		// The component is shared rather than copied, and the clone's metrics are recomputed from
		// it.
		return( new GridAttributes(fComponent, font, textColor, backColor, fJustification, fCellType));
	}
	
	/**
	 * Returns 0 when there are no font metrics, so layout code gets a zero height instead of
	 * failing.
	 */
	public final int getHeight() {
		if (fFontMetrics!=null)
			return( fFontMetrics.getHeight());
		return( 0);
	}
	public final int getAscent() {
		if (fFontMetrics!=null)
			return( fFontMetrics.getAscent());
		return(0);
	}
	public final int getDescent() {
		if (fFontMetrics!=null)
			return( fFontMetrics.getDescent());
		return(0);
	}
	public final int getLeading() {
		if (fFontMetrics!=null)
			return( fFontMetrics.getLeading());
		return(0);
	}
	public final Font getFont() {
		return( fFont);
	}
	public final void setFont(Font font) {
		fFont = font;
		if (fFont!=null && fComponent!=null) {
			// Metrics need a component; without one the font is only stored.
			fFontMetrics = fComponent.getFontMetrics(fFont);
		}
	}
	public final FontMetrics getFontMetrics() 			{ return( fFontMetrics); }
	public final int getJustification() 				{ return( fJustification); }
	public final void setJustification(int justification)  {
		fJustification = justification;
	}
	public final int getCellType() 						{ return( fCellType); }
	public final void setCellType(int type)  {
		fCellType = type;
	}
	public final Color getBackColor() 					{ return( fBackColor); }
	public final void setBackColor(Color color)  {
		fBackColor = color;
	}
	public final Color getTextColor() 					{ return( fTextColor); }
	public final void setTextColor(Color color)  {
		fTextColor = color;
	}

	// **************************************************************************
	// * USER INTERFACE UTILITIES
	// **************************************************************************
	public final void beginDrawing(Graphics g) {
		// Saves the graphics font and color so endDrawing can restore them; the two calls must be
		// paired, since a second beginDrawing overwrites the saved values.
		fOldFont = g.getFont();
		fOldColor = g.getColor();
	}
	public final void endDrawing(Graphics g) {
		g.setFont(fOldFont);
		g.setColor(fOldColor);
	}

	// **************************************************************************
	// * RUN-BASED UTILITIES
	// **************************************************************************
	// This appears to be a way of combining attributes from different levels, grid, rows, cols, and cells.
	final GridAttributes getCompositeAttributes(GridAttributes columnAttributes, GridAttributes rowAttributes, GridAttributes cellAttributes) {
		// With no row, column or cell overrides, this shared object itself is returned rather than
		// a copy.
		GridAttributes compositeAttributes = this;		// null case
		if (cellAttributes!=null || rowAttributes!=null || columnAttributes!=null) {
			// Determine which of the supplied attributes has a non-default setting. We give 
			// attribute preference by the following hierarchy: 
			//	1)	cell 
			//	2)	row 
			//	3)	column 
			//	4)	table 
			Font font = null;
			Color textColor = null;
			Color backColor = null;
			int justify = 0;
			int type = 0;
			
			if (cellAttributes!=null && cellAttributes.fFont!=null)
				font = cellAttributes.fFont;
			else if (rowAttributes!=null && rowAttributes.fFont!=null)
				font = rowAttributes.fFont;
			else if (columnAttributes!=null && columnAttributes.fFont!=null)
				font = columnAttributes.fFont;
			else
				font = fFont;
				
			if (cellAttributes!=null && cellAttributes.fTextColor!=null)
				textColor = cellAttributes.fTextColor;
			else if (rowAttributes!=null && rowAttributes.fTextColor!=null)
				textColor = rowAttributes.fTextColor;
			else if (columnAttributes!=null && columnAttributes.fTextColor!=null)
				textColor = columnAttributes.fTextColor;
			else
				textColor = fTextColor;
				
			if (cellAttributes!=null && cellAttributes.fBackColor!=null)
				backColor = cellAttributes.fBackColor;
			else if (rowAttributes!=null && rowAttributes.fBackColor!=null)
				backColor = rowAttributes.fBackColor;
			else if (columnAttributes!=null && columnAttributes.fBackColor!=null)
				backColor = columnAttributes.fBackColor;
			else
				backColor = fBackColor;
				
			// A value of 0 means "not set" for justification and cell type, so a lower level can
			// never override a higher level back to 0.
			if (cellAttributes!=null && cellAttributes.fJustification!=0)
				justify = cellAttributes.fJustification;
			else if (rowAttributes!=null && rowAttributes.fJustification!=0)
				justify = rowAttributes.fJustification;
			else if (columnAttributes!=null && columnAttributes.fJustification!=0)
				justify = columnAttributes.fJustification;
			else
				justify= fJustification;
				
			if (cellAttributes!=null && cellAttributes.fCellType!=0)
				type = cellAttributes.fCellType;
			else if (rowAttributes!=null && rowAttributes.fCellType!=0)
				type = rowAttributes.fCellType;
			else if (columnAttributes!=null && columnAttributes.fCellType!=0)
				type = columnAttributes.fCellType;
			else
				type = fCellType;
				
			// Each field is resolved on its own, e.g. a cell font with a row color and the grid's
			// justification can combine in one result.
			compositeAttributes = new GridAttributes(fComponent, font, textColor, backColor, justify, type);
		}
		
		return( compositeAttributes);
	}

}	// end of class GridAttributes
