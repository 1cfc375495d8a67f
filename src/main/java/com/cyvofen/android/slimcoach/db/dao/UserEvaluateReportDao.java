package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.UserEvaluateReport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_EVALUATE_REPORT".
*/
public class UserEvaluateReportDao extends AbstractDao<UserEvaluateReport, Long> {

    public static final String TABLENAME = "USER_EVALUATE_REPORT";

    /**
     * Properties of entity UserEvaluateReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "title", false, "ACCOUNT");
        public final static Property CreateTime = new Property(2, String.class, "conclusion", false, "CREATE_TIME");
        public final static Property ReportData = new Property(3, byte[].class, "reportData", false, "REPORT_DATA");
    };


    public UserEvaluateReportDao(DaoConfig config) {
        super(config);
    }
    
    public UserEvaluateReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_EVALUATE_REPORT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ACCOUNT' TEXT UNIQUE ," + // 1: title
                "'CREATE_TIME' TEXT ," + // 2: conclusion
                "'REPORT_DATA' BLOB);"); // 3: reportData
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_EVALUATE_REPORT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserEvaluateReport entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String conclusion = entity.getConclusion();
        if (conclusion != null) {
            stmt.bindString(3, conclusion);
        }
 
        byte[] reportData = entity.getReportData();
        if (reportData != null) {
            stmt.bindBlob(4, reportData);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserEvaluateReport readEntity(Cursor cursor, int offset) {
        UserEvaluateReport entity = new UserEvaluateReport();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserEvaluateReport entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConclusion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReportData(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserEvaluateReport entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserEvaluateReport entity) {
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
