package com.lormelia.coreocr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves pictures into the album (Pictures/<package>), callable off the main thread.
 */
public class ImageUtils {

    public static String saveToAlbum(Context context, Bitmap bitmap) {
        // Saves as JPEG.
        return saveToAlbum(context, bitmap, "jpg");
    }

    /**
     * @param format "png" for a PNG file, anything else gives a JPEG
     * @return the saved file's path, or null when nothing could be saved
     */
    public static String saveToAlbum(Context context, Bitmap bitmap, String format) {
        // A null bitmap saves nothing.
        if (bitmap == null) {
            return null;
        }
        boolean png = "png".equalsIgnoreCase(format);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getPackageName());
        // Fails when the folder can neither be found nor created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Pictures saved within the same millisecond get the next free name.
        long time = System.currentTimeMillis();
        File file;
        // Counts up from the current time until a name is free, so no file is overwritten.
        while ((file = new File(dir, "IMG_" + time++ + (png ? ".png" : ".jpg"))).exists()) {
        }
        try (OutputStream os = new FileOutputStream(file)) {
            // Quality 100; PNG is lossless and ignores it.
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Tells the media scanner about the file so gallery apps list it.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }
}
