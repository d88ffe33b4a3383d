/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * No platform client is installed on this machine, so a share answers onError. Written from the app's callers.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
