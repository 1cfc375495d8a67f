/*
 * Habit-log access layered on IFace, for one user id at a time. It covers queries, cloning between
 * user ids, deletion, saving from checked selections or strings, and status and upload handling.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;

import java.util.List;
import java.util.Map;

public interface IHabitLog<T> extends IFace<T>{
	
	public List<T> getByUid(int uId);
	public Cursor queryByUid(int uId);
	
	public List<T> getByUid(int uId,String where);
	public int updateUIdIfExist(int uId);
	
	public int cloneByUid(int fromUid, int toUid, boolean upload);
	/**
	 * This overload also takes a ContentValues of habit log data alongside the source and target
	 * user ids.
	 */
	public int cloneByUid(int fromUid, int toUid, ContentValues habitLog, boolean upload);
	
	public int deleteByUID(int uId);
	public List<Map<String,Object>> getHabitLogs();
	/**
	 * 获取Uid用户未上传的habit
	 */
	public List<T> getUnUploadedHabits(int uId);
	/**
	 * 保存或者更新习惯
	 * @param checkValues
	 */
	public int saveHabit(SparseBooleanArray checkValues);
	
	public int saveHabit(String habitInfo,int uId);
	
	public List<T> getLogs(int uId);
	
	public int updateById(int uId, String content);
	
	public int updateStatusById(final int id, final int status);
	
	public T queryLatestByUid(int uId);
	public List<String> queryLatestSelected(int uId);
	public void uploadHabitsIfNeed(Context context);

	public void uploadHabit(Context context, int uid, String value);
	/*获取当天的记录的条数*/
	public int getTodayRecord();
	/**
	 * This and deleteByUID differ only in letter case, so an implementation must provide both.
	 */
	public int deleteByUid(int uId);
}
