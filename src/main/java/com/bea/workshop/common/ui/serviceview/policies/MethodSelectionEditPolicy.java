/*
 * Drives how a method label looks under GEF selection and hover. Selection toggles the label's
 * selected flag. Selection-type target feedback toggles hovering and passes the pointer location
 * on, so the label can choose its cursor. getTargetEditPart lets the method part refine the target
 * for requests that carry a location.
 */
package com.bea.workshop.common.ui.serviceview.policies;

import com.bea.workshop.common.ui.serviceview.figures.MethodLabel;
import com.bea.workshop.common.ui.serviceview.parts.MethodEditPart;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.gef.requests.LocationRequest;

/**
 * Feedback behavior for methods
 * 
 */
public class MethodSelectionEditPolicy extends SelectionEditPolicy {
	private MethodLabel getLabel() {
		MethodEditPart part = (MethodEditPart) getHost();
		return (MethodLabel) part.getFigure();
	}

	@Override
	protected void hideSelection() {
		MethodLabel label = getLabel();
		label.setSelected(false);
	}

	@Override
	protected void showSelection() {
		MethodLabel label = getLabel();
		label.setSelected(true);
	}

	@Override
	public void eraseTargetFeedback(Request request) {
		// Only REQ_SELECTION requests change the hover state; feedback for any other request type
		// is ignored.
		if (request.getType() == RequestConstants.REQ_SELECTION) {
			MethodLabel label = getLabel();
			label.setHovering(false);
			updateCursorIfNecessary(request, label);
		}
	}

	@Override
	public void showTargetFeedback(Request request) {
		if (request.getType() == RequestConstants.REQ_SELECTION) {
			MethodLabel label = getLabel();
			label.setHovering(true);
			updateCursorIfNecessary(request, label);
		}
	}

	/**
	 * Lets the label update its cursor for the request's location, if the
	 * request carries one.
	 * 
	 * @param label
	 * @param request
	 */
	private void updateCursorIfNecessary(Request request, MethodLabel label) {
		if (request instanceof LocationRequest) {
			Point p = ((LocationRequest) request).getLocation();
			label.updateLabelCursor(p);
		}
	}

	@Override
	public EditPart getTargetEditPart(Request request) {
		// When the superclass picks the host and the request has a location, the choice is handed
		// back to the method part with that point, which may answer a different part.
		MethodEditPart target = (MethodEditPart) super.getTargetEditPart(request);
		if (target != null && request instanceof LocationRequest) {
			Point p = ((LocationRequest) request).getLocation();
			return target.getTargetEditPart(p);
		} else {
			return target;
		}
	}
}
