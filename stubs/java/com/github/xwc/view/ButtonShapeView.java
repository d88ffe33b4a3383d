/*
 * Stand-in for ButtonShapeView (com.github.xwc.view), a view library no registry here serves. Written from the
 * app's callers (PhotoHeadActivity): a ShapeView that clips its children to a rounded rectangle by default.
 */
package com.github.xwc.view;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonShapeView extends ShapeView {

    public ButtonShapeView(Context context) {
        this(context, null);
    }

    public ButtonShapeView(Context context, AttributeSet attrs) {
        super(context, attrs, ROUND_RECT);
    }
}
