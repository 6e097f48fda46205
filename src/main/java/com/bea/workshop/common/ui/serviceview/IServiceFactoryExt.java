/*
 * Adds a check of whether a given file can produce a service.
 */
package com.bea.workshop.common.ui.serviceview;

import org.eclipse.core.resources.IFile;

public interface IServiceFactoryExt extends IServiceFactory
    {
    boolean canCreateService(IFile file);
    }
