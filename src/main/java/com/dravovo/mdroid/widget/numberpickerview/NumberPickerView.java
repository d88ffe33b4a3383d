/*
 * Wheel picker that draws rows of strings around a highlighted center row and scrolls them by
 * drag, fling or tap. mPosition is a float count of rows; dragging moves it directly, while flings
 * and snaps run on a Scroller in pixels that computeScroll converts back into rows. A finished
 * fling always starts a snap to the nearest row. Only a finished snap commits mPickedIndex and
 * calls the listener, and only when the index changed. Setting new values stops any scroll and
 * does not call the listener.
 */
package com.dravovo.mdroid.widget.numberpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮选择器：竖直滚动一组文字，中间一行为选中项；值即选中项的下标（从 0 开始）
 */
public class NumberPickerView extends View {
    private static final int SHOWN_COUNT = 5;
    /**
     * IDLE keeps computeScroll from doing anything, FLING means a snap must follow, and SNAP means
     * the next finish commits the index.
     */
    private static final int STATE_IDLE = 0, STATE_FLING = 1, STATE_SNAP = 2;

    private String[] mDisplayedValues = new String[0];
    private int mPickedIndex;
    private String mHintText;
    /** 当前滚动位置，以行为单位；静止时等于选中下标 */
    private float mPosition;
    private int mState = STATE_IDLE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop, mMinFling, mMaxFling;
    private final float mDensity;
    private float mDownY, mLastY;
    private boolean mDragging;

    private int mNormalColor = Color.parseColor("#999999");
    private int mSelectedColor = Color.parseColor("#333333");
    private OnValueChangeListener mListener;

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(Math.max(1, mDensity));
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置显示的内容及选中项
     * @param needRefresh 是否立即重绘
     */
    public void setDisplayedValuesAndPickedIndex(String[] values, int pickedIndex, boolean needRefresh) {
        mDisplayedValues = values == null ? new String[0] : values;
        mScroller.forceFinished(true);
        mState = STATE_IDLE;
        // Clamped into range; an empty array leaves index 0 with nothing drawn.
        mPickedIndex = Math.max(0, Math.min(pickedIndex, mDisplayedValues.length - 1));
        mPosition = mPickedIndex;
        if (needRefresh) {
            requestLayout();
            invalidate();
        }
    }

    public int getValue() {
        return mPickedIndex;
    }

    public String getContentByCurrValue() {
        return mDisplayedValues[getValue()];
    }

    /** 选中项右侧的提示文字，如“年” */
    public void setHintText(String hintText) {
        mHintText = hintText;
        invalidate();
    }

    private float itemHeight() {
        // Rows share the full height including padding, so a 400px view gives 80px rows.
        return getHeight() / (float) SHOWN_COUNT;
    }

