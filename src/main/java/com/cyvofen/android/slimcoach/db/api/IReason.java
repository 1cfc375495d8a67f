package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.UserQARelation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Not an IFace subtype. Results come as nested String maps or lists, not entity rows.
 */
public interface IReason {
	
	/**
	 * 获取用户的QA选项信息
	 * @param uid
	 * @return
	 */
	public Map<String,Map<String,String>> getReasonsByUid(int uid, int latestReasonSubmit);
	
	/**
	 * 获取指定题目的答案
	 * @param qid
	 * @return
	 */
	public Map<String,Map<String,String>> getAnswersByQid(int qid);
	
	/**
	 * 获取用户的习惯部分信息
	 * @param uid
	 * @return
	 */
	public Map<String, Map<String, String>> getHabitsByUid(int uid);
	
	/**
	 * 获取用户存在的习惯部分列表，Key为其习惯主题，Map中使用题号，答案描述等关键字
	 * @param uid
	 * @return
	 */
	List<Map.Entry<String, Map<String, String>>> getHabitsListByUid(int uid);
	
	/**
	 * 获取用户的推断结果
	 * @param uid
	 * @return
	 */
	public Map<String,Map<String,String>> getResultsByUid(int uid);
	
	/**
	 * 获取用户的推荐信息
	 * @param uid
	 * @return
	 */
	public Map<String,Map<String,String>> getRecommendsByUid(int uid);
	
	/**
	 * 功能跟getReasonsByUid一样
	 * 返回所有项的排序列表
	 */
	public List<String> getReasonIdList(ArrayList<UserQARelation> cur);

}
