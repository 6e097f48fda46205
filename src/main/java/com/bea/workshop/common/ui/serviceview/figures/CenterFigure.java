package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Represents a <code>CallContainerFigure</code>'s inner figure.
 */
public final class CenterFigure extends Figure {
    private FigureCanvas _figureCanvas;
	private IServiceContentFigure _figure;
    private boolean _selected = false;
	private boolean _collapsed = false;
    private CenterHeader _header = null;
    
	/**
	 * Create using a canvas and a figure that appears inside
	 */
	public CenterFigure( FigureCanvas canvas, IServiceContentFigure figure ) {
		// The canvas is needed later, both for the focus test in paintFigure and for the hover
		// manager.
		assert canvas != null;
		this.setOpaque(false);
	    _figureCanvas = canvas;
	    // With no content figure there is no layout manager, header or content, and the figure
	    // stays transparent.
	    if (figure == null) {
	        return;
	    }
		_figure = figure;
		
		// we ensure that this figure will accurately represent
		// the figure we are wrapping...in other cases this figure 
		// has no such guarantees
		if (_figure.fillHorizontally()) {
			// The wrapped figure's opacity and background are only taken when it fills the whole
			// width, because only then does this figure cover the same area.
			this.setOpaque(_figure.isOpaque());
			this.setBackgroundColor(_figure.getBackgroundColor());
		} else { // not filled horizontally
			this.setOpaque( false );
		}
		// The layout must be set before the header and content are added. The Section constraints
		// passed to add are recorded by CenterLayout.
		this.setLayoutManager(new CenterLayout(_figure));
		refreshHeader();
	
		add( _figure, CenterLayout.Section.CENTER );
	}
	
	/**
	 * Create a header, if necessary
	 */
	public void refreshHeader( ) {
        if (this._figure != null) {            
            String h = _figure.getBorderTitle();
            // remove old header
            if (h == null) {
                if (_header != null) {
                    this.remove(_header);
                    _header = null;
                }
            } else { // create or update the title
                if (_header != null) {
                    // just update title
                    _header.setTitle( h );
                } else { // create a header figure and hook up events
                	// The header is built when a title appears. Later title changes only replace
                	// its text, and the hover manager is registered only at creation.
                	_header = new CenterHeader( h, _figure.getBorderIcon(), this );
                    IDesignViewHoverProvider hp = _figure.getHoverProvider();
                    if (hp != null) {
                        new DesignHoverManager( hp, _header, _figureCanvas ).register();
                    }
                	// Index 0 keeps the header ahead of the content, so the vertical flow layout
                	// places it on top.
                	this.add( _header, CenterLayout.Section.HEADER, 0 );
                }
            }
        }
        this.repaint();
    }
	
	/**
	 * Select us
	 */
    public void setSelected( boolean selected )
    {
        _selected = selected;
        if (_header != null) {
            _header.setSelected(selected);
        }
        refreshHeader();
    }

    /**
     * @return true if selected
     */
    public boolean isSelected( ) {
        return _selected;
    }

	/**
	 * Collapse us
	 */
	public void setCollapsed( boolean collapsed )
	{
		// Only real state changes add or remove the content. Repeating the same value only
		// refreshes the header.
		if ( !_collapsed && collapsed )
		{
			this.remove( _figure );
			this.setOpaque( false );
		}
		else if ( _collapsed && !collapsed )
		{
			if ( _figure != null )
			{
				// Re-adding with CENTER makes CenterLayout treat the content as visible again.
				// Removal marked it hidden.
				this.add( _figure, CenterLayout.Section.CENTER );
				// As in the constructor, only content that fills the width lends its opacity.
				if ( _figure.fillHorizontally() )
				{
					this.setOpaque( _figure.isOpaque() );
					this.setBackgroundColor( _figure.getBackgroundColor() );
				}
			}
		}
		
		_collapsed = collapsed;
		
        if (_header != null) {
            _header.setCollapsed(collapsed);
        }

		refreshHeader();
	}
	
	public boolean isCollapsed( )
	{
		return _collapsed;
	}

	/**
	 * @return true if can be collapsed
	 */
	public boolean isCollapsable( )
	{
		return _figure.isCollapsable();
	}

	@Override
	protected void paintFigure(final Graphics graphics) {
		super.paintFigure(graphics);
		// The border is drawn only for expanded content that asks for it.
		if (_figure == null || isCollapsed() || !_figure.includeContentBorder()) {
            return;
        }
		try {
			// State is pushed and popped in finally so the translation and colours set here cannot
			// leak into other painting.
			graphics.pushState();
			Color foreColor = ServiceColors.BORDER_COLOR;
			Color fillColor = ServiceColors.BACKGROUND_COLOR;
			if (isSelected()) {
			    boolean hasFocus = canvasHasFocus();
			    foreColor = hasFocus ? ServiceColors.SELECTED_FOCUS_CALL_BORDER_COLOR
			            : ServiceColors.SELECTED_CALL_BORDER_COLOR;
			    fillColor = hasFocus ? ServiceColors.SELECTED_FOCUS_CALL_BACKGROUND_COLOR
                    : ServiceColors.SELECTED_CALL_BACKGROUND_COLOR;
			}
			graphics.setForegroundColor(foreColor);
			graphics.setBackgroundColor(fillColor);
	        graphics.translate(getLocation());
	        graphics.setLineStyle(SWT.LINE_SOLID);
	        Dimension size = getSize();
	        // One pixel is taken off each dimension so the right and bottom lines fall inside the
	        // figure. For example, a width of 100 puts the lines at x 0 and 99.
	        Rectangle figureBounds = new Rectangle(0, 0, size.width - 1, size.height - 1);
	        if (!_figure.fillHorizontally()) {
	            Rectangle b = _figure.getBounds();
	            // A narrower content figure gets a border that hugs it. For example, content at
	            // local x 30 and width 50 gives lines at x 29 and 80.
	            figureBounds.x = b.x - getLocation().x - 1;
	            figureBounds.width = b.width + 1;
	        }
	        int x2 = figureBounds.x + figureBounds.width;
	        int y2 = figureBounds.y + figureBounds.height;
	        if (fillVertical() == false) {
	            graphics.drawRectangle(figureBounds);
	        } else {
	        	// The content's own background is filled only when it is narrower than this
	        	// figure; otherwise this figure's background, taken in the constructor, already
	        	// covers it.
	        	if (!_figure.fillHorizontally() && _figure.isOpaque()) {
	        	    graphics.setBackgroundColor(_figure.getBackgroundColor());
	        		graphics.fillRectangle(figureBounds);
	        	}
	            // The two sides are always drawn. The bottom line is drawn only when a header
	            // exists, and the top line is never drawn here.
	            graphics.drawLine(figureBounds.x, figureBounds.y, figureBounds.x, y2);
                graphics.drawLine(x2, figureBounds.y, x2, y2);
                if (includesHeader()) {
                    graphics.drawLine(figureBounds.x, y2, x2, y2);
                }
            }
	    } finally {
			graphics.popState();
		}
	}
	
    /**
     * @return true if canvas is focused
     */
    public boolean canvasHasFocus( ) {
        return _figureCanvas.isFocusControl();
    }
	
	boolean includesHeader( ) {
	    return _header != null;
	}

	/**
	 * @return true if fills vertically
	 */
	public boolean fillVertical( ) {
		return true;
	}
}
