/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * No platform client is installed on this machine, so a share answers onError. Written from the app's callers.
 */
package cn.sharesdk.tencent.qzone;

public final class QZone {

    public static final String NAME = "QZone";

    private QZone() {
    }
}
