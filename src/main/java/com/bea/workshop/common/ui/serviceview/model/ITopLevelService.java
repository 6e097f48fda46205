package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.dnd.Transfer;

/**
 * Interface that represents top-level service-definition. This is a service
 * that is the anchor-point of the design-view such that there must always be
 * an <code>ITopLevelService</code> object for the <code>CompleteServicePart
 * </code>
 *
 */
public interface ITopLevelService extends IServiceDescription {

    /**
     * Returns a service category represented by the type of this object.
     * It may be a service controller type, a SCA component, a messaging service
     * definition, etc.
     * 
     * @return Platform adapter ID representing the type of service
     */
    String getServiceCategory();

    /**
     * Whether the interface may be changed. This will be true if the service
     * implements {@link IServiceContent} and false otherwise
     */
    boolean isInterfaceImmutable();

    /**
     * Components embedded in this service. IComponentList supplies their sort comparator.
     */
    public IComponentList getComponents();

    /**
     * IVariableList documents that its variable list is never null.
     */
    public IVariableList getVariables();
    
    /**
     * Looks up the call that handles the callback for the given call.
     */
    public ICall getCallbackHandler(ICall call);

    /**
     * Returns status messages including warnings, infos, and errors
     * that are listed in the Properties view when service is selected.
     */
    List<String> getStatusMessages();

    /**
     * Aggregate level for all the diagnostics attached to the service.
     * 
     * @see IDiagnostic.Level#getValue()
     */
    IDiagnostic.Level getOverallDiagnosticLevel();

    /**
     * Adds resource change listener for the model. Calling add with a listener
     * that has already been added or null has no effect.
     */
    void addResourceChangeNotifier(IResourceChangeNotifier notifier);
    
    /**
     * Removes a resource change listener from the model. Calling remove with
     * a listener that has not been added has no effect.
     */
    void removeResourceChangeNotifier(IResourceChangeNotifier notifier);
    
    /**
     * Returns whether the service has modifications that need to be saved
     */
    boolean isDirty();

    /**
     * Saves the model to the appropriate location based on where the model was
     * loaded from.
     */
    void save(IProgressMonitor monitor);
    
    /**
     * Provides data transfer types supported by drap & drop. Null or an empty
     * list means no drop support.
     * 
     * The drop is delegated to an object implementing IDropHandler.
     * Return Transfer objects to indicate what data types will be understood by
     * this drop target. See {@link Transfer}.
     * 
     *
     * @see IDropHandler
     */
    List<Transfer> getDropTransferTypes();
    
    /**
     * Sets support for global actions.
     * 
     * @param support Support for global actions
     */
    void setGlobalActionSupport(GlobalActionSupport support);
}
