package com.bea.workshop.common.ui.serviceview.figures;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Layout for the center figure
 */
public final class CenterLayout extends FlowLayout
{
	/**
	 * The layout section (which is assigned to the various figures in
	 * <code>CenterFigure</code>.
	 */
	enum Section
	{
		HEADER,  // The component header
		CENTER // The inside
	};

	private IServiceContentFigure _figure;
	private CenterHeader _header;
	private boolean isFigureVisible = true;

	/**
	 * Create using a additional figure that participates in layout
	 */
	public CenterLayout( IServiceContentFigure figure )
	{
		// false gives a vertical flow, so the header stacks above the content. Zero spacing leaves
		// no gaps between them.
		super( false );
		this.setMinorSpacing( 0 );
		this.setMajorSpacing( 0 );
		_figure = figure;
	}

	protected Dimension calculatePreferredSize( IFigure container, int wHint, int hHint )
	{
		final Dimension pref = super.calculatePreferredSize( container, wHint, hHint );
		if ( !isFigureVisible ) {
			// While the content is removed, its preferred width is still kept, so collapsing does
			// not shrink the figure horizontally.
			Dimension figPref = _figure.getPreferredSize( wHint, hHint );
			pref.width = Math.max( pref.width, figPref.width );
		} else if (_figure.includeContentBorder()) {
		    // Two extra pixels in height hold the top and bottom border lines, but only when the
		    // content is shown.
		    pref.height++ ;// for top
		    pref.height++ ;// plus bottom
		}
		// Two pixels are always added for the left and right lines. For example, 100x30 with a
		// content border becomes 102x32.
		pref.width++ ;// for left
		pref.width++ ;// plus right
		return pref;
	}

	/**
	 * Set a section constraint
	 */
	public void setConstraint( IFigure child, Object constraint )
	{
		assert child != null;
		assert constraint instanceof Section;
		super.setConstraint( child, constraint );
		Section section = (Section)constraint;
		switch ( section )
		{
		case HEADER:
		{
			_header = (CenterHeader)child;
		}
			break;
		case CENTER:
		{
			// CENTER only counts as visible when the child is the wrapped content figure.
			isFigureVisible = child == _figure;
		}
			break;
		default:
		{
			assert false;
		}
			break;
		}
	}

	/**
	 * @param child
	 */
	public void remove( IFigure child )
	{
		if ( _header == child )
		{
			_header = null;
		}
		if ( _figure == child )
		{
			isFigureVisible = false;
		}
		super.remove( child );
	}

	/**
	 * Layout the children out
	 */
	public void layout( IFigure parent )
	{
		super.layout( parent );
		
		Rectangle parentR = parent.getBounds();
		Rectangle r = new Rectangle(_figure.getBounds());
		if (_figure.centerAlign() && r.width < parentR.width) {
		    // The content is adjusted after the flow layout. For example, with a parent of width
		    // 200 and content of width 100, x moves by 49.
		    r.x += (parentR.width - r.width - 1) / 2;
		}
		if (_figure.includeContentBorder()) {
            // The content moves one pixel right, past the left border line, and one pixel down,
            // past the top line, when shown.
            r.x++;
		}
        if (isFigureVisible && (_figure.includeContentBorder())) {
            r.y++;
        }
        _figure.setBounds(r);        
	}
}
