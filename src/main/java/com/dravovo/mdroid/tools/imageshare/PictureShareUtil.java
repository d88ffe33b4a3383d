/*
 * Renders a share image on a background thread: an optional centred title, a column of images
 * scaled to the content width, and an optional square bottom image. The blocks are stacked with
 * PADDING gaps on a white canvas 1080 pixels wide. startDraw runs draw, saves the bitmap through
 * BitmapUtils.saveAsBitmapToCache and reports to the Listener on that worker thread, so listeners
 * must switch to the main thread before touching views. Call setData before startDraw, otherwise
 * the draw yields nothing and onFail is reported.
 */
package com.dravovo.mdroid.tools.imageshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dravovo.mdroid.tools.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把标题、图片列表和底部图片画成一张分享图，在后台线程完成，通过 Listener 回调(非主线程)
 */
public class PictureShareUtil {
    /**
     * Output width in pixels; the content width is this minus PADDING on both sides, 1000.
     */
    private static final int WIDTH = 1080;
    /**
     * Gap in pixels used above, between and below every block as well as on the left and right.
     */
    private static final int PADDING = 40;
    /**
     * Side length in pixels of the square slot for the bottom image.
     */
    private static final int BOTTOM_SIZE = 240;

    private final Activity mActivity;
    private Listener mListener;
    private PitureShareInfo mInfo;

    public interface Listener {
        void onSuccess(String path);

        void onFail();
    }

    public PictureShareUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setData(PitureShareInfo info) {
        this.mInfo = info;
    }

    public void startDraw() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty path means failure. It stays empty when draw returns null, when saving
                // returns "", or when an exception or OutOfMemoryError is caught.
                String path = "";
                try {
                    Bitmap bitmap = draw();
                    if (bitmap != null) {
                        path = BitmapUtils.saveAsBitmapToCache(mActivity, bitmap);
                        bitmap.recycle();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // Runs on the worker thread; with no listener set the result is dropped.
                if (mListener != null) {
                    if (path.equals("")) {
                        mListener.onFail();
                    } else {
                        mListener.onSuccess(path);
                    }
                }
            }
        }).start();
    }

    private Bitmap draw() {
        if (mInfo == null) {
            return null;
        }
        // 1080 - 2*40 = 1000 pixels available for the title and the images.
        int contentWidth = WIDTH - PADDING * 2;

        StaticLayout titleLayout = null;
        if (mInfo.mTitle != null && !mInfo.mTitle.equals("")) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.parseColor("#333333"));
            textPaint.setTextSize(48);
            // Wraps the title to the content width and centres each line within it, with a line
            // spacing multiplier of 1.2 and no extra spacing.
            titleLayout = new StaticLayout(mInfo.mTitle, textPaint, contentWidth, Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false);
        }

        List<Bitmap> images = new ArrayList<>();
        if (mInfo.imageList != null) {
            for (String path : mInfo.imageList) {
                // Images that fail to decode are skipped without failing the whole draw.
                Bitmap b = BitmapUtils.decodeToWidth(path, contentWidth);
                if (b != null) {
                    images.add(b);
                }
            }
        }

        Bitmap bottom = null;
        // Resource id 0 means no bottom image.
        if (mInfo.mBootomImageResId != 0) {
            bottom = BitmapUtils.bitmapFromResource(mActivity.getResources(), mInfo.mBootomImageResId, BOTTOM_SIZE, BOTTOM_SIZE);
        }

        // With nothing to draw, returning null makes startDraw report onFail.
        if (titleLayout == null && images.isEmpty() && bottom == null) {
            return null;
        }

        // Heights are summed in the same order and with the same gaps as the drawing below. For
        // example, a 120-pixel title plus one 800x600 image (scaled to 750) gives 40 + 120 + 40 +
        // 750 + 40 = 990.
        int height = PADDING;
        if (titleLayout != null) {
            height += titleLayout.getHeight() + PADDING;
        }
        for (Bitmap b : images) {
            height += scaledHeight(b, contentWidth) + PADDING;
        }
        if (bottom != null) {
            height += BOTTOM_SIZE + PADDING;
        }

        Bitmap result = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = PADDING;
        if (titleLayout != null) {
            canvas.save();
            // StaticLayout draws at the origin, so the canvas is shifted to the left padding and
            // the current top, then restored.
            canvas.translate(PADDING, top);
            titleLayout.draw(canvas);
            canvas.restore();
            top += titleLayout.getHeight() + PADDING;
        }
        for (Bitmap b : images) {
            int h = scaledHeight(b, contentWidth);
            canvas.drawBitmap(b, null, new Rect(PADDING, top, PADDING + contentWidth, top + h), paint);
            top += h + PADDING;
            // Each source bitmap is recycled once it has been drawn into the result.
            b.recycle();
        }
        if (bottom != null) {
            // (1080 - 240) / 2 = 420 centres the bottom image horizontally.
            int left = (WIDTH - BOTTOM_SIZE) / 2;
            canvas.drawBitmap(bottom, null, new Rect(left, top, left + BOTTOM_SIZE, top + BOTTOM_SIZE), paint);
            bottom.recycle();
        }
        return result;
    }

    /**
     * Height at the given width keeping the aspect ratio, truncated by integer division.
     */
    private static int scaledHeight(Bitmap b, int width) {
        return b.getHeight() * width / b.getWidth();
    }
}
