/*
 * Presents a field of the service whose type resolved to an interface as a component. The resolved
 * interface is kept apart from the field, and its methods become calls through a JavaCallList with
 * the inbound flag false. That makes every component call outbound and read-only.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.swt.graphics.Image;

/** A field whose type is an interface: a component whose calls are that interface's methods. */
class JavaComponent extends JavaObject<IField> implements IServiceComponent {

    /**
     * The interface type resolved from the field's declared type, whose methods are listed as this
     * component's calls.
     */
    private final IType _interface;

    JavaComponent(JavaService service, IField field, IType iface) {
        super(service, field);
        _interface = iface;
    }

    public Image getIcon() {
        return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_INTERFACE);
    }

    public ICallList getCalls() {
        return new JavaCallList(_service, _interface, false);
    }

    public boolean hasOutboundCalls() {
        return true;
    }

    public boolean isTopLevel() {
        return false;
    }

    /**
     * Nothing is registered here; only the top-level service listens for changes.
     */
    public void registerChangeNotifier(IServiceChangeNotifier notifier) {
    }

    public void unregisterChangeNotifier() {
    }

    /**
     * The service builds components only from its own type's fields, so none is reported as
     * inherited.
     */
    public boolean isInherited() {
        return false;
    }
}
