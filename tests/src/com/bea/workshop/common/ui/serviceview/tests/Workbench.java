package com.bea.workshop.common.ui.serviceview.tests;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.IFigure;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.draw2d.Label;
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

    private static void collect(IFigure figure, List<String> texts) {
        if (figure instanceof Label) {
            texts.add(((Label) figure).getText());
        }
        for (Object child : figure.getChildren()) {
            collect((IFigure) child, texts);
        }
    }
}
