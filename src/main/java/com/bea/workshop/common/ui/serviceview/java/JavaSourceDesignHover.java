/*
 * Produces source hover text for one Java element fixed at construction, without needing a viewer
 * or region: both getHoverInfo forms reach the superclass, whose element lookup is overridden to
 * return that stored element.
 */
package com.bea.workshop.common.ui.serviceview.java;

import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IRegion;
import org.eclipse.jdt.internal.ui.text.java.hover.JavaSourceHover;
import org.eclipse.jface.text.ITextViewer;

public class JavaSourceDesignHover extends JavaSourceHover implements IDesignViewHover {

    private IJavaElement          _element;

    public JavaSourceDesignHover(IJavaElement elt) {
        _element = elt;
    }

    public String getHoverInfo() {
        return getHoverInfo((ITextViewer) null, (IRegion) null);
    }

    public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
        if (_element != null) {
            // The region is passed on as null, since the overridden element lookup below ignores
            // it anyway.
            return super.getHoverInfo(textViewer, (org.eclipse.jface.text.IRegion) null);
        } else {
            return null;
        }
    }

    @Override
    protected IJavaElement[] getJavaElementsAt(ITextViewer textViewer, org.eclipse.jface.text.IRegion hoverRegion) {
        return new IJavaElement[] { _element };
    }

}
