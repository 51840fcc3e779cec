/*
 * Holds one custom permission name as a string constant for code references.
 */
package com.zenrolio.mobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}
