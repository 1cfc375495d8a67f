package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.ActionLog;

import java.util.List;

/**
 * Stores action logs by user, date and type. Type follows getUserLogs: 0 is diet and 1 is
 * exercise.
 */
public interface IActionLog extends IFace<ActionLog> {

	/**
	 * Has the same uid and type keys as the dated overload below, but no date argument.
	 */
	int deleteUserLogs(int uid, int type);

	/**
	 * 按日期删除本地数据
	 * @param uid
	 * @param date
	 * @param type
	 * @return
	 */
	int deleteUserLogs(int uid,int date, int type);

	/**
	 * 用户对某一天的一个动作是否执行了（只取一条数据）
	 * @param actLog
	 * @return
	 */
	int replaceUserDateLog(ActionLog actLog);

	/**
	 *  获取用户某一类的打卡信息
	 * @param uid 用户ID
	 * @param type 0- 饮食；1- 运动
	 * @return
	 */
	List<ActionLog> getUserLogs(int uid, int type);
	
	/**
	 * 用户在某天的指定类型的动作记录
	 * @param uid
	 * @param date
	 * @param type
	 * @return
	 */
	List<ActionLog> getUserDateLogs(int uid, int date, int type);
}
