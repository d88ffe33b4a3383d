/*
 * Launches activities by class or by class name, and casts found views to the caller's type. Every
 * launch path ends in start, which attaches an optional Bundle. When the context is not an
 * Activity, start adds FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an activity
 * from such a context.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 常用工具
 */
public class Tools {

    @SuppressWarnings("unchecked")
    public static <V extends View> V getViewById(View parent, int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (V) parent.findViewById(id);
    }

    public static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        start(context, intent, bundle);
    }

    /**
     * 按类名打开界面
     */
    public static void openActivity(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        start(context, intent, null);
    }

    private static void start(Context context, Intent intent, Bundle bundle) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
