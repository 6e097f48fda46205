/*
 * Returns the bold default font from JFace's shared registry, which owns it, so callers must not
 * dispose it.
 */
package com.bea.workshop.common.ui.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

public final class FontUtil {

    private FontUtil() {
    }

    /** The bold form of the workbench's default font. */
    public static Font getBold() {
        return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
    }
}
