package com.lormelia.advert.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Screen and view helpers for the ad views.
 */
public class UIUtils {

    /**
     * Width in pixels, not dp.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Detaches the view from its parent, so that it can be added to another container.
     */
    public static void removeFromParent(View view) {
        // Does nothing for null, for a detached view, or for a parent that is not a ViewGroup.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
