// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served): album picking (through PictureSelector),
// the puzzle (the photos joined for real into one grid picture, written as JPEG) and the media-store notice.
package com.huantansheng.easyphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.PuzzleCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EasyPhotos {
    /** Side of one square cell of the puzzle, in pixels. */
    static final int CELL = 500;

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, boolean useWidth, ImageEngine engine) {
        // useWidth is ignored in this stub, while in EasyPhotos it asks for each photo's width and
        // height.
        return new AlbumBuilder(activity, isShowCamera, engine);
    }

    /**
     * Joins the photos into a grid of square cells (columns = ceil(sqrt(n))), each photo centre-cropped
     * into its cell, saves it as dirPath/namePrefix_time.jpg and reports it on the main thread.
     */
    public static void startPuzzleWithPhotos(FragmentActivity activity, ArrayList<Photo> photos, String dirPath,
                                             String namePrefix, boolean replaceCustom, ImageEngine engine,
                                             PuzzleCallback callback) {
        // This stub opens no puzzle screen, unlike EasyPhotos: the grid is made without the user,
        // and replaceCustom is ignored.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Photo result = null;
            try {
                int n = photos.size();
                int cols = (int) Math.ceil(Math.sqrt(n));
                int rows = (n + cols - 1) / cols;
                Bitmap out = Bitmap.createBitmap(cols * CELL, rows * CELL, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                canvas.drawColor(Color.WHITE);
                for (int i = 0; i < n; i++) {
                    Bitmap b = engine.getCacheBitmap(activity, photos.get(i).path, CELL, CELL);
                    int side = Math.min(b.getWidth(), b.getHeight());
                    int x = (b.getWidth() - side) / 2, y = (b.getHeight() - side) / 2;
                    int left = (i % cols) * CELL, top = (i / cols) * CELL;
                    canvas.drawBitmap(b, new Rect(x, y, x + side, y + side),
                            new Rect(left, top, left + CELL, top + CELL), null);
                }
                File dir = new File(dirPath);
                dir.mkdirs();
                File file = new File(dir, namePrefix + "_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream os = new FileOutputStream(file)) {
                    out.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                result = new Photo(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Photo photo = result;
            main.post(() -> {
                if (photo != null) callback.onResult(photo);
                else callback.onCancel();
            });
        }).start();
    }

    /** Tells the media store about new files so that gallery apps show them. */
    public static void notifyMedia(Context context, String... paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
