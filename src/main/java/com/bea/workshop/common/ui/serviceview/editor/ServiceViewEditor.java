/*
 * GEF graphical editor that shows a service model built from a workspace file. setInput asks
 * ServiceFactoryReader for a factory and builds an ITopLevelService from it, or an
 * InvalidServiceDescription that watches the file and reloads the input once it changes; it then
 * registers the editor as the service's change notifier and rebuilds the viewer if one exists.
 * createGraphicalViewer builds the viewer with focus, drag and context-menu support, then
 * configures edit parts, keys, help and drop listeners from the service's transfer types. The
 * service calls back through the IResourceChangeNotifier methods to refresh dirty state and status
 * items or to close or move the editor. Text editing and marker navigation go to an associated
 * source editor opened on demand.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.IServiceFactory;
import com.bea.workshop.common.ui.serviceview.Images;
import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.actions.InvokeEditPartAction;
import com.bea.workshop.common.ui.serviceview.commands.PromptingDeleteAction;
import com.bea.workshop.common.ui.serviceview.dnd.ServiceViewDropTargetListener;
import com.bea.workshop.common.ui.serviceview.dnd.ServiceViewTransferDragSourceListener;
import com.bea.workshop.common.ui.serviceview.model.IResourceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.serviceview.parts.ServiceViewNavigationKeyHandler;
import com.bea.workshop.common.ui.serviceview.parts.TypeEditPart;
import com.bea.workshop.common.ui.serviceview.parts.TypeEditPartFactory;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.ui.JavaElementImageDescriptor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class ServiceViewEditor extends GraphicalEditor implements IResourceChangeNotifier, IGotoMarker {

    /**
     * Supplies the part-name suffix and the read-only/writable status texts.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader(ServiceViewEditor.class);

    public static final String DRIVER_STATUS_ITEM_ID = "serviceViewDriverStatus";

    /**
     * The model shown; swapped in setInput and briefly null between resourceMoved and its setInput
     * call. The old service's notifier registration must be removed before it is replaced.
     */
    private ITopLevelService _service;

    /**
     * Id of the source editor opened for ITextEditor and IGotoMarker requests; setInput falls back
     * to the default text editor when the factory gives none.
     */
    private String _associatedSourceEditorId;

    private KeyHandler _sharedKeyHandler = null;

    /**
     * Holds the delete action registered in createActions; handed to each service and read by the
     * context menu provider.
     */
    private GlobalActionSupport _globalActionSupport = new GlobalActionSupport();

    /**
     * Set from the factory in setInput and applied to the viewer control only when
     * configureGraphicalViewer runs afterwards.
     */
    private String _helpContextId = null;

    private FocusListener _focusListener = null;
    /**
     * Captured in disable so that enable can give focus back only if this editor was the active
     * part.
     */
    private boolean _hasFocus;

    private MultiStatusLineContributionItem _stateStatusItem = null;
    private MultiStatusLineContributionItem _driverStatusItem = null;

    /**
     * Starts as an immutable empty list; clear() is only reached once the list is non-empty, which
     * can only happen after it was replaced by an ArrayList.
     */
    private List<ServiceViewDropTargetListener> _dropTargetListeners = Collections.emptyList();

    /**
     * Only registered for the invalid-service fallback; it unregisters itself on the first
     * relevant change.
     */
    private IResourceChangeListener _resourceListener = null;

    public ServiceViewEditor() {
        // The edit domain with a selection tool is set up here so it exists before GraphicalEditor
        // builds its part control.
        DefaultEditDomain defaultEditDomain = new DefaultEditDomain(this);
        defaultEditDomain.setActiveTool(new SelectionTool());
        setEditDomain(defaultEditDomain);
    }

    public GlobalActionSupport getGlobalActionSupport() {
        return _globalActionSupport;
    }

    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        getEditorSite().getKeyBindingService();
    }

    @Override
    public void createGraphicalViewer(Composite parent) {
        GraphicalViewer viewer = new ScrollingGraphicalViewer() {
            // hits on the root edit part resolve to the contents part instead
            @Override
            public EditPart findObjectAtExcluding(Point pt, Collection exclude, EditPartViewer.Conditional condition) {
                EditPart part = super.findObjectAtExcluding(pt, exclude, condition);
                if (part == getRootEditPart()) {
                    part = getContents();
                }
                return part;
            }
        };
        // setGraphicalViewer must come before ServiceContextMenuProvider is built, because that
        // constructor reads this editor's viewer.
        viewer.createControl(parent);
        setGraphicalViewer(viewer);
        getSite().setSelectionProvider(viewer);

        // add a listener for viewer focus to repaint the selection
        viewer.getControl().addFocusListener(_focusListener = new FocusListener() {
            public void focusGained(FocusEvent e) {
                updateFocus(true);
            }

            public void focusLost(FocusEvent e) {
                updateFocus(false);
            }
        });
        viewer.addDragSourceListener(new ServiceViewTransferDragSourceListener(viewer));

        ContextMenuProvider provider = new ServiceContextMenuProvider(this);
        viewer.setContextMenu(provider);
        // Registering with the site lets menu contributions target this viewer's menu under the
        // given id.
        getSite().registerContextMenu(
                "org.eclipse.gef.examples.flow.editor.contextmenu",
                provider,
                viewer);
        // configureGraphicalViewer asserts that the service already exists, so this relies on
        // setInput having run during editor init before the part control is created.
        configureGraphicalViewer();
        hookGraphicalViewer();
        initializeGraphicalViewer();
    }

    @Override
    public GraphicalViewer getGraphicalViewer() {
        // Made public so other classes, such as the context menu provider, can reach the viewer.
        return super.getGraphicalViewer();
    }

    @Override
    protected void configureGraphicalViewer() {
        // setInput may call this before the control exists; configuring is then left to
        // createGraphicalViewer.
        if (getGraphicalViewer().getControl() == null) {
            return;
        }
        super.configureGraphicalViewer();
        GraphicalViewer viewer = getGraphicalViewer();
        viewer.setRootEditPart(new ScalableRootEditPart());
        viewer.setEditPartFactory(new TypeEditPartFactory());
        // Navigation keys are handled first and unmatched keys fall through to the shared handler
        // that maps Enter.
        viewer.setKeyHandler(new ServiceViewNavigationKeyHandler(viewer).setParent(getCommonKeyHandler()));

        if (_helpContextId != null) {
            IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
            help.setHelp(getGraphicalViewer().getControl(), _helpContextId);
        }

        assert _service != null : "Expected service to be created by now";

        // A reconfigure after new input first detaches the previous service's drop listeners so
        // they do not pile up.
        if (!_dropTargetListeners.isEmpty()) {
            for (ServiceViewDropTargetListener listener : _dropTargetListeners) {
                viewer.removeDropTargetListener(listener);
            }
            _dropTargetListeners.clear();
        }

        // One drop listener per transfer type the service accepts; a null or empty list leaves the
        // viewer without drop support.
        List<Transfer> xfers = _service.getDropTransferTypes();
        if (xfers != null && !xfers.isEmpty()) {
            _dropTargetListeners = new ArrayList<ServiceViewDropTargetListener>(xfers.size());
            for (Transfer xfer : xfers) {
                ServiceViewDropTargetListener listener = new ServiceViewDropTargetListener(viewer, xfer);
                _dropTargetListeners.add(listener);
                viewer.addDropTargetListener(listener);
            }
        }
    }

    /**
     * Repaints the selected figures so selection feedback matches the focus state; a disabled
     * control is skipped.
     */
    private void updateFocus(boolean focus) {
        // repaint the feedback for the selection
        if (!getGraphicalViewer().getControl().isEnabled()) {
            return;
        }
        List<GraphicalEditPart> selectedEditParts = getGraphicalViewer().getSelectedEditParts();
        for (GraphicalEditPart editPart : selectedEditParts) {
            editPart.getFigure().repaint();
        }
    }

    @Override
    protected void initializeGraphicalViewer() {
        // The service becomes the viewer's contents, and TypeEditPartFactory builds the top-level
        // part from it.
        getGraphicalViewer().setContents(_service);
    }

    protected KeyHandler getCommonKeyHandler() {
        // The action lookup below needs InvokeEditPartAction already registered, so this handler
        // must first be requested after createActions has run.
        if (_sharedKeyHandler == null) {
            _sharedKeyHandler = new KeyHandler();
            // Enter, as character '\r' with key code SWT.CR, runs the action registered as
            // InvokeEditPartAction.ID. The handler is built once and reused.
            _sharedKeyHandler.put(KeyStroke.getPressed('\r', SWT.CR, 0), getActionRegistry().getAction(
                    InvokeEditPartAction.ID));
        }
        return _sharedKeyHandler;
    }

    @Override
    protected void createActions() {
        // Both actions are added to the selection actions, so GraphicalEditor updates their
        // enablement when the selection changes.
        ActionRegistry registry = getActionRegistry();
        IAction action = new PromptingDeleteAction(this);
        registry.registerAction(action);
        // Recording the delete action here is what lets the context menu offer it.
        _globalActionSupport.setDeleteAction(action);
        getSelectionActions().add(action.getId());

        action = new InvokeEditPartAction(this);
        registry.registerAction(action);
        getSelectionActions().add(action.getId());
    }

    public void doSave(IProgressMonitor monitor) {
        // Saving is left to the service; dirty-state updates come back through
        // resourceDirtyStateChanged.
        _service.save(monitor);
    }

    public void doSaveAs() {
        // isSaveAsAllowed returns false, so the workbench does not offer Save As.
        throw new UnsupportedOperationException("Save-As is not allowed");
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    public boolean isDirty() {
        // Null-safe because the workbench may ask before a service exists or while resourceMoved
        // has cleared it.
        return _service != null && _service.isDirty();
    }

    protected final Image getDefaultImage() {
        return Images.SERVICE_EDITOR;
    }

    @Override
    public Image getTitleImage() {
        Image img = super.getTitleImage();
        // A null level, or no service at all, keeps the plain title image.
        IDiagnostic.Level diagLevel = _service == null ? null : _service.getOverallDiagnosticLevel();
        if (diagLevel == null) {
            return img;
        }
        // Error gets the error overlay; every other non-null level gets the warning overlay.
        int flags = diagLevel == IDiagnostic.Level.Error ? JavaElementImageDescriptor.ERROR : JavaElementImageDescriptor.WARNING;
        ImageDescriptor id = ImageDescriptor.createFromImage(img);
        // The base image's own size is passed so the decorated image keeps the same dimensions.
        org.eclipse.swt.graphics.Point size = new org.eclipse.swt.graphics.Point(id.getImageData().width,
                id.getImageData().height);
        JavaElementImageDescriptor desc = new JavaElementImageDescriptor(id, flags, size);
        // JDT's registry makes one image per descriptor and disposes it with the display.
        return JavaPlugin.getImageDescriptorRegistry().get(desc);
    }

    @Override
    public void setInput(final IEditorInput input) {
        // super.setInput stores the input, which is why getEditorInput() below already returns the
        // new one.
        super.setInput(input);
        IFile file = null;

        if (input instanceof IFileEditorInput) {
            file = ((IFileEditorInput) getEditorInput()).getFile();
            IServiceFactory factory = ServiceFactoryReader.getInstance().getFactory(file);
            if (factory != null) {
                _helpContextId = factory.getHelpContextId();
                // The old service stops notifying this editor before the new one replaces it.
                if (_service != null) {
                    _service.removeResourceChangeNotifier(this);
                }
                _service = factory.createService(file);
                _associatedSourceEditorId = factory.getAssociatedSourceEditorId();
            }
        }
        // Reached when the input is not a file or no factory accepts it; an existing service is
        // kept in either case.
        if (_service == null) {
            // file is null here for non-file input, so only the fallback is built and no listener
            // is added.
            _service = new InvalidServiceDescription(file);
            if (file != null) {
                final IFile finalFile = file;
                // reload the input once the file changes
                ResourcesPlugin.getWorkspace().addResourceChangeListener(
                        _resourceListener = new IResourceChangeListener() {
                            public void resourceChanged(IResourceChangeEvent event) {
                                IResourceDelta parentDelta = event.getDelta();
                                // The workspace delta is searched by the file's full path; a null
                                // result means this event did not touch the file.
                                IResourceDelta delta = parentDelta.findMember(finalFile.getFullPath());
                                // A content, type or marker change on the file triggers a reload;
                                // other flags are ignored.
                                if (delta != null
                                        && (delta.getFlags() & (IResourceDelta.CONTENT | IResourceDelta.TYPE | IResourceDelta.MARKERS)) != 0) {
                                    // Unregisters first so that one change reloads the input only
                                    // once.
                                    if (_resourceListener != null) {
                                        ResourcesPlugin.getWorkspace().removeResourceChangeListener(_resourceListener);
                                        _resourceListener = null;
                                    }
                                    // Resource events may arrive off the UI thread, so the reload
                                    // that touches widgets is posted to the display thread.
                                    PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                                        public void run() {
                                            ServiceViewEditor.this.setInput(new FileEditorInput(finalFile));
                                        }
                                    });
                                }
                            }
                        }, IResourceChangeEvent.POST_CHANGE);
            }
        }
        // Keeps any earlier value, and otherwise uses the default text editor for marker and text
        // adapters.
        if (_associatedSourceEditorId == null) {
            _associatedSourceEditorId = EditorsUI.DEFAULT_TEXT_EDITOR_ID;
        }
        setPartName(input.getName() + _resourceLoader.resource("designer-suffix")); //$NON-NLS-1$
        // Every call registers again; the old service was unregistered above or by resourceMoved.
        _service.addResourceChangeNotifier(this);
        _service.setGlobalActionSupport(_globalActionSupport);
        // On the first setInput, during init, there is no viewer yet, so this only rebuilds the
        // viewer for later inputs.
        if (getGraphicalViewer() != null && getGraphicalViewer().getControl() != null) {
            configureGraphicalViewer();
            initializeGraphicalViewer();
        }
        // Tells the workbench to refresh the dirty mark, input and title, which also recomputes
        // the diagnostic title image.
        firePropertyChange(IEditorPart.PROP_DIRTY);
        firePropertyChange(IEditorPart.PROP_INPUT);
        firePropertyChange(IEditorPart.PROP_TITLE);
    }

    @Override
    public void dispose() {
        super.dispose();
        _globalActionSupport.dispose();
        if (_service != null) {
            _service.removeResourceChangeNotifier(this);
        }
        if (_resourceListener != null) {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(_resourceListener);
        }
        if (_focusListener != null) {
            // The control may already be disposed by the time super.dispose returns, so the
            // listener is only removed from a live control.
            Control c = getGraphicalViewer().getControl();
            if (c != null && !c.isDisposed()) {
                c.removeFocusListener(_focusListener);
            }
        }
    }

    /**
     * The dirty flag is not used; listeners read isDirty, which asks the service.
     */
    public void resourceDirtyStateChanged(boolean dirty) {
        firePropertyChange(IEditorPart.PROP_DIRTY);
        firePropertyChange(IEditorPart.PROP_TITLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class type) {
        if (type == ITextEditor.class || type == IGotoMarker.class) {
            // The source editor is opened on demand; the flag passed is true only for IGotoMarker
            // requests.
            IEditorPart part = new AssociatedEditorSupport(getEditorInput(), _associatedSourceEditorId)
                    .ensureOpen(type == IGotoMarker.class);
            if (part == null) {
                return null;
            }

            Object result = null;
            // Uses the editor itself if it implements the type, otherwise its adapter; a null
            // result is logged as a warning and returned.
            if (type.isAssignableFrom(part.getClass())) {
                result = part;
            } else {
                result = part.getAdapter(type);
            }
            if (result == null) {
                LoggingService
                        .logWarning(
                                ServiceViewPlugin.getDefault(),
                                "Associated source editor id ("
                                        + _associatedSourceEditorId
                                        + ") for service "
                                        + getEditorInput().getName()
                                        + " could not be adapted to "
                                        + type);
            }
            return result;
        }
        return super.getAdapter(type);
    }

    public void resourceDeleted() {
        // The false flag closes the editor without saving.
        getSite().getPage().closeEditor(this, false);
    }

    public void resourceMoved(IEditorInput input) {
        // Clearing the service makes setInput build a new one for the moved file through the
        // factory or the fallback.
        if (_service != null) {
            _service.removeResourceChangeNotifier(this);
            _service = null;
        }
        _globalActionSupport.dispose();
        setInput(input);
    }

    public void disable() {
        // Records whether this editor was active before the control is disabled.
        _hasFocus = (getSite().getPage().getActivePart() == this);
        getGraphicalViewer().getControl().setEnabled(false);
    }

    public void enable() {
        Control control = getGraphicalViewer().getControl();
        if (control != null) {
            control.setEnabled(true);
            if (_hasFocus) {
                control.setFocus();
                updateFocus(true);
            }
        }
    }

    public void selectAndEdit(Object o, boolean rename) {
        EditPart part = getGraphicalViewer().getContents();
        // The viewer's contents are expected to be a TypeEditPart, which does the selecting and
        // editing.
        assert part instanceof TypeEditPart;
        ((TypeEditPart) part).selectAndEdit(o, rename);
    }

    /**
     * Set the item to be updated for state when dirty flag or underlying data changes. State is
     * currently defined as "read-only" or "writable".
     * 
     * @param item
     *            the status line item to be kept updated.
     */
    public void setStateStatusItem(MultiStatusLineContributionItem item) {
        _stateStatusItem = item;
        updateStateStatusItem();
    }

    public void updateStateStatusItem() {
        // Text shows only for file inputs and follows the file's read-only flag.
        if (_stateStatusItem != null && getEditorInput() instanceof IFileEditorInput) {
            _stateStatusItem.setText(((IFileEditorInput) getEditorInput()).getFile().isReadOnly() ?
                    _resourceLoader
                            .resource("read-only") : _resourceLoader.resource("writable")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Set the item that will hold driver status, if provided.
     */
    public void setDriverStatusItem(MultiStatusLineContributionItem item) {
        _driverStatusItem = item;
        updateDriverStatusItem();
    }

    public void updateDriverStatusItem() {
        if (_driverStatusItem != null) {
            // A fresh list is built, so a missing service or null messages set empty text and
            // clear the item.
            List<String> text = new ArrayList<String>();
            if (_service != null) {
                List<String> status = _service.getStatusMessages();
                if (status != null) {
                    text.addAll(status);
                }
            }
            _driverStatusItem.setText(text);
        }
    }

    public void resourceStatusChanged(List<String> status) {
        // The passed status is not used; both items are recomputed from the file and the service.
        updateStateStatusItem();
        updateDriverStatusItem();
    }

    public void gotoMarker(IMarker marker) {
        // Opens the associated source editor and forwards the marker to its IGotoMarker adapter;
        // nothing happens if either is missing.
        IEditorPart part = new AssociatedEditorSupport(getEditorInput(), _associatedSourceEditorId).ensureOpen(true);
        if (part == null) {
            return;
        }
        IGotoMarker gotoMarker = part.getAdapter(IGotoMarker.class);
        if (gotoMarker != null) {
            gotoMarker.gotoMarker(marker);
        }
    }
}
