/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which no registry here serves and whose ad
 * service is not rebuilt: it answers every load with no ad (the load-fail callback with an AdError).
 * Written from the app's callers; only the members they call.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

/** A full-screen interstitial ad of one ad unit. */
public class GMInterstitialFullAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private GMInterstitialFullAdListener mListener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /** The answer comes later on the main thread, and here it is always "no ad". */
    public void loadAd(GMInterstitialFullAdLoadCallback callback) {
        mHandler.post(() -> callback.onInterstitialFullLoadFail(
                new AdError(AdError.ERROR_CODE_NO_AD, AdError.MESSAGE_NO_AD)));
    }

    /** No ad is ever loaded, so none is ready to show. */
    public boolean isReady() {
        return false;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        if (mListener != null) {
            mListener.onInterstitialFullShowFail(new AdError(AdError.ERROR_CODE_NO_AD, AdError.MESSAGE_NO_AD));
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
