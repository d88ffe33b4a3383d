/*
 * Image carousel built from a ViewPager with a row of indicator dots laid over its bottom edge.
 * setViewRes rebuilds pages and dots together, so page i and dot i share an index. A page-change
 * listener recolours the dots. A main-thread Handler advances one page every INTERVAL while the
 * view is attached and holds more than one image. Page clicks report the page index to the
 * listener given to setOnBannerItemClickListener.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.ImagePagerAdapter;

import java.util.List;

/**
 * 图片轮播：多张图片时自动翻页，底部圆点指示当前页
 */
public class BannerLayout extends FrameLayout {
    /**
     * Auto-advance delay in milliseconds.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Bound to the main looper so page changes run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImagePagerAdapter.OnAdapterItemClickListener mListener;
    /**
     * Page count from the last setViewRes; zero before it is first called.
     */
    private int mCount;

    /**
     * Moves to the next page, wrapping from the last back to 0, then reschedules itself. With
     * three pages it visits 0, 1, 2, 0. With one page or none the chain stops.
     */
    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mCount);
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        int padding = dp(8);
        mIndicator.setPadding(padding, padding, padding, padding);
        // Added after the pager so it draws on top, pinned to the bottom edge.
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step for both swipes and auto-advance.
                selectDot(position);
            }
        });
    }

    /** 设置轮播图片的资源 id */
    public void setViewRes(List<Integer> resIds) {
        mCount = resIds.size();
        ImageView[] views = new ImageView[mCount];
        mIndicator.removeAllViews();
        for (int i = 0; i < mCount; i++) {
            // Each click listener captures its own copy of i, so it reports its own page index.
            final int position = i;
            views[i] = new ImageView(getContext());
            views[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            views[i].setImageResource(resIds.get(i));
            views[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            // The dot is a 6dp view; its oval background is supplied by selectDot.
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            mIndicator.addView(dot, lp);
        }
        // A single image shows no dots, and mAutoPlay and restart also skip auto-play for it.
        mIndicator.setVisibility(mCount > 1 ? VISIBLE : GONE);
        mViewPager.setAdapter(new ImagePagerAdapter(views));
        // Highlights the first dot so the indicator matches the new adapter's first page.
        selectDot(0);
        // Restarts the timer so the delay counts from the new images and no earlier callback stays
        // queued.
        restart();
    }

    public void setOnBannerItemClickListener(ImagePagerAdapter.OnAdapterItemClickListener listener) {
        mListener = listener;
    }

    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // A new oval for each dot: white for the selected index and half-transparent white for
            // the rest.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mIndicator.getChildAt(i).setBackground(shape);
        }
    }

    private void restart() {
        // Removing first keeps at most one mAutoPlay pending, however often restart is called.
        mHandler.removeCallbacks(mAutoPlay);
        // If the view is not yet attached, onAttachedToWindow starts the timer later.
        if (mCount > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mAutoPlay, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so a detached banner does not keep paging while off screen.
        mHandler.removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    private int dp(int dp) {
        // Same rounding as dp2px; for example, 8dp at density 3.0 is 24 pixels.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
