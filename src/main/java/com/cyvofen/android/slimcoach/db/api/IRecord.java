package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.Record;

import java.util.List;

/**
 * 流水打卡接口
 * 
 */
public interface IRecord extends IFace<Record> {
	
	/**
	 * 获取用户对应服务ID的打卡记录
	 * @param uid
	 * @param serverId
	 * @return
	 */
	Record getByServerId(int uid, int serverId);
	
	/**
	 * 获取按天的营养信息
	 * @param uid
	 * @param orderBy
	 * @param type
	 * @return
	 */
	List<Record> getCalery(int uid, String orderBy,int type);

	/**
	 * 获取用户某天的打卡信息
	 * @param uid
	 * @param date
	 * @return
	 */
	List<Record> getDateRecord(int uid,int date);

}
