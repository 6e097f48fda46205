/*
 * Stand-in for the class org.eclipse.jface.util.Assert that JFace no longer has and that GEF and
 * draw2d 3.2 still call. A fragment of org.eclipse.jface, so that it lies in the package GEF asks
 * JFace for; it hands each check on to org.eclipse.core.runtime.Assert.
 */
package org.eclipse.jface.util;

public final class Assert {

    private Assert() {
    }

    public static void isNotNull(Object object) {
        org.eclipse.core.runtime.Assert.isNotNull(object);
    }

    public static void isNotNull(Object object, String message) {
        org.eclipse.core.runtime.Assert.isNotNull(object, message);
    }

    public static boolean isTrue(boolean expression) {
        return org.eclipse.core.runtime.Assert.isTrue(expression);
    }

    public static boolean isTrue(boolean expression, String message) {
        return org.eclipse.core.runtime.Assert.isTrue(expression, message);
    }
}
