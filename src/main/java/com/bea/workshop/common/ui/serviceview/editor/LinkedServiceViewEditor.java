/*
 * ServiceViewEditor whose graphical viewer sits inside an EditorLinkPanel header, so getEditorLink
 * can return hyperlinks to linked editors.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.ui.serviceview.editor.link.EditorLinkPanel;
import com.bea.workshop.common.ui.serviceview.editor.link.ILinkedEditor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * The LinkedServiceViewEditor is a ServiceViewEditor  with 
 * 'linked' editors in a header bar
 */
public class LinkedServiceViewEditor extends ServiceViewEditor implements ILinkedEditor {
    private EditorLinkPanel _linkPanel;

    public LinkedServiceViewEditor() {
    }
    
    @Override
    public void createGraphicalViewer(Composite parent) {
        // The panel must exist before the viewer, because the viewer is created inside the panel's
        // container.
        _linkPanel = new EditorLinkPanel(this);
        Composite container = _linkPanel.createPartControl(parent);
        super.createGraphicalViewer(container);
    }

    /**
     * @see com.bea.workshop.common.ui.serviceview.editor.link.ILinkedEditor#getEditorLink(java.lang.String)
     */
    @Override
    public Hyperlink getEditorLink(String label) {
        // Null until createGraphicalViewer has built the panel.
        return _linkPanel == null ? null : _linkPanel.getLink(label);
    }
    
    @Override
    public void setInput(IEditorInput input) {
        // Only delegates; input handling stays with ServiceViewEditor.
        super.setInput(input);
    }

}
