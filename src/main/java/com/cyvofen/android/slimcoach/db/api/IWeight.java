/*
 * Weight-record access layered on IFace, mostly per user id. It covers current, ascending,
 * descending and upload-enabled lists, cloning between user ids, and saving a float weight.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

/** 体重表 */
public interface IWeight<T> extends IFace<T>{

	public List<T> getByUid(int uId);
	
	public T getCurrentByUid(int uId);
		
	public List<T> getUploadEnabledWeight(int uId);
	
	public List<T> getByUid(int uId, String where);
	
	public int updateUIdIfExist(int uId);

	public int cloneByUid(int fromUid, int toUid, boolean upload);

	public int cloneByUid(int fromUid, int toUid, ContentValues weight, boolean upload);

	public int deleteByUID(int uId);

	public int saveWeight(float weight);
	/*获取升序的体重序列*/
	public List<T> getWeightAscList(int uId);
	/*获得降序的体重序列*/
	public List<T> getWeightDescList(int uId);
	
	/**
	 * The column and the direction are passed as two separate strings.
	 */
	public List<T> getWeightOrderByList(String columnName,String order);
	/**
	 * Records are returned in a map keyed by a Long value.
	 */
	public Map<Long,T> getWeightMap(int uId);

	public List<T> getLogs(List<Integer> ids);

	public List<T> getLogList(int uId);

}
