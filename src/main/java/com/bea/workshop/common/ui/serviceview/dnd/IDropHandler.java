package com.bea.workshop.common.ui.serviceview.dnd;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Picks the action to run for a given drop event.
 */
public interface IDropHandler {
    /**
     * Get the drop handler action based on the given drop target event
     * 
     * @param event
     *            The drop target event to get the drop action for
     * @return The IDropHandlerAction for the given drop target event
     */
    IDropHandlerAction getDropAction(DropTargetEvent event);
}
