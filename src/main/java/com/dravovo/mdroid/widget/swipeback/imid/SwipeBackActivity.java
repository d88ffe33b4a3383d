/*
 * Watches every touch event of the activity for a rightward swipe that starts near the left edge.
 * A long enough release sends the views a cancel and then calls onBackPressed in place of the up
 * event.
 */
package com.dravovo.mdroid.widget.swipeback.imid;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 侧滑返回的 Activity：从屏幕左边缘向右滑过三分之一屏宽时关闭页面
 */
public class SwipeBackActivity extends AppCompatActivity {
    private float mDownX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The edge zone is 20 dp in pixels, for example 60 px at density 3. A down inside it
        // stores its x, and any other down stores -1, meaning no swipe.
        float edge = 20 * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX() <= edge ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // On a 1080 px wide decor view, the finger must lift more than 360 px to the right
                // of where it went down.
                if (mDownX >= 0 && ev.getX() - mDownX > getWindow().getDecorView().getWidth() / 3f) {
                    mDownX = -1;
                    // A copy of the up event turned into a cancel lets the child views drop their
                    // pressed or touch state before the page closes.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    onBackPressed();
                    return true;
                }
                mDownX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
