package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jface.action.IAction;

/**
 * The interface represents an embedded service type. 
 * 
 *
 */
public interface IServiceComponent extends IServiceDescription, IDeletable {

	/**
	 * Whether this component is inherited from a super-class.
	 */
	public boolean isInherited();

	/**
	 * Get double-click action
	 */
	public IAction getDoubleClickAction();
	
    /**
     * An action that when run will delete the underlying object.
     */
    public IAction getDeleteAction();

}
