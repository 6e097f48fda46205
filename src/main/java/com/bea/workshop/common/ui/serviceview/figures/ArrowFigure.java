package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * Represents a base elbow arrow 
 */
public abstract class ArrowFigure
{   
    /* 
     * The locations where decorations can be attached.
     */
    private static final int[] DECORATOR_LOCATIONS = new int[] { 5, 23, 47, 65 };
    
    // polylines that draw the sides of the arrow
    protected PointList _allPoints;  // Interior of the arrow
    protected PointList _lightBorder; // Light edge 
    protected PointList _midBorder; // Darker border
    protected PointList _darkBorder; // Darkest part (eg the line)
    private boolean _hasData;
    private ServiceColors.ArrowColors _colors;
    /**
     * Creates an arrow using 4 polylines, that represent the inside and sides of the arrow
     * @param allPoints
     * @param lightBorder
     * @param midBorder
     * @param darkBorder
     */
	public ArrowFigure( PointList allPoints, PointList lightBorder, PointList midBorder,
			PointList darkBorder ) {
		// The lists are copied because setVerticalShift translates them in place; without the
		// copy, shifting would also move the caller's point lists.
		_allPoints = allPoints.getCopy();
        _lightBorder = lightBorder.getCopy();
        _midBorder = midBorder.getCopy();
        _darkBorder = darkBorder.getCopy();
	}
	
	public void setColors(ServiceColors.ArrowColors colors) {
	    _colors = colors;
	}
	
	public void setHasData(boolean hasData) {
	    _hasData = hasData;
	}
	
	/**
	 * Shift the entire arrow down vertically
	 */
	public void setVerticalShift( int vAmount )
	{
	    // The shift is cumulative and changes the stored points. Calling it twice with 5 moves the
	    // arrow down 10, and a negative amount moves it up.
	    _allPoints.translate(0, vAmount);
	    _lightBorder.translate(0, vAmount);
	    _midBorder.translate(0, vAmount);
	    _darkBorder.translate(0, vAmount);
	}
	
	/**
	 * Get the size of the arrow's bounds
	 */
	public Dimension getSize()
	{
	    // Only the interior polygon sets the size; the border polylines are not counted.
	    Rectangle r = _allPoints.getBounds();
	    return new Dimension(r.width, r.height);
	}
	
	/**
	 * Retrieves the location on the arrow that the decorator
	 * enum represents
	 */
	protected int getDecoratorLocation(ICallDecorator.Location location) {
        // The result stays -1 for any constant not handled below. A null location throws from the
        // switch.
        int x = -1;
        switch (location) {
            case Left: 
                // Each position is the fixed table entry plus the subclass offset. For example,
                // Left with an offset of 10 gives 15.
                x = DECORATOR_LOCATIONS[0] + this.getDecoratorOffset();
                break;
            case LeftCenter:
                x = DECORATOR_LOCATIONS[1] + this.getDecoratorOffset();
                break;
            case RightCenter:
                x = DECORATOR_LOCATIONS[2] + this.getDecoratorOffset();
                break;
            case Right:
                x = DECORATOR_LOCATIONS[3] + this.getDecoratorOffset();
                break;
        }
        return x;
	}
	
	protected abstract int getDecoratorOffset();
	
    protected abstract Point getDiagnosticBadgeLocation(Image badgeImage);

   
    public void paintFill(Graphics gfx) {
        // setColors must be called before any paint method, since every paint method reads
        // _colors. Whether the arrow has data chooses between the fill and empty colours.
        gfx.setBackgroundColor(_hasData ? _colors.getFillColor() : _colors.getEmptyColor());
        gfx.fillPolygon(_allPoints);
    }
    /**
     * Paints the lightBorder on the arrow
     * @param gfx
     */
    public void paintLightBorder(Graphics gfx) {
        gfx.setForegroundColor(_colors.getLightBorderColor());
        gfx.drawPolyline(_lightBorder);
    }

    /**
     * Paints the second border on the arrow
     * @param gfx
     */
    public void paintMidBorder(Graphics gfx) {
        gfx.setForegroundColor(_colors.getBorderColor());
        gfx.drawPolyline(_midBorder);
    }

    /**
     * Paints the third (darkest) border on the arrow
     * @param gfx
     */
    public void paintDarkBorder(Graphics gfx) {
        gfx.setForegroundColor(_colors.getDarkBorderColor());
        gfx.drawPolyline(_darkBorder);
    }    
}
