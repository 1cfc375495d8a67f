/*
 * Picks the task types to show for a stage and reports whether a user's task of a type counts as
 * done or uploaded, without a table of its own. getTypeIdList mixes fixed per-stage types with
 * types gated by timestamps and flags in PrefConf. It writes those values back when it adds a
 * gated type, so each call changes what the next call returns. getTypeIdListByStarNum maps a star
 * count to stage 1–5 and delegates. Done and uploaded state come from TaskLogDao logs, with the
 * user's stored task-id list from the user DAO as fallback.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.bean.TaskMessage;
import com.cyvofen.android.slimcoach.bean.task.Task;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.api.ITaskId;
import com.cyvofen.android.slimcoach.manager.HabitManager;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskIdDao implements ITaskId {
    private static final String TAG = "TaskIdDao";

    public TaskIdDao() {
    }


    /**
     * 取得，对应的任务类型Id列表
     *
     * @param stageId 关卡id
     */
    @Override
    public List<Integer> getTypeIdList(int stageId) {
        // Types are appended in the order below, and the caller sees them in that order.
        List<Integer> idList = new ArrayList<Integer>();
        // Defaults to 1 when no schedule day has been stored.
        int scheduleDay = PrefConf.getInt("schedule_day", 1);
        SlimLog.v(TAG, "scheduleDay= " + scheduleDay + ", stageId= " + stageId);
        switch (stageId) {
            case 1:
                boolean showTellFriend = PrefConf.getDataBoolean("task_tell_friend_enable", true);
                // Tell-friend is offered only on schedule day 1 and only once, because the flag is
                // cleared as soon as it is added. Later stage-1 calls add no stage-specific type.
                if (showTellFriend && scheduleDay == 1) {
                    idList.add(TaskMessage.TYPE_TELL_FRIEND);
                    PrefConf.setDataBoolean("task_tell_friend_enable", false);
                }
                break;
            case 2:
                idList.add(TaskMessage.TYPE_DIET_CONTROL);
                break;
            case 3:
            case 4:
            case 5:
                idList.add(TaskMessage.TYPE_DIET_CONTROL);
                // The preference key is spelled as it stands here; any code reading this timestamp
                // must use the same key.
                long lastSportTime = PrefConf.getDataLong("task_stort_time", 0);
                long now = System.currentTimeMillis();
                // Sport is added when it was never offered or when isNextDay(last, 2) holds. The
                // timestamp is then reset to now, so calls inside that window leave it out.
                if (lastSportTime == 0 || DateTimeUtil.isNextDay(lastSportTime, 2)) {
                    idList.add(TaskMessage.TYPE_SPORT);
                    PrefConf.setDataLong("task_stort_time", now);
                } else {
                    Log.i(TAG, "TYPE_SPORT last time: " + new Date(lastSportTime).toLocaleString());
                }
                break;
            default:
                Log.i(TAG, "unkown stageId = " + stageId);
                break;
        }

        //劳动强度是否盖
        int labor = UserInfo.get().getLaborLevel();
        if (labor == 1) {
            idList.add(TaskMessage.TYPE_WALK);
        }

        //是否需要称体重
        long lastWeightTime = PrefConf.getDataLong("task_weight_time", 0);
        boolean isShow = DateTimeUtil.isNextDay(lastWeightTime, 7);//已经7天没称体重
        SlimLog.v(TAG, "TYPE_WEIGHT last time: " + lastWeightTime + ", isShow= " + isShow);
        // && binds tighter than ||, so this reads (never weighed and schedule day 1) or isShow.
        // For example, on day 1 with lastWeightTime 0, weight is added even though isShow was
        // computed from 0.
        if (lastWeightTime == 0 && scheduleDay == 1 || isShow) {
            idList.add(TaskMessage.TYPE_WEIGHT);
            PrefConf.setDataLong("task_weight_time", System.currentTimeMillis());
        } else {
            SlimLog.v(TAG, "NO TYPE_WEIGHT, last time: " + new Date(lastWeightTime).toLocaleString());
        }

        //是否有习惯需要执行
        if (HabitManager.get().hasTaskHabits()) {
            idList.add(TaskMessage.TYPE_HABBIT_CHANGE);
        }

        // Knowledge and inspirational come last in every list, so the returned list is never
        // empty.
        idList.add(TaskMessage.TYPE_KNOWLEDGE);
        idList.add(TaskMessage.TYPE_INSPIRATIONAL);

        return idList;
    }

    @Override
    public List<Integer> getTypeIdListByStarNum(int starNum) {
        List<Integer> tIds = null;
        // Bands: up to 30 gives stage 1, 31–100 stage 2, 101–400 stage 3, 401–800 stage 4, and
        // anything higher stage 5. For example, 250 stars gives stage 3, and negative counts fall
        // into stage 1.
        if (starNum <= 30) {
            tIds = getTypeIdList(1);
        } else if (starNum <= 100) {
            tIds = getTypeIdList(2);
        } else if (starNum <= 400) {
            tIds = getTypeIdList(3);
        } else if (starNum <= 800) {
            tIds = getTypeIdList(4);
        } else {
            tIds = getTypeIdList(5);
        }
        return tIds;
    }

    /**
     * 判断是否存在此用户任务
     */
    @Override
    public boolean isUserTaskIds(int taskTypeId, int u_id) {
        // Task ids are stored as strings and parsed one by one. A non-numeric entry makes
        // Integer.valueOf throw NumberFormatException.
        String[] taskIdArray = Dao.getUserDao().getTaskIdArray(u_id);
        if (taskIdArray != null) {
            for (String taskId : taskIdArray) {
                if (Integer.valueOf(taskId) == taskTypeId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getUserTableTaskIds(int u_id) {
        return Dao.getUserDao().getTaskIdsByUid(u_id);
    }

    /**
     * 获取对应的任务完成状态
     *
     * @param u_id   用户ID
     * @param typeId 任务类型
     * @param dayId  天数标识
     */
    @Override
    public Task getDoneTask(int u_id, int dayId, int typeId) {
        Task task = new Task(dayId, typeId);
        task.setUid(u_id);

        // The log is looked up with the current time, not with dayId, so dayId only labels the
        // returned Task.
        boolean isDone = isDoneLocalLog(u_id, typeId, System.currentTimeMillis());

        setTaskState(task, isDone);
        return task;
    }

    @Override
    public Task getUploadedTask(int u_id, int dayId, int typeId) {
        Task task = new Task(dayId, typeId);
        task.setUid(u_id);

        // Uploaded means a log with status 0 exists for this type around the current time.
        boolean isUploaded = isUploadedLocalLog(u_id, typeId, System.currentTimeMillis());

        setTaskState(task, isUploaded);
        return task;
    }

    /**
     * 设置任务状态
     */
    private void setTaskState(Task task, boolean state) {
        // A false result falls back to the user's stored task-id list, so a type listed there
        // counts as true even without a log.
        if (!state) {
            state = isUserTaskIds(task.getTypeId(), task.getUid());
        }

        task.setDone(state);
        // Status is the inverse of the flag: 0 when done or uploaded, 1 otherwise.
        task.setStatus(state ? 0 : 1);
    }

    /**
     * 是否有上传本地日志
     */
    @Override
    public boolean isUploadedLocalLog(int u_id, int typeId, long dayTimeStamp) {
        // Passing status 0 makes getLogBase match only logs whose status is 0.
        TaskLog log = Dao.getTaskLogDao().getLogBase(u_id, typeId, 0, dayTimeStamp);
        return log != null;
    }

    /**
     * 是否有本地日志记录
     */
    @Override
    public boolean isDoneLocalLog(int u_id, int typeId, long dayTimeStamp) {
        TaskLog log = Dao.getTaskLogDao().getLog(u_id, typeId, dayTimeStamp);
        // A log that exists but is not marked done still gives false.
        return log != null ? log.isDone() : false;
    }


    /**
     * 清零，关卡的完成时间
     *
     * @param stageId 关卡id
     */
    @Override
    public void setStageDoneTime(int stageId) {
        PrefConf.setDataLong("stage_done_time_" + stageId, 0);
    }

    /**
     * 获取，关卡的完成时间
     *
     * @param stageId 获取，关卡的id
     */
    @Override
    public long getStageDoneTime(int stageId) {
        // Returns 0 both for a stage that was never stored and for one cleared by
        // setStageDoneTime.
        return PrefConf.getDataLong("stage_done_time_" + stageId, 0);
    }
}
