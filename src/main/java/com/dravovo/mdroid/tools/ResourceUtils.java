package com.dravovo.mdroid.tools;

import android.content.Context;

/**
 * 按名称取资源
 */
public class ResourceUtils {

    /**
     * @param type 资源类型，如 "drawable"
     * @param name 资源名称
     * @return 资源ID，没有时为0
     */
    public static int getIdByName(Context context, String type, String name) {
        // Looks only in this app's package. Check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
