/*
 * Equality that tolerates null: two nulls are equal, otherwise a.equals(b) decides.
 */
package com.zenrolio.mobile.comm.utils;

public class ObjectUtils {

    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
