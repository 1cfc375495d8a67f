/*
 * greenDAO entry point for the database: it knows all 13 DAO classes, creates or drops all their
 * tables, and registers each class with its config so that newSession can build a DaoSession over
 * the same SQLiteDatabase. OpenHelper creates the tables when Android first opens the file.
 * DevOpenHelper handles a version change by dropping everything and recreating it, which erases
 * all stored rows. The order of DAOs is the same in table creation, table dropping and
 * registration, so a new DAO must be added to all three lists and to DaoSession.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) of the database "slim_coach": knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to the base master; raising it makes Android call onUpgrade
     * on databases created with a lower number.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE; with ifNotExists false, a table that already
        // exists makes execSQL throw.
        UserDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        SchemeRecordDao.createTable(db, ifNotExists);
        UserSchemeDao.createTable(db, ifNotExists);
        FoodSchemeDetailDao.createTable(db, ifNotExists);
        SportSchemeDetailDao.createTable(db, ifNotExists);
        UserEvaluateReportDao.createTable(db, ifNotExists);
        UserOperationDao.createTable(db, ifNotExists);
        MessageBoxNewsDao.createTable(db, ifNotExists);
        UserIsSkipPlanDao.createTable(db, ifNotExists);
        FavoritesDataDao.createTable(db, ifNotExists);
        ArticleDraftDao.createTable(db, ifNotExists);
        FoodSchemeDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped without an error.
        UserDao.dropTable(db, ifExists);
        RecordDao.dropTable(db, ifExists);
        SchemeRecordDao.dropTable(db, ifExists);
        UserSchemeDao.dropTable(db, ifExists);
        FoodSchemeDetailDao.dropTable(db, ifExists);
        SportSchemeDetailDao.dropTable(db, ifExists);
        UserEvaluateReportDao.dropTable(db, ifExists);
        UserOperationDao.dropTable(db, ifExists);
        MessageBoxNewsDao.dropTable(db, ifExists);
        UserIsSkipPlanDao.dropTable(db, ifExists);
        FavoritesDataDao.dropTable(db, ifExists);
        ArticleDraftDao.dropTable(db, ifExists);
        FoodSchemeDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // The version is fixed to SCHEMA_VERSION, so subclasses cannot open the file at
            // another version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only on an empty database, where no table exists
            // yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true, so a partly created older schema still drops cleanly
            // before onCreate builds fresh, empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Binds this master to an already opened database; the schema version is recorded
        // alongside it.
        super(db, SCHEMA_VERSION);
        // Registering fills daoConfigMap with one DaoConfig per DAO class, which DaoSession later
        // clones; a class left out here would make the session's lookup return null.
        registerDaoClass(UserDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(SchemeRecordDao.class);
        registerDaoClass(UserSchemeDao.class);
        registerDaoClass(FoodSchemeDetailDao.class);
        registerDaoClass(SportSchemeDetailDao.class);
        registerDaoClass(UserEvaluateReportDao.class);
        registerDaoClass(UserOperationDao.class);
        registerDaoClass(MessageBoxNewsDao.class);
        registerDaoClass(UserIsSkipPlanDao.class);
        registerDaoClass(FavoritesDataDao.class);
        registerDaoClass(ArticleDraftDao.class);
        registerDaoClass(FoodSchemeDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the session, so loading the
        // same row twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** The name app.db.DaoManager opens its session by. */
    public DaoSession createSession() {
        // Same as newSession(), with the default Session identity scope.
        return newSession();
    }

}
