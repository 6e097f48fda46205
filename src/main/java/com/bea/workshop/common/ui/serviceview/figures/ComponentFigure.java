/*
 * Draws a component (service) box whose children are placed by ComponentLayout: a header and a
 * methods container. add() overrides the caller's constraint for those two child types, so they
 * always land in the right Section, and it records the header for painting. paintFigure wraps the
 * superclass paint with pre and post hooks drawn in coordinates translated to getOrigin(), and
 * skips both hooks while collapsed. Collapsing hides the methods container and invalidates the
 * parent so that the surrounding layout shrinks.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ComponentFigure extends AbstractServiceFigure {

    protected IFigure _header;
    
	public ComponentFigure( IServiceDescription svc, FigureCanvas canvas )
	{
		super( svc, canvas );
		
		// The layout manager must be installed before addHeader, because draw2d passes an added
		// child's constraint to the current layout manager, and ComponentLayout only marks itself
		// initialized when it receives the Header constraint.
		this.setLayoutManager( instantiateLayoutManager() );
		addHeader( ComponentLayout.Section.Header );
	}
	
	/**
	 * Subclasses can override this to supply a different layout for the same children.
	 */
	protected LayoutManager instantiateLayoutManager( ) {
	    return new ComponentLayout( this );
	}
    
    /**
	 * We tweak the constraint here to tie the figure to the section
	 */
	public void add( IFigure child, Object constraint, int index )
	{
		if ( child instanceof MethodContainerFigure )
		{
			// Any constraint the caller passed is replaced for these child types; other children
			// keep theirs, and ComponentLayout asserts that those are Section values.
			constraint = ComponentLayout.Section.Methods;
		}
        else if ( child instanceof HeaderFigure )
        {                   
            constraint = ComponentLayout.Section.Header;
            // Kept so that paintPostFigure can read the header's bounds when drawing the right
            // edge.
            _header = child;
        }
		
		super.add( child, constraint, index );
	}

	/**
	 * Called for additional painting after/before painting done.
	 * @param graphics
	 * @param svcBounds
	 */
	protected void paintPreFigure( Graphics graphics, Rectangle svcBounds )
	{
	}
	protected void paintPostFigure( Graphics graphics, Rectangle svcBounds )
	{
		// With a service width of 400, the gradient is 400 - 51 - 1 = 348 pixels wide.
		final int gradientWidth = getServiceWidth() - ComponentLayout.SERVICE_MARGIN - 1;
		if (isSelected()) {
			Rectangle gradientRect = new Rectangle( svcBounds.x + 1, 8, gradientWidth, svcBounds.height);
			paintGradient(graphics, gradientRect);
		}
        graphics.setForegroundColor( ServiceColors.BORDER_COLOR );
        Rectangle headerRect = _header.getBounds();
        // Draws the bottom edge, then the right edge starting below the header's height, so the
        // border line does not run through the header.
        graphics.drawLine( svcBounds.x, svcBounds.height, svcBounds.width, svcBounds.height );
        graphics.drawLine( svcBounds.width, headerRect.height, svcBounds.width,  svcBounds.height );
	}

	protected Rectangle calculateSvcRectangle()
	{
		Dimension size = getSize();
		// The box starts to the right of the margin and the callback column (51 + 125 = 176); the
		// width and height are the size minus one so the edge lines stay inside the figure.
		Rectangle svcBounds = new Rectangle( ComponentLayout.SERVICE_MARGIN + ComponentLayout.CALLBACK_WIDTH, 0,
				size.width - 1, size.height - 1 );
		return svcBounds;
	}
	
	protected Point getOrigin() {
	    return getLocation();
	}
	
	/**
	 * This method is final, so subclasses customize painting only through paintPreFigure and
	 * paintPostFigure, which are skipped while collapsed; the superclass paint always runs between
	 * them.
	 */
	final protected void paintFigure( Graphics graphics )
	{
		Point origin = getOrigin();
		
		Rectangle svcBounds = calculateSvcRectangle();
		
		// pre paint
		if ( !isCollapsed() )
		{
			graphics.pushState();
			try
			{
				graphics.translate( origin );
				paintPreFigure( graphics, svcBounds );
			}
			finally
			{
				graphics.popState();
			}
		}
		
		super.paintFigure( graphics );
		
		// paint within
		if ( !isCollapsed() )
		{
			graphics.pushState();
			try
			{
				graphics.translate( origin );
				paintPostFigure( graphics, svcBounds );
			}
			finally
			{
				graphics.popState();
			}
		}
	}
	
	public void setCollapsed( boolean collapsed ) {
		super.setCollapsed( collapsed );
	
		MethodContainerFigure mcf = (MethodContainerFigure)getChild( MethodContainerFigure.class );
		
		// With no methods container there is nothing to hide, so no relayout is requested.
		if ( mcf != null ) {
			
			mcf.setVisible( !collapsed );
			
			this.invalidate();
			// This invalidates the whole parent tree, not just this figure, so siblings are laid
			// out again around the new height; it assumes the figure already has a parent.
			getParent().invalidateTree();
			getParent().repaint();
		}
	}

    protected Color getGradientForegroundColor() {
        return ServiceColors.SUB_SVC_BACKGROUND_DARK;
    }
    protected Color getGradientBackgroundColor() {
        return ServiceColors.SUB_SVC_BACKGROUND_LIGHT;
    }

}
