/*
 * Keeps per-module submission state in the submit table, where the _id column is treated as the
 * module id. The update overloads set the enabled flag and/or sync time on the row for a module
 * id. getSubmitColumn reads one column of that row as a long, and getModuleSynTime and
 * getSubmitEnabled both build on it. update(Submit) instead finds its row by u_id and module.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.ISubmit;
import com.cyvofen.android.slimcoach.db.entity.Submit;

import java.util.List;

public class SubmitDao extends Impl<Submit> implements ISubmit<Submit> {
	private static final String TAG = "SubmitDao";

    public static final String TAB_NAME = "submit";

    public static final String ID = "_id";
	public static final String U_ID = "u_id"; // 对应的用户id
    public static final String ENABLED = "enabled"; // 是否可编辑提交
    public static final String MODULE = "module"; // 模块名称
    public static final String SYN_TIME = "syn_time";

    /**
     * Delegates with a null limit for the base class.
     */
    protected SubmitDao() {
        this(null);
    }


    protected SubmitDao(String limit) {
        super(DBManager.getSlimDB(), TAB_NAME, null, null, limit);
    }

    @Override
    public Submit getById(int id) {
    	return get(id);
	}

	@Override
	public int update(int module_id, int enabled) {
		// Passing -1 means the sync time is left as stored, because the three-argument overload
		// skips non-positive times.
		return update(module_id, enabled, -1L);
	}

	@Override
	public int update(int module_id, int enabled, long time) {
		ContentValues cv = new ContentValues();
		cv.put(ENABLED, enabled);
		// A time of 0 or below leaves syn_time unchanged and updates only enabled.
		if (time>0) {
			cv.put(SYN_TIME, time);
		}
		return update(cv, whereID(module_id));
	}
	
	@Override
	public Cursor queryById(int module_id) {
        return query(whereID(module_id));
	}

    @Override
    public long getModuleSynTime(int module_id) {
        return getSubmitColumn(module_id, SYN_TIME);
    }

	@Override
    public boolean getSubmitEnabled(int module_id) {
        // Any non-zero value counts as enabled, so a missing row or a failed read gives false.
        long submit_id = getSubmitColumn(module_id, ENABLED);
		return submit_id != 0;
	}

    public long getSubmitColumn(int module_id, String column) {
        // The value is read as long. Exceptions are logged and also yield 0.
        long column_data = 0;// 0 when no row is found
        // The column name is concatenated into the SQL, so callers must pass one of this table's
        // column names. Only the first selected value is read.
        String sql = " SELECT +" + column + " FROM " + table + " WHERE " + ID + " = " + module_id;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                column_data = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getSubmitUid Exception: " + e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            columns = null;
        }

        return column_data;
    }

	@Override
	public List<Submit> getByUid(int u_id) {
		// Returns every submit row belonging to one user.
		String selection = U_ID + " = " + u_id;
		return get(selection);
	}
	
	/**
	 * get a submit instance which has all properties,<p>not only the views of properties
	 * @param cur
	 * @return
	 */
	private Submit getSubmit(Cursor cur) {
		if (null == cur) {
			return null;
		}
		Submit submit = new Submit();
		// A read error is logged, and the partly filled Submit is still returned. A non-null
		// cursor therefore never yields null.
		try {
			submit.setId(cur.getInt(cur.getColumnIndex(ID)));
			submit.setUid(cur.getInt(cur.getColumnIndex(U_ID)));
			submit.setEnabled(cur.getInt(cur.getColumnIndex(ENABLED)));
			submit.setModule(cur.getString(cur.getColumnIndex(MODULE)));
			submit.setSynTime(cur.getLong(cur.getColumnIndex(SYN_TIME)));
		} catch (Exception e) {
			Log.i(TAG, "getSubmit Exception:" + e);
			e.printStackTrace();
		}
		return submit;
	}

    @Override
    protected Submit getData(Cursor c) {
        return getSubmit(c);
    }

    @Override
    protected ContentValues getContentValues(Submit data) {
        // _id is not written here, so an update never changes it and an insert leaves it to the
        // table definition.
        ContentValues cv = new ContentValues();
        cv.put(U_ID, data.getUid());
        cv.put(ENABLED, data.getEnabled());
        cv.put(MODULE, data.getModule());
        cv.put(SYN_TIME, data.getSynTime());
        return cv;
    }

    /**
     * Empty override, so the base class's work in this hook is skipped for this table.
     */
    @Override
    protected void updateDateContentValues(ContentValues cv) {
    }

    @Override
    public int update(int module_id, long time) {
        ContentValues cv = new ContentValues();
        // Unlike update(module_id, enabled, time), this writes the time even when it is zero or
        // negative.
        cv.put(SYN_TIME, time);
        return update(cv, whereID(module_id));
    }

    /** Callers pass a new Submit without its _id; the row is the one of its uid and module. */
    @Override
    public int update(Submit data) {
        // A null argument gives -1; otherwise the result is SQLiteDatabase.update's count of
        // changed rows. The uid and module are bound as arguments rather than concatenated.
        return data == null ? -1 : db.update(table, getContentValues(data), U_ID + " = ? AND " + MODULE + " = ?",
                new String[] {String.valueOf(data.getUid()), data.getModule()});
    }

    @Override
    protected String whereID(int id) {
        return ID + " = " + id;
    }

}
