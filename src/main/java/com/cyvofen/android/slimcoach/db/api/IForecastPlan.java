package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import com.cyvofen.android.slimcoach.db.entity.ForecastPlan;

import java.util.List;

/**
 * 系统推荐的健康食谱
 * 
 */
public interface IForecastPlan extends IFace<ForecastPlan> {

	/**
	 * 获取当前月份的健康资讯
	 * 
	 * @param uid
	 * @param beginDate
	 * @return
	 */
	List<ForecastPlan> getForecastByDate(int uid, int beginDate);

	/** 
	 * 根据ID返回信息
	 * @param nid
	 * @return
	 */
	ForecastPlan getForecastById(int nid);

	/**
	 * 保存对应属性结果到按天的任务
	 * @param cv
	 * @param id
	 * @return
	 */
	int updateById(ContentValues cv,int id);

	/**
	 * Status-based counterpart of getForecastByDate. Both are scoped to one uid, while
	 * getForecastById takes only nid.
	 */
	List<ForecastPlan> getForecastByStatus(int uid, int status);
}
