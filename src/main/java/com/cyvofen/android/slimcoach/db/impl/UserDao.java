/*
 * Maps the local SQLite user table to User objects and back. getContentValues turns a User into a
 * row, updateData reads a cursor row into a User, and the many single-column setters build small
 * ContentValues, usually stamp update_time, and pass them to updateByUid or update with a u_id
 * where clause. saveUser first asks has for an existing row, matching by u_id and then by account,
 * and either updates that u_id or replaces the whole row. Some columns hold small encoded strings
 * that are parsed here: done_oper_nids as a date, a colon and comma-separated ids, and remark as
 * semicolon-separated key:value pairs. Reading done_oper_nids clears a value stamped with another
 * day, so that getter can also write.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramInfo;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends Impl for User rows and overrides the table-specific hooks getData, updateData,
 * getContentValues, updateDateContentValues and whereAccount; the other query and write helpers
 * used below are inherited.
 */
public class UserDao extends Impl<User> implements IUser<User> {

	public static String TAG = "UserDao";

	public static final String TAB_NAME = "user";
	/**
	 * The key is the pair (u_id, account), so one u_id can appear in several rows with different
	 * accounts, and any where clause built only from u_id can match all of them. u_id and slimnum
	 * default to 1, and the weight columns are TEXT, which is why callers parse them with
	 * Float.valueOf.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS user (u_id INTEGER DEFAULT (1), account TEXT DEFAULT null,"
            + "status INTEGER DEFAULT (1) ,slimnum TEXT DEFAULT (1),name TEXT ,height INTEGER DEFAULT (0), weight TEXT DEFAULT (0) ,"
            + "gender INTEGER DEFAULT (1) ,labor_level INTEGER DEFAULT (2),age INTEGER DEFAULT (0),stars integer DEFAULT (0) ,day integer DEFAULT (0) ,done_oper_nids TEXT,"
            + "birthday TEXT,crowd_type integer DEFAULT (1) ,disease_type TEXT,waistline integer DEFAULT (0) ,hips integer DEFAULT (0) ,push_enable integer DEFAULT (1) , eldest_weight TEXT DEFAULT (0), "
            + "max_weight TEXT DEFAULT ('0'), min_weight TEXT DEFAULT ('0'),"
            + "avatar TEXT,token TEXT, account_pwd TEXT,privacy_pwd TEXT,"
            + "create_time INTEGER DEFAULT (0) ,update_time INTEGER DEFAULT (0) ,sync_time INTEGER DEFAULT (0), " +
            "mobel_id TEXT, address TEXT, manifesto TEXT,remark TEXT, PRIMARY KEY(u_id, account))";
	public static final String STARS = "stars";
	public static final String DAY = "day";
	public static final String SLIM_NUM = "slimnum";
	public static final String HEIGHT = "height";
	public static final String AGE = "age";
	public static final String GENDER = "gender";
	public static final String BIRTHDAY = "birthday";
	public static final String NAME = "name";
	public static final String LABORLEVEL = "labor_level";
	public static final String WEIGHT = "weight";
	public static final String CREATE_TIME = "create_time";
	public static final String SYNCTIME = "sync_time";
	public static final String AVATAR_URL = "avatar";
	public static final String TOKEN = "token";
	public static final String ACCOUNT_PWD = "account_pwd";
	public static final String PRIVACY_PWD = "privacy_pwd";
	public static final String DONE_OPER_NIDS = "done_oper_nids";
	public static final String MOBELID = "mobel_id";
	public static final String ADDRESS = "address";
	public static final String CROWD_TYPE = "crowd_type";
	public static final String WAISTLINE = "waistline";
	public static final String HIPS = "hips";
	public static final String PUSH_ENABLE = "push_enable";
	public static final String DISEASE_TYPE = "disease_type";
    public static final String ELDEST_WEIGHT = "eldest_weight";
    public static final String MAX_WEIGHT= "max_weight";
    public static final String MIN_WEIGHT= "min_weight";
    public static final String MANIFESTO = "manifesto";



    /**
     * Binds to the shared database from DBManager.getSlimDB and the user table, with no column
     * projection, ordering or limit.
     */
    protected UserDao() {
		this(DBManager.getSlimDB(), TAB_NAME, null, null, null);
	}

	public UserDao(SQLiteDatabase db, String table, String[] columns,
			String order_by, String limit) {
		super(db, table, columns, order_by, limit);
	}
	
	@Override
    public boolean insertUser(User user) {
        // A row id above zero counts as success; zero or a negative result from insert gives
        // false.
        int rowId = insert(user);
        if (rowId > 0) {
            return true;
        }
        return false;
    }
	
	@Override
	public int updateUser(User obj) {
		int count = update(obj);
		return count;
	}
	
	@Override
	public int save(User data, String where) {

		// The where argument is ignored; saving always goes through saveUser's lookup by u_id and
		// then account.
		return saveUser(data);
	}	

	@Override
	public int saveUser(User user) {
		if (user == null) {
			return -1;
		}

		// A positive result means a matching row exists, and only the columns getContentValues
		// builds are written to that u_id; a null user returns -1 before any lookup.
		final int uid = has(user);
		if (uid > 0) {
			return updateByUid(uid, getContentValues(user));
		}

		// When nothing matches, replace writes the whole user; rowId is only logged and the method
		// returns 1 whatever it is.
		int rowId = replace(user);
		SlimLog.i(TAG, "replace user rowId= " + rowId + ", u_id= " + user.getUid());
		return 1;
	}

