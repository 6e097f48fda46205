/*
 * Base figure for one service in the service view, holding its service description plus collapsed
 * and selected flags and passing those flags on to a ServiceHeader child. Subclasses call
 * addHeader to create that header, and refresh, setSelected and setCollapsed all find it through
 * getChild, so they expect addHeader to have run first. Subclasses supply the two colors
 * paintGradient uses and may record service and margin widths.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;

import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Base class for a service figure.<br>
 * Builds the header and optionally a gradient (by subclass).
 */
public abstract class AbstractServiceFigure extends FreeformLayer {
  private IServiceDescription _service;
  private boolean _collapsed;
  private boolean _selected;
  /**
   * -1 means no width has been set yet; the margin width below uses the same marker.
   */
  private int _serviceWidth = -1;
  private int _marginWidth = -1;
  private FigureCanvas _canvas;
  
  public AbstractServiceFigure(IServiceDescription svc, FigureCanvas canvas) {
    assert(svc != null);
    _service = svc;
    _canvas = canvas;
    
    // Non-opaque, so whatever lies behind shows through areas that subclasses leave unpainted.
    setOpaque(false);
  }
  
  public void refresh() {
    ServiceHeader header = (ServiceHeader)getChild(ServiceHeader.class);
    header.refresh();
    
    repaint();
  }

  /**
   * Creates a header within this figure, using the specified constraint.
   */
  protected void addHeader(Object constraint) {
    IFigure topRect = new ServiceHeader(getService().getName(), getService().getIcon(), this, _canvas);
    add(topRect, constraint);
  }

  /**
   * Retrieve a direct child of this figure by class. Uses first child with specified class.
   */
  protected IFigure getChild(Class c) {
    List children = getChildren();
    // The first child, in child order, whose class is c or a subclass of it is returned; null
    // means no such child exists.
    for (Object o: children) {
      if (c.isAssignableFrom(o.getClass())) {
        return (IFigure)o;
      }
    }

    return null;
  }
  
  public IServiceDescription getService() {
    return _service;
  }
  
  protected int getServiceWidth() {
    return _serviceWidth;
  }
  
  protected void setServiceWidth(int width) {
    _serviceWidth = width;
  }

  protected int getMarginWidth() {
    return _marginWidth;
  }
  
  protected void setMarginWidth(int width) {
    _marginWidth = width;
  }
  
  protected abstract Color getGradientForegroundColor();
  
  protected abstract Color getGradientBackgroundColor();
  
  protected void paintGradient( Graphics graphics, Rectangle gradientRect) {
    graphics.setForegroundColor(getGradientForegroundColor());
    graphics.setBackgroundColor(getGradientBackgroundColor());
    
    // false makes the gradient run horizontally, from the foreground color on the left to the
    // background color on the right.
    graphics.fillGradient(gradientRect, false);
    graphics.setForegroundColor(ServiceColors.BORDER_COLOR);
    // A border line is drawn at the gradient's right edge from y 8 to the figure's height; for a
    // rectangle with x 10 and width 20 the line sits at x 30.
    graphics.drawLine(gradientRect.x + gradientRect.width, 8, gradientRect.x + gradientRect.width, getSize().height);
  }
  
  public void setSelected(boolean selected) {
    _selected = selected;
    ServiceHeader header = (ServiceHeader)getChild(ServiceHeader.class);
    header.setSelected(selected);
    repaint();
  }
  
  public boolean isSelected() {
    return _selected;
  }
  
  public void setCollapsed(boolean collapsed) {
    _collapsed = collapsed;
    ServiceHeader header = (ServiceHeader)getChild(ServiceHeader.class);
    // Unlike setSelected, this does not call repaint.
    header.setCollapsed(collapsed);
  }
  
  public boolean isCollapsed() {
    return _collapsed;
  }
  
  public boolean isCollapsable() {
    // Every service figure reports itself collapsable unless a subclass overrides this.
    return true;
  }
}
