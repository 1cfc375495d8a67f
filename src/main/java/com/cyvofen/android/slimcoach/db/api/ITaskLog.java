package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import java.util.List;

/**
 * Task log access keyed by user id first. Most lookups add taskId, and some add a long date.
 */
public interface ITaskLog<T> extends IFace<T>{
	
	public List<T> getByUid(int uid);
	public int getStarNumByUid(int uid);
	
	public List<T> getByUid(int uid, String where);

	public int updateUIdIfExist(int uid);

	public int cloneByUid(int fromUid, int toUid, boolean upload);

	public int cloneByUid(int fromUid, int toUid, ContentValues taskLog, boolean upload);

	public int deleteByUID(int uid);

	/**
	 * 获取用户的任务记录
	 * 
	 * @param uid 用户ID
	 * @param taskId 任务ID
	 */
	public T getLog(int uid, int taskId);
	
	public List<T> getLogs(int uid, int taskId);

	/**
	 * date is a long here, as in getDayLogs, but getCurrentDayAllLogs takes an int date.
	 */
	public List<T> getLogs(int uid, int taskId, long date);

	public String getLogValue(int uid, int taskId);
    
    public T getLog(int uid, int taskId, long date);
    /**
     * 获取某天所有任务的任务记录
     * 
     * @param uid 用户ID
     * @param date UTC时间
     */
	public List<T> getDayLogs(int uid, long date);
	/**
	 * 当前日期的记录
	 * @param uid
	 * @param date
	 * @return
	 */
  	public List<T> getCurrentDayAllLogs(int uid, int date);
	public List<T> getDoneLogs(int uid);
	/**
	 * 构建任务基本信息
	 * 
	 * @param typeId 任务类型ID
	 * @param taskId 任务ID
	 */
	public T newTaskLog(int uid, int typeId, int taskId);

	/**
	 * 获取用户任务记录
	 * 
	 * @param typeId 阶段id
	 * @param taskId
	 * @param date
	 */
	public T getLogBase(int uid, int typeId, int taskId, long date);

	/**
	 * Redeclared from IFace with its parameters named as a user id and a log id; the signature
	 * must stay the same as IFace's.
	 */
	@Override
	public int updateStatus(int uid,int logId);

	public List<T> getUserLogByStatus(int uid, int status);

	public boolean existLog(int uid, int taskId);

	/**
	 * Unlike existLog, this also narrows the match by a long day time.
	 */
	public boolean isExistLog(int uid, int taskId, long getDayTime);
}
