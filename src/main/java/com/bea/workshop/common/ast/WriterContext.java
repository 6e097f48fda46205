/*
 * Holds the state shared by one edit, so that every change recorded through it belongs to the same
 * parsed tree. Only the tree is public; the unit and the rewrite stay package-private for EditUtil
 * and WriterUtil.
 */
package com.bea.workshop.common.ast;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/**
 * One edit of a compilation unit: the unit, its parsed tree and the rewrite that collects the
 * changes until EditUtil.endEdit applies them.
 */
public class WriterContext {

    private final ICompilationUnit _unit;
    private final CompilationUnit _compilationUnit;
    private final ASTRewrite _rewrite;

    WriterContext(ICompilationUnit unit, CompilationUnit compilationUnit) {
        _unit = unit;
        _compilationUnit = compilationUnit;
        // The rewrite is built on the tree's own AST, and only nodes of that AST can be recorded
        // on it.
        _rewrite = ASTRewrite.create(compilationUnit.getAST());
    }

    public CompilationUnit getCompilationUnit() {
        return _compilationUnit;
    }

    ICompilationUnit getUnit() {
        return _unit;
    }

    ASTRewrite getRewrite() {
        return _rewrite;
    }
}
