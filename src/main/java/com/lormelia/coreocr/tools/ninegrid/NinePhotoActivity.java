/*
 * Lets the user pick one photo from the gallery or camera through a square crop, cuts it into nine
 * tiles shown in a grid, and saves the tiles to the album on request. Control goes from pickImage
 * to setImage, which replaces mPieces and the adapter's list. save then makes sure the storage
 * permission is held before save2 writes each tile on a background thread and reports back on the
 * UI thread. mPieces is the state shared between showing and saving.
 */
package com.lormelia.coreocr.tools.ninegrid;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.ImageView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.coreocr.R;
import com.lormelia.coreocr.ui.BaseActivity;
import com.lormelia.coreocr.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格: a picked photo cut into a 3x3 grid of nine equal squares, saved to the album.
 */
public class NinePhotoActivity extends BaseActivity {

    private GridView mGridView;
    private XButton btn_photo;
    private ItemAdapter adapter;
    /**
     * Starts empty so save2 can tell that no picture was imported. The list is replaced as a whole
     * by setImage and is not modified in place.
     */
    private List<Bitmap> mPieces = new ArrayList<>();

    private final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tools_nine;
    }

    @Override
    protected void initView() {
        setActionBarTitle("九宫格");
        showLeftIcon();

        mGridView = getViewById(R.id.mGridView);
        btn_photo = getViewById(R.id.btn_photo);
        adapter = new ItemAdapter(mContext);
        mGridView.setAdapter(adapter);

        btn_photo.setOnClickListener(v -> pickImage());
        showRightButton("保存", v -> save());
    }

    /**
     * The centred square of the picture, cut into nine equal squares, row by row.
     */
    public static List<Bitmap> cut(Bitmap src) {
        // Uses the shorter side so the grid is square; for a 1000x700 picture the side is 700.
        int side = Math.min(src.getWidth(), src.getHeight());
        // Integer division drops the remainder: 700 / 3 = 233, so 1 pixel at the right and bottom
        // of the square is left out.
        int cell = side / 3;
        // The offsets centre the square: for 1000x700, x0 = (1000 - 700) / 2 = 150 and y0 = 0.
        int x0 = (src.getWidth() - side) / 2;
        int y0 = (src.getHeight() - side) / 2;
        List<Bitmap> pieces = new ArrayList<>();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Tiles go in row by row, left to right, so index 0 is top-left and index 8
                // bottom-right. The last tile ends at x0 + 3 * cell, which stays inside the
                // picture.
                pieces.add(Bitmap.createBitmap(src, x0 + col * cell, y0 + row * cell, cell, cell));
            }
        }
        return pieces;
    }

    private void setImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A side below 3 would make cell 0, and createBitmap rejects a width of 0. Such pictures
        // are therefore refused just like unreadable ones.
        if (bitmap == null || Math.min(bitmap.getWidth(), bitmap.getHeight()) < 3) {
            MToast.showShort(mContext, "图片读取失败");
            return;
        }
        // Replacing the reference matters: save2 copies it, so a save already running keeps the
        // tiles it started with.
        mPieces = cut(bitmap);
        adapter.setList(mPieces);
    }

    private void pickImage() {
        // The crop box starts at 1:1, but free-style cropping can change its shape, which is why
        // cut centres a square itself. setImage reads the cropped file's path.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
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
                    public void onResult(List<LocalMedia> selectList) {
                        // A cancel or an empty result leaves the current tiles as they are.
                        if (selectList != null && selectList.size() > 0) {
                            setImage(selectList.get(0).getCutPath());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void save() {
        // When the permission is missing, the request runs asynchronously and save returns at
        // once. save2 then runs from onGranted only if every requested permission was granted, and
        // a denial does nothing.
        if (!XXPermissions.isGranted(this, PERMISSIONS)) {
            XXPermissions.with(this)
                    .permission(PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) save2();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                        }
                    });
            return;
        }
        save2();
    }

    private void save2() {
        // With no picture yet, the user gets a hint and no loading dialog is shown.
        if (mPieces.isEmpty()) {
            MToast.showShort(mContext, "请导入图片");
            return;
        }
        showLoadingDialog();
        // A local copy means the thread saves the tiles seen now, even if a new pick replaces
        // mPieces meanwhile.
        List<Bitmap> pieces = mPieces;
        new Thread(() -> {
            boolean ok = true;
            for (Bitmap piece : pieces) {
                String path = ImageUtils.saveToAlbum(mContext, piece);
                // A failure doesn't stop the loop: every tile is tried, and ok turns false if any
                // save returned null.
                ok &= path != null;
            }
            final boolean saved = ok;
            // The dialog and the toast touch the UI, so they run back on the main thread.
            runOnUiThread(() -> {
                closeLoadingDialog();
                MToast.showShort(mContext, saved ? "九张图片已保存到相册" : "保存出错");
            });
        }).start();
    }

    /**
     * An inner class that shows each tile bitmap in the image view of list_item_image, in the
     * order of mPieces.
     */
    class ItemAdapter extends CommonListAdapter<Bitmap> {

        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.list_item_image;
        }

        @Override
        public void getCommonView(ViewHolder holder, Bitmap item, int position) {
            ImageView iv = holder.getView(R.id.iv);
            iv.setImageBitmap(item);
        }
    }
}
