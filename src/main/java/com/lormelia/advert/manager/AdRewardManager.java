/*
 * Runs one GroMore rewarded video load at a time and forwards the load, fail and cached events to
 * the callback given at construction. It notes the outcome and the requested orientation for the
 * log methods. Each loadAdWithCallback destroys the previous GMRewardAd before creating a new one.
 * getGMRewardAd hands the current object to the caller for showing, and destroy releases it.
 */
package com.lormelia.advert.manager;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

/**
 * Loads a GroMore rewarded video ad and tells the callback how the load went.
 */
public class AdRewardManager {

    private static final String TAG = "AdRewardManager";

    private final Activity mActivity;
    private final GMRewardedAdLoadCallback mCallback;
    private GMRewardAd mGMRewardAd;
    /**
     * Kept from the latest load so printLoadAdInfo can log it next to the unit id.
     */
    private int mOrientation;
    private boolean mLoaded;
    private AdError mLoadError;

    public AdRewardManager(Activity activity, GMRewardedAdLoadCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * orientation: 1 vertical, 2 horizontal video.
     */
    public void loadAdWithCallback(String adUnitId, int orientation) {
        // Destroying first matters because the field holds a single ad: overwriting it without
        // destroy would leave the old SDK object unreleased.
        destroy();
        mOrientation = orientation;
        mLoaded = false;
        mLoadError = null;
        mGMRewardAd = new GMRewardAd(mActivity, adUnitId);
        mGMRewardAd.loadAd(new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                mLoadError = adError;
                mCallback.onRewardVideoLoadFail(adError);
            }

            @Override
            public void onRewardVideoAdLoad() {
                // mLoaded turns true at the load event. The later cached event only forwards and
                // changes no state.
                mLoaded = true;
                mCallback.onRewardVideoAdLoad();
            }

            @Override
            public void onRewardVideoCached() {
                mCallback.onRewardVideoCached();
            }
        });
    }

    /**
     * Returns null before the first load and after destroy, so callers need a null check before
     * showing.
     */
    public GMRewardAd getGMRewardAd() {
        return mGMRewardAd;
    }

    public void printLoadAdInfo() {
        if (mGMRewardAd != null) {
            Log.d(TAG, "reward ad " + mGMRewardAd.getAdUnitId() + " (orientation " + mOrientation + ") loaded: "
                    + mLoaded);
        }
    }

    public void printLoadFailAdnInfo() {
        if (mLoadError != null) {
            Log.d(TAG, "reward ad load failed: " + mLoadError.code + ", " + mLoadError.message);
        }
    }

    /**
     * Logs only while an ad object exists, that is, after a load and before destroy.
     */
    public void printSHowAdInfo() {
        if (mGMRewardAd != null) {
            Log.d(TAG, "reward ad " + mGMRewardAd.getAdUnitId() + " shown");
        }
    }

    /**
     * Calling this again is harmless: the second call finds the field null and returns.
     */
    public void destroy() {
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
            mGMRewardAd = null;
        }
    }
}
