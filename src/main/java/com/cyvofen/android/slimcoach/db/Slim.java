/*
 * Slim keeps one shared handle to slim.db in static fields. init stores the context, opens the
 * file through SlimHelper, and runs the create and alter statements when the stored version is
 * below DB_VERSION_SLIM. It then initialises Dao and stamps the new version. getSlimDB reopens the
 * file on demand through the same path. init must run before any other call, because that reopen
 * uses the stored mContext. On every device whose file is older, the upgrade statements run again
 * once, because they are written to tolerate tables and columns that already exist.
 */
package com.cyvofen.android.slimcoach.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.db.impl.AdDao;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.io.File;

public class Slim {

    /**
     * This is compared with the version stored in the file. Raising it makes every device whose
     * file is below the new value run executeSQL once more on its next open.
     */
    public static int DB_VERSION_SLIM = 10;
    public static String DB_SLIM_NAME = "slim.db";

    private static final String TAG = "SlimDB";
    /**
     * Only init sets this. getSlimDB reuses it when it reopens a closed handle.
     */
    static Context mContext;
    /**
     * It is created on first use and reused for every later open. Its context is the one passed to
     * that first call.
     */
    static SlimHelper mHelper = null;
    private static SQLiteDatabase mSlimDB = null;

    public static void init(Context context) {
        mContext = context;
        initDB(context, DB_SLIM_NAME);
    }

    public static void initDB(Context context, String dbName) {
        if (mHelper == null) {
            mHelper = new SlimHelper(context);
        }
        // Any other name does nothing here beyond creating the helper.
        if (DB_SLIM_NAME.equals(dbName)) {
            mSlimDB = mHelper.getDB(dbName);
            if (mSlimDB != null) {
                // Runs while mSlimDB is already open. For a version below 2 it closes mSlimDB, removes
                // the slim.db file and reopens it, then always removes slim_energy.db if present.
                deleteOldVersionIfNeed(context);
                // This must run before setVersion below, because it decides whether to upgrade by
                // reading the stored version.
                checkExecuteSQL(context, mSlimDB, dbName, DB_VERSION_SLIM);
                Dao.init(context);
                // The version is only ever raised. A file that already stores a higher version
                // keeps it.
                if(mSlimDB.getVersion()<DB_VERSION_SLIM){
                    mSlimDB.setVersion(DB_VERSION_SLIM);
                }
            } else {
                // mSlimDB stays null, so getSlimDB returns null and tries to open again on its
                // next call.
                Log.e(TAG, " open database failed !! ");
            }
        }
    }

    /** 如果旧的数据库版本较低则删除旧的数据库 */
    public static void deleteOldVersionIfNeed(Context context) {
        // A file below version 2 is discarded rather than upgraded. Reopening goes through the
        // helper, which copies the bundled asset again because the file is now gone.
        if (mSlimDB != null && mSlimDB.getVersion() < 2) {
            mSlimDB.close();
            deleteDB(DB_SLIM_NAME);
            mSlimDB = mHelper.getDB(DB_SLIM_NAME);
        }
        // This runs every time, whether or not slim.db was rebuilt. If the file is absent,
        // deleteDB only logs and returns false.
        deleteDB("slim_energy.db");
    }

    /**
     * It returns true only when the named file existed and FileUtils.deleteFile reported success.
     * A null or empty name returns false. The path comes from SlimApp's context, not from a
     * caller's.
     */
    public static boolean deleteDB(String dbName) {
        boolean delResult = false;
        if (!TextUtils.isEmpty(dbName)) {
            File dbFile = SlimApp.getContext().getDatabasePath(dbName);
            if (dbFile != null && dbFile.exists()) {
                delResult = FileUtils.deleteFile(dbFile);
                Log.i(TAG, "delete db Result: " + delResult + ", File path= " + dbFile);
            } else {
                Log.i(TAG, "not exist dbName: " + dbName);
            }
        }
        return delResult;
    }

    /**
     * It reopens when the handle is null or has been closed. It can still return null if opening
     * fails.
     */
    public static SQLiteDatabase getSlimDB() {
        if (mSlimDB == null || !mSlimDB.isOpen()) {
            initDB(mContext, DB_SLIM_NAME);
        }
        return mSlimDB;
    }

    public static void closeDB() {
        closeSlimDB();
    }

    /**
     * The field keeps the closed handle, so the next getSlimDB call sees it is not open and
     * reopens it.
     */
    public static void closeSlimDB() {
        if (mSlimDB != null && mSlimDB.isOpen()) {
            mSlimDB.close();
        }
    }

