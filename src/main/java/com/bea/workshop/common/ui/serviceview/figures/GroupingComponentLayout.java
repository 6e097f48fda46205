/*
 * ComponentLayout variant for grouping components that uses METHOD_GROUP_YSPACING vertically and
 * shifts the header right by METHOD_GROUP_OFFSET, plus CALLBACK_WIDTH when the service has
 * outbound calls.
 */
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
        return METHOD_GROUP_YSPACING;
    }

    @Override
    protected int getHeaderHorizontalOffset() {
        // GroupingComponentFigure.calculateSvcRectangle uses the same offset, so the two must
        // change together.
        int offset = METHOD_GROUP_OFFSET;
        if (hasOutboundCalls()) {
            offset += CALLBACK_WIDTH;
        }
        return offset;
    }
}
