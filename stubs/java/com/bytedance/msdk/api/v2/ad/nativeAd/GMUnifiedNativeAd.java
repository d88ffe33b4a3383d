/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which no registry here serves and whose ad
 * service is not rebuilt: it answers every load with no ad (the load-fail callback with an AdError).
 * Written from the app's callers; only the members they call.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

/** Loads feed ads of one ad unit. */
public class GMUnifiedNativeAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;

    public GMUnifiedNativeAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /** Asks for adCount ads; the answer comes later on the main thread, and here it is always "no ad". */
    public void loadAd(int adCount, GMNativeAdLoadCallback callback) {
        // adCount is ignored here, while GroMore returns up to that many ads.
        mHandler.post(() -> callback.onAdLoadedFail(new AdError(AdError.ERROR_CODE_NO_AD, AdError.MESSAGE_NO_AD)));
    }

    /** Drops an answer that has not arrived yet. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
