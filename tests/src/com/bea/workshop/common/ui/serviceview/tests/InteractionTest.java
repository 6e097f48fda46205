/*
 * Exercises in-place signature editing, the cell editor's listener and undo handling, keyboard
 * navigation, drag and drop and undo in an open design view of the sample. The viewer, editor,
 * file, source() and menu() come from SampleViewTest, as in DesignViewTest. Usage counts are read
 * from UsageTrackStartupPlugin before and after an action. SWT drag and drop events are built by
 * reflection and handed straight to the viewer's listeners, so no real drag takes place.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.serviceview.dnd.ServiceViewTransfer;
import com.bea.workshop.common.ui.serviceview.editor.LinkedCompilationUnitEditor;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.figures.AbstractServiceFigure;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorProvider;
import com.bea.workshop.common.ui.serviceview.parts.JavaCellEditor;
import com.bea.workshop.common.usagetrack.startup.UsageTrackStartupPlugin;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

/** What a user does in the design view: edit, move with the keyboard, drag and drop, undo. */
public class InteractionTest extends SampleViewTest {

    private static long count(String key) {
        // Reads the named counter under the plug-in id; a counter never set gives null and counts
        // as 0. Counters last for the whole process, so tests compare against a value read before
        // the action.
        Long count = UsageTrackStartupPlugin.getDefault().getTracker().getNamedLong(
                "com.bea.workshop.common.ui.serviceview", key);
        return count == null ? 0 : count;
    }

    /** Starts editing the call's signature from the context menu, as a user does. */
    private StyledText edit(String call, String entry) {
        // Runs the named context-menu entry on the selected call, then returns the first
        // StyledText under the viewer's control, which the tests edit in place.
        viewer.select(Workbench.part(viewer, call));
        menu().get(entry).run();
        Workbench.drain();
        return Workbench.find(viewer.getControl(), StyledText.class, null);
    }

    @Test
    public void renameInPlaceWritesTheSignatureOnEnterAfterTheInterfacePrompt() throws Exception {
        long applied = count("MethodSignatureEditor.apply");
        StyledText text = edit("placeOrder", "Rename");
        // The editor opens with the call name selected and styled; insert replaces the selection,
        // so the name becomes bookOrder.
        assertEquals("placeOrder", text.getSelectionText());
        assertTrue(text.getStyleRanges().length > 0);
        text.insert("bookOrder");
        // Yes is queued for the prompt that Enter brings up, and the apply counter must rise by
        // exactly one.
        Workbench.answerNextDialog("Yes");
        Workbench.key(text, SWT.CR, 0);
        assertTrue(Workbench.waitFor(() -> Workbench.part(viewer, "bookOrder") != null));
        // Parameters and return type are unchanged: only the name differs.
        assertTrue(source().contains("public int bookOrder(String item, int quantity)"));
        assertEquals(applied + 1, count("MethodSignatureEditor.apply"));
    }

    @Test
    public void escapeLeavesTheSignatureAndCountsACancel() throws Exception {
        long cancelled = count("MethodSignatureEditor.cancel");
        StyledText text = edit("placeOrder", "Edit Signature");
        // The caret goes just before the parenthesis, so the text would read placeOrderNow(;
        // Escape must discard it, count one cancel and dispose the editor.
        text.setSelection(text.getText().indexOf('('));
        text.insert("Now");
        Workbench.key(text, SWT.ESC, 0);
        assertEquals(cancelled + 1, count("MethodSignatureEditor.cancel"));
        assertFalse(source().contains("placeOrderNow"));
        assertTrue(text.isDisposed());
    }

    @Test
    public void invalidSignatureAsksAndNoLeavesTheSource() throws Exception {
        StyledText text = edit("clear", "Edit Signature");
        // Typing int just before the closing parenthesis gives clear(int), a parameter type
        // without a name; answering No closes the editor and leaves the source as it was.
        text.setSelection(text.getText().indexOf(')'));
        text.insert("int");
        Workbench.answerNextDialog("No");
        Workbench.key(text, SWT.CR, 0);
        assertTrue(text.isDisposed());
        assertTrue(source().contains("public void clear()"));
    }

