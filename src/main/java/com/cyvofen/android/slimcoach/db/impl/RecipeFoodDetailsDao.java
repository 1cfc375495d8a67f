/*
 * Does the same bean mapping as the DIY details table, but for recipe_food_details. It adds a
 * query for the recipes visible to the user id stored in PrefConf, and a where clause that selects
 * a recipe's rows for cloning. Impl runs the queries and calls getData per row and
 * getContentValues per write. The default constructor uses the slim database ordered by date,
 * newest first.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IRecipeFoodDetails;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;

import java.util.List;

public class RecipeFoodDetailsDao extends Impl<RecipeFoodBean> implements
		IRecipeFoodDetails {

	public static final String TAB_NAME = "recipe_food_details";

	public static final String RECIPE_ID = "recipe_id";
	public static final String ENERGY = "energy";
	public static final String NAME = "name";
	public static final String WEIGHT = "weight";
	public static final String PERCENTAGE = "percentage";
	public static final String FOOD_ID = "food_id";
	public static final String IS_VAR = "is_var";

	public static String ORDER_DEF = "date DESC ";
	/**
	 * This is a plain CREATE TABLE without IF NOT EXISTS, so it must run only while the table is
	 * absent, because SQLite rejects it otherwise. u_id defaults to 1, the value that
	 * getRecipeFoods treats as shared.
	 */
	public static String CREATE_TABLE_SQL = "CREATE TABLE " + TAB_NAME + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + FOOD_ID
			+ "  INTEGER DEFAULT 0, " + RECIPE_ID + " INTEGER, " + "u_id"
			+ " INTEGER DEFAULT 1, " + NAME + " TEXT," + ENERGY
			+ " TEXT DEFAULT 0, " + PERCENTAGE + " TEXT DEFAULT 0, " + WEIGHT
			+ " TEXT," + "status" + " INTEGER DEFAULT (0) , " + IS_VAR
			+ " INTEGER, " + "time" + " INTEGER DEFAULT 0, " + "date"
			+ " INTEGER DEFAULT 0" + ",remark TEXT DEFAULT (0)" + ")";

	protected RecipeFoodDetailsDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}

	public RecipeFoodDetailsDao(SQLiteDatabase db, String table,
			String[] columns, String orderBy, String limit) {
		super(db, table, columns, orderBy, limit);
	}

	@Override
	public List<RecipeFoodBean> getRecipeFoods() {
		// Returns the stored user's rows plus those with u_id 1. With uid 8 the clause is u_id = 8
		// OR u_id = 1, and for uid 1 both halves match the same rows.
		String where = "u_id = " + PrefConf.getUid() + " OR " + "u_id" + " = 1";
		return super.get(where);
    }

	@Override
	public List<RecipeFoodBean> getByRecipeId(int recipeId) {
		String where = RECIPE_ID + " = " + recipeId;
		return get(where);
	}

	@Override
	public List<RecipeFoodBean> getByRecipeId(int u_id, int recipeId) {
		// Own rows come first; if a null or empty list comes back, all users' rows for the recipe
		// are read instead.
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
	public String getCloneWhere(RecipeFoodBean data) {
		// A null bean gives null rather than a clause. Otherwise the clause selects every row of
		// the bean's recipe, e.g. recipe_id = 12, whatever its user.
		if (null == data)
			return null;
		return RECIPE_ID + " = " + data.getRecipe_id();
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

		// older rows keep the food id in is_var
		int iv = c.getInt(c.getColumnIndex(IS_VAR));
		data.setIs_var(iv);
		int id = c.getInt(c.getColumnIndex(FOOD_ID));
		// A positive food_id wins. Only a zero or negative food_id together with a positive is_var
		// takes the is_var value.
		if (id <= 0 && iv > 0) {
			id = iv;
		}
		data.setFoodId(id);
		return data;
	}

	@Override
	protected ContentValues getContentValues(RecipeFoodBean data) {

		ContentValues cv = new ContentValues();
		cv.put(ENERGY, data.getEnergy());
		cv.put(NAME, data.getName());
		cv.put(RECIPE_ID, data.getRecipe_id());
		cv.put(WEIGHT, data.getWeight());
		cv.put(PERCENTAGE, data.getPercentage());
		cv.put("date", data.getDate());
		cv.put("status", data.getStatus());
		cv.put("remark", data.getRemark());
		cv.put(IS_VAR, data.getIs_var());
		cv.put("u_id", data.getUid());
		cv.put("time", data.getTime());
		cv.put(FOOD_ID, data.getFoodId());

		return cv;
	}
}
