package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Optional interface implemented by {@link ITopLevelService}s which wish to provide
 * advanced content for the Service View main area.
 * If the service does not implement this interface, the main area on the Service View shows a list
 * of operations or callbacks (depending on the service flavor).
 * Implementing {@link ITopLevelService#isInterfaceImmutable()} and
 * if the latter returns <code>false</code> this object is used for displaying the main area of 
 * the Service View.
 * 
 * 
 */
public interface IServiceContent extends IServiceViewObject {

	// create the content for the main area
	IFigure createServiceContentFigure(FigureCanvas canvas);

	// create the edit policy/ies for this component
	void createEditPolicies(AbstractGraphicalEditPart editPart);

}
