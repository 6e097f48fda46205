/*
 * Paints a variable's draw2d label for selection and hover. Selection switches it between the menu
 * colors, with an opaque background when selected. Target feedback tints the background only while
 * the part is unselected.
 */
package com.bea.workshop.common.ui.serviceview.policies;

import com.bea.workshop.common.ui.serviceview.figures.ServiceColors;
import com.bea.workshop.common.ui.serviceview.parts.VariableEditPart;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

/**
 * Selection/feedback behavior for variables.
 * 
 */
public class VariableSelectionEditPolicy extends SelectionEditPolicy {
	private Label getFigure() {
		VariableEditPart part = (VariableEditPart) getHost();
		return (Label) part.getFigure();
	}

	@Override
	protected void hideSelection() {
		Label label = getFigure();
		label.setBackgroundColor(ColorConstants.menuBackground);
		label.setForegroundColor(ColorConstants.black);
		// With opacity off the label no longer fills its background, so the background color set
		// above is not painted.
		label.setOpaque(false);
	}

	@Override
	protected void showSelection() {
		Label label = getFigure();
		label.setBackgroundColor(ColorConstants.menuBackgroundSelected);
		label.setForegroundColor(ColorConstants.white);
		label.setOpaque(true);
	}

	@Override
	public void eraseTargetFeedback(Request request) {
		// The unselected check keeps hover feedback from overwriting or erasing the selected
		// colors; erasing leaves the foreground alone because hover never changes it.
		if (getHost().getSelected() == EditPart.SELECTED_NONE) {
			Label label = getFigure();
			label.setBackgroundColor(ColorConstants.menuBackground);
			label.setOpaque(false);
		}
	}

	@Override
	public void showTargetFeedback(Request request) {
		if (getHost().getSelected() == EditPart.SELECTED_NONE) {
			Label label = getFigure();
			label.setBackgroundColor(ServiceColors.BACKGROUND_COLOR);
			label.setOpaque(true);
		}
	}

}
