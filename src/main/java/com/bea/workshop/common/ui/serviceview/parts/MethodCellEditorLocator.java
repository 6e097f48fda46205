/*
 * Places a cell editor's control over a draw2d label's text, in the coordinates of the
 * FigureCanvas holding the control, and narrows it to fit the viewport when its preferred width is
 * too large.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class MethodCellEditorLocator implements CellEditorLocator
{
  private Label _label;

  public MethodCellEditorLocator( Label label )
  {
    _label = label;
  }

  public void relocate( CellEditor celleditor )
  {
    Rectangle rect = _label.getTextBounds().getCopy();
    _label.translateToAbsolute( rect );

    Control control = celleditor.getControl();
    FigureCanvas parent = (FigureCanvas) control.getParent();
    Viewport vp = parent.getViewport();
    // Room from the text's left edge to the viewport's right edge, less 2 pixels; e.g. a viewport
    // 400 wide with text at x 150 leaves 248.
    int availableWidth = vp.getBounds().width - rect.x - 2;


    Point pref = control.computeSize( SWT.DEFAULT, SWT.DEFAULT );
    int width = pref.x;
    int height = pref.y;
    if( width > availableWidth )
    {
      // Fixing the width lets the control report the height it needs at that width.
      Point other = control.computeSize( availableWidth, SWT.DEFAULT );
      width = other.x;
      height = other.y;
    }
    // Starts one pixel up and left of the text and grows by one pixel to cover it.
    control.setBounds( rect.x - 1, rect.y - 1, width + 1, height + 1 );
  }
}
