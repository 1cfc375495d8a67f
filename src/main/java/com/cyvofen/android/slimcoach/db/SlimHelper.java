/*
 * SlimHelper opens database files by name from the app's database directory. If the file is not
 * there, it first copies a bundled asset into place. Opening returns null when no path could be
 * produced or when SQLite refuses the file. The only state it holds is the context it uses for
 * paths, assets and error toasts.
 */
package com.cyvofen.android.slimcoach.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class SlimHelper {
    public static String TAG = "SlimHelper";
    
    private Context mContext;

    public SlimHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Each call opens a new handle, and the caller must close it.
     */
    public SQLiteDatabase getDB(String dbName) {
        return open(dbName);
    }
    
    /**
     * It opens the file, reads the version and closes it. It returns -1 when opening failed or
     * threw. A missing file is copied from assets as a side effect.
     */
    public int getVersion(String dbName) {
        int oldVern = -1;
        SQLiteDatabase oldDb = null;
        try {
            oldDb = getDB(dbName);
            if (oldDb != null) {
                oldVern = oldDb.getVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oldDb != null) {
                oldDb.close();
            }
        }
        return oldVern;
    }
    
    /**
     * It reads the version without closing the database. A null database gives -1.
     */
    public int getVersion(SQLiteDatabase oldDb) {
        int oldVern = -1;
        if (oldDb == null) {
            return oldVern;
        }
        try {
            if (oldDb != null) {
                oldVern = oldDb.getVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldVern;
    }
    

    public SQLiteDatabase getSlimDB() {
        return open(Slim.DB_SLIM_NAME);
    }
    
    /**
     * The database path is built from the name. The file is copied from assets only when it is
     * absent. The result is opened only if a path survives.
     */
    private SQLiteDatabase open(String dbName){
        final File file = mContext.getDatabasePath(dbName);
        String dbPath = null;
        boolean existdb = false;
        if(file!=null){
            dbPath = file.getPath();
            existdb = FileUtils.isExist(dbPath);
        }
        if(!existdb){
            // copyAssetsDB returns null when the copy fails, and the open below then returns null.
            dbPath = copyAssetsDB(dbPath);
        }
        SlimLog.i(TAG, "existdb= "+existdb+", open db path= "+dbPath);
        SQLiteDatabase dataBase = !TextUtils.isEmpty(dbPath)?openDB(dbPath):null;
        return dataBase;
    }

    /**
     * open the database
     * 
     * @return SQLiteDatabase
     */
    public SQLiteDatabase openDB(String dbPath) {
        SQLiteDatabase database = null;
        if (!TextUtils.isEmpty(dbPath)) {
            try {
                // These flags open the database for reading and writing without creating it, so a
                // file that is still missing raises SQLException, which the catch handles.
                database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (SQLException e) {
                // The toast shows the failing path. The method then returns null.
                Toast.makeText(mContext, "open database failed, dbPath: " + dbPath, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        return database;
    }

    /**
     * 关闭数据库
     */
    public void close(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 从asset中复制文件到dbPath
     */
    public String copyAssetsDB(String dbPath) {
        // The parent directory and the file name are passed to FileUtils.copyFileFromAssets. The
        // full path is returned only if no IOException occurred. An empty input gives null.
        String path = null;
        if (!TextUtils.isEmpty(dbPath)) {
            try {
                File dbFile = new File(dbPath);
                if (dbFile != null) {
                    FileUtils.copyFileFromAssets(mContext, dbFile.getParent(), dbFile.getName());
                    path = dbFile.getPath();
                }
                return path;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

}
