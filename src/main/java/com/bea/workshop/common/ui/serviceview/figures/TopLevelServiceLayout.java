package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.model.IComponentModel;

import java.util.Arrays;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A "manual" layout manager for the service figure. Through the
 * "setConstraint" method, each child is identified as belonging to a
 * specific section, and each section is laid out explicitly.
 */
public class TopLevelServiceLayout extends AbstractLayout
{
    // Note: this class assumes that there can be at most one item of any one
    // Section type.
    public static enum Section
    {
        /**
         * Each section holds at most one figure. Registering a second figure for the same section
         * replaces the stored reference.
         */
        Header, Methods, Components, Variables, Center;
    }

    public static final int   COMPONENT_PADDING       = 8;

    public static final int   CALLBACK_WIDTH          = 125;
    public static final int   SERVICE_MARGIN          = 51;
    public static final int   METHOD_CONTAINER_Y      = 20;
    public static final int   COMPONENT_CONTAINER_Y   = 35;

    protected static final int MIN_CENTER_PADDING                 = 59;

    private IFigure            _header;
    private IFigure            _methods;
    private IFigure            _components;
    private IFigure            _variables;
    private IFigure            _center;
    /**
     * Set when a Header constraint arrives and reset when the header is removed.
     */
    private boolean            _initialized = false;
    private ServiceFigure      _svcFigure;

    public TopLevelServiceLayout( ServiceFigure svcFigure ) {
        assert svcFigure != null;
        _svcFigure = svcFigure;
    }

    @Override
    public void setConstraint( IFigure child, Object constraint )
    {
        // With assertions off, a non-Section constraint fails at the cast below with
        // ClassCastException, and a null one fails at the switch.
        assert constraint instanceof Section : "constraint is: " + constraint
                + " possible types: " + Arrays.asList( Section.values() );
        assert child != null;
        super.setConstraint( child, constraint );
        switch( (Section) constraint )
        {
            case Header:
                _header = child;
                _initialized = true;
                break;
            case Methods:
                _methods = child;
                break;
            case Components:
                _components = child;
                break;
            case Variables:
                _variables = child;
                break;
            case Center:
                _center = child;
                break;
            default:
                assert false;
        }
    }

    @Override
    public void remove( IFigure child )
    {
        // clean up references to the child figure being removed
        if( child == _header )
        {
            _header = null;
            _initialized = false;
        }
        else if( child == _methods )
            _methods = null;
        else if( child == _components )
            _components = null;
        else if( child == _variables )
            _variables = null;
        else if( child == _center )
            _center = null;
        super.remove( child );
    }

    private Dimension calculateFigurePreferredSize( IFigure f, int w, int h )
    {
        return f != null ? f.getPreferredSize( w, h ) : new Dimension( 0, 0 );
    }

    private Dimension calculateFigurePreferredSize( IFigure f )
    {
        return f != null ? f.getPreferredSize() : new Dimension( 0, 0 );
    }

    private boolean isEmpty( IFigure figure )
    {
        return figure == null || figure.getChildren().isEmpty();
    }

    @Override
    protected Dimension calculatePreferredSize( IFigure f, int wHint, int hHint )
    {
        final Object obj = _svcFigure.getService().getUnderlyingObject();

        // -1 x -1 is returned before a header exists or once the underlying component model is
        // disposed.
        if(!_initialized || ( (obj instanceof IComponentModel) && ((IComponentModel)obj).isDisposed()))
        {
            // abort as we're not fully instantiated or have been removed
            return new Dimension(-1, -1);
        }

        Insets border = f.getInsets();
        // Hints are reduced by the border insets and clamped at 0, so an unset hint of -1 becomes
        // 0.
        wHint = Math.max(0, wHint - border.getWidth());
        hHint = Math.max(0, hHint - border.getHeight());

        Dimension headerSize = calculateFigurePreferredSize( _header, wHint, hHint );

        Dimension methodsSize = calculateFigurePreferredSize( _methods, wHint, hHint );

        Dimension centerSize = calculateFigurePreferredSize( _center );

        // Component container size
        Dimension componentsSize = calculateFigurePreferredSize( _components, wHint, hHint );

        // Variable container size
        Dimension variablesSize = calculateFigurePreferredSize( _variables, wHint, hHint );

        // An empty components section still reserves SERVICE_MARGIN, plus CALLBACK_WIDTH when
        // there are outbound calls: 51 or 176.
        if( isEmpty( _components ) )
        {
            componentsSize = new Dimension( SERVICE_MARGIN, 0 );
            if( _svcFigure.getService().hasOutboundCalls() )
                componentsSize.width += CALLBACK_WIDTH;
        }

        // For example, methods 100, center 200 and an empty components section give
        // 51+100+59+200+59+51 = 520.
        int width = SERVICE_MARGIN + methodsSize.width + MIN_CENTER_PADDING + centerSize.width
                + MIN_CENTER_PADDING + componentsSize.width;

        width = Math.max( wHint, width );
        width = Math.max( width, variablesSize.width );
        width = Math.max( width, headerSize.width );
        // Determine the maximum heights for the methods, components and center.
        int height = Math.max( componentsSize.height + COMPONENT_CONTAINER_Y, methodsSize.height
                + METHOD_CONTAINER_Y );
        height = Math.max( height, centerSize.height );
        height = headerSize.height + height + variablesSize.height;
        height = Math.max( hHint, height );

        return new Dimension( width, height );
    }

