/*
 * Stores user-made recipes in "recipe_diy", mapping rows to RecipeBean in the same column layout
 * as the shared recipe table. getData reads r_id as a string into cid and eagerly loads that
 * recipe's food details from the diy details DAO, one extra query per row read.
 * getUploadedBatchData selects rows by status, and cloneByUid moves rows from one uid to another
 * in place.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IRecipeDiy;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;

import java.util.List;

public class RecipeDiyDao extends Impl<RecipeBean> implements IRecipeDiy{
	
	public static final String TAB_NAME = "recipe_diy";

	public static final String LOVE = "love";

	public static final String R_ID = "r_id";

	public static final String NAME = "name";

	public static final String CATEGORY = "category";
	
	public static final String CREATE_TIME = "create_time";

	public static final String CREATER = "creater";

	public static final String ORDER_DEF = "love DESC ";

	/**
	 * Unlike the shared recipe table, u_id, name, creater and category are NOT NULL, so inserts
	 * must supply all four.
	 */
	public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + " (" + "id" + " INTEGER DEFAULT 0, " + R_ID
			+ "  INTEGER DEFAULT 0, " + "u_id"
			+ " INTEGER NOT NULL, " + NAME + " TEXT NOT NULL , " + "status"
			+ " INTEGER, " + CREATER + " INTEGER NOT NULL, " + LOVE
			+ " TEXT, " + CATEGORY + " INTEGER NOT NULL, " + CREATE_TIME
			+ " TEXT, " + "date" + " TEXT," + "update_time"
			+ " TEXT," + "remark" + " TEXT, PRIMARY KEY(" + "id" + ", " + R_ID + "))";
	
	protected RecipeDiyDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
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
		String rid = c.getString(c.getColumnIndex(R_ID));
		data.setUid(uid);
		data.setCid(rid);
		data.setDetailList(getFoodDetailList(uid, rid));
		return data;
	}

	/**
	 * An empty or null r_id gives null. A non-numeric r_id makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private List<RecipeFoodBean> getFoodDetailList(int uid, String rid) {
		List<RecipeFoodBean> byRecipeId = null;
		if (!TextUtils.isEmpty(rid)) {
			int rid1 = Integer.valueOf(rid);
			byRecipeId = Dao.getRecipeDiyDetailsDao().getByRecipeId(uid, rid1);
		}
		return byRecipeId;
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
	public List<RecipeBean> getUploadedBatchData(int uid) {
		String diyRecipesWhere = "u_id" + "=" + uid + " AND (" + "status" + "=-1 OR " + "status" + "=-2)";
		return get(diyRecipesWhere);
	}

	@Override
	public int cloneByUid(int oldUid, int newUid) {
		ContentValues cv = new ContentValues();
		cv.put("u_id", newUid);
		cv.put("status", RecipeBean.STATUS_UPLOAD_ENABLED);
		return Dao.getRecipeDiyDao().update(cv, "u_id" + "=" + oldUid);
	}

}
