/*
 * Shows one wallpaper full screen and runs the actions a host screen triggers on it: share, save,
 * set as wallpaper, download and use. The small thumbnail appears first, then the full image is
 * fetched into downBitmap. Every action goes through opNetImageType. If downBitmap is still null,
 * it fetches the full image first and then reruns the same action. filePath holds the album copy
 * once one is written, and save, use, share and the download and use actions check it before
 * writing another. Permission requests guard the download and set-wallpaper paths.
 */
package com.lormelia.core.bizhi.ui;

import android.Manifest;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PermissionUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.bizhi.DbPaper;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.event.WallpaperEvent;
import com.lormelia.core.bizhi.info.ImageDbnfo;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.xphoto.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WallPaperDetailFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the ImageInfo and initData reads it back.
     */
    private static final String ARG = "info";

    //已加载的大图
    private Bitmap downBitmap = null;
    //下载文件的路径
    private String filePath = "";

    private ImageView iv_wall;
    /**
     * Read from the arguments in initData; both image URLs come from it.
     */
    private ImageInfo info;

    /**
     * Created by share() and kept so the share action in opNetImageType can hand it a path; until
     * share() runs it is null and that action shares nothing.
     */
    private PopupMenuShare mShareDialog;

    /**
     * Passing the info through the arguments Bundle lets it survive the fragment being recreated
     * by the system.
     */
    public static WallPaperDetailFragment newInstance(ImageInfo info) {
        WallPaperDetailFragment fragment = new WallPaperDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.common_wallpaper_fragment_detail;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        iv_wall = (ImageView) mRootView.findViewById(R.id.iv_wall);
        // Any tap on the image posts HiddeEvent on the default EventBus; whichever subscriber
        // receives it decides what to hide.
        iv_wall.setOnClickListener(view -> EventBus.getDefault().post(new WallpaperEvent.HiddeEvent()));
    }

    /**
     * 在此加载数据
     */
    @Override
    protected void initData() {
        info = (ImageInfo) getArguments().getSerializable(ARG);
        // The thumbnail loads first so something shows quickly; the full-size load starts from its
        // callback, so nothing here starts it if the thumbnail fails.
        Glide.with(getActivity())
                .asBitmap()
                .load(info.getThumbSmall())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv_wall.setImageBitmap(resource);
                        // Type 0 only fetches and displays the full image, since opNetImageType
                        // has no branch for 0.
                        loadBigImage(0);
                    }
                });
    }

    /**
     * type is the action to run once the bitmap arrives (0 only displays it). A failed load closes
     * the loading dialog without running it.
     */
    private void loadBigImage(final int type) {
        // The loading dialog stays up until one of the two callbacks below closes it.
        showLoadingDialog("");
        Glide.with(mContext)
                .asBitmap()
                .load(info.getUrl(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        closeLoadingDialog();
                        //加载网络图片
                        downBitmap = resource;
                        iv_wall.setImageBitmap(resource);
                        // Runs the pending action now that downBitmap is set, so opNetImageType
                        // takes its bitmap branch instead of loading again.
                        opNetImageType(type);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        closeLoadingDialog();
                    }
                });

    }

    /**
     * 0 仅显示 1 分享 2 保存壁纸 3 设置壁纸 4 下载 5 使用
     *
     * @param type 操作类型
     */
    private void opImageType(final int type) {
        // Type 0 means display only, so it stops here.
        if (type == 0) {
            return;
        }
        opNetImageType(type);
    }

    /**
     * For example, share before the image arrives calls opNetImageType(1), which calls
     * loadBigImage(1), whose callback calls opNetImageType(1) again with downBitmap set.
     */
    private void opNetImageType(final int type) {
        if (downBitmap != null) {
            //分享
            if (type == 1) {
                // Sharing writes its own cache copy and leaves filePath, the saved copy, alone.
                String sharePath = BitmapUtils.saveAsBitmapToCache(mContext, downBitmap);
                if (mShareDialog != null && sharePath != null && !sharePath.equals("")) {
                    mShareDialog.shareImagePath(sharePath);
                }
            } else if (type == 2) {
                //保存壁纸
                filePath = BitmapUtils.saveToAlbum(mContext, downBitmap);
                // Writes a new album copy whether or not filePath is already set, then hands that
                // path to WallPaperUtils.saveWallpaper with the value 2.
                WallPaperUtils.saveWallpaper(filePath, 2);
                MToast.showShort(getActivity(), "设置成功");
            } else if (type == 3) {
                //设置壁纸
                try {
                    WallpaperManager wpm = WallpaperManager.getInstance(getActivity());
                    // Replaces the system wallpaper with the in-memory bitmap; an IOException is
                    // reported with a failure toast.
                    wpm.setBitmap(downBitmap);
                    MToast.showShort(getActivity(), "设置成功");
                } catch (IOException e) {
                    e.printStackTrace();
                    MToast.showShort(getActivity(), "设置失败");
                }
            } else if (type == 4) {
                //下载
                if (filePath == null || filePath.equals("")) {
                    filePath = BitmapUtils.saveToAlbum(mContext, downBitmap);
                    if (!filePath.equals("")) {
                        MToast.showShort(mContext, "下载成功");
                        // Records the image URL together with its local album path.
                        DbPaper.save(new ImageDbnfo(info.getUrl(mContext), filePath));
                    } else {
                        MToast.showShort(mContext, "下载失败");
                    }
                }
            } else if (type == 5) {
                //使用
                if (filePath == null || filePath.equals("")) {
                    filePath = BitmapUtils.saveToAlbum(mContext, downBitmap);
                    if (!filePath.equals("")) {//发布事件
                        // The saved path goes out as ImageClickEvent on the default EventBus for a
                        // subscriber to act on.
                        EventBus.getDefault().post(new WallpaperEvent.ImageClickEvent(filePath));
                    }
                }
            }
        } else {
            loadBigImage(type);
        }
    }

    //保存图片
    public void save() {
        // An empty filePath means no album copy yet, so the download path runs.
        if (filePath.equals("")) {
            down();
        } else {
            MToast.showShort(mContext, "已保存");
        }
    }

    //根据图片使用程序
    public void use() {
        // Once a save has set filePath, use() does nothing.
        if (filePath.equals("")) {
            opImageType(5);
        }
    }

    //设置壁纸
    public void setWall() {
        // When SET_WALLPAPER is missing it is requested first, and the action runs from onGranted
        // only if every requested permission was granted; a denial does nothing.
        if (!XXPermissions.isGranted(getContext(), Manifest.permission.SET_WALLPAPER)) {
            XXPermissions.with(this)
                    .permission(new String[]{Manifest.permission.SET_WALLPAPER})
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                opImageType(3);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                        }
                    });
        } else {
            opImageType(3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs the set-wallpaper action whenever PermissionUtils reports the grant results as
        // successful; requestCode is not consulted.
        if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
            opImageType(3);
        }
    }

    //分享图片
    public void share(View v) {
        // A new popup is built on each call and anchored to v, replacing mShareDialog, so the
        // share action in opNetImageType finds it non-null.
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(item -> {
            // A saved album copy is shared directly; otherwise type 1 writes a cache copy,
            // fetching the full image first if needed, and shares that.
            if (filePath != null && !filePath.equals("")) {
                mShareDialog.shareImagePath(filePath);
            } else {
                opNetImageType(1);
            }
        });
        mShareDialog.show();
    }

    /**
     * The download runs at once when WRITE_EXTERNAL_STORAGE is granted, or from onGranted after a
     * request that grants it; a denial does nothing.
     */
    private void down() {
        if (!XXPermissions.isGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            XXPermissions.with(this)
                    .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                opImageType(4);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                        }
                    });
        } else {
            opImageType(4);
        }
    }
}
