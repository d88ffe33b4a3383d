package com.lormelia.coreocr.ui;

import android.content.Intent;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.idphoto.ZjzShareActivity;

/**
 * Base of the photo tool screens.
 */
public abstract class BaseActivity extends MBaseActivity {

    /**
     * Opens the share screen with a saved picture; a failed save (no path) only says so.
     */
    protected void openShareAty(String path) {
        // An empty or null path means the save failed, so only a toast is shown.
        if (path == null || path.equals("")) {
            MToast.showShort(mContext, "保存失败");
            return;
        }
        Intent intent = new Intent(this, ZjzShareActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }
}
