package com.bea.workshop.common.ui.serviceview.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * GroupingComponentLayout
 */
public class GroupingComponentLayout extends ComponentLayout {

    public GroupingComponentLayout(ComponentFigure svcFigure) {
        super(svcFigure);
    }

    @Override
    public Dimension getPreferredSize(IFigure container, int wHint, int hHint) {
        return super.getPreferredSize(container, wHint, hHint);
    }

    @Override
    protected int getVerticalSpacing() {
        return 10;
    }

    @Override
    protected int getHeaderHorizontalOffset() {
        // Must match GroupingComponentFigure.calculateSvcRectangle. With outbound calls the offset
        // is 155.
        int offset = 30;
        if (hasOutboundCalls()) {
            offset += 125;
        }
        return offset;
    }
}
