package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.ui.serviceview.figures.AbstractServiceFigure;
import com.bea.workshop.common.ui.serviceview.figures.ComponentFigure;
import com.bea.workshop.common.ui.serviceview.figures.GroupingComponentFigure;
import com.bea.workshop.common.ui.serviceview.figures.ServiceFigure;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IComponentList;
import com.bea.workshop.common.ui.serviceview.model.IServiceCallGrouping;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelServiceExt;
import com.bea.workshop.common.ui.serviceview.model.IVariableList;
import com.bea.workshop.common.ui.serviceview.model.ServiceContent;
import com.bea.workshop.common.ui.serviceview.policies.ComponentSelectionEditPolicy;
import com.bea.workshop.common.ui.serviceview.policies.ServiceComponentEditPolicy;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/** Switches between ServiceFigure and ComponentFigure as appropriate. */
public class TypeEditPart extends AbstractServiceViewEditPart
    implements IPropertyChangeListener
{
  private boolean _top;

  // Set when inline editing is active; any change notifications shouldn't
  // do the refresh.
  private boolean _directEditInProgress = false;

  // True if a model change has occured that we haven't updated the view for
  // yet.
  private boolean _refreshPending = false;

  private ScopedPreferenceStore _prefs = null;

  @Override
  protected IFigure createFigure()
  {
    IServiceDescription svc = (IServiceDescription)getModel();

    // Both tests are needed: a top-level description that is not an ITopLevelService still gets a
    // component figure, because ServiceFigure needs the ITopLevelService type.
    _top = svc.isTopLevel() && svc instanceof ITopLevelService;

    FigureCanvas canvas = (FigureCanvas)getViewer().getControl();

    if (_top)
      return new ServiceFigure((ITopLevelService)svc, canvas);
    else
    {
      if (svc instanceof IServiceCallGrouping)
        return new GroupingComponentFigure(svc, canvas);
      else
        return new ComponentFigure(svc, canvas);
    }
  }

  @Override
  protected void createEditPolicies()
  {
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new ServiceComponentEditPolicy());
    installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ComponentSelectionEditPolicy());
  }

  public void activate()
  {
    if (!isActive())
    {
      // The isActive guard keeps the change notifier and the preference listener from being
      // registered twice.
      super.activate();

      IServiceDescription svc = (IServiceDescription)getModel();
      svc.registerChangeNotifier(new IServiceChangeNotifier()
      {
        public void serviceChanged(Object newSelection)
        {
          // The notifier can still fire after deactivation, so inactive parts ignore it.
          if (isActive())
            refreshForModelChange(newSelection);
        }

        public void selectAndEdit(Object object, boolean directEdit)
        {
          TypeEditPart.this.selectAndEdit(object, directEdit);
        }
      });

      // This is the same test as _top. The listener is removed and _prefs cleared in deactivate.
      if (svc.isTopLevel() && svc instanceof ITopLevelService)
      {
        // Only top-level services have anything to do with preferences for
        // now.
        _prefs = new ScopedPreferenceStore(new InstanceScope(), "com.bea.workshop.common.ui.serviceview");
        _prefs.addPropertyChangeListener(this);
      }
    }
  }

  public void selectAndEdit(Object object, boolean directEdit)
  {
    IServiceDescription svc = (IServiceDescription)getModel();

    // TODO: when we support non-top-level services on the canvas this will
    // need to be enhanced. 
    if (svc.isTopLevel() && svc instanceof ITopLevelService)
    {
      EditPartViewer viewer = getViewer();
      EditPart part = (EditPart)viewer.getEditPartRegistry().get(object);
  
      if (part != null)
      {
        viewer.reveal(part);
        // The request type depends on directEdit: REQ_DIRECT_EDIT_FOR_RENAME when true,
        // REQ_INLINE_EDIT otherwise.
        String requestType = directEdit ? ServiceViewRequestConstants.REQ_DIRECT_EDIT_FOR_RENAME
            : ServiceViewRequestConstants.REQ_INLINE_EDIT;
        part.performRequest(new Request(requestType));
      }
    }
  }

  public void directEditStarting()
  {
    _directEditInProgress = true;
  }

  public void directEditFinished()
  {
    _directEditInProgress = false;
    if (_refreshPending)
    {
      _refreshPending = false;
      // A null selection makes the refresh restore the previous selection without revealing it.
      refreshForModelChange(null);
    }
  }

  private void refreshForModelChange(Object newSelection)
  {
    if (!isActive() || getParent() == null)
      return; // Don't know what to do in this case.

    // While inline editing, the refresh is deferred; directEditFinished replays it once with a
    // null selection.
    if (_directEditInProgress)
    {
      // Note: there's a dire scenario in which refresh pending might never
      // get cleared: if the edit part used to manage the editor we were
      // waiting on got removed because of the refresh. This currently
      // can't happen but if it starts to do so in the future this case
      // will have to be chased down and _refreshPending unset in all
      // cases.
      _refreshPending = true;
      return;
    }

    // If the notifier tells us the new selection, select and reveal it.
    Object selectedObject = newSelection;
    // Only a selection passed in by the notifier is scrolled into view; restoring the previous
    // selection does not scroll.
    boolean reveal = newSelection != null;

    // Remember old selection so we can restore it.
    EditPartViewer viewer = getViewer();
    ISelection selection = viewer.getSelection();
    assert selection instanceof StructuredSelection;
    StructuredSelection structuredSelection = (StructuredSelection)selection;
    EditPart selectedPart = null;
    if (!structuredSelection.isEmpty())
    {
      selectedPart = (EditPart)structuredSelection.getFirstElement();
      // The old part may be replaced by the refresh, so its underlying model object is kept and
      // looked up again afterwards.
      if (selectedObject == null)
      {
          IServiceViewObject obj = (IServiceViewObject)selectedPart.getModel();
          selectedObject = obj.getUnderlyingObject();
      }
    }

    ((AbstractServiceFigure)getFigure()).refresh();
    refresh();

    if (selectedObject != null)
    {
      // The registry lookup only works for model objects with equals
      // implemented.
      EditPart part = (EditPart)viewer.getEditPartRegistry().get(selectedObject);
      // If the object no longer has a part, for example because it was removed, selection falls
      // back to the viewer's contents.
      if (part == null)
        part = viewer.getRootEditPart().getContents();
      if (part != null)
      {
        // Selecting the root first turns the following select into a real selection change, even
        // when the same part was selected before the refresh.
        if (part == selectedPart)
          viewer.select(viewer.getRootEditPart());
        viewer.select(part);
        if (reveal)
        {
          // Have to defer the reveal until after scrollbar bounds are fully
          // recalculated.
          final EditPart finalPart = part;
          // The reveal runs later on the UI thread, after layout has updated the scrollbars.
          Display.getDefault().asyncExec(new Runnable()
          {
            public void run()
            {
              // Sanity check: the viewer might have been disposed while we
              // were waiting.
              if (viewer.getControl() != null && !viewer.getControl().isDisposed())
                viewer.reveal(finalPart);
            }
          });
        }
      }
    }
  }

  @Override
  public void refresh()
  {
      // Remember which components are collapsed before the refresh, and
      // collapse the same set of components again after.
      Collection collapsed = rememberCollapsedState();
      // Collapsed state is captured before super.refresh(), because the refresh may replace the
      // child parts and their figures.
      super.refresh();
      restoreCollapsedState(collapsed);
  }
  
  public void deactivate()
  {
    // The preference listener is released even if the part is already inactive.
    if (_prefs != null)
    {
      _prefs.removePropertyChangeListener(this);
      _prefs = null;
    }

    if (isActive())
    {
      super.deactivate();

      IServiceDescription svc = (IServiceDescription)getModel();
      // Unregistering takes no argument, so this pairs with the single notifier registered in
      // activate.
      svc.unregisterChangeNotifier();
    }
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    if (isActive())
    {
      // Only the sort-order preference triggers a refresh; other preference changes are ignored.
      if (event.getProperty().equals(ServiceViewPreferences.SORT_ORDER_PREF_KEY))
      {
        LoggingService.logDebug(ServiceViewPlugin.getDefault(),
          "SDV Refresh for sort order pref change from: "
          + event.getOldValue()
          + " to: "
          + event.getNewValue());

        refresh();
      }
    }
  }

  /* (non-Javadoc)
   * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
   */
  protected List getModelChildren()
  {
      List children = new ArrayList();
      IServiceDescription svc = (IServiceDescription)getModel();
      
      ICallList calls = svc.getCalls();
      if (calls != null)
          children.add(calls);
      
      // Children are ordered as calls, components, variables, then content. A new ServiceContent
      // wraps the service on every call.
      if(svc.isTopLevel() && svc instanceof ITopLevelService) {
    	  IComponentList components = ((ITopLevelService)svc).getComponents();
    	  if(components != null) {
    		  children.add(components);
    	  }

          IVariableList variables = ((ITopLevelService)svc).getVariables();
          if (variables != null) {
              children.add(variables);
          }
          
          if (svc instanceof ITopLevelServiceExt) {
              ServiceContent sc = new ServiceContent((ITopLevelServiceExt)svc);
              children.add(sc);
          }
      }
      return children;
  }
  
  public void performRequest(Request req) {
      Object type = req.getType();
      // Only REQ_OPEN is handled, and only for service components. Other requests are ignored and
      // not passed to super.
      if (type == RequestConstants.REQ_OPEN) {
          Object obj = getModel();
          if (obj instanceof IServiceComponent) {
              IAction action = ((IServiceComponent)obj).getDoubleClickAction();
              if (action != null) {
                  action.run();
              }
          }
      }
  }
  
  protected Collection rememberCollapsedState() {
      Set collapsed = new HashSet();
      
      // On refresh, we need to preserve our collapsed state. The component names may have
      // changed if GEF refreshed in response to a model change, so we remember collapsed
      // state by the model objects themselves. If a component has been renamed, then that
      // state is lost.
      List<EditPart> children = getChildren();
      
      for (EditPart child: children)
      {
          if (child instanceof ComponentListEditPart)
          {
              List<TypeEditPart> components = child.getChildren();
              for (TypeEditPart component: components) 
              {
                  AbstractServiceFigure figure = (AbstractServiceFigure)component.getFigure();
                  if (figure.isCollapsed()) {
                      IServiceDescription desc = (IServiceDescription)component.getModel();
                      // Collapsed state is keyed by the underlying object, so it survives only if
                      // the same object, by equals, is the model after the refresh.
                      collapsed.add(desc.getUnderlyingObject());
                  }
              }
              // Only the first ComponentListEditPart child is scanned.
              break;
          }
      }

      return collapsed;
  }
  
  protected void restoreCollapsedState(Collection collapsed) {
      List<EditPart> children = getChildren();
      for (EditPart child: children) {
          if (child instanceof ComponentListEditPart) {
              List<TypeEditPart> components = child.getChildren();
              for (TypeEditPart component: components) {
                  IServiceDescription desc = (IServiceDescription)component.getModel();
                  // Removing each entry restores it at most once. Entries for components that no
                  // longer exist, such as renamed ones, are simply dropped.
                  if (collapsed.remove(desc.getUnderlyingObject())){
                      AbstractServiceFigure figure = (AbstractServiceFigure)component.getFigure();
                      figure.setCollapsed(true);
                  }
      		  }
              break;
          }
      }
  }
  
  public Command getCommand(Request request) {
    // Only REQ_INVOKE requests get the collapse toggle; every other request type goes to super.
    if (request.getType() == ServiceViewRequestConstants.REQ_INVOKE) {
        final AbstractServiceFigure figure = (AbstractServiceFigure)getFigure();
          // A figure that cannot collapse yields no command; each execution toggles the collapsed
          // state.
          if (figure.isCollapsable()) {
              return new Command() {
                @Override
                public void execute() {
                    figure.setCollapsed(!figure.isCollapsed());
                }  
              };
          }
          return null;
      }
      return super.getCommand(request);
  }
}
