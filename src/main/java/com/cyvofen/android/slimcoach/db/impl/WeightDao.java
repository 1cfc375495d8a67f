/*
 * Keeps users' weight records in the weight table, with create_time as the timestamp column. DATE
 * is redeclared here, so every DATE in this class names create_time. has deduplicates as it
 * checks: it keeps the first record found in the time window and deletes the rest. The status
 * column tracks upload state: updateStatus sets it and getUploadEnabledWeight selects rows with
 * status 1. Ordered lists come from getWeightOrderByList, which queries the database directly
 * instead of going through the base's get.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.bean.WeightLog;
import com.cyvofen.android.slimcoach.db.Slim;
import com.cyvofen.android.slimcoach.db.api.IWeight;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 体重记录数据table
 */
public class WeightDao extends Impl<WeightLog> implements IWeight<WeightLog> {

    public static final String TAB_NAME = "weight";
    public static final String DATE = "create_time";
    public static String TAG = WeightDao.class.getSimpleName();

    public static final String VALUE = "value";
    public static final String ORDER_DEF = "create_time DESC ";

    protected WeightDao() {
        super(Slim.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
    }

    /**
     * The given string goes into the same base-constructor slot that the no-arg constructor fills
     * with ORDER_DEF.
     */
    public WeightDao(String sel) {
        super(Slim.getSlimDB(), TAB_NAME, null, sel, null);
    }

    /**
     * 是否存在体重记录
     *
     * @param weight 体重实体
     */
    @Override
    public int has(WeightLog weight) {
        int id = -1;
        if (weight != null) {
            long curTime = weight.getDate();
            // Looks for rows in the range from getDateTime(curTime) up to curTime, for this user.
            String where = "u_id = " + weight.getUid() + " AND " + DATE + " BETWEEN " + DateTimeUtil.getDateTime(curTime) + " AND " + curTime;
            // The query is scoped to this user's rows with create_time inside the window.
            List<WeightLog> datas = get(where);
            if (datas != null && !datas.isEmpty()) {
                //删除多余体重
                WeightLog data = datas.get(0);
                if (data != null) {
                    // The first row returned is kept and its id returned; every later row in the
                    // window is deleted. For example, rows with ids 9, 7 and 4 in that order give
                    // 9, and 7 and 4 are deleted.
                    id = data.getId();
                    WeightLog tmp;
                    int result = 0;
                    for (int i = 1; i < datas.size(); i++) {
                        tmp = datas.get(i);
                        result += delete(tmp.getId());
                    }
                }
            }
        }
        return id;
    }

    @Override
    public boolean isIdentical(WeightLog t1, WeightLog t2) {
        if (t1 != null && t2 != null) {
            // Two records match when they share the user and DateTimeUtil.isSameDate holds for
            // their timestamps; if either is null the result is false.
            return t1.getUid() == t2.getUid() && DateTimeUtil.isSameDate(t1.getDate(), t2.getDate());
        }
        return false;
    }

    /**
     * 修改体重的上传状态，已上传
     *
     * @param id     索引ID
     * @param status 修改标识
     */
    @Override
    public int updateStatus(int id, int status) {
        int count = 0;
        // Ids of 0 or less are skipped, and 0 is returned as the update count.
        if (id > 0) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("status", status);
                count = update(cv, "id= " + id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 根据ID列表，选择体重记录单/批量
     *
     * @param logIds ID列表
     */
    @Override
    public List<WeightLog> getLogs(List<Integer> logIds) {
        List<WeightLog> wls = new ArrayList<WeightLog>();
        if (logIds != null) {
            for (int logId : logIds) {
                // One query runs per id; ids with no row are left out, so the result may be
                // shorter than the input.
                WeightLog wl = get(logId);
                if (wl != null) {
                    wls.add(wl);
                }
            }
        }
        return wls;
    }

    @Override
    public WeightLog getCurrentByUid(int u_id) {
        // ORDER_DEF sorts by create_time descending, so this returns the user's newest record.
        return getFirst("u_id = " + u_id, ORDER_DEF);
    }

    @Override
    public int deleteByUID(int u_id) {
        return delete("u_id = " + u_id);
    }

    @Override
    public List<WeightLog> getUploadEnabledWeight(int u_id) {
        // Only records with status 1 are returned.
        List<WeightLog> wls = get("u_id = " + u_id + " AND status= 1");
        return wls;
    }

    @Override
    protected WeightLog getData(Cursor cur) {
        if (cur == null) {
            return null;
        }
        WeightLog weight = new WeightLog();
        try {
            weight.setId(cur.getInt(cur.getColumnIndex("id")));
            weight.setUid(cur.getInt(cur.getColumnIndex("u_id")));
            weight.setStatus(cur.getInt(cur.getColumnIndex("status")));
            weight.setValue(cur.getString(cur.getColumnIndex(VALUE)));
            weight.setDate(cur.getLong(cur.getColumnIndex(DATE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weight;
    }

    @Override
    protected ContentValues getContentValues(WeightLog weight) {
        ContentValues cv = new ContentValues();
        cv.put("u_id", weight.getUid());
        cv.put(VALUE, weight.getValue());
        cv.put("status", weight.getStatus());
        // create_time goes through getValidTime before it is stored.
        cv.put(DATE, getValidTime(weight.getDate()));
        return cv;
    }

    @Override
    public List<WeightLog> getWeightAscList(int u_id) {
        String order = DATE + " ASC ";
        String where = "u_id = " + u_id;
        return getWeightOrderByList(where, order);
    }

    @Override
    public List<WeightLog> getWeightDescList(int u_id) {
        String order = DATE + " DESC ";
        String where = "u_id = " + u_id;
        return getWeightOrderByList(where, order);
    }

    @Override
    public List<WeightLog> getLogList(int u_id) {
        // Copies the descending list into a new one, so the caller always gets a non-null list.
        List<WeightLog> sort = getWeightDescList(u_id);
        List<WeightLog> result = new ArrayList<WeightLog>();
        if (sort != null) {
            for (WeightLog l : sort) {
                result.add(l);
            }
        }
        return result;
    }

    /**
     * 根据指定的排序，返回体重记录列表
     *
     * @param where sqlit 固定表格式where子句
     * @param order sqlit 固定表格式排序
     */
    @Override
    public List<WeightLog> getWeightOrderByList(String where, String order) {
        List<WeightLog> list = new ArrayList<WeightLog>();
        Cursor cur = null;
        try {
            // Queries the table directly with no limit. On an exception the rows read so far are
            // returned, and the cursor is closed in every case.
            cur = db.query(TAB_NAME, null, where, null, null, null, order);
            if (cur != null && cur.moveToFirst()) {
                do {
                    WeightLog w = getData(cur);
                    list.add(w);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }

    /**
     * 返回体重的排序过的MAP
     */
    @Override
    public Map<Long, WeightLog> getWeightMap(int u_id) {
        // The TreeMap keeps keys in ascending timestamp order; of two records with the same
        // timestamp, the later one in the list replaces the earlier.
        Map<Long, WeightLog> map = new TreeMap<Long, WeightLog>();
        List<WeightLog> list = getWeightAscList(u_id);
        if (list != null) {
            for (WeightLog wl : list) {
                map.put(wl.getDate(), wl);
            }
        }
        return map;
    }

    /**
     * 保存体重记录信息
     */
    @Override
    public int saveWeight(float curWeight) {
        String weight_value = String.valueOf(curWeight);
        int result = -1;
        if (!TextUtils.isEmpty(weight_value)) {
            try {
                // Returns the insert result, or -1 if building or inserting the record throws.
                WeightLog weight = new WeightLog(weight_value, 0);
                result = insert(weight);
            } catch (Exception e) {
                Log.e(TAG, "saveCurrentWeight Exception : " + e);
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void updateDateContentValues(ContentValues cv) {
        // Stamps create_time with the current time in the given values.
        cv.put(DATE, System.currentTimeMillis());
    }

}
