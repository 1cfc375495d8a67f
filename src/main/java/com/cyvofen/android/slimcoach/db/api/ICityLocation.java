package com.cyvofen.android.slimcoach.db.api;

import app.model.Region;

import java.util.List;

/**
 * Lookups by name or ID may match several cities. The documented rule is that the first match is
 * returned.
 */
public interface ICityLocation extends IFace<Region> {

	/**
	 * 获取省下面的城市列表
	 * @param fatherCity
	 * @return
	 */
	List<Region> getAllCity(String fatherCity);
	
	/**
	 * 获取城市信息
	 * <p/>有可能存在相同名称的，默认返回第一个
	 * @param cityName 城市名称
	 * @return
	 */
	Region getCity(String cityName);
	
	/**
	 * 获取城市信息
	 * <p/>有可能存在相同名称的，默认返回第一个
	 * @param cityID 城市ID
	 * @return
	 */
	Region getCityInfo(String cityID);
}
