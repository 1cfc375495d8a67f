/*
 * Reads and writes rows that link a user (u_id) to a question (q_id), each with a type, status and
 * answer. Inserts and replaces call SQLiteDatabase directly and report success as a boolean,
 * swallowing any exception. Deletion works by question id. Reads fetch a user's rows through the
 * base get, then getByUidAndType filters them in memory, and getUserStatusQA delegates to the base
 * getByStatus.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IUserQARelation;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;

import java.util.ArrayList;
import java.util.List;

public class UserQARelationDao extends Impl<UserQARelation> implements IUserQARelation<UserQARelation>{
	private static final String TAG = "UserQARelationDao";

    public static final String TAB_NAME = "user_question_answer_relation";

    public static final String QID = "q_id";
    public static final String TYPE = "type";
    public static final String ANSWER = "answer";

    protected UserQARelationDao() {
        super(DBManager.getSlimDB(), TAB_NAME, null, null, null);
    }

	@Override
	public boolean insertUserQuestionAnswerRelation(UserQARelation obj) {
		boolean result = false;
		try {
			ContentValues cv = getContentValues(obj);
			// SQLiteDatabase.insert returns the new row id, or -1 on failure; a -1 gives false.
			int count = (int) db.insert(TAB_NAME, null, cv);
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean replaceUserQuestionAnswerRelation(UserQARelation obj) {
		boolean result = false;
		try {
			ContentValues cv = getContentValues(obj);
			// REPLACE removes any row that clashes on a unique or primary key before inserting.
			// Without a clash it behaves like an insert.
			int count = (int) db.replace(TAB_NAME, null, cv);
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void deleteUserQuestionByQid(int qid) {
		try {
			// Exceptions are only printed, so callers cannot tell whether anything was deleted.
			delete(QID + " = " + qid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public List<UserQARelation> getByUid(int u_id) {
		// An empty or null result is only logged and is returned unchanged.
		List<UserQARelation> objs = get("u_id = " + u_id);
		if (objs == null || objs.isEmpty()) {
			Log.i(TAG, "UserQARelation is null!! u_id = " + u_id);
		}
		return objs;
	}
	
	@Override
	public List<UserQARelation> getByUidAndType(int u_id, int type) {
		SlimLog.i(TAG, "getByUidAndType u_id = " + u_id + ", type= " + type);
		List<UserQARelation> objs = getByUid(u_id);
		// only types 1 and 0 are filtered; other types return the full list
		if (type == 1 || type == 0) {
			// filters stays null when objs is null, so a null list passes through. For example,
			// type 1 over rows typed 0, 1, 1 keeps two rows.
			List<UserQARelation> filters = null;
			if (objs != null) {
				filters = new ArrayList<UserQARelation>();	
				for (UserQARelation obj : objs) {
					if (obj.getType() == type) {
						filters.add(obj);
					}
				}
			}
			objs = filters;
		}
		return objs;
	}

    @Override
    public List<UserQARelation> getUserStatusQA(int u_id, int status){
        SlimLog.i(TAG, "getUserStatusQA u_id = " + u_id + ", status= " + status);

        // The query itself is the inherited getByStatus; this method only adds logging.
        return getByStatus(u_id, status);
    }

    @Override
    protected UserQARelation getData(Cursor c) {
        UserQARelation obj = new UserQARelation();
        obj.setType(c.getInt(c.getColumnIndex(TYPE)));
        obj.setUid(c.getInt(c.getColumnIndex("u_id")));
        obj.setQid(c.getInt(c.getColumnIndex(QID)));
        obj.setStatus(c.getInt(c.getColumnIndex("status")));
        obj.setAnswer(c.getString(c.getColumnIndex(ANSWER)));
        return obj;
    }

    @Override
    protected ContentValues getContentValues(UserQARelation data) {
        ContentValues cv = new ContentValues();
        // The fields are read directly rather than through getters.
        cv.put(TYPE, data.type);
        cv.put("u_id", data.uid);
        cv.put(QID, data.q_id);
        cv.put(ANSWER, data.answer);
        cv.put("status", data.status);
        return cv;
    }

    /**
     * Empty override, so the base class's work in this hook is skipped for this table.
     */
    @Override
    protected void updateDateContentValues(ContentValues cv) {
    }

}
