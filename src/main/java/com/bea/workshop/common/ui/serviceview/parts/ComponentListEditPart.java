/*
 * Edit part that shows an IComponentList as a ComponentContainerFigure whose children are the
 * list's components, ordered by the list's comparator; it installs no edit policies and cannot be
 * selected.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.figures.ComponentContainerFigure;
import com.bea.workshop.common.ui.serviceview.model.IComponentList;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.IFigure;

public class ComponentListEditPart extends AbstractServiceViewEditPart
{
  @Override
  protected IFigure createFigure() {
    return new ComponentContainerFigure();
  }

  @Override
  protected void createEditPolicies()
  {
  }
  
  @Override
  @SuppressWarnings( "unchecked")
  protected List getModelChildren()
  {
    List<IServiceComponent> components = ((IComponentList)getModel()).getComponents();
    
    // order the children using the list's comparator
    Comparator<IServiceComponent> cmp = ((IComponentList)getModel()).getComparator();
    // Collections.sort works in place on the list the model returned; a null comparator means
    // natural ordering, which requires the components to be Comparable.
    Collections.sort( components, cmp );
    return components;
  }
  
  public boolean isSelectable()
  {
    return false;
  }  
}
