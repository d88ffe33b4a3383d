/*
 * Builds the fixed option lists of the photo tools: QR colours, watermark angles and colours, and
 * three background colour groups. Every list method creates a new ArrayList on each call, so
 * callers can change what they get without affecting other screens. All three background groups go
 * through bgList.
 */
package com.lormelia.coreocr;

import android.graphics.Color;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed choices of the photo tools.
 */
public class CoreConstants {

    /** QR code colours. */
    public static final ThemeInfo[] Themes = {
            new ThemeInfo("黑色", "#000000"),
            new ThemeInfo("红色", "#E53935"),
            new ThemeInfo("橙色", "#FB8C00"),
            new ThemeInfo("绿色", "#43A047"),
            new ThemeInfo("青色", "#00ACC1"),
            new ThemeInfo("蓝色", "#1E88E5"),
            new ThemeInfo("紫色", "#8E24AA"),
            new ThemeInfo("棕色", "#6D4C41")
    };

    /** Watermark angles: name is the label, value the angle in degrees. */
    public static List<MenuParamInfo> WATER_DEGRESS_LIST() {
        List<MenuParamInfo> list = new ArrayList<>();
        // There are ten angles, 0 first, then the negatives, then the positives. For example, -30
        // becomes the label "-30°" with -30 as the value.
        for (int degrees : new int[]{0, -15, -30, -45, -60, 15, 30, 45, 60, 90}) {
            list.add(new MenuParamInfo(0, degrees + "°", degrees, 0));
        }
        return list;
    }

    /** Watermark colours (ARGB). */
    public static List<Integer> WATER_COLOR_LIST() {
        List<Integer> list = new ArrayList<>();
        for (String c : new String[]{"#FFFFFF", "#000000", "#9E9E9E", "#E53935", "#FB8C00", "#FDD835",
                "#43A047", "#1E88E5", "#8E24AA", "#EC407A"}) {
            // parseColor turns "#E53935" into the opaque int 0xFFE53935. An unparsable string
            // would throw IllegalArgumentException, so every entry must stay valid #RRGGBB.
            list.add(Color.parseColor(c));
        }
        return list;
    }

    /** Backgrounds: name "0" = a colour resource, value and color both hold its id. */
    public static List<MenuParamInfo> bgBasicList() {
        return bgList(R.color.coreocr_bg_white, R.color.coreocr_bg_blue, R.color.coreocr_bg_red,
                R.color.coreocr_bg_light_blue, R.color.coreocr_bg_grey);
    }

    public static List<MenuParamInfo> bgFashionList() {
        return bgList(R.color.coreocr_bg_pink, R.color.coreocr_bg_mint, R.color.coreocr_bg_lemon,
                R.color.coreocr_bg_lavender, R.color.coreocr_bg_peach);
    }

    public static List<MenuParamInfo> bgMoreList() {
        return bgList(R.color.coreocr_bg_navy, R.color.coreocr_bg_dark_red, R.color.coreocr_bg_green,
                R.color.coreocr_bg_black, R.color.coreocr_bg_brown);
    }

    /**
     * Varargs keeps the order of the given ids, and calling it with no ids gives an empty list.
     */
    private static List<MenuParamInfo> bgList(int... colors) {
        List<MenuParamInfo> list = new ArrayList<>();
        for (int color : colors) {
            // The same resource id goes into both the value and the colour, so an entry can be
            // read either way.
            list.add(new MenuParamInfo(0, "0", color, color));
        }
        return list;
    }
}
