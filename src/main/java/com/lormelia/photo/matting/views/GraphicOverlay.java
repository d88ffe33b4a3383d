package com.lormelia.photo.matting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the preview on which a transactor may draw; clear() empties it.
 */
public class GraphicOverlay extends View {

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        // postInvalidate lets clear() be called from threads other than the UI thread.
        postInvalidate();
    }
}
