package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * This method provides the AST Node the current object is derived from.
 */
public interface IASTNodeProvider {
   
    /**
     * Like IJavaElementProvider, but it yields the DOM AST node rather than a Java model element.
     */
    ASTNode getASTNode();
}
