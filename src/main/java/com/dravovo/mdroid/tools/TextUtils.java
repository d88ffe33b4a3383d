/*
 * Two text helpers. One puts plain text on the system clipboard under the label "text". The other
 * sets a single compound drawable on one side of a TextView, which clears the other three sides.
 */
package com.dravovo.mdroid.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 文本工具
 */
public class TextUtils {

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 给 TextView 设置一侧的图标
     *
     * @param position  0左 1上 2右 3下
     * @param paddingDp 图标与文字间距(dp)
     */
    public static void setDrawable(Context context, TextView tv, Drawable drawable, int position, int paddingDp) {
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // size is applied first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = new Drawable[4];
        // position must be 0 to 3 (left, top, right, bottom); any other value throws
        // ArrayIndexOutOfBoundsException.
        drawables[position] = drawable;
        tv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        tv.setCompoundDrawablePadding(ScreenUtils.dp2px(context, paddingDp));
    }
}
