/*
 * Caches one SWT Color per RGB value in a process-wide map that its own lock guards, creating each
 * on the default display at first use. The colours are never disposed here.
 */
package com.bea.workshop.common.ui.systemresources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Names a colour by its RGB value; every key of the same value shares one Color.
 */
public class ColorKey {

    private static final Map<RGB, Color> _colors = new HashMap<RGB, Color>();

    private final RGB _rgb;

    public ColorKey(int red, int green, int blue) {
        _rgb = new RGB(red, green, blue);
    }

    public Color getColor() {
        synchronized (_colors) {
            Color color = _colors.get(_rgb);
            // RGB compares and hashes by its three components, so two keys with equal values share
            // one entry.
            if (color == null) {
                color = new Color(Display.getDefault(), _rgb);
                _colors.put(_rgb, color);
            }
            return color;
        }
    }
}
