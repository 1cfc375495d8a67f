package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * 提交数据接口
 * 
 */
public interface ISubmit<T> extends IFace<T> {

	
	/**
	 * Rows are picked by actId. Time is a long and status an int, passed alone or together.
	 */
	public int update(int actId, long time);
	
	public int update(int actId, int status, long time);
	
	public int update(int actId, int status);

	/**
	 * 获取用户的同步时间
	 * @param uid
	 * @return
	 */
	long getModuleSynTime(int uid);

	/**
	 * 获取某个人是否能上传
	 * @param uid
	 * @return
	 */
	boolean getSubmitEnabled(int uid);
	
	T getById(int id);

	public int updateUIdIfExist(int uid,String oldUid);

	public List<T> getByUid(int uid, String where);

	List<T> getByUid(int uid);
	
	/**
	 * 拷贝提交信息
	 * @param toUid
	 * @param fromUid
	 * @param updateStatus
	 * @return
	 */
	public int cloneByUid(int toUid, int fromUid, boolean updateStatus);
	
	public int cloneByUid(int toUid, int fromUid, ContentValues values, boolean updateStatus);
	
	/**
	 * 删除用户全部的提交信息
	 * @param uid
	 * @return
	 */
	public int deleteByUID(int uid);
	
	/**
	 * Returns a raw Cursor, which the caller must close.
	 */
	public Cursor queryById(int id);
	
}
