package com.dravovo.mdroid.tools;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "mdroid";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
