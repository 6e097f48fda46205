/*
 * Shared cursors and the blue link colour; the colour is created through ColorKey on the default
 * display when the interface is first initialised.
 */
package com.bea.workshop.common.ui.util;

import com.bea.workshop.common.ui.systemresources.ColorKey;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

/** The look of a label that works as a link. */
public interface LinkConstants {

    Cursor HAND_CURSOR = Cursors.HAND;
    Cursor ARROW_CURSOR = Cursors.ARROW;
    Color UN_VISISTED_LINK_COLOR = new ColorKey(0, 0, 255).getColor();
}
