/*
 * Stand-in for SuperTagGroup (com.jacksen.taggroup), a tag-cloud view no registry here serves.
 * Written from the app's callers (WallpaperSearchActivity); only the members they call.
 */
package com.jacksen.taggroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its tags out in rows, wrapping to a new row when one is full, and reports clicks by position.
 */
public class SuperTagGroup extends ViewGroup {

    private final int mSpacing;
    private OnTagClickListener mOnTagClickListener;

    public SuperTagGroup(Context context) {
        this(context, null);
    }

    public SuperTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = SuperTagUtil.dp2px(context, 8);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** Adds a tag at the end. */
    public void appendTag(ITagBean bean) {
        final TagView view = new TagView(getContext(), bean);
        view.setOnClickListener(v -> onTagClicked(view));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void onTagClicked(TagView view) {
        if (mOnTagClickListener == null || mOnTagClickListener.onTagClick(indexOfChild(view), view)) {
            return;
        }
        view.setSelected(!view.isSelected());
        view.setAlpha(view.isSelected() ? 0.6f : 1f);
        SparseArray<View> selected = new SparseArray<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.put(i, getChildAt(i));
            }
        }
        mOnTagClickListener.onSelected(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + mSpacing;
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @SuppressLint("ViewConstructor")
    private static class TagView extends TextView implements ITag {
        TagView(Context context, ITagBean bean) {
            super(context);
            int vertical = SuperTagUtil.dp2px(context, 4);
            setPadding(bean.horizontalPadding, vertical, bean.horizontalPadding, vertical);
            setGravity(Gravity.CENTER);
            setText(bean.tag);
            setTextColor(bean.textColor);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(bean.bgColor);
            bg.setCornerRadius(bean.cornerRadius);
            setBackground(bg);
        }
    }
}
