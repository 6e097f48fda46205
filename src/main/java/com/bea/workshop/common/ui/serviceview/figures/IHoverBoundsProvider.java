package com.bea.workshop.common.ui.serviceview.figures;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * IHoverBoundsProvider - provides hover bounds
 */
public interface IHoverBoundsProvider {
    
    /**
     * Gets the proper hover bounds
     * 
     * @return hover bounds
     */
    Rectangle getHoverBounds();

}
