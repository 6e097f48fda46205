/*
 * Wraps a compilation-unit edit in two calls that must be paired and share one WriterContext: the
 * first parses the unit at the newest Java language level, the second turns the recorded rewrite
 * into a single text edit.
 */
package com.bea.workshop.common.ast;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.text.BadLocationException;

/**
 * Brackets an edit of a compilation unit: startEdit parses it, endEdit applies the changes
 * collected in between. A working copy, such as an open editor's, keeps them unsaved; any other
 * unit is saved.
 */
public final class EditUtil {

    private EditUtil() {
    }

    public static WriterContext startEdit(ICompilationUnit unit) {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setSource(unit);
        // Runs without a progress monitor; the cast holds because the source is a compilation
        // unit.
        return new WriterContext(unit, (CompilationUnit) parser.createAST(null));
    }

    public static void endEdit(WriterContext ctx) throws CoreException, BadLocationException {
        ICompilationUnit unit = ctx.getUnit();
        // Offsets come from the source parsed in startEdit, so any change to the unit in between
        // leaves them stale.
        unit.applyTextEdit(ctx.getRewrite().rewriteAST(), null);
        if (!unit.isWorkingCopy()) {
            // Forces the save even if the file changed on disk meanwhile.
            unit.save(null, true);
        }
    }
}
