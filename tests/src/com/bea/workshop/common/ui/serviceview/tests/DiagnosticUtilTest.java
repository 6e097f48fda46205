package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bea.workshop.common.model.DiagnosticUtil;
import com.bea.workshop.common.model.IDiagnostic;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DiagnosticUtilTest {

    static IDiagnostic diagnostic(final IDiagnostic.Level level, final String message) {
        return new IDiagnostic() {
            public Level getLevel() {
                return level;
            }

            public String getMessage() {
                return message;
            }
        };
    }

    @Test
    public void mostSevereLevelAndItsColour() {
        List<IDiagnostic> both = Arrays.asList(diagnostic(IDiagnostic.Level.Warning, "w"),
                diagnostic(IDiagnostic.Level.Error, "e"), diagnostic(IDiagnostic.Level.Warning, "w2"));
        List<IDiagnostic> warnings = Arrays.asList(diagnostic(IDiagnostic.Level.Warning, "w"));
        assertSame(IDiagnostic.Level.Error, DiagnosticUtil.getMostSevereDiagnosticLevel(both));
        assertSame(IDiagnostic.Level.Warning, DiagnosticUtil.getMostSevereDiagnosticLevel(warnings));
        assertNull(DiagnosticUtil.getMostSevereDiagnosticLevel(null));
        assertNull(DiagnosticUtil.getDiagnosticColor(Collections.<IDiagnostic> emptyList()));
        assertNotEquals(DiagnosticUtil.getDiagnosticColor(both).getRGB(),
                DiagnosticUtil.getDiagnosticColor(warnings).getRGB());
    }
}
