/*
 * Draws the outer frame of a top-level service and positions its sections, which are the header,
 * methods, center, components and variables. Each child's type picks its section, and
 * TopLevelServiceLayout places every section. During layout, TopLevelServiceLayout also calls
 * setMarginWidth and setServiceWidth on this figure. paintFigure then reads those widths to paint
 * the white background, the left margin strip, the gradient, the optional lock watermark and the
 * border line. Painting therefore matches the layout only after a layout pass has run.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.Images;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * A "service" border figure that surrounds the service's header and its
 * children, which are methods, components, variables, etc.
 */
public class ServiceFigure extends AbstractServiceFigure {

    static final Color marginColor = FigureUtilities.lighter( ColorConstants.lightBlue );

    /**
     * These margins feed the MarginBorder set in the constructor; LEFT_MARGIN is also added to the
     * layout's margin width when painting the left strip.
     */
    private static final int TOP_MARGIN    = 8;

    private static final int LEFT_MARGIN   = 8;

    private static final int BOTTOM_MARGIN = 0;

    private static final int RIGHT_MARGIN  = 8;

    Runnable                 _latestRequest;

    public ServiceFigure( ITopLevelService svc, FigureCanvas canvas )
    {
        super( svc, canvas );
        _latestRequest = null;
        // The layout is installed before the header is added, so the children added afterwards
        // have their section constraints recorded by TopLevelServiceLayout.
        setLayoutManager( new TopLevelServiceLayout( this ) );
        addHeader( TopLevelServiceLayout.Section.Header );
        canvas.setData( "name", "ServiceFigure" );
        // The bottom margin is zero, so the variables section can sit flush with the bottom edge.
        setBorder( new MarginBorder( TOP_MARGIN, LEFT_MARGIN, BOTTOM_MARGIN, RIGHT_MARGIN ) );

        // Invalidate and repaint the figure tree whenever this figure moves.
        addFigureListener( new FigureListener()
        {
            public void figureMoved( IFigure source )
            {
                // Invalidating the whole tree makes the layout recompute child bounds relative to
                // the new location before the repaint.
                invalidateTree();
                repaint();
            }
        } );
    }

    /**
     * Explicit layout from the child's type.
     */
    @Override
    public void add( IFigure child, Object constraint, int index )
    {
        // The child's type overrides any constraint the caller passed; a child of another type
        // keeps the caller's constraint, which the layout asserts must be a Section.
        if( child instanceof MethodContainerFigure )
            constraint = TopLevelServiceLayout.Section.Methods;
        else if( child instanceof ComponentContainerFigure )
            constraint = TopLevelServiceLayout.Section.Components;
        else if( child instanceof VariableContainerFigure )
            constraint = TopLevelServiceLayout.Section.Variables;
        else if( child instanceof HeaderFigure )
            constraint = TopLevelServiceLayout.Section.Header;
        else if( child instanceof CenterFigure )
            constraint = TopLevelServiceLayout.Section.Center;

        super.add( child, constraint, index );
    }

    @Override
    protected void paintFigure( Graphics graphics )
    {
        // The superclass paints first, so everything below is drawn over it.
        super.paintFigure( graphics );
        graphics.pushState();
        try
        {
            // After translating, all rectangles are built from (0,0) in the figure's own
            // coordinates; popState in the finally block undoes the translation.
            graphics.translate( getLocation() );
            final int margin = getMarginWidth();
            // For example, a margin of 51 with no outbound calls gives 59, and 51 + 125 = 176 with
            // outbound calls gives 184.
            final int fullMargin = margin + LEFT_MARGIN;
            final Dimension size = getSize();

            graphics.setBackgroundColor( ColorConstants.white );
            final Rectangle fullRect = new Rectangle( 0, 0, size.width, size.height );
            graphics.fillRectangle( fullRect );

            graphics.setBackgroundColor( ServiceColors.BACKGROUND_COLOR );
            Rectangle rect = new Rectangle( 0, 0, fullMargin, size.height );
            graphics.fillRectangle( rect );

            // The gradient starts at the edge of the margin strip and below the top margin, and
            // spans the service width reported by the layout.
            Rectangle gradientRect = new Rectangle( fullMargin, TOP_MARGIN, getServiceWidth()
                    - margin, size.height );

            paintGradient( graphics, gradientRect );

            if( ( (ITopLevelService) getService() ).isInterfaceImmutable() )
            {

                // The lock watermark is placed directly under the bottom edge of the header child,
                // at the left of the service body.
                IFigure header = getChild( ServiceHeader.class );
                assert header != null;
                int y = header.getBounds().y + header.getBounds().height;

                graphics.drawImage( Images.LOCK_WATERMARK, new Point( fullMargin, y ) );
            }

            graphics.setForegroundColor( ServiceColors.BORDER_COLOR );
            // A vertical border line separates the margin strip from the service body over the
            // full height.
            graphics.drawLine( fullMargin, 0, fullMargin, size.height );
        }
        finally
        {
            graphics.popState();
        }
    }

    @Override
    protected Color getGradientForegroundColor()
    {
        return ServiceColors.SVC_BACKGROUND_LIGHT;
    }

    @Override
    protected Color getGradientBackgroundColor()
    {
        return ServiceColors.SVC_BACKGROUND_DARK;
    }

    @Override
    public boolean isCollapsable()
    {
        // Top-level services cannot collapse, so ServiceHeader creates no collapse button for
        // them.
        return false;
    }

}
