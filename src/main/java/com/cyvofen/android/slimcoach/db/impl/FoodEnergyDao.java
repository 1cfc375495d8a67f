/*
 * Stores per-food energy entries in food_energy, where the UNIQUE constraint on food_id allows at
 * most one row per food. getByFoodId fetches that row, and has turns it into the existing row id
 * or -1. getData calls the inherited parseDataBase first and then fills the food-specific fields.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IFoodEnergy;
import com.cyvofen.android.slimcoach.db.entity.FoodEnergy;

import java.util.List;

public class FoodEnergyDao extends Impl<FoodEnergy> implements IFoodEnergy {
	public static final String TAB_NAME = "food_energy";
	protected static final String ENERGY = "energy";
	protected static final String UNIT = "unit";

	public static final String FOOD_ID = "food_id";
	public static final String NAME = "name";
	public static final String SORT = "sort";

	/**
	 * Entries are listed by sort value ascending.
	 */
	public static String ORDER_DEF = SORT+" ASC ";
	/**
	 * Because food_id is NOT NULL UNIQUE, inserting a second row with the same food id fails the
	 * constraint.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
			+ " ("+ ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
			+ FOOD_ID + " INTEGER NOT NULL  UNIQUE  DEFAULT -1, "+ ENERGY + " INTEGER DEFAULT 0, "+ NAME + " TEXT, "+ UNIT + " TEXT, " + SORT + " INTEGER DEFAULT -1, "
			+ STATUS + " INTEGER DEFAULT 0, "+ DATE + " INTEGER DEFAULT 0, "+ TIME + " INTEGER DEFAULT 0, "
			+ REMARK + " TEXT, remark1 TEXT)";

	protected FoodEnergyDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}

	/**
	 * Lets the same row mapping be used with another database, table, column set, order or limit.
	 */
	protected FoodEnergyDao(SQLiteDatabase db, String table, String[] columns, String order, String limit) {
		super(db, table, columns, order, limit);
	}

	@Override
	public FoodEnergy getByFoodId(int foodId) {
		// food_id is unique, so the list holds at most one row; an empty or null list gives null.
		List<FoodEnergy> list = get(FOOD_ID + " = " + foodId) ;
		return list==null||list.isEmpty()?null:list.get(0);
	}

	@Override
	protected FoodEnergy getData(Cursor c) {
		FoodEnergy food = new FoodEnergy();

		// The inherited parser runs on the same cursor and entity before the columns below are
		// set.
		parseDataBase(c, food);

		food.setFoodId(c.getInt(c.getColumnIndex(FOOD_ID)));
		food.setSort(c.getInt(c.getColumnIndex(SORT)));
		food.setEnergy(c.getInt(c.getColumnIndex(ENERGY)));
		food.setName(c.getString(c.getColumnIndex(NAME)));
		food.setUnit(c.getString(c.getColumnIndex(UNIT)));
		return food;
	}

	@Override
	protected ContentValues getContentValues(FoodEnergy data) {
		// ID and TIME are not put, so on insert the key is generated and time keeps its column
		// default.
		ContentValues cv = new ContentValues();
		cv.put(FOOD_ID, data.getFoodId());
		cv.put(SORT,data.getSort());
		cv.put(ENERGY, data.getEnergy());
		cv.put(NAME, data.getName());
		cv.put(UNIT, data.getUnit());
		cv.put(DATE, data.getDate());
		cv.put(STATUS, data.getStatus());

		cv.put(REMARK, data.getRemark());
		return cv;
	}

	@Override
	public int has(FoodEnergy data) {
		// Example: data whose food id is stored at row 3 yields 3; null data or an unknown food id
		// yields -1.
		int rid;
		if (data!=null) {
			FoodEnergy fe = getByFoodId(data.getFoodId());
			rid = fe!=null?fe.getId():-1;
		} else {
			rid =-1;
		}
		return rid;
	}
}
