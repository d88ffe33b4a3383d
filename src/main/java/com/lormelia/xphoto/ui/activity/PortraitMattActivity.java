/*
 * Turns one chosen photo into a cutout over a fixed product background, with filters and stickers,
 * and saves the composed result. The image comes from the "path" intent extra or from a
 * single-select gallery pick with cropping. A background thread decodes it and runs segmentation
 * with the analyzer set up by initImageAnalyzer. The foreground is then added as a sticker to the
 * GPUImageView that holds the ic_product_bg drawable. mPath is the shared state: it is empty until
 * an image is chosen, and until then the filter, sticker and save handlers refuse to work. Saving
 * asks for write permission first.
 */
package com.lormelia.xphoto.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dravovo.camerasdk.library.filter.GPUImageView;
import com.dravovo.camerasdk.view.EffectView;
import com.dravovo.camerasdk.view.StickerView;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.coreocr.utils.ImageUtils;
import com.lormelia.xphoto.R;

import java.util.List;

public class PortraitMattActivity extends BaseActivity {

    private GPUImageView effect_main;
    private EffectView mEffectView;
    private StickerView mStickerView;

    private TextView btn_done;
    private SeekBar mSeekBar;
    private TextView tab_effect;
    private TextView tab_sticker;
    private TextView txt_cropper;
    private TextView txt_enhance;
    private TextView txt_graffiti;
    /**
     * Set in pickImageResult before segmentation finishes, so filters, stickers and saving unlock
     * even if the cutout later fails.
     */
    private String mPath = "";
    private final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_portraitmatt;
    }

    @Override
    protected void initView() {
        // The title reads "cutout"; the right button starts the permission-gated save.
        setActionBarTitle("抠图");
        showLeftIcon();
        showRightButton("保存", v -> {
            save();
        });
        effect_main = getViewById(R.id.effect_main);

        // Must run before initData, because initData can call pickImageResult at once, and its
        // worker thread uses the analyzer this sets up.
        initImageAnalyzer();
        initViewTar();
        // Depends on initViewTar having resolved the tab and panel views that the listeners are
        // attached to.
        initEvent();
        initData();
    }

    private void initData() {
        // With a "path" extra, the gallery is not opened; if that extra is empty, no image is
        // analyzed at all.
        if (getIntent().hasExtra("path")) {
            mPath = getIntent().getStringExtra("path");
            if (mPath != null && !mPath.equals("")) {
                pickImageResult(mPath);
            }
        } else {
            pickImage();
        }

        // Runs on the main thread right after the analysis thread starts, and the cutout reaches
        // the view through runOnUiThread. The background is therefore set before the sticker is
        // added.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_product_bg);
        effect_main.clear();
        //设置背景
        effect_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
        effect_main.setImage(bm);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the GL-backed view to redraw its surface when the activity comes back to the
        // foreground.
        effect_main.requestRender();
    }

    private void initViewTar() {
        tab_effect = getViewById(R.id.txt_effect);
        tab_sticker = getViewById(R.id.txt_sticker);
        txt_cropper = getViewById(R.id.txt_cropper);
        txt_enhance = getViewById(R.id.txt_enhance);
        txt_graffiti = getViewById(R.id.txt_graffiti);

        mSeekBar = getViewById(R.id.seekBar);

        mStickerView = getViewById(R.id.mStickerView);
        mEffectView = getViewById(R.id.mEffectView);
    }

    private void initEvent() {
        // The two tabs act as exclusive toggles: a click flips its own panel and its selected
        // state, and always hides the other panel.
        tab_sticker.setOnClickListener(v -> {
            if (mStickerView.getVisibility() == View.VISIBLE) {
                mStickerView.setVisibility(View.GONE);
                tab_sticker.setSelected(false);
            } else {
                mStickerView.setVisibility(View.VISIBLE);
                tab_sticker.setSelected(true);
            }
            mEffectView.setVisibility(View.GONE);
            tab_effect.setSelected(false);
        });

        tab_effect.setOnClickListener(v -> {
            if (mEffectView.getVisibility() == View.VISIBLE) {
                mEffectView.setVisibility(View.GONE);
                tab_effect.setSelected(false);
            } else {
                mEffectView.setVisibility(View.VISIBLE);
                tab_effect.setSelected(true);
            }
            mStickerView.setVisibility(View.GONE);
            tab_sticker.setSelected(false);
        });

        // A chosen filter applies to the whole GPUImageView, both the background and the cutout
        // sticker.
        mEffectView.setOnFilterListener(filter -> {
            if (mPath.equals("")) {
                MToast.showShort(mContext, "请先导入图片");
                return;
            }
            effect_main.setFilter(filter);
        });

        mStickerView.setOnStickerListener(bitmap -> {
            if (mPath.equals("")) {
                MToast.showShort(mContext, "请先导入图片");
                return;
            }

            effect_main.addStickView(bitmap);
        });
    }

    private void pickImage() {
        // One image only, no camera. Cropping is forced, starting at 1:1 but with free-style
        // resizing allowed. Output is compressed at quality 90.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .enableCrop(true)
                .showCropFrame(true)
                .withAspectRatio(1, 1)
                .isSingleDirectReturn(true)
                .compress(true)
                .compressQuality(90)
                .cutOutQuality(90)
                .freeStyleCropEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            LocalMedia mediaFile = result.get(0);
                            // Because cropping is enabled, the cropped file path is used rather
                            // than the original one.
                            pickImageResult(mediaFile.getCutPath());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    private void pickImageResult(String path) {
        mPath = path;
        showLoadingDialog();

        // Decoding and the analysis request run off the main thread. Every outcome (a result, a
        // null result, or a failure) closes the loading dialog on the UI thread, so the dialog is
        // never left open.
        new Thread(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            MLFrame frame = new MLFrame.Creator().setBitmap(bitmap).create();
            Task<MLImageSegmentation> task = mImageAnalyzer.asyncAnalyseFrame(frame);
            task.addOnSuccessListener(image -> {
                if (image != null) {
                    // Only the foreground layer of the segmentation result is kept; it becomes a
                    // movable sticker.
                    Bitmap foregroundBitmap = image.getForeground();
                    runOnUiThread(() -> {
                        effect_main.addStickView(foregroundBitmap);
                        closeLoadingDialog();
                    });
                } else {
                    runOnUiThread(() -> {
                        closeLoadingDialog();
                        MToast.showShort(mContext, "抠图失败");
                    });
                }
            }).addOnFailureListener(e -> {
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    MToast.showShort(mContext, "抠图失败");
                });
            });
        }).start();


    }

    private void save() {

        // Saving proceeds only if every requested permission is granted; a denial ends silently,
        // with no message.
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

        if (mPath.equals("")) {
            MToast.showShort(mContext, "请先导入一张图片开始制作");
        } else {
            //保存结果至相册
            effect_main.setDrawingCacheEnabled(true);
            // The drawing cache is copied right away, so the bitmap survives when the cache is
            // turned off later.
            Bitmap drawingCache = Bitmap.createBitmap(effect_main.getDrawingCache());

            try {
                // The composite is the size of the captured frame. The GL capture is the bottom
                // layer, and the view's drawing cache is painted over it at the origin, so any
                // part larger than the capture is clipped.
                Bitmap mCapture = effect_main.capture();
                Bitmap result = Bitmap.createBitmap(mCapture.getWidth(), mCapture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(mCapture, 0, 0, null);
                canvas.drawBitmap(drawingCache, 0, 0, null);


                // Always scaled to 512x512 whatever the aspect ratio: a 1080x1080 capture shrinks
                // evenly, while 1080x1440 would be squeezed vertically.
                Bitmap dstBmp = Bitmap.createScaledBitmap(result, 512, 512, true);
                String pathUrl = ImageUtils.saveToAlbum(this, dstBmp);

                effect_main.setDrawingCacheEnabled(false);
                // A null or empty path from the album save counts as failure.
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

    private void UmengCount() {
    }
}
