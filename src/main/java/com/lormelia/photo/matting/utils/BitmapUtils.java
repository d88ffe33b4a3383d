package com.lormelia.photo.matting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loading pictures for the matting screens and releasing them.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Decodes the picture at uri (a content:// or file:// uri, or a plain file path) scaled down to
     * fit maxWidth x maxHeight; a bound of 0 or less leaves that side unbounded. Null when it cannot
     * be read.
     */
    public static Bitmap loadFromPath(Context context, Uri uri, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels; the stream is opened again
        // for the real decode.
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (tooLarge(bounds.outWidth / (options.inSampleSize * 2), maxWidth)
                || tooLarge(bounds.outHeight / (options.inSampleSize * 2), maxHeight)) {
            // Powers of two only; e.g. 4000x3000 into 800x800 stops at 4, decoding about 1000x750.
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            return null;
        }
        float scale = 1f;
        if (maxWidth > 0) {
            // Continuing the example, scale is min(0.8, 1.07) = 0.8, giving 800x600.
            scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        }
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled then.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        return bitmap;
    }

    /** While halving still leaves at least max pixels, the picture may be sampled down further. */
    private static boolean tooLarge(int halved, int max) {
        return max > 0 && halved >= max;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        String scheme = uri.getScheme();
        // A missing scheme is treated as a plain file path.
        try (InputStream in = scheme == null || scheme.equals("file")
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            // Any open or decode failure is logged and becomes null.
            Log.e(TAG, "cannot read " + uri + ": " + e.getMessage());
            return null;
        }
    }

    public static void recycleBitmap(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            // Null and already recycled bitmaps are skipped, so repeated calls are harmless.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
