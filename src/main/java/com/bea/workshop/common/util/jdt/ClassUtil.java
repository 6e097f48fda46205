/*
 * Recognises primitive type names by exact match against a fixed set, so array forms such as int[]
 * and wrapper names such as Integer are not primitive here.
 */
package com.bea.workshop.common.util.jdt;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ClassUtil {

    private static final Set<String> PRIMITIVES = new HashSet<String>(Arrays.asList("boolean", "byte", "char",
            "short", "int", "long", "float", "double", "void"));

    private ClassUtil() {
    }

    /** True for the Java primitive type names, void included. */
    public static boolean isPrimitiveType(String typeName) {
        return PRIMITIVES.contains(typeName);
    }
}
