/*
 * Thin static wrappers that read and write int, String and boolean values in the app-private file
 * named after the package plus "_preferences". The file is reached through
 * MBaseAppData.globalContext, which must be set before the first call, and it is looked up afresh
 * on each call. Writes go through apply(), so the in-memory value changes at once while the disk
 * write happens asynchronously.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravovo.mdroid.MBaseAppData;

/**
 * SharedPreferences 读写，使用应用的默认配置文件
 */
public class PrefsUtil {

    private static SharedPreferences getPrefs() {
        Context context = MBaseAppData.globalContext;
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * 没有保存过时返回""
     */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
