/*
 * Base for tests that work on the "jobs" sample in the design editor: each test gets the file, the
 * editor and its graphical viewer in package-visible fields. menu() builds the context menu a
 * right click would show for the viewer's current selection, and source() reads the compilation
 * unit's text. After each test, editors close without saving and the sort order preference goes
 * back to its default, since the preference store outlives a single test.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import com.bea.workshop.common.ui.serviceview.editor.ServiceContextMenuProvider;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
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
        // Workbench.open runs pending events and activates the editor, so the viewer is ready when
        // the test starts.
        editor = (ServiceViewEditor) Workbench.open(file, ExampleServiceTest.DESIGN_ID);
        viewer = editor.getGraphicalViewer();
    }

    @After
    public void closeEditors() {
        Workbench.page().closeAllEditors(false);
        ServiceViewPreferences.setSortOrder(ServiceViewPreferences.SortOrder.DEFAULT);
    }

    /** The entries of the design view's context menu for the selection, by their texts. */
    Map<String, IAction> menu() {
        MenuManager menu = new MenuManager();
        new ServiceContextMenuProvider(editor).buildContextMenu(menu);
        Map<String, IAction> actions = new LinkedHashMap<String, IAction>();
        // Only action items are kept; separators and other contributions are skipped, and an entry
        // whose text repeats replaces the earlier one while keeping its place in menu order.
        for (IContributionItem item : menu.getItems()) {
            if (item instanceof ActionContributionItem) {
                actions.put(((ActionContributionItem) item).getAction().getText(), ((ActionContributionItem) item).getAction());
            }
        }
        return actions;
    }

    /** The source as the Java model sees it, with the open editor's unsaved edits. */
    String source() throws Exception {
        return JavaCore.createCompilationUnitFrom(file).getSource();
    }
}
