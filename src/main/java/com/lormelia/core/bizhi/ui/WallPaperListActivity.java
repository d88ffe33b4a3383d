/*
 * Chooses one wallpaper list fragment from the launching Intent's extras, sets a matching action
 * bar title and puts the fragment into the content frame.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.info.ImageTypeInfo;

/**
 * 壁纸列表页：本地下载（"local"）、搜索结果（"key"）或一个分类（"channel" + "info"）
 */
public class WallPaperListActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        Intent intent = getIntent();
        Fragment fragment;
        // The checks run in order: local wins over key, and the info extra is read only when
        // neither is present.
        if (intent.getBooleanExtra("local", false)) {
            setActionBarTitle("我的下载");
            fragment = new WallpaperLocalListFragment();
        } else if (intent.hasExtra("key")) {
            String key = intent.getStringExtra("key");
            setActionBarTitle(key);
            fragment = WallpaperSearchFragment.newInstance(key);
        } else {
            // In this branch the info extra must be present. A missing extra gives null, and
            // getName then throws.
            ImageTypeInfo info = (ImageTypeInfo) intent.getSerializableExtra("info");
            setActionBarTitle(info.getName());
            // If no channel extra is given, 0 is passed.
            fragment = WallpaperTypeDetailFragment.newInstance(intent.getIntExtra("channel", 0), info.getId());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
