/*
 * Exposes the custom permission name as a compile-time string constant.
 */
package com.norvanix.com;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.norvanix.com.permission.JPUSH_MESSAGE";
    }
}
