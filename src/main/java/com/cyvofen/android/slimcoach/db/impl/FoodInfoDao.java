/*
 * Maps food_info rows to FoodInfo objects and back, listing the newest create_time first by
 * default. Nutrition, energy and fit-slim values are kept as TEXT columns. getData reads the
 * fit-slim text back as an integer and create_time as a long. Queries and writes come only from
 * the inherited base methods; this class adds just the row mapping.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IFoodInfo;
import com.cyvofen.android.slimcoach.db.entity.FoodInfo;

public class FoodInfoDao extends Impl<FoodInfo> implements IFoodInfo {

	public static final String TAB_NAME = "food_info";

	public static final String FOOD_ID = "food_id";
	public static final String FOOD_NAME = "food_name";
	public static final String FOOD_LOGO = "food_logo";
	public static final String FOOD_NUTRI = "food_nutri";
	public static final String FOOD_ENERGY = "food_energy";
	public static final String FOOD_ENERGYUNIT = "food_energyunit";
	public static final String FOOD_FITSLIM = "food_fitSlim";
	public static final String FOOD_UNIT = "food_unit";
	public static final String CREATE_TIME = "create_time";

	public static final String ORDER_DEF = CREATE_TIME + " DESC ";

	/**
	 * id is the primary key without AUTOINCREMENT; create_time and date are integers defaulting to
	 * 0, and the food fields are TEXT.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS " + TAB_NAME
			+ " ("
			+ ID + " INTEGER PRIMARY KEY NOT NULL, "
			+ FOOD_ID + " INTEGER, "
			+ FOOD_NAME + " TEXT, "
			+ FOOD_LOGO + " TEXT, "
			+ FOOD_NUTRI + " TEXT, "
			+ FOOD_ENERGY + " TEXT, "
			+ FOOD_ENERGYUNIT + " TEXT, "
			+ FOOD_FITSLIM + " TEXT, "
			+ FOOD_UNIT + " TEXT, "
			+ CREATE_TIME + " INTEGER DEFAULT 0, "
			+ DATE + " INTEGER DEFAULT 0, "
			+ REMARK + " TEXT)";

	protected FoodInfoDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, null, ORDER_DEF, null);
	}

	@Override
	protected FoodInfo getData(Cursor c) {
		FoodInfo data = new FoodInfo();

		data.setId(c.getInt(c.getColumnIndex(ID)));
		data.setFoodId(c.getInt(c.getColumnIndex(FOOD_ID)));
		data.setFoodName(c.getString(c.getColumnIndex(FOOD_NAME)));
		data.setFoodLogo(c.getString(c.getColumnIndex(FOOD_LOGO)));
		data.setFoodNutri(c.getString(c.getColumnIndex(FOOD_NUTRI)));
		data.setFoodEnergy(c.getString(c.getColumnIndex(FOOD_ENERGY)));
		data.setFoodEnergyunit(c.getString(c.getColumnIndex(FOOD_ENERGYUNIT)));
		// The stored text is parsed, so "1" becomes 1; text that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		data.setFoodFitSlim(Integer.valueOf(c.getString(c.getColumnIndex(FOOD_FITSLIM))));
		data.setFoodUnit(c.getString(c.getColumnIndex(FOOD_UNIT)));
		// create_time is read as a long, unlike the int columns above.
		data.setCreateTime(c.getLong(c.getColumnIndex(CREATE_TIME)));
		return data;
	}

	@Override
	protected ContentValues getContentValues(FoodInfo data) {
		// ID, DATE and REMARK are not put, so inserts rely on the key being assigned and on the
		// date column's default of 0.
		ContentValues values = new ContentValues();

		values.put(FOOD_ID, data.getFoodId());
		values.put(FOOD_NAME, data.getFoodName());
		values.put(FOOD_LOGO, data.getFoodLogo());
		values.put(FOOD_NUTRI, data.getFoodNutri());
		values.put(FOOD_ENERGY, data.getFoodEnergy());
		values.put(FOOD_ENERGYUNIT, data.getFoodEnergyunit());
		// The fit-slim value goes into a TEXT column and is parsed back to an integer in getData.
		values.put(FOOD_FITSLIM, data.getFoodFitSlim());
		values.put(FOOD_UNIT, data.getFoodUnit());
		values.put(CREATE_TIME,data.getCreateTime());
		return values;
	}
}