	/** The user table has no id column; a user's row is keyed by its u_id. */
	@Override
	public int update(User data) {
		return data == null ? -1 : updateUser(data.getUid(), data);
	}

	@Override
	public int updateUser(int u_id, User obj) {
		// The numeric where clause is not tied to an account, so every row carrying this u_id is
		// updated.
		String where = "u_id = " + u_id;
		return update(obj, where);
	}

	@Override
	public int updateNickName(int u_id, String name) {
		
		// Ids of zero or below skip the write and return 0, the same value returned when update
		// throws.
		if (u_id > 0) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("name", name);
                cv.put("update_time", System.currentTimeMillis());

                String where = "u_id = " + u_id;
				return update(cv, where);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return 0;
	}

	public ContentValues getSlimNumValues(Object object) {
		ContentValues cv = new ContentValues();
		if (object != null) {
			// slimnum is the given number, and u_id is derived from it.
			String slimnum = "1";
			int u_id = 1;
			if (object instanceof String) {
				u_id = SlimUtils.getUidBySlimnum((String) object);
				slimnum = (String) object;
			} else if (object instanceof Integer) {
				int sli = ((Integer) object).intValue();
				// An Integer above 100 maps to u_id = value / 100, so 12345 gives 123. Values of
				// 100 or less, and types other than String or Integer, keep u_id 1 and slimnum 1.
				// A null argument yields empty ContentValues.
				if (sli > 100) {
					u_id = sli / 100;
					slimnum = String.valueOf(sli);
				}
			}
			
			cv.put(SLIM_NUM, slimnum);
			cv.put("u_id", u_id);
		}

		return cv;
	}
	
