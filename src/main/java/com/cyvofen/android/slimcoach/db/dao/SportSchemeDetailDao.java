/*
 * Maps SportSchemeDetail objects to the SPORT_SCHEME_DETAIL SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id in _id. Every field is a nullable wrapper type, so bindValues
 * binds each one only when it is non-null and readEntity checks every column with isNull. That
 * keeps null apart from zero on both paths. The column order in createTable is the contract all
 * methods share: ordinal n is bind parameter n+1 and cursor column offset+n.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.SportSchemeDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SPORT_SCHEME_DETAIL".
*/
public class SportSchemeDetailDao extends AbstractDao<SportSchemeDetail, Long> {

    /**
     * The name is written out again in the SQL strings below, so the two must agree.
     */
    public static final String TABLENAME = "SPORT_SCHEME_DETAIL";

    /**
     * Properties of entity SportSchemeDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * SchemeId is a nullable Long column; createTable declares no foreign-key constraint on
         * it.
         */
        public final static Property SchemeId = new Property(1, Long.class, "schemeId", false, "SCHEME_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Intensity is a Float kept in a REAL column.
         */
        public final static Property Intensity = new Property(3, Float.class, "intensity", false, "INTENSITY");
        public final static Property Duration = new Property(4, Integer.class, "duration", false, "DURATION");
        public final static Property Calories = new Property(5, Integer.class, "calories", false, "CALORIES");
        public final static Property Image = new Property(6, String.class, "image", false, "IMAGE");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property Note = new Property(8, String.class, "note", false, "NOTE");
    };


    public SportSchemeDetailDao(DaoConfig config) {
        super(config);
    }
    
    public SportSchemeDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and the indexes in bindValues and
        // readEntity. No column is NOT NULL, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_SCHEME_DETAIL' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SCHEME_ID' INTEGER ," + // 1: schemeId
                "'NAME' TEXT ," + // 2: name
                "'INTENSITY' REAL ," + // 3: intensity
                "'DURATION' INTEGER ," + // 4: duration
                "'CALORIES' INTEGER ," + // 5: calories
                "'IMAGE' TEXT ," + // 6: image
                "'DESCRIPTION' TEXT ," + // 7: description
                "'NOTE' TEXT);"); // 8: note
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_SCHEME_DETAIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportSchemeDetail entity) {
        // Resets all parameters to NULL, so null fields skipped below are stored as NULL rather
        // than as values from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        Long schemeId = entity.getSchemeId();
        if (schemeId != null) {
            stmt.bindLong(2, schemeId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Float intensity = entity.getIntensity();
        if (intensity != null) {
            // The Float widens exactly to double for bindDouble, and readEntity narrows it back
            // with getFloat. A stored value such as 0.75f therefore comes back equal.
            stmt.bindDouble(4, intensity);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            // Integer values are bound with bindLong; duration is ordinal 4 and so parameter 5.
            stmt.bindLong(5, duration);
        }
 
        Integer calories = entity.getCalories();
        if (calories != null) {
            stmt.bindLong(6, calories);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(9, note);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from this table's first column at offset + 0, or null when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportSchemeDetail readEntity(Cursor cursor, int offset) {
        SportSchemeDetail entity = new SportSchemeDetail();
        // Delegates to the three-argument overload so both read paths use one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportSchemeDetail entity, int offset) {
        // All nine fields go through isNull, matching the nullable wrapper types and columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchemeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIntensity(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setDuration(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCalories(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNote(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SportSchemeDetail entity, long rowId) {
        // Puts the row id from the insert into the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SportSchemeDetail entity) {
        // A null entity gives a null key rather than an exception.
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
