package com.dravovo.mdroid.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class MToast {

    public static void showShort(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
