package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ast.EditUtil;
import com.bea.workshop.common.ast.WriterContext;
import com.bea.workshop.common.ast.WriterUtil;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.junit.Test;

public class WriterUtilTest {

    @Test
    public void importIsAddedOnlyWhereTheUnitLacksIt() throws Exception {
        IJavaProject project = Workbench.javaProject("writer");
        Workbench.file(project.getProject(), "src/Sample.java",
                "package p;\n\nimport java.io.*;\nimport java.util.Map;\n\npublic class Sample {\n}\n");
        ICompilationUnit unit = (ICompilationUnit) project.findElement(new org.eclipse.core.runtime.Path("Sample.java"));

        WriterContext ctx = EditUtil.startEdit(unit);
        assertFalse(WriterUtil.ensureImport(ctx.getCompilationUnit(), "java.lang.String", ctx));
        assertFalse(WriterUtil.ensureImport(ctx.getCompilationUnit(), "p.Other", ctx));
        assertFalse(WriterUtil.ensureImport(ctx.getCompilationUnit(), "java.util.Map", ctx));
        assertFalse(WriterUtil.ensureImport(ctx.getCompilationUnit(), "java.io.File", ctx));
        assertTrue(WriterUtil.ensureImport(ctx.getCompilationUnit(), "java.util.List", ctx));
        EditUtil.endEdit(ctx);

        String source = new String(((org.eclipse.core.resources.IFile) unit.getResource()).getContents().readAllBytes());
        assertTrue(source, source.contains("import java.util.List;"));
        assertEquals(source, 1, source.split("import java.util.Map;", -1).length - 1);
    }
}
