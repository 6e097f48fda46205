/*
 * Java compilation unit editor wrapped in an EditorLinkPanel header that offers hyperlinks to
 * linked editors. createPartControl builds the panel first and places the Java editor inside its
 * container. doSetInput also asks the service factory registered for the file's content type for a
 * service and keeps that service's underlying object. Selection changes are processed only while
 * this editor is the active part.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.ui.serviceview.IServiceFactory;
import com.bea.workshop.common.ui.serviceview.editor.link.EditorLinkPanel;
import com.bea.workshop.common.ui.serviceview.editor.link.ILinkedEditor;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * The LinkedCompilationUnitEditor is a CompilationUnitEditor with 
 * 'linked' editors in a header bar
 */
public class LinkedCompilationUnitEditor extends CompilationUnitEditor implements ILinkedEditor  {
    private EditorLinkPanel _linkPanel;
    private Object _serviceObject;
    
    public LinkedCompilationUnitEditor() {
        super();
    }

    @Override
    protected void doSelectionChanged(ISelection selection) {
        // Ignores selection events while another part is active, so selection-driven updates run
        // only for the editor in use.
        if(isActivePart()){
            super.doSelectionChanged(selection);
        }
    }
    
    @Override
    public final void createPartControl(Composite parent) {
        // Built before the text editor because the editor is placed inside the panel's container
        // rather than directly in the given parent.
        _linkPanel = new EditorLinkPanel(this);
        Composite container = _linkPanel.createPartControl(parent);
        super.createPartControl(container);
    }
    
    /**
     * Sets the input of the editor. If the input is a IFileEditorInput then check if it represents a Service File
     * and keep the service's underlying object.
     */
    @Override
    protected void doSetInput(IEditorInput input) throws CoreException {
        super.doSetInput(input);
        if(input instanceof IFileEditorInput){
            // Reads back the input that super has just installed, which is the same
            // IFileEditorInput.
            IFile file = ((IFileEditorInput)getEditorInput()).getFile();
            IServiceFactory factory = ServiceFactoryReader.getInstance().getFactory(file);
            if(factory != null) {
                ITopLevelService service = factory.createService(file);
                if(service != null) {
                    // Kept only when a factory exists and produces a service; otherwise the field
                    // keeps its earlier value, null at first.
                    _serviceObject = service.getUnderlyingObject();
                }
            }
        }
    }

    @Override
    public Hyperlink getEditorLink(String label) {
        // Null until createPartControl has built the panel.
        return _linkPanel == null ? null : _linkPanel.getLink(label);
    }    
}
