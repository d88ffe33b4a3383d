/*
 * Holds a global switch for thumbnail clicks and picks a random placeholder background for
 * wallpaper images.
 */
package com.lormelia.core.bizhi;

import java.util.Random;

public class WallPaperConstants {

    /**
     * true: 点击缩略图时发布 WallpaperEvent.ImageClickEvent（选图），不打开详情
     */
    public static boolean ImageClickEvent = false;

    private static final int[] BG_COLORS = {R.drawable.bizhi_bg_1, R.drawable.bizhi_bg_2,
            R.drawable.bizhi_bg_3, R.drawable.bizhi_bg_4};

    private static final Random random = new Random();

    /**
     * 随机的图片占位底色
     */
    public static int bgRandom() {
        // nextInt(4) gives 0 to 3, one index per drawable, each equally likely.
        return BG_COLORS[random.nextInt(BG_COLORS.length)];
    }
}
