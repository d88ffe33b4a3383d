package com.dravovo.camerasdk.library.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormelia.glcamera.utils.FilterFactory;

/**
 * Shows a picture through the chosen filter, with stickers laid over it. The filter is a colour
 * matrix applied to the picture's pixels (no OpenGL).
 */
public class GPUImageView extends FrameLayout {

    private final ImageView imageView;
    private Bitmap image;
    private FilterFactory.FilterType filter = FilterFactory.FilterType.NORMAL;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the picture and every sticker. */
    public void clear() {
        removeViews(1, getChildCount() - 1);
        image = null;
        imageView.setImageBitmap(null);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(FilterFactory.FilterType filter) {
        this.filter = filter;
        requestRender();
    }

    /** Draws the picture again through the current filter. */
    public void requestRender() {
        if (image == null) {
            imageView.setImageBitmap(null);
            return;
        }
        Bitmap filtered = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(FilterFactory.createColorMatrix(filter)));
        new Canvas(filtered).drawBitmap(image, 0, 0, paint);
        imageView.setImageBitmap(filtered);
    }

    /** Adds a sticker in the middle, at most half the view's width. */
    public void addStickView(Bitmap bitmap) {
        ImageView sticker = new ImageView(getContext());
        sticker.setImageBitmap(bitmap);
        sticker.setAdjustViewBounds(true);
        int maxSide = getWidth() > 0 ? getWidth() / 2 : bitmap.getWidth();
        sticker.setMaxWidth(maxSide);
        sticker.setMaxHeight(maxSide);
        addView(sticker, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** What the view shows: the filtered picture with its stickers. */
    public Bitmap capture() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
