package com.bea.workshop.common.ui.serviceview.dnd;

import com.bea.workshop.common.ui.serviceview.parts.ServiceViewRequestConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Extension of AbstractTransferDropTargetListener for the Services View. Adds
 * DropTargetEvent and Point location to the DropRequest
 */
public class ServiceViewDropTargetListener extends AbstractTransferDropTargetListener {

    public ServiceViewDropTargetListener(GraphicalViewer viewer, Transfer xfer) {
        super(viewer, xfer);
        // The drop is enabled only when the target edit part returns an executable command for the
        // request.
        setEnablementDeterminedByCommand(true);
    }

    @Override
    protected void updateTargetRequest() {
        Request req = getTargetRequest();

        req.setType(ServiceViewRequestConstants.REQ_DROP);

        // Stored in extended data keyed by class, so whoever handles the drop request can read
        // the SWT event and location.
        req.getExtendedData().put(DropTargetEvent.class, getCurrentEvent());
        req.getExtendedData().put(Point.class, getDropLocation());
    }

}
