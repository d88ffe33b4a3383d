package com.lormelia.coreocr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.InputStream;

/**
 * Loads pictures sized for a preview area.
 */
public class BitmapUtils {

    /**
     * Decodes a picture (a file path, with or without the file scheme, or a content Uri) scaled to
     * fit inside width x height, keeping its proportions; width or height 0 keeps the decoded size.
     *
     * @return the bitmap, or null when it can't be read
     */
    public static Bitmap loadFromPath(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are loaded.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int sample = 1;
            // Doubles the sample while the halved size still covers the target: 4000x3000 into
            // 1000x1000 gives sample 4.
            while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width
                    || options.outHeight / (sample * 2) >= height)) {
                // Powers of two, which BitmapFactory uses exactly.
                sample *= 2;
            }
            // Fresh options, so the second pass decodes pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(context, uri, options);
            // Without a target size, the sampled bitmap is returned as decoded.
            if (bitmap == null || width <= 0 || height <= 0) {
                return bitmap;
            }
            // Fits inside the target with the same proportions: 1000x750 into 1000x1000 gives
            // scale 1, and small pictures are enlarged.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // At least 1px each way, since createScaledBitmap rejects a size of 0.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        String scheme = uri.getScheme();
        // No scheme means a plain path.
        if (scheme == null || scheme.equals("file")) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        // The stream is closed once the decode ends, even when it throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Draws a colour or drawable resource over width x height (its own size, when 0).
     *
     * @return the bitmap, or null when the resource doesn't exist
     */
    public static Bitmap loadFromPath(Context context, int resId, int width, int height) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            // Colours have no size of their own (intrinsic -1), so width 0 gives a 1px side.
            int w = width > 0 ? width : Math.max(1, drawable.getIntrinsicWidth());
            int h = height > 0 ? height : Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Skips nulls and bitmaps already recycled, so a repeat call does no harm.
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
