/*
 * Builds one greenDAO session over the database "slim_coach" the first time getInstance is called
 * and returns that session from then on. Double-checked locking on the class makes sure the
 * database is opened only once, even when several threads call at the same time.
 */
package app.db;

import android.content.Context;

import com.cyvofen.android.slimcoach.db.dao.DaoMaster;
import com.cyvofen.android.slimcoach.db.dao.DaoSession;

/**
 * 创建greendao数据库SESSION
 *
 */
public class DaoManager {

    private volatile static DaoManager sInstance = null;
    private static DaoSession sDao = null;

    private DaoManager() {
    }

    /**
     * The context is used only on the first call; later calls ignore it and return the existing
     * instance.
     */
    public static DaoManager getInstance(Context app) {
        if (sInstance == null) {
            synchronized (DaoManager.class) {
                if (sInstance == null) {
                    // DevOpenHelper is greenDAO's development helper, which drops and recreates
                    // all tables when the schema version changes.
                    DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(app, "slim_coach", null);
                    DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
                    sDao = daoMaster.createSession();
                    // Published only once the session is set, so no thread sees an instance without it.
                    sInstance = new DaoManager();
                }
            }
        }

        return sInstance;
    }

    public DaoSession getDao() {
        return sDao;
    }
}
