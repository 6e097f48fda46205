/*
 * Builds hover HTML for a design view item: when diagnostics are present, a page with counted
 * error and warning lists, otherwise the Javadoc hover for the stored Java element. Diagnostics
 * take precedence, so an item with any diagnostic never shows its Javadoc through the no-argument
 * getHoverInfo.
 */
package com.bea.workshop.common.ui.serviceview.java;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.util.ResourceLoader;

import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IRegion;
import org.eclipse.jdt.internal.ui.text.java.hover.JavadocBrowserInformationControlInput;
import org.eclipse.jdt.internal.ui.text.java.hover.JavadocHover;
import org.eclipse.jface.internal.text.html.HTMLPrinter;
import org.eclipse.jface.text.ITextViewer;

public class JavadocDesignHover extends JavadocHover implements IDesignViewHover {

    private static ResourceLoader _resourceLoader = new ResourceLoader(JavadocDesignHover.class);
    
    private IJavaElement          _element;

    private List<IDiagnostic>     _diagnostics;

    public JavadocDesignHover(IJavaElement elt, List<IDiagnostic> diagnostics) {
        _element = elt;
        _diagnostics = diagnostics;

    }

    public String getHoverInfo() {
        if (_diagnostics != null && !_diagnostics.isEmpty()) {
            return buildDiagnosticMessage();
        }
        else {
            return getHoverInfo((ITextViewer) null, (IRegion) null);
        }
    }

    public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
        if (_element != null) {
            IJavaElement[] elts = new IJavaElement[] {
                _element
            };
            JavadocBrowserInformationControlInput input = getHoverInfo(elts, null, null, null);
            // When the Javadoc lookup yields no input, the hover has no text and null is returned.
            return input == null ? null : input.getHtml();
        } else {
            return null;
        }
    }

    private String buildDiagnosticMessage() {
        StringBuffer sb = new StringBuffer();

        String errors = buildList(IDiagnostic.Level.Error,
            _resourceLoader.resource("error-singular"),
            _resourceLoader.resource("error-plural"));

        if (errors != null) {
            sb.append(errors);
        }

        String warnings = buildList(IDiagnostic.Level.Warning,
            _resourceLoader.resource("warning-singular"),
            _resourceLoader.resource("warning-plural"));

        // The line break only separates two non-empty sections; when only one level has
        // diagnostics, no break is added.
        if ((errors != null) && (warnings != null)) {
            sb.append("<br>");
        }

        if (warnings != null) {
            sb.append(warnings);
        }

        // Wraps the lists in an HTML page using the Javadoc hover style sheet, so this text is
        // rendered like the Javadoc hover.
        HTMLPrinter.insertPageProlog(sb, 0, loadStyleSheet("/JavadocHoverStyleSheet.css"));
        HTMLPrinter.addPageEpilog(sb);

        return sb.toString();
    }

    /**
     * Collects every diagnostic of the given level into an unordered list with HTML-escaped
     * messages, then prefixes a bold count header; returns null when none match so the caller
     * skips that section. Example: two errors give a header of "2 " plus the plural text.
     */
    private String buildList(IDiagnostic.Level level, String singular, String plural) {
        StringBuilder sb = new StringBuilder();
        sb.append("<ul>");

        int count = 0;
        for (int i = 0; i < _diagnostics.size(); i++) {
            IDiagnostic diag = _diagnostics.get(i);
            if (diag.getLevel() == level) {
                ++count;
                sb.append("<li>").append(HTMLPrinter.convertToHTMLContent(diag.getMessage()));
            }
        }
        sb.append("</ul>");

        if (count == 0) {
            return null;
        }

        StringBuilder headerString = new StringBuilder();

        headerString.append("<b>");
        if (count > 0) {
            headerString.append(count).append(' ');
            headerString.append(count > 1 ? plural : singular);
        }
        headerString.append("</b>");

        // The header goes in front only now because the count is known only after the loop.
        sb.insert(0, headerString.toString());

        return sb.toString();
    }
}
