/*
 * Plain draw2d Figure that fulfils IServiceContentFigure with no behaviour of its own: it returns
 * null for the drop handler, hover provider, icon and title, and false for every border, collapse,
 * fill and alignment flag.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.graphics.Image;

/**
 * EmptyServiceContentFigure - a no-op placeholder for IServiceContentFigures
 */
public final class EmptyServiceContentFigure extends Figure implements IServiceContentFigure {

    public EmptyServiceContentFigure() {
        super();
    }
    
    public IDropHandler getDropHandler() {
        return null;
    }

    /**
     * Null here means no hover; this must not be passed to DesignHoverManager, whose constructor
     * asserts a non-null provider.
     */
    public IDesignViewHoverProvider getHoverProvider() {
        return null;
    }

    public boolean includeContentBorder() {
        return false;
    }

    public Image getBorderIcon() {
        return null;
    }

    public String getBorderTitle() {
        return null;
    }

    public boolean isCollapsable() {
        return false;
    }
    
    public boolean fillVertical() {
        return false;
    }
    
    public boolean centerAlign() {
        return false;
    }
    
    public boolean fillHorizontally() {
        return false;
    }
}
