package com.bea.workshop.common.ui.serviceview.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * Creates a callout arrow for inbound calls.
 * </p>
 */
public class InboundArrow extends ArrowFigure {
    /** index of the arrowhead point in the arrow points list, used to place the diag badge */
    private static final int ARROWHEAD_POINT_INDEX = 9;

    /** points for left side of inbound arrow **/
    private static final PointList INBOUND_ARROW_LEFT_SIDE = new PointList();

    /** points for top-right of inbound arrow **/
    private static final PointList INBOUND_ARROW_TOP_RIGHT;

    /** points for bottom-right of inbound arrow **/
    private static final PointList INBOUND_ARROW_BOTTOM_RIGHT;
    /** points for entire inbound arrow **/
    private static final PointList INBOUND_ARROW;

    static {
        // Create the inbound callout pointlist
        INBOUND_ARROW_LEFT_SIDE.addPoint(51, 4);
        // The left side runs from x 51 round a rounded end at x 16 back to x 51. The three pieces
        // share the endpoints (51,4), (97,7) and (51,10).
        INBOUND_ARROW_LEFT_SIDE.addPoint(17, 4);
        INBOUND_ARROW_LEFT_SIDE.addPoint(16, 5);
        INBOUND_ARROW_LEFT_SIDE.addPoint(16, 9);
        INBOUND_ARROW_LEFT_SIDE.addPoint(17, 10);
        INBOUND_ARROW_LEFT_SIDE.addPoint(51, 10);

        INBOUND_ARROW_TOP_RIGHT = new PointList();
        INBOUND_ARROW_TOP_RIGHT.addPoint(51, 4);
        INBOUND_ARROW_TOP_RIGHT.addPoint(90, 4);
        INBOUND_ARROW_TOP_RIGHT.addPoint(90, 0);
        INBOUND_ARROW_TOP_RIGHT.addPoint(97, 7);

        INBOUND_ARROW_BOTTOM_RIGHT = new PointList();
        INBOUND_ARROW_BOTTOM_RIGHT.addPoint(97, 7);
        INBOUND_ARROW_BOTTOM_RIGHT.addPoint(90, 14);
        INBOUND_ARROW_BOTTOM_RIGHT.addPoint(90, 10);
        INBOUND_ARROW_BOTTOM_RIGHT.addPoint(51, 10);

        // Shared endpoints are kept, so the indices are left 0–5, top 6–9 and bottom 10–13. Index
        // 9 is the tip (97, 7), which ARROWHEAD_POINT_INDEX depends on. Adding or reordering
        // points moves it.
        INBOUND_ARROW = new PointList();
        INBOUND_ARROW.addAll(INBOUND_ARROW_LEFT_SIDE);
        INBOUND_ARROW.addAll(INBOUND_ARROW_TOP_RIGHT);
        INBOUND_ARROW.addAll(INBOUND_ARROW_BOTTOM_RIGHT);
    }

    /** number of pixels to offset decorator */
    private static final int DECORATOR_OFFSET = 5;

    /**
     * Creates a new InboundArrow.
     */
    public InboundArrow() {
        // All instances pass the same static lists.
        super(INBOUND_ARROW, INBOUND_ARROW_LEFT_SIDE, INBOUND_ARROW_TOP_RIGHT, INBOUND_ARROW_BOTTOM_RIGHT);
    }

    /**
     * Gets the offset of the decorator image to draw.
     * @return int the decorator offset in pixels
     */
    @Override
    protected int getDecoratorOffset() {
        return DECORATOR_OFFSET;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.figures.ArrowFigure#getDiagnosticBadgeLocation(org.eclipse.swt.graphics.Image)
     */
    @Override
    protected Point getDiagnosticBadgeLocation(Image img) {
        // Works on a copy. The badge's right edge lands on the tip: a 16 px icon gives x 81.
        Point badgePoint = _allPoints.getPoint(ARROWHEAD_POINT_INDEX).getCopy();
        // shift badge left to take into account icon's width
        badgePoint.x -= img.getBounds().width;
        return badgePoint;
    }
}
