package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * GroupingComponentFigure
 */
public class GroupingComponentFigure extends ComponentFigure {

    /**
     * Creates a grouping component figure.
     *
     * @param svc the service
     * @param canvas the associated canvas
     */
    public GroupingComponentFigure(IServiceDescription svc, FigureCanvas canvas) {
        super(svc, canvas);
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.figures.ComponentFigure#instantiateLayoutManager()
     */
    @Override
    protected LayoutManager instantiateLayoutManager() {
        return new GroupingComponentLayout(this);
    }

    @Override
    protected void paintPreFigure(Graphics graphics, Rectangle size) {
        graphics.setBackgroundColor(ServiceColors.SVC_BACKGROUND_LIGHT);
        graphics.fillRectangle(size);
    }

    @Override
    protected void paintPostFigure(Graphics graphics, Rectangle size) {
        int gradientWidth = getServiceWidth() - 1;
        // if the service is selected, draw a light gradient
        if (isSelected()) {
            // The gradient starts one pixel inside the left border line, at a fixed y of 8.
            Rectangle gradientRect = new Rectangle(size.x + 1, 8,
                    gradientWidth, size.height);
            paintGradient(graphics, gradientRect);
        }

        graphics.setForegroundColor(ServiceColors.BORDER_COLOR);

        Rectangle r = _header.getBounds();

        // The side lines start at the header's height so the header is not overdrawn. No top edge
        // is drawn.
        graphics.drawLine(size.x, r.height, size.x, size.height);
        graphics.drawLine(size.x, size.height, size.width, size.height);

        graphics.drawLine(size.width, r.height, size.width, size.height);
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.figures.ComponentFigure#calculateSvcRectangle()
     */
    @Override
    protected Rectangle calculateSvcRectangle() {
        Dimension size = getSize();
        // Starts at x 30, or 155 when the service has outbound calls. The same offsets appear
        // in GroupingComponentLayout.getHeaderHorizontalOffset; change both together. The height
        // loses the 10 px that getOrigin adds.
        return new Rectangle(ComponentLayout.METHOD_GROUP_OFFSET
                + (getService().hasOutboundCalls() ? ComponentLayout.CALLBACK_WIDTH : 0), 0, size.width - 1,
                size.height - ComponentLayout.METHOD_GROUP_YSPACING - 1);
    }

    /**
     * Returns the origin of this figure, before any of the internal margins have been applied.
     *
     * @return point the origin
     */
    @Override
    public final Point getOrigin() {
        Point origin = getLocation();
        // Moves 10 px down, matching the 10 taken off the height in calculateSvcRectangle.
        origin.y += ComponentLayout.METHOD_GROUP_YSPACING;
        return origin;
    }
}
