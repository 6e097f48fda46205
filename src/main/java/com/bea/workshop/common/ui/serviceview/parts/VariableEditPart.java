/*
 * Shows one variable as a left-aligned text label, adding a tooltip label when the variable
 * supplies tooltip text, and runs the variable's double-click action when an open request arrives.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.model.IVariable;
import com.bea.workshop.common.ui.serviceview.policies.VariableSelectionEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.action.IAction;

public class VariableEditPart extends AbstractServiceViewEditPart
{
  protected IFigure createFigure()
  {
    IVariable variable = (IVariable)getModel();
    Label label = new Label(variable.getLabel());
    label.setLabelAlignment(PositionConstants.LEFT);
    // A null tooltip leaves the label with no tooltip at all.
    if (variable.getToolTip() != null)
      label.setToolTip(new Label(variable.getToolTip()));
    
    return label;
  }
  
  protected void createEditPolicies()
  {
      installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new VariableSelectionEditPolicy());
  }

  /**
   * Request types other than REQ_OPEN are ignored.
   */
  public void performRequest(Request req)
  {
    // A double-click runs the variable's own action, as a call's does.
    if (req.getType() == RequestConstants.REQ_OPEN)
    {
      IAction action = ((IVariable)getModel()).getDoubleClickAction();
      // A variable with no action makes the double-click do nothing.
      if (action != null)
        action.run();
    }
  }
}