    public static boolean checkExist(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);
        boolean exist = FileUtils.isExist(file);
        return exist;
    }

    /**
     * It closes the database it is given, so the caller must not use that handle afterwards. A
     * null database gives false.
     */
    public static boolean isSameBDVersion(Context context, SQLiteDatabase db, int currentVer) {
        boolean isSame = false;
        if (db != null) {
            int oldVer = db.getVersion();
            if (oldVer == currentVer) {
                isSame = true;
            }
            SlimLog.d(TAG, "db path= " + db.getPath() + ", isSame= " + isSame + ", oldVer= " + oldVer + ", currentVer=" + currentVer);
            db.close();
        }
        return isSame;
    }

    public static void checkExecuteSQL(Context context, SQLiteDatabase db, String dbName, int currentVer) {
        // The decision uses DB_VERSION_SLIM. With a stored version of 9 the statements run; with
        // 10 they are skipped.
        if (db != null && db.getVersion() < DB_VERSION_SLIM) {
            boolean result = executeSQL(db);
            SlimLog.d(TAG, "checkExecuteSQL result == " + result);
        }
    }

    /**
     * 执行SQL命令
     * 
     * @return true:执行成功
     */
    public static boolean executeSQL(SQLiteDatabase database) {
        boolean result = false;
        if (database != null) {
            SQLiteDatabase db = database;
            // These three statements run outside the try, so an SQLiteException from them goes to
            // the caller. IF NOT EXISTS lets them repeat without error.
            db.execSQL(AdDao.CTREATE_TABLE_SQL);
            db
                    .execSQL("CREATE TABLE IF NOT EXISTS media (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , type INTEGER DEFAULT -1, m_id INTEGER NOT NULL , version INTEGER DEFAULT 0 , sort INTEGER DEFAULT -1, status INTEGER DEFAULT 0, url TEXT, path TEXT, date INTEGER DEFAULT 0, update_time INTEGER DEFAULT 0, remark TEXT, remark1 TEXT);");
            db
                    .execSQL("CREATE TABLE IF NOT EXISTS food_energy (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , food_id INTEGER NOT NULL  UNIQUE  DEFAULT -1, energy INTEGER DEFAULT 0, name TEXT, unit TEXT, sort INTEGER DEFAULT -1, status INTEGER DEFAULT 0, date INTEGER DEFAULT 0, remark TEXT, remark1 TEXT)");
            try {
                String[] sqls = getSqls();
                for (String sql : sqls) {
                    if (!TextUtils.isEmpty(sql)) {
                        try {
                            // Each ALTER runs on its own, and its SQLiteException is caught here.
                            // SQLite rejects adding a column that already exists, and that failure
                            // must not stop the remaining statements.
                            db.execSQL(sql);
                        } catch (SQLiteException e) {
                            Log.i(TAG, " executeSQL= " + sql + "\n SQLiteException: " + e);
                        }
                    }
                }
                // It reports true even when some ALTER statements failed and were only logged.
                return true;
            } catch (Exception e) {
                Log.i(TAG, " executeSQL Exception: " + e);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A fresh array is built on each call. A new column belongs at the end of this list, together
     * with a raised DB_VERSION_SLIM so devices that are already upgraded run it.
     */
    public static String[] getSqls() {
        String[] sqls = new String[]{
                "alter table user add u_id integer default 1;",
                "alter table user add birthday TEXT default '1990-1-1';",
                "alter table user add stars integer default 0;", 
                "alter table user add day integer default 1;",
                "alter table user add token TEXT;",
                "alter table user add account TEXT;",
                "alter table user add account_pwd TEXT;",
                "alter table user add privacy_pwd TEXT;",
                "alter table user add task_ids TEXT;",
                "alter table user add remark TEXT;",
                "alter table plan add target_weight TEXT default 0;", 
                "alter table plan add account TEXT;", 
                "alter table task_log add u_id integer default 1;", 
                "alter table recipe add u_id integer default 1;", 
                "alter table recipe add date integer default 0;", 
                "alter table recipe_food_details add u_id integer default 1;", 
                "alter table recipe_food_details add date integer default 0;", 
                "alter table recipe_food_details add remark TEXT;", 
                "alter table recipe_img add date integer default 0;",
                "alter table recipe add r_id TEXT default '1';"
        };
        return sqls;
    }

}
