/*
 * Maps SchemeRecord objects to the SCHEME_RECORD SQLite table through greenDAO's AbstractDao,
 * using a Long id in _id as the key. createTable fixes the column order that three other pieces
 * follow: the Properties ordinals, the 1-based parameters in bindValues and the offset-based
 * cursor reads in readEntity. Most fields are primitives in NOT NULL columns and are bound and
 * read directly. id, account, status, date and logId are nullable and pass through null checks in
 * both directions.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SCHEME_RECORD".
*/
public class SchemeRecordDao extends AbstractDao<SchemeRecord, Long> {

    /**
     * The SQL strings below repeat this name literally rather than using the constant.
     */
    public static final String TABLENAME = "SCHEME_RECORD";

    /**
     * Properties of entity SchemeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * createTime is a primitive long in a NOT NULL column; sid, type, value, calorie, adType
         * and flag follow the same pattern as primitive ints.
         */
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property Sid = new Property(3, int.class, "sid", false, "SID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Value = new Property(5, int.class, "value", false, "VALUE");
        public final static Property Calorie = new Property(6, int.class, "calorie", false, "CALORIE");
        /**
         * Status is the only numeric field here declared as Integer, so unlike the others it can
         * be null.
         */
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property Date = new Property(8, String.class, "date", false, "DATE");
        public final static Property LogId = new Property(9, String.class, "logId", false, "LOG_ID");
        public final static Property AdType = new Property(10, int.class, "adType", false, "AD_TYPE");
        public final static Property Flag = new Property(11, int.class, "flag", false, "FLAG");
    };


    public SchemeRecordDao(DaoConfig config) {
        super(config);
    }
    
    public SchemeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and every index used in bindValues and
        // readEntity. AUTOINCREMENT lets SQLite fill _id when it is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SCHEME_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CREATE_TIME' INTEGER NOT NULL ," + // 1: createTime
                "'ACCOUNT' TEXT ," + // 2: account
                "'SID' INTEGER NOT NULL ," + // 3: sid
                "'TYPE' INTEGER NOT NULL ," + // 4: type
                "'VALUE' INTEGER NOT NULL ," + // 5: value
                "'CALORIE' INTEGER NOT NULL ," + // 6: calorie
                "'STATUS' INTEGER ," + // 7: status
                "'DATE' TEXT ," + // 8: date
                "'LOG_ID' TEXT ," + // 9: logId
                "'AD_TYPE' INTEGER NOT NULL ," + // 10: adType
                "'FLAG' INTEGER NOT NULL);"); // 11: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCHEME_RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SchemeRecord entity) {
        // Clearing makes every parameter NULL, so nullable fields skipped below do not keep values
        // from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // createTime has no null check because it is a primitive long; ordinal 1 becomes parameter
        // 2.
        stmt.bindLong(2, entity.getCreateTime());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
        // sid, type, value and calorie are primitive ints bound to parameters 4 to 7 in ordinal
        // order.
        stmt.bindLong(4, entity.getSid());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getValue());
        stmt.bindLong(7, entity.getCalorie());
 
        Integer status = entity.getStatus();
        if (status != null) {
            // Status is bound only when non-null; otherwise the cleared parameter leaves the
            // column NULL.
            stmt.bindLong(8, status);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(9, date);
        }
 
        String logId = entity.getLogId();
        if (logId != null) {
            stmt.bindString(10, logId);
        }
        stmt.bindLong(11, entity.getAdType());
        stmt.bindLong(12, entity.getFlag());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns at offset + 0; NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SchemeRecord readEntity(Cursor cursor, int offset) {
        SchemeRecord entity = new SchemeRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SchemeRecord entity, int offset) {
        // Each column index is the Properties ordinal plus offset, so with offset 0 createTime is
        // read from column 1 and flag from column 11.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSid(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setValue(cursor.getInt(offset + 5));
        entity.setCalorie(cursor.getInt(offset + 6));
        // Status keeps null distinct from 0 through its isNull check, unlike the primitive fields
        // around it.
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLogId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAdType(cursor.getInt(offset + 10));
        entity.setFlag(cursor.getInt(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SchemeRecord entity, long rowId) {
        // Stores the row id assigned on insert as the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SchemeRecord entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
