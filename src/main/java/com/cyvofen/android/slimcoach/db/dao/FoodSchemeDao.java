/*
 * Converts FoodScheme objects to and from rows of the foodScheme SQLite table through greenDAO's
 * AbstractDao, with Void as the key type because the table declares no primary key. Every column
 * is nullable, so bindValues skips each null value and both readEntity methods check isNull for
 * every column. readKey, getKey and updateKeyAfterInsert all return null, so this DAO never
 * produces a key from a row or an entity. ID is stored as an ordinary value column.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.FoodScheme;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "foodScheme".
*/
public class FoodSchemeDao extends AbstractDao<FoodScheme, Void> {

    /**
     * Table name constant; createTable and dropTable also spell the name out literally.
     */
    public static final String TABLENAME = "foodScheme";

    /**
     * Properties of entity FoodScheme.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is not flagged as a primary key (the fourth argument is false). Its column is an
         * ordinary INTEGER, so two rows may share an id or have none.
         */
        public final static Property id = new Property(0, Integer.class, "id", false, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property calorie = new Property(2, Integer.class, "calorie", false, "CALORIE");
        public final static Property weight = new Property(3, Integer.class, "weight", false, "WEIGHT");
        public final static Property banFoodsString = new Property(4, String.class, "banFoodsString", false, "BAN_FOODS_STRING");
        public final static Property type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property imgUrl = new Property(6, String.class, "imgUrl", false, "IMG_URL");
        public final static Property detail = new Property(7, String.class, "detail", false, "DETAIL");
        public final static Property timeStamp = new Property(8, String.class, "timeStamp", false, "TIME_STAMP");
    };


    /**
     * Builds the DAO from its configuration alone; the overload below also hands a DaoSession to
     * the base class.
     */
    public FoodSchemeDao(DaoConfig config) {
        super(config);
    }
    
    public FoodSchemeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'foodScheme'";
        db.execSQL(sql);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing foodScheme table is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has a constraint, so any combination of NULL values and any duplicate row is
        // accepted.
        db.execSQL("CREATE TABLE " + constraint + "'foodScheme' (" +
                "'ID' INTEGER," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'CALORIE' INTEGER," + // 2: calorie
                "'WEIGHT' INTEGER," + // 3: weight
                "'BAN_FOODS_STRING' TEXT," + // 4: banFoodsString
                "'TYPE' TEXT," + // 5: type
                "'IMG_URL' TEXT," + // 6: imgUrl
                "'DETAIL' TEXT," + // 7: detail
                "'TIME_STAMP' TEXT);"); // 8: timeStamp
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FoodScheme entity) {
        // Clearing first makes each slot skipped below for null hold NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        // Here id is just a value in slot 1; when it is null, ID is stored as NULL because no key
        // is generated for this column.
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // Integer values are widened to long for bindLong; for example, a calorie of 250 is stored
        // as INTEGER 250 in CALORIE, slot 3.
        Integer calorie = entity.getCalorie();
        if (calorie != null) {
            stmt.bindLong(3, calorie);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(4, weight);
        }
 
        String banFoodsString = entity.getBanFoodsString();
        if (banFoodsString != null) {
            stmt.bindString(5, banFoodsString);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(7, imgUrl);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(8, detail);
        }
 
        String timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindString(9, timeStamp);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null because no column serves as a key; cursor and offset are not read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public FoodScheme readEntity(Cursor cursor, int offset) {
        // Every column, including ID, gets an isNull check because the schema allows NULL in all
        // of them. offset shifts all nine reads; for example, with offset 9 the name comes from
        // cursor column 10.
        FoodScheme entity = new FoodScheme(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // calorie
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // weight
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // banFoodsString
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // detail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // timeStamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FoodScheme entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above, one
        // setter per column 0 to 8.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCalorie(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWeight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBanFoodsString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDetail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimeStamp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(FoodScheme entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(FoodScheme entity) {
        // Returns null even for a non-null entity with an id set, because the id is not used as a
        // key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, although with no key produced, the base class has no key from this DAO to
        // find a row to update.
        return true;
    }
    
}
