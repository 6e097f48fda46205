/*
 * Stacks a title header above a content pane that holds the service's variables, on an opaque
 * white background. Collapsing removes the content pane, so the figure shrinks to its header. The
 * parent is then invalidated so the enclosing layout re-places the section.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * A figure that contains the service's variables. There is a title bar on
 * top and a collapsible content section.
 */
public class VariableContainerFigure extends Figure {
    private IFigure _contentPane;
    private boolean _collapsed;
    
    public VariableContainerFigure() {
        ToolbarLayout layout = new ToolbarLayout();
        setLayoutManager( layout );
        setBackgroundColor(ColorConstants.white);
        setOpaque(true);
        add(new VariableListHeader(this));
        _contentPane = new Figure();
        _contentPane.setOpaque(false);
        _contentPane.setLayoutManager(new ToolbarLayout());
        // The content pane has a 4-pixel inset on every side.
        _contentPane.setBorder(new MarginBorder(4, 4, 4, 4));
        add(_contentPane);
    }

    public IFigure getContentPane() {
        return _contentPane;
    }

    public boolean isCollapsed() {
        return _collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        _collapsed = collapsed;
        // Removing or re-adding the pane changes this figure's preferred height.
        if(collapsed)
            remove(_contentPane);
        else
            add(_contentPane);
        invalidate();
        // The parent's tree is invalidated and repainted because the enclosing layout positions
        // this section from its preferred height. This requires the figure to have a parent.
        getParent().invalidateTree();
        getParent().repaint();
    }
}
