/*
 * Builds the outline of a left-pointing arrow from three point lists and hands them to ArrowFigure
 * together with their concatenation. The lists are the right end, the path from the top middle to
 * the tip, and the path back to the bottom middle. It also sets the decorator offset and places
 * the diagnostic badge one pixel right of the tip.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.Image;

/**
 * Left-pointing arrow to represent an outbound call.
 */
 public class OutboundArrow extends ArrowFigure {

    /**
     * The index into the combined list depends on its order. The right side supplies points 0–5
     * and the top-left list starts at 6, so index 9 is (5,7), the arrowhead tip.
     */
    private static final int ARROWHEAD_POINT_INDEX = 9;

    /**
     * Paint from upper middle (51,4) around the right end to lower middle (51,10)
     */
    private static final PointList OUTBOUND_ARROW_RIGHT_SIDE;

    static {
        OUTBOUND_ARROW_RIGHT_SIDE = new PointList();
        OUTBOUND_ARROW_RIGHT_SIDE.addPoint(51, 4);
        OUTBOUND_ARROW_RIGHT_SIDE.addPoint(85, 4);
        OUTBOUND_ARROW_RIGHT_SIDE.addPoint(86, 5);
        OUTBOUND_ARROW_RIGHT_SIDE.addPoint(86, 9);
        OUTBOUND_ARROW_RIGHT_SIDE.addPoint(85, 10);
        OUTBOUND_ARROW_RIGHT_SIDE.addPoint(51, 10);
    }

    /**
     * Paint from upper middle (51, 4) to the arrowhead point (5, 7).
     */
    private static final PointList OUTBOUND_ARROW_TOP_LEFT;

    static {
        OUTBOUND_ARROW_TOP_LEFT = new PointList();
        OUTBOUND_ARROW_TOP_LEFT.addPoint(51, 4);
        OUTBOUND_ARROW_TOP_LEFT.addPoint(12, 4);
        OUTBOUND_ARROW_TOP_LEFT.addPoint(12, 0);
        OUTBOUND_ARROW_TOP_LEFT.addPoint(5, 7);
    }

    /**
     * Paint from point (5,7) to lower middle (51, 10)
     */
    private static final PointList OUTBOUND_ARROW_BOTTOM_LEFT;

    static {
        OUTBOUND_ARROW_BOTTOM_LEFT = new PointList();
        OUTBOUND_ARROW_BOTTOM_LEFT.addPoint(5, 7);
        OUTBOUND_ARROW_BOTTOM_LEFT.addPoint(12, 14);
        OUTBOUND_ARROW_BOTTOM_LEFT.addPoint(12, 10);
        OUTBOUND_ARROW_BOTTOM_LEFT.addPoint(51, 10);
    }

    /**
     * The entire outbound arrow.
     */
    private static final PointList OUTBOUND_ARROW;

    static {
        // The order of addAll is what makes ARROWHEAD_POINT_INDEX land on the tip. The points
        // shared by neighboring lists, (51,4) and (5,7), appear twice in the result.
        OUTBOUND_ARROW = new PointList();
        OUTBOUND_ARROW.addAll(OUTBOUND_ARROW_RIGHT_SIDE);
        OUTBOUND_ARROW.addAll(OUTBOUND_ARROW_TOP_LEFT);
        OUTBOUND_ARROW.addAll(OUTBOUND_ARROW_BOTTOM_LEFT);
    }

    public OutboundArrow() {
        super(OUTBOUND_ARROW, OUTBOUND_ARROW_RIGHT_SIDE,
                OUTBOUND_ARROW_TOP_LEFT, OUTBOUND_ARROW_BOTTOM_LEFT);
    }

    private static final int DECORATOR_OFFSET = 13;

    @Override
    protected int getDecoratorOffset() {
        return DECORATOR_OFFSET;
    }

    @Override
    protected Point getDiagnosticBadgeLocation(Image img) {
        // The point is copied so the shared static list is not modified. With the combined
        // ordering, (5,7) becomes a badge at (6,7).
        Point badgePoint = _allPoints.getPoint(ARROWHEAD_POINT_INDEX).getCopy();
        badgePoint.x += 1;
        return badgePoint;
    }
}
