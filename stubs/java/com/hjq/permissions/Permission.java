/*
 * Stand-in for XXPermissions' Permission (com.hjq.permissions), a library no registry here serves.
 * Written from the app's callers: the permission names they ask for.
 */
package com.hjq.permissions;

public final class Permission {

    public static final String CAMERA = "android.permission.CAMERA";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
