package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jface.action.IAction;

/**
 * Interface that may be implemented by service view objects that can be deleted.
 * This interface is used by ServiceDeleteAction to obtain necessary information
 * for generating confirmation propmts and to perform deletion.
 *
 */
public interface IDeletable {
    /**
     * An action that when run will delete the underlying object.
     * Return null if the object cannot be deleted.
     */
    IAction getDeleteAction();
    /**
     * A social name of the deleted object (e.g. "operation", "call"; not method signature).
     * Object's name is used for generating prompts. E.g. 
     * <code>"Are you sure you want to delete <name>?"</code>.
     */
    String getName();
}
