/*
 * Reduces a list of diagnostics to one severity and maps it to a shared colour, red for errors and
 * yellow-orange for warnings. The colours come from ColorKey, so repeated calls return the same
 * Color objects.
 */
package com.bea.workshop.common.model;

import com.bea.workshop.common.ui.systemresources.ColorKey;

import java.util.List;

import org.eclipse.swt.graphics.Color;

public final class DiagnosticUtil {

    private static final ColorKey ERROR_COLOR = new ColorKey(255, 0, 0);
    private static final ColorKey WARNING_COLOR = new ColorKey(244, 200, 45);

    private DiagnosticUtil() {
    }

    /** @return the most severe level in the list, or null for a null or empty list. */
    public static IDiagnostic.Level getMostSevereDiagnosticLevel(List<IDiagnostic> diagnostics) {
        IDiagnostic.Level worst = null;
        if (diagnostics != null) {
            for (IDiagnostic diagnostic : diagnostics) {
                IDiagnostic.Level level = diagnostic.getLevel();
                // A null level is taken only while worst is still null, and a later real level
                // replaces it. For [Warning, Error, Warning] the values 0, 1, 0 leave Error.
                if (worst == null || (level != null && level.getValue() > worst.getValue())) {
                    worst = level;
                }
            }
        }
        return worst;
    }

    /** @return the error or warning colour for the most severe level, or null when there is none. */
    public static Color getDiagnosticColor(List<IDiagnostic> diagnostics) {
        IDiagnostic.Level level = getMostSevereDiagnosticLevel(diagnostics);
        if (level == null) {
            return null;
        }
        // Every level other than Error, which is only Warning, gets the warning colour.
        return (level == IDiagnostic.Level.Error ? ERROR_COLOR : WARNING_COLOR).getColor();
    }
}
