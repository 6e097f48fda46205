/*
 * Draws a zigzag under text as one polyline whose points alternate between y+2 and y every 2
 * pixels.
 */
package com.bea.workshop.common.ui.util;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;

/** Paints the wavy line that marks text with problems. */
public final class SquiggleLabelPainter {

    private static final int HEIGHT = 2;

    private SquiggleLabelPainter() {
    }

    /**
     * Paints a zigzag of the given width whose top is at y, starting at x.
     */
    public static void paintHorizontalBumpyLine(Graphics graphics, int x, int y, int width, Color color) {
        // One point every 2 pixels plus the start: width 5 gives 3 points at x, x+2 and x+4 with
        // y+2, y and y+2, ending one pixel short.
        int count = width / HEIGHT + 1;
        int[] points = new int[count * 2];
        for (int i = 0; i < count; i++) {
            points[2 * i] = x + i * HEIGHT;
            points[2 * i + 1] = y + (i % 2 == 0 ? HEIGHT : 0);
        }
        // pushState and popState restore the caller's colour and line width.
        graphics.pushState();
        graphics.setForegroundColor(color);
        graphics.setLineWidth(1);
        graphics.drawPolyline(points);
        graphics.popState();
    }
}
