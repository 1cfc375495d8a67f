/*
 * Stores one weight-loss plan row per user in the SQLite table "plan" and maps it to and from Plan
 * objects, with getContentValues for writes and updateData for reads. savetPlan first calls has(),
 * which looks a plan up by uid and then by account, to choose between updating the matching row
 * and replacing a new one in. getPlanByAccount also collapses duplicate rows of one account down
 * to one, and falls back to the plan of the uid in PrefConf. Each single-field update method
 * builds a one-column ContentValues and hands it to updateByUid.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IPlan;
import com.cyvofen.android.slimcoach.db.entity.Plan;

import java.util.List;

public class PlanDao extends Impl<Plan> implements IPlan<Plan> {

    private static final String TAG = "PlanDao";
    public static final String TAB_NAME = "plan";

    public static final String CURRENT_WEIGHT = "current_weight";
    public static final String DEGREE = "degree";
    public static final String DURATION = "duration";
    public static final String INITIAL_WEIGHT = "initial_weigth";
    public static final String PART = "part";

    public static final String PART_TARGET = "part_target";
    public static final String TARGET_REDUCE = "target_reduce";

    public static final String TARGET_WEIGHT = "target_weight";
    public static final String CREATE_TIME = "create_time";

    public static final String BACKUP1 = "backup1";
    public static final String BACKUP2 = "backup2";

    /**
     * The primary key is the pair (u_id, account), so one uid can own several rows with different
     * accounts. The weight columns are TEXT, so weights travel as strings throughout this class.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + " ("
            + "u_id" + " INTEGER DEFAULT (1), "
            + "account" + " TEXT DEFAULT null,"
            + "status" + " INTEGER DEFAULT (1) ,"
            + DEGREE + " INTEGER DEFAULT (1),"
            + DURATION + " INTEGER DEFAULT (0) ,"
            + INITIAL_WEIGHT + " TEXT DEFAULT (0) ,"
            + TARGET_REDUCE + " TEXT DEFAULT (0), "
            + TARGET_WEIGHT + " TEXT default 0 ,"
            + CURRENT_WEIGHT + " TEXT DEFAULT (0) "

            + " ," + PART + " INTEGER DEFAULT (1) ,"
            + PART_TARGET + " INTEGER DEFAULT (3) ,"
            + CREATE_TIME + " INTEGER DEFAULT (0) ,"

            + BACKUP1 + " TEXT DEFAULT (1) ,"
            + BACKUP2 + " TEXT DEFAULT (1), "
            + "PRIMARY KEY(" + "u_id" + ", " + "account" + ")" + ")";

    /**
     * Passes no column list, ordering or limit to the base class, so reads take every column in
     * the order the database returns them.
     */
    protected PlanDao() {
        super(DBManager.getSlimDB(), TAB_NAME, null, null, null);
    }

    @Override
    public int save(Plan t, String updateWhere) {
        return savetPlan(t);
    }

    @Override
    public int savetPlan(Plan plan) {
        if (plan != null) {
            int tmpId = has(plan);
            if (tmpId > 0) {
                return updateByUid(tmpId, getContentValues(plan));
            } else {
                int rowId = replace(plan);
                SlimLog.i(TAG, "replace planrowId = " + rowId + ", u_id= " + plan.getUid());
                return rowId < 0 ? -1 : 1;
            }
        }
        return -1;
    }

    @Override
    public boolean updatePlan(int u_id, Plan plan) {
        if (plan == null) {
            Log.e(TAG, "update Plan: plan is null !! ");
            return false;
        }
        return update(plan, "u_id" + " = " + u_id) > 0;
    }

    @Override
    public boolean updateCurrentWeight(int u_id, String currentWeight) {
        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put(CURRENT_WEIGHT, currentWeight);
            count = db.update(TAB_NAME, cv, "u_id" + " = " + u_id, null);
            Log.d(TAG, "update Plan: id = " + u_id + "  count = " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }

    @Override
    public Plan getPlanByUid(int u_id) {
        // Only the first row is returned, because the composite key allows several rows for one
        // uid.
        List<Plan> plans = get("u_id" + " = " + u_id);
        return (plans != null && !plans.isEmpty() ? plans.get(0) : null);
    }

    @Override
    public Plan getStatusPlan(int uid, int status) {
        String wh = "u_id" + "=" + uid + " AND " + "status" + "= " + status;
        List<Plan> plans = get(wh);
        return (plans != null && !plans.isEmpty() ? plans.get(0) : null);
    }

    @Override
    public int updateDestPlan(Plan srcPlan) {
        if (srcPlan != null) {
            int uid = srcPlan.getUid();
            Cursor c = query("u_id" + "=" + uid);
            try {
                if (c != null && c.moveToFirst()) {
                    return updateData(srcPlan, c);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            throw new IllegalArgumentException("The srcPlan cannot null !! ");
        }
        return -1;
    }

    @Override
    public boolean deletePlanByUid(int u_id) {
        return delete("u_id" + " = " + u_id) > 0;
    }

    @Override
    protected Plan getData(Cursor c) {
        Plan newPlan = new Plan(1);
        int count = updateData(newPlan, c);
        if (count <= 0) {
            newPlan = null;
        }

        return newPlan;
    }

    @Override
    protected int updateData(Plan plan, Cursor c) {
        if (c != null) {
            if (plan == null) {
                plan = new Plan(1);
            }
            plan.setUid(c.getInt(c.getColumnIndex("u_id")));
            plan.setDegree(c.getInt(c.getColumnIndex(DEGREE)));
            plan.setAccount(c.getString(c.getColumnIndex("account")));
            plan.setDuration(c.getInt(c.getColumnIndex(DURATION)));
            plan.setTargetReduce(c.getString(c.getColumnIndex(TARGET_REDUCE)));
            plan.setInitialWeigth(c.getString(c.getColumnIndex(INITIAL_WEIGHT)));
            plan.setCurrentWeight(c.getString(c.getColumnIndex(CURRENT_WEIGHT)));
            plan.setTargetWeight(c.getString(c.getColumnIndex(TARGET_WEIGHT)));
            plan.setCreateTime(c.getLong(c.getColumnIndex(CREATE_TIME)));
            plan.setStatus(c.getInt(c.getColumnIndex("status")));
            plan.setPurpose(c.getInt(c.getColumnIndex(PART)));
            plan.setPart(c.getInt(c.getColumnIndex(PART_TARGET)));
            return 1;
        } else {
            Log.e(TAG, "updateData cursor null, newPlan: " + plan);
            return -1;
        }
    }

    @Override
    protected ContentValues getContentValues(Plan plan) {
        // backup1 and backup2 are never written here, so a newly inserted row keeps their table
        // defaults.
        ContentValues cv = new ContentValues();
        cv.put("u_id", plan.getUid());
        cv.put("account", plan.getAccount());
        cv.put(DEGREE, plan.getDegree());
        cv.put(DURATION, plan.getDuration());
        cv.put(TARGET_REDUCE, plan.getTargetReduce());
        cv.put(INITIAL_WEIGHT, plan.getInitialWeigth());
        cv.put(TARGET_WEIGHT, plan.getTargetWeight());
        cv.put(CURRENT_WEIGHT, plan.getCurrentWeight());
        cv.put(CREATE_TIME, plan.getCreateTime());
        cv.put("status", plan.getStatus());
        cv.put(PART, plan.getPurpose());
        cv.put(PART_TARGET, plan.getPart());
        return cv;
    }

    @Override
    public int has(Plan plan) {
        if (plan != null) {
            int uid = plan.getUid();
            Plan tmpPlan = getPlanByUid(uid);
            SlimLog.v(TAG, "has plan: " + tmpPlan);
            if (tmpPlan != null) {
                return tmpPlan.getUid();
            }
            tmpPlan = getPlanByAccount(plan.getAccount());
            if (tmpPlan != null && !TextUtils.isEmpty(plan.getAccount())
                    && plan.getAccount().equals(tmpPlan.getAccount())) {
                return tmpPlan.getUid();
            }
        }
        return -1;
    }

    @Override
    public Plan getPlanByAccount(String account) {
        Plan plan = null;
        if (!TextUtils.isEmpty(account)) {
            List<Plan> plans = getByAccount(account);
            if (plans != null && !plans.isEmpty()) {
                int size = plans.size();
                if (size > 1) {
                    // keep only the last plan of this account
                    Plan lastPlan = plans.get(size - 1);
                    int delCount = delete(whereAccount(account));
                    int insertId = insert(lastPlan);
                    Log.i(TAG, "account=" + account + ",delCount=" + delCount + ",insertId=" + insertId);
                    plans = get(whereAccount(account));
                }
                plan = plans.get(0);
            }

        }
        if (plan == null) {
            plan = getPlanByUid(PrefConf.getUid());
        }
        return plan;
    }

    @Override
    protected void updateDateContentValues(ContentValues cv) {
        cv.put(PlanDao.CREATE_TIME, System.currentTimeMillis());
    }

    @Override
    protected String whereAccount(String account) {
        // The account value is escaped and quoted for SQL; a null account becomes the text "null"
        // through String.valueOf, so it matches only a stored literal "null".
        return "account" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(account));
    }

    @Override
    public int updateDegree(int u_id, int degree) {
        ContentValues cv = new ContentValues();
        cv.put(DEGREE, degree);
        return updateByUid(u_id, cv);
    }

    @Override
    public int updateTargetWeight(int u_id, String targetWeight) {
        ContentValues cv = new ContentValues();
        cv.put(TARGET_WEIGHT, targetWeight);
        return updateByUid(u_id, cv);
    }

    @Override
    public int updateDuration(int u_id, int duration) {
        ContentValues cv = new ContentValues();
        cv.put(DURATION, duration);
        return updateByUid(u_id, cv);
    }

    @Override
    public int updateTargetReduce(int u_id, String targetReduce) {
        ContentValues cv = new ContentValues();
        cv.put(TARGET_REDUCE, targetReduce);
        return updateByUid(u_id, cv);
    }

    @Override
    public int updateStatus(int uid, int status) {
        // Delegates to the inherited status overload, restricting it to rows of this uid.
        return updateStatus(status, "u_id" + "=" + uid);
    }

    @Override
    public Plan getUploadedPlan(int uid) {
        // Any status other than 0 qualifies; getUnique decides what happens when several rows
        // match.
        String uniqueWhere = "u_id" + "=" + uid + " AND " + "status" + "!= 0";
        return getUnique(uniqueWhere);
    }
}
