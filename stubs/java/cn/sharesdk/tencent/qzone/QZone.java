/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * A share is handed to no client app: it completes at once, its listener told what was shared, and is
 * logged (tag ShareSDK). Written from the app's callers.
 */
package cn.sharesdk.tencent.qzone;

public final class QZone {

    public static final String NAME = "QZone";

    private QZone() {
    }
}