    private void setTranslatedBounds( IFigure f, int x, int y, int w, int h, Point origin )
    {
        if( f != null ) 
        	f.setBounds( new Rectangle( x, y, w, h ).getTranslated( origin ) );
    }

    @Override
    public void layout( IFigure container )
    {
        if(!_initialized)
        {
            // abort as we're not fully instantiated
            return;
        }

        // All bounds below are relative to the container's client area origin.
        Point origin = container.getClientArea().getLocation();

        Dimension methodsSize = calculateFigurePreferredSize( _methods );
        Dimension centerSize = calculateFigurePreferredSize( _center );
        Dimension componentsSize = calculateFigurePreferredSize( _components );

        if( isEmpty( _components ) )
        {
            componentsSize = new Dimension( SERVICE_MARGIN, 0 );
            if( _svcFigure.getService().hasOutboundCalls() )
                componentsSize.width += CALLBACK_WIDTH;
        }

        int serviceMargin = SERVICE_MARGIN;
        if( _svcFigure.getService().hasOutboundCalls() )
        {
            serviceMargin += CALLBACK_WIDTH;
        }
        // ServiceFigure paints its margin strip from this width, so it must be set on every layout
        // pass.
        _svcFigure.setMarginWidth( serviceMargin );

        int centerPadding = MIN_CENTER_PADDING;
        int preferredWidth = methodsSize.width + centerPadding + centerSize.width + centerPadding
                + componentsSize.width + SERVICE_MARGIN;
        int serviceWidth = _svcFigure.getBounds().width;
        // If svc is wider than preferred width then
        // try to increase the center component paddings.
        // If there is no center, set the size of the center
        // item to fill the service width.
        if( serviceWidth > preferredWidth )
        {
            if( !isEmpty( _center ) )
            {
                Dimension centerMaxSize = _center.getMaximumSize();
                assert centerSize.width <= centerMaxSize.width;
                // This is the room left for the center after the other fixed widths, and half the
                // surplus goes to each side. For example, width 720, preferred 520 and center 200
                // give possible 400 and padding 59 + 100 = 159.
                int possible = serviceWidth - ( preferredWidth - centerSize.width );
                if( methodsSize.width <= 0 )
                    possible -= serviceMargin; // if no methods don't want to
                                            // constrict center
                centerPadding += ( possible - centerSize.width ) / 2;
                int possiblePadding = serviceWidth / 2;
                // Padding beyond half the service width is reduced by that half.
                if( centerPadding > possiblePadding )
                    centerPadding -= possiblePadding;
            }
            else
            {
                // When there is no center then fill with available space.
                centerSize.width = serviceWidth - preferredWidth;
                if( methodsSize.width <= 0 )
                    centerSize.width -= serviceMargin;
            }
        }

        setTranslatedBounds( _methods, 0, METHOD_CONTAINER_Y, methodsSize.width, methodsSize.height,
                origin );
        int left = methodsSize.width;
        // With no methods, the center starts after the service margin instead of at x 0.
        if( left <= 0 )
            left += serviceMargin;
        left += centerPadding;

        // The top offset is computed before the header is placed below, so it uses the header
        // bounds from the previous layout pass.
        setTranslatedBounds( _center, left, calculateCenterTopPadding(), centerSize.width,
                             centerSize.height, origin );
        left += centerSize.width + centerPadding;

        setTranslatedBounds( _components, left, COMPONENT_CONTAINER_Y, componentsSize.width,
                             componentsSize.height, origin );


        // The service width is the components' left edge plus the margin. CALLBACK_WIDTH is added
        // only for a non-empty components section without outbound calls.
        serviceWidth = left;

        serviceWidth += serviceMargin;
        if( !isEmpty( _components ) )
            serviceWidth += ( !_svcFigure.getService().hasOutboundCalls() ) ? CALLBACK_WIDTH : 0;

        _svcFigure.setServiceWidth( serviceWidth );

        assert _header != null;
        setTranslatedBounds( _header, 0, 0, ( serviceWidth + 1 ), _header.getPreferredSize().height,
                             origin );

        // The variable section is placed at the bottom of the viewable area,
        // or below the other sections if they don't fit.
        Rectangle viewableBounds = getViewableBounds( container );

        if( _variables != null )
        {
            int componentsBottom = COMPONENT_CONTAINER_Y + componentsSize.height;
            int methodsBottom = METHOD_CONTAINER_Y + methodsSize.height;
            int centerBottom = calculateCenterBottomPadding() + centerSize.height;

            int bottom = Math.max( componentsBottom, methodsBottom );
            bottom = Math.max( bottom, centerBottom );
            int varsHeight = _variables.getPreferredSize().height;
            int totalHeight = varsHeight + bottom + COMPONENT_PADDING;

            // The variables sit at the bottom of the viewport when everything fits, otherwise
            // below the tallest section. For example, viewport 600, variables 80 and bottom 300
            // give total 388, so top = 600 − 80 − 8 = 512.
            int varsTop = ( viewableBounds.height < totalHeight ) ? ( bottom + COMPONENT_PADDING )
                    : viewableBounds.height - varsHeight - COMPONENT_PADDING;

            // One pixel right of the margin, so ServiceFigure's vertical border line at the margin
            // stays visible.
            int varsMargin = serviceMargin + 1;
            setTranslatedBounds( _variables, varsMargin, varsTop, ( serviceWidth - varsMargin ),
                                 varsHeight, origin );
        }

        if( fillCenterVerically() )
        {
            int padding = 0;
            if( _center instanceof CenterFigure
                && ( (CenterFigure) _center ).includesHeader() )
                padding = COMPONENT_PADDING;
            // force the center to fill the container figure
            Rectangle centerBounds = _center.getBounds().getCopy();
            // make it as big as the separation between the header and variables
            if( _variables != null )
                centerBounds.height = _variables.getBounds().y - centerBounds.y - padding * 2;
            centerBounds.y += padding;
            _center.setBounds( centerBounds );

        }
    }

