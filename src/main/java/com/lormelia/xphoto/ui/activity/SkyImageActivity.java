/*
 * Places a photo, after segmentation, in front of a sky background that the user can change, and
 * saves what the preview shows. One image is picked, with the camera allowed; cancelling the
 * picker closes the activity. The image is loaded scaled to the preview's parent size. A
 * StillImageSegmentationTransactor then processes it with category index cateindex and a fully
 * transparent color. The preview's background starts as the first entry of Constants.SkyBgList,
 * and a choice in SkyBgView swaps it. Saving copies the preview's drawing cache to the album once
 * write permission is held. onDestroy recycles the bitmap and stops the transactor.
 */
package com.lormelia.xphoto.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.coreocr.utils.ImageUtils;
import com.lormelia.photo.matting.transactor.ImageTransactor;
import com.lormelia.photo.matting.transactor.StillImageSegmentationTransactor;
import com.lormelia.photo.matting.utils.BitmapUtils;
import com.lormelia.photo.matting.views.GraphicOverlay;
import com.lormelia.xphoto.Constants;
import com.lormelia.xphoto.R;
import com.lormelia.xphoto.views.SkyBgView;

import java.util.List;

/**
 * 魔法天空
 */
public class SkyImageActivity extends BaseActivity {


    /**
     * Index 2 of this array is the sky label, the same value cateindex starts with.
     */
    private static final String[] CATEGORIES = {"背景", "人", "天空", "绿植", "食物", "猫狗", "建筑", "花朵", "水面", "沙滩", "山坡"};

    private RelativeLayout mLayoutPreview;
    private SkyBgView mSkyBgView;
    private ImageView preview;
    private GraphicOverlay graphicOverlay;
    private ImageTransactor imageTransactor;
    /**
     * Both stay 0 until first read and are cached after that; see getMaxWidthOfImage.
     */
    private int imageMaxWidth;
    private int imageMaxHeight;
    /**
     * Passed to the transactor as the segmentation category; the default 2 lines up with the sky
     * label in CATEGORIES.
     */
    private int cateindex = 2;

    private Bitmap originBitmap;

    private final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_slice_image;
    }

    @Override
    protected void initView() {

        setActionBarTitle("魔法天空");
        showLeftIcon();
        showRightButton("保存", v -> {
            save();
        });

        mSkyBgView = getViewById(R.id.mSkyBgView);
        mLayoutPreview = getViewById(R.id.mLayoutPreview);
        preview = getViewById(R.id.image_preview);
        graphicOverlay = getViewById(R.id.previewOverlay);

        initEvent();
        pickImage();
    }

    private void initEvent() {
        mSkyBgView.setOnBackgroundListener(bgResId -> {
            showLoadingDialog("正在替换");
            // The Handler is created on the main thread. The 500 ms delay keeps the "replacing"
            // dialog up briefly before the new background resource is set on the preview.
            new Handler().postDelayed(() -> {
                preview.setBackgroundResource(bgResId);
                closeLoadingDialog();
            }, 500);
        });
    }

    private void pickImage() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .isSingleDirectReturn(true)
                .compressQuality(100)
                .cutOutQuality(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> selectList) {
                        if (selectList != null && selectList.size() > 0) {
                            // The selected item's path string is turned into a Uri for loading.
                            Uri uri = Uri.parse(selectList.get(0).getPath());
                            loadImage(uri);
                        }
                    }

                    @Override
                    public void onCancel() {
                        SkyImageActivity.this.finish();
                    }
                });
    }

    private void loadImage(Uri mImageUri) {

        // The bitmap is bounded by the preview parent's measured size. The picker returns long
        // after initView, so layout has normally run by then.
        originBitmap = BitmapUtils.loadFromPath(this, mImageUri, getMaxWidthOfImage(), getMaxHeightOfImage());

        preview.setImageBitmap(originBitmap);

        // The original is shown first; segmentation then runs over the same bitmap and preview.
        SliceImage();
    }

    private void SliceImage() {

        MLImageSegmentationSetting setting =
                new MLImageSegmentationSetting.Factory()
                        .setAnalyzerType(MLImageSegmentationSetting.IMAGE_SEG)
                        .create();

        // The transactor gets the setting, the source bitmap, the target ImageView and the
        // category index.
        this.imageTransactor = new StillImageSegmentationTransactor(setting, originBitmap, preview, cateindex);

        ((StillImageSegmentationTransactor) imageTransactor).setColor(Color.parseColor("#00000000"));

        ((StillImageSegmentationTransactor) imageTransactor).process(originBitmap, graphicOverlay);

        // The first sky in Constants.SkyBgList is the starting background behind the preview
        // image.
        preview.setBackgroundResource(Constants.SkyBgList[0]);

        ((StillImageSegmentationTransactor) imageTransactor).setImageSegmentationResultCallBack(bitmap -> {
        });
    }

    private int getMaxWidthOfImage() {
        if (imageMaxWidth == 0) {
            // Calculate the max width lazily, since we need to wait for
            // a UI layout pass to get the right values.
            imageMaxWidth = ((View) preview.getParent()).getWidth();
        }
        return imageMaxWidth;
    }

    private int getMaxHeightOfImage() {
        if (imageMaxHeight == 0) {
            // Calculate the max height lazily, since we need to wait for
            // a UI layout pass to get the right values.
            imageMaxHeight = ((View) preview.getParent()).getHeight();
        }

        return imageMaxHeight;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the loaded bitmap, then stops and clears the transactor and the overlay so
        // neither is used after destroy.
        BitmapUtils.recycleBitmap(originBitmap);
        if (imageTransactor != null) {
            imageTransactor.stop();
            imageTransactor = null;
        }

        if (graphicOverlay != null) {
            graphicOverlay.clear();
            graphicOverlay = null;
        }
    }

    private void save() {

        if (!XXPermissions.isGranted(this, PERMISSIONS)) {
            XXPermissions.with(this)
                    .permission(PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                save2();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                        }
                    });
        } else {
            save2();
        }
    }

    private void save2() {

        //保存结果至相册
        preview.setDrawingCacheEnabled(true);
        // The preview is copied together with its background resource. The copy is made before the
        // cache is turned off, because disabling it discards the cached bitmap.
        Bitmap drawingCache = Bitmap.createBitmap(preview.getDrawingCache());
        preview.setDrawingCacheEnabled(false);

        try {

            String pathUrl = ImageUtils.saveToAlbum(this, drawingCache);

            // A null or empty path from saveToAlbum counts as failure, as does any exception.
            if (pathUrl != null && !pathUrl.equals("")) {
                MToast.showShort(mContext, "保存成功!");
            } else {
                MToast.showShort(mContext, "保存失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MToast.showShort(mContext, "保存失败");
        }
    }
}
