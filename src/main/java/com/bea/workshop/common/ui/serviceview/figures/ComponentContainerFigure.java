package com.bea.workshop.common.ui.serviceview.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * A figure that holds one or more components
 */
public class ComponentContainerFigure extends Figure {

    /**
     * Create a container figure
     */
    public ComponentContainerFigure() {
        ToolbarLayout layout = new ToolbarLayout();
        // Components are stacked vertically with an 8 pixel gap.
        layout.setSpacing(8);
        setLayoutManager(layout);
		setOpaque( false );
    }
}
