/*
 * Records daily sign-in actions locally and syncs them with the server. saveLocalSignLog writes a
 * Sign ActionLog for the current day. signAppStartDays posts the dates of the stored logs with the
 * user token, and the reply reaches a Handler under result code 295. parseSignAppStartResult then
 * turns that reply into a day count. On success it deletes the logs and writes the server's count
 * to the user record; on failure it returns the locally computed count.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.syviza.manager.NetManager;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.ActionLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.HttpApi;
import lib.queue.transaction.gson.parser.StringParser;

public class ActionLogManager { 
	private static final String TAG = "ActionLogManager";
	
	static ActionLogManager instance;
	/**
	 * Created on the first call and kept in a static field for the rest of the process.
	 */
	public static ActionLogManager getInstance() {
		if(instance == null) {
			instance = new ActionLogManager();
		}
		return instance;
	}
	
	private ActionLogManager() {
		
	}
	
	//本地数据
	public void saveLocalSignLog(int uid){		
		ActionLog signLog = new ActionLog(uid, 0);
		//time 动作时间，当前操作发生的时间
		long curTime = System.currentTimeMillis();
		signLog.setTime(curTime);
		//date 数据日期，即动作时间转换成整型,如20140605
		int dateInt = DateTimeUtil.toAsIntDate(curTime);
		signLog.setDate(dateInt);
		
		//动作名称：Sign签到
		signLog.setTitle("Sign");
		//status 上传状态
		signLog.setStatus(ActionLog.STATUS_UPLOAD_ENABLED);
		
		// The returned row id is only logged.
		int rowId = Dao.getActionLogDao().replaceUserDateLog(signLog);
		SlimLog.i(TAG, " save Local Sign Log rowId= "+rowId);
	}
	
	
	
	//请求
	public static final int SIGN_APP_START_DAYS_RESULT_CODE = 295;
	public static final int TIMEOUT = 10000;
	public boolean signAppStartDays(Context cxt, int uid, Handler handler) {
		List<ActionLog> logs = Dao.getActionLogDao().getUserLogs(uid, 0);
		boolean result = false;
		// With no stored logs, nothing is sent and false is returned.
		if(null != logs && !logs.isEmpty()){
			
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i < logs.size(); i++){
			
				ActionLog log = logs.get(i);
				String date = DateTimeUtil.formatDate(log.getDate());
				sb.append(date);
				
				// A comma goes between dates but not after the last one, so three logs give
				// "d1,d2,d3".
				if(i < logs.size() -1){
					sb.append(",");
				}
			}
			
			
			String url = ServerUrl.signInUserDay;
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", PrefConf.getToken());
			params.put("date", sb.toString());
			Type type =  new TypeToken<StringParser>(){}.getType();
			
			SlimLog.i(TAG, "upload sign App Start days paramMap: "+params);
			// Returns the value from NetManager. The reply arrives later on handler, tagged with
			// SIGN_APP_START_DAYS_RESULT_CODE, and parseSignAppStartResult turns it into a day
			// count.
			result = NetManager.excuteNetAsyncBase(cxt,
					HttpApi.ReqMethod.post, url, params, handler,
					SIGN_APP_START_DAYS_RESULT_CODE, type, 0, TIMEOUT, false);
		}
		
		return result;
		
	}
	
	/**
	 * 成功：删除签到日志，并将服务器返回的天数更新到本地
	 * 失败：返回本地天数
	 */
	public int parseSignAppStartResult(int uid, StringParser parser) {
		int day = 0;
		SlimLog.i(TAG, "parse Sign App Start days Result: " +parser);
		// Success needs a non-null parser flagged as successful with non-empty data, and that data
		// string is parsed as the total day count.
		if(parser != null && parser.isSuccess() && !TextUtils.isEmpty(parser.getData())) {
			day = Integer.valueOf(parser.getData());
			// Local logs are deleted only after a successful reply, so unsent sign-ins remain for
			// the next upload.
			int delLogCount = Dao.getActionLogDao().deleteUserLogs(uid, 0);
			ContentValues cv = new ContentValues();
			cv.put("day", day);
			int upUserDayCount = Dao.getUserDao().updateDay(uid, day);
			SlimLog.i(TAG, "delLogCount= "+delLogCount+", upUserDayCount= "+upUserDayCount);
		} else{
			// Any failure falls back to the locally stored day count.
			day = UserData.get().getLocalDays(uid);
		}
		
		return day;
	}
		
	
}
