/*
 * Edit part whose figure, edit policies and adapters all come from its IServiceContent model, with
 * the figure built for the viewer's FigureCanvas.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.model.IServiceContent;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;

/**
 * This EditPart wraps implementers of IServiceContent.
 */
public final class ServiceContentEditPart extends AbstractServiceViewEditPart
{
  @Override
  protected IFigure createFigure()
  {
    FigureCanvas canvas = (FigureCanvas)getViewer().getControl();
    return getServiceContent().createServiceContentFigure( canvas );
  }

  @Override
  protected void createEditPolicies()
  {
    IServiceContent serviceContent = getServiceContent();
    serviceContent.createEditPolicies( this );
  }

  @Override
  public Object getAdapter( Class adapterType )
  {
    IServiceContent serviceContent = getServiceContent();
    Object adapter = serviceContent.getAdapter( adapterType );
    // The content's adapter wins here; only when it returns null does lookup fall back to the base
    // order of GEF superclass, then model.
    if( adapter != null )
      return adapter;
    return super.getAdapter( adapterType );
  }

  private IServiceContent getServiceContent()
  {
    Object model = getModel();
    assert model instanceof IServiceContent;
    return ((IServiceContent)model);
  }
}
