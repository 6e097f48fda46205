package com.bea.workshop.common.ui.serviceview.model;

import java.util.List;

import org.eclipse.ui.IEditorInput;

/**
 * Implemented by classes interested in learning about asynchronous changes in a
 * resource. This may be registered with the <code>ITopLevelService</code>
 * model using <code>ITopLevelService#addResourceChangeNotifier</code>
 */
public interface IResourceChangeNotifier {

    /**
     * Indicates that the state of the resource has been modified.
     */
    void resourceDirtyStateChanged(boolean isDirty);

    /**
     * Indicates that the resource for this model has been deleted from the
     * workspace.
     */
    void resourceDeleted();

    /**
     * Indicates the resource for this model has been moved or renamed. The new
     * resource is specified as the editor input.
     */
    void resourceMoved(IEditorInput newResource);

    /**
     * Indicates the status of the resource for this model has changed.
     */
    void resourceStatusChanged(List<String> statusMessages);
}
