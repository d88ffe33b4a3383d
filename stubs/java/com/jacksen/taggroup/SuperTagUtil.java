/*
 * Stand-in for SuperTagGroup (com.jacksen.taggroup), a tag-cloud view no registry here serves.
 * Written from the app's callers (WallpaperSearchActivity); only the members they call.
 */
package com.jacksen.taggroup;

import android.content.Context;

public final class SuperTagUtil {

    private SuperTagUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
