package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jface.action.IMenuManager;

/**
 * Service objects may implement this interface to contribute Builder project
 * navigation actions.
 */
public interface IMenuProvider {

    /**
     * Adds builder navigation actions to the specified <code>menuMgr</code>.
     * The actions are added at the position specified by
     * {@link CommonActionConstants}.<code>BEA_NAVIGATION_GROUP</code>.
     */
    void buildContextMenu(IMenuManager menuMgr);

}
