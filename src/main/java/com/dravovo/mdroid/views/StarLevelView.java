/*
 * Draws a horizontal row of five star ImageViews, where the first mLevel stars show the highlight
 * drawable and the rest show the normal one. init reads the level, both drawables, the spacing and
 * clickability from XML attributes. It then builds the five views once, tags them 1 to 5, and
 * calls setLevel, which detaches them and re-adds them with updated images. When clicks are
 * enabled, tapping a star sets the level to that star's tag and passes the tapped view to the
 * listener from setOnItemClick.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class StarLevelView extends LinearLayout {
    private Context mContext;
    private List<ImageView> ivList;
    private Drawable normalDrawable;
    private Drawable highlightDrawable;
    private View.OnClickListener onItemClickListener;
    private boolean mEnabledClick = false;
    /**
     * Only setLevel keeps this value in step with the stars on screen; writing the field directly
     * does not redraw anything.
     */
    public int mLevel = 0;//等级 0~5
    /**
     * ivList is filled with exactly this many views, and setLevel indexes it up to this bound.
     */
    private int maxLevel = 5;
    private int padding = 5;//星星间隔

    public StarLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StarLevelView);
        mLevel = ta.getInt(R.styleable.StarLevelView_star_level, 0);
        normalDrawable = ta.getDrawable(R.styleable.StarLevelView_star_normal);
        highlightDrawable = ta.getDrawable(R.styleable.StarLevelView_star_hight);
        // The attribute is read as a plain integer in dp and converted to pixels, so star_padding
        // 5 becomes dp2px(5). Without the attribute the spacing is 0, not the field's initial 5.
        padding = ta.getInt(R.styleable.StarLevelView_star_padding, 0);
        padding = ScreenUtils.dp2px(context, padding);
        if (normalDrawable == null) {
            normalDrawable = mContext.getResources().getDrawable(R.drawable.ic_m_star2);
        }
        if (highlightDrawable == null) {
            highlightDrawable = mContext.getResources().getDrawable(R.drawable.ic_m_star1);
        }
        mEnabledClick = ta.getBoolean(R.styleable.StarLevelView_star_clickEnabled, false);
        ta.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        setHorizontalGravity(Gravity.CENTER);
        setGravity(Gravity.CENTER);

        ivList = new ArrayList<ImageView>();
        for (int i = 0; i < maxLevel; i++) {
            ImageView iv = new ImageView(mContext);
            // The tag is the 1-based level this star stands for; itemClick casts it back to int,
            // so the third star (index 2) sets level 3.
            iv.setTag(i + 1);
            iv.setOnClickListener(new itemClick());
            ivList.add(iv);
        }
        setLevel(mLevel);
    }

    public void setDrawable(int normalRes, int highlightRes, int level) {
        this.normalDrawable = mContext.getResources().getDrawable(normalRes);
        this.highlightDrawable = mContext.getResources().getDrawable(highlightRes);
        // The existing ImageViews still hold the old drawables, so setLevel is needed to show the
        // new ones.
        setLevel(level);
    }

    public void setEnabledClick(boolean enabled) {
        this.mEnabledClick = enabled;
    }

    public void setLevel(int level) {
        mLevel = level;
        // Children are removed before being re-added because each ImageView is reused, and adding
        // a view that still has a parent throws.
        this.removeAllViews();
        for (int i = 0; i < maxLevel; i++) {
            ImageView iv = ivList.get(i);
            // Stars with index below level show highlightDrawable, the rest normalDrawable; level 0 or less
            // shows none highlighted, level 5 or more shows all.
            if (i < level) {
                iv.setImageDrawable(highlightDrawable);
            } else {
                iv.setImageDrawable(normalDrawable);
            }
            iv.setPadding(padding, 0, 0, 0);
            this.addView(iv);
        }
    }

    public void setOnItemClick(View.OnClickListener click_call_back) {
        this.onItemClickListener = click_call_back;
    }

    class itemClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mEnabledClick) {
                int clickLevel = (int) v.getTag();
                setLevel(clickLevel);
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        }
    }

}
