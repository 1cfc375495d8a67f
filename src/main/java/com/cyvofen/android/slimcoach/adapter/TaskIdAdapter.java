/*
 * Binds a list of task type ids for one day and user, loading each Task from the DAO and caching
 * it by type id in a SparseArray. updateDataSet rebuilds the cache and then passes the list to the
 * base adapter. getView binds the icon, title and checked state of each task. The completion
 * checks scan only the cache, where an entry can be null if the DAO has no task for that type id.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.TaskMessage;
import com.cyvofen.android.slimcoach.bean.task.Task;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import java.util.List;

public class TaskIdAdapter extends AbsAdapter<Integer> {
    private static final String TAG = "TaskIdAdapter";


    /**
     * dayId and uid key every DAO lookup; uid is taken from UserInfo once, at construction.
     * setDayId does not clear the cache, so initCache or updateDataSet must run again for the new
     * day to take effect.
     */
    int dayId = 1;
    int uid = 1;
    SparseArray<Task> taskCache;

    public TaskIdAdapter(Context context, int dayId) {
        super(context);
        this.dayId = dayId;
        uid = UserInfo.get().getUserId();

        taskCache = new SparseArray<Task>();
    }

    /** 更新数据前重建任务缓存 */
    @Override
    public void updateDataSet(List<Integer> list) {
        initCache();
        super.updateDataSet(list);
    }

    public int getDayId() {
        return dayId;
    }


    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        IDHolder holder;

        if (v == null) {
            v = mInflater.inflate(R.layout.adapter_task_list, null);
            holder = new IDHolder();
            holder.done = (CheckBox) v.findViewById(R.id.done);
            holder.star = (ToggleButton) v.findViewById(R.id.star);
            holder.title = (TextView) v.findViewById(R.id.title);
            v.setTag(holder);
        } else {
            holder = (IDHolder) v.getTag();
        }

        // The type id is -1 when no list is set.
        int typeId = getItem(position);
        ItemHolder itemHolder = new ItemHolder();
        itemHolder.typeId = typeId;
        itemHolder.holder = holder;
        setItemHolder(itemHolder);

        return v;
    }

    class ItemHolder {
        IDHolder holder;
        int typeId;
    }

    /**
     * 设置标题、完成情况、收藏情况
     * 
     * @param itemHolder
     */
    void setItemHolder(ItemHolder itemHolder) {
        IDHolder holder = itemHolder.holder;
        int typeId =itemHolder.typeId;
        
        // Reads the task from the DAO on every bind instead of from the cache, and stores a found
        // task back into the cache.
        Task task = getTask(typeId);
        SlimLog.v(TAG, "dayId=" + dayId + ",typeId=" + typeId + ",\ntask=" + task);

        boolean isUploaded = false;
        if (task != null) {
            isUploaded = task.isUploaded();
            String title = task.getTitle();
            holder.done.setButtonDrawable(task.getIconId());
           
            holder.title.setText(title);

            taskCache.put(typeId, task);
        }
        // With no task, the checkbox and star are unchecked, and the icon and title are left as
        // they were.
        holder.done.setChecked(isUploaded);
        holder.star.setChecked(isUploaded);

        UIHelper.setStrikeThruText(holder.title, isUploaded);
        UIHelper.setTaskTextColor(mContext, holder.title, isUploaded);
    }

    @Override
    public Integer getItem(int position) {
        return mList != null ? mList.get(position) : -1;
    }

    /**
     * Looks in the cache first and queries the DAO on a miss. A null result is stored too, but
     * SparseArray.get returns null for it, so the DAO is queried again next time.
     */
    public Task getItemTask(int position) {
        int typeId = getItem(position);
        Task task = taskCache.get(typeId);
        if (task == null) {
            task = getTask(typeId);
            taskCache.put(typeId, task);
        }
        return task;
    }

    /**
     * True as soon as any type id equals TaskMessage.TYPE_SYNC; false for a null or empty list.
     */
    public boolean existSyncTask() {
        boolean result = false;
        List<Integer> data = getDataSet();

        if (data != null) {
            for (Integer typeId : data) {
                if (typeId == TaskMessage.TYPE_SYNC) {
                    result = true;
                    break;
                }
            }
        }
       
        return result;
    }

    /**
     * 初始化缓存数据
     */
    public void initCache() {
        taskCache.clear();

        List<Integer> list = getDataSet();
        if (list != null) {
            for (Integer typeId : list) {
                Task task = getTask(typeId);
                taskCache.put(typeId, task);
               
            }
        }
    }

    private Task getTask(int typeId) {
        return Dao.getTaskIdDao().getUploadedTask(uid, dayId, typeId);
    }

    public SparseArray<Task> getTaskCache() {
        return taskCache;
    }

    public void setTaskCache(SparseArray<Task> taskCache) {
        this.taskCache = taskCache;
    }

    /*
     * 完成基本(非同步)任务
     */
    public boolean isCompletedBase() {
        // Starts true and becomes false only when a cached non-null task is neither done nor a
        // sync task; an empty cache gives true.
        boolean result = true;
        for (int i = 0; i < taskCache.size(); i++) {
            Task task = taskCache.valueAt(i);
            if ((task != null) && !task.isDone() && !task.isSyncTask()) {
                result = false;
                break;
            }
        }
        return result;
    }

    public boolean isCompleted() {
        // True if at least one cached task is done; an empty cache gives false.
        boolean result = false;
        for (int i = 0; i < taskCache.size(); i++) {
            Task task = taskCache.valueAt(i);
            if ((task != null) && task.isDone()) {
                result = true;
                break;
            }
        }
        return result;
    }
   

    class IDHolder {
        CheckBox done;
        ToggleButton star;
        TextView title;

    }
    
    /**
     * Resolves text_bg_sub for a done task and text_bg_main otherwise, returning the colour value
     * itself rather than the resource id.
     */
    public static int getTaskTextColor(Context context,boolean isDone){
        int resId = isDone ? R.color.text_bg_sub:R.color.text_bg_main;
        int stateColor = context.getResources().getColor(resId);
        return stateColor;
    }
}
