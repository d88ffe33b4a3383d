/*
 * Gives grid items equal gaps by splitting spacing between each column's left and right offsets.
 * The column comes from the grid span index when the item has GridLayoutManager params, otherwise
 * from position modulo spanCount. includeEdge chooses whether the outer edges also get a full gap.
 */
package com.dravovo.mdroid.tools;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等间距
 */
public class RecycleViewSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    /**
     * @param spanCount 列数
     * @param spacing   间距(px)，含四周边距
     */
    public RecycleViewSpaceItemDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, true);
    }

    /**
     * @param includeEdge 四周是否也留间距
     */
    public RecycleViewSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // This is the fallback for other layout managers, and it assumes every item takes one
        // span.
        int column = position % spanCount;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        if (includeEdge) {
            // Take spanCount 3 and spacing 30. Column 0 gets left 30 and right 10, column 1 gets
            // 20 and 20, and column 2 gets 10 and 30. Every inner gap is 10+20 = 30 and both outer
            // edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only positions below spanCount get a top gap, while every item gets a bottom gap, so
            // rows end up exactly spacing apart.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, column 0 gets left 0 and right 20, column 1 gets 10
            // and 10, and column 2 gets 20 and 0. Inner gaps are still 30 and the outer edges stay
            // flush.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row except the first gets a top gap and no item gets a bottom gap, so the
            // grid's top and bottom stay flush.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
