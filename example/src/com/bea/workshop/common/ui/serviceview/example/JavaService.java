/*
 * Models the primary type of a Java source file as the top-level service. Its public methods are
 * the inbound calls, its nested interfaces the call groups, interface-typed fields the components,
 * and other fields the variables. All lists are rebuilt from the Java model on each request. Two
 * listeners keep the view current, and both post their work to the UI thread. A Java element
 * listener is installed when a change notifier is registered. A workspace resource listener is
 * installed when the first resource notifier is added and removed with the last.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.model.DiagnosticUtil;
import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandlerAction;
import com.bea.workshop.common.ui.serviceview.editor.AssociatedEditorSupport;
import com.bea.workshop.common.ui.serviceview.figures.IServiceContentFigure;
import com.bea.workshop.common.ui.serviceview.figures.ScrollableServiceContentFigure;
import com.bea.workshop.common.ui.serviceview.java.JavaSourceDesignHover;
import com.bea.workshop.common.ui.serviceview.java.JavadocDesignHover;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IComponentList;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IResourceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelServiceExt;
import com.bea.workshop.common.ui.serviceview.model.IVariable;
import com.bea.workshop.common.ui.serviceview.model.IVariableList;
import com.bea.workshop.common.ui.serviceview.preferences.DefaultAlphabeticalComponentComparator;
import com.bea.workshop.common.ui.serviceview.preferences.DefaultJavaElementSourceComparator;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * The service of a Java service source file: its primary type. Public methods are the inbound
 * calls, fields of an interface type the components, the other fields the variables.
 */
class JavaService extends JavaObject<IType> implements ITopLevelServiceExt, IDesignViewHoverProvider, IDropHandler {

    /**
     * Its read-only state makes the whole service immutable: no delete, no signature edit, no
     * drop.
     */
    private final IFile _file;
    private final ICompilationUnit _unit;
    /**
     * Holds no duplicates and no null, and is non-empty exactly while _resourceListener is
     * registered with the workspace.
     */
    private final List<IResourceChangeNotifier> _resourceNotifiers = new ArrayList<IResourceChangeNotifier>();
    /**
     * The only design-view notifier. It is null when none is registered, so every use checks for
     * null first.
     */
    private IServiceChangeNotifier _changeNotifier;

    private final IElementChangedListener _javaListener = new IElementChangedListener() {
        public void elementChanged(ElementChangedEvent event) {
            // Acts only when this service's compilation unit appears anywhere in the delta tree.
            // Then the view is refreshed, and each resource notifier learns the current dirty
            // state.
            if (touches(event.getDelta())) {
                inUI(new Runnable() {
                    public void run() {
                        // Checked again inside the runnable because unregisterChangeNotifier may
                        // run before this deferred code does.
                        if (_changeNotifier != null) {
                            _changeNotifier.serviceChanged(null);
                        }
                        // Iterating a copy lets a notifier add or remove notifiers during the loop
                        // without a ConcurrentModificationException.
                        for (IResourceChangeNotifier notifier : new ArrayList<IResourceChangeNotifier>(_resourceNotifiers)) {
                            notifier.resourceDirtyStateChanged(isDirty());
                        }
                    }
                });
            }
        }
    };

    private final IResourceChangeListener _resourceListener = new IResourceChangeListener() {
        public void resourceChanged(IResourceChangeEvent event) {
            // Events whose delta does not include this file's path are ignored.
            final IResourceDelta delta = event.getDelta().findMember(_file.getFullPath());
            if (delta == null) {
                return;
            }
            inUI(new Runnable() {
                public void run() {
                    for (IResourceChangeNotifier notifier : new ArrayList<IResourceChangeNotifier>(_resourceNotifiers)) {
                        // A removal with the MOVED_TO flag reports a move to the new file, and any
                        // other removal reports a deletion. A marker change reports the new status
                        // messages and dirty state. Other changes are not passed on.
                        if (delta.getKind() == IResourceDelta.REMOVED) {
                            if ((delta.getFlags() & IResourceDelta.MOVED_TO) != 0) {
                                notifier.resourceMoved(new FileEditorInput(
                                        ResourcesPlugin.getWorkspace().getRoot().getFile(delta.getMovedToPath())));
                            } else {
                                notifier.resourceDeleted();
                            }
                        } else if ((delta.getFlags() & IResourceDelta.MARKERS) != 0) {
                            notifier.resourceStatusChanged(getStatusMessages());
                            notifier.resourceDirtyStateChanged(isDirty());
                        }
                    }
                    // A marker change also refreshes the view, since the diagnostics it shows come
                    // from these markers.
                    if ((delta.getFlags() & IResourceDelta.MARKERS) != 0 && _changeNotifier != null) {
                        _changeNotifier.serviceChanged(null);
                    }
                }
            });
        }
    };

