/*
 * Maps each service-view model object to the GEF edit part that displays it; GEF calls
 * createEditPart for the viewer's contents and for each object an edit part returns from
 * getModelChildren, such as the call, component and variable lists and the ServiceContent that
 * TypeEditPart yields.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IComponentList;
import com.bea.workshop.common.ui.serviceview.model.IServiceContent;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.model.IVariable;
import com.bea.workshop.common.ui.serviceview.model.IVariableList;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class TypeEditPartFactory
  implements EditPartFactory
{
  public EditPart createEditPart(EditPart parent, Object model)
  {
    EditPart part = null;
    // The instanceof checks run in this order, so a model object implementing several of these
    // interfaces gets the part for the first one matched, with IServiceDescription checked first.
    if (model instanceof IServiceDescription) {
          part = new TypeEditPart();
    } else {
        if (model instanceof ICallList) {
            part = new MethodListEditPart();
        } else { 
            if (model instanceof IComponentList) {
                part = new ComponentListEditPart();
            } else {
                if (model instanceof ICall) {
                    part = new MethodEditPart();
                } else {
                    if (model instanceof IVariableList) {
                        part = new VariableListEditPart();
                    } else {
                        if (model instanceof IVariable) {
                            part = new VariableEditPart();
                         } else {
                             if (model instanceof IServiceContent) {
                                part = new ServiceContentEditPart();
                             } else {
                                // Any other model type fails here instead of leaving part null, so
                                // setModel below never runs on a null part.
                                throw new IllegalStateException("Unknown service model type: " + model);
                             }
                         }
                    }
                }
            }
        }
    }
    // The model is set before the part is returned so its createFigure and getModelChildren can
    // read it through getModel.
    part.setModel(model);
    return part;
  }
}
