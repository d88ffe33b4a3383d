/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * No platform client is installed on this machine, so a share answers onError. Written from the app's callers.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
