/*
 * Callback that carries out a drop, given the SWT drop event.
 */
package com.bea.workshop.common.ui.serviceview.dnd;

import org.eclipse.swt.dnd.DropTargetEvent;

public interface IDropHandlerAction {
    void run(DropTargetEvent event);
}
