/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * A share is handed to no client app: it completes at once, its listener told what was shared, and is
 * logged (tag ShareSDK). Written from the app's callers.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
