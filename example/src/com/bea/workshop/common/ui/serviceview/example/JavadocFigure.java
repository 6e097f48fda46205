/*
 * Draws the central box of a Java service's design view: a collapsible, full-width panel titled
 * Javadoc whose text is the first sentence of the service type's Javadoc comment. The summary is
 * read once, in the constructor, so the figure does not follow later edits of the comment. Hovers
 * and drops on the box are handled by the service itself.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.figures.IServiceContentFigure;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.graphics.Image;

/** The centre of the design view: the first sentence of the type's Javadoc, in a titled box. */
class JavadocFigure extends Figure implements IServiceContentFigure {

    private final JavaService _service;

    JavadocFigure(JavaService service) {
        _service = service;
        // BorderLayout with the FlowPage in the centre lets the text wrap to the box's width,
        // inside a 4-pixel margin.
        setLayoutManager(new BorderLayout());
        setBorder(new MarginBorder(4));
        FlowPage page = new FlowPage();
        page.add(new TextFlow(summary()));
        add(page, BorderLayout.CENTER);
    }

    /** The Javadoc comment of the type up to its first period, without its stars. */
    private String summary() {
        try {
            ISourceRange range = _service.getJavaElement().getJavadocRange();
            // A type without Javadoc gets an empty box rather than an error.
            if (range == null) {
                return "";
            }
            String text = _service.getCompilationUnit().getBuffer().getText(range.getOffset(), range.getLength())
                    .replaceAll("^/\\*\\*|\\*/$", "").replaceAll("(?m)^\\s*\\*\\s?", "").trim().replaceAll("\\s+", " ");
            // A period ends the sentence only when a space follows, so "1.5" does not cut; "Adds
            // two. Returns sum." gives "Adds two.", and text with no such period is returned
            // whole.
            int period = text.indexOf(". ");
            return period < 0 ? text : text.substring(0, period + 1);
        } catch (JavaModelException e) {
            return "";
        }
    }

    public IDesignViewHoverProvider getHoverProvider() {
        return _service;
    }

    public boolean includeContentBorder() {
        return true;
    }

    public Image getBorderIcon() {
        return null;
    }

    public String getBorderTitle() {
        return "Javadoc";
    }

    public boolean isCollapsable() {
        return true;
    }

    public boolean fillHorizontally() {
        return true;
    }

    public boolean fillVertical() {
        return false;
    }

    public boolean centerAlign() {
        return false;
    }

    public IDropHandler getDropHandler() {
        return _service;
    }
}
