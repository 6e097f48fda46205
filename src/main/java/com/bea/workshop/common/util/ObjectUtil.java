/*
 * A static helper so callers can compare possibly null values in one call.
 */
package com.bea.workshop.common.util;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /** Null-safe equality: two nulls are equal, a null and a non-null are not. */
    public static boolean areEqual(Object one, Object other) {
        return one == null ? other == null : one.equals(other);
    }
}
