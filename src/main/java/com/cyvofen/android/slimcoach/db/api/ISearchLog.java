package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.SearchLog;

import java.util.List;

/**
 * Search history is keyed by uid, category and keyword. delByUidAndType clears a whole category
 * for one user.
 */
public interface ISearchLog extends IFace<SearchLog>{

	/**
	 * 获取按照类型排列的记录
	 * @param uid 用户ID
	 * @param category 搜索分类
	 * @return
	 */
	List<SearchLog> getByUidAndType(int uid, int category);

	/**
	 * 获取用户指定分类中指定关键词的搜索记录
	 * @param uid 用户ID
	 * @param category 分类
	 * @param keyword 关键词
	 * @return
	 */
	SearchLog getUserSearchLog(int uid, int category, String keyword);

	/**
	 * 删除指定用户指定分类的数据
	 * @param uid 用户名id
	 * @param category 分类
	 * @return
	 */
	int delByUidAndType(int uid, int category);
}
