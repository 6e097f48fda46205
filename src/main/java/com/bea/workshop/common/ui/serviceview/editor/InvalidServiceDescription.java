/*
 * Placeholder top-level service used when a file yields no real service description, or when there
 * is no file at all. It reports a fixed Error diagnostic level and the workbench error icon, and
 * its category and name tell which case applies. It is immutable and never dirty, and listener
 * registration, save and global action setup do nothing. Every model or list accessor returns
 * null, so callers must check for null before using components, variables, callback handlers,
 * calls, drop transfers, diagnostics or status messages.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IComponentList;
import com.bea.workshop.common.ui.serviceview.model.IResourceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.serviceview.model.IVariableList;
import com.bea.workshop.common.util.ResourceLoader;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A top level service implementation that indicates an invalid service file.
 */
public class InvalidServiceDescription extends AbstractServiceViewObject implements ITopLevelService {
    /**
     * May be null; both text methods check for that first.
     */
    private IFile _file;

    public InvalidServiceDescription(IFile file) {
        _file = file;
    }

    /**
     * Supplies the localized category and title strings by key.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader(InvalidServiceDescription.class);

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#getServiceCategory()
     */
    public String getServiceCategory() {
        // Three cases: no file at all, a file that exists but gave no service description, and a
        // file that no longer exists on disk.
        if (_file == null) {
            return _resourceLoader.resource("no-file");
        } else {
            return _file.exists() ? _resourceLoader.resource("no-service-description")
                    : _resourceLoader.resource("does-not-exist");
        }
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#getName()
     */
    public String getName() {
        // With a file, the name is its project-relative path in the platform's separator form,
        // e.g. src/Foo.java in its project shows as src\Foo.java on Windows.
        return _file == null ? _resourceLoader.resource("no-file-title") : _file.getProjectRelativePath().toOSString();
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#getIcon()
     */
    public Image getIcon() {
        // The same shared error image in every case, matching the Error level reported below.
        return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#isInterfaceImmutable()
     */
    public boolean isInterfaceImmutable() {
        // Always true: nothing about the placeholder's interface can be changed.
        return true;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#getComponents()
     */
    public IComponentList getComponents() {
        // Null rather than an empty list; callers must handle null here and in the other accessors
        // below.
        return null;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#getVariables()
     */
    public IVariableList getVariables() {
        return null;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#getCallbackHandler(com.bea.workshop.common.ui.serviceview.model.ICall)
     */
    public ICall getCallbackHandler(ICall callback) {
        return null;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#addResourceChangeNotifier(com.bea.workshop.common.ui.serviceview.model.IResourceChangeNotifier)
     */
    public void addResourceChangeNotifier(IResourceChangeNotifier notifier) {
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#removeResourceChangeNotifier(com.bea.workshop.common.ui.serviceview.model.IResourceChangeNotifier)
     */
    public void removeResourceChangeNotifier(IResourceChangeNotifier notifier) {
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#isDirty()
     */
    public boolean isDirty() {
        return false;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#save(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void save(IProgressMonitor monitor) {
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#getDropTransferTypes()
     */
    public List<Transfer> getDropTransferTypes() {
        return null;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#setGlobalActionSupport(com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport)
     */
    public void setGlobalActionSupport(GlobalActionSupport support) {
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#getCalls()
     */
    public ICallList getCalls() {
        return null;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.ITopLevelService#hasOutboundCalls()
     */
    public boolean hasOutboundCalls() {
        // No outbound calls, consistent with getCalls returning null.
        return false;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.IServiceDescription#isTopLevel()
     */
    public boolean isTopLevel() {
        // Always top level, so it can stand in wherever a top-level service is expected.
        return true;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.IServiceDescription#getDiagnostics()
     */
    public List<IDiagnostic> getDiagnostics() {
        return null;
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.IServiceDescription#registerChangeNotifier(com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier)
     */
    public void registerChangeNotifier(IServiceChangeNotifier notifier) {
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.model.IServiceDescription#unregisterChangeNotifier()
     */
    public void unregisterChangeNotifier() {
    }

    /**
     * Returns the represented IFile, which may be null.
     * 
     * @see com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject#getUnderlyingObject()
     */
    @Override
    public Object getUnderlyingObject() {
        // caller should adapt to IFile or filter results.
        return _file;
    }

    @Override
    public List<String> getStatusMessages() {
        return null;
    }

    @Override
    public IDiagnostic.Level getOverallDiagnosticLevel() {
        // Fixed at Error, whichever of the three cases applies.
        return IDiagnostic.Level.Error;
    }
}
