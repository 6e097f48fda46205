package com.bea.workshop.common.ui.serviceview;

import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;

import org.eclipse.core.resources.IFile;

/**
 * Builds the service model from a file and names the help context and source editor that go with
 * it.
 */
public interface IServiceFactory
    {
    /**
     * Create a model representation of the service
     * @param file file resource to obtain the service definition from
     */
    public ITopLevelService createService(IFile file);

    public String getHelpContextId();
    public String getAssociatedSourceEditorId();
    }
