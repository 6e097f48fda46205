/*
 * Starts drags from the selected service-view edit parts. dragStart collects their model objects
 * and stores them on the shared ServiceViewTransfer, dragSetData hands a freshly built list to
 * SWT, and dragFinished clears the stored list.
 */
package com.bea.workshop.common.ui.serviceview.dnd;

import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;

public class ServiceViewTransferDragSourceListener extends AbstractTransferDragSourceListener {

    public ServiceViewTransferDragSourceListener(EditPartViewer viewer) {
        super(viewer, ServiceViewTransfer.getInstance());
    }

    @Override
    public void dragSetData(DragSourceEvent event) {
        event.data = getDraggedObjects();
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        super.dragFinished(event);
        // Cleared after every drag so a later drop does not see these objects.
        ServiceViewTransfer.getInstance().setObjects(null);
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        super.dragStart(event);
        List<IServiceViewObject> objects = getDraggedObjects();
        if (objects == null) {
            // Nothing is selected, so the drag is cancelled; null is still stored below.
            event.doit = false;
        }
        ServiceViewTransfer.getInstance().setObjects(objects);
    }

    private List<IServiceViewObject> getDraggedObjects() {
        List<IServiceViewObject> objects = null;

        List<EditPart> selectedParts = getViewer().getSelectedEditParts();
        if (!selectedParts.isEmpty()) {
            objects = new ArrayList<IServiceViewObject>();
            for (EditPart part : selectedParts) {
                // Each selected part's model must be an IServiceViewObject, or this cast throws.
                objects.add((IServiceViewObject) part.getModel());
            }
        }

        return objects;
    }

}
