package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;

/**
 * Base-class for all objects that participate in a design-view. This class
 * should be extended by any class in the model that expects to return view-
 * specific objects. It provides default implementations for the
 * {@link IAdaptable#getAdapter} methods (which implements an adapter-factory
 * model as well as adaptation to the underlying object) and
 * {@link #getUnderlyingObject} (which simply returns itself)
 * 
 */
public abstract class AbstractServiceViewObject implements IServiceViewObject {

    // get Object-adapter (including underlying object)
    public Object getAdapter(Class adapter) {
        // The checks run in order: this object first, then its underlying object, and only then
        // the adapter factories registered with the platform.
        if (adapter.isAssignableFrom(getClass())) return this;

        Object underlying = getUnderlyingObject();
        if ((underlying != null) && adapter.isAssignableFrom(underlying.getClass())) {
            return underlying;
        }
        
        IAdapterManager adapterManager = Platform.getAdapterManager();
        return adapterManager.getAdapter(this, adapter);
    }

    // default
    public Object getUnderlyingObject() {
        // By default the underlying object is this instance, so the second check in getAdapter
        // matches only what the first already did unless a subclass overrides this.
        return this;
    }

}
