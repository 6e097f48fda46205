package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.model.IVariable;
import com.bea.workshop.common.ui.serviceview.policies.VariableSelectionEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPolicy;

public class VariableEditPart extends AbstractServiceViewEditPart
{
  protected IFigure createFigure()
  {
    // The label text is read from the model once, when the figure is created, and the text is
    // left-aligned.
    Label label = new Label(((IVariable)getModel()).getLabel());
    label.setLabelAlignment(PositionConstants.LEFT);
    
    return label;
  }
  
  protected void createEditPolicies()
  {
      installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new VariableSelectionEditPolicy());
  }
}
