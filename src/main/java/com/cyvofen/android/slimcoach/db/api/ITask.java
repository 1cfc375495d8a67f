/*
 * Task access for one stage at a time. It pairs direct queries with an in-memory cache held as a
 * SparseArray of task lists keyed by int. Each cache can be initialised, replaced, updated or
 * trimmed, and tasks can be listed as done or undone.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.util.SparseArray;

import java.util.List;

/** 任务表 */
public interface ITask<T> {
    /** 判断是否完成 */
    boolean isCompleted(int taskTypeId);
    
    /** 判断是否完成其他任务 */
    boolean isCompletedOtherTasks(int currentTypeId);

    /**
     * This is the only method here that declares a checked exception, so callers must handle
     * Exception.
     */
    List<T> getListBase(int stage, int status) throws Exception;
    
    List<T> getList(int stage);

    SparseArray<List<T>> getCache();

    void initCache();
    
    void setCache(SparseArray<List<T>> cache);

    /** 更新完成状态 */
    boolean updateCache(int taskTypeId, int taskId, boolean isComplete);

    List<T> getCacheList(int stage);
    
    List<T> getGenericChache(int stage);
    
    T getCacheTask(int stage, int taskId);
    
    List<T> getCacheBase(int stage, int status);
    
    boolean addCacheList(int stage, int taskId);
    
    T get(int stage, int taskId);
    
    List<T> getGenericList(int stage);
    
    /**
     * This overload replaces a whole task in the stage's cache. The other takes a type id, a task
     * id and a completion flag.
     */
    boolean updateCache(int stage, T task);
    
    boolean removeCacheTask(int stage, int taskId);

    boolean isDoneLog(int typeId, int taskId);
    
    List<T> getStateList(int stage);
    
    /**
     * 获取当前日期已完成任务列表
     * 不包含【旧情况】某阶段未完成任务中，该注释不进行修改
     */
    List<T> getDoneList(int stage);
    
    /**
     * 获取当前日期未完成任务列表
     * 包含【旧情况】某阶段未完成任务中，该注释不进行修改
     */
    List<T> getUndoneList(int stage);
}
