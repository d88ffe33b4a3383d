/*
 * Builds a settings-style row from XML attributes: a thin line on top, a horizontal row holding a
 * title and a subtitle, and a thin line below. The constructors call getAttrs first, to read every
 * styled attribute into fields, then initView, which creates the child views through addView and
 * applies those fields to them. Icons can come from a drawable attribute or from a string drawn
 * with an asset font into a bitmap by getDrawable. The public setters update both the stored field
 * and the matching child view, so getters return the value last set.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * Vertical LinearLayout whose three children, in order, are the top line, the content row and the
 * bottom line.
 */
public class MItemView extends LinearLayout {
    private static final String TAG = "MItemView";
    /**
     * Sizes, colors and visibility of the two divider lines; the visibility ints go straight to
     * View.setVisibility, so they must hold VISIBLE, INVISIBLE or GONE.
     */
    private int aboveLineHeight, belowLineHeight;
    private int aboveLineWidth, belowLineWidth;
    private int aboveLineColor, belowLineColor;
    private int aboveLineVSisibility, belowLineVSisibility;

    /**
     * Text sizes are in raw pixels as read from the attributes; the drawable paddings are pixels
     * too.
     */
    private int titleTextColor, titleTextSize, titleDrawablePadding;
    private int subTitleDrawablePadding;
    private Drawable titleDrawableLeft, subTitleDrawableRight;
    private String titleText, subTitleText;
    private int subTitleTextColor, subTitleTextSize;
    private int paddingTopBottom, paddingLeftRight;
    private int backgroundColor;

    /**
     * Child views built in addView; they stay null until initView runs, so no setter may be called
     * before construction finishes.
     */
    private View aboveLine, belowLine;
    private TextView tv_title, tv_sub_title;

