package com.bea.workshop.common.ui.serviceview.tests;

import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jdt.core.JavaCore;
import org.junit.After;
import org.junit.Before;

/** Opens the example's sample file in the design view before each test, and closes it after. */
public abstract class SampleViewTest {

    static final String SOURCE_ID = "com.bea.workshop.common.ui.serviceview.editor.LinkedCompilationUnitEditor";

    IFile file;
    ServiceViewEditor editor;
    GraphicalViewer viewer;

    @Before
    public void openSample() throws Exception {
        file = Workbench.sample("jobs");
        editor = (ServiceViewEditor) Workbench.open(file, ExampleServiceTest.DESIGN_ID);
        viewer = editor.getGraphicalViewer();
    }

    @After
    public void closeEditors() {
        Workbench.page().closeAllEditors(false);
        ServiceViewPreferences.setSortOrder(ServiceViewPreferences.SortOrder.DEFAULT);
    }

    /** The source as the Java model sees it, with the open editor's unsaved edits. */
    String source() throws Exception {
        return JavaCore.createCompilationUnitFrom(file).getSource();
    }
}
