/*
 * Converts FavoritesData objects to and from rows of the favorites_data SQLite table through
 * greenDAO's AbstractDao, keyed by the Long autoincrement _ID column. Of its 12 columns, six after
 * _ID are NOT NULL and FAVTYPE_NID is also UNIQUE. bindValues therefore binds those six without
 * null checks, and readEntity reads them without isNull checks. The nullable tail columns are
 * skipped or read as null. After an insert, updateKeyAfterInsert writes the new row id into the
 * entity so getKey can return it.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.FavoritesData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "favorites_data".
*/
public class FavoritesDataDao extends AbstractDao<FavoritesData, Long> {

    public static final String TABLENAME = "favorites_data";

    /**
     * Properties of entity FavoritesData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java names here differ from their property-name strings; for example, Key has
         * property name favtype_nid and column FAVTYPE_NID. nid and UpdateTime use primitive
         * long.class, matching their NOT NULL INTEGER columns.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_ID");
        public final static Property Key = new Property(1, String.class, "favtype_nid", false, "FAVTYPE_NID");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property Type = new Property(3, String.class, "favorites_type", false, "FAVORITES_TYPE");
        public final static Property nid = new Property(4, long.class, "nid", false, "NID");
        public final static Property UpdateTime = new Property(5, long.class, "create_time", false, "CREATE_TIME");
        public final static Property name = new Property(6, String.class, "name", false, "NAME");
        public final static Property foodUrl = new Property(7, String.class, "food_url", false, "FOOD_URL");
        public final static Property foodDesc = new Property(8, String.class, "food_desc", false, "FOOD_DESC");
        public final static Property articleUrl = new Property(9, String.class, "article_url", false, "ARTICLE_URL");
        public final static Property Source = new Property(10, String.class, "article_type", false, "ARTICLE_TYPE");
        public final static Property syncTime = new Property(11, Long.class, "syncTime", false, "SYNC_TIME");
    };


    public FavoritesDataDao(DaoConfig config) {
        super(config);
    }
    
    public FavoritesDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'favorites_data'";
        db.execSQL(sql);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FAVTYPE_NID is UNIQUE, so inserting a second row with an existing value fails with a
        // constraint error. Columns 1 to 6 are NOT NULL, so leaving any of them out also makes the
        // insert fail.
        db.execSQL("CREATE TABLE " + constraint + "'favorites_data' (" +
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'FAVTYPE_NID' TEXT NOT NULL UNIQUE ," + // 1: favtypeNid
                "'ACCOUNT' TEXT NOT NULL ," + // 2: account
                "'FAVORITES_TYPE' TEXT NOT NULL ," + // 3: favoritesType
                "'NID' INTEGER NOT NULL ," + // 4: nid
                "'CREATE_TIME' INTEGER NOT NULL ," + // 5: createTime
                "'NAME' TEXT NOT NULL ," + // 6: name
                "'FOOD_URL' TEXT," + // 7: foodUrl
                "'FOOD_DESC' TEXT," + // 8: foodDesc
                "'ARTICLE_URL' TEXT," + // 9: articleUrl
                "'ARTICLE_TYPE' TEXT," + // 10: articleType
                "'SYNC_TIME' INTEGER);"); // 11: syncTime
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FavoritesData entity) {
        // Clearing first makes each slot skipped below for null hold NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so SQLite assigns the next _ID on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots 2, 3, 4 and 7 have no null check, so getTitle, getAuthor, getCover and getUrl must
        // be non-null, or bindString throws IllegalArgumentException. They fill FAVTYPE_NID,
        // ACCOUNT, FAVORITES_TYPE and NAME.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getAuthor());
        stmt.bindString(4, entity.getCover());
        // savedTime and updateTime feed bindLong directly with no null branch, matching the
        // primitive long type of nid and createTime.
        stmt.bindLong(5, entity.getSavedTime());
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindString(7, entity.getUrl());
 
        // Slots 8 to 12 map to nullable columns; each null getter result skips its bind and leaves
        // NULL.
        String foodUrl = entity.getSummary();
        if (foodUrl != null) {
            stmt.bindString(8, foodUrl);
        }
 
        String foodDesc = entity.getCategory();
        if (foodDesc != null) {
            stmt.bindString(9, foodDesc);
        }
 
        String articleUrl = entity.getTag();
        if (articleUrl != null) {
            stmt.bindString(10, articleUrl);
        }
 
        String articleType = entity.getSource();
        if (articleType != null) {
            stmt.bindString(11, articleType);
        }
 
        // The Long from getUserId goes to slot 12, the SYNC_TIME column.
        Long syncTime = entity.getUserId();
        if (syncTime != null) {
            stmt.bindLong(12, syncTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _ID gives a null key instead of a number read from a NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoritesData readEntity(Cursor cursor, int offset) {
        // Columns 1 to 6 are read without isNull because the schema forbids NULL there. nid and
        // createTime come back as primitive long values.
        FavoritesData entity = new FavoritesData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // favtypeNid
            cursor.getString(offset + 2), // account
            cursor.getString(offset + 3), // favoritesType
            cursor.getLong(offset + 4), // nid
            cursor.getLong(offset + 5), // createTime
            cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // foodUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // foodDesc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // articleUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // articleType
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // syncTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoritesData entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above.
        // Each setter pairs with the getter bound to that column in bindValues; for example,
        // column 4 goes to setSavedTime, just as getSavedTime fills slot 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setAuthor(cursor.getString(offset + 2));
        entity.setCover(cursor.getString(offset + 3));
        entity.setSavedTime(cursor.getLong(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
        entity.setUrl(cursor.getString(offset + 6));
        entity.setSummary(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategory(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSource(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FavoritesData entity, long rowId) {
        // boxed so the id setter is chosen over the primitive nid setter
        entity.setId(Long.valueOf(rowId));
        // The primitive rowId is autoboxed to the Long key type.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FavoritesData entity) {
        // A null entity, or one not yet inserted, yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update rows found by their _ID key.
        return true;
    }
    
}