    @Test
    public void cellEditorTakingASecondValueAndFocusLeavesOneSetOfListenersAndPutsBackTheEditorsUndo() {
        // The editor site's undo handler before editing, which must be back in place once the cell
        // editor is disposed.
        IAction undo = editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.UNDO.getId());
        JavaCellEditor cell = new JavaCellEditor((Composite) viewer.getControl());
        ISignatureEditorProvider calls = (ISignatureEditorProvider) ((ICall) Workbench.part(viewer, "placeOrder")
                .getModel()).getAdapter(ISignatureEditorProvider.class);
        cell.setValue(calls.getSignatureEditorContext());
        int paintListeners = cell.getTextControl().getListeners(SWT.Paint).length;
        // Setting the same context a second time must not add another paint listener.
        cell.setValue(calls.getSignatureEditorContext());
        assertEquals(paintListeners, cell.getTextControl().getListeners(SWT.Paint).length);
        // Two focus gains in a row followed by dispose must still restore the original undo
        // handler.
        cell.setFocus();
        cell.setFocus();
        cell.dispose();
        assertSame(undo, editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.UNDO.getId()));
    }

    private List<String> selected() {
        List<String> names = new ArrayList<String>();
        for (Object part : viewer.getSelectedEditParts()) {
            Object model = ((EditPart) part).getModel();
            // Calls are listed by name, other selected parts by the simple name of their model
            // class.
            names.add(model instanceof ICall ? ((ICall) model).getName() : model.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void keyboardMovesTheSelectionCollapsesComponentsAndEnterRunsTheCall() {
        viewer.select(viewer.getContents());
        // Down from the contents selects the first call; Shift+Down extends the selection to the
        // next one.
        Workbench.key(viewer.getControl(), SWT.ARROW_DOWN, 0);
        assertEquals(List.of("placeOrder"), selected());
        Workbench.key(viewer.getControl(), SWT.ARROW_DOWN, SWT.SHIFT);
        assertEquals(List.of("placeOrder", "clear"), selected());

        GraphicalEditPart ledger = Workbench.part(viewer, "ledger");
        viewer.select(ledger);
        // On a component Left collapses, Right expands and Enter toggles; Enter on a call
        // activates the Java editor instead.
        Workbench.key(viewer.getControl(), SWT.ARROW_LEFT, 0);
        assertTrue(((AbstractServiceFigure) ledger.getFigure()).isCollapsed());
        Workbench.key(viewer.getControl(), SWT.ARROW_RIGHT, 0);
        assertFalse(((AbstractServiceFigure) ledger.getFigure()).isCollapsed());
        Workbench.key(viewer.getControl(), SWT.CR, 0);
        assertTrue(((AbstractServiceFigure) ledger.getFigure()).isCollapsed());

        viewer.select(Workbench.part(viewer, "clear"));
        Workbench.key(viewer.getControl(), SWT.CR, 0);
        assertTrue(Workbench.page().getActiveEditor() instanceof LinkedCompilationUnitEditor);
    }

    /** An SWT drag-and-drop event of the given type, as the platform would deliver it. */
    private static <T> T dndEvent(Class<T> type, Widget widget) throws Exception {
        // DNDEvent is not public, so it and the event type's constructor taking it are reached by
        // reflection after setAccessible; doit starts true so a listener can refuse by clearing
        // it.
        Class<?> dnd = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader());
        Constructor<?> create = dnd.getDeclaredConstructor();
        create.setAccessible(true);
        // DNDEvent extends Event, so widget, display and doit are set through that type.
        Event event = (Event) create.newInstance();
        event.widget = widget;
        event.display = widget.getDisplay();
        event.doit = true;
        Constructor<T> wrap = type.getDeclaredConstructor(dnd);
        wrap.setAccessible(true);
        return wrap.newInstance(event);
    }

    @Test
    public void dragCarriesTheSelectedModelsUntilItFinishes() throws Exception {
        viewer.select(Workbench.part(viewer, "clear"));
        viewer.appendSelection(Workbench.part(viewer, "ledger"));
        // The viewer's control keeps its DragSource under DND.DRAG_SOURCE_KEY; every listener gets
        // dragStart, and later dragFinished, on the same event.
        DragSource source = (DragSource) viewer.getControl().getData(DND.DRAG_SOURCE_KEY);
        DragSourceEvent event = dndEvent(DragSourceEvent.class, source);
        for (DragSourceListener listener : source.getDragListeners()) {
            listener.dragStart(event);
        }
        assertTrue(event.doit);
        // While dragging, the transfer holds both selected models in selection order; after
        // dragFinished it must hold null.
        assertEquals(List.of(Workbench.part(viewer, "clear").getModel(), Workbench.part(viewer, "ledger").getModel()),
                ServiceViewTransfer.getInstance().getObjects());
        for (DragSourceListener listener : source.getDragListeners()) {
            listener.dragFinished(event);
        }
        assertNull(ServiceViewTransfer.getInstance().getObjects());
    }

    /** Drops the type on the service's header as the Project Explorer would; the drop's resulting detail. */
    private int drop(String type) throws Exception {
        // The dragged selection is the IType of the named type, found through the project's Java
        // model.
        LocalSelectionTransfer.getTransfer().setSelection(
                new StructuredSelection(JavaCore.create(file.getProject()).findType(type)));
        DropTarget target = (DropTarget) viewer.getControl().getData(DND.DROP_TARGET_KEY);
        DropTargetEvent event = dndEvent(DropTargetEvent.class, target);
        IFigure header = ((GraphicalEditPart) viewer.getContents()).getFigure();
        // The point 10 pixels inside the top-left of the root figure, turned into absolute viewer
        // coordinates and then into display coordinates, which SWT drop events carry.
        Rectangle bounds = header.getBounds().getCopy();
        header.translateToAbsolute(bounds);
        Point at = viewer.getControl().toDisplay(bounds.x + 10, bounds.y + 10);
        event.x = at.x;
        event.y = at.y;
        event.dataTypes = LocalSelectionTransfer.getTransfer().getSupportedTypes();
        event.currentDataType = event.dataTypes[0];
        // Copy is offered and requested; the detail a listener leaves behind, DROP_NONE on a
        // refusal, is what this method returns.
        event.operations = DND.DROP_COPY | DND.DROP_MOVE;
        event.detail = DND.DROP_COPY;
        // Each listener gets enter, over and drop in turn before the next listener is called.
        for (DropTargetListener listener : target.getDropListeners()) {
            listener.dragEnter(event);
            listener.dragOver(event);
            listener.drop(event);
        }
        return event.detail;
    }

    @Test
    public void droppingAnInterfaceAddsAComponentImportedFromAnotherPackageAndATakenNameIsRefused() throws Exception {
        Workbench.file(file.getProject(), "src/sample/Audit.java", "package sample;\npublic interface Audit {\n"
                + "    void note(String what);\n}\n");
        // Audit lives in the sample's package and Mailer in a new package mail, so only Mailer
        // needs an import.
        file.getProject().getFolder("src/mail").create(true, true, null);
        Workbench.file(file.getProject(), "src/mail/Mailer.java", "package mail;\npublic interface Mailer {\n}\n");
        drop("sample.Audit");
        // Each dropped interface becomes a field named after it with a lower-case first letter, so
        // Audit gives audit.
        assertTrue(Workbench.waitFor(() -> Workbench.part(viewer, "audit") != null));
        drop("mail.Mailer");
        assertTrue(Workbench.waitFor(() -> Workbench.part(viewer, "mailer") != null));
        String source = source();
        assertTrue(source.contains("private Audit audit;") && source.contains("import mail.Mailer;"));
        assertFalse(source.contains("import sample"));

        // Ledger would also become ledger, a name already taken, so the drop must be refused with
        // DROP_NONE and the source stay exactly as before.
        assertEquals(DND.DROP_NONE, drop("sample.Ledger"));
        assertEquals(source, source());
    }

    @Test
    public void undoAndRedoGoThroughTheJavaEditorOfTheFile() throws Exception {
        // The deletion is undone and redone through the design editor's actions, each result
        // awaited with waitFor; undo must be enabled right after the delete.
        viewer.select(Workbench.part(viewer, "clear"));
        Workbench.answerNextDialog("Yes");
        editor.getGlobalActionSupport().getDeleteAction().run();
        assertTrue(Workbench.waitFor(() -> Workbench.part(viewer, "clear") == null));
        assertTrue(editor.getGlobalActionSupport().getUndoAction().isEnabled());
        editor.getGlobalActionSupport().getUndoAction().run();
        assertTrue(Workbench.waitFor(() -> Workbench.part(viewer, "clear") != null));
        editor.getGlobalActionSupport().getRedoAction().run();
        assertTrue(Workbench.waitFor(() -> Workbench.part(viewer, "clear") == null));
    }
}