	@Override
	public int updateUIdIfExist(int u_id, String where) {
		try {
			ContentValues cv = new ContentValues();

			cv.put("u_id", u_id);
			
			// Mirrors the integer rule of getSlimNumValues in reverse: u_id 123 stores slimnum
			// 12300, while 1 or anything below stores slimnum 1. The where clause goes unchanged
			// to db.update, and the changed-row count is returned, or 0 when the update throws.
			if(u_id <= 1){
				cv.put(SLIM_NUM, 1);
			}else{
				cv.put(SLIM_NUM, u_id * 100);
			}
			
			int count = db.update(table, cv, where,null);
			SlimLog.d(TAG, "updateUIdIfExist table: " + table + ", uid=" + u_id + ", count  = " + count);
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int updateToken(String accountName, String token) {

		// An empty or null token returns 0 before any write.
		if (TextUtils.isEmpty(token)) {
			return 0;
		}
		ContentValues cv = new ContentValues();
		cv.put(TOKEN, token);
        cv.put("update_time", System.currentTimeMillis());

        // String.valueOf turns a null account into the text null, which sqlEscapeString then
        // quotes, so a null argument only matches an account literally stored as that text.
        String where = "account = " + DatabaseUtils.sqlEscapeString(String.valueOf(accountName));
		return update(cv, where);
	}

	@Override
	public int updateToken(int u_id, String token) {
		// Because empty tokens return 0 here, clearToken, which passes an empty string, writes
		// nothing and returns 0.
		if (TextUtils.isEmpty(token)) {
			return 0;
		}
		ContentValues cv = new ContentValues();
		cv.put(TOKEN, token);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}

	@Override
	public int clearToken(int u_id) {
		return updateToken(u_id, "");
	}

	@Override
	public int updateStars(int u_id, int stars) {
		ContentValues cv = new ContentValues();
		cv.put(STARS, stars);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}

    @Override
    public int updateStatus(int uid, int status) {
        // Hands off to the inherited two-argument updateStatus, whose first parameter is the
        // status and second the where clause.
        return updateStatus(status, "u_id=" + uid);
    }

    @Override
	public int updateDay(int u_id, int day) {
		ContentValues cv = new ContentValues();
		cv.put(DAY, day);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}
	
    @Override
	public int updateSlimNum(String account, String slimNums) {
		// getSlimNumValues puts both slimnum and a u_id derived from it, so this call can also
		// change the u_id of the matching account row.
		int count = update(getSlimNumValues(slimNums), "account = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(account)));

		SlimLog.i(TAG, "account= " + account + ", slimnum= " + slimNums);
		return count;
	}
    
    @Override
	public int updateSlimNum(int id, String slimNums) {
		// Same values as the account form, but the row is chosen by the inherited whereID clause
		// instead of by account.
		int count = update(getSlimNumValues(slimNums), whereID(id));

		SlimLog.i(TAG, "id= " + id + ", slimnum= " + slimNums);
		return count;
	}

	@Override
	public int updateAvatarUrl(int u_id, String avatarUrl) {
		// Ids of zero or below are refused with 0 before any write; the stored value is whatever
		// string is passed, including null.
		if (u_id <= 0) {
			return 0;
		}

		ContentValues cv = new ContentValues();
		cv.put(UserDao.AVATAR_URL, avatarUrl);
        cv.put("update_time", System.currentTimeMillis());

        int count = updateByUid(u_id, cv);
		SlimLog.i(TAG, "updateUserAvatarUrl : count = " + count);
		
		return count;
	}
	
	@Override
	public int updateCurrentWeight(int u_id, String weight) {
		if (u_id <= 0) {
			return 0;
		}
		ContentValues cv = new ContentValues();
		cv.put(WEIGHT, weight);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}

	@Override
	public int updateMaxWeight(int uid, String weight) {
		if (uid <= 0) {
			return 0;
		}
		ContentValues cv = new ContentValues();
		cv.put(MAX_WEIGHT, weight);
        cv.put("update_time", System.currentTimeMillis());
        return updateByUid(uid, cv);
	}

	@Override
	public int updateMaxWeight(String account, String weight) {
		ContentValues cv = new ContentValues();
		cv.put(MAX_WEIGHT, weight);
        cv.put("update_time", System.currentTimeMillis());
        return updateByAccount(account, cv, null);
	}

	@Override
	public int updateMaxWeightIfNeed(int uid, String weight) {
		// Compares as floats against the stored max_weight, which getMaxWeight reports as 0 when
		// the row or value is missing, so with nothing stored any positive weight is passed on to
		// updateMaxWeight. Example: stored 70.5 and weight 71 writes 71, while 70.5 or 69 returns
		// 0 with no write. A non-numeric weight makes Float.valueOf throw NumberFormatException
		// out of this method.
		if (weight == null) {
			return 0;
		}

		float maxValue = getMaxWeight(uid);

		float weightV = Float.valueOf(weight);
		if (weightV > maxValue) {
			return updateMaxWeight(uid, weight);
		}

		return 0;
	}
	
	@Override
	public int updateMaxWeightIfNeed(String account, String weight) {
		if (weight == null) {
			return 0;
		}

		// Account form of the same rule; the read takes the first matching row and the write goes
		// through the inherited updateByAccount.
		float maxValue = getMaxWeight(account);

		float weightV = Float.valueOf(weight);
		if (weightV > maxValue) {
			return updateMaxWeight(account, weight);
		}

		return 0;
	}
	
	@Override
	public int updateAccount(int u_id, String account, String accountPwd) {
		ContentValues value = new ContentValues();
		// Empty values are left out rather than blanked, so passing only a password keeps the
		// stored account; when both are empty nothing is written and 0 is returned.
		if (!TextUtils.isEmpty(account)) {
			value.put("account", account);
		}

		if (!TextUtils.isEmpty(accountPwd)) {
			value.put(ACCOUNT_PWD, accountPwd);
		}

		if (value.size() == 0) {
			SlimLog.w(TAG, "updateAccount: value is empty !! ");
			return 0;
		}

        value.put("update_time", System.currentTimeMillis());

        String where = "u_id = " + u_id;
		return update(value, where);
	}
	
	@Override
	public int updatePrivacyPwd(int u_id, String privacyPwd) {
		ContentValues value = new ContentValues();
		// Unlike most setters here, update_time is not stamped; clearPrivacyPwd stores an empty
		// string through this path.
		value.put(PRIVACY_PWD, privacyPwd);
		
        return updateByUid(u_id, value);
    }

    @Override
	public int clearPrivacyPwd(int u_id) {
        return updatePrivacyPwd(u_id, "");
    }

    @Override
	public boolean isExist(int slimNum) {
		// True when at least one row has this slimnum, checked through the inherited get with a
		// where clause.
		List<User> list = get(SLIM_NUM + " = " + slimNum);
		return list != null && !list.isEmpty();
	}

	@Override
	public User getUserByID(int u_id) {
		String where = "u_id = " + u_id;
		List<User> list = get(where);
		User user = null;

		// When several rows share the u_id, the first element of the list from get is returned;
		// null when none match.
		if (list != null && !list.isEmpty()) {
			user = list.get(0);
		}
		return user;
	}

	@Override
	public User getStatusUser(int uid, int status) {
		// Both conditions must hold, so a row with the u_id but a different status gives null.
		String where = "u_id=" + uid + " AND status= " + status;
		final List<User> list = this.get(where);
		User user = null;
		if (list != null && !list.isEmpty()) {
			user = list.get(0);
		}
		return user;
	}

	@Override
	public int updateDestUser(User srcUser) {
		// Unlike most lookups here, a null user throws instead of returning a sentinel.
		if (srcUser == null) {
			throw new IllegalArgumentException("The srcUser cannot null !! ");
		}

		final int uid = srcUser.getUid();
		final String where = "u_id=" + uid;
		Cursor cur = query(where);
		int count = -1;
		// Copies the first stored row for this u_id into srcUser through updateData, so the
		// caller's object is overwritten in place; the result is updateData's 1, or -1 when no row
		// exists, and the cursor is closed either way.
		if (cur != null && cur.moveToFirst()) {
			count = this.updateData(srcUser, cur);
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}
	
	@Override
	public User getBySlimNum(int slimnum) {
		String where = SLIM_NUM + " = " + slimnum;
		List<User> list = get(where);
		User user = null;

		// A miss returns a fresh User(1) rather than null, so a null check cannot detect absence;
		// isExist answers that question.
		if (list != null && !list.isEmpty()) {
			user = list.get(0);
		} else {
			user = new User(1);
		}

		return user;
	}

	@Override
	public String getSlimNum(int u_id) {
		// Column type 0 reads the value as a string: a missing row gives an empty string, while a
		// row with a NULL slimnum gives null.
		String slimnum = getUserColumn(u_id, "slimnum", 0);
		return slimnum;
	}

	@Override
	public String getSelfName(int u_id) {
		String name = getUserColumn(u_id, "name", 0);
		return name;
	}

	@Override
	public String getSelfAvatarUrl(int u_id) {
		String avatarUrl = getUserColumn(u_id, AVATAR_URL, 0);
		return avatarUrl;
	}

	@Override
	public int updateDoneOperNids(int u_id, String nids) {
		ContentValues cv = new ContentValues();
		// Stores today's date from formatAsIntDate, a colon, then the ids, so ids 3,5 become the
		// date followed by :3,5. Empty ids store an empty string, which getDoneOperNids treats as
		// nothing done. update_time is not stamped.
		String dateNids = "";
		if (!TextUtils.isEmpty(nids)) {
			String date = DateTimeUtil.formatAsIntDate(System.currentTimeMillis());
			dateNids = date + ":" + nids;
		}
		cv.put(DONE_OPER_NIDS, dateNids);

        return updateByUid(u_id, cv);
	}

	/**
	 * 用户当天的任务类型id列表（逗号分隔，TaskManager 写入 task_ids 列）
	 */
	public String getTaskIdsByUid(int u_id) {
		// Returns the first value from the inherited getFieldValueList, or null when it returns
		// nothing.
		List<String> values = getFieldValueList("task_ids", "u_id=" + u_id);
		if (values != null && !values.isEmpty()) {
			return values.get(0);
		}
		return null;
	}

	@Override
	public int updateTaskIds(int u_id, String taskIds) {
		ContentValues cv = new ContentValues();
		cv.put("task_ids", taskIds);
		return updateByUid(u_id, cv);
	}

	public String[] getTaskIdArray(int u_id) {
		String taskIds = getTaskIdsByUid(u_id);
		// Null when nothing is stored; otherwise a plain comma split, so 3,5 gives two strings and
		// String.split drops trailing empty parts.
		if (TextUtils.isEmpty(taskIds)) {
			return null;
		}
		return taskIds.split(",");
	}

	@Override
	public String getDoneOperNids(int uid) {
		String where = "u_id=" + uid;
        List<String> values = getFieldValueList(UserDao.DONE_OPER_NIDS, where);
        if (values != null && !values.isEmpty()) {
            String formatNids =  values.get(0);
			if (!TextUtils.isEmpty(formatNids)) {
				// The stored form is date:ids. Only a value whose date part equals today's
				// toIntDate and that splits into exactly two parts yields the ids; any other
				// non-empty value is overwritten with an empty string and null is returned. A date
				// part that is not an integer makes Integer.valueOf throw.
				String[] fNids =formatNids.split(":");
				int date =Integer.valueOf(fNids[0]);
				int nowDate = DateTimeUtil.toIntDate(System.currentTimeMillis());

				SlimLog.i(TAG, "Date: " + fNids[0] + ",formatNids: " + formatNids + ",nowDate: " + nowDate);
				if (date == nowDate&&fNids!=null&&fNids.length==2) {
					return fNids[1];
				}
				updateDoneOperNids(uid, "");
			}
		}

		return null;
	}

	@Override
	public List<Integer> getDoneOperNidList(int uid) {
		List<Integer> list = null;
		// Null, not an empty list, when nothing is recorded for today; duplicates are kept, and
		// each comma part goes through Integer.valueOf, so a non-numeric part throws
		// NumberFormatException.
		String nids = getDoneOperNids(uid);
		if (!TextUtils.isEmpty(nids)) {
			String[] arrs = nids.split(",");
			if (arrs != null) {
				list = new ArrayList<Integer>();

				for (String s : arrs) {
					int i = Integer.valueOf(s);
					list.add(i);
				}
			}
		} else {
			SlimLog.v(TAG, "task ids is null !! ");
		}
		return list;
	}

	@Override
	public boolean isDoneOperation(int uid, int nid) {
		// Linear scan of today's ids; each call reads the row again through getDoneOperNids.
		List<Integer> arr = getDoneOperNidList(uid);
		if (arr != null) {
			for (Iterator iterator = arr.iterator(); iterator.hasNext();) {
				int intVal = ((Integer) iterator.next()).intValue();
				if (intVal == nid) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public SparseBooleanArray getDoneOperState(int uid) {
		// Always returns a non-null array; ids not in today's list read as false through
		// SparseBooleanArray.get's default.
		List<Integer> list = getDoneOperNidList(uid);
		SparseBooleanArray array = new SparseBooleanArray();
		if (list != null && !list.isEmpty()) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				int nid = ((Integer) iterator.next()).intValue();
				array.put(nid, true);
			}
		}

		return array;
	}

	@Override
	public int appendDoneOperNids(int uid, String newNids) {
		if (TextUtils.isEmpty(newNids)) {
			return -1;
		}

		// New ids go in front of today's existing ones, so existing 3,5 plus 7 stores 7,3,5, and
		// duplicates are not removed. Because getDoneOperNids drops a value from another day, the
		// first append of a day starts a new list. Empty input returns -1 with no write.
		StringBuffer nidSb = new StringBuffer(newNids);
		String doneNids = getDoneOperNids(uid);
		if (!TextUtils.isEmpty(doneNids)) {
			nidSb.append("," + doneNids);
		}

		return updateDoneOperNids(uid, nidSb.toString());
	}

	@Override
	public int getStars(int u_id) {
		User user = getUserByID(u_id);
		return user == null ? 0 : user.getStars();
	}

	@Override
	public int getDay(int u_id) {
		User user = getUserByID(u_id);
		// A missing user reports day 1, while getStars reports 0 and getRemark an empty string.
		return user == null ? 1 : user.getDay();
	}

	@Override
	public String getRemark(int u_id) {
		User user = getUserByID(u_id);
		return user == null ? "" : user.getRemark();
	}

	@Override
	public int updateRemark(int u_id, String remark) {
		ContentValues cv = new ContentValues();
		cv.put("remark", remark);

        return updateByUid(u_id, cv);
	}

	@Override
	public Map<String, String> getRemarkMap(int u_id) {
		// Parses remark text such as a:1;b:2 into a new HashMap {a=1, b=2}; an empty remark gives
		// an empty map. Entries with no colon are logged and skipped, a later duplicate key
		// overwrites an earlier one, and text after a second colon is lost, so a:1:2 stores a=1.
		String remark = getRemark(u_id);
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(remark)) {
			String[] values = remark.split(";");
			if (values != null) {
				for (String value : values) {
					if (!TextUtils.isEmpty(value)) {
						String[] pairs = value.split(":");
						if (pairs == null) {
							break;
						}

						if (pairs.length < 2) {
							Log.e(TAG, "Invalid pairs value: " + value);
							continue;
						}
						map.put(pairs[0], pairs[1]);
					}

				}
			}

		}

		return map;
	}

	@Override
	public int updateRemarkMap(int u_id, Map<String, String> newMap) {
		// Merges newMap over the stored pairs, so its keys replace existing values and the rest
		// are kept, then joins them with semicolons and no trailing separator; the counter i spots
		// the last entry. HashMap order means the written order can differ from the stored one,
		// and a null newMap makes putAll throw.
		Map<String, String> srcMap = getRemarkMap(u_id);

		srcMap.putAll(newMap);

		Iterator<Map.Entry<String, String>> it = srcMap.entrySet().iterator();
		StringBuffer remarkSb = new StringBuffer();
		int size = srcMap.size();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String keyValue = entry.getKey() + ":" + entry.getValue();
			if (i < size - 1) {
				remarkSb.append(keyValue + ";");
			} else {
				remarkSb.append(keyValue);
			}

			i++;
		}

		return updateRemark(u_id, remarkSb.toString());
	}

	@Override
	public String getUserColumn(int u_id, String columnName, int columnType) {
		String where = "u_id = " + u_id;
		String[] columns = new String[] { columnName };
		Cursor cur = db.query(TAB_NAME, columns, where, null, null, null, null);
		String value = "";
		if (cur != null && cur.moveToFirst()) {
			switch (columnType) {
			case 0:
				value = cur.getString(0);
				break;
			case 1:
				value = "" + cur.getInt(0);
				break;
			case 2:
				value = "" + cur.getLong(0);
				break;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return value;
	}

	public boolean deleteUserUID(int u_id) {
		String where = "u_id = " + u_id;
		// Deletes every row with the u_id across accounts; true when at least one row was removed.
		int count = delete(where);
		return count > 0;
	}

	@Override
	protected User getData(Cursor c) {
		// updateData returns 1 for any non-null cursor, so null comes back only when the cursor
		// itself is null.
		User user = new User(1);
		int count = this.updateData(user, c);
		if (count <= 0) {
			user = null;
		}
		
		return user;
	}

	@Override
	protected int updateData(User user, Cursor c) {
		// Reads the cursor's current row, so the caller must already have moved it there. The
		// columns up to disease_type are read without a presence check and must be in the
		// projection; the later ones are read only when present, so a narrower projection leaves
		// those fields as they were.
		if (c == null) {
			Log.e(TAG, "updateData cursor null, user: " + user);
			return -1;
		}

		if (user == null) {
			// The replacement User is local and never reaches the caller; only the return value
			// reports the read.
			user = new User(1);
		}

		int int_id = 0;

		int_id = c.getInt(c.getColumnIndex("u_id"));
		user.setUid(int_id);
		String name = c.getString(c.getColumnIndex(NAME));
		user.setName(name);

		user.setMobelId(c.getString(c.getColumnIndex(MOBELID)));

		user.setAge(c.getInt(c.getColumnIndex(AGE)));

		user.setGender(c.getInt(c.getColumnIndex(GENDER)));

		user.setHeight(c.getInt(c.getColumnIndex(HEIGHT)));

		String weight = c.getString(c.getColumnIndex(WEIGHT));
		user.setWeight(weight);

		user.setLabor_level(c.getInt(c.getColumnIndex(LABORLEVEL)));

		long create_time = c.getLong(c.getColumnIndex(CREATE_TIME));
		user.setCreateTime(create_time);

		long update_time = c.getLong(c.getColumnIndex("update_time"));
		user.setUpdateTime(update_time);

		long syncTime = c.getLong(c.getColumnIndex(SYNCTIME));
		user.setSyncTime(syncTime);

		String slimnum = c.getString(c.getColumnIndex(SLIM_NUM));
		user.setSlimnum(slimnum);

		String avatarUrl = c.getString(c.getColumnIndex(AVATAR_URL));
		user.setAvatarUrl(avatarUrl);
		
		String token = c.getString(c.getColumnIndex(TOKEN));
		user.setToken(token);
		
		String remark = c.getString(c.getColumnIndex("remark"));
		user.setRemark(remark);

		int hips = c.getInt(c.getColumnIndex(HIPS));
		user.setHips(hips);
		int waistline = c.getInt(c.getColumnIndex(WAISTLINE));
		user.setWaistline(waistline);
		int crowd_type = c.getInt(c.getColumnIndex(CROWD_TYPE));
		user.setCrowdType(crowd_type);
		
		int push = c.getInt(c.getColumnIndex(PUSH_ENABLE));
		// Only a stored 1 reads as enabled; any other number reads as disabled.
		user.setPusgEnable(push == 1);
		
		int status = c.getInt(c.getColumnIndex("status"));
		user.setStatus(status);
		
		String diseaseType = c.getString(c.getColumnIndex(DISEASE_TYPE));
		user.setDiseaseType(diseaseType);
		
		int columnIndex = c.getColumnIndex("account");
		if (columnIndex != -1) {
			String account = c.getString(columnIndex);
			user.setAccount(account);
		}
		
		columnIndex = c.getColumnIndex(UserDao.ACCOUNT_PWD);
		if (columnIndex != -1) {
			String pwd = c.getString(columnIndex);
			user.setAccountPwd(pwd);
		}
		
		columnIndex = c.getColumnIndex(UserDao.PRIVACY_PWD);
		if (columnIndex != -1) {
			String pwd = c.getString(columnIndex);
			user.setPrivacyPwd(pwd);
		}
		
		columnIndex = c.getColumnIndex(UserDao.STARS);
		if (columnIndex != -1) {
			int stars = c.getInt(columnIndex);
			user.setStars(stars);
		}
		
		columnIndex = c.getColumnIndex(UserDao.DAY);
		if (columnIndex != -1) {
			int day = c.getInt(columnIndex);
			user.setDay(day);
		}
		
		columnIndex = c.getColumnIndex(UserDao.DONE_OPER_NIDS);
		if (columnIndex != -1) {
			String doneNids = c.getString(columnIndex);
			user.setDoneNids(doneNids);
		}
		
		columnIndex = c.getColumnIndex(UserDao.ADDRESS);
		if (columnIndex != -1) {
			String value = c.getString(columnIndex);
			user.setAddress(value);
		}
		
		columnIndex = c.getColumnIndex(UserDao.BIRTHDAY);
		if (columnIndex != -1) {
			String value = c.getString(columnIndex);
			user.setBirthday(value);
		}

        columnIndex = c.getColumnIndex(UserDao.MAX_WEIGHT);
        if (columnIndex != -1) {
            String value = c.getString(columnIndex);
            user.setMaxWeight(value);
        }

        columnIndex = c.getColumnIndex(UserDao.MANIFESTO);
        if (columnIndex != -1) {
            String value = c.getString(columnIndex);
            user.setManifesto(value);
        }

        columnIndex = c.getColumnIndex(UserDao.ELDEST_WEIGHT);
        if (columnIndex != -1) {
            String value = c.getString(columnIndex);
            user.setEldestweight(value);
        }

        columnIndex = c.getColumnIndex(UserDao.MIN_WEIGHT);
        if (columnIndex != -1) {
            String value = c.getString(columnIndex);
            user.setMinWeight(value);
        }

		return 1;
	}

	@Override
	protected ContentValues getContentValues(User obj) {

		// name, avatar, remark and disease_type are put only when non-empty, and stars and day
		// only when positive, so a sparse User leaves those stored values alone. The other
		// columns, such as account, token or address, are always put and are overwritten even with
		// null.
		ContentValues cv = new ContentValues();
		cv.put(GENDER, obj.getGender());

		cv.put(HEIGHT, obj.getHeight());

		cv.put(WEIGHT, obj.getWeight());
        cv.put(MAX_WEIGHT, obj.getMaxWeight());

        cv.put("status", obj.getStatus());

        cv.put(UserDao.AGE, obj.getAge());
		
		cv.put(UserDao.BIRTHDAY, obj.getBirthday());
		
		cv.put(LABORLEVEL, obj.getLabor_level());
		// create_time comes from getDate and update_time from getUpdateTime, both passed through
		// the inherited getValidTime.
		cv.put(CREATE_TIME, this.getValidTime(obj.getDate()));
		cv.put("update_time", this.getValidTime(obj.getUpdateTime()));
		
		cv.put("account", obj.getAccount());
		
		cv.put(ACCOUNT_PWD, obj.getAccountPwd());
		
		cv.put(TOKEN, obj.getToken());

		cv.put(DONE_OPER_NIDS, obj.getDoneNids());
		cv.put(HIPS, obj.getHips());
		cv.put(CROWD_TYPE, obj.getCrowdType());
		cv.put(WAISTLINE, obj.getWaistline());

		int uid = obj.getUid();
		String slimNum = obj.getSlimNum();
		
		// A u_id of zero or below is recomputed from slimNum with SlimUtils.getUidBySlimnum, so
		// the row still gets a u_id tied to its slimnum.
		if (uid <= 0) {
			Log.i(TAG, "Invalid uid=" + uid + ", but slimNum= " + slimNum);
			uid = SlimUtils.getUidBySlimnum(slimNum);
		}

		cv.put("u_id", uid);
		cv.put(SLIM_NUM, slimNum);

		if (!TextUtils.isEmpty(obj.getName())) {
			cv.put(NAME, obj.getName());
		}

		if (!TextUtils.isEmpty(obj.getAvatarUrl())) {
			cv.put(AVATAR_URL, obj.getAvatarUrl());
		}
		
		if (obj.getStars() > 0) {
			cv.put(STARS, obj.getStars());
		}
		
		if (obj.getDay() > 0) {
			cv.put(DAY, obj.getDay());
		}
		

		if (!TextUtils.isEmpty(obj.getRemark())) {
			cv.put("remark", obj.getRemark());
		}
		
		if (!TextUtils.isEmpty(obj.getDiseaseType())) {
			cv.put(DISEASE_TYPE, obj.getDiseaseType());
		}

		cv.put(MOBELID, obj.getMobelId());

		cv.put(PUSH_ENABLE, obj.isPusgEnable() ? 1 : 0);

		cv.put(ADDRESS, obj.getAddress());

        cv.put(MIN_WEIGHT, obj.getMinWeight());

        cv.put(ELDEST_WEIGHT, obj.getEldestweight());

        cv.put(MANIFESTO, obj.getManifesto());

        return cv;

	}

	@Override
	public int has(User user) {
		// Returns the stored u_id found first by the user's u_id and then by its account, or -1
		// for a null user or no match. The account lookup can rewrite duplicate rows as a side
		// effect.
		if (user != null) {
			int uid = user.getUid();

			User u = getUserByID(uid);
			SlimLog.v(TAG, "has user: " + u);
			if (u != null) {
				return u.getUid();
			}

			String account = user.getAccount();
			u = getUserByAccount(account);
			if (u != null) {
				return u.getUid();
			}

		}
		return -1;
	}

	@Override
	public User getUserByAccount(String account) {
		if (!TextUtils.isEmpty(account)) {
			List<User> list = getByAccount(account);

			if (list != null && !list.isEmpty()) {
				int size = list.size();
				// duplicate rows: keep only the last one
				if (size > 1) {
					// Deletes every row for the account, inserts the last listed one again and
					// re-reads, so the user returned is the reinserted row as stored.
					User t = list.get(size - 1);
					int delCount = delete(this.whereAccount(account));
					int insertId = insert(t);
					Log.i(TAG, "account=" + account + ",delCount=" + delCount + ",insertId=" + insertId);
					list = get(this.whereAccount(account));
				}
				
				return list.get(0);
			}
		}

		return null;
	}

    @Override
    protected void updateDateContentValues(ContentValues cv) {
        // Sets create_time to the current time in milliseconds; update_time is not touched here.
        final long time = System.currentTimeMillis();
        cv.put(UserDao.CREATE_TIME, time);
    }

    @Override
    protected String whereAccount(String account) {
        // sqlEscapeString quotes the value and doubles inner single quotes, so o'k becomes 'o''k'.
        return "account = " + DatabaseUtils.sqlEscapeString(String.valueOf(account));
    }

    @Override
	public int updateGender(int u_id, int gender) {
		ContentValues cv = new ContentValues();
		cv.put(UserDao.GENDER, gender);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}

	@Override
	public int updateBirthday(int u_id, String value) {
		ContentValues cv = new ContentValues();
		cv.put(BIRTHDAY, value);
		// age is recomputed from the new birthday with DateTimeUtil in the same write, so both
		// columns change together.
		cv.put(AGE, DateTimeUtil.getAge(DateTimeUtil.parseDate(value)));
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}
	@Override
	public int updateHeight(int u_id, int height) {
		ContentValues cv = new ContentValues();
		cv.put(UserDao.HEIGHT, height);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}

	@Override
	public int updateAddress(int u_id, String addr) {
		ContentValues cv = new ContentValues();
		cv.put(UserDao.ADDRESS, addr);

		cv.put("update_time", System.currentTimeMillis());
		SlimLog.d(TAG, "updateAddress: " + addr);
		return updateByUid(u_id, cv);
	}
	
	@Override
	public int updateWaistline(int u_id, int waistline) {
		ContentValues cv = new ContentValues();
		cv.put(UserDao.WAISTLINE, waistline);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}
	@Override
	public int updateHips(int u_id, int hips) {
		ContentValues cv = new ContentValues();
		cv.put(UserDao.HIPS, hips);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}

	@Override
	public int updateLaborLevel(int u_id, int labor_level) {
		ContentValues cv = new ContentValues();
		cv.put(UserDao.LABORLEVEL, labor_level);
        cv.put("update_time", System.currentTimeMillis());

        // 设置默认闹钟：根据劳动强度判断
        if(labor_level == 1 ||
                labor_level == 2){
            // The sport alarm flag on ProgramInfo is set before the database write and whatever
            // that write returns: level 1 or 2 turns it on, any other level off.
            ProgramInfo.get().setSportAlarm(true);
        }else{
            ProgramInfo.get().setSportAlarm(false);
        }

		return updateByUid(u_id, cv);
	}
	
	@Override
	public int updateCrowdType(int u_id, int crowd_type) {
		ContentValues cv = new ContentValues();
		cv.put(UserDao.CROWD_TYPE, crowd_type);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}
	@Override
	public int updateDiseaseType(int u_id, String disease_type) {
		ContentValues cv = new ContentValues();
		cv.put(UserDao.DISEASE_TYPE, disease_type);
        cv.put("update_time", System.currentTimeMillis());

        return updateByUid(u_id, cv);
	}
	
	@Override
	public List<User> getLogOffUsers() {
		// Keeps each user whose account is non-empty and not the text 1. Returns null when getAll
		// gives nothing, but an empty list when rows exist and all are filtered out;
		// existLongOffUser accepts both as none.
		List<User> users = null;
		List<User> list = getAll();
		if (list != null && !list.isEmpty()) {
			users = new ArrayList<User>();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				User user = (User) iterator.next();
				String account = user.getAccount();
				if (TextUtils.isEmpty(account) || "1".equals(account)) {
					continue;
				}
				users.add(user);
			}
		}
		
		return users;
	}

    @Override
	public boolean existLongOffUser() {
		List<User> list = getLogOffUsers();	
		return list != null && !list.isEmpty();
	}

	@Override
    public WeightLog getWeight(String account){
		WeightLog log;
		// The account is a bound parameter, and only the first matching row is read. The weight
		// string becomes a WeightLog dated by update_time through toIntDate, with status 0. No
		// row, an empty weight, or an exception such as a non-numeric weight gives null, and the
		// cursor is closed in finally.
		String sql = "SELECT u_id,update_time,weight FROM user WHERE account = ?";
		Cursor cur = null;
		try{
			cur = rawQuery(sql, new String[]{account});
			if (cur == null || !cur.moveToFirst()) {
				Log.i(TAG, "getWeight is null, sql:  " + sql);
				return null;
			}
			int uid = cur.getInt(cur.getColumnIndex("u_id"));
			long time = cur.getLong(cur.getColumnIndex("update_time"));
			String userWeight = cur.getString(cur.getColumnIndex("weight"));
			if (TextUtils.isEmpty(userWeight)) {
				return null;
			}
			int date = DateTimeUtil.toIntDate(time);
			log = new WeightLog(uid,Float.valueOf(userWeight),date,time);
			log.setStatus(0);
						
		}catch (Exception e) {
			Log.i(TAG, "getWeight Exception: "+e +", sql: "+ sql);
			return null;
		}finally{
			if (cur != null) {
				cur.close();
			}
		}
		
		return log;
	}

	@Override
	public WeightLog getWeight(int uid) {
		WeightLog log;
		// Same result as the account form, but the uid in the log comes from the argument rather
		// than from the row.
		String sql = "SELECT weight,update_time FROM user WHERE u_id = " + uid;
		
		Cursor cur = null;
		try {
			cur = this.rawQuery(sql, null);
			if (cur == null || ! cur.moveToFirst()) {
				Log.i(TAG, "getWeight is null, sql:  " + sql);
				return null;
			}
			
			long time = cur.getLong(cur.getColumnIndex("update_time"));
			
			String userWeight = cur.getString(cur.getColumnIndex("weight"));
			if (TextUtils.isEmpty(userWeight)) {
				return null;
			}
			int date = DateTimeUtil.toIntDate(time);
			log = new WeightLog(uid,Float.valueOf(userWeight),date,time);
			log.setStatus(0);
						
		} catch (Exception e) {
			Log.i(TAG, "getWeight Exception: "+e +", sql: "+ sql);
			return null;
		}finally{
			if (cur != null) {
				cur.close();
			}
		}
		
		return log;
	}

	@Override
	public float getMaxWeight(int u_id) {
		// Gives 0 for no row, an empty value or an exception, so 0 also stands for unknown in
		// updateMaxWeightIfNeed.
		String sql = "SELECT max_weight FROM user WHERE u_id = " + u_id;
		try {
			Cursor cur = rawQuery(sql, null);
			if (cur != null && cur.moveToFirst()) {
				String maxWeight = cur.getString(0);
				if (!TextUtils.isEmpty(maxWeight)) {
					float max = Float.valueOf(maxWeight);
					cur.close();
					return max;
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public float getMaxWeight(String account) {
		// Account form: reads the first matching row, with the account quoted by sqlEscapeString.
		String sql = "SELECT max_weight FROM user WHERE account = " + DatabaseUtils.sqlEscapeString(String.valueOf(account));
		float max = 0;
		try {
			Cursor cur = rawQuery(sql, null);
			if (cur != null && cur.moveToFirst()) {
				String maxWeight = cur.getString(0);
				if (!TextUtils.isEmpty(maxWeight)) {
					 max = Float.valueOf(maxWeight);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return max;
	}
	
	@Override
	public int updatePusgEnable(int u_id, boolean enable) {
		// Stored as 1 or 0 to match getPustEnable's check for exactly 1; update_time is not
		// stamped.
		ContentValues values = new ContentValues();
		values.put(PUSH_ENABLE, enable ? 1 : 0);
		
		String where = "u_id = " + u_id;
		return update(values, where);
	}
	
	@Override
	public boolean getPustEnable(int uid) {
		String sql = "SELECT " + PUSH_ENABLE + " FROM user WHERE u_id = " + uid;
		Cursor cur = rawQuery(sql, null);
		try {
			// False both for a missing row and for any value other than 1; finally closes the
			// cursor even on the early true return.
			if (cur != null && cur.moveToFirst()) {
				int en = cur.getInt(0);
				if (en == 1) {
					return true;
				} else {
					Log.i(TAG, "pust_enable = " + en);
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return false;
	}

    @Override
    public User getUploadedUser(int uid) {
        // Matches the u_id only when status is not 0 and passes the clause to the inherited
        // getUnique.
        String uniqueWhere = "u_id=" + uid +" AND status!= 0";
        return getUnique(uniqueWhere);
    }
}
