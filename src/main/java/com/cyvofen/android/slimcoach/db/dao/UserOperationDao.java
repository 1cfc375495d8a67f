package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.UserOperation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_OPERATION".
*/
public class UserOperationDao extends AbstractDao<UserOperation, Long> {

    public static final String TABLENAME = "USER_OPERATION";

    /**
     * Properties of entity UserOperation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "operationId", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Nid = new Property(2, String.class, "nid", false, "NID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Value = new Property(4, int.class, "value", false, "VALUE");
    };


    public UserOperationDao(DaoConfig config) {
        super(config);
    }
    
    public UserOperationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_OPERATION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: operationId
                "'ACCOUNT' TEXT ," + // 1: account
                "'NID' TEXT ," + // 2: nid
                "'TYPE' TEXT ," + // 3: type
                "'VALUE' INTEGER NOT NULL);"); // 4: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_OPERATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserOperation entity) {
        stmt.clearBindings();
 
        Long operationId = entity.getOperationId();
        if (operationId != null) {
            stmt.bindLong(1, operationId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String nid = entity.getNid();
        if (nid != null) {
            stmt.bindString(3, nid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getValue());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserOperation readEntity(Cursor cursor, int offset) {
        UserOperation entity = new UserOperation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserOperation entity, int offset) {
        entity.setOperationId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.getInt(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserOperation entity, long rowId) {
        entity.setOperationId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserOperation entity) {
        if(entity != null) {
            return entity.getOperationId();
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
