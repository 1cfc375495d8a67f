/*
 * Maps the recipe ingredient rows of recipe_diy_details to RecipeFoodBean objects and back, on top
 * of the generic Impl base, which runs the queries and calls getData for each cursor row and
 * getContentValues for each write. The default constructor binds the table to the slim database
 * with the newest date first. The public constructor lets a caller choose the database, table,
 * columns, order and limit. Lookups build plain where strings from recipe and user ids.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IRecipeDiyDetails;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;

import java.util.List;

public class RecipeDiyDetailsDao extends Impl<RecipeFoodBean> implements
		IRecipeDiyDetails {

	public static final String TAB_NAME = "recipe_diy_details";

	public static final String RECIPE_ID = "recipe_id";
	public static final String ENERGY = "energy";
	public static final String NAME = "name";
	public static final String WEIGHT = "weight";
	public static final String PERCENTAGE = "percentage";
	public static final String FOOD_ID = "food_id";
	public static final String IS_VAR = "is_var";

	/**
	 * Uses IF NOT EXISTS, so running it again on an existing table does nothing. name, recipe_id,
	 * is_var and u_id are NOT NULL without a default, so every insert must supply them.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TAB_NAME
			+ " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FOOD_ID
			+ " INTEGER DEFAULT 0, "
			+ ENERGY
			+ " TEXT, "
			+ NAME
			+ " INTEGER NOT NULL, "
			+ PERCENTAGE
			+ " TEXT, "
			+ RECIPE_ID
			+ " INTEGER NOT NULL,"
			+  WEIGHT + " TEXT,"
			+ "status"
			+ " INTEGER, "+
			IS_VAR+" INTEGER NOT NULL"+
			", u_id INTEGER NOT NULL, date INTEGER DEFAULT 0" + ",time INTEGER DEFAULT 0,remark TEXT)";

	public static String ORDER_DEF = "date DESC ";

	protected RecipeDiyDetailsDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}

	public RecipeDiyDetailsDao(SQLiteDatabase db, String table,
			String[] columns, String orderBy, String limit) {
		super(db, table, columns, orderBy, limit);
	}

	@Override
	public List<RecipeFoodBean> getByRecipeId(int recipeId) {
		String where = RECIPE_ID + " = " + recipeId;
		return get(where);
	}

	@Override
	public List<RecipeFoodBean> getByRecipeId(int u_id, int recipeId) {
		// Tries the user's own rows first and falls back to every user's rows for the recipe. For
		// u_id 5 and recipe 12, the second query is just recipe_id = 12, so a user with no copy of
		// their own gets the rows of others.
		String where = "u_id = " + u_id + " AND " + RECIPE_ID + " = "
				+ recipeId;
		List<RecipeFoodBean> list = get(where);
		if (null == list || list.isEmpty()) {
			where = RECIPE_ID + " = " + recipeId;
			list = get(where);
		}
		return list;
	}

	@Override
	protected RecipeFoodBean getData(Cursor c) {
		RecipeFoodBean data = new RecipeFoodBean();
		parseDataBase(c, data);

		data.setEnergy(c.getString(c.getColumnIndex(ENERGY)));
		data.setName(c.getString(c.getColumnIndex(NAME)));
		data.setRecipe_id(c.getInt(c.getColumnIndex(RECIPE_ID)));
		data.setWeight(c.getString(c.getColumnIndex(WEIGHT)));
		data.setPercentage(c.getString(c.getColumnIndex(PERCENTAGE)));
		data.setStatus(c.getInt(c.getColumnIndex("status")));
		data.setIs_var(c.getInt(c.getColumnIndex(IS_VAR)));
		data.setDate(c.getInt(c.getColumnIndex("date")));
		data.setTime(c.getLong(c.getColumnIndex("time")));

		// older rows keep the food id in is_var
		int iv = c.getInt(c.getColumnIndex(IS_VAR));
		data.setIs_var(iv);
		int id = c.getInt(c.getColumnIndex(FOOD_ID));
		// The fallback applies only when food_id is unset: food_id 0 with is_var 37 gives food id
		// 37, while food_id 4 stays 4 whatever is_var holds.
		if (id <= 0 && iv > 0) {
			id = iv;
		}
		data.setFoodId(id);

		return data;
	}

	@Override
	protected ContentValues getContentValues(RecipeFoodBean data) {

		// Every column except id is written, so on insert AUTOINCREMENT assigns id and on update
		// id is left as it was.
		ContentValues cv = new ContentValues();
		cv.put(ENERGY, data.getEnergy());
		cv.put(NAME, data.getName());
		cv.put(RECIPE_ID, data.getRecipe_id());
		cv.put(WEIGHT, data.getWeight());
		cv.put(PERCENTAGE, data.getPercentage());
		cv.put(IS_VAR, data.getIs_var());
		cv.put("date", data.getDate());
		cv.put("time", data.getTime());
		cv.put("status", data.getStatus());
		cv.put("remark", data.getRemark());
		cv.put("u_id", data.getUid());
		cv.put(FOOD_ID, data.getFoodId());
		return cv;
	}
}
