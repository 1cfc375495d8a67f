/*
 * Records one habit submission for a user: the full habit id list, which habits were done, and
 * HabitBean objects built from them through HabitManager. The constructors take the done set
 * either as a SparseBooleanArray or as an already joined id string. Both read the current habit
 * ids from HabitManager, so that manager must be ready before construction. After building,
 * toastResult counts the done habits in habitList and shows a toast with that count or the
 * submit_habit_null message.
 */
package com.cyvofen.android.slimcoach.bean.task;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Base;
import com.cyvofen.android.slimcoach.manager.HabitManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.util.List;

public class HabitLog extends Base {
    private static final long serialVersionUID = 6476790374596132913L;
    public static final String ACTION_SUBMIT = "slimcoach.SUBMIT_HABITS";

    public static final String MARK_SELECTED = "1";
    public static final String MARK_UNSELECTED = "0";

    public static final String DEFAUL_IDS = "";
    private String hIds;
    /**
     * Holds DEFAUL_IDS until a constructor or setDoneIds replaces it; hIds has no default and
     * stays null after the no-argument constructor.
     */
    private String doneIds = DEFAUL_IDS;

    /**
     * Null after the no-argument constructor, in which case toastResult shows nothing.
     */
    List<HabitBean> habitList = null;

    public HabitLog() {
        super();
    }

    /**
     * @param u_id        用户id
     * @param status      状态
     * @param doneIdArray 为true的键表示已完成的习惯
     */
    public HabitLog(int u_id, int status, SparseBooleanArray doneIdArray) {
        // uid and status are fields inherited from Base.
        this.uid = u_id;
        this.status = status;
        this.hIds = HabitManager.get().getHabitIds();
        // Passes the array and "_" as separator to DataUtils.formatTrueKey, and builds habitList
        // from the same array on the next line, so doneIds and habitList describe the same
        // selection.
        this.doneIds = DataUtils.formatTrueKey(doneIdArray, "_");
        habitList = HabitManager.get().getHabitBeanList(doneIdArray);
    }

    /**
     * Takes the done ids already joined as text; status keeps its inherited default here.
     */
    public HabitLog(int u_id, String doneids) {
        this.uid = u_id;
        this.doneIds = doneids;
        this.hIds = HabitManager.get().getHabitIds();
        // Runs after hIds is set because it passes this.hIds; swapping the two lines would pass
        // null.
        habitList = HabitManager.get().getHabitBeanList(doneids, this.hIds);
    }

    /**
     * 以状态0创建
     *
     * @param u_id
     * @param doneIdArray
     */
    public HabitLog(int u_id, SparseBooleanArray doneIdArray) {
        // Delegates with status 0.
        this(u_id, 0, doneIdArray);
    }

    public String toString() {
        // create_time in this text is the value of getDate() from Base.
        return "{_id=" + getId() + " uid=" + uid + " hIds=" + hIds + "  status=" + status + "doneIds="
                + doneIds + "  create_time=" + getDate() + "}";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String gethIds() {
        return hIds;
    }

    public void sethIds(String hIds) {
        this.hIds = hIds;
    }

    public String getDoneIds() {
        return doneIds;
    }

    public void setDoneIds(String selectedIds) {
        this.doneIds = selectedIds;
    }

    /**
     * @return 提交的习惯列表对象，该对象包含对应行为习惯和是否完成标记 ，从该列表中筛选并获得已完成的action-->count
     */
    public List<HabitBean> getHabitList() {
        return habitList;
    }

    public void setHabitList(List<HabitBean> habitList) {
        this.habitList = habitList;
    }

    public void toastResult(Context context) {
        // Counts habits whose isDone() is true; for example, three habits with two done show
        // save_habit_success with 2, none done shows submit_habit_null, and a null habitList shows
        // no toast at all.
        if (null != habitList) {
            int doneNum = 0;
            for (HabitBean habit : habitList) {
                if (habit.isDone()) {
                    doneNum++;
                }
            }
            ToastManager.show(context, doneNum > 0 ? context
                    .getString(R.string.save_habit_success, doneNum) : context
                    .getString(R.string.submit_habit_null));
        }
    }
}
