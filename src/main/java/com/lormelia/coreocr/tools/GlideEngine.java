/*
 * A single shared adapter that lets EasyPhotos show pictures in views through Glide and decode
 * bitmaps through BitmapUtils, scaled to fit the requested size.
 */
package com.lormelia.coreocr.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.lormelia.coreocr.utils.BitmapUtils;

/**
 * EasyPhotos' image loader: Glide for views, BitmapUtils for decoding.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    /**
     * Creates the shared instance on first use and returns that same object afterwards.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, String path, int width, int height) throws Exception {
        // The path is parsed as a Uri, so both plain file paths and content Uris are read. A
        // failed decode comes back as null rather than an exception.
        return BitmapUtils.loadFromPath(context, Uri.parse(path), width, height);
    }
}
