package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jface.viewers.CellEditor;

/**
 * Provides the necessary information required for editing a java signature
 * associated with an edit part that implements IEditableMethod   
 * 
 *
 */
public interface ISignatureEditorContext {
    
    /**
     * Returns a CellEditor subclass type, not an instance.
     */
    public Class<? extends CellEditor> getEditorType();

    public void setSelectForRename(boolean selectForRename);
    
    public void commitChanges();
}
