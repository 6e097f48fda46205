/*
 * Transparent container that stacks its children with ToolbarLayout, which is vertical by default,
 * leaving 5 px of margin above and below.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * MethodContainerFigure
 */
public class MethodContainerFigure extends Figure {

    public MethodContainerFigure() {
        setBorder(new MarginBorder(5,0,5,0));
        setLayoutManager(new ToolbarLayout());
        setOpaque(false);
    }
}
