package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import com.cyvofen.android.slimcoach.db.entity.WeightLog;

import java.util.List;
import java.util.Map;

/**
 * 体重表接口
 * 
 */
public interface IWeightLog<T> extends IFace<T> {
	
	/**
	 * 更新获取到的记录与用户的关系（从网络中获取的数据用户可能还没注册，必须进行一次更新操作）
	 * @param uid 新的ID
	 * @param value 网络中获取的用户ID标识
	 */
	public int updateUIdIfExist(int uid ,String value);
	
	/**
	 * Builds a where string from uid and a long time value.
	 */
	public String getUniqueWhere(int uid, long time);

	/**
	 * 返回按周升序排列的数据集合
	 * @param uid
	 * @return
	 */
	public List<T> getWeightAscList(int uid);
	
	/**
	 * Takes a List of WeightLog whatever T is.
	 */
	public int saveWeightLogs(List<WeightLog> logs);
	
	// 获取当月第一天的体重记录
	public T getLog(int uid,long time);

	public List<T> getByUid(int uid);
	
	public List<T> getByUid(int uid, String at);

	public List<T> getWeightOrderByList(String where, String order);
	/**
	 * 拷贝用户体重历史数据
	 * @param toUid
	 * @param fromUid
	 * @return
	 */
	public int cloneByUid(int toUid, int fromUid, ContentValues values, boolean isLatest);
	
	/**
	 * toUid comes before fromUid. The values overload adds ContentValues.
	 */
	public int cloneByUid(int toUid, int fromUid, boolean isLatest);

	public int deleteByUID(int uid);

	public T getCurrentByUid(int uid);

	/**
	 * 按月份返回体重信息
	 * @param uid
	 * @param yearMonth
	 * @return
	 */
	public List<T> getMonthLogs(int uid, int yearMonth);

	/**
	 * 根据UID号更新数据状态
	 * @param uid
	 * @param status
	 * @return
	 */
	public int updateStatus(int uid,int status);

	public List<T> getLogList(int uid);

	/**
	 * The start and end dates are ints, unlike the long time used by getLog and getUniqueWhere.
	 */
	public List<T> getBetweenDateLogs(int uid, int startDate, int endDate);

	/**
	 * Keys are Long values, so lookups need a long key.
	 */
	public Map<Long, T> getWeightMap(int uid);

	/**
	 * 获取用户可以上传的体重信息
	 * @param uid
	 * @return
	 */
	List<T> getUploadEnabledWeight(int uid);

	public List<T> getWeightDescList(int uid);

	public T getLatestLogByUid(int uid);

	/**
	 * 从一个ID集合中获取数据
	 * @param uids
	 * @return
	 */
	List<T> getLogs(List<Integer> uids);

	/**
	 * Looks up a single uid. The overload above takes a List of Integer ids.
	 */
	public List<T> getLogs(int uid);
	/**
	 * 保存体重数据
	 * @param weight
	 * @return
	 */
	int saveWeight(float weight);
}
