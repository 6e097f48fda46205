/*
 * Edit part for a list of calls: the calls come first, sorted by the list's comparator when it has
 * one, followed by any call groups that an ICallListExt supplies. It installs no edit policies and
 * cannot be selected.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.figures.MethodContainerFigure;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.ICallListExt;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * Edit part for the list of calls of a type or a component
 */
public class MethodListEditPart extends AbstractServiceViewEditPart {
  @Override
  protected IFigure createFigure() {
    return new MethodContainerFigure();
  }

  @Override
  protected void createEditPolicies() {

  }

  @Override
  @SuppressWarnings( "unchecked")
  protected List getModelChildren() {
    ICallList listAdapter = (ICallList) getModel();
    List<ICall> methods = listAdapter.getCalls();
    // A null call list becomes an empty immutable list, which the isEmpty check below keeps from
    // being sorted.
    if( methods == null )
      methods = Collections.emptyList();

    // order the children using the list's comparator, if any
    Comparator<ICall> cmp = listAdapter.getComparator();
    // Sorting is in place on the list the model returned.
    if( cmp != null && !methods.isEmpty() )
      Collections.sort( methods, cmp );
    
    List modelChildren = methods;

    // call groups follow the calls
    if( listAdapter instanceof ICallListExt )
    {
      List<IServiceDescription> typeGroups = ((ICallListExt)listAdapter).getCallGroups();
      if( typeGroups != null && !typeGroups.isEmpty() )
      {
        // A new list is built only when groups exist, so the calls list is never appended to; e.g.
        // 3 calls and 2 groups give 5 children, calls first.
        modelChildren = new ArrayList( methods.size() + typeGroups.size() );
        modelChildren.addAll( methods );
        modelChildren.addAll( typeGroups );
      }
    }
    
    return modelChildren;
  }

  public boolean isSelectable()
  {
    return false;
  }
}