    private int maxIndex() {
        return Math.max(0, mDisplayedValues.length - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(18 * mDensity);
        float textWidth = 0;
        for (String value : mDisplayedValues) {
            textWidth = Math.max(textWidth, mPaint.measureText(value));
        }
        // Width fits the widest label at the 18dp selected size plus 48dp; height is five 40dp
        // rows, which is 400px at density 2.
        int width = (int) (textWidth + 48 * mDensity) + getPaddingLeft() + getPaddingRight();
        int height = (int) (SHOWN_COUNT * 40 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemH = itemHeight();
        if (itemH <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Two divider lines bound the center row, half a row above and half a row below the
        // vertical middle.
        canvas.drawLine(0, centerY - itemH / 2, getWidth(), centerY - itemH / 2, mLinePaint);
        canvas.drawLine(0, centerY + itemH / 2, getWidth(), centerY + itemH / 2, mLinePaint);
        float normalSize = 14 * mDensity, selectedSize = 18 * mDensity;
        for (int i = 0; i < mDisplayedValues.length; i++) {
            float offset = i - mPosition;
            // SHOWN_COUNT / 2 + 1 is 3 in integer math, so labels up to three rows from the center
            // are drawn, which reaches a little past the top and bottom edges.
            if (Math.abs(offset) > SHOWN_COUNT / 2 + 1) {
                continue;
            }
            float fraction = Math.min(1f, Math.abs(offset));
            // Text shrinks from 18dp at the center to 14dp one row away, so an offset of 0.25
            // gives 17dp; it switches to the selected color within half a row of the center.
            mPaint.setTextSize(selectedSize - (selectedSize - normalSize) * fraction);
            mPaint.setColor(fraction < 0.5f ? mSelectedColor : mNormalColor);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centers the glyphs vertically on the row's
            // center line.
            float baseline = centerY + offset * itemH - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mDisplayedValues[i], centerX, baseline, mPaint);
        }
        if (mHintText != null && mHintText.length() > 0 && mDisplayedValues.length > 0) {
            mPaint.setTextSize(selectedSize);
            float textWidth = mPaint.measureText(mDisplayedValues[mPickedIndex]);
            mPaint.setTextSize(normalSize);
            mPaint.setColor(mSelectedColor);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Labels are center-aligned, so the hint's center sits half the selected label's width
            // plus 4dp plus half its own width to the right of the middle.
            float x = centerX + textWidth / 2 + 4 * mDensity + mPaint.measureText(mHintText) / 2;
            canvas.drawText(mHintText, x, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisplayedValues.length == 0 || itemHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mState = STATE_IDLE;
                mDownY = mLastY = y;
                mDragging = false;
                if (getParent() != null) {
                    // Stops parent views from taking over the gesture once it has started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger down by one row height lowers mPosition by one, which
                    // shows earlier items; the result is clamped to the first and last rows.
                    mPosition = Math.max(0, Math.min(maxIndex(), mPosition - (y - mLastY) / itemHeight()));
                    invalidate();
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // 点击上下方的项直接滚到该项
                    snapTo(mPickedIndex + Math.round((y - getHeight() / 2f) / itemHeight()));
                } else {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        int itemH = (int) itemHeight();
                        // Velocity is negated because scroller Y grows with mPosition while a
                        // downward finger moves toward lower indices; the limits run from 0 to the
                        // last row in pixels.
                        mScroller.fling(0, (int) (mPosition * itemH), 0, -velocity, 0, 0, 0, maxIndex() * itemH);
                        mState = STATE_FLING;
                        postInvalidateOnAnimation();
                    } else {
                        snapTo(Math.round(mPosition));
                    }
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snapTo(Math.round(mPosition));
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void snapTo(int index) {
        index = Math.max(0, Math.min(maxIndex(), index));
        int itemH = (int) itemHeight();
        int from = (int) (mPosition * itemH);
        // Scroller works in whole pixels, so the start and target are converted with a truncated
        // row height over a 200ms animation.
        mScroller.startScroll(0, from, 0, index * itemH - from, 200);
        mState = STATE_SNAP;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mState == STATE_IDLE) {
            return;
        }
        int itemH = (int) itemHeight();
        // Each step converts the scroller's pixel Y back into rows and invalidates, which brings
        // another call here until the scroller finishes.
        if (mScroller.computeScrollOffset() && itemH > 0) {
            mPosition = mScroller.getCurrY() / (float) itemH;
            invalidate();
        }
        if (!mScroller.isFinished()) {
            return;
        }
        if (mState == STATE_FLING) {
            // A finished fling may stop between rows, so it becomes a snap to the nearest one.
            snapTo(Math.round(mPosition));
            return;
        }
        mState = STATE_IDLE;
        // The position is set to the exact row, which drops pixel rounding before the index is
        // compared and committed.
        int index = Math.max(0, Math.min(maxIndex(), Math.round(mPosition)));
        mPosition = index;
        if (index != mPickedIndex) {
            int old = mPickedIndex;
            mPickedIndex = index;
            if (mListener != null) {
                mListener.onValueChange(this, old, index);
            }
        }
        invalidate();
    }
}
