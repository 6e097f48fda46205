/*
 * Places the two children of a ComponentFigure: a header, offset right by a callback column, and a
 * methods container below it. setConstraint records which child is which, and receiving the Header
 * constraint marks the layout initialized. Until then, preferred size is (-1, -1) and layout does
 * nothing. layout also pushes the service width and margin into the figure, which ComponentFigure
 * reads when painting its gradient and border. The callback column counts toward the width only
 * when the service reports outbound calls.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.model.IComponentModel;
import com.bea.workshop.common.model.IModelObject;

import java.util.Arrays;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ComponentLayout extends AbstractLayout {

	public final static int COMPONENT_PADDING = 8;

	public final static int CALLBACK_WIDTH = 125;
	public final static int METHOD_GROUP_OFFSET = 30;
	public final static int METHOD_GROUP_YSPACING = 10;
	public final static int SERVICE_MARGIN = 51;
	
	public final static int METHOD_CONTAINER_Y = 20;
	/**
	 * Evaluates to 35, fifteen pixels below the methods container's y.
	 */
	public final static int COMPONENT_CONTAINER_Y = METHOD_CONTAINER_Y + 15;
    /**
	 * The layout section (which is assigned to the various figures in
	 * <code>ComponentFigure</code>.
	 */
	public enum Section {
		Header, // The top of the overall service figure 
		Methods, // The methods area which contains all the methods
	};

	private IFigure _header;
	private IFigure _methods;
	private ComponentFigure _svcFigure;
	
	/**
	 * We know we are fully initialized when header is initialized
	 */
	private boolean _initialized = false;
	
	/**
	 * Create the layout manager for a service figure
	 * @param svcFigure
	 */
	public ComponentLayout(ComponentFigure svcFigure) {
		_svcFigure = svcFigure;
	}

	/**
	 * Set the constraint based on the layout position
	 */
	public void setConstraint( IFigure child, Object constraint )
	{
		assert constraint instanceof Section : "constraint is: " + constraint
				+ " possible types: " + Arrays.asList( Section.values() );
		assert child != null;
		super.setConstraint( child, constraint );
		Section section = (Section)constraint;
		switch ( section )
		{
		case Header:
		{
			_header = child;
			// The layout counts as initialized once a header is registered; remove clears _header
			// but leaves this flag unchanged.
			_initialized = true;
		}
			break;
		case Methods:
		{
			_methods = child;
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
	 * When a child is removed
	 */
	public void remove( IFigure child )
	{
		if ( child == _header )
		{
			_header = null;
		}
		else if ( child == _methods )
		{
			_methods = null;
		}
		super.remove( child );
	}
	
	/**
	 * True if the figure is missing or has no children
	 */
	private boolean isEmpty(IFigure figure) {
		// The empty case decides whether the methods container is sized and positioned at all.
		return figure == null || figure.getChildren().isEmpty();
	}
	
	/**
	 * Calculate the preferred size
	 */
	protected Dimension calculatePreferredSize( IFigure f, int wHint, int hHint )
	{
		Object obj = _svcFigure.getService().getUnderlyingObject();
		// Handles the case where the component has been deleted
		if (!_initialized || (obj instanceof IComponentModel && ((IComponentModel) obj).isDisposed()) 
				|| (obj instanceof IModelObject && ((IModelObject) obj).isDisposed())) {
		    // Returning (-1, -1) for an uninitialized layout or a disposed underlying model avoids
		    // touching a missing header or stale model.
		    return new Dimension( -1, -1 );
		}
		
		final Insets border = f.getInsets();
		// The hints are reduced by the border insets and clamped at zero, so a hint of -1 (no
		// constraint) becomes 0.
		wHint = Math.max( 0, wHint - border.getWidth() );
		hHint = Math.max( 0, hHint - border.getHeight() );

		final Dimension headerSize = _header.getPreferredSize( wHint, hHint );
		// When the methods container is absent or has no children, a width of 250 and a height of
		// 0 are assumed.
		final Dimension methodsSize = isEmpty( _methods ) ? new Dimension( 250, 0 ) : _methods
				.getPreferredSize( wHint, hHint );

        // For example, with a header 300 wide and outbound calls, the width is max(0, 425) = 425,
        // then max(425, 250 + 8) stays 425.
        int preferredWidth = Math.max( wHint, headerSize.width + (hasOutboundCalls() ? CALLBACK_WIDTH : 0));
		preferredWidth = Math.max( preferredWidth, methodsSize.width + COMPONENT_PADDING );
		int preferredHeight = headerSize.height;
		if ( !_svcFigure.isCollapsed() )
		{
			// While collapsed, the height is the header's height alone, and the hint is ignored.
			preferredHeight = Math.max( hHint, headerSize.height + methodsSize.height );
		}
		
		return new Dimension( preferredWidth, preferredHeight + getVerticalSpacing());
	}
	
	/**
	 * Extra space added to the preferred height and to the children's y offset; it is zero here,
	 * and subclasses may override it.
	 */
	protected int getVerticalSpacing() {
	    return 0;
	}
	
	protected int getHeaderHorizontalOffset() {
	    return CALLBACK_WIDTH;
	}

	private void setTranslatedBounds( IFigure f, int x, int y, int w, int h, Point origin ) {
        // Bounds are given relative to the container's client area and shifted by its origin
        // before they are set.
        f.setBounds( new Rectangle( x, y, w, h ).getTranslated( origin ) );
	}
	
	/**
	 * Layout the children
	 */
    public void layout( IFigure container ) {
		if (!_initialized) {
			return;
		}
        Point clientColumnPx = container.getClientArea().getLocation();
        clientColumnPx.y += getVerticalSpacing();
        
		int ourWidth = _svcFigure.getSize().width;
		// The service width and margin are stored on the figure during layout, so paintPostFigure
		// uses values from the most recent layout.
		_svcFigure.setServiceWidth(ourWidth);
		// The margin is 51 without outbound calls, or 51 + 125 = 176 with them.
		int margin = SERVICE_MARGIN + (hasOutboundCalls() ? CALLBACK_WIDTH : 0);
		_svcFigure.setMarginWidth(margin);
		
		if (!isEmpty(_methods)) {
            // The methods container spans the full width at y 20 and takes its preferred height.
            setTranslatedBounds(_methods, 0, METHOD_CONTAINER_Y, ourWidth, _methods.getPreferredSize().height, clientColumnPx);
		}
		final int headerHorizontalOffset = getHeaderHorizontalOffset();
        // With a width of 400, the header sits at x 125 and is 400 - 125 = 275 wide.
        setTranslatedBounds(_header, headerHorizontalOffset, 0, ourWidth - headerHorizontalOffset, _header.getPreferredSize().height, clientColumnPx);
	}

    protected boolean hasOutboundCalls() {
        return _svcFigure.getService().hasOutboundCalls();
    }
}
