/*
 * Copies an asset file to a filesystem path, creating missing parent directories first. On an I/O
 * error the partly written target is deleted and false is returned, so true means the target file
 * is present.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储卡文件
 */
public class SDCardUtils {

    /**
     * 把 assets 里的文件复制到 destPath
     *
     * @param isCover 目标已存在时是否覆盖
     * @return 目标文件存在(复制成功或不覆盖)时为 true
     */
    public static boolean copyFromAssetsToSdcard(Context context, boolean isCover, String assetPath, String destPath) {
        File dest = new File(destPath);
        // An existing target is left as it is when isCover is false, whatever its contents.
        if (dest.exists() && !isCover) {
            return true;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream is = context.getAssets().open(assetPath);
             OutputStream os = new FileOutputStream(dest)) {
            FileUtil.copy(is, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
    }
}
