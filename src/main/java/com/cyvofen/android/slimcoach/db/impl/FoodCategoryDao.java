/*
 * Maps food_category rows to FoodCategory objects and back, and offers one query that filters by
 * category type. The primary key is cateId, taken from the entity rather than generated, and no
 * default order is set, so the sort order is left to the base class.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IFoodCategory;
import com.cyvofen.android.slimcoach.db.entity.FoodCategory;

import java.util.List;

public class FoodCategoryDao extends Impl<FoodCategory> implements IFoodCategory {

	public static final String TAB_NAME = "food_category";

	public static final String CATEID = "cateId";
	public static final String CATENAME = "cateName";
	public static final String CATEDESC = "cateDesc";
	public static final String CATELOGO = "cateLogo";
	public static final String CATEPID = "catePid";
	public static final String CATETYPE = "cateType";


	

	/**
	 * cateId is the primary key without AUTOINCREMENT; cateName is required, catePid defaults to 0
	 * and cateType defaults to 1.
	 */
	public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
			+ " ("+ CATEID + " INTEGER PRIMARY KEY  NOT NULL , "+ CATENAME + " TEXT NOT NULL , "+ CATEDESC + " TEXT, "
			+ CATEPID + " INTEGER NOT NULL  DEFAULT 0, "+CATETYPE+" INTEGER NOT NULL  DEFAULT 1, "
			+ CATELOGO + " TEXT, "+ DATE + " INTEGER DEFAULT 0, "+ TIME + " INTEGER DEFAULT 0, "
			+ REMARK + " TEXT)";

	
	
	/**
	 * Passed as the constructor's order argument; it stays null, so no default sort column is
	 * supplied.
	 */
	private static String order=null;
	
	protected FoodCategoryDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, null, order, null);
	}

	@Override
	protected FoodCategory getData(Cursor c) {
		// Only the six category columns are read; date, time and remark are not mapped onto the
		// entity.
		FoodCategory data = new FoodCategory();
		data.setCateId(c.getInt(c.getColumnIndex(CATEID)));
		data.setCatePid(c.getInt(c.getColumnIndex(CATEPID)));
		data.setCateType(c.getInt(c.getColumnIndex(CATETYPE)));
		data.setCateName(c.getString(c.getColumnIndex(CATENAME)));
		data.setCateDesc(c.getString(c.getColumnIndex(CATEDESC)));
		data.setCateLogo(c.getString(c.getColumnIndex(CATELOGO)));
		return data;
	}

	@Override
	protected ContentValues getContentValues(FoodCategory data) {
		ContentValues cv = new ContentValues();
		// cateId must be written explicitly because it is the key and is not generated on insert.
		cv.put(CATEID, data.getCateId());
		cv.put(CATEPID, data.getCatePid());
		cv.put(CATETYPE, data.getCateType());
		cv.put(CATENAME, data.getCateName());
		cv.put(CATEDESC, data.getCateDesc());
		cv.put(CATELOGO, data.getCateLogo());
		return cv;
	}

	@Override
	public List<FoodCategory> getByCateType(String cateType) {
		
		List<FoodCategory> list = null;
		// The string is concatenated as given, so "1" gives "cateType=1"; the result is whatever
		// the inherited get returns for that clause.
		list = get(CATETYPE + "=" + cateType);
		
		return list;
	}


	 

}
