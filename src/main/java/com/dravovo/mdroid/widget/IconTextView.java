/*
 * TextView that draws its text with an icon font from the app's assets; the font is read once, on
 * the first construction, and the same Typeface is reused by every later instance.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用字体图标（assets/iconfont/iconfont.ttf）显示文字的 TextView
 */
public class IconTextView extends TextView {
    private static Typeface sIconfont;

    public IconTextView(Context context) {
        super(context);
        init(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (sIconfont == null) {
            sIconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        }
        setTypeface(sIconfont);
    }
}
