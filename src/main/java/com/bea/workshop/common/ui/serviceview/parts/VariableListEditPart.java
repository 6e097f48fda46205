/*
 * Displays a variable list as a VariableContainerFigure whose children are the list's variables,
 * each turned into its own edit part by the factory.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.figures.VariableContainerFigure;
import com.bea.workshop.common.ui.serviceview.model.IVariableList;

import java.util.List;

import org.eclipse.draw2d.IFigure;

public class VariableListEditPart extends AbstractServiceViewEditPart {
    protected IFigure createFigure() {
        return new VariableContainerFigure();
    }

    protected void createEditPolicies() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    protected List getModelChildren() {
        return ((IVariableList)getModel()).getVariables();
    }    

    /**
     * Child figures go into the container's inner content pane instead of the outer figure, so
     * each variable label lands there.
     */
    public IFigure getContentPane() {
        return ((VariableContainerFigure)getFigure()).getContentPane();
    }
}
