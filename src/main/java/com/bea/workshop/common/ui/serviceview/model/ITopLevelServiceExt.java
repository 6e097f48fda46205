package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.ui.serviceview.figures.IServiceContentFigure;

/**
 * Optional interface implemented by {@link ITopLevelService}s which wish to provide
 * advanced content for the Service View main area.
 * If the service does not implement this interface, the main area on the Service View shows a list
 * of operations or callbacks (depending on the service flavor)    
 * Implementing {@link ITopLevelService#isInterfaceImmutable()} and if the latter returns
 * <code>false</code> this object is used for displaying the main area of the Service View.
 *
 */
public interface ITopLevelServiceExt extends ITopLevelService {
    
    /**
     * Returns figure for rendering the center view.
     * @return a figure or null if no custom content is needed
     */
    IServiceContentFigure createServiceContentFigure();
}
