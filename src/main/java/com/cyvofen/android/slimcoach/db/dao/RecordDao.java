/*
 * Maps Record objects to the RECORD SQLite table through greenDAO's AbstractDao, keyed by a Long
 * kept in _id and exposed on the entity as index. bindValues writes an entity's fields as
 * statement parameters, and readEntity fills one back from a cursor row. Both follow the column
 * order of createTable: Properties ordinal n is bind parameter n+1 and cursor column offset+n.
 * Four fields (type, createTime, itemId, status) are primitives in NOT NULL columns and are bound
 * and read without null checks, while the rest may be null.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.Record;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECORD".
*/
public class RecordDao extends AbstractDao<Record, Long> {

    /**
     * The SQL below hard-codes the table name, so this constant and those strings must be changed
     * together.
     */
    public static final String TABLENAME = "RECORD";

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is named index but is stored in the _id column.
         */
        public final static Property index = new Property(0, Long.class, "index", true, "_id");
        public final static Property account = new Property(1, String.class, "account", false, "ACCOUNT");
        /**
         * This property is named date and stored in the DATE column, yet its entity field name is
         * extra. getExtra and setExtra below read and write that same field.
         */
        public final static Property date = new Property(2, String.class, "extra", false, "DATE");
        /**
         * A primitive int paired with a NOT NULL column, so type is never null on either side.
         */
        public final static Property type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property state = new Property(4, String.class, "state", false, "STATE");
        public final static Property value = new Property(5, String.class, "value", false, "VALUE");
        public final static Property createTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property logId = new Property(7, String.class, "logId", false, "LOG_ID");
        public final static Property itemId = new Property(8, long.class, "itemId", false, "ITEM_ID");
        public final static Property itemName = new Property(9, String.class, "itemName", false, "ITEM_NAME");
        public final static Property customFlag = new Property(10, Integer.class, "customFlag", false, "CUSTOM_FLAG");
        public final static Property status = new Property(11, int.class, "status", false, "STATUS");
    };


    public RecordDao(DaoConfig config) {
        super(config);
    }
    
    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must stay in step with the Properties ordinals and with the indexes in
        // bindValues and readEntity; moving one column shifts every later field.
        db.execSQL("CREATE TABLE " + constraint + "'RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: index
                "'ACCOUNT' TEXT ," + // 1: account
                "'DATE' TEXT ," + // 2: extra
                "'TYPE' INTEGER NOT NULL ," + // 3: type
                "'STATE' TEXT ," + // 4: state
                "'VALUE' TEXT ," + // 5: value
                "'CREATE_TIME' INTEGER NOT NULL ," + // 6: createTime
                "'LOG_ID' TEXT ," + // 7: logId
                "'ITEM_ID' INTEGER NOT NULL ," + // 8: itemId
                "'ITEM_NAME' TEXT ," + // 9: itemName
                "'CUSTOM_FLAG' INTEGER ," + // 10: customFlag
                "'STATUS' INTEGER NOT NULL);"); // 11: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Record entity) {
        // Resets all parameters so that skipped null fields go in as SQL NULL rather than as
        // values left from an earlier entity.
        stmt.clearBindings();
 
        Long index = entity.getIndex();
        if (index != null) {
            // A null index leaves parameter 1 NULL, so the AUTOINCREMENT column assigns a new row
            // id.
            stmt.bindLong(1, index);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(3, extra);
        }
        // Primitive values are bound unconditionally, matching their NOT NULL columns; type is
        // ordinal 3 and therefore parameter 4.
        stmt.bindLong(4, entity.getType());
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(6, value);
        }
        stmt.bindLong(7, entity.getCreateTime());
 
        String logId = entity.getLogId();
        if (logId != null) {
            stmt.bindString(8, logId);
        }
        stmt.bindLong(9, entity.getItemId());
 
        String itemName = entity.getItemName();
        if (itemName != null) {
            stmt.bindString(10, itemName);
        }
 
        Integer customFlag = entity.getCustomFlag();
        if (customFlag != null) {
            // customFlag is an Integer, so unlike status it may be stored as NULL.
            stmt.bindLong(11, customFlag);
        }
        stmt.bindLong(12, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns, returning null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Record readEntity(Cursor cursor, int offset) {
        Record entity = new Record();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        entity.setIndex(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtra(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The NOT NULL columns type, createTime, itemId and status are read with no isNull check
        // and set as plain numbers.
        entity.setType(cursor.getInt(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setLogId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setItemId(cursor.getLong(offset + 8));
        entity.setItemName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // customFlag keeps the difference between null and a number through its isNull check.
        entity.setCustomFlag(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Record entity, long rowId) {
        // Writes the row id assigned on insert into the entity's index field and returns it as the
        // key.
        entity.setIndex(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Record entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getIndex();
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
