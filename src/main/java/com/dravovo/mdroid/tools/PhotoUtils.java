/*
 * Stitches a list of image files into one tall picture, top to bottom, and saves it to the album.
 * A bounds-only pass finds the widest image and caps it at MAX_WIDTH. A second pass decodes each
 * image toward that width and sums their heights rescaled to it. Each image is then drawn onto a
 * white ARGB_8888 canvas and recycled, and the result is saved and recycled in turn.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片合成
 */
public class PhotoUtils {
    /**
     * Output width cap in pixels; wider inputs are scaled down to it.
     */
    private static final int MAX_WIDTH = 1080;

    /**
     * 把图片按顺序从上到下拼成一张长图(宽度统一)，保存到相册
     *
     * @return 长图路径，没有可读的图片或保存失败时为""
     */
    public static String MutilImageCompose(Context context, List<String> paths) {
        int width = 0;
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = Math.max(width, options.outWidth);
        }
        // When no file yields a positive width, nothing is composed and "" is returned.
        if (width <= 0) {
            return "";
        }
        width = Math.min(width, MAX_WIDTH);

        List<Bitmap> bitmaps = new ArrayList<>();
        int height = 0;
        for (String path : paths) {
            Bitmap bitmap = BitmapUtils.decodeToWidth(path, width);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                // Each height is rescaled to the common width whatever size the decoder returns.
                // For example, an 800x600 image at width 1080 adds 600*1080/800 = 810 pixels.
                // Integer division truncates.
                height += bitmap.getHeight() * width / bitmap.getWidth();
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // Uses the same formula as the height sum, so the last image ends exactly at the
            // bottom of the canvas.
            int h = bitmap.getHeight() * width / bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + h), paint);
            top += h;
            bitmap.recycle();
        }
        String path = BitmapUtils.saveToAlbum(context, result);
        result.recycle();
        return path;
    }
}
