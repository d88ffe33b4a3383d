/*
 * Shows one feed ad inside a custom RelativeLayout. loadAD stores the Activity, builds an
 * AdFeedManager and requests an ad. The load callback keeps the first returned ad and calls
 * showAd. showAd picks a renderer from the express flag or the image mode, builds a view from a
 * style-specific layout and swaps it into the express_ad_container frame. mActivity,
 * mFeedContainer, mGMNativeAd and mLoadSuccess are shared across these steps, so loadAD must run
 * before anything is rendered. The OnLoadCompleteListener hears false on load failure, and true
 * once an express ad has been asked to render.
 */
package com.lormelia.advert.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.lormelia.advert.AdvertConstants;
import com.lormelia.advert.R;
import com.lormelia.advert.manager.AdFeedManager;
import com.lormelia.advert.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class AdNativeImage extends RelativeLayout {

    /**
     * Log tag for every message this view writes; it is an instance field, not a constant.
     */
    private String TAG = "AdNativeImage";
    /**
     * Set only by loadAD. It is handed to the AdFeedManager and to registerView, so it is null
     * until the first load.
     */
    private Activity mActivity;
    /**
     * Receives the load outcome through adLoadComplete. It may be left null.
     */
    protected OnLoadCompleteListener listener;
    /**
     * Set to true by a successful, non-empty load and cleared by showAd before rendering, so a
     * loaded ad passes through showAd once.
     */
    private boolean mLoadSuccess;
    /**
     * Replaced with a new manager on every initAdLoader call.
     */
    private AdFeedManager mAdFeedManager;
    /**
     * Looked up by initAdLoader, so it is null before the first load. removeAdView checks for
     * that.
     */
    private FrameLayout mFeedContainer;
    /**
     * First ad from the most recent successful load; showAd reads it.
     */
    private GMNativeAd mGMNativeAd;
    private View mRootView;
    /**
     * Constructor context. The dislike paths cast it to Activity, so this view must be built with
     * an Activity context whenever an ad offers dislike.
     */
    private Context mContext;

    /**
     * Callback for the load outcome. It takes a boxed Boolean, which adLoadComplete fills from a
     * primitive.
     */
    public interface OnLoadCompleteListener {
        void onLoadComplete(Boolean result);
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the result only when a listener is registered; with no listener the result is
     * dropped.
     */
    private void adLoadComplete(boolean result) {
        if (listener != null) {
            listener.onLoadComplete(result);
        }
    }

    /**
     * Both constructors inflate the root layout at once, so the ad container exists before any
     * load is started.
     */
    public AdNativeImage(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AdNativeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with a null parent ignores the root layout params of ad_item_express. addView
        // then gives the root default RelativeLayout params instead.
        mRootView = View.inflate(mContext, R.layout.ad_item_express, null);
        addView(mRootView);
    }

    /**
     * Adds nothing to the superclass. The child view is attached in initView from the
     * constructors, not here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Identical to loadAD. Each refresh builds a fresh manager and clears the ad on screen before
     * loading again.
     */
    public void onRefresh(Activity activity) {
        loadAD(activity);
    }

    public void loadAD(Activity activity) {
        // Must be stored before initAdLoader, because the manager constructor and the later
        // registerView call both read it.
        this.mActivity = activity;
        initAdLoader();
    }

    public void initAdLoader() {
        // Resolved inside the hierarchy inflated by initView. It is looked up again on every load,
        // giving the same frame each time.
        mFeedContainer = findViewById(R.id.express_ad_container);

        // 1，构建Feed信息流广告加载管理对象
        mAdFeedManager = new AdFeedManager(mActivity, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // Diagnostics are printed before the list is checked, so they appear even for an
                // empty result.
                mAdFeedManager.printLoadAdInfo();
                mAdFeedManager.printLoadFailAdnInfo();
                // A null or empty list returns here without notifying the listener and leaves
                // mLoadSuccess unchanged.
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "广告加载失败");
                    return;
                }
                // The flag must be set before showAd, whose first check rejects the call
                // otherwise. Only index 0 is used; any further ads are ignored.
                mLoadSuccess = true;
                mGMNativeAd = ads.get(0);
                showAd();
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                // Failure path: logs code and message, prints diagnostics and reports false to the
                // listener.
                Log.e(TAG, "广告加载失败" + " : " + adError.code + ", " + adError.message);
                mAdFeedManager.printLoadFailAdnInfo();
                adLoadComplete(false);
            }
        });
        // Clears the previous ad before the new request, so the container stays empty while
        // loading. It runs after the manager is built but before loadAdWithCallback.
        removeAdView();

        // 2，加载Feed信息流广告
        mAdFeedManager.loadAdWithCallback(AdvertConstants.Ad_Feed_BigImg, 1, 1);
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // Renders nothing unless a load succeeded and the ad reports itself ready. An ad that is
        // not ready is skipped here.
        if (!mLoadSuccess || mAdFeedManager == null || mGMNativeAd == null || !mGMNativeAd.isReady()) {
            return;
        }
        // Cleared first, so a second showAd without a new successful load returns at the guard
        // above.
        mLoadSuccess = false;
        // 1，根据广告广告样式选择样式渲染广告
        View adView = null;
        // The express check runs before any image-mode check. Modes 5 and 15 both go to
        // getVideoView. For example, mode 3 goes to getLargeAdView. Any mode not listed leaves
        // adView null, and the container stays as initAdLoader left it.
        if (mGMNativeAd.isExpressAd()) {
            adView = getExpressAdView(mFeedContainer, mGMNativeAd);
        } else if (mGMNativeAd.getAdImageMode() == 2) {
            adView = getSmallAdView(mFeedContainer, mGMNativeAd);
        } else if (mGMNativeAd.getAdImageMode() == 3) {
            adView = getLargeAdView(mFeedContainer, mGMNativeAd);
        } else if (mGMNativeAd.getAdImageMode() == 4) {
            adView = getGroupAdView(mFeedContainer, mGMNativeAd);
        } else if (mGMNativeAd.getAdImageMode() == 5) {
            adView = getVideoView(mFeedContainer, mGMNativeAd);
        } else if (mGMNativeAd.getAdImageMode() == 16) {
            adView = getVerticalAdView(mFeedContainer, mGMNativeAd);
        } else if (mGMNativeAd.getAdImageMode() == 15) {
            adView = getVideoView(mFeedContainer, mGMNativeAd);
        }

        // 2,将广告View添加到容器内
        if (adView != null) {
            // Replaces the params that came from inflation, so the ad view fills the container.
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Removes any earlier ad first, so the container holds one ad view at a time.
            mFeedContainer.removeAllViews();
            mFeedContainer.addView(adView);
        }
    }

    /**
     * Builds the holder layout for an express (template) ad. It wires the dislike, render and
     * video callbacks, then asks the SDK to render. The SDK's own view is placed into the holder
     * frame only when the render succeeds.
     */
    private View getExpressAdView(ViewGroup viewGroup, final GMNativeAd gromoreAd) {
        View expressAdView = null;
        try {
            // Passing the container gives correct layout params, and attachToRoot false leaves the
            // attaching to showAd.
            expressAdView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, viewGroup, false);
            final ExpressAdViewHolder viewHolder = new ExpressAdViewHolder();
            viewHolder.mAdContainerView = expressAdView.findViewById(R.id.iv_listitem_express);
            // Keeps the holder on the view tag. Within this class the holder is reached through
            // the final local in the listener instead.
            expressAdView.setTag(viewHolder);
            // The dislike callback is registered only when the ad supports it. Choosing a reason
            // clears the whole container.
            if (gromoreAd.hasDislike()) {
                gromoreAd.setDislikeCallback((Activity) mContext, new GMDislikeCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        //用户选择不喜欢原因后，移除广告展示
                        removeAdView();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "dislike 点击了取消");
                    }

                    @Override
                    public void onRefuse() {

                    }

                    @Override
                    public void onShow() {

                    }
                });
            }
            // The express listener is what moves the rendered SDK view into the holder frame.
            // Until onRenderSuccess fires, that frame stays empty.
            gromoreAd.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick");
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, "onAdShow");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d(TAG, "模板广告渲染失败   code=" + code + ",msg=" + msg);
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.d(TAG, "模板广告渲染成功:width=" + width + ",height=" + height);
                    if (viewHolder.mAdContainerView != null) {
                        View expressView = gromoreAd.getExpressView();
                        int mExpressAdWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        int mExpressAdHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // When the SDK reports the MATCH_PARENT and WRAP_CONTENT sentinels, those
                        // are used as given. Otherwise the width becomes the screen width and the
                        // height keeps the aspect ratio. For example, 600x300 on a 1080-pixel
                        // screen gives 1080 by 1080*300/600 = 540.
                        if (!(width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                            mExpressAdWidth = UIUtils.getScreenWidth(mContext);
                            mExpressAdHeight = (int) (mExpressAdWidth * height / width);
                        }
                        if (expressView != null) {
                            // A view can have only one parent, and addView throws
                            // IllegalStateException otherwise. So the express view is detached
                            // from wherever it sits first.
                            UIUtils.removeFromParent(expressView);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mExpressAdWidth, mExpressAdHeight);
                            // Clears the frame so a repeated render success replaces the view
                            // instead of stacking a second copy.
                            viewHolder.mAdContainerView.removeAllViews();
                            viewHolder.mAdContainerView.addView(expressView, layoutParams);
                        }
                    }

                }
            });
            // Video events are only logged. They do not change layout or notify the listener.
            gromoreAd.setVideoListener(new GMVideoListener() {
                @Override
                public void onVideoStart() {
                    Log.d(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    Log.d(TAG, "onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(TAG, "onVideoCompleted");
                }

                @Override
                public void onVideoError(AdError adError) {
                    Log.d(TAG, "onVideoError");
                }
            });
            // The listeners are attached above before this call, so the render outcome has
            // somewhere to go.
            gromoreAd.render();
            // Reports true as soon as rendering is requested, before onRenderSuccess or
            // onRenderFail has fired.
            adLoadComplete(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expressAdView;
    }

    /**
     * Null-safe because the container exists only after initAdLoader. It is shared by initAdLoader
     * and both dislike callbacks.
     */
    private void removeAdView() {
        if (mFeedContainer != null) {
            mFeedContainer.removeAllViews();
        }
    }

    /**
     * Self-rendered video layout. No image is loaded here; the binder's media view id tells the
     * SDK which frame hosts the video. Exceptions are caught and printed, as in the express path.
     */
    private View getVideoView(final ViewGroup viewGroup, final GMNativeAd nativeAd) {
        View videoView = null;
        try {
            videoView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_large_video, viewGroup, false);
            final VideoAdViewHolder adViewHolder = new VideoAdViewHolder();
            adViewHolder.mTitle = videoView.findViewById(R.id.tv_listitem_ad_title);
            adViewHolder.mDescription = videoView.findViewById(R.id.tv_listitem_ad_desc);
            adViewHolder.mSource = videoView.findViewById(R.id.tv_listitem_ad_source);
            adViewHolder.videoView = videoView.findViewById(R.id.iv_listitem_video);
            adViewHolder.mIcon = videoView.findViewById(R.id.iv_listitem_icon);
            adViewHolder.mDislike = videoView.findViewById(R.id.iv_listitem_dislike);
            adViewHolder.mCreativeButton = videoView.findViewById(R.id.btn_listitem_creative);
            adViewHolder.mLogo = videoView.findViewById(R.id.tt_ad_logo);
            adViewHolder.app_info = videoView.findViewById(R.id.app_info);
            adViewHolder.app_name = videoView.findViewById(R.id.app_name);
            adViewHolder.author_name = videoView.findViewById(R.id.author_name);
            adViewHolder.package_size = videoView.findViewById(R.id.package_size);
            adViewHolder.permissions_url = videoView.findViewById(R.id.permissions_url);
            adViewHolder.permissions_content = videoView.findViewById(R.id.permissions_content);
            adViewHolder.privacy_agreement = videoView.findViewById(R.id.privacy_agreement);
            adViewHolder.version_name = videoView.findViewById(R.id.version_name);
            // The binder names the same layout and view ids that were looked up above, so the SDK
            // and bindData address the same widgets.
            adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_large_video)
                    .titleId(R.id.tv_listitem_ad_title)
                    .sourceId(R.id.tv_listitem_ad_source)
                    .descriptionTextId(R.id.tv_listitem_ad_desc)
                    .mediaViewIdId(R.id.iv_listitem_video)
                    .callToActionId(R.id.btn_listitem_creative)
                    .logoLayoutId(R.id.tt_ad_logo)
                    .iconImageId(R.id.iv_listitem_icon)
                    .build();
            // Logging only; it mirrors the video listener of the express path.
            nativeAd.setVideoListener(new GMVideoListener() {
                @Override
                public void onVideoStart() {
                    Log.d(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    Log.d(TAG, "onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(TAG, "onVideoCompleted");
                }

                @Override
                public void onVideoError(AdError adError) {
                    Log.d(TAG, "onVideoError");
                }
            });
            // Dislike, click registration, text, icon and action button are all handled by the
            // shared bindData.
            bindData(videoView, adViewHolder, nativeAd, adViewHolder.viewBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoView;
    }

    /**
     * Large-image layout. Unlike the express and video builders there is no try block, so an
     * exception here propagates out of showAd.
     */
    private View getLargeAdView(ViewGroup viewGroup, final GMNativeAd nativeAd) {
        View largeAdView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_large_pic, viewGroup, false);
        final LargeAdViewHolder adViewHolder = new LargeAdViewHolder();
        adViewHolder.mTitle = largeAdView.findViewById(R.id.tv_listitem_ad_title);
        adViewHolder.mDescription = largeAdView.findViewById(R.id.tv_listitem_ad_desc);
        adViewHolder.mSource = largeAdView.findViewById(R.id.tv_listitem_ad_source);
        adViewHolder.mLargeImage = largeAdView.findViewById(R.id.iv_listitem_image);
        adViewHolder.mIcon = largeAdView.findViewById(R.id.iv_listitem_icon);
        adViewHolder.mDislike = largeAdView.findViewById(R.id.iv_listitem_dislike);
        adViewHolder.mCreativeButton = largeAdView.findViewById(R.id.btn_listitem_creative);
        adViewHolder.mLogo = largeAdView.findViewById(R.id.tt_ad_logo);
        adViewHolder.app_info = largeAdView.findViewById(R.id.app_info);
        adViewHolder.app_name = largeAdView.findViewById(R.id.app_name);
        adViewHolder.author_name = largeAdView.findViewById(R.id.author_name);
        adViewHolder.package_size = largeAdView.findViewById(R.id.package_size);
        adViewHolder.permissions_url = largeAdView.findViewById(R.id.permissions_url);
        adViewHolder.permissions_content = largeAdView.findViewById(R.id.permissions_content);
        adViewHolder.privacy_agreement = largeAdView.findViewById(R.id.privacy_agreement);
        adViewHolder.version_name = largeAdView.findViewById(R.id.version_name);
        // Binds the main image id so the SDK knows which ImageView holds the creative.
        adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_large_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .sourceId(R.id.tv_listitem_ad_source)
                .mainImageId(R.id.iv_listitem_image)
                .callToActionId(R.id.btn_listitem_creative)
                .logoLayoutId(R.id.tt_ad_logo)
                .iconImageId(R.id.iv_listitem_icon)
                .build();
        bindData(largeAdView, adViewHolder, nativeAd, adViewHolder.viewBinder);
        // The main image is loaded after bindData. A null URL leaves the ImageView as inflated.
        if (nativeAd.getImageUrl() != null) {
            Glide.with(mContext).load(nativeAd.getImageUrl()).into(adViewHolder.mLargeImage);
        }
        return largeAdView;
    }

    /**
     * Three-image layout. Each image slot is bound to its own id, and the main image id points at
     * the first slot.
     */
    private View getGroupAdView(ViewGroup viewGroup, final GMNativeAd nativeAd) {
        View groupAdView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_group_pic, viewGroup, false);
        final GroupAdViewHolder adViewHolder = new GroupAdViewHolder();
        adViewHolder.mTitle = groupAdView.findViewById(R.id.tv_listitem_ad_title);
        adViewHolder.mSource = groupAdView.findViewById(R.id.tv_listitem_ad_source);
        adViewHolder.mDescription = groupAdView.findViewById(R.id.tv_listitem_ad_desc);
        adViewHolder.mGroupImage1 = groupAdView.findViewById(R.id.iv_listitem_image1);
        adViewHolder.mGroupImage2 = groupAdView.findViewById(R.id.iv_listitem_image2);
        adViewHolder.mGroupImage3 = groupAdView.findViewById(R.id.iv_listitem_image3);
        adViewHolder.mIcon = groupAdView.findViewById(R.id.iv_listitem_icon);
        adViewHolder.mDislike = groupAdView.findViewById(R.id.iv_listitem_dislike);
        adViewHolder.mCreativeButton = groupAdView.findViewById(R.id.btn_listitem_creative);
        adViewHolder.mLogo = groupAdView.findViewById(R.id.tt_ad_logo);
        adViewHolder.app_info = groupAdView.findViewById(R.id.app_info);
        adViewHolder.app_name = groupAdView.findViewById(R.id.app_name);
        adViewHolder.author_name = groupAdView.findViewById(R.id.author_name);
        adViewHolder.package_size = groupAdView.findViewById(R.id.package_size);
        adViewHolder.permissions_url = groupAdView.findViewById(R.id.permissions_url);
        adViewHolder.permissions_content = groupAdView.findViewById(R.id.permissions_content);
        adViewHolder.privacy_agreement = groupAdView.findViewById(R.id.privacy_agreement);
        adViewHolder.version_name = groupAdView.findViewById(R.id.version_name);
        // This binder is built with TTViewBinder instead of GMViewBinder and assigned to the
        // holder's GMViewBinder field. Its main image id is the same as the first group image id.
        adViewHolder.viewBinder = new TTViewBinder.Builder(R.layout.listitem_ad_group_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .sourceId(R.id.tv_listitem_ad_source)
                .mainImageId(R.id.iv_listitem_image1)
                .logoLayoutId(R.id.tt_ad_logo)
                .callToActionId(R.id.btn_listitem_creative)
                .iconImageId(R.id.iv_listitem_icon)
                .groupImage1Id(R.id.iv_listitem_image1)
                .groupImage2Id(R.id.iv_listitem_image2)
                .groupImage3Id(R.id.iv_listitem_image3)
                .build();
        bindData(groupAdView, adViewHolder, nativeAd, adViewHolder.viewBinder);
        //对三张图片进行设置
        if (nativeAd.getImageList() != null && nativeAd.getImageList().size() >= 3) {
            String imageUrl1 = nativeAd.getImageList().get(0);
            String imageUrl2 = nativeAd.getImageList().get(1);
            String imageUrl3 = nativeAd.getImageList().get(2);
            // Each URL is checked on its own, so a null entry leaves just that slot empty.
            if (imageUrl1 != null) {
                Glide.with(mContext).load(imageUrl1).into(adViewHolder.mGroupImage1);
            }
            if (imageUrl2 != null) {
                Glide.with(mContext).load(imageUrl2).into(adViewHolder.mGroupImage2);
            }
            if (imageUrl3 != null) {
                Glide.with(mContext).load(imageUrl3).into(adViewHolder.mGroupImage3);
            }
        }
        return groupAdView;
    }

    /**
     * Small-image layout. It looks up no logo view, but its binder still names tt_ad_logo for the
     * SDK.
     */
    private View getSmallAdView(ViewGroup viewGroup, final GMNativeAd nativeAd) {
        View smallAdView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_small_pic, viewGroup, false);
        final SmallAdViewHolder adViewHolder = new SmallAdViewHolder();
        adViewHolder.mTitle = smallAdView.findViewById(R.id.tv_listitem_ad_title);
        adViewHolder.mSource = smallAdView.findViewById(R.id.tv_listitem_ad_source);
        adViewHolder.mDescription = smallAdView.findViewById(R.id.tv_listitem_ad_desc);
        adViewHolder.mSmallImage = smallAdView.findViewById(R.id.iv_listitem_image);
        adViewHolder.mIcon = smallAdView.findViewById(R.id.iv_listitem_icon);
        adViewHolder.mDislike = smallAdView.findViewById(R.id.iv_listitem_dislike);
        adViewHolder.mCreativeButton = smallAdView.findViewById(R.id.btn_listitem_creative);
        adViewHolder.app_info = smallAdView.findViewById(R.id.app_info);
        adViewHolder.app_name = smallAdView.findViewById(R.id.app_name);
        adViewHolder.author_name = smallAdView.findViewById(R.id.author_name);
        adViewHolder.package_size = smallAdView.findViewById(R.id.package_size);
        adViewHolder.permissions_url = smallAdView.findViewById(R.id.permissions_url);
        adViewHolder.permissions_content = smallAdView.findViewById(R.id.permissions_content);
        adViewHolder.privacy_agreement = smallAdView.findViewById(R.id.privacy_agreement);
        adViewHolder.version_name = smallAdView.findViewById(R.id.version_name);
        adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_small_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .mainImageId(R.id.iv_listitem_image)
                .logoLayoutId(R.id.tt_ad_logo)
                .callToActionId(R.id.btn_listitem_creative)
                .iconImageId(R.id.iv_listitem_icon)
                .build();
        bindData(smallAdView, adViewHolder, nativeAd, adViewHolder.viewBinder);
        // The single image URL goes to the small ImageView after binding. A null URL is skipped.
        if (nativeAd.getImageUrl() != null) {
            Glide.with(mContext).load(nativeAd.getImageUrl()).into(adViewHolder.mSmallImage);
        }
        return smallAdView;
    }

    /**
     * Vertical-image layout. It has the same binder ids as the large layout, in a different
     * builder order.
     */
    private View getVerticalAdView(ViewGroup viewGroup, final GMNativeAd nativeAd) {
        View verticalAdView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_vertical_pic, viewGroup, false);
        final VerticalAdViewHolder adViewHolder = new VerticalAdViewHolder();
        adViewHolder.mTitle = verticalAdView.findViewById(R.id.tv_listitem_ad_title);
        adViewHolder.mSource = verticalAdView.findViewById(R.id.tv_listitem_ad_source);
        adViewHolder.mDescription = verticalAdView.findViewById(R.id.tv_listitem_ad_desc);
        adViewHolder.mVerticalImage = verticalAdView.findViewById(R.id.iv_listitem_image);
        adViewHolder.mIcon = verticalAdView.findViewById(R.id.iv_listitem_icon);
        adViewHolder.mDislike = verticalAdView.findViewById(R.id.iv_listitem_dislike);
        adViewHolder.mCreativeButton = verticalAdView.findViewById(R.id.btn_listitem_creative);
        adViewHolder.mLogo = verticalAdView.findViewById(R.id.tt_ad_logo);
        adViewHolder.app_info = verticalAdView.findViewById(R.id.app_info);
        adViewHolder.app_name = verticalAdView.findViewById(R.id.app_name);
        adViewHolder.author_name = verticalAdView.findViewById(R.id.author_name);
        adViewHolder.package_size = verticalAdView.findViewById(R.id.package_size);
        adViewHolder.permissions_url = verticalAdView.findViewById(R.id.permissions_url);
        adViewHolder.permissions_content = verticalAdView.findViewById(R.id.permissions_content);
        adViewHolder.privacy_agreement = verticalAdView.findViewById(R.id.privacy_agreement);
        adViewHolder.version_name = verticalAdView.findViewById(R.id.version_name);
        adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_vertical_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .mainImageId(R.id.iv_listitem_image)
                .iconImageId(R.id.iv_listitem_icon)
                .callToActionId(R.id.btn_listitem_creative)
                .sourceId(R.id.tv_listitem_ad_source)
                .logoLayoutId(R.id.tt_ad_logo)
                .build();
        bindData(verticalAdView, adViewHolder, nativeAd, adViewHolder.viewBinder);
        // The main image is loaded only when the ad supplies a URL.
        if (nativeAd.getImageUrl() != null) {
            Glide.with(mContext).load(nativeAd.getImageUrl()).into(adViewHolder.mVerticalImage);
        }
        return verticalAdView;
    }

    /**
     * set data to viewHolder
     */
    private void bindData(final View convertView, final AdViewHolder adViewHolder, final GMNativeAd tTNativeAd, GMViewBinder viewBinder) {
        if (tTNativeAd.hasDislike()) {
            // The dialog is created once per binding. Its callback is set on each click, right
            // after the dialog is shown.
            final GMAdDislike ttAdDislike = tTNativeAd.getDislikeDialog((Activity) mContext);
            adViewHolder.mDislike.setVisibility(View.VISIBLE);
            adViewHolder.mDislike.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ttAdDislike.showDislikeDialog();
                    ttAdDislike.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            // Choosing a dislike reason clears the whole ad container, as in the
                            // express path.
                            removeAdView();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });

                }
            });
        } else {
            // When the ad has no dislike, the button is hidden if the layout has one.
            if (adViewHolder.mDislike != null)
                adViewHolder.mDislike.setVisibility(GONE);
        }

        // One shared listener serves every self-rendered ad and only logs clicks and impressions.
        tTNativeAd.setNativeAdListener(mTTNativeAdListener);

        // Click views cover the root, the text fields, the icon and the style's media view.
        // Creative views hold only the action button. The SDK treats these two lists separately.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(convertView);
        List<View> creativeViews = new ArrayList<>();
        clickViews.add(adViewHolder.mSource);
        clickViews.add(adViewHolder.mTitle);
        clickViews.add(adViewHolder.mDescription);
        clickViews.add(adViewHolder.mIcon);

        // The holder subclasses are siblings, so at most one branch matches. For example, a large
        // holder gives 6 click views (root, source, title, description, icon, image), and a group
        // holder gives 8.
        if (adViewHolder instanceof LargeAdViewHolder) {
            clickViews.add(((LargeAdViewHolder) adViewHolder).mLargeImage);
        } else if (adViewHolder instanceof SmallAdViewHolder) {
            clickViews.add(((SmallAdViewHolder) adViewHolder).mSmallImage);
        } else if (adViewHolder instanceof VerticalAdViewHolder) {
            clickViews.add(((VerticalAdViewHolder) adViewHolder).mVerticalImage);
        } else if (adViewHolder instanceof VideoAdViewHolder) {
            clickViews.add(((VideoAdViewHolder) adViewHolder).videoView);
        } else if (adViewHolder instanceof GroupAdViewHolder) {
            clickViews.add(((GroupAdViewHolder) adViewHolder).mGroupImage1);
            clickViews.add(((GroupAdViewHolder) adViewHolder).mGroupImage2);
            clickViews.add(((GroupAdViewHolder) adViewHolder).mGroupImage3);
        }
        creativeViews.add(adViewHolder.mCreativeButton);

        // Needs mActivity from loadAD. The binder passed here must match the ids in convertView.
        tTNativeAd.registerView(mActivity, (ViewGroup) convertView, clickViews, creativeViews, viewBinder);

        adViewHolder.mTitle.setText(tTNativeAd.getTitle());
        adViewHolder.mDescription.setText(tTNativeAd.getDescription());
        // An empty or null source shows a fixed default label instead.
        adViewHolder.mSource.setText(TextUtils.isEmpty(tTNativeAd.getSource()) ? "广告来源" : tTNativeAd.getSource());

        //设置icon
        String iconUrl = tTNativeAd.getIconUrl();
        // The icon is loaded only when a URL is present; otherwise the inflated placeholder stays.
        if (iconUrl != null) {
            Glide.with(mContext).load(iconUrl).into(adViewHolder.mIcon);
        }

        // Any interaction type not listed in the switch hides the button. For example, type 4 with
        // empty action text shows a built-in label, while type 5 always shows its own fixed label.
        Button button = adViewHolder.mCreativeButton;
        // interaction types: 2/3 browser or landing page, 4 download, 5 dial
        switch (tTNativeAd.getInteractionType()) {
            case 4:
                button.setVisibility(View.VISIBLE);
                button.setText(TextUtils.isEmpty(tTNativeAd.getActionText()) ? "立即下载" : tTNativeAd.getActionText());
                break;
            case 5:
                button.setVisibility(View.VISIBLE);
                button.setText("立即拨打");
                break;
            case 2:
            case 3:
                button.setVisibility(View.VISIBLE);
                button.setText(TextUtils.isEmpty(tTNativeAd.getActionText()) ? "查看详情" : tTNativeAd.getActionText());
                break;
            default:
                button.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private and created with the instance. It is reused by every bindData call.
     */
    GMNativeAdListener mTTNativeAdListener = new GMNativeAdListener() {
        @Override
        public void onAdClick() {
            Log.d(TAG, "onAdClick");
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }
    };

    /**
     * Holds only the frame that receives the SDK's rendered express view.
     */
    private static class ExpressAdViewHolder {
        FrameLayout mAdContainerView;
    }

    /**
     * Common widgets for the self-rendered layouts. bindData reads the title, description, source,
     * icon, dislike and creative button through this base type.
     */
    private static class AdViewHolder {
        TextView mTitle;
        TextView mDescription;
        TextView mSource;
        ImageView mIcon;
        ImageView mDislike;
        Button mCreativeButton;
        GMViewBinder viewBinder;
        RelativeLayout mLogo;
        LinearLayout app_info;
        TextView app_name;
        TextView author_name;
        TextView package_size;
        TextView permissions_url;
        TextView permissions_content;
        TextView privacy_agreement;
        TextView version_name;
    }

    /**
     * Adds the frame the SDK uses as the video media view. bindData registers it as clickable.
     */
    private static class VideoAdViewHolder extends AdViewHolder {
        FrameLayout videoView;
    }

    /**
     * Adds the large image that Glide fills and bindData registers as clickable.
     */
    private static class LargeAdViewHolder extends AdViewHolder {
        ImageView mLargeImage;
    }

    /**
     * Adds the small image that Glide fills and bindData registers as clickable.
     */
    private static class SmallAdViewHolder extends AdViewHolder {
        ImageView mSmallImage;
    }

    /**
     * Adds the vertical image that Glide fills and bindData registers as clickable.
     */
    private static class VerticalAdViewHolder extends AdViewHolder {
        ImageView mVerticalImage;
    }

    /**
     * Three image slots, filled in order from the first three URLs of the ad's image list.
     */
    private static class GroupAdViewHolder extends AdViewHolder {
        ImageView mGroupImage1;
        ImageView mGroupImage2;
        ImageView mGroupImage3;
    }

}
