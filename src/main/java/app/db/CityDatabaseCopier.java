/*
 * Makes sure the prebuilt "city" SQLite file is in the app's databases folder, copying it from
 * assets when it is absent, and opens it read-only. copyIfMissing has to run before openDatabase,
 * because opening fails when the file does not exist. One shared instance keeps the handle from
 * the most recent open, and close releases that handle.
 */
package app.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.file.FileUtils;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 拷贝城市数据库
 *
 */
public class CityDatabaseCopier {

    /**
     * Created on first use by the synchronized getInstance and shared by all callers; the database
     * field holds only the last handle opened.
     */
    private static volatile CityDatabaseCopier sInstance;
    private SQLiteDatabase database;

    private CityDatabaseCopier() {}
    public static final String TAG = CityDatabaseCopier.class.getSimpleName();

    public static synchronized CityDatabaseCopier getInstance(){
        if(null==sInstance){
            sInstance = new CityDatabaseCopier();
        }
        return sInstance;
    }


    public void copyIfMissing() throws IOException {
        String dbPath = getDbPath();
        LogUtils.logWithContext(AppRoot.getContext(), TAG, "dbPath: "+dbPath);
        // The check is only whether the file exists; a file that is present but out of date is not
        // replaced.
        boolean dbExist = FileUtils.exists2(dbPath);
        LogUtils.logWithContext(AppRoot.getContext(), TAG,"dbExist: "+dbExist);

        if (!dbExist) {
            copyDatabase(dbPath);
        }
    }

    private void copyDatabase(String dbPath) throws IOException {
        LogUtils.logWithContext(AppRoot.getContext(), TAG, "copyDataBase");
        try {
            // Copies the "city" asset into the directory that contains dbPath. A failure is
            // logged and rethrown.
            FileUtils.copyAssetFile(dbPath.substring(0,dbPath.lastIndexOf(File.separator)),"city");
        }catch (IOException e) {
            LogUtils.logException(AppRoot.getContext(), TAG, "复制数据库失败，数据库路径为："+dbPath,e);
            throw e;
        }
    }

    public SQLiteDatabase openDatabase() throws SQLException {
        LogUtils.log(TAG, "open");
        String path = getDbPath();
        // Opened read-only with NO_LOCALIZED_COLLATORS, so SQLite sets up no locale collator and
        // the bundled file does not need an android_metadata table.
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase
                .OPEN_READONLY);
        return database;
    }

    /** Closes the database the last openDatabase call opened. */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Builds <app data dir>/databases/city, where the app data dir is the parent of the files
     * directory. copyDatabase uses the part before the last separator as its target folder.
     */
    private String getDbPath() {
        return new File(AppRoot.getContext().getFilesDir().getParentFile(),"databases").getPath() +
                File.separator + "city";
    }
}
