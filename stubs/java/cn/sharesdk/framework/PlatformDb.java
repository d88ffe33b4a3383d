/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * A share is handed to no client app: it completes at once, its listener told what was shared, and is
 * logged (tag ShareSDK). Written from the app's callers.
 */
package cn.sharesdk.framework;

/** The sign-in record of a platform account. */
public class PlatformDb {

    /**
     * Nothing sets these, so the getters give null or 0, unlike ShareSDK, which fills them on
     * sign-in.
     */
    private String userName;
    private String userIcon;
    private String userId;
    private long expiresIn;
    private String token;

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getToken() {
        return token;
    }
}
