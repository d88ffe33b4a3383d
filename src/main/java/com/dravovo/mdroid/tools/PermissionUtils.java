/*
 * Decides whether a permission request succeeded from its grant results: true only when the array
 * is non-empty and every entry equals PERMISSION_GRANTED.
 */
package com.dravovo.mdroid.tools;

import android.content.pm.PackageManager;

/**
 * 权限申请结果
 */
public class PermissionUtils {

    /**
     * 全部授权才算成功
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
