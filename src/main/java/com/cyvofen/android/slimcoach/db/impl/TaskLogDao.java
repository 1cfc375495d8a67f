/*
 * Stores per-user task completion logs in task_log and looks them up by day id, by date window and
 * by status. Most queries are where-strings built from ints and passed to the Impl base's get or
 * getByUid; the date window comes from the base's whereBetweenDate. getLogBase is the shared
 * lookup behind getLog(u_id, ...) and isExistLog, and TaskIdDao calls it with status 0 to test for
 * uploaded logs. getCurrentDayAllLogs merges the stored logs with in-memory placeholders from
 * newTaskLog for each of the user's task types that has no log yet. Several lookups catch and
 * print exceptions and then return null.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.ITaskLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务日志完成情况数据table
 */
public class TaskLogDao extends Impl<TaskLog> implements ITaskLog<TaskLog> {
    public static final String TAB_NAME = "task_log";
    private static final String TAG = TaskLogDao.class.getSimpleName();
    public static final String TYPE_ID = "type_id";
    public static final String TASK_ID = "task_id";
    public static final String STAGE_ID = "stage_id";
    public static final String DAY_ID = "day_id";
    public static final String DONE = "done";
    public static final String STARS = "stars";
    public static final String VALUE = "value";

    protected TaskLogDao() {
        // Passes the string "date DESC " and no limit through to the base constructor.
        super(DBManager.getSlimDB(), TAB_NAME, null, "date DESC ", null);
    }

    @Override
    public List<TaskLog> getDoneLogs(int dayId) {
        List<TaskLog> taskList = null;
        try {
            // There is no u_id filter, so done logs of every user for that day are returned.
            taskList = get(DAY_ID + "=" + dayId + " AND " + DONE + "=1");
        } catch (Exception e) {
            Log.e(TAG, "getDoneRecord Exception: " + e);
            e.printStackTrace();
        }
        return taskList;
    }

    @Override
    public List<TaskLog> getLogs(int u_id, int dayId) {
        List<TaskLog> taskList = getByUid(u_id, DAY_ID + "=" + dayId);
        return taskList;
    }

    @Override
    public List<TaskLog> getDayLogs(int u_id, long dayTimeStamp) {
        List<TaskLog> logs = null;
        try {
            String where = whereBetweenDate(dayTimeStamp);
            logs = getByUid(u_id, where);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logs;
    }


    /**
     * 补全，也任务记录
     */
    @Override
    public List<TaskLog> getCurrentDayAllLogs(int u_id, int taskDay) {
        // Starts from the user's stored logs for the day and adds one placeholder for each type in
        // the user's task-id list that has no matching log.
        List<TaskLog> resultLogs = getLogs(u_id, taskDay);
        String[] userTaskIds = Dao.getUserDao().getTaskIdArray(u_id);
        List<TaskLog> tempLogs = new ArrayList<>();
        if (userTaskIds != null) {
            for (String id : userTaskIds) {
                int typeId = Integer.valueOf(id);

                // isExist is reset for each type. The scan stops at the first log of that type, so
                // it ends true only on a match.
                boolean isExist = false;
                if (resultLogs != null) {
                    Iterator<TaskLog> iterator = resultLogs.iterator();
                    TaskLog tempLog = null;
                    while (iterator.hasNext()) {
                        tempLog = iterator.next();
                        if (tempLog != null && tempLog.getTypeId() == typeId) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }

                        //如果存在则跳出循环
                        if (isExist) {
                            break;
                        }
                    }
                } else {
                    // A null result is replaced with an empty list, so the later addAll has a list
                    // to append to and the placeholders are still returned.
                    resultLogs = new ArrayList<>();
                }
                if (!isExist) {
                    TaskLog tempLog = newTaskLog(u_id, typeId, taskDay);
                    tempLogs.add(tempLog);
                }
            }
            // Placeholders go after the stored logs. For example, stored types 3 and 5 with user
            // ids "3","7" give [3, 5, placeholder 7].
            resultLogs.addAll(tempLogs);
            return resultLogs;
        }
        // Without a stored task-id list, the stored logs are returned unchanged, which may be
        // null.
        return resultLogs;
    }

    /**
     * 新建一条任务记录
     */
    @Override
    public TaskLog newTaskLog(int uId, int typeId, int taskDay) {
        // The log is built only in memory and is not inserted here; typeId is passed in both of
        // the first two constructor slots.
        TaskLog taskLog = new TaskLog(typeId, typeId, -1, taskDay, 1, true, "", 0);
        taskLog.setUid(uId);
        return taskLog;
    }

    @Override
    public List<TaskLog> getUserLogByStatus(int u_id, int status) {
        String where = "status = " + status;
        return getByUid(u_id, where);
    }

    @Override
    public int getStarNumByUid(int u_id) {
        // Every log row of the user counts as one star; the stars column is not summed.
        List<TaskLog> logs = getByUid(u_id);
        return logs == null ? 0 : logs.size();
    }

    /**
     * 是否存在相同的日志
     */
    @Override
    public boolean isExistLog(int u_id, int taskTypeId, long dayTimeStamp) {
        TaskLog taskLog = getLog(u_id, taskTypeId, dayTimeStamp);
        return taskLog != null;
    }

