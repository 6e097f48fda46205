/*
 * Turns GEF selection changes on the host edit part into a selected flag on its service figure;
 * both hooks fetch the figure through getFigure, so the host must be a graphical edit part whose
 * figure is an AbstractServiceFigure.
 */
package com.bea.workshop.common.ui.serviceview.policies;

import com.bea.workshop.common.ui.serviceview.figures.AbstractServiceFigure;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

/**
 * Selection & feedback behavior for service entities (components mainly).
 * 
 */
public class ComponentSelectionEditPolicy extends SelectionEditPolicy {
	private AbstractServiceFigure getFigure() {
		AbstractGraphicalEditPart part = (AbstractGraphicalEditPart) getHost();
		return (AbstractServiceFigure) part.getFigure();
	}

	@Override
	protected void hideSelection() {
		getFigure().setSelected(false);
	}

	@Override
	protected void showSelection() {
		getFigure().setSelected(true);
	}

}
