/*
 * Access to task rules. Each rule is a string map looked up by task id or type id, and rules are
 * expanded into type ids or Task lists for a given duration. A SparseArray of SparseIntArray
 * serves as a cache. It can be built whole, built for a start and end day, or changed one type id
 * at a time.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.cyvofen.android.slimcoach.bean.task.Task;

import java.util.List;
import java.util.Map;

public interface ITaskRule<T> {
    public T get(int typeId);

    public SparseIntArray getTypeIds(int duration);

    public SparseArray<SparseIntArray> getCache();

    public SparseArray<SparseIntArray> getCacheInterval(int startDay, int endDay);

    public List<Integer> parseTaskIds(int duration);
    
    public List<Task> parseTasks(Context context, int duration);
    
    /**
     * Each rule is a map of column names to string values, kept under a string key.
     */
    public Map<String, Map<String, String>> getRules();
    
    public Map<String, T> getTaskRules();
    
    public Map<String, String> getRule(int task_id);
    
    public String getField(int task_id, String column);

    public int getTypeId(int uid, int taskId);

    public List<Integer> getTypeIdList(int uid);
    
    public List<Map.Entry<String, Map<String, String>>> getRulesList();

    /**
     * The rule map is passed in, so the type id can be worked out from a rule already in hand.
     */
    public int parseTaskTypeId(int taskId, Map<String, String> rule);

    public List<Task> parseTaskList(Context context, int duration);

    public int getTaskIdIfExistLog(int uid, int typeId);
    
    /**
     * These two add or remove one type id under a duration in the cache without rebuilding it.
     */
    public void addCacheTypeId(int duration, int typeId);
    
    public void deleteCacheTypeId(int duration, int typeId);
    
    public void initCache();
    
    public void initIntervalCache(int start, int end);
}