    JavaService(IFile file, ICompilationUnit unit, IType type) {
        // Passing null makes this object its own _service.
        super(null, type);
        _file = file;
        _unit = unit;
    }

    IFile getFile() {
        return _file;
    }

    ICompilationUnit getCompilationUnit() {
        return _unit;
    }

    private boolean touches(IJavaElementDelta delta) {
        // Depth-first search of the affected children, stopping at the first delta whose element
        // is this unit.
        if (_unit.equals(delta.getElement())) {
            return true;
        }
        for (IJavaElementDelta child : delta.getAffectedChildren()) {
            if (touches(child)) {
                return true;
            }
        }
        return false;
    }

    private static void inUI(Runnable runnable) {
        // asyncExec runs the work later on the UI thread, so the state it reads is the state at
        // that time, not at event time.
        Display.getDefault().asyncExec(runnable);
    }

    public Image getIcon() {
        return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_CLASS);
    }

    public ICallList getCalls() {
        return new JavaCallList(this, _element, true);
    }

    public boolean hasOutboundCalls() {
        // Builds the full component list just to test it: true when at least one field resolves to
        // an interface.
        return !getComponents().getComponents().isEmpty();
    }

    public boolean isTopLevel() {
        return true;
    }

    public void registerChangeNotifier(IServiceChangeNotifier notifier) {
        // The listener is added only when no notifier is registered. A second registration
        // replaces the notifier without adding the listener twice.
        if (_changeNotifier == null) {
            JavaCore.addElementChangedListener(_javaListener,
                    ElementChangedEvent.POST_CHANGE | ElementChangedEvent.POST_RECONCILE);
        }
        _changeNotifier = notifier;
    }

    /** Has the design view edit the call's signature in place. */
    void selectAndEdit(ICall call, boolean rename) {
        if (_changeNotifier != null) {
            _changeNotifier.selectAndEdit(call, rename);
        }
    }

    public void unregisterChangeNotifier() {
        _changeNotifier = null;
        JavaCore.removeElementChangedListener(_javaListener);
    }

    public String getServiceCategory() {
        try {
            return _element.isInterface() ? "Java Interface" : "Java Class";
        } catch (JavaModelException e) {
            return "Java Type";
        }
    }

    public boolean isInterfaceImmutable() {
        return _file.isReadOnly();
    }

    /** Fields whose type is an interface are the components, the others the variables. */
    private List<Object> fields(boolean components) {
        List<Object> result = new ArrayList<Object>();
        try {
            for (IField field : _element.getFields()) {
                IType fieldType = null;
                // The erasure drops type arguments, so a field of type List<String> resolves as
                // List. The first match's package name and simple name are then looked up in the
                // project.
                String[][] resolved = _element.resolveType(Signature.toString(Signature.getTypeErasure(field
                        .getTypeSignature())));
                if (resolved != null) {
                    fieldType = _element.getJavaProject().findType(resolved[0][0], resolved[0][1]);
                }
                // A type that does not resolve leaves fieldType null, so that field becomes a
                // variable.
                boolean component = fieldType != null && fieldType.isInterface();
                // Each field lands in exactly one of the two lists, depending on the flag.
                if (component && components) {
                    result.add(new JavaComponent(this, field, fieldType));
                } else if (!component && !components) {
                    result.add(new JavaVariable(this, field));
                }
            }
        } catch (JavaModelException e) {
            // a type that is gone has no fields
        }
        return result;
    }

    public IComponentList getComponents() {
        // A new list every call; its getComponents runs fields(true) again each time.
        return new ComponentList();
    }

    public IVariableList getVariables() {
        return new VariableList();
    }

    public ICall getCallbackHandler(ICall call) {
        return null;
    }

    public List<String> getStatusMessages() {
        List<String> messages = new ArrayList<String>();
        // The service's diagnostics cover every warning and error in the file, not only those
        // inside its own type.
        for (IDiagnostic diagnostic : getDiagnostics()) {
            messages.add(diagnostic.getMessage());
        }
        return messages;
    }

    public IDiagnostic.Level getOverallDiagnosticLevel() {
        return DiagnosticUtil.getMostSevereDiagnosticLevel(getDiagnostics());
    }

    public void addResourceChangeNotifier(IResourceChangeNotifier notifier) {
        // Null and repeated notifiers are ignored, which keeps the list free of duplicates.
        if (notifier == null || _resourceNotifiers.contains(notifier)) {
            return;
        }
        // The first notifier installs the workspace listener for POST_CHANGE events.
        if (_resourceNotifiers.isEmpty()) {
            ResourcesPlugin.getWorkspace().addResourceChangeListener(_resourceListener, IResourceChangeEvent.POST_CHANGE);
        }
        _resourceNotifiers.add(notifier);
    }

    public void removeResourceChangeNotifier(IResourceChangeNotifier notifier) {
        // Only removing the last notifier uninstalls the listener. Removing an unknown notifier
        // changes nothing.
        if (_resourceNotifiers.remove(notifier) && _resourceNotifiers.isEmpty()) {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(_resourceListener);
        }
    }

    /** Dirty while the file's working copy, shared with its Java editor, has unsaved changes. */
    public boolean isDirty() {
        try {
            // False when no working copy is open, and also on a model failure.
            return _unit.isWorkingCopy() && _unit.hasUnsavedChanges();
        } catch (JavaModelException e) {
            return false;
        }
    }

    public void save(IProgressMonitor monitor) {
        try {
            // With no working copy there is nothing to commit. Otherwise the commit is forced.
            if (_unit.isWorkingCopy()) {
                _unit.commitWorkingCopy(true, monitor);
            }
        } catch (JavaModelException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Transfer> getDropTransferTypes() {
        // Only local selection drags are accepted, which is the transfer getDropAction reads.
        return Collections.<Transfer> singletonList(LocalSelectionTransfer.getTransfer());
    }

    /**
     * Hands on the undo and redo of the file's Java editor, once the design view is up; the editor
     * is opened beside it when it is not open yet.
     */
    public void setGlobalActionSupport(final GlobalActionSupport support) {
        // Deferred to the UI thread. When no editor results, undo and redo are left unset.
        inUI(new Runnable() {
            public void run() {
                ITextEditor editor = (ITextEditor) new AssociatedEditorSupport(new FileEditorInput(_file),
                        JavaServiceFactory.SOURCE_EDITOR_ID).ensureOpen(false);
                if (editor != null) {
                    support.setUndoDelegate(editor.getAction(ITextEditorActionConstants.UNDO), editor);
                    support.setRedoDelegate(editor.getAction(ITextEditorActionConstants.REDO), editor);
                }
            }
        });
    }

    public IServiceContentFigure createServiceContentFigure() {
        // The service's content is a JavadocFigure wrapped in a scrollable figure.
        return new ScrollableServiceContentFigure(new JavadocFigure(this));
    }

    public IDesignViewHover getHover() {
        return new JavadocDesignHover(_element, getDiagnostics());
    }

    public IDesignViewHover getModifiedHover() {
        return new JavaSourceDesignHover(_element);
    }

    /**
     * An interface dragged from the Package Explorer becomes a new component field, unless the
     * service already has a field of that name. A type of another package is imported.
     */
    public IDropHandlerAction getDropAction(DropTargetEvent event) {
        // Only the first element of the dragged selection is considered.
        Object dragged = ((IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).getFirstElement();
        try {
            // Anything other than an interface type, or any drop on a read-only file, gets null,
            // meaning no drop action.
            if (!(dragged instanceof IType) || !((IType) dragged).isInterface() || isInterfaceImmutable()) {
                return null;
            }
        } catch (JavaModelException e) {
            return null;
        }
        final IType iface = (IType) dragged;
        final String name = iface.getElementName();
        // The field name is the interface name with its first letter lowercased: "Ledger" becomes
        // "ledger".
        final String field = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        // Any existing field of that name blocks the drop, whatever its type.
        if (_element.getField(field).exists()) {
            return null;
        }
        return new IDropHandlerAction() {
            public void run(DropTargetEvent e) {
                try {
                    // Same-package types need no import. The comparison is by package name only.
                    if (!iface.getPackageFragment().getElementName().equals(
                            _element.getPackageFragment().getElementName())) {
                        _unit.createImport(iface.getFullyQualifiedName('.'), null, null);
                    }
                    // The declared type is the simple name, which the import above or a shared
                    // package makes resolvable: "private Ledger ledger;".
                    _element.createField("private " + name + " " + field + ";", null, false, null);
                } catch (JavaModelException jme) {
                    throw new IllegalStateException(jme);
                }
            }
        };
    }

    /**
     * Computed on each request. The cast from List<Object> holds because fields(true) adds only
     * JavaComponent objects.
     */
    private class ComponentList extends AbstractServiceViewObject implements IComponentList {
        @SuppressWarnings("unchecked")
        public List<IServiceComponent> getComponents() {
            return (List<IServiceComponent>) (List<?>) fields(true);
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public Comparator<IServiceComponent> getComparator() {
            // Source order uses the element comparator; every other order falls back to the
            // alphabetical component comparator, so this never returns null.
            return ServiceViewPreferences.getSortOrder() == ServiceViewPreferences.SortOrder.Source
                    ? (Comparator) DefaultJavaElementSourceComparator.getInstance()
                    : DefaultAlphabeticalComponentComparator.getInstance();
        }
    }

    private class VariableList extends AbstractServiceViewObject implements IVariableList {
        @SuppressWarnings("unchecked")
        public List<IVariable> getVariables() {
            // fields(false) adds only JavaVariable objects to this list.
            return (List<IVariable>) (List<?>) fields(false);
        }
    }
}
