/*
 * Turns a Java source file into the design view's top-level service, built from the file's
 * compilation unit and its primary type, and names the linked source editor that opens such files.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.ui.serviceview.IServiceFactory;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;

/**
 * Makes the service of a Java service source file from its primary type.
 */
public class JavaServiceFactory implements IServiceFactory {

    /**
     * Not used by createService; JavaServiceLinkFactory uses it as the target of the Design link.
     */
    public static final String DESIGN_EDITOR_ID = "com.bea.workshop.common.ui.serviceview.editor.LinkedServiceViewEditor";
    public static final String SOURCE_EDITOR_ID = "com.bea.workshop.common.ui.serviceview.editor.LinkedCompilationUnitEditor";

    public ITopLevelService createService(IFile file) {
        ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
        // JavaCore gives null for a file that is not a Java source, and findPrimaryType gives null
        // when no type is named after the file; either way no service is made.
        IType type = unit == null ? null : unit.findPrimaryType();
        return type == null ? null : new JavaService(file, unit, type);
    }

    public String getHelpContextId() {
        return null;
    }

    public String getAssociatedSourceEditorId() {
        return SOURCE_EDITOR_ID;
    }
}
