/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which no registry here serves and whose ad
 * service is not rebuilt: it answers every load with no ad (the load-fail callback with an AdError).
 * Written from the app's callers; only the members they call.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

import java.util.List;

/** One loaded feed ad, as handed to GMNativeAdLoadCallback.onAdLoaded. */
public interface GMNativeAd {

    boolean isReady();

    boolean isExpressAd();

    int getAdImageMode();

    boolean hasDislike();

    void setDislikeCallback(Activity activity, GMDislikeCallback callback);

    GMAdDislike getDislikeDialog(Activity activity);

    /** Takes a GMNativeExpressAdListener for express ads. */
    void setNativeAdListener(GMNativeAdListener listener);

    void setVideoListener(GMVideoListener listener);

    void render();

    View getExpressView();

    String getImageUrl();

    List<String> getImageList();

    String getIconUrl();

    String getTitle();

    String getDescription();

    String getSource();

    String getActionText();

    int getInteractionType();

    void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
            GMViewBinder viewBinder);
}
