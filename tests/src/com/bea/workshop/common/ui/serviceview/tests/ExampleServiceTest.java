/*
 * Opens the example sample in the design editor and checks what the view builds from it: the calls
 * with their direction and implementation state, the component, group, variables and content, the
 * figure texts, the layout of an unimplemented call and which editor links are enabled. Every test
 * closes all editors afterwards without saving.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.serviceview.editor.LinkedServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.IServiceCallGrouping;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.common.ui.serviceview.model.IServiceContent;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.serviceview.model.IVariable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.junit.After;
import org.junit.Test;

public class ExampleServiceTest {

    /**
     * Package-visible so DesignViewTest opens the design editor with the same id.
     */
    static final String DESIGN_ID = "com.bea.workshop.common.ui.serviceview.editor.LinkedServiceViewEditor";

    @After
    public void closeEditors() {
        // false closes every editor without saving, so a dirty editor does not carry over to the
        // next test.
        Workbench.page().closeAllEditors(false);
    }

    @Test
    public void sampleShowsItsCallsComponentGroupVariablesAndLinks() throws Exception {
        IFile file = Workbench.sample("example");
        LinkedServiceViewEditor editor = (LinkedServiceViewEditor) Workbench.open(file, DESIGN_ID);
        GraphicalViewer viewer = editor.getGraphicalViewer();

        ITopLevelService service = (ITopLevelService) viewer.getContents().getModel();
        assertEquals("OrderService", service.getName());
        List<String> calls = new ArrayList<String>();
        // Each call is encoded as its name, < for inbound or > for outbound, and ! when not
        // implemented; status<! is an inbound call without implementation, record> an implemented
        // outbound one.
        for (ICall call : Workbench.models(viewer, ICall.class)) {
            calls.add(call.getName() + (call.isInbound() ? "<" : ">") + (call.isImplemented() ? "" : "!"));
        }
        // Checked with contains, not equality, so calls beyond these are allowed.
        for (String call : new String[] { "placeOrder<", "clear<", "lastItem<", "toString<", "status<!", "cancel<!",
                "record>", "total>" }) {
            assertTrue(calls.toString(), calls.contains(call));
        }
        assertEquals("ledger", Workbench.models(viewer, IServiceComponent.class).get(0).getName());
        assertEquals("Tracking", Workbench.models(viewer, IServiceCallGrouping.class).get(0).getName());
        assertEquals(2, Workbench.models(viewer, IVariable.class).size());
        assertEquals(1, Workbench.models(viewer, IServiceContent.class).size());

        // The root figure's texts must include the variable shown as name : type, here count :
        // int.
        List<String> texts = Workbench.texts(((GraphicalEditPart) viewer.getContents()).getFigure());
        assertTrue(texts.toString(), texts.contains("OrderService") && texts.contains("placeOrder")
                && texts.contains("ledger") && texts.contains("Javadoc")
                && texts.contains("count : int"));

        // A full shell layout comes first so the status label has real bounds; a width above zero
        // shows it was laid out.
        viewer.getControl().getShell().layout(true, true);
        Workbench.drain();
        assertTrue(Workbench.label(((GraphicalEditPart) viewer.getContents()).getFigure(), "status").getBounds().width > 0);

        // The Design link belongs to the current editor, so only Source is enabled.
        assertFalse(editor.getEditorLink("Design").isEnabled());
        assertTrue(editor.getEditorLink("Source").isEnabled());
    }
}
