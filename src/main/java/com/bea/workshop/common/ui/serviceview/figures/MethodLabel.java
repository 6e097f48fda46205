/*
 * Shows one service call as a clickable text label next to an arrow figure, laid out left to right
 * inside a service figure. The constructor picks the navigation action and diagnostics either from
 * the call itself or from its handler. It then colors the label and decides whether the arrow sits
 * before or after the text. Finally it installs either a plain tooltip or a hover manager, plus a
 * mouse listener that runs the action. Selection state and canvas focus drive how XLabel paints
 * its background. The shared minSpacerWidth fixes the width of every minimum-size CallbackSpacer.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.model.DiagnosticUtil;
import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IDiagnosticFigure;
import com.bea.workshop.common.ui.serviceview.model.IServiceCallGrouping;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.util.LinkConstants;
import com.bea.workshop.common.ui.util.SquiggleLabelPainter;

import java.util.List;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Color;

public class MethodLabel extends Figure implements IHoverBoundsProvider {

    /**
     * Read by XLabel.paintFigure to decide whether to fill the selection background; setSelected
     * repaints only when the value changes.
     */
    private boolean     _selected;

    /**
     * Exposed through isHovering; setHovering repaints only when the value changes.
     */
    private boolean     _hovering;

    private XLabel      _label;

    /**
     * Either the figure the call supplies or, when it supplies none, a default Arrow built from
     * the call's read-only and implemented flags.
     */
    private IDiagnosticFigure         _arrow;

    /**
     * Stays null when the call adapts to a hover provider, so getToolTip then returns null.
     */
    private Label       _tooltip;

    private ICall             	_call;

    /**
     * For calls that are neither top-level nor inbound, this handler supplies the navigation
     * action and diagnostics; it may be null.
     */
    private ICall            	_handler;

    private FigureCanvas _canvas;
    
    /**
     * Preferred width of every CallbackSpacer created with useMinSize true. It is set in the
     * constructor before any spacer is built or laid out.
     */
    private int minSpacerWidth = 0;
    
    public MethodLabel( ICall call, ICall handler, IServiceDescription service,
               FigureCanvas canvas ){
    	this( call, handler, service, canvas, false);	
    }

    public MethodLabel( ICall call, ICall handler, IServiceDescription service,
                        FigureCanvas canvas, boolean nonExternalLabelCenterAligned ) {
        _call = call;
        _handler = handler;
        _canvas = canvas;

        boolean topLevel = service.isTopLevel();
        boolean hasOutboundCalls = service.hasOutboundCalls();
        
        // Non-grouping services, and any service with outbound calls, get CALLBACK_WIDTH. A
        // grouping without outbound calls keeps 0, or gets MIN_CENTER_PADDING when center aligned,
        // since += on 0 acts as an assignment.
        if (! (service instanceof IServiceCallGrouping) || hasOutboundCalls) {
        	minSpacerWidth = TopLevelServiceLayout.CALLBACK_WIDTH;
        } else if (nonExternalLabelCenterAligned) {
        	minSpacerWidth += TopLevelServiceLayout.MIN_CENTER_PADDING;
        }       
        
        // Children are placed horizontally in the order they are added, so the add order below
        // decides whether the arrow is left or right of the text.
        ToolbarLayout layout = new ToolbarLayout( true );
        layout.setMinorAlignment( ToolbarLayout.ALIGN_TOPLEFT );
        setLayoutManager( layout );

        setOpaque( false );
        
        _arrow = call.createDiagnosticFigure();
        if (_arrow == null) {
            _arrow = new Arrow( call, call.isReadOnly(), call.isImplemented() );
        }
       
        _arrow.setOpaque( false );

        // Top-level services and inbound calls navigate to the call itself; other calls use the
        // handler's action. With no handler the action is null and the label is not a link.
        IAction navigateAction =
                (topLevel || call.isInbound())
                        ? call.getLocalNavigationAction()
                        : ((handler == null) ? null : handler
                                .getLocalNavigationAction());
        
        
        // Uses the same source rule as the navigation action, so the squiggle color, the arrow's
        // diagnostic level and the tooltip all reflect the same diagnostics. The list may be null.
        List<IDiagnostic> diags = topLevel || call.isInbound()
        ? call.getDiagnostics()
        : (handler == null ? null : handler.getDiagnostics());
        Color squiggleColor = DiagnosticUtil.getDiagnosticColor(diags);
        _label = new XLabel( call.getName(),
        		squiggleColor, navigateAction); 
        _arrow.setDiagnosticLevel(DiagnosticUtil.getMostSevereDiagnosticLevel(diags)); 
        
        // A navigation action takes precedence, so an unimplemented call that can navigate is
        // still colored as a link rather than ghosted.
        Color labelColor = ServiceColors.DEFAULT_LABEL_COLOR;
        if( navigateAction != null ) {
        	labelColor = ServiceColors.LINK_LABEL_COLOR;
        }else if( !call.isImplemented() ) {
            labelColor = ServiceColors.GHOSTED_LABEL_COLOR; 
        }
        _label.setForegroundColor( labelColor );

        // Need to have a spacer between label and edge of service figure
        if( topLevel == call.isExternalDefintion() ) {
            // Methods align right
        	if (nonExternalLabelCenterAligned && (!topLevel || hasOutboundCalls)) {
                // Reached when topLevel equals isExternalDefintion. When center aligned and the
                // service is nested or has outbound calls, an extra leading min-width spacer
                // pushes the right-aligned label inward.
                CallbackSpacer spacer = new CallbackSpacer( true );
                spacer.setVerticalSpacing(_arrow.getVerticalSpacing());
                add(spacer);
	        }
	     
            // The label sits right-aligned in a min-width spacer, followed by the arrow, so the
            // arrow ends up on the right of the text.
            CallbackSpacer spacer = new CallbackSpacer( true );
            spacer.setVerticalSpacing(_arrow.getVerticalSpacing());
            _label.setLabelAlignment( PositionConstants.RIGHT );
            spacer.add( _label, BorderLayout.CENTER );
            add( spacer );
            add( _arrow );
        } else {
        	// In the opposite case, nested services and those with outbound calls get an empty
        	// leading spacer of minSpacerWidth before the arrow.
        	if ( !topLevel || hasOutboundCalls) {
		        CallbackSpacer spacer = new CallbackSpacer( true );
	            spacer.setVerticalSpacing(_arrow.getVerticalSpacing());
		        add(spacer);
        	}

            // useMinSize false lets this spacer take the label's natural width, and here the arrow
            // precedes the text.
            CallbackSpacer spacer = new CallbackSpacer( false );
            spacer.setVerticalSpacing(_arrow.getVerticalSpacing());
            _label.setLabelAlignment( PositionConstants.LEFT );
            spacer.add( _label, BorderLayout.CENTER );
            add( _arrow );
            add( spacer );
        }
        
        // A hover provider replaces the simple tooltip entirely, so the two are never both set up.
        IDesignViewHoverProvider hoverProvider
                = call.getAdapter(IDesignViewHoverProvider.class);
        
        if(hoverProvider == null)
        {
            String tooltipText = null;
            // Diagnostic messages are joined one per line; for example, messages "A" and "B" give
            // "A\nB". Without diagnostics the signature is shown, falling back to the call name
            // when the signature is null.
            if( diags != null && !diags.isEmpty() ) {
            	StringBuilder sb = new StringBuilder();
            	for( int i = 0; i < diags.size(); i++) {
            		IDiagnostic diag = diags.get(i);
            		if( i > 0 ) sb.append('\n');
                    sb.append(diag.getMessage());
            	}
                tooltipText = sb.toString();
            }else{
                tooltipText = call.getSignatureAsString();
                if(tooltipText == null) {
                    tooltipText = call.getName();
                }
            }
            _tooltip = new Label(tooltipText);
        }
        else
        {
            new DesignHoverManager(hoverProvider, this, _canvas).register();
        }

        addMouseListener( new MouseListener.Stub() {
            @Override
            public void mousePressed( MouseEvent me ) {
                // Only a left-button press navigates, only when an action exists, and only when
                // the event point falls inside the label's text bounds.
                if( me.button == 1
                        && _label.canNavigate()
                        && _label.getTextBounds()
                                .contains( me.x, me.y ) ) {
                    _label.navigate();
                }
            }
        } );
    }

	public Label getLabel() {
        return _label;
    }

    public ICall getCall() {
        return _call;
    }
    
    /*
     * handler call that changes label
     */
    public ICall getHandler() {
    	return _handler;
    }

    public IFigure getToolTip() {
        return _tooltip;
    }

    /**
     * @param p point in canvas space.
     */
    public void updateLabelCursor( Point p ) {
        // The viewport's view location is added to convert canvas space to figure space. For
        // example, p (10,20) with the view scrolled to (0,100) becomes (10,120). Copying first
        // leaves the caller's point unchanged.
        Point loc = _canvas.getViewport().getViewLocation();
        p = p.getCopy().translate( loc );

        if( _label.canNavigate() && _label.getTextBounds().contains( p.x, p.y ) ) {
            _label.setCursor( LinkConstants.HAND_CURSOR );
        }else {
            _label.setCursor( LinkConstants.ARROW_CURSOR );
        }
    }

    public boolean isOverVisibleArea( Point p ) {
        return getHoverBounds().contains( p );
    }

    /**
     * getUnion returns the smallest rectangle covering both parts, so the gap between the arrow
     * and the text also counts as hovered.
     */
    public Rectangle getHoverBounds() {
        Rectangle rect = _arrow.getBounds();
        return rect.getUnion( _label.getSelectionRectangle() );
    }

    public void setSelected( boolean b ) {
        boolean repaint = _selected != b;
        _selected = b;
        if( repaint )
            repaint();
    }

    public void setHovering( boolean b ) {
        boolean repaint = _hovering != b;
        _hovering = b;
        if( repaint )
            repaint();
    }

    public boolean isSelected() {
        return _selected;
    }

    public boolean isHovering() {
        return _hovering;
    }

    public boolean canvasHasFocus() {
        // Decides which selected background color XLabel paints and whether the text turns white.
        return _canvas.isFocusControl();
    }

    /**
     * BorderLayout container that pads the label. With useMinSize true both its preferred and
     * minimum widths are minSpacerWidth, whatever its child wants. Its height always grows by the
     * arrow's vertical spacing.
     */
    private class CallbackSpacer extends Figure {

        private boolean _useMinSize;
        private int _verticalSpace = 0;
        
        public CallbackSpacer( boolean useMinSize ) {
            BorderLayout layout = new BorderLayout();
            setLayoutManager( layout );

            _useMinSize = useMinSize;
        }
        
		public void setVerticalSpacing(int verticalSpace) {
			_verticalSpace = verticalSpace;
		}

        @Override
        public Dimension getPreferredSize( int wHint, int hHint ) {
            Dimension pref = super.getPreferredSize( wHint, hHint );
            // The child's preferred width is discarded in min-size mode; for example, with
            // minSpacerWidth 0 an empty spacer takes no width.
            pref.width = _useMinSize ? minSpacerWidth : pref.width;
            pref.height += _verticalSpace;
            return pref;
        }

        public void setUseMinimumSize( boolean minimumSize ) {
            _useMinSize = minimumSize;
        }

        @Override
        public Dimension getMinimumSize( int wHint, int hHint ) {
            // Making the minimum equal to the preferred size keeps the toolbar layout from
            // shrinking a min-size spacer.
            return _useMinSize ? getPreferredSize( wHint, hHint ) : super.getMinimumSize( wHint, hHint );
        }

    }

    public class XLabel extends Label {

        private Color _squiggleColor;
        private IAction _navigateAction;

        public XLabel( String text, Color squiggleColor, IAction navigateAction ) {
        	super(text);
            // Leave a little padding around the text
            setBorder( new MarginBorder( 0, 4, 2, 4 ) );
            
            _squiggleColor = squiggleColor;
            _navigateAction = navigateAction;
            
        }

        public boolean canNavigate() {
            return _navigateAction != null;
        }

        /**
         * Callers in this class check canNavigate first, because the action may be null.
         */
        public void navigate() {
           _navigateAction.run();
        }

        public Color getSquiggleColor() {
            return _squiggleColor;
        }

        @Override
        protected void paintFigure( Graphics graphics ) {
            // The selection rectangle, grown 2 pixels right and down, is filled between pushState
            // and popState. Setting the white foreground after popState lets it survive into
            // super.paintFigure, so focused selections draw white text.
            if( _selected ) {
                graphics.pushState();
                boolean focus = canvasHasFocus();
                graphics.setBackgroundColor( focus
                        ? ServiceColors.SELECTED_FOCUS_CALL_LABEL_BACKGROUND_COLOR
                        : ServiceColors.SELECTED_CALL_LABEL_BACKGROUND_COLOR );
                Rectangle selection = getSelectionRectangle();
                selection.expand( new Insets( 0, 0, 2, 2 ) );
                graphics.fillRectangle( selection );
                graphics.popState();
                if( focus ) {
                    graphics.setForegroundColor( ColorConstants.white );
                }
            }

            super.paintFigure( graphics );
            
            // Decorations are drawn in local coordinates: the graphics are translated by the
            // location and the rectangle is moved back by it. The rectangle is then trimmed by 1
            // pixel on each side.
            graphics.pushState();
            Point p = getLocation();
            graphics.translate( p );
            Rectangle textRect = getSelectionRectangle();
            textRect.translate( -p.x, -p.y );
            textRect.crop( new Insets( 0, 1, 0, 1 ) );

            // Links without diagnostics get a straight underline on the rectangle's bottom row;
            // whenever a squiggle color exists, the squiggle is drawn instead.
            if( _navigateAction != null && _squiggleColor == null ) {
                int y = textRect.y + textRect.height - 1;
                graphics.drawLine( textRect.x, y, textRect.width + textRect.x, y );
            }
            if (_squiggleColor != null) {	
				SquiggleLabelPainter.paintHorizontalBumpyLine(graphics, textRect.x, textRect.height, textRect.width, _squiggleColor);
            }
            graphics.popState();
        }

        /**
         * Takes a copy of the text bounds, grows it 2 pixels up and left, converts it to parent
         * coordinates and clips it to the label bounds. For example, text bounds (10,10,50,15)
         * become (8,8,52,17) before clipping. Truncated text narrows the right edge by 4 pixels.
         */
        private Rectangle getSelectionRectangle() {
            Rectangle textBounds = getTextBounds().getCopy();
            textBounds.expand( new Insets( 2, 2, 0, 0 ) );
            translateToParent( textBounds );
            textBounds.intersect( getBounds() );

            if( isTextTruncated() ) {
                textBounds.expand( new Insets( 0, 0, 0, -4 ) );
            }

            return textBounds;
        }
    }
}
