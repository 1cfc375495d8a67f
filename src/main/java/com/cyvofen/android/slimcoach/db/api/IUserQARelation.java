package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import java.util.List;

/**
 * Generic in T, with the same cloneByUid(toUid, fromUid, ...) argument order as the other user
 * tables.
 */
public interface IUserQARelation<T> extends IFace<T> {

	List<T> getByUidAndType(int uid, int type);

	/**
	 * 获取用户指定状态的所有题目
	 * @param uid 用户ID
	 * @param state 状态
	 * @return
	 */
	public List<T> getUserStatusQA(int uid, int state);
	
	/**
	 * 更新重置用户信息
	 * @param uid
	 * @param value
	 * @return
	 */
	public int updateUIdIfExist(int uid,String value);
	
	/**
	 * 拷贝用户QA调研的数据
	 * @param toUid
	 * @param fromUid
	 * @return
	 */
	public int cloneByUid(int toUid, int fromUid, ContentValues values, boolean isCalTime);

	public List<T> getByUid(int uid);
	
	public int cloneByUid(int toUid, int fromUid, boolean isCalTime);

	/**
	 * Returns void, so the caller gets no row count, unlike deleteByUID.
	 */
	void deleteUserQuestionByQid(int qid);

	public int deleteByUID(int uid);

	/**
	 * 保存或更新用户的答题信息
	 * @param bean
	 * @return
	 */
	boolean replaceUserQuestionAnswerRelation(T bean);
	
	/**
	 * 保存用户的答题信息
	 * @param bean
	 * @return
	 */
	boolean insertUserQuestionAnswerRelation(T bean);
}
