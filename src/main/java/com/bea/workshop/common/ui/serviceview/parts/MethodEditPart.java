package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.figures.MethodLabel;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorProvider;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.serviceview.policies.MethodComponentEditPolicy;
import com.bea.workshop.common.ui.serviceview.policies.MethodDirectEditPolicy;
import com.bea.workshop.common.ui.serviceview.policies.MethodSelectionEditPolicy;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

/**
 * MethodEditPart performs editing of a specific method signature in a type
 */
public class MethodEditPart extends AbstractServiceViewEditPart {
  @Override
  public void performRequest(Request req) {
    Object reqType = req.getType();
    // when a user opens (ie. double-clicks) a method in the Service View,
    // run the action the model supplies for it
    if (reqType == RequestConstants.REQ_OPEN) {
      // Run the action that is returned by getDoubleClickAction (IAction). Note: a default handler is not used

      ICall call = (ICall) getModel();
      IAction action = call.getDoubleClickAction();
      if( action != null )
        action.run();
    } else if ( reqType == ServiceViewRequestConstants.REQ_INLINE_EDIT || reqType == ServiceViewRequestConstants.REQ_DIRECT_EDIT_FOR_RENAME) {
      Object model = getModel();
      
      assert model instanceof IServiceViewObject;
      ISignatureEditorProvider provider = ((IServiceViewObject) model).getAdapter(ISignatureEditorProvider.class);
      // model needs to be adaptable to an ISignatureEditorProvider, or else this service view object is not editable
      if (provider != null) {
        // REQ_DIRECT_EDIT_FOR_RENAME opens the editor in rename selection mode; REQ_INLINE_EDIT
        // does not.
        boolean selectionMode = reqType == ServiceViewRequestConstants.REQ_DIRECT_EDIT_FOR_RENAME;
        ISignatureEditorContext context = provider.getSignatureEditorContext();
        context.setSelectForRename( selectionMode );
        
        // The figure is always a MethodLabel, and the editor is placed over its inner label.
        Label label = ((MethodLabel) getFigure()).getLabel();
        MethodDirectEditManager manager = new MethodDirectEditManager( this,
                context,
                new MethodCellEditorLocator( label ),
                label);
        manager.show();
      }
    }
  }
  
  /**
   * For drops, the target depends on whether the pointer is over the label's visible area.
   */
  @Override
  public EditPart getTargetEditPart(Request request) {
    if (request.getType() == ServiceViewRequestConstants.REQ_DROP) {
      // Drop requests must carry the pointer location under the Point class key.
      Point loc = (Point) request.getExtendedData().get(Point.class);
      return getTargetEditPart( loc );
    }
    return super.getTargetEditPart(request);
  }

  /**
   * return this edit part if the point is over the visible area of its label, otherwise the containing type's edit part
   * @param loc a Point
   * @return NOT NULL EditPart
   */
  public EditPart getTargetEditPart(Point loc) {
    // The given point is in canvas control coordinates. Adding the view location turns it into
    // scrolled figure coordinates, so (10, 20) with the view scrolled to (0, 300) becomes (10,
    // 320).
    FigureCanvas canvas = (FigureCanvas) getViewer().getControl();
    Point viewLocation = canvas.getViewport().getViewLocation();
    Point sourceLoc = loc.getCopy().translate(viewLocation);

    MethodLabel methodLabel = (MethodLabel) getFigure();
    if (!methodLabel.isOverVisibleArea(sourceLoc)) {
      // The method's grandparent is its type, because the nesting is method, then list, then type.
      TypeEditPart type = (TypeEditPart) this.getParent().getParent();
      // if the type sits in a component list, use the type that contains that list
      if (type.getParent() instanceof ComponentListEditPart) {
        type = (TypeEditPart) type.getParent().getParent();
      }
      return type;
    }
    return this;
  }

  /**
   * REQ_INVOKE runs the model's default navigation action. Null is returned when there is no such
   * action, so nothing runs.
   */
  @Override
  public Command getCommand(Request request) {
    if (request.getType() == ServiceViewRequestConstants.REQ_INVOKE) {
      ICall call = ( ICall)getModel();
      final IAction action = call.getDefaultNavigationAction();
      if( action != null )
      {
        return new Command() {
          public void execute()
          {
            action.run();
          }
        };
      }
      return null;
    }
    return super.getCommand(request);
  } 

  @Override
  protected IFigure createFigure() {
    // outbound calls of a nested type are shown together with the top-level service's callback handler
    ICall method = (ICall) getModel();
    ICall topLevelMethod = null;
    TypeEditPart typeEP = (TypeEditPart) this.getParent().getParent();
    IServiceDescription type = (IServiceDescription) typeEP.getModel();
    boolean isTopLevel = type.isTopLevel();
    // Only outbound calls of a nested type look up a callback handler, and topLevelMethod stays
    // null otherwise. The top-level type sits two parents above the nested type and must be an
    // ITopLevelService.
    if (!method.isInbound() && !isTopLevel) {
      TypeEditPart topTypeEP = (TypeEditPart) typeEP.getParent().getParent();
      IServiceDescription topType = (IServiceDescription) topTypeEP.getModel();
      topLevelMethod = ((ITopLevelService)topType).getCallbackHandler( method );
    }
    return new MethodLabel(method, topLevelMethod, type, (FigureCanvas) getViewer().getControl());
  }

  /**
   * Installs selection feedback, direct edit, and a component policy under its own role key.
   */
  @Override
  protected void createEditPolicies() {
    installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new MethodSelectionEditPolicy());
    installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new MethodDirectEditPolicy());
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new MethodComponentEditPolicy());
  }
}
