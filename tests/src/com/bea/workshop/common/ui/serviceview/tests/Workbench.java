package com.bea.workshop.common.ui.serviceview.tests;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.IFigure;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** What the tests share: workspace files, the active page, and the texts a figure shows. */
final class Workbench {

    private Workbench() {
    }

    static IProject project(String name) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (!project.exists()) {
            project.create(null);
        }
        project.open(null);
        return project;
    }

    /** A Java project with a source folder "src" and the JRE on its build path. */
    static IJavaProject javaProject(String name) throws CoreException {
        IProject project = project(name);
        if (!project.hasNature(JavaCore.NATURE_ID)) {
            IProjectDescription description = project.getDescription();
            description.setNatureIds(new String[] { JavaCore.NATURE_ID });
            project.setDescription(description, null);
            project.getFolder("src").create(true, true, null);
            IJavaProject javaProject = JavaCore.create(project);
            javaProject.setRawClasspath(new IClasspathEntry[] {
                    JavaCore.newSourceEntry(project.getFullPath().append("src")),
                    JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, null);
        }
        return JavaCore.create(project);
    }

    static IFile file(IProject project, String path, String content) throws CoreException {
        IFile file = project.getFile(path);
        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes());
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
        if (!project.getFolder("src/sample").exists()) {
            project.getFolder("src/sample").create(true, true, null);
        }
        for (String name : new String[] { "Ledger.java", "OrderService.jsvc" }) {
            file(project, "src/sample/" + name,
                    new String(Workbench.class.getResourceAsStream("/sample/sample/" + name).readAllBytes()));
        }
        ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        return project.getFile("src/sample/OrderService.jsvc");
    }

    /** Every edit part of the viewer whose model is of the given type. */
    static <T> List<T> models(GraphicalViewer viewer, Class<T> type) {
        List<T> models = new ArrayList<T>();
        for (Object part : viewer.getEditPartRegistry().values()) {
            Object model = ((EditPart) part).getModel();
            if (type.isInstance(model) && !models.contains(model)) {
                models.add(type.cast(model));
            }
        }
        return models;
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** Runs the UI's pending events until none is left. */
    static void drain() {
        Display display = Display.getCurrent();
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
