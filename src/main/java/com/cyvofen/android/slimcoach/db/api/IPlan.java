/*
 * Extends IFace for a plan type T with per-uid updates, lookups, and copying and deleting of plan
 * rows. Although the interface is generic, getPlanByAccount and updateDestPlan use the concrete
 * Plan class rather than T.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import com.cyvofen.android.slimcoach.db.entity.Plan;

import java.util.List;

/**
 * 用户计划表接口
 * 
 */
public interface IPlan<T> extends IFace<T> {

	/**
	 * 更新用户的计划信息
	 * @param uid 用户id
	 * @param degree 程度 1-宽松；2-稍严格；3-非常严格
	 * @return
	 */
	public int updateDegree(int uid, int degree);
	
	/**
	 * updateDuration takes an int, while updateTargetReduce and updateTargetWeight take their
	 * value as a String.
	 */
	public int updateDuration(int uid, int duration);
	
	public int updateTargetReduce(int uid, String value);
	
	public int updateTargetWeight(int uid, String value);
	
	/**
	 * 更新计划与用户的关系
	 * @param uid
	 * @param oldUid
	 * @return
	 */
	public int updateUIdIfExist(int uid,String oldUid);
	
	public int savetPlan(T plan);
	
	public T getPlanByUid(int uid);
	
	public T getStatusPlan(int uid, int status);
	
	public T getUploadedPlan(int uid);
	
	/**
	 * updateCurrentWeight and updatePlan report back through a boolean rather than the int the
	 * other updates return.
	 */
	public boolean updateCurrentWeight(int uid, String weight);

	public boolean updatePlan(int uid, T record);

	/**
	 * Matches the next overload apart from the extra ContentValues argument.
	 */
	public int cloneByUid(int toUid, int sourceId, ContentValues values, boolean isBeginDate);
	
	public int cloneByUid(int toUid, int sourceId, boolean isBeginDate);

	public int deleteByUID(int uid);

	public boolean deletePlanByUid(int uid);

	public Plan getPlanByAccount(String mAccount);

	public int updateDestPlan(Plan plan);

	public List<T> getByAccount(String account, String at);

	public int updateByAccount(String account, ContentValues initialValues, String whereClause);
}
