/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * No platform client is installed on this machine, so a share answers onError. Written from the app's callers.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {

    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
