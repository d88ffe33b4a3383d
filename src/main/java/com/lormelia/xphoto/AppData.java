package com.lormelia.xphoto;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The application: the base library's data plus the start-up work that may run only once the user
 * has agreed to the user agreement (SplashActivity calls init() on that answer).
 */
public class AppData extends MBaseAppData {

    private static AppData instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init, so getInstance already works during the start-up work.
        instance = this;
        // A later start runs the same start-up work as the first agreement did.
        if (PrefsUtil.getBoolean("sp_key_user_agree", false)) {
            init();
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static AppData getInstance() {
        return instance;
    }

    /**
     * xUtils (view injection, http and the local database) and the app's database.
     */
    public void init() {
        x.Ext.init(this);
        try {
            // On failure only the stack trace is printed and db is not assigned.
            db = x.getDb(new DbManager.DaoConfig().setDbName("xphoto.db").setDbVersion(1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
