/*
 * Builds the calls shown for one type, making a new JavaCall for each qualifying method every time
 * getCalls runs. The sort order preference picks the comparator. Only the service's own type also
 * yields call groups, from its nested interfaces.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallListExt;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.preferences.DefaultAlphabeticalCallComparator;
import com.bea.workshop.common.ui.serviceview.preferences.DefaultJavaElementSourceComparator;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * The methods of a type as calls: the public methods of the service and of its nested interfaces
 * (the call groups), or every method of a component's interface.
 */
class JavaCallList extends AbstractServiceViewObject implements ICallListExt {

    private final JavaService _service;
    private final IType _type;
    private final boolean _inbound;

    JavaCallList(JavaService service, IType type, boolean inbound) {
        _service = service;
        _type = type;
        _inbound = inbound;
    }

    public List<ICall> getCalls() {
        List<ICall> calls = new ArrayList<ICall>();
        try {
            for (IMethod method : _type.getMethods()) {
                // Constructors are never calls. In an interface every method qualifies; in a class
                // only public ones, so a private helper is skipped.
                if (!method.isConstructor() && (_type.isInterface() || Flags.isPublic(method.getFlags()))) {
                    // All calls of one list share its inbound flag.
                    calls.add(new JavaCall(_service, method, _inbound));
                }
            }
        } catch (JavaModelException e) {
            // a type that is gone has no calls
        }
        return calls;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Comparator<ICall> getComparator() {
        // Source order uses the Java element comparator, cast raw because its type parameter is
        // not ICall. Alphabetical order uses the call comparator, and any other order yields null.
        switch (ServiceViewPreferences.getSortOrder()) {
        case Source:
            return (Comparator) DefaultJavaElementSourceComparator.getInstance();
        case Alphabetical:
            return DefaultAlphabeticalCallComparator.getInstance();
        default:
            return null;
        }
    }

    /** The nested interfaces of the service's own type. */
    public List<IServiceDescription> getCallGroups() {
        List<IServiceDescription> groups = new ArrayList<IServiceDescription>();
        try {
            // A nested interface's own list never gets here, so call groups go only one level
            // deep.
            if (_type.equals(_service.getJavaElement())) {
                for (IType nested : _type.getTypes()) {
                    if (nested.isInterface()) {
                        groups.add(new JavaCallGroup(_service, nested));
                    }
                }
            }
        } catch (JavaModelException e) {
            // a type that is gone has no groups
        }
        return groups;
    }
}
