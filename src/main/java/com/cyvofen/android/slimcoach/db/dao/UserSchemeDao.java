/*
 * Maps UserScheme objects to rows of the SQLite table USER_SCHEME for greenDAO's AbstractDao,
 * which calls the overridden methods during inserts, updates, loads and deletes. createTable and
 * dropTable manage the table itself. bindValues fills a statement from the entity's getters, and
 * readEntity copies a cursor row back through its setters. readKey, getKey and
 * updateKeyAfterInsert handle the Long primary key. Every one of these relies on the same column
 * order (the Property ordinals 0 to 9), so the Properties class, the CREATE TABLE text, the bind
 * indexes and the cursor offsets must change together.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.UserScheme;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_SCHEME".
*/
public class UserSchemeDao extends AbstractDao<UserScheme, Long> {

    /**
     * Table name used in the SQL below; the CREATE and DROP statements write it out again inside
     * quotes, so a rename has to touch both.
     */
    public static final String TABLENAME = "USER_SCHEME";

    /**
     * Properties of entity UserScheme.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks schemeId as the primary key, stored in the "_id" column, and ordinal
         * 0 is the cursor offset that readKey and readEntity read it from.
         */
        public final static Property SchemeId = new Property(0, Long.class, "schemeId", true, "_id");
        public final static Property SchemeName = new Property(1, String.class, "schemeName", false, "SCHEME_NAME");
        public final static Property SchemeType = new Property(2, Integer.class, "schemeType", false, "SCHEME_TYPE");
        public final static Property CalorieTarget = new Property(3, Integer.class, "calorieTarget", false, "CALORIE_TARGET");
        public final static Property StartDate = new Property(4, String.class, "startDate", false, "START_DATE");
        public final static Property Duration = new Property(5, Integer.class, "duration", false, "DURATION");
        public final static Property Stage = new Property(6, Integer.class, "stage", false, "STAGE");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
    };


    public UserSchemeDao(DaoConfig config) {
        super(config);
    }
    
    public UserSchemeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // None of the columns is NOT NULL, so any field may be stored as NULL, and AUTOINCREMENT
        // lets SQLite pick the _id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "'USER_SCHEME' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: schemeId
                "'SCHEME_NAME' TEXT ," + // 1: schemeName
                "'SCHEME_TYPE' INTEGER ," + // 2: schemeType
                "'CALORIE_TARGET' INTEGER ," + // 3: calorieTarget
                "'START_DATE' TEXT ," + // 4: startDate
                "'DURATION' INTEGER ," + // 5: duration
                "'STAGE' INTEGER ," + // 6: stage
                "'DESCRIPTION' TEXT ," + // 7: description
                "'IMAGE_URL' TEXT ," + // 8: imageUrl
                "'REMARK' TEXT);"); // 9: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_SCHEME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserScheme entity) {
        // The statement is reused across entities and a null field skips its bind, so without
        // clearing, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long schemeId = entity.getSchemeId();
        if (schemeId != null) {
            // SQLite bind indexes start at 1, so each column binds at its Property ordinal plus
            // one: schemeName, ordinal 1, binds at index 2, and remark, ordinal 9, binds at index
            // 10. A null schemeId is left unbound so SQLite assigns the row id.
            stmt.bindLong(1, schemeId);
        }
 
        String schemeName = entity.getSchemeName();
        if (schemeName != null) {
            stmt.bindString(2, schemeName);
        }
 
        Integer schemeType = entity.getSchemeType();
        if (schemeType != null) {
            stmt.bindLong(3, schemeType);
        }
 
        Integer calorieTarget = entity.getCalorieTarget();
        if (calorieTarget != null) {
            stmt.bindLong(4, calorieTarget);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(5, startDate);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }
 
        Integer stage = entity.getStage();
        if (stage != null) {
            stmt.bindLong(7, stage);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor, which can be above 0
        // when other columns come first, and the key is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserScheme readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        UserScheme entity = new UserScheme();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserScheme entity, int offset) {
        // Each column is checked with isNull first because getLong and getInt return 0 for a NULL
        // value, which would turn a missing value into a real zero in these boxed fields.
        entity.setSchemeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchemeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSchemeType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCalorieTarget(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStartDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStage(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserScheme entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes find the row.
        // For example, inserting with a null schemeId after a row with _id 4 can give rowId 5,
        // which becomes schemeId 5.
        entity.setSchemeId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserScheme entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getSchemeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows, binding values through
        // bindValues and locating each row by getKey.
        return true;
    }
    
}
