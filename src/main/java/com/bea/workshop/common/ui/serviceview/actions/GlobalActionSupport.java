/*
 * Connects a service view editor's Print, Delete, Undo and Redo global handlers to actions. Undo
 * and Redo are fixed delegating actions whose targets change through setUndoDelegate and
 * setRedoDelegate. Because of this, handlers registered once keep following whichever delegate is
 * current.
 */
package com.bea.workshop.common.ui.serviceview.actions;

import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class GlobalActionSupport {
    
    private IAction _deleteAction;
    private DelegatingAction _undoAction = new DelegatingAction();
    private DelegatingAction _redoAction = new DelegatingAction();

    public void registerActions(ServiceViewEditor editor) {
        
        IActionBars actionBars = editor.getEditorSite().getActionBars();
        
        actionBars.setGlobalActionHandler(
            ActionFactory.PRINT.getId(), new ServiceViewPrintAction(editor));
        
        // Registers whatever delete action is set at this moment. setDeleteAction must therefore
        // be called before registerActions for that action to reach the action bars; a later call
        // only changes what getDeleteAction returns.
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), _deleteAction);
        actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), _undoAction);
        actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), _redoAction);
    }
    
    /**
     * Drops the undo and redo delegates together with their part listeners.
     */
    public void dispose() {
        _undoAction.dispose();
        _redoAction.dispose();
    }
    
    public void setUndoDelegate(IAction action, IWorkbenchPart associatedPart) {
        _undoAction.setDelegate(action, associatedPart);
    }
    
    public void setRedoDelegate(IAction action, IWorkbenchPart associatedPart) {
        _redoAction.setDelegate(action, associatedPart);
    }
    
    /**
     * action used to do undo
     */
    public IAction getUndoAction() {
        return _undoAction;
    }
    
    /**
     * action used to do redo
     */
    public IAction getRedoAction() {
        return _redoAction;
    }    
    
    public IAction getDeleteAction() {
        return _deleteAction;
    }
    
    public void setDeleteAction(IAction action) {
        _deleteAction = action;
    }
}
