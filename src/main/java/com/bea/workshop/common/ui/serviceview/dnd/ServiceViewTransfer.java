/*
 * Singleton drag-and-drop transfer type for service-view objects, registered once with SWT under
 * its class name. The drag source listener stores the dragged objects here for the length of a
 * drag, so drop code in the same process can read them through getObjects.
 */
package com.bea.workshop.common.ui.serviceview.dnd;

import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;

import java.util.List;

import org.eclipse.gef.dnd.SimpleObjectTransfer;

public class ServiceViewTransfer extends SimpleObjectTransfer {
    private static final String TYPE_NAME = ServiceViewTransfer.class.getName();
    private static final int TYPE_ID = registerType(TYPE_NAME);
    private static ServiceViewTransfer _instance = new ServiceViewTransfer();
    /**
     * Null outside a drag.
     */
    private List<IServiceViewObject> _objects = null;

    public static ServiceViewTransfer getInstance() {
        return _instance;
    }

    @Override
    protected int[] getTypeIds() {
        return new int[] { TYPE_ID };
    }

    @Override
    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    public List<IServiceViewObject> getObjects() {
        return _objects;
    }

    public void setObjects(List<IServiceViewObject> objects) {
        _objects = objects;
    }
}
