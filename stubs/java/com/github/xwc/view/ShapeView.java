/*
 * Stand-in for ShapeView (com.github.xwc.view), a view library no registry here serves. Written from the
 * app's callers (PhotoHeadActivity): a FrameLayout that clips its children to a shape. The numbering of the
 * shape types is this stand-in's own; the app's layouts set no shape attributes, so none are read.
 */
package com.github.xwc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShapeView extends FrameLayout {

    static final int CIRCLE = 0;
    static final int ROUND_RECT = 1;
    static final int HEART = 3;
    static final int POLYGON = 4;
    static final int STAR = 5;
    static final int DIAGONAL = 6;

    private final Path mPath = new Path();
    private int mShapeType;
    private float mRoundRectRadius;
    private int mSides;
    private float mTurn;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, CIRCLE);
    }

    protected ShapeView(Context context, AttributeSet attrs, int shapeType) {
        super(context, attrs);
        mShapeType = shapeType;
        mRoundRectRadius = 10 * context.getResources().getDisplayMetrics().density;
        mSides = 5;
    }

    public void setShapeType(int shapeType) {
        mShapeType = shapeType;
    }

    /** Number of sides of the POLYGON shape (at least 3). */
    public void setSides(int sides) {
        mSides = sides;
    }

    /** Rotation of the POLYGON shape, as a fraction of the angle between two corners. */
    public void setTurn(float turn) {
        mTurn = turn;
    }

    /** Rebuilds the shape after its settings changed, and draws again. */
    public void reDraw() {
        buildPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildPath(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void buildPath(float w, float h) {
        mPath.reset();
        float cx = w / 2f;
        float cy = h / 2f;
        float r = Math.min(w, h) / 2f;
        switch (mShapeType) {
            case ROUND_RECT:
                mPath.addRoundRect(0, 0, w, h, mRoundRectRadius, mRoundRectRadius, Path.Direction.CW);
                break;
            case HEART:
                mPath.moveTo(cx, h * 0.3f);
                mPath.cubicTo(cx, 0, 0, 0, 0, h * 0.3f);
                mPath.cubicTo(0, h * 0.6f, cx, h * 0.8f, cx, h);
                mPath.cubicTo(cx, h * 0.8f, w, h * 0.6f, w, h * 0.3f);
                mPath.cubicTo(w, 0, cx, 0, cx, h * 0.3f);
                mPath.close();
                break;
            case POLYGON:
                addStarOrPolygon(cx, cy, r, r, Math.max(3, mSides), mTurn);
                break;
            case STAR:
                addStarOrPolygon(cx, cy, r, r * 0.4f, 5, 0f);
                break;
            case DIAGONAL:
                mPath.moveTo(0, 0);
                mPath.lineTo(w, 0);
                mPath.lineTo(w, h);
                mPath.lineTo(0, h * 0.75f);
                mPath.close();
                break;
            case CIRCLE:
            default:
                mPath.addCircle(cx, cy, r, Path.Direction.CW);
                break;
        }
    }

    /** Corners on the outer radius, with a point on the inner radius between two corners (none if equal). */
    private void addStarOrPolygon(float cx, float cy, float outer, float inner, int corners, float turn) {
        double step = 2 * Math.PI / corners;
        double start = -Math.PI / 2 + turn * step;
        for (int i = 0; i < corners; i++) {
            double a = start + i * step;
            float x = cx + (float) (outer * Math.cos(a));
            float y = cy + (float) (outer * Math.sin(a));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            if (inner != outer) {
                double b = a + step / 2;
                mPath.lineTo(cx + (float) (inner * Math.cos(b)), cy + (float) (inner * Math.sin(b)));
            }
        }
        mPath.close();
    }
}
