/*
 * Runs one GroMore unified native ad request at a time. loadAdWithCallback destroys any previous
 * ad object, builds a new one for the unit and forwards the SDK's answer to the callback given at
 * construction. It also keeps the loaded list or the error so the two print methods can log the
 * latest outcome. destroy releases the held ad object and clears the field, so calling it twice
 * does nothing.
 */
package com.lormelia.advert.manager;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;

import java.util.List;

/**
 * Loads GroMore feed (native) ads and tells the callback what came back.
 */
public class AdFeedManager {

    private static final String TAG = "AdFeedManager";

    private final Activity mActivity;
    private final GMNativeAdLoadCallback mCallback;
    private GMUnifiedNativeAd mGMUnifiedNativeAd;
    /**
     * Holds the latest load's ads, or null before a successful answer; printLoadAdInfo counts null
     * as 0 ads.
     */
    private List<GMNativeAd> mLoadedAds;
    private AdError mLoadError;

    public AdFeedManager(Activity activity, GMNativeAdLoadCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Loads adCount ads of the ad unit; styleType 1 is the express (SDK-rendered) style.
     */
    public void loadAdWithCallback(String adUnitId, int adCount, int styleType) {
        // Releases the earlier request's ad object and resets both results before the new request,
        // so the print methods don't show an earlier load's ads or error.
        destroy();
        mLoadedAds = null;
        mLoadError = null;
        Log.d(TAG, "load feed ad " + adUnitId + ", count " + adCount + ", style " + styleType);
        mGMUnifiedNativeAd = new GMUnifiedNativeAd(mActivity, adUnitId);
        // The anonymous callback records the outcome before passing it on, so the print methods
        // see the same result the caller received.
        mGMUnifiedNativeAd.loadAd(adCount, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                mLoadedAds = ads;
                mCallback.onAdLoaded(ads);
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                mLoadError = adError;
                mCallback.onAdLoadedFail(adError);
            }
        });
    }

    public void printLoadAdInfo() {
        if (mGMUnifiedNativeAd != null) {
            Log.d(TAG, "feed ad " + mGMUnifiedNativeAd.getAdUnitId() + " loaded: "
                    + (mLoadedAds == null ? 0 : mLoadedAds.size()) + " ad(s)");
        }
    }

    public void printLoadFailAdnInfo() {
        if (mLoadError != null) {
            Log.d(TAG, "feed ad load failed: " + mLoadError.code + ", " + mLoadError.message);
        }
    }

    /**
     * This is the only place the ad object is released. Clearing the field afterwards makes
     * printLoadAdInfo silent until the next load.
     */
    public void destroy() {
        if (mGMUnifiedNativeAd != null) {
            mGMUnifiedNativeAd.destroy();
            mGMUnifiedNativeAd = null;
        }
    }
}