    /**
     * getAttrs must run before initView, since initView and addView read the fields it fills.
     */
    public MItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        initView(context);
    }

    public MItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
        initView(context);
    }

    /**
     * Every dimension is read in pixels; defaults given through dip2px and sp2px follow screen
     * density, while the plain 1 and 15 defaults stay fixed pixel counts on every screen.
     */
    private void getAttrs(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MItemView);
        // 上方线条的样式
        // 线条高度
        aboveLineHeight = ta.getDimensionPixelSize(
                R.styleable.MItemView_topLineHeight, 1);
        // 线条宽度
        aboveLineWidth = ta.getDimensionPixelSize(
                R.styleable.MItemView_topLineWidth, LayoutParams.FILL_PARENT);
        aboveLineColor = ta.getColor(R.styleable.MItemView_topLineColor,
                Color.rgb(0xe9, 0xe9, 0xe9));
        // Defaults to VISIBLE when the attribute is absent.
        aboveLineVSisibility = ta.getInt(R.styleable.MItemView_topLineVSisibility, VISIBLE);

        // 整体的背景颜色
        backgroundColor = ta.getColor(R.styleable.MItemView_backgroundColor, 0);

        // 下方线条的样式
        // 线条高度
        belowLineHeight = ta.getDimensionPixelSize(
                R.styleable.MItemView_bottomLineHeight, 1);
        // 线条宽度
        belowLineWidth = ta.getDimensionPixelSize(
                R.styleable.MItemView_bottomLineWidth, LayoutParams.FILL_PARENT);
        // 线条颜色
        belowLineColor = ta.getColor(R.styleable.MItemView_mBottomLineColor,
                Color.rgb(0xe9, 0xe9, 0xe9));
        belowLineVSisibility = ta.getInt(R.styleable.MItemView_bottomLineVSisibility, VISIBLE);

        // title文字的样式
        // 字体大小
        titleTextSize = ta.getDimensionPixelSize(
                R.styleable.MItemView_mTitleTextSize, sp2px(context, 14));
        // 字体颜色
        titleTextColor = ta.getColor(R.styleable.MItemView_mTitleTextColor,
                Color.rgb(0x46, 0x46, 0x46));
        // 字体左边图标
        titleDrawableLeft = getDrawable(ta,R.styleable.MItemView_mTitleDrawableLeft, getContext(), this.titleTextSize, this.titleTextColor);

        // 整体布局与内容的间距
        paddingLeftRight = ta.getDimensionPixelSize(R.styleable.MItemView_paddingLeftRight, dip2px(context,10));
        // With a density of 2.0 the default of 10 dip becomes 20 pixels on each side.
        paddingTopBottom = ta.getDimensionPixelSize(R.styleable.MItemView_paddingTopBottom, dip2px(context,10));

        // 图标与文字间距
        titleDrawablePadding = ta.getDimensionPixelOffset(
                R.styleable.MItemView_mTitleDrawablePadding, 15);
        // 字体内容
        titleText = ta.getString(R.styleable.MItemView_mTitleText);


        // subTitle文字的样式
        // 字体大小
        subTitleTextSize = ta.getDimensionPixelSize(
                R.styleable.MItemView_mSubTitleTextSize, sp2px(context, 14));
        // 字体颜色
        subTitleTextColor = ta.getColor(
                R.styleable.MItemView_mSubTitleTextColor,
                Color.rgb(0x99, 0x99, 0x99));

        // 字体右边图标 右向箭头
        subTitleDrawableRight = getDrawable(ta,R.styleable.MItemView_mSubTitleDrawableRight, getContext(),this.subTitleTextSize, this.subTitleTextColor);

        // 图标与文字间距
        subTitleDrawablePadding = ta.getDimensionPixelSize(
                R.styleable.MItemView_mSubTitleDrawablePadding, 15);

        // 字体内容
        subTitleText = ta.getString(R.styleable.MItemView_mSubTitleText);

        // Released only after every attribute has been read; no value may be read from ta after
        // this call.
        ta.recycle();

    }

    /**
     * Runs after getAttrs and only once per instance; it appends the children again if called
     * twice.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Must come before the lines below, which dereference the views this call creates.
        addView(context);

        // 上方线条的初始化
        aboveLine.setBackgroundColor(aboveLineColor);
        aboveLine.setVisibility(aboveLineVSisibility);

        // 下方线条的初始化
        belowLine.setBackgroundColor(belowLineColor);
        belowLine.setVisibility(belowLineVSisibility);

        // title文字的初始化
        // 字体大小
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // 字体颜色
        tv_title.setTextColor(titleTextColor);
        // 字体左边图标
        if(titleDrawableLeft != null)
        titleDrawableLeft.setBounds(0, 0, titleDrawableLeft.getMinimumWidth(),
                titleDrawableLeft.getMinimumHeight());
        // Called even when the drawable is null, which leaves the title with no left icon.
        tv_title.setCompoundDrawables(titleDrawableLeft, null, null, null);
        // 图标与文字间距
        tv_title.setCompoundDrawablePadding(titleDrawablePadding);
        // 字体内容
        tv_title.setText(titleText);

        // subTitle文字的初始化
        // 字体大小
        tv_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
        // 字体颜色
        tv_sub_title.setTextColor(subTitleTextColor);
        // 字体右边图标 右向箭头
        if(subTitleDrawableRight != null)
        subTitleDrawableRight.setBounds(0, 0,
                subTitleDrawableRight.getMinimumWidth(),
                subTitleDrawableRight.getMinimumHeight());
        // Only the right slot is set, so the arrow or icon sits after the subtitle text.
        tv_sub_title.setCompoundDrawables(null, null, subTitleDrawableRight,
                null);
        // 图标与文字间距
        tv_sub_title.setCompoundDrawablePadding(subTitleDrawablePadding);
        // 字体内容
        tv_sub_title.setText(subTitleText);
    }

    /**
     * Overload of the ViewGroup method; the two-argument addView calls inside it add children to
     * this layout in the order top line, row, bottom line.
     */
    private void addView(Context context) {
        aboveLine = new View(context);
        belowLine = new View(context);
        LinearLayout linearLayout = new LinearLayout(context);
        tv_title = new TextView(context);
        tv_sub_title = new TextView(context);

        // 上方的线条属性
        LinearLayout.LayoutParams aboveLineParams = new LinearLayout.LayoutParams(
                aboveLineWidth, aboveLineHeight, 0);
        addView(aboveLine, aboveLineParams);

        // 中间线性布局的属性
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        linearLayout.setOrientation(HORIZONTAL);
        // Horizontal padding goes on both left and right, vertical padding on both top and bottom.
        linearLayout.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // 背景颜色
        if (backgroundColor != 0) {
            linearLayout.setBackgroundColor(backgroundColor);
        } else {
            // A background color of exactly 0, whether absent or set to fully transparent, falls
            // back to the menu_btn_style drawable.
            linearLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.menu_btn_style));
        }
        addView(linearLayout, linearLayoutParams);

        // tv_title的属性
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 with the subtitle at weight 0 makes the title take all spare width, pushing the
        // subtitle to the right edge.
        linearLayout.addView(tv_title, titleLayoutParams);

        // tv_sub_title的属性
        LinearLayout.LayoutParams subtitleLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        tv_sub_title.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(tv_sub_title, subtitleLayoutParams);

        // 下方的线条属性
        LinearLayout.LayoutParams belowLineParams = new LinearLayout.LayoutParams(
                belowLineWidth, belowLineHeight, 0);
        addView(belowLine, belowLineParams);

    }

    public void setTitleText(String title) {
        titleText = title;
        tv_title.setText(title);
    }

    public void setTitleColor(int titleColor) {
        titleTextColor = titleColor;
        tv_title.setTextColor(titleColor);
    }

    /**
     * The one-argument setTextSize reads the value as scaled pixels, whereas initView applies the
     * stored size as raw pixels.
     */
    public void setTitleSize(int titleSize) {
        titleTextSize = titleSize;
        tv_title.setTextSize(titleSize);
    }

    /**
     * A null drawable clears the left icon; a non-null one gets bounds at its minimum size, which
     * setCompoundDrawables needs in order to draw it.
     */
    public void setTitleDrawableLeft(Drawable drawable) {
        titleDrawableLeft = drawable;
        if(drawable != null) {
            this.titleDrawableLeft.setBounds(0, 0,
                    this.titleDrawableLeft.getMinimumWidth(),
                    this.titleDrawableLeft.getMinimumHeight());
        }
        tv_title.setCompoundDrawables(drawable, null, null, null);
    }

    public void setTitleDrawablePadding(int padding) {
        titleDrawablePadding = padding;
        tv_title.setCompoundDrawablePadding(padding);
    }

    public void setSubTitleText(String subtitle) {
        subTitleText = subtitle;
        tv_sub_title.setText(subtitle);
    }

    /**
     * Returns the attribute text or the last value set, which may be null.
     */
    public String getTitleText() {
        return titleText;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public void setSubTitleColor(int titleColor) {
        subTitleTextColor = titleColor;
        tv_sub_title.setTextColor(titleColor);
    }

    /**
     * As with setTitleSize, the value is applied in scaled pixels, not the raw pixels initView
     * uses.
     */
    public void setSubTitleSize(int titleSize) {
        subTitleTextSize = titleSize;
        tv_sub_title.setTextSize(titleSize);
    }

    /**
     * Same bounds rule as setTitleDrawableLeft, applied to the right slot.
     */
    public void setSubTitleDrawableRight(Drawable drawable) {
        subTitleDrawableRight = drawable;
        if(drawable != null) {
            this.subTitleDrawableRight.setBounds(0, 0,
                    this.subTitleDrawableRight.getMinimumWidth(),
                    this.subTitleDrawableRight.getMinimumHeight());
        }
        tv_sub_title.setCompoundDrawables(null, null, drawable, null);
    }

    public void setSubTitleDrawablePadding(int padding) {
        subTitleDrawablePadding = padding;
        tv_sub_title.setCompoundDrawablePadding(padding);
    }

    public void setAboveLineColor(int color) {
        aboveLineColor = color;
        aboveLine.setBackgroundColor(color);
    }

    /**
     * Expects a View visibility constant; GONE also removes the line's height from the layout.
     */
    public void setAboveLineVisibility(int visibility) {
        aboveLineVSisibility = visibility;
        aboveLine.setVisibility(visibility);
    }

    public void setBelowLineColor(int color) {
        belowLineColor = color;
        belowLine.setBackgroundColor(color);
    }

    public void setBelowLineVisibility(int visibility) {
        belowLineVSisibility = visibility;
        belowLine.setVisibility(visibility);
    }

    /**
     * dip转化成px
     *
     * @param context
     * @param dip
     * @return
     */
    private int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive input: 10 dip at a
        // density of 1.5 gives 15.5, truncated to 15.
        return (int) (dip * scale + 0.5f);
    }

    private int sp2px(Context context, float spValue) {
        // Uses scaledDensity, so the result follows the user's font-size setting; 14 sp at 2.0
        // gives 28.5, truncated to 28.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Gets the drawable; if the attribute is not a drawable, its string value
     * is rendered with the icon font into a bitmap.
     *
     * @param typedArray
     *            the typed array
     * @param resid
     *            the attribute index
     * @param context
     *            the context
     * @param size
     *            the text size of the icon
     * @param color
     *            the text color of the icon
     * @return the drawable, or null if the attribute is not present
     */
    public Drawable getDrawable(TypedArray typedArray, int resid,Context context, float size,
                            int color) {
        Drawable dra;
        // Reading a drawable from an attribute that holds plain text can throw, so any exception
        // is treated as no drawable.
        try {
            // The drawable, or null if not defined.
            dra = typedArray.getDrawable(resid);
        } catch (Exception e) {
            dra = null;
        }
        if (dra == null) {
            // The string value, or null if not present.
            String string = typedArray.getString(resid);

            // Neither a drawable nor a string was given, so the caller leaves that icon slot
            // empty.
            if (string == null) {
                return null;
            }

            TextView btn = new TextView(context);
            // The font is loaded from assets on each call, so each icon attribute loads it once
            // more.
            Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
                    "iconfont/iconfont.ttf");
            btn.setTypeface(iconfont);
            btn.setText(string);
            // size arrives in pixels but the one-argument setTextSize reads it as scaled pixels.
            btn.setTextSize(size);
            btn.setTextColor(color);
            // 测量的上下限 满足任意宽，任意高
            int spec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // UNSPECIFIED lets the text take its natural size; the measured values then give the
            // layout bounds, and those bounds set the bitmap size.
            btn.measure(spec, spec);
            // 布局
            btn.layout(0, 0, btn.getMeasuredWidth(), btn.getMeasuredHeight());
            // 释放掉之前的 防止造成图片重复
            btn.destroyDrawingCache();
            // The view is never attached to a window, so enabling the cache and calling
            // getDrawingCache is what renders the laid-out text into a bitmap.
            btn.setDrawingCacheEnabled(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            btn.setLayoutParams(layoutParams);
            Bitmap b = btn.getDrawingCache(true);
            // Passing null resources means the bitmap's own density is used for scaling.
            return new BitmapDrawable(null, b);
        }
        // Reached only when the attribute held a real drawable.
        return dra;
    }
}
