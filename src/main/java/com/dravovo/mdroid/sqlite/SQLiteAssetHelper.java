package com.dravovo.mdroid.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 预置数据库：第一次打开时把 assets/name 复制到应用的数据库目录
 */
public class SQLiteAssetHelper extends SQLiteOpenHelper {
    private final Context mContext;
    private final String mName;

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mContext = context;
        this.mName = name;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        copyDatabaseIfNeeded();
        return super.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //表结构来自 assets 里的数据库
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void copyDatabaseIfNeeded() {
        File dbFile = mContext.getDatabasePath(mName);
        if (dbFile.exists()) {
            return;
        }
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(dbFile.getPath() + ".tmp");
        try (InputStream is = mContext.getAssets().open(mName);
             OutputStream os = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            tmp.delete();
            throw new SQLiteException("Missing database asset " + mName, e);
        }
        tmp.renameTo(dbFile);
    }
}
