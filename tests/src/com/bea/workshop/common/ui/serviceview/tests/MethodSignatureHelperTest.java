/*
 * Checks that a method signature edit, with its imports, goes into the open editor's unsaved
 * buffer when the file is open, and into the file on disk when it is not. editSignature parses the
 * file to a DOM and hands the first method of the first type to MethodSignatureHelper. It then
 * applies the signature and the imports before a single commit. The test runs it twice on the same
 * file: first under an editor that holds its own unsaved change, then after that editor is closed
 * without saving.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.serviceview.java.MethodSignatureHelper;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class MethodSignatureHelperTest {

    /** Edits the first method's signature, adding the imports, and commits it as the cell editor does. */
    private static void editSignature(IFile file, String signature, String... imports) throws Exception {
        ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
        // The latest language level is used so that generic parameters such as List<String> parse.
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setSource(unit);
        CompilationUnit cu = (CompilationUnit) parser.createAST(null);
        MethodSignatureHelper helper = new MethodSignatureHelper(
                ((TypeDeclaration) cu.types().get(0)).getMethods()[0], unit, null, null);
        helper.updateSignature(signature);
        for (String type : imports) {
            helper.ensureImport(type);
        }
        helper.commitChanges();
    }

    /**
     * Dots are escaped so a type name matches literally, and the -1 limit keeps trailing empty
     * pieces; for example "a;b;" split on ";" gives three pieces, so two occurrences. Other regex
     * characters in part are not escaped.
     */
    private static int occurrences(String text, String part) {
        return text.split(part.replace(".", "\\."), -1).length - 1;
    }

    @Test
    public void addedImportStaysUnsavedInAnOpenEditorAndIsSavedWithoutOne() throws Exception {
        IFile file = Workbench.file(Workbench.javaProject("imports").getProject(), "src/Sample.java",
                "import java.util.Map;\n\npublic class Sample {\n    public void run() {}\n}\n");
        ITextEditor editor = (ITextEditor) Workbench.open(file, JavaUI.ID_CU_EDITOR);
        IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
        // An unsaved change made before the edit makes the buffer differ from disk, so the asserts
        // below can tell where the edit landed.
        document.replace(document.get().indexOf("public class"), 0, "/** Unsaved. */\n");
        editSignature(file, "public void run(List<String> items)", "java.util.List");
        assertTrue(document.get(), document.get().contains("import java.util.List;"));
        assertTrue(document.get().contains("run(List<String> items)"));
        assertTrue(editor.isDirty());
        assertFalse(new String(file.getContents().readAllBytes()).contains("List"));
        // Closing without saving drops the first edit, so the second edit starts from the original
        // text, which already imports Map.
        Workbench.page().closeAllEditors(false);

        editSignature(file, "public void run(Map<String, Set<String>> items)", "java.util.Map", "java.util.Set");
        String saved = new String(file.getContents().readAllBytes());
        assertTrue(saved, saved.contains("import java.util.Set;"));
        // Map is requested though it is already imported, and exactly one import line for it is
        // expected.
        assertEquals(saved, 1, occurrences(saved, "import java.util.Map;"));
        assertTrue(saved.contains("run(Map<String, Set<String>> items)"));
    }
}
