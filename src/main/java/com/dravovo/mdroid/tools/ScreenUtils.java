/*
 * Converts dp to pixels by display density, rounding to the nearest pixel (10dp at density 2.75
 * gives 28), and reports the screen width in pixels.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
