/*
 * Button subclass with no behavior of its own; each constructor passes its arguments straight to
 * Button.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 通用按钮
 */
public class XButton extends Button {

    public XButton(Context context) {
        super(context);
    }

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
