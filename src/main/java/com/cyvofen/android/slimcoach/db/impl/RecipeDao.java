/*
 * Reads and writes the "recipe" table, whose rows with u_id 1 act as shared recipes listed
 * alongside the current user's own rows. getData and getContentValues map between RecipeBean and a
 * row, storing the bean id in r_id and reading it back from r_id. Image and food-detail lists are
 * not stored here but fetched on demand from the recipe image and food details DAOs.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IRecipe;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;

import java.util.List;

public class RecipeDao extends Impl<RecipeBean> implements IRecipe {
	
	public static final String TAB_NAME = "recipe";

	public static final String LOVE = "love";

	public static final String R_ID = "r_id";

	public static final String NAME = "name";

	public static final String CATEGORY = "category";
	
	public static final String CREATE_TIME = "create_time";

	public static final String CREATER = "creater";
	
	String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + " (" + "id" + " INTEGER DEFAULT 0, " + R_ID
			+ " INTEGER DEFAULT 0, " + "u_id" + " integer default 1, " + NAME + " TEXT, " + LOVE
			+ " TEXT DEFAULT (0), " + CATEGORY + " INTEGER, " + CREATE_TIME
			+ " TEXT DEFAULT (0), " + "date" + " TEXT DEFAULT (0) ," + "update_time"
			+ " TEXT, " + "status" + " INTEGER DEFAULT (0), " + CREATER + " INTEGER DEFAULT 0, " + "remark" + " TEXT DEFAULT (0), "
			+ " PRIMARY KEY(" + "id" + ", " + R_ID + "))";
	
	/**
	 * Given to the base class as the default ordering, so reads list recipes by the love column,
	 * highest first.
	 */
	public static final String ORDER_DEF = LOVE + " DESC ";
	
	protected RecipeDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}

	protected RecipeDao(SQLiteDatabase db, String table, String[] columns,
			String orderBy, String limit) {
		super(db, table, columns, orderBy, limit);
	}

	@Override
	public List<RecipeBean> getRecipes(int category) {
		String where = CATEGORY + " = "
				+ category + " and (" + "u_id" + " = " + PrefConf.getUid() + " OR "
				+ "u_id" + " = " + 1 + ")";
		List<RecipeBean> list = get(where);
		return list;
	}

	@Override
	public int cloneByUid(int fromUid, int toUid) {
		int count = 0;
		String where = CREATER + " = 1 AND " + "u_id" + " = 1";
		count += cloneByUid(fromUid, toUid, where, true);
		return count;
	}

	@Override
	public List<RecipeImageBean> getPicList(int recipe_id) {
		return Dao.getRecipeImgDao().getByRecipeId(recipe_id);
	}

	@Override
	public List<RecipeFoodBean> getFoodDetailList(int u_id, int recipe_id) {
		if (recipe_id > 0) {
			return Dao.getRecipeFoodDetailsDao().getByRecipeId(u_id, recipe_id);
		}
		return null;
	}

	@Override
	protected RecipeBean getData(Cursor c) {
		RecipeBean data = new RecipeBean();
		parseDataBase(c, data);
		data.setCategory(c.getInt(c.getColumnIndex(CATEGORY)));
		data.setCreater(c.getInt(c.getColumnIndex(CREATER)));
		data.setLove(c.getString(c.getColumnIndex(LOVE)));
		data.setName(c.getString(c.getColumnIndex(NAME)));
		data.setStatus(c.getInt(c.getColumnIndex("status")));
		data.setUpdate_time(c.getString(c.getColumnIndex("update_time")));
		data.setCreate_time(c.getString(c.getColumnIndex(CREATE_TIME)));
		int uid = c.getInt(c.getColumnIndex("u_id"));
		int rid = c.getInt(c.getColumnIndex(R_ID));
		data.setUid(uid);
		data.setRid(rid);
		// the recipe's id is stored in r_id (getContentValues), and callers look its foods up by getId()
		data.setId(rid);
		return data;
	}

	@Override
	protected ContentValues getContentValues(RecipeBean data) {
		ContentValues cv = new ContentValues();
		cv.put(R_ID, data.getId());
		cv.put(LOVE, data.getLove());
		cv.put(CREATER, data.getCreater());
		cv.put("u_id", data.getUid());
		cv.put(NAME, data.getName());
		cv.put(CATEGORY, data.getCategory());
		cv.put("remark", data.getRemark());
		cv.put("status", data.getStatus());
		cv.put("update_time", data.getUpdate_time());
		cv.put(CREATE_TIME, data.getCreate_time());
		cv.put("status", data.getStatus());
		cv.put("remark", data.getRemark());
		return cv;
	}

	@Override
	public int has(RecipeBean desc) {
		return super.has(desc);
	}

	@Override
	public List<RecipeBean> getByCreater(int creater) {
		return get(CREATER + " = " + creater);
	}

	@Override
	protected String whereOtherClone() {
		return CREATER + " = 1";
	}

	@Override
	public List<RecipeBean> getByUid(int uid, int category) {
		String where = CATEGORY + " = " + category;
		return getByUid(uid, where);
	}

}
