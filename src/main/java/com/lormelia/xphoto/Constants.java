package com.lormelia.xphoto;

import android.graphics.Color;

import com.lormelia.xphoto.model.BackgroundInfo;

/**
 * Built-in backgrounds of the matting screens.
 */
public class Constants {

    /** Sky pictures that SkyBgView offers, as drawable ids. */
    public static final int[] SkyBgList = {R.drawable.matting_sky_blue, R.drawable.matting_sky_sunset,
            R.drawable.matting_sky_night};

    /** Plain colours of BackgroundView's first tab. */
    public static final BackgroundInfo[] BackgroundList = {color(Color.WHITE), color(Color.parseColor("#438EDB")),
            color(Color.parseColor("#D9001B")), color(Color.parseColor("#F5F5F5")), color(Color.BLACK)};

    private static BackgroundInfo color(int color) {
        // url stays null, so each entry is a plain colour.
        BackgroundInfo info = new BackgroundInfo();
        info.color = color;
        return info;
    }
}
