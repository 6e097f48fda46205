package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

/**
 * IServiceContentFigure - provides a interface for accessing protected services
 * in a figure
 */
public interface IServiceContentFigure extends IFigure {

    /**
     * Gets the HoverProvider
     *
     * @return hover provider
     */
    IDesignViewHoverProvider getHoverProvider();

    /**
     * Gets whether or not the figure needs a content border.
     *
     * @return whether or not a border should be included with the content figure
     */
    boolean includeContentBorder();

    /**
     * Gets the border icon
     *
     * @return the icon or null
     */
    Image getBorderIcon();
    
    /**
     * Gets the border title
     *
     * @return the title or null
     */
    String getBorderTitle();

    /**
     * Gets whether or not the figure is collapsable or not
     *
     * @return true if collapsable; false, otherwise
     */
    boolean isCollapsable();
    
    /**
     * Gets whether or not the content should fill as much horizontal space as possible or not
     *
     * @return if the figure content should fill the horizontal space
     */
    boolean fillHorizontally();
    
    /**
     * Gets whether or not the content should fill as much vertical space as possible or not
     *
     * @return if the figure content should fill the vertical space
     */
    boolean fillVertical();
    
    /**
     * Gets whether or not the content should be centered or not
     *
     * @return if the figure content should be centered
     */
    boolean centerAlign();

    /**
     * Gets the drop handler
     *
     * @return the drop handler or null if no drop handler
     */
    IDropHandler getDropHandler();
}
