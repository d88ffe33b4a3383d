/*
 * Runs one GroMore full-screen interstitial load at a time and passes the load, fail and cached
 * events on to the callback given at construction. Each load destroys the previous ad object first
 * and remembers whether the new one loaded or why it failed, for the log methods. Callers take the
 * ad object from getGMInterstitialFullAd to show it, and destroy releases it.
 */
package com.lormelia.advert.manager;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;

/**
 * Loads a GroMore full-screen interstitial ad and tells the callback how the load went.
 */
public class AdInterstitialFullManager {

    private static final String TAG = "AdInterstitialFull";

    private final Activity mActivity;
    private final GMInterstitialFullAdLoadCallback mCallback;
    private GMInterstitialFullAd mGMInterstitialFullAd;
    /**
     * This is set only by the load callback and reset to false at each new load, so
     * printLoadAdInfo reports the current request.
     */
    private boolean mLoaded;
    private AdError mLoadError;

    public AdInterstitialFullManager(Activity activity, GMInterstitialFullAdLoadCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void loadAdWithCallback(String adUnitId) {
        // Destroying first matters because the field holds a single ad: overwriting it directly
        // would leave the old SDK object unreleased.
        destroy();
        mLoaded = false;
        mLoadError = null;
        mGMInterstitialFullAd = new GMInterstitialFullAd(mActivity, adUnitId);
        mGMInterstitialFullAd.loadAd(new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                mLoadError = adError;
                mCallback.onInterstitialFullLoadFail(adError);
            }

            @Override
            public void onInterstitialFullAdLoad() {
                mLoaded = true;
                mCallback.onInterstitialFullAdLoad();
            }

            // The cached event is forwarded without changing any state; mLoaded was already set
            // when the load callback arrived.
            @Override
            public void onInterstitialFullCached() {
                mCallback.onInterstitialFullCached();
            }
        });
    }

    /**
     * Returns null before the first load and after destroy, so callers showing the ad need a null
     * check.
     */
    public GMInterstitialFullAd getGMInterstitialFullAd() {
        return mGMInterstitialFullAd;
    }

    public void printLoadAdInfo() {
        if (mGMInterstitialFullAd != null) {
            Log.d(TAG, "interstitial ad " + mGMInterstitialFullAd.getAdUnitId() + " loaded: " + mLoaded);
        }
    }

    public void printLoadFailAdnInfo() {
        if (mLoadError != null) {
            Log.d(TAG, "interstitial ad load failed: " + mLoadError.code + ", " + mLoadError.message);
        }
    }

    /**
     * Calling this again is harmless: the second call finds the field null and does nothing.
     */
    public void destroy() {
        if (mGMInterstitialFullAd != null) {
            mGMInterstitialFullAd.destroy();
            mGMInterstitialFullAd = null;
        }
    }
}
