/*
 * Base GEF edit part for service view models. While active, each part registers itself in the
 * viewer's edit part registry under the model's underlying object, and it turns drop requests into
 * commands through an IDropHandler adapter. Adapters come first from the GEF superclass and then
 * from the model. Requests other than drops get the default GEF handling.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandlerAction;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.dnd.DropTargetEvent;

public abstract class AbstractServiceViewEditPart extends AbstractGraphicalEditPart
{
  /**
   * Registers this edit part in the viewer's registry under the underlying model object.
   */  
  @Override
  public void activate() 
  {
    super.activate();
    
    IServiceViewObject view = (IServiceViewObject)getModel();
    // Keyed by the underlying object rather than the view wrapper; a later part for the same
    // object overwrites this entry.
    getViewer().getEditPartRegistry().put(view.getUnderlyingObject(), this);
  }

  @Override
  public void deactivate()
  {
    super.deactivate();
    
    IServiceViewObject view = (IServiceViewObject)getModel();
    Object underlying = view.getUnderlyingObject();
    EditPartViewer viewer = getViewer();
    EditPart registered = (EditPart)viewer.getEditPartRegistry().get(underlying);
    // Removes the entry only while it still points to this part, so a newer part registered under
    // the same object keeps its entry.
    if( registered == this )
      viewer.getEditPartRegistry().remove(underlying);
  }

  
  @Override
  public EditPart getTargetEditPart( Request request )
  {
    // By default (see AbstractEditPart) requests asking for the editPart underneath the
    // mouse don't consider the drop type. This causes the drop to be lost if the target editpart
    // doesn't understand the drop type.
    if( request.getType() == ServiceViewRequestConstants.REQ_DROP )
      return this;
    return super.getTargetEditPart( request );
  }
  
  @Override
  public Command getCommand( Request request )
  {
    if( request.getType() == ServiceViewRequestConstants.REQ_DROP )
    {
      final IDropHandler dropHandler = (IDropHandler)getAdapter( IDropHandler.class );
      if( dropHandler != null )
      {
        // The drop event travels in the request's extended data under the DropTargetEvent class
        // key; the handler picks the action to run from it.
        final DropTargetEvent event = (DropTargetEvent)request.getExtendedData().get( DropTargetEvent.class );
        final IDropHandlerAction dropAction = dropHandler.getDropAction( event );
        if( dropAction != null )
        {
          return new Command() {
            @Override
            public void execute()
            {
              dropAction.run( event );
            }
            @Override
            public boolean canUndo()
            {
              // Returning false means the command stack offers no undo for the drop action.
              return false;
            }
          };
        }
      }
      // A drop with no handler or no action yields no command instead of falling back to the
      // superclass.
      return null;
    }
    return super.getCommand( request );
  }
  
  @Override
  public Object getAdapter( Class c ) {
    Object adapter = super.getAdapter( c ); 
    return adapter == null ? ((IServiceViewObject)getModel()).getAdapter( c ) : adapter;
  }
  
  public DragTracker getDragTracker( Request request )
  {
    // Dragging uses the tracker that adds shift-click range selection among siblings.
    return new MultiSelectEditPartTracker(this);
  }  
}
