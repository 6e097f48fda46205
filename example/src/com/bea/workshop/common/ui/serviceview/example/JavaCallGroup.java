/*
 * Presents one nested interface of the service as a group of inbound calls, shown with the
 * interface icon. Its calls are rebuilt on each request from a new JavaCallList over the nested
 * type, so every method of the interface counts.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IServiceCallGrouping;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.swt.graphics.Image;

/** A nested interface of the service: a group of inbound calls. */
class JavaCallGroup extends JavaObject<IType> implements IServiceCallGrouping {

    JavaCallGroup(JavaService service, IType type) {
        super(service, type);
    }

    public Image getIcon() {
        return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_INTERFACE);
    }

    public ICallList getCalls() {
        return new JavaCallList(_service, _element, true);
    }

    public boolean hasOutboundCalls() {
        return false;
    }

    public boolean isTopLevel() {
        return false;
    }

    /**
     * Nothing is registered here; only the top-level service listens for changes to the file.
     */
    public void registerChangeNotifier(IServiceChangeNotifier notifier) {
    }

    public void unregisterChangeNotifier() {
    }
}
