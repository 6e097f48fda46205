/*
 * Runs one fixed text operation code on a source viewer, doing nothing when the viewer reports
 * that the operation cannot be done right now.
 */
package com.bea.workshop.common.ui.serviceview.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.source.SourceViewer;

public class SourceViewerOperationAction extends Action {

    private SourceViewer _viewer;
    private int _operation;
    
    public SourceViewerOperationAction(SourceViewer viewer, int operation) {
        assert viewer != null;
        _viewer = viewer;
        _operation = operation;
    }
    
    public void run() {
        if (_viewer.canDoOperation(_operation)) {
            _viewer.doOperation(_operation);
        }
    }
}
