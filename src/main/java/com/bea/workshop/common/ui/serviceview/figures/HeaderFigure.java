/*
 * Abstract header strip that paints a three-part background image scaled to its own height, dim
 * unless selected, and then lets subclasses paint their content and children on top. The images
 * are rebuilt from image data and disposed on every paint. The figure uses a BorderLayout with a 4
 * px left margin and a minimum preferred height of 20. The nested CollapseButtonFigure draws a 16
 * x 16 double chevron whose direction and tooltip follow its collapsed flag.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.Images;
import com.bea.workshop.common.util.ResourceLoader;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * HeaderFigure
 * 
 */
public abstract class HeaderFigure extends Figure {

    /** The resource loader for loading resource entries **/
    private static ResourceLoader _resourceLoader = new ResourceLoader(HeaderFigure.class);
    
    /**
     * Read only through useDimImages; setSelected does not repaint, so the caller has to trigger a
     * repaint.
     */
    private boolean _selected;

    public HeaderFigure() {
        super();
        // Not opaque, so Figure skips its default background fill and the painted images form the
        // background.
        setOpaque(false);
        setLayoutManager(new BorderLayout());
        setBorder(new MarginBorder(0, 4, 0, 0));
    }

    /**
     * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
     */
    public void paint(Graphics g) {

        // The local colours are set before pushState, so they belong to the saved state and remain
        // in effect for paintClientArea after restoreState.
        if (getLocalBackgroundColor() != null) {
            g.setBackgroundColor(getLocalBackgroundColor());
        }

        if (getLocalForegroundColor() != null) {
            g.setForegroundColor(getLocalForegroundColor());
        }
        g.pushState();

        Rectangle bounds = getBounds();

        Image leftImage = null;
        Image centerImage = null;
        Image rightImage = null;
        try {
            // Each part keeps its own image width and is scaled only vertically, to the figure's
            // height.
            boolean dim = useDimImages();
            // paint background pattern
            ImageData leftId = dim ? Images.DIM_HEADER_BKGND_LEFT.getImageData() : Images.HEADER_BKGND_LEFT.getImageData();
            int leftIconWidth = leftId.width;
            leftImage = new Image(Display.getDefault(), leftId.scaledTo(leftIconWidth, bounds.height));

            ImageData centerId = dim ? Images.DIM_HEADER_BKGND_CENTER.getImageData() : Images.HEADER_BKGND_CENTER.getImageData();
            int centerIconWidth = centerId.width;
            centerImage = new Image(Display.getDefault(), centerId.scaledTo(centerIconWidth, bounds.height));

            ImageData rightId = dim ? Images.DIM_HEADER_BKGND_RIGHT.getImageData() : Images.HEADER_BKGND_RIGHT.getImageData();
            int rightIconWidth = rightId.width;
            rightImage = new Image(Display.getDefault(), rightId.scaledTo(rightIconWidth, bounds.height));

            // From here, drawing coordinates are relative to the figure's top-left corner.
            g.translate(bounds.x, bounds.y);

            g.drawImage(leftImage, 0, 0);
            // Example: width 200, left 10, centre 4, right 10 give availableCenterWidth 190. Tiles
            // are drawn at x = 10, 14, … 198, and the right cap drawn last at 190 covers the tiles
            // that run past it.
            int availableCenterWidth = bounds.width - rightIconWidth;
            for (int x = leftIconWidth; x < availableCenterWidth + rightIconWidth; x += centerIconWidth) {
                g.drawImage(centerImage, x, 0);
            }
            g.drawImage(rightImage, availableCenterWidth, 0);

            paintFigure(g);

            // Restoring the pushed state removes the translation before paintClientArea, which
            // positions children by their own bounds.
            g.restoreState();

            paintClientArea(g);
        } finally {
            // The images are created on each paint, so they are disposed here even if painting
            // throws; popState runs last to balance the pushState.
            if (leftImage != null) {
                leftImage.dispose();
            }
            if (rightImage != null) {
                rightImage.dispose();
            }
            if (centerImage != null) {
                centerImage.dispose();
            }
            g.popState();
        }
    }


    /** CollapseButtonFigure */
    protected static class CollapseButtonFigure extends Figure {
        /** if collapsed, true */
        private boolean _collapsed;

        /**
         * Constructs a CollapseButtonFigure
         */
        public CollapseButtonFigure() {
            super();
            setOpaque(false);
        }

        /**
         * Fixed size that matches the 16 x 16 box paint draws into.
         */
        public @Override Dimension getPreferredSize(int wHint, int hHint) {
            return new Dimension(16, 16);
        }

        public void paint(Graphics g) {
            g.pushState();
            try {

                Rectangle bounds = getBounds();
                Point origin = bounds.getTopLeft().getCopy();
                // Anchors the 16 x 16 box at the bottom-right of the bounds, raised by one pixel.
                origin.translate(bounds.width - 16, bounds.height - 16 - 1);

                g.translate(origin);

                g.setForegroundColor(ColorConstants.black);
                // When collapsed, each chevron is widest at the top (x 6 to 10) and narrows to its
                // tip at x 8 below, so both point down; the expanded branch mirrors them to point
                // up.
                if (_collapsed == true) {
                    g.drawPoint(8, 6);
                    g.drawPoint(7, 5);
                    g.drawPoint(9, 5);
                    g.drawPoint(6, 4);
                    g.drawPoint(10, 4);

                    // Draw second chevron
                    g.drawPoint(8, 9);
                    g.drawPoint(7, 8);
                    g.drawPoint(9, 8);
                    g.drawPoint(6, 7);
                    g.drawPoint(10, 7);
                } else {
                    g.drawPoint(8, 4);
                    g.drawPoint(7, 5);
                    g.drawPoint(9, 5);
                    g.drawPoint(6, 6);
                    g.drawPoint(10, 6);

                    // Draw second chevron
                    g.drawPoint(8, 7);
                    g.drawPoint(7, 8);
                    g.drawPoint(9, 8);
                    g.drawPoint(6, 9);
                    g.drawPoint(10, 9);
                }
            } finally {
                g.popState();
            }
        }

        @Override
        public IFigure getToolTip() {
            // A new Label is built on each request, so the text follows the current collapsed
            // state.
            return new Label(_collapsed ? _resourceLoader.resource("expand-tooltip") : _resourceLoader.resource("collapse-tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        /**
         * Sets the collapsed state
         *
         * @param collapsed boolean
         */
        public void setCollapsed(boolean collapsed) {
            // Does not repaint; the next paint picks up the new chevron direction.
            _collapsed = collapsed;
        }
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension dim = super.getPreferredSize(wHint, hHint);
        // Raises the layout's preferred height to at least 20, so the header keeps a usable height
        // when its children are small.
        if (dim.height < 20) {
            dim.height = 20;
        }
        return dim;
    }
    
    /**
     * Subclasses can override this to choose dim images by another rule.
     */
    protected boolean useDimImages() {
        return !isSelected();
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }
    
    public boolean isSelected() {
        return _selected;
    }
}
