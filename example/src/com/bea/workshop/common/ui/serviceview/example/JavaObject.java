/*
 * Base for the model objects that each stand for one Java element of the service's file, holding
 * that element and its owning JavaService. It supplies the shared behaviour: problem markers
 * filtered to the element's source range, an open-in-editor action, a delete action gated on the
 * file being writable, and equality by class and element. Subclasses reach the file, compilation
 * unit and read-only state through _service.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.IJavaElementProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.ISourceManipulation;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * A model object that stands for one Java element of the service's file.
 */
abstract class JavaObject<T extends IJavaElement> extends AbstractServiceViewObject implements IJavaElementProvider<T> {

    protected final JavaService _service;
    protected final T _element;

    JavaObject(JavaService service, T element) {
        // A null service means this object is the service itself. JavaService passes null, and
        // only for it does the cast hold.
        _service = service == null ? (JavaService) this : service;
        _element = element;
    }

    public T getJavaElement() {
        return _element;
    }

    @Override
    public Object getUnderlyingObject() {
        return _element;
    }

    /** The file's problem markers that lie within this element's source. */
    public List<IDiagnostic> getDiagnostics() {
        List<IDiagnostic> diagnostics = new ArrayList<IDiagnostic>();
        try {
            ISourceRange range = ((ISourceReference) _element).getSourceRange();
            // Markers are read from the file resource itself, at depth zero, and include subtypes
            // of the problem marker.
            for (final IMarker marker : _service.getFile().findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
                // A marker without a start position gets -1. That falls before every range, so
                // such a marker is kept only by the service.
                int start = marker.getAttribute(IMarker.CHAR_START, -1);
                // A marker with no severity counts as info and is therefore dropped.
                int severity = marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
                // The service keeps every warning and error in the file. Other objects keep only
                // markers that start within their range: with offset 100 and length 50, starts 100
                // through 149 pass.
                if (severity == IMarker.SEVERITY_INFO || (this != _service
                        && (start < range.getOffset() || start >= range.getOffset() + range.getLength()))) {
                    continue;
                }
                // Every severity that is not error is reported as a warning.
                final IDiagnostic.Level level = severity == IMarker.SEVERITY_ERROR ? IDiagnostic.Level.Error
                        : IDiagnostic.Level.Warning;
                final String message = marker.getAttribute(IMarker.MESSAGE, "");
                diagnostics.add(new IDiagnostic() {
                    public Level getLevel() {
                        return level;
                    }

                    public String getMessage() {
                        return message;
                    }
                });
            }
        } catch (CoreException e) {
            // a file or element that is gone has no problems to show
        }
        return diagnostics;
    }

    /** Opens the element in the Java editor of the service's file. */
    public IAction getDoubleClickAction() {
        return new Action("Open in Java Editor") {
            @Override
            public void run() {
                try {
                    // Opens the service's file with the source editor ID, then reveals this
                    // element in it. A failure is rethrown unchecked.
                    JavaUI.revealInEditor(IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                            .getActivePage(), _service.getFile(), JavaServiceFactory.SOURCE_EDITOR_ID), _element);
                } catch (CoreException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** Deletes the element from the source; null when the file is read-only. */
    public IAction getDeleteAction() {
        // A read-only file offers no delete action at all. JavaCall narrows this further to
        // inbound calls only.
        if (_service.isInterfaceImmutable()) {
            return null;
        }
        return new Action("Delete " + _element.getElementName()) {
            @Override
            public void run() {
                // Deletes without forcing, so JDT may refuse and the failure surfaces as an
                // unchecked exception.
                try {
                    ((ISourceManipulation) _element).delete(false, null);
                } catch (CoreException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    public String getName() {
        return _element.getElementName();
    }

    @Override
    public boolean equals(Object other) {
        // Objects of different classes are never equal, even over the same element. hashCode uses
        // the element alone, which stays consistent with this.
        return other != null && other.getClass() == getClass() && ((JavaObject<?>) other)._element.equals(_element);
    }

    @Override
    public int hashCode() {
        return _element.hashCode();
    }
}
