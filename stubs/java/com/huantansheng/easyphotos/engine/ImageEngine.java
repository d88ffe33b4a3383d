// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served): the image loader that the app hands in.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageEngine {
    /** Shows the picture at path in the view (album grid and preview). */
    void loadPhoto(Context context, String path, ImageView imageView);

    /** Decodes the picture at path at about width x height; called off the main thread. */
    Bitmap getCacheBitmap(Context context, String path, int width, int height) throws Exception;
}
