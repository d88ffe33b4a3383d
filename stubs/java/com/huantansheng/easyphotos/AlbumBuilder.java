// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served): the album builder. The album is
// PictureSelector's gallery (served), which shows its pictures through the app's EasyPhotos ImageEngine.
package com.huantansheng.easyphotos;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumBuilder {
    private final FragmentActivity activity;
    private final boolean showCamera;
    private final ImageEngine engine;
    private int count = 1;
    boolean puzzleMenu;
    String fileProviderAuthority;

    AlbumBuilder(FragmentActivity activity, boolean showCamera, ImageEngine engine) {
        this.activity = activity;
        this.showCamera = showCamera;
        this.engine = engine;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * The flag is stored but never read here, so the album shows no puzzle entry, unlike
     * EasyPhotos, whose album offers one when it is set.
     */
    public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
        this.puzzleMenu = puzzleMenu;
        return this;
    }

    /**
     * The authority is stored but never read, whereas EasyPhotos uses it to build the FileProvider
     * URI for photos taken from the album.
     */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public void start(final SelectCallback callback) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(new Loader(engine))
                .maxSelectNum(count)
                .selectionMode(count > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(showCamera)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        ArrayList<Photo> photos = new ArrayList<>();
                        for (LocalMedia media : result) {
                            String real = media.getRealPath();
                            photos.add(new Photo(real == null || real.isEmpty() ? media.getPath() : real));
                        }
                        // The isOriginal argument is always false here, while EasyPhotos reports
                        // whether the user chose to keep the original picture.
                        if (photos.isEmpty()) callback.onCancel();
                        else callback.onResult(photos, false);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /** PictureSelector's loader, handing every load on to the EasyPhotos engine. */
    private static class Loader implements com.luck.picture.lib.engine.ImageEngine {
        private final ImageEngine engine;

        Loader(ImageEngine engine) {
            this.engine = engine;
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            engine.loadPhoto(context, url, imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            engine.loadPhoto(context, url, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            engine.loadPhoto(context, url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            engine.loadPhoto(context, url, imageView);
        }
    }
}
