package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.UserIsSkipPlan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_IS_SKIP_PLAN".
*/
public class UserIsSkipPlanDao extends AbstractDao<UserIsSkipPlan, Long> {

    public static final String TABLENAME = "USER_IS_SKIP_PLAN";

    /**
     * Properties of entity UserIsSkipPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property planId = new Property(0, Long.class, "planId", true, "_id");
        public final static Property planName = new Property(1, String.class, "planName", false, "PLAN_NAME");
        public final static Property skipped = new Property(2, boolean.class, "skipped", false, "SKIPPED");
    };


    public UserIsSkipPlanDao(DaoConfig config) {
        super(config);
    }
    
    public UserIsSkipPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_IS_SKIP_PLAN' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: planId
                "'PLAN_NAME' TEXT ," + // 1: planName
                "'SKIPPED' INTEGER NOT NULL);"); // 2: skipped
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_IS_SKIP_PLAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserIsSkipPlan entity) {
        stmt.clearBindings();
 
        Long planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindLong(1, planId);
        }
 
        String planName = entity.getPlanName();
        if (planName != null) {
            stmt.bindString(2, planName);
        }
        stmt.bindLong(3, entity.isSkipped() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserIsSkipPlan readEntity(Cursor cursor, int offset) {
        UserIsSkipPlan entity = new UserIsSkipPlan();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserIsSkipPlan entity, int offset) {
        entity.setPlanId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlanName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkipped(cursor.getShort(offset + 2) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserIsSkipPlan entity, long rowId) {
        entity.setPlanId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserIsSkipPlan entity) {
        if(entity != null) {
            return entity.getPlanId();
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
