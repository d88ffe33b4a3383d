/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), a library no registry here serves.
 * Written from the app's callers.
 */
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnPermissionCallback {

    /** The granted permissions; all is true when every requested one was granted. */
    void onGranted(@NonNull List<String> permissions, boolean all);

    /** The denied permissions; never is true when the system will not ask again for one of them. */
    void onDenied(@NonNull List<String> permissions, boolean never);
}