    private int calculateCenterTopPadding()
    {
        if( !fillCenterVerically() )
            return COMPONENT_CONTAINER_Y;

        // We are going to have the CenterFigure expand to fill most of
        // the client area, so make the top be directly underneath the
        // service header.
        Rectangle r = _header.getBounds();
        // A header at y 8 and 24 high gives 8 + 24 − 8 = 24. Before the header has been laid out,
        // the method falls back to METHOD_CONTAINER_Y.
        if( r.y > 0 && r.height > 0 )
            return r.y + r.height - COMPONENT_PADDING;
        return METHOD_CONTAINER_Y;
    }

    private int calculateCenterBottomPadding()
    {
        if( this.fillCenterVerically() )
            return 0;
        else
            return COMPONENT_CONTAINER_Y;
    }

    private boolean fillCenterVerically()
    {
        return _center instanceof CenterFigure
                && ( (CenterFigure) _center ).fillVertical();
    }

    /**
     * Returns the bounds of the outermost enclosing viewport, or the client
     * area of the container if there is none.
     */
    protected Rectangle getViewableBounds( IFigure container )
    {
        Viewport viewport = null;
        IFigure parent = container.getParent();
        // The loop keeps walking past the first viewport, so the outermost one wins.
        while( parent != null )
        {
            if( parent instanceof Viewport )
                viewport = (Viewport) parent;
            parent = parent.getParent();
        }
        return viewport == null ? container.getClientArea() : viewport.getBounds();
    }

    protected Rectangle getComponentSize()
    {
        // Returns the live bounds of the components figure, or an empty rectangle when there is
        // none.
        return _components != null ? _components.getBounds() : new Rectangle( 0, 0, 0, 0 );
    }

    protected Rectangle getMethodsSize()
    {
        return _methods != null ? _methods.getBounds() : new Rectangle( 0, 0, 0, 0 );
    }

}
