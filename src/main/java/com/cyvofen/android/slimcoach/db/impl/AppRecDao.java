/*
 * Keeps the recommended apps in one table through Impl, whose constructor receives the slim
 * database, the table name and ORDER_DEF. getData and getContentValues are the two row mappings,
 * cursor to AppRec and AppRec to column values. The list readers hand an order and a where text to
 * Impl's getOrderData, has uses getUnique, and deleteByAppIds removes rows one id at a time.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IAppRec;
import com.cyvofen.android.slimcoach.db.entity.AppRec;

import java.util.List;

/**
 * DAO for app_rec, the recommended apps. A saved app replaces the row with the same app_id.
 */
public class AppRecDao extends Impl<AppRec> implements IAppRec<AppRec> {
	public static final String TAB_NAME = "app_rec";
	public static final String APP_ID = "app_id";
	public static final String VALID = "is_valid";
	public static final String NAME = "name";
	public static final String NUMBER = "number";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String ICON_URL = "icon_url";
	public static final String DESC = "description";
	public static final String VERSION = "version";
	public static final String ORDER_DEF = NUMBER + " ASC ";

	protected AppRecDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}

	@Override
	public List<AppRec> getAppList() {
		// No filter: every row, lowest number first.
		return getOrderData(ORDER_DEF, null);
	}

	@Override
	public List<AppRec> getAppNotInIds() {
		// Only rows whose is_valid is 1, in the same order.
		return getOrderData(ORDER_DEF, VALID + " = 1");
	}

	@Override
	public int deleteByAppIds(String ids, String separator) {
		// Example: ids "3, 5,,7" with separator "," splits into "3", " 5", "" and "7"; the empty
		// piece is skipped and three deletes run, their counts summed. String.split treats the
		// separator as a regular expression.
		int count = 0;
		if (!TextUtils.isEmpty(ids)) {
			for (String id : ids.split(separator)) {
				if (!TextUtils.isEmpty(id.trim())) {
					// Each trimmed id is bound as an argument, not joined into the SQL.
					count += db.delete(TAB_NAME, APP_ID + " = ?", new String[] { id.trim() });
				}
			}
		}
		return count;
	}

	@Override
	public int has(AppRec data) {
		AppRec app = data == null ? null : getUnique(APP_ID + " = " + data.getAppId());
		// Gives the local row id of the app with the same app_id, or -1 when data is null or no
		// row matches.
		return app != null ? app.getId() : -1;
	}

	@Override
	protected AppRec getData(Cursor c) {
		AppRec app = new AppRec();
		// parseDataBase runs before the app's own columns are read.
		parseDataBase(c, app);
		app.setAppId(c.getInt(c.getColumnIndex(APP_ID)));
		app.setValid(c.getInt(c.getColumnIndex(VALID)));
		app.setName(c.getString(c.getColumnIndex(NAME)));
		app.setNumber(c.getInt(c.getColumnIndex(NUMBER)));
		app.setDownloadUrl(c.getString(c.getColumnIndex(DOWNLOAD_URL)));
		app.setIconUrl(c.getString(c.getColumnIndex(ICON_URL)));
		app.setDesc(c.getString(c.getColumnIndex(DESC)));
		app.setVersion(c.getString(c.getColumnIndex(VERSION)));
		app.setUpdateTime(c.getLong(c.getColumnIndex(UPDATE_TIME)));
		return app;
	}

	@Override
	protected ContentValues getContentValues(AppRec data) {
		ContentValues cv = new ContentValues();
		cv.put(APP_ID, data.getAppId());
		cv.put(VALID, data.getValid());
		cv.put(NAME, data.getName());
		cv.put(NUMBER, data.getNumber());
		cv.put(DOWNLOAD_URL, data.getDownloadUrl());
		cv.put(ICON_URL, data.getIconUrl());
		cv.put(DESC, data.getDesc());
		cv.put(VERSION, data.getVersion());
		cv.put(UPDATE_TIME, data.getUpdateTime());
		cv.put(DATE, data.getDate());
		cv.put(TIME, data.getTime());
		return cv;
	}
}
