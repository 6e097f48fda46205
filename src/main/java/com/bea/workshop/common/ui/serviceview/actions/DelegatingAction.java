/*
 * Stands in for another action that can be swapped at run time: running it runs the current
 * delegate, and its enabled state follows the delegate's through a property listener. A delegate
 * may be tied to a workbench part; when that part closes, the delegate is dropped and this action
 * becomes disabled.
 */
package com.bea.workshop.common.ui.serviceview.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An action that delegates calls to some other action. 
 */
public class DelegatingAction extends Action {

    private IAction _delegate;
    private AssociatedPartListener _associatedPartListener;
    
    /**
     * Copies the delegate's enabled state whenever the delegate reports an ENABLED change; other
     * property changes are ignored.
     */
    private IPropertyChangeListener _enabledListener = new IPropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            if (event.getProperty().equals(IAction.ENABLED)) {
                if (_delegate != null) {
                    setEnabled(_delegate.isEnabled());
                }
            }
        }
    };
    
    /**
     * Starts disabled because there is no delegate yet, so nothing can run.
     */
    public DelegatingAction() {
        setEnabled(false);
    }

    public void setDelegate(IAction delegate, IWorkbenchPart associatedPart) {
        // Passing the current delegate again changes nothing, so its listener is never added
        // twice.
        if (_delegate != delegate) {
            // Detaches from the old delegate and stops watching its part before switching, so
            // events from the old delegate can't change this action's state.
            if (_delegate != null) {
                _delegate.removePropertyChangeListener(_enabledListener);
                
                if (_associatedPartListener != null) {
                    _associatedPartListener.dispose();
                }
            }
            
            _delegate = delegate;
            
            if (_delegate != null) {
                _delegate.addPropertyChangeListener(_enabledListener);
                
                if (associatedPart != null) {
                    _associatedPartListener = new AssociatedPartListener(associatedPart);
                }
            }
            
            // Enabled only with a delegate that is itself enabled; after setDelegate(null, null)
            // the action is disabled.
            setEnabled(_delegate != null && _delegate.isEnabled());
        }
    }
    
    public void dispose() {

        // Clearing the delegate removes the listeners this action added to the delegate and the
        // page.
        setDelegate(null, null);
    }
    
    public void run() {
        if (_delegate != null) {
            _delegate.run();
        }
    }
    
    /**
     * Listens for the associated part closing
     */
    private class AssociatedPartListener implements IPartListener {

        private IWorkbenchPart _part;
        private IWorkbenchPage _page;
        
        public AssociatedPartListener(IWorkbenchPart part) {
            
            _part = part;
            
            _page = _part.getSite().getPage();
            
            _page.addPartListener(this);
        }
        
        public void dispose() {
            
            _page.removePartListener(this);
        }
        
        ///////////////////////////////////////////////////////////////////////
        // IPartListener
        ///////////////////////////////////////////////////////////////////////
        
        public void partActivated(IWorkbenchPart part) {
        }

        public void partBroughtToTop(IWorkbenchPart part) {
        }

        /**
         * Closing the watched part clears the delegate, and setDelegate then also disposes this
         * listener.
         */
        public void partClosed(IWorkbenchPart part) {

            if (part == _part) {
                setDelegate(null, null);
            }
        }

        public void partDeactivated(IWorkbenchPart part) {
        }

        public void partOpened(IWorkbenchPart part) {
        }
    }
}
