package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This interface is the common root for all classes in the the designer model. It is 
 * derived from {@link IAdaptable} and provides {@link #getUnderlyingObject()}
 * 
 */
public interface IServiceViewObject extends IAdaptable {

    /**
     * Returns the model object behind this service-entity. Returning 
     * the object will never mean that adaptable objects cease to support
     * {@link IAdaptable#getAdapter} - ask for the underlying object, go
     * ahead, an adapted version of the underlying object is what you'll 
     * get anyway.
     * <BR>
     * The underlying object for a Builder project-element is the PE itself.
     * Every service-element must return such a project-element or else 
     * have a builder navigation action available for getting to such a
     * project element.
     */
    Object getUnderlyingObject();
    
}
