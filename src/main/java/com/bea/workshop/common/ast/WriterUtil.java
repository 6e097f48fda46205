/*
 * Adds imports to a parsed compilation unit without touching its text: each import is recorded on
 * an ASTRewrite and reaches the source only when the rewrite is applied, as EditUtil.endEdit does.
 * The first overload takes the rewrite and project from a WriterContext.
 */
package com.bea.workshop.common.ast;

import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/** Changes to compilation units, recorded on a rewrite. */
public final class WriterUtil {

    private WriterUtil() {
    }

    public static boolean ensureImport(CompilationUnit cu, String fullyQualifiedType, WriterContext ctx) {
        return ensureImport(cu, fullyQualifiedType, ctx.getRewrite(), ctx.getUnit().getJavaProject());
    }

    /**
     * Records an import of the type unless the unit already imports it, by name or by its
     * package, or the type is in java.lang or in the unit's own package.
     * 
     * @return true when an import was recorded.
     */
    public static boolean ensureImport(CompilationUnit cu, String fullyQualifiedType, ASTRewrite rewrite,
            IJavaProject project) {
        int dot = fullyQualifiedType.lastIndexOf('.');
        // A name without a dot is in the default package, so "" is compared with the unit's
        // package: "Foo" in a unit with no package declaration needs no import.
        String packageName = dot < 0 ? "" : fullyQualifiedType.substring(0, dot);
        PackageDeclaration pkg = cu.getPackage();
        String ownPackage = pkg == null ? "" : pkg.getName().getFullyQualifiedName();
        // Only direct members are skipped: java.lang.reflect.Method still gets an import, since
        // its package is java.lang.reflect.
        if (packageName.equals("java.lang") || packageName.equals(ownPackage)) {
            return false;
        }
        // Checks only the imports present when the unit was parsed; those recorded earlier on this
        // rewrite are not in cu.imports().
        for (ImportDeclaration existing : (List<ImportDeclaration>) cu.imports()) {
            // Static imports name members rather than types, so they never cover the type.
            if (existing.isStatic()) {
                continue;
            }
            String name = existing.getName().getFullyQualifiedName();
            // An on-demand import matches by package, so java.util.* covers java.util.List; a
            // single-type import must match the full name.
            if (existing.isOnDemand() ? name.equals(packageName) : name.equals(fullyQualifiedType)) {
                return false;
            }
        }
        AST ast = cu.getAST();
        ImportDeclaration declaration = ast.newImportDeclaration();
        declaration.setName(ast.newName(fullyQualifiedType));
        // Appended after the existing imports, with no sorting.
        rewrite.getListRewrite(cu, CompilationUnit.IMPORTS_PROPERTY).insertLast(declaration, null);
        return true;
    }
}
