package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandlerAction;
import com.bea.workshop.common.ui.serviceview.figures.CenterFigure;
import com.bea.workshop.common.ui.serviceview.figures.EmptyServiceContentFigure;
import com.bea.workshop.common.ui.serviceview.figures.IServiceContentFigure;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Manages the content wrapper which includes service content
 *
 */
public final class ServiceContent implements IServiceContent, IDropHandler {

    private ITopLevelServiceExt _service;
    /**
     * Both stay null until createServiceContentFigure runs. Until then isPointOnFigure returns
     * false and every drop goes to the service.
     */
    private IServiceContentFigure _figure = null;
    private FigureCanvas _canvas = null;
    
	public ServiceContent(ITopLevelServiceExt svc) {
		_service = svc;
	}

    /**
     * Each call replaces the stored canvas and figure, so drop hit-testing always uses the most
     * recently created figure.
     */
    public IFigure createServiceContentFigure(FigureCanvas canvas) {
    	_canvas = canvas;
		_figure = _service.createServiceContentFigure();

		// if service returns null, return an empty figure to avoid NPEs
		if (_figure==null)
			_figure = new EmptyServiceContentFigure();

        // wrap figure to vertically center it
        return new CenterFigure(_canvas, _figure);
    }

    public Object getUnderlyingObject() {
        return this;
    }

    // Need to add a selection editpolicy to allow the selected border to be drawn
    public void createEditPolicies(AbstractGraphicalEditPart part) {
        // The cast in getFigure requires the host's figure to be the CenterFigure returned by
        // createServiceContentFigure.
        part.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionEditPolicy() {
            
            private CenterFigure getFigure() {
                return (CenterFigure)((AbstractGraphicalEditPart)getHost()).getFigure();

            }
            
            @Override
            protected void hideSelection() {
                getFigure().setSelected(false);
            }

            @Override
            protected void showSelection() {
                getFigure().setSelected(true);
            }
            
        });
    }

    public Object getAdapter(Class adapterType) {
    	// isAssignableFrom runs in this direction, so any supertype also returns this. For
    	// example, Object.class yields this ServiceContent. No adapter-manager lookup follows,
    	// unlike AbstractServiceViewObject.
    	if (adapterType.isAssignableFrom(IDropHandler.class)) {
    		return this;
    	}
    	
    	// if content figures implements IAdaptable, give it 
    	// a chance to return an adapter-object
    	return _figure instanceof IAdaptable
			? ((IAdaptable)_figure).getAdapter(adapterType) 
			: null;
	}
    
    /**
     * Return true if point (x,y) lies on the figure. Point is in display
     * coordinates
     */
    private boolean isPointOnFigure(int x, int y) {
    	if (_figure == null || _canvas == null) {
    		return false;
    	} else {
    		// Drop events carry display coordinates. toControl converts them to canvas-relative
    		// coordinates before the test.
    		Point pt = _canvas.toControl(x, y);
    		// Copy the bounds so that resizing the rectangle below leaves the figure's own bounds
    		// unchanged.
    		Rectangle content = _figure.getBounds().getCopy();
    		org.eclipse.swt.graphics.Rectangle canvasRect = _canvas.getClientArea();
    		// The vertical span is replaced by the canvas's, so the test mainly checks x. For a
    		// figure spanning x 100 to 300, a point at x 150 matches at any y inside that span.
    		content.y = canvasRect.y;
    		content.height = canvasRect.height;
    		return content.contains(new org.eclipse.draw2d.geometry.Point(pt.x,pt.y));
    	}
    }
    
	/*
	 * This class uses content-model specific drop handler, if available. If the
	 * content doesn't provide one, delegate to the ITopLevelService object. If the
	 * top-level service does not implement IDropHandler, no drop-action will be
	 * provided.
	 */
    public IDropHandlerAction getDropAction(DropTargetEvent event) {
    	IDropHandler dropHandler;
    	
    	// Over the content figure the figure's own handler is used. Elsewhere the service adapted
    	// to IDropHandler is used, and that may be null.
    	dropHandler = isPointOnFigure(event.x, event.y)
    		? _figure.getDropHandler()
    		: _service.getAdapter(IDropHandler.class);
    		
    	// If neither path yields a handler, no drop action is offered.
    	return (dropHandler != null)
    		? dropHandler.getDropAction(event)
    		: null; 
    }

}
