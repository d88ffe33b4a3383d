/*
 * Cuts out the foreground of up to nine photos in one batch and shows the results in a two-column
 * grid where any of them can be saved. Storage permissions are requested first, and refusing them
 * closes the activity. Once they are granted, the gallery opens with multi-select. Each compressed
 * image is segmented, and its foreground goes into bmpList. mattedCount counts finished analyses,
 * and when it reaches the batch size the whole list is added to the adapter. Saving writes every
 * grid bitmap to the album on a background thread and reports with one toast.
 */
package com.lormelia.xphoto.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.lormelia.xphoto.R;

import java.util.ArrayList;
import java.util.List;

public class PortraitMattMultActivity extends BaseActivity {

    private String mPath = "";
    private RecyclerView mRecyclerView;
    private ItemDragAdapter mAdapter;
    /**
     * Holds the foregrounds of the current batch only; replaced on each pick and handed to the
     * adapter in one call when the batch finishes.
     */
    private List<Bitmap> bmpList;
    /**
     * Counts analyses finished in the current batch, successful or failed; the batch is done when
     * it equals the number of selected images.
     */
    private int mattedCount = 0;
    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_portraitmatt_mult;
    }

    @Override
    protected void initView() {

        setActionBarTitle("批量抠图");
        showLeftIcon();

        showRightButton("保存", v -> {
            create();
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(manager);


        // The 12dp spacing decoration is built for 2 columns, matching the GridLayoutManager span.
        final int spacingInPixels = ScreenUtils.dp2px(this, 12);
        RecycleViewSpaceItemDecoration decoration = new RecycleViewSpaceItemDecoration(2, spacingInPixels);
        mRecyclerView.addItemDecoration(decoration);

        mAdapter = new ItemDragAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        initEvent();
        initImageAnalyzer();
        // Called last so the adapter and analyzer exist before a granted permission can lead to
        // picking and analysis.
        reqPermissions();

    }

    private void initData() {
        // The gallery opens only when there is no "path" extra.
        if (getIntent().hasExtra("path")) {
            mPath = getIntent().getStringExtra("path");
            if (mPath != null && !mPath.equals("")) {
            }
        } else {
            pickImage();
        }
    }

    private void create() {
        List<Bitmap> bitmaps = mAdapter.getData();
        // An empty grid returns at once, without a dialog or a message.
        if (bitmaps == null || bitmaps.size() == 0) {
            return;
        }
        showLoadingDialog("正在保存");
        // Saving runs in the background; success is reported only if every save returned a path.
        new Thread(() -> {
            // A save counts as failed when the helper returns an empty path. A single toast covers
            // the batch: if 3 of 4 bitmaps save, the failure message is shown.
            List<Bitmap> failed = new ArrayList<>();
            for (Bitmap item : bitmaps) {
                if (BitmapUtils.saveToAlbum(mContext, item).equals("")) {
                    failed.add(item);
                }
            }
            runOnUiThread(() -> {
                closeLoadingDialog();
                MToast.showShort(mContext, failed.isEmpty() ? "保存成功" : "保存失败");
            });
        }).start();
    }

    private void pickImage() {
        // Up to 9 images, camera allowed, cropping off. Compression is on, so pickImageResult
        // reads each item's compressed path.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(9)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .enableCrop(false)
                .showCropFrame(true)
                .withAspectRatio(9, 16)
                .isSingleDirectReturn(true)
                .compress(true)
                .compressQuality(90)
                .cutOutQuality(90)
                .freeStyleCropEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> selectList) {
                        if (selectList != null && selectList.size() > 0) {
                            pickImageResult(selectList);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling closes the activity only when the grid is still empty.
                        if (mAdapter.getData().size() == 0) {
                            finish();
                        }
                    }
                });
    }

    private void pickImageResult(List<LocalMedia> pathList) {
        showLoadingDialog();

        // A new list and a zeroed counter for each batch, so results from an earlier pick are not
        // added twice.
        bmpList = new ArrayList<>();
        mattedCount = 0;
        new Thread(() -> {
            for (LocalMedia localMedia : pathList) {
                // The compressed file exists because compress(true) was set in pickImage.
                Bitmap bitmap = BitmapFactory.decodeFile(localMedia.getCompressPath());
                MLFrame frame = new MLFrame.Creator().setBitmap(bitmap).create();
                Task<MLImageSegmentation> task = mImageAnalyzer.asyncAnalyseFrame(frame);
                task.addOnSuccessListener(image -> {
                    if (image != null) {
                        Bitmap foregroundBitmap = image.getForeground();
                        bmpList.add(foregroundBitmap);
                    }
                    // Both listeners increment the counter, so the batch completes whatever the
                    // mix of outcomes. For example, with 3 images where 2 succeed and 1 fails, the
                    // third callback makes it 3 and taskComplate runs, adding 2 bitmaps. A null
                    // result adds nothing but still counts.
                    if (++mattedCount == pathList.size()) {
                        taskComplate();
                    }
                }).addOnFailureListener(e -> {
                    if (++mattedCount == pathList.size()) {
                        taskComplate();
                    }
                });
            }
        }).start();


    }

    private void taskComplate() {
        runOnUiThread(() -> {
            // addData appends, so the grid keeps the cutouts from earlier batches.
            mAdapter.addData(bmpList);
            closeLoadingDialog();
        });
    }

    private void reqPermissions() {
        //检测权限
        if (!XXPermissions.isGranted(this, PERMISSIONS)) {
            XXPermissions.with(this)
                    .permission(PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant closes the activity, just as a denial does.
                            if (all) {
                                initData();
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            finish();
                        }
                    });
        } else {
            initData();
        }
    }

    private void initEvent() {
    }

    /**
     * 适配器样式
     */
    class ItemDragAdapter extends BaseItemDraggableAdapter<Bitmap, BaseViewHolder> {

        public ItemDragAdapter(List list) {
            super(R.layout.portraitmatt_list_item, list);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Bitmap item) {
            // The cell position is read at bind time, and the click handler's remove call uses
            // that value.
            final int layoutPosition = helper.getLayoutPosition();
            ImageView imageView = (ImageView) helper.getView(R.id.iv);
            // Glide loads the in-memory bitmap straight into the cell's ImageView.
            Glide.with(mContext).load(item).into(imageView);
            helper.itemView.setOnClickListener(v -> {
                showAlertDialog("是否删除?", "删除", "取消", (dialog, which) -> {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        remove(layoutPosition);
                        mattedCount--;
                    }
                    dialog.dismiss();
                });
            });
        }
    }
}
