package com.bea.workshop.common.ast;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Brackets an edit of a compilation unit: startEdit parses it, endEdit applies the changes
 * collected in between. A working copy, such as an open editor's, takes them unsaved; otherwise
 * they go to the file's document, which is saved.
 */
public final class EditUtil {

    private EditUtil() {
    }

    public static WriterContext startEdit(ICompilationUnit unit) {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setSource(unit);
        return new WriterContext(unit, (CompilationUnit) parser.createAST(null));
    }

    public static void endEdit(WriterContext ctx) throws CoreException, BadLocationException {
        ICompilationUnit unit = ctx.getUnit();
        if (unit.isWorkingCopy()) {
            unit.applyTextEdit(ctx.getRewrite().rewriteAST(), null);
            return;
        }
        IPath path = unit.getPath();
        ITextFileBufferManager manager = FileBuffers.getTextFileBufferManager();
        manager.connect(path, LocationKind.IFILE, null);
        try {
            ITextFileBuffer buffer = manager.getTextFileBuffer(path, LocationKind.IFILE);
            IDocument document = buffer.getDocument();
            ctx.getRewrite().rewriteAST(document, unit.getJavaProject().getOptions(true)).apply(document);
            buffer.commit(null, true);
        } finally {
            manager.disconnect(path, LocationKind.IFILE, null);
        }
    }
}
