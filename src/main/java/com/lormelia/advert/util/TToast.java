package com.lormelia.advert.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the ad screens.
 */
public class TToast {

    public static void show(Context context, String msg) {
        // The application context keeps the toast from holding on to an activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
