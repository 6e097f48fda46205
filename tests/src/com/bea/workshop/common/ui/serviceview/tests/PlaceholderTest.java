/*
 * Opens a plain text file in the service design editor and checks that it shows the placeholder
 * model and its message instead of a service diagram, with the design suffix on the part name.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.serviceview.editor.InvalidServiceDescription;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

public class PlaceholderTest {

    private static final String EDITOR_ID = "com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor";

    @After
    public void closeEditors() {
        // Closing without saving after each test keeps editors from piling up for the next test.
        Workbench.page().closeAllEditors(false);
    }

    @Test
    public void plainTextFileShowsNoServiceDescription() throws Exception {
        IFile file = Workbench.file(Workbench.project("placeholder"), "notes.txt", "just text\n");
        ServiceViewEditor editor = (ServiceViewEditor) IDE.openEditor(Workbench.page(), file, EDITOR_ID);
        // Pending UI events are run so the viewer's contents exist before they are read.
        Workbench.drain();

        GraphicalEditPart contents = (GraphicalEditPart) editor.getGraphicalViewer().getContents();
        assertTrue(contents.getModel() instanceof InvalidServiceDescription);
        assertTrue(Workbench.texts(contents.getFigure()).contains("No service description found in this file"));
        assertEquals("notes.txt [Design]", editor.getPartName());
    }
}