    /**
     * 根据条件 选择任务
     */
    @Override
    public List<TaskLog> getLogs(int u_id, int taskTypeId, long dayTimeStamp) {
        List<TaskLog> taskLogList = null;
        try {
            // The trailing AND joins the date-window clause appended next.
            String where = "u_id = " + u_id + " AND " + TYPE_ID + "=" + taskTypeId + " AND ";
            where += whereBetweenDate(dayTimeStamp);
            taskLogList = get(where);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskLogList;
    }

    @Override
    public TaskLog getLog(int u_id, int taskTypeId, long dayTimeStamp) {
        // Status -1 means no status filter.
        return getLogBase(u_id, taskTypeId, -1, dayTimeStamp);
    }

    @Override
    public TaskLog getLogBase(int u_id, int typeId, int status, long dayTimeStamp) {
        TaskLog taskLog = null;
        try {
            StringBuffer whereBuffer = new StringBuffer("u_id=" + u_id + " AND " + TYPE_ID + "=" + typeId);

            // Only 0 and 1 add a status clause, so any other value, such as -1, matches logs of
            // every status.
            if (status == 1 || status == 0) {
                whereBuffer.append(" AND status = " + status);
            }
            whereBuffer.append(" AND ");
            whereBuffer.append(whereBetweenDate(dayTimeStamp));

            String where = whereBuffer.toString();
            List<TaskLog> list = get(where);
            if (list != null && !list.isEmpty()) {
                // Only the first row of the result is kept when several logs match.
                taskLog = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskLog;
    }

    @Override
    public TaskLog getLog(int dayId, int taskTypeId) {
        // No u_id filter: the first log of that type for the day is taken, whatever the user.
        String where = DAY_ID + "=" + dayId + " AND " + TYPE_ID + "=" + taskTypeId;
        List<TaskLog> taskLogList = get(where);
        TaskLog log = null;
        if (taskLogList != null && !taskLogList.isEmpty()) {
            log = taskLogList.get(0);
        }
        return log;
    }

    @Override
    public boolean existLog(int dayId, int taskTypeId) {
        TaskLog log = getLog(dayId, taskTypeId);
        return log != null;
    }

    @Override
    public String getLogValue(int dayId, int taskTypeId) {
        TaskLog log = getLog(dayId, taskTypeId);
        String value = "";
        if (log != null) {
            value = log.getValue();
        }
        // Never returns null: a missing log or a null value both give "".
        return value == null ? "" : value;
    }

    @Override
    protected TaskLog getData(Cursor cur) {
        if (cur == null) {
            return null;
        }
        TaskLog taskLog = new TaskLog();
        try {
            parseDataBase(cur, taskLog);
            taskLog.setTypeId(cur.getInt(cur.getColumnIndex(TYPE_ID)));
            taskLog.setTaskId(cur.getInt(cur.getColumnIndex(TASK_ID)));
            taskLog.setStageId(cur.getInt(cur.getColumnIndex(STAGE_ID)));
            taskLog.setDayId(cur.getInt(cur.getColumnIndex(DAY_ID)));
            // done is stored as 1 or 0 and read back as true only for 1.
            taskLog.setDone(cur.getInt(cur.getColumnIndex(DONE)) == 1);
            taskLog.setStars(cur.getInt(cur.getColumnIndex(STARS)));
            taskLog.setStatus(cur.getInt(cur.getColumnIndex("status")));
            taskLog.setValue(cur.getString(cur.getColumnIndex(VALUE)));
            taskLog.setUid(cur.getInt(cur.getColumnIndex("u_id")));
            // The timestamp column is the base's DATE constant.
            taskLog.setTime(cur.getLong(cur.getColumnIndex(DATE)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return taskLog;
    }

    @Override
    protected ContentValues getContentValues(TaskLog taskLog) {
        // Base values come first; the puts below add to them or overwrite them.
        ContentValues cv = getContentValuesBase(taskLog);
        // The time is written as it stands, without getValidTime.
        cv.put(DATE, taskLog.getTime());
        cv.put(TYPE_ID, taskLog.getTypeId());
        cv.put(TASK_ID, taskLog.getTaskId());
        cv.put(STAGE_ID, taskLog.getStageId());
        cv.put(DAY_ID, taskLog.getDayId());
        cv.put(DONE, taskLog.isDone() ? 1 : 0);
        cv.put(STARS, taskLog.getStars());
        cv.put("status", taskLog.getStatus());
        cv.put(VALUE, taskLog.getValue());
        cv.put("u_id", taskLog.getUid());
        return cv;
    }

    @Override
    public int has(TaskLog taskLog) {
        int id = -1;
        if (taskLog != null) {
            // A log counts as existing when the user already has one with the same type and day
            // id; the first match's id is returned, or -1.
            String where = TYPE_ID + " = " + taskLog.getTypeId() + " AND " + DAY_ID + " = " + taskLog.getDayId();
            List<TaskLog> taskList = getByUid(taskLog.getUid(), where);
            if (taskList != null) {
                id = taskList.get(0).getId();
            }
        }
        return id;
    }
}
