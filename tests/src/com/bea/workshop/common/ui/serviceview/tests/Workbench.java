/*
 * Static helpers shared by the tests, all meant for the UI thread. project, javaProject and file
 * create workspace resources or reuse existing ones, so tests can call them repeatedly with the
 * same names; sample copies the bundled sample sources into a project and builds it. part and
 * models search a viewer's edit part registry. open, answerNextDialog, key, waitFor and drain push
 * the SWT event loop forward so the UI settles before a test checks it, and texts and label walk a
 * figure tree depth first.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import com.bea.workshop.common.ui.serviceview.model.IDeletable;
import com.bea.workshop.common.ui.serviceview.model.IVariable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/** What the tests share: workspace files, the active page, and the texts a figure shows. */
final class Workbench {

    private Workbench() {
    }

    static IProject project(String name) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        // An existing project is reused, and open is called every time because an existing project
        // may be closed.
        if (!project.exists()) {
            project.create(null);
        }
        project.open(null);
        return project;
    }

    /** A Java project with a source folder "src" and the JRE on its build path. */
    static IJavaProject javaProject(String name) throws CoreException {
        IProject project = project(name);
        // The nature check makes the setup run once per project, so a later call returns the same
        // project without creating src again.
        if (!project.hasNature(JavaCore.NATURE_ID)) {
            IProjectDescription description = project.getDescription();
            description.setNatureIds(new String[] { JavaCore.NATURE_ID });
            project.setDescription(description, null);
            project.getFolder("src").create(true, true, null);
            IJavaProject javaProject = JavaCore.create(project);
            // setRawClasspath replaces the whole build path, so only these two entries remain.
            javaProject.setRawClasspath(new IClasspathEntry[] {
                    JavaCore.newSourceEntry(project.getFullPath().append("src")),
                    JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, null);
        }
        return JavaCore.create(project);
    }

    static IFile file(IProject project, String path, String content) throws CoreException {
        IFile file = project.getFile(path);
        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes());
        // An existing file is overwritten with force on and no local history, so each call leaves
        // exactly the given content.
        if (file.exists()) {
            file.setContents(in, true, false, null);
        } else {
            file.create(in, true, null);
        }
        return file;
    }

    /** A Java project holding the example's sample files, built. */
    static IFile sample(String projectName) throws Exception {
        IProject project = javaProject(projectName).getProject();
        // The folder is created only when missing, since creating an existing folder fails.
        if (!project.getFolder("src/sample").exists()) {
            project.getFolder("src/sample").create(true, true, null);
        }
        // Both files are read from the test bundle's /sample/sample/ resources and rewritten on
        // every call, undoing any change a previous test saved.
        for (String name : new String[] { "Ledger.java", "OrderService.jsvc" }) {
            file(project, "src/sample/" + name,
                    new String(Workbench.class.getResourceAsStream("/sample/sample/" + name).readAllBytes()));
        }
        // The build finishes before this returns, so the sample is built when a test opens it.
        ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        return project.getFile("src/sample/OrderService.jsvc");
    }

    /** The edit part of the first model of the given type with the given name. */
    static GraphicalEditPart part(GraphicalViewer viewer, String name) {
        // Registry order decides which part counts as first, and the name only has to start with
        // the given text, so "run" also matches "runAll"; models that are neither IDeletable nor
        // IVariable never match.
        for (Object part : viewer.getEditPartRegistry().values()) {
            Object model = ((EditPart) part).getModel();
            String partName = model instanceof IDeletable ? ((IDeletable) model).getName()
                    : model instanceof IVariable ? ((IVariable) model).getLabel() : null;
            if (partName != null && partName.startsWith(name)) {
                return (GraphicalEditPart) part;
            }
        }
        return null;
    }

    /** Every edit part of the viewer whose model is of the given type. */
    static <T> List<T> models(GraphicalViewer viewer, Class<T> type) {
        List<T> models = new ArrayList<T>();
        for (Object part : viewer.getEditPartRegistry().values()) {
            Object model = ((EditPart) part).getModel();
            // Several parts may share one model, so each model is added once, compared with
            // equals.
            if (type.isInstance(model) && !models.contains(model)) {
                models.add(type.cast(model));
            }
        }
        return models;
    }

    /** Opens the file in the editor of that id, even when another editor already shows it. */
    static IEditorPart open(IFile file, String editorId) throws Exception {
        // Matching on both id and input reuses only an editor of this id on this file, so a file
        // already open in another editor gets a second one.
        IEditorPart part = page().openEditor(new FileEditorInput(file), editorId, true,
                IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);
        drain();
        // Events are run after opening and again after activating, so the editor is built and
        // active before the caller uses it.
        page().activate(part);
        drain();
        return part;
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /**
     * Presses the buttons with the given texts, in order, on the next dialog that opens, once it is
     * up; a check box is checked.
     */
    static void answerNextDialog(final String... buttons) {
        // The timer runs on this display's event loop, which keeps running while the dialog is
        // open; the first check comes after 500 ms.
        final Display display = Display.getCurrent();
        display.timerExec(500, new Runnable() {
            public void run() {
                Shell shell = display.getActiveShell();
                // The dialog counts as up once its last button can be found in the active shell;
                // until then the check repeats every 200 ms with no limit.
                Button found = shell == null ? null : find(shell, Button.class, buttons[buttons.length - 1]);
                if (found == null) {
                    display.timerExec(200, this);
                    return;
                }
                for (String text : buttons) {
                    Button button = find(shell, Button.class, text);
                    // A check box is set selected and any other button unselected before its
                    // Selection event is sent.
                    button.setSelection((button.getStyle() & SWT.CHECK) != 0);
                    button.notifyListeners(SWT.Selection, new Event());
                }
            }
        });
    }

    /** The first control of the type below the parent whose text, if given, is the text. */
    static <T extends Control> T find(Control parent, Class<T> type, String text) {
        // When text is given the control is cast to Button, so text may only be used with Button
        // types; "&" mnemonic marks are removed, so "&Yes" matches "Yes".
        if (type.isInstance(parent) && (text == null || text.equals(((Button) parent).getText().replace("&", "")))) {
            return type.cast(parent);
        }
        // The search is depth first, parent before children; controls that are not composites have
        // no children to search.
        for (Control child : parent instanceof Composite ? ((Composite) parent).getChildren() : new Control[0]) {
            T found = find(child, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sends a key press to the control, as the keyboard would. */
    static void key(Control control, int keyCode, int stateMask) {
        Event event = new Event();
        event.keyCode = keyCode;
        // Only Enter and Escape get a character, carriage return and 27; every other key sends
        // character 0.
        event.character = keyCode == SWT.CR ? '\r' : keyCode == SWT.ESC ? (char) 27 : 0;
        event.stateMask = stateMask;
        event.doit = true;
        control.notifyListeners(SWT.KeyDown, event);
        // Pending events are run so the key's effects are visible when this returns.
        drain();
    }

    /** Runs the UI's events until the condition holds, for up to twenty seconds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each pass runs pending events and then sleeps 50 ms, until the condition holds or 20000
        // ms pass.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            drain();
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout returns false rather
        // than throwing.
        return condition.getAsBoolean();
    }

    /** Runs the UI's pending events until none is left. */
    static void drain() {
        Display display = Display.getCurrent();
        // readAndDispatch returns false once the queue is empty, so this returns without waiting
        // for new events.
        while (display.readAndDispatch()) {
        }
    }

    /** The texts of every label in the figure and below it. */
    static List<String> texts(IFigure figure) {
        List<String> texts = new ArrayList<String>();
        collect(figure, texts);
        return texts;
    }

    /** The first label in the figure or below it that shows the text. */
    static Label label(IFigure figure, String text) {
        // Unlike part, this needs an exact text match.
        if (figure instanceof Label && text.equals(((Label) figure).getText())) {
            return (Label) figure;
        }
        for (Object child : figure.getChildren()) {
            Label found = label((IFigure) child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(IFigure figure, List<String> texts) {
        if (figure instanceof Label) {
            texts.add(((Label) figure).getText());
        }
        for (Object child : figure.getChildren()) {
            collect((IFigure) child, texts);
        }
    }
}
