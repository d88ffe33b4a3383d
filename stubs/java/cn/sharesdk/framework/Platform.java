/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves; the sharing service is not rebuilt.
 * A share is handed to no client app: it completes at once, its listener told what was shared, and is
 * logged (tag ShareSDK). Written from the app's callers.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

/** One share target (QQ, WeChat, ...). */
public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Completes the share: the listener's onComplete gets the shared values by name. */
    public void share(ShareParams params) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("shareType", params.shareType);
        res.put("title", params.title);
        res.put("titleUrl", params.titleUrl);
        res.put("text", params.text);
        res.put("imageUrl", params.imageUrl);
        res.put("imagePath", params.imagePath);
        res.put("imageData", params.imageData);
        res.values().removeIf(v -> v == null);
        Log.i("ShareSDK", name + " " + res);
        if (listener != null) {
            // This runs before share returns, and onError or onCancel never come. ShareSDK reports
            // later, after the client app.
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
