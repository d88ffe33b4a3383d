/*
 * Tab bar for a ViewPager: one equal-width TextView per page title in a horizontally scrolling
 * row, with a coloured bar under the current tab. setViewPager registers a page listener and
 * builds the tabs from the adapter present at that moment. Scroll events update mCurrentPosition
 * and mCurrentOffset; both scrollToTab, which centres the strip on the tab, and onDraw, which
 * slides the bar, use these values. Selection also recolours the titles.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的标签栏：每页一个标题，点击切换页面，选中标题变色，下方指示条随滑动移动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    /**
     * Index of the page at the left of the current scroll; the bar and the centring start from
     * this tab.
     */
    private int mCurrentPosition;
    /**
     * Fraction from 0 to 1 of the way toward the next page.
     */
    private float mCurrentOffset;
    private int mTextColor = Color.parseColor("#666666");
    private int mSelectedTextColor = Color.parseColor("#333333");
    /**
     * Bar thickness: 3dp, truncated to whole pixels.
     */
    private final int mIndicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the weight-1 tabs stretch across the strip when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; turning that off lets the bar be painted.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        // The bar colour starts equal to the selected text colour until setIndicatorColor changes
        // it.
        mIndicatorPaint.setColor(mSelectedTextColor);
    }

    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                scrollToTab();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Resetting the offset snaps the bar and the scroll onto the selected tab.
                mCurrentOffset = 0;
                updateTabColors();
                scrollToTab();
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager's adapter must be set before this call, otherwise no tabs are created.
        buildTabs();
    }

    /** 按 ViewPager 当前的页标题重建标签 */
    private void buildTabs() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // With no adapter the count is zero, so the loop never touches the null adapter.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the row equally among the tabs.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Matches the pager's current page so colours and the bar start on it.
        mCurrentPosition = mViewPager.getCurrentItem();
        updateTabColors();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabColors();
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    private void updateTabColors() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
        }
    }

    /**
     * Scrolls so the point between this tab and the next, weighted by the offset, sits at the
     * strip's centre.
     */
    private void scrollToTab() {
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab != null) {
            // Take a tab at left 600, width 200, offset 0.5 and a strip width of 1000: 600 + 100 -
            // 400 = 300. HorizontalScrollView clamps values outside its scroll range.
            scrollTo(tab.getLeft() + (int) (mCurrentOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        // Tab edges are in scroll-content coordinates, the same space onDraw paints in, so the bar
        // moves with the tabs as the strip scrolls.
        float left = tab.getLeft(), right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // The bar blends between the current and next tab edges by the offset. For tabs at 0–200
        // and 200–500 with offset 0.5, it spans 100 to 350.
        if (next != null && mCurrentOffset > 0) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
