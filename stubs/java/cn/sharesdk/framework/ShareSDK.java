/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * A share is handed to no client app: it completes at once, its listener told what was shared, and is
 * logged (tag ShareSDK). Written from the app's callers.
 */
package cn.sharesdk.framework;

import java.util.Arrays;
import java.util.List;

public final class ShareSDK {

    private static final List<String> PLATFORMS = Arrays.asList("QQ", "QZone", "SinaWeibo", "Wechat", "WechatMoments");

    private ShareSDK() {
    }

    /** The platform of that name, or null when there is none by that name. */
    public static Platform getPlatform(String name) {
        return PLATFORMS.contains(name) ? new Platform(name) : null;
    }
}
