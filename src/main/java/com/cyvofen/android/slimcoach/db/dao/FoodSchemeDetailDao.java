/*
 * Generated greenDAO mapping between FoodSchemeDetail objects and table FOOD_SCHEME_DETAIL, which
 * has an autoincrement _id key and nine nullable columns. bindValues writes an entity's fields
 * into a prepared insert or update statement, and readEntity reads a cursor row back into an
 * entity. updateKeyAfterInsert copies the new row id into the entity. The column order must match
 * across Properties, the CREATE TABLE statement, the bind indexes and the cursor offsets.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.FoodSchemeDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FOOD_SCHEME_DETAIL".
*/
public class FoodSchemeDetailDao extends AbstractDao<FoodSchemeDetail, Long> {

    /**
     * Used in the generated SQL and by queries; changing it would not rename an existing table.
     */
    public static final String TABLENAME = "FOOD_SCHEME_DETAIL";

    /**
     * Properties of entity FoodSchemeDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position: 0 here equals cursor offset + 0 and bind
         * index 1. true marks this as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FoodId = new Property(1, Integer.class, "foodId", false, "FOOD_ID");
        public final static Property FoodName = new Property(2, String.class, "foodName", false, "FOOD_NAME");
        public final static Property Weight = new Property(3, Integer.class, "weight", false, "WEIGHT");
        public final static Property Calories = new Property(4, Integer.class, "calories", false, "CALORIES");
        public final static Property MealType = new Property(5, String.class, "mealType", false, "MEAL_TYPE");
        public final static Property Unit = new Property(6, String.class, "unit", false, "UNIT");
        public final static Property Image = new Property(7, String.class, "image", false, "IMAGE");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property Category = new Property(9, String.class, "category", false, "CATEGORY");
    };


    public FoodSchemeDetailDao(DaoConfig config) {
        super(config);
    }
    
    public FoodSchemeDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the clause sit directly before the table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with a null id gets the next row
        // id and ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "'FOOD_SCHEME_DETAIL' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'FOOD_ID' INTEGER ," + // 1: foodId
                "'FOOD_NAME' TEXT ," + // 2: foodName
                "'WEIGHT' INTEGER ," + // 3: weight
                "'CALORIES' INTEGER ," + // 4: calories
                "'MEAL_TYPE' TEXT ," + // 5: mealType
                "'UNIT' TEXT ," + // 6: unit
                "'IMAGE' TEXT ," + // 7: image
                "'DESCRIPTION' TEXT ," + // 8: description
                "'CATEGORY' TEXT);"); // 9: category
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOOD_SCHEME_DETAIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FoodSchemeDetail entity) {
        // Clears the values left from the previous entity, so a field skipped below for being null
        // is written as SQL NULL instead of an old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1 while cursor offsets start at 0, so the id goes to 1
            // and column n goes to n + 1. A null id leaves the slot unbound, which lets
            // AUTOINCREMENT assign a key on insert.
            stmt.bindLong(1, id);
        }
 
        // Integer fields are bound with bindLong; SQLite stores them as INTEGER either way.
        Integer foodId = entity.getFoodId();
        if (foodId != null) {
            stmt.bindLong(2, foodId);
        }
 
        String foodName = entity.getFoodName();
        if (foodName != null) {
            stmt.bindString(3, foodName);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(4, weight);
        }
 
        Integer calories = entity.getCalories();
        if (calories != null) {
            stmt.bindLong(5, calories);
        }
 
        String mealType = entity.getMealType();
        if (mealType != null) {
            stmt.bindString(6, mealType);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row; a NULL there returns null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FoodSchemeDetail readEntity(Cursor cursor, int offset) {
        FoodSchemeDetail entity = new FoodSchemeDetail();
        // Delegates to the in-place reader so that both overloads share one mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FoodSchemeDetail entity, int offset) {
        // offset moves the reading window when this entity's columns do not start at 0, as in
        // joined queries; each column is tested with isNull so a missing value stays null instead
        // of becoming 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFoodId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFoodName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWeight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCalories(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMealType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FoodSchemeDetail entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so the caller's object then
        // carries its real key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FoodSchemeDetail entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO run updates on stored rows of this entity.
        return true;
    }
    
}
