/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which no registry here serves and whose ad
 * service is not rebuilt: it answers every load with no ad (the load-fail callback with an AdError).
 * Written from the app's callers; only the members they call.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

/** A rewarded video ad of one ad unit. */
public class GMRewardAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private GMRewardedAdListener mListener;
    private GMRewardedAdListener mPlayAgainListener;

    public GMRewardAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /** The answer comes later on the main thread, and here it is always "no ad". */
    public void loadAd(GMRewardedAdLoadCallback callback) {
        mHandler.post(() -> callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, AdError.MESSAGE_NO_AD)));
    }

    /** No ad is ever loaded, so none is ready to show. */
    public boolean isReady() {
        return false;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    /** Listener of a second play that the user may ask for after the first one. */
    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
        // This stub keeps the listener but never calls it, while GroMore calls it on a replay.
        mPlayAgainListener = listener;
    }

    public void showRewardAd(Activity activity) {
        if (mListener != null) {
            mListener.onRewardedAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, AdError.MESSAGE_NO_AD));
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mPlayAgainListener = null;
    }
}
