/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.galdefen.suzhou;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galdefen.suzhou.permission.JPUSH_MESSAGE";
    }
}
