/*
 * Turns each finished queue transaction into local updates and an in-app broadcast. dispatchResult
 * picks the action with decodeAction. It takes the result as a JsonBase, either ready-made or
 * parsed from a JSON String into GsonBase, then runs the update for its action type. Last it
 * attaches the transaction to the intent and broadcasts it to this package, where ManagerBase
 * subclasses such as AppManager receive it. The return value is true only for types the switch
 * handles.
 */
package com.syviza.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.parser.ReqAppBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.LogoManager;

import java.lang.reflect.Type;

import lib.queue.transaction.Transaction;
import lib.queue.transaction.TransactionManager;
import lib.queue.transaction.TransactionState;
import lib.queue.transaction.gson.GsonBase;
import lib.queue.transaction.gson.JsonBase;

/**
 * 
 * 解析服务器数据,并发送道本地广播
 * 
 * 需要自己设置广播的Intent action类型
 * 
 * 
 *
 */
public class NetActionManager {
	
	/**
	 * decodeAction returns one of nine of these. Every other type is broadcast as
	 * RECEIVE_COMPLETED_ACTION.
	 */
	public static final String RECEIVE_USERINFO_ACTION = "com.syviza.RECEIVE_USERINFO_ACTION";
	public static final String RECEIVE_REASON_ACTION = "com.syviza.RECEIVE_REASON_ACTION";
	public static final String RECEIVE_PLAN_ACTION = "com.syviza.RECEIVE_PLAN_ACTION";
	public static final String RECEIVE_GROUP_CHECK_ACTION = "com.syviza.RECEIVE_GROUP_CHECK_ACTION";
	public static final String RECEIVE_RECIPE_CHECK_ACTION = "com.syviza.RECEIVE_RECIPE_CHECK_ACTION";
	
	public static final String RECEIVE_COMPLETED_ACTION = "com.syviza.RECEIVE_COMPLETED_ACTION";
	public static final String RECEIVE_WEIGHTS_ACTION = "com.syviza.RECEIVE_WEIGHTS_ACTION";
	public static final String RECEIVE_WEIGHT_ACTION = "com.syviza.RECEIVE_WEIGHT_ACTION";
	
	
	public static final String ACTION_COMPLETE_TASK = "com.syviza.RECEIVE_COMPLETE_TASKS_ACTION";
	
	public static final String RECEIVE_APP_REC_RECEIVE_ACTION = "com.syviza.RECEIVE_APP_REC_RECEIVE_ACTION";
	
	public static final String RECEIVE_APP_REC_CLICK_COUNT_ACTION = "com.syviza.RECEIVE_APP_REC_CLICK_COUNT_ACTION";
	
	public static final String RECEIVE_AD_LIST_ACTION = "com.syviza.RECEIVE_AD_LIST_ACTION";
	public static final String RECEIVE_AD_CLICK_COUNT_ACTION = "com.syviza.RECEIVE_AD_CLICK_COUNT_ACTION";
	public static final String RECEIVE_DEL_RECIPE = "com.syviza.receive_del_recipe";
	public static final String RECEIVE_GET_INDEXPIC = "com.syviza.receive_get_indexpic";

	//单次查天的任务
	public static final String RECEIVE_FIND_DAY_TASKS_ACTION = "com.syviza.RECEIVE_FIND_DAY_TASKS_ACTION";
	//批量查天的任务
	public static final String RECEIVE_OPEN_TASKS_ACTION = "com.syviza.RECEIVE_OPEN_TASKS_ACTION";
	
	// 获取一天星星接口
 	public static final String RECEIVE_GET_STARNUM_ACTION = "com.syviza.RECEIVE_GET_STARNUM_ACTION";
					
	//慢日接口
	public static final String RECEIVE_GET_SLIMDAY_ACTION = "com.syviza.RECEIVE_GET_SLIMDAY_ACTION";
	
	//公告
	public static final String RECEIVE_BULLETIN_ACTION = "com.syviza.RECEIVE_BULLETIN_ACTION";
	
	public static final String RECEIVE_TOKEN_ERROR = "com.syviza.RECEIVE_TOKEN_ERROR";
	
	//post about
	public static final int TYPE_USERINFO = 1004;
	public static final int TYPE_REASON = 1005;
	public static final int TYPE_PLAN = 1006;
	public static final int TYPE_GROUP_CHECK = 1007;
	public static final int TYPE_RECIPE = 1008;
	public static final int TYPE_AD_CLICK_COUNT = 1011;
	/**
	 * Types set on request bundles; AppManager uses 1012 and 1013. TYPE_DEL_RECIPE and
	 * TYPE_SAVE_ALARM have no decodeAction case, so their broadcasts go out as
	 * RECEIVE_COMPLETED_ACTION.
	 */
	public static final int TYPE_APP_REC_DOWNLOAD = 1012;
	public static final int TYPE_APP_REC_CLICK_COUNT = 1013;
	public static final int TYPE_DEL_RECIPE = 1016;
	public static final int TYPE_GET_INDEXPIC = 1017;
	public static final int TYPE_SAVE_ALARM = 1018;
	
	/**
	 * Gates only the log() helper; Log.e and Log.i calls always print.
	 */
	public static boolean debug = true;
	
	private static final String TAG = "NetActionManager";
	
	public static boolean dispatchResult(Context context, Transaction result) {
		boolean success = false;
		if(result != null){
			success = true;
			
			final int actionType = result.getActionType();
			final String url = result.getUrl();
			final String action = decodeAction(actionType);//广播action
			final Intent intent = new Intent();
			
			intent.setAction(action);
			
			JsonBase resultBase = null;
			
			Object objResult = result.getResult();
			
			log(" DISPATCH url: "+url +", actionType= "+actionType);
			
			if(objResult instanceof JsonBase){
				resultBase = (JsonBase) objResult;
			}else{
				//默认使用GsonBase解析结果
				Type gsonType = result.getDataType();
				// The default parse runs only when the bundle named no gson type and the action
				// type is positive. A parse error is logged and leaves resultBase null, which the
				// branches below treat as failure. AppManager sets a type, so its reply skips
				// this.
				if(gsonType == null && actionType > 0){
					try {
						if(objResult != null && objResult instanceof String){
							String json = (String)objResult;
							if(!TextUtils.isEmpty(json)){
								Gson gson = new Gson();
								resultBase = gson.fromJson(json, new TypeToken<GsonBase>(){}.getType());
								log("default parse resultBase: "+resultBase);
							}else{
								Log.e(TAG, "json is null !!");
							}
							
						}
					} catch (Exception e) {
						Log.e(TAG, "json parse Exception: "+e +", \nresult: "+objResult);
						e.printStackTrace();
					}
				}
			}
			
			/*设置数据库同步状态:0 表示同步成功 */
			
			switch (actionType) {
			// Each submit type resets the current uid's rows only on success. A failure just logs.
			case TYPE_USERINFO:
				//各个不同业务处理
				if(resultBase != null && resultBase.isSuccess()){
					Dao.getUserDao().updateStatusByUid(PrefConf.getUid(), 0);
				}else{
					Log.i(TAG, "SUBMIT_USERINFO  failed uid= "+PrefConf.getUid());
				}
				break;
			case TYPE_REASON:
				if(resultBase != null && resultBase.isSuccess()){
					Dao.getUserQARelationDao().updateStatusByUid(PrefConf.getUid(), 0);//更新状态
					// Also resets the per-uid "submit_question_<uid>" pref to 0.
					PrefConf.setSubmitPref("submit_question_"+PrefConf.getUid(), 0);
				}else{
					Log.i(TAG, "SUBMIT_QUESTION REASON  failed  uid= "+PrefConf.getUid());
				}
				break;
			case TYPE_PLAN:
				if(resultBase != null && resultBase.isSuccess()){
					Dao.getPlanDao().updateStatusByUid(PrefConf.getUid(), 0);
				}else{
					Log.i(TAG, "SUBMIT_PLAN  failed  uid= "+PrefConf.getUid());
				}
				break;
			case TYPE_GET_INDEXPIC:
				if(resultBase != null && resultBase.isSuccess()){
					// The default parse produces a GsonBase. The picture is saved only when its
					// data is a String.
					GsonBase gson = (GsonBase) resultBase;
					Object resultObject = gson.getData();
					if(gson.getData()!= null &&  resultObject instanceof String){
						String url_pic = (String) resultObject;
						LogoManager.getLogoMgr().saveIndexPic(url_pic);
					}
				}
				break;
			case TYPE_APP_REC_DOWNLOAD:
				if(objResult instanceof ReqAppBean){
					ReqAppBean reqBean = (ReqAppBean) objResult;
					// Runs before the broadcast below, so AppManager.handleResult reads the
					// updated table.
					AppManager.get().parseReqData(reqBean);
				}
				break;
			case TYPE_SAVE_ALARM:{
				if (objResult instanceof GsonBase) {
					// The remark holds the alarm row id. count is the number of rows updated, and
					// stays 0 when the reply failed.
					String id = result.getRemark();
					int count = 0;
					GsonBase gBase = (GsonBase)objResult;
					if (gBase != null && gBase.isSuccess()) {
						ContentValues values = new ContentValues();
						values.put("status", 0);
						count = SlimAlarms.updateAlarm(context, values, "_id" + "=" + id);
					}
					SlimLog.i(TAG, "TYPE_SAVE_ALARM result: "+gBase +", id= "+id+", count= "+count);
				}
				break;
			}
			default:
				// Unhandled types, such as TYPE_GROUP_CHECK or TYPE_DEL_RECIPE, make the method
				// return false. Their broadcast is still sent.
				success = false;
				Log.i(TAG, "post unknown action type = "+actionType);
				break;
			}
			
			
			TransactionState state = result.getState();
			
			// ManagerBase.handleIntent reads the "state" and "action_type" extras from this
			// intent.
			TransactionManager.setIntentExtra(intent, result);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
			
			if(state != null && state.getError() != null){
				// The token check runs after the broadcast, and only when the state carries an
				// error.
				SlimAuth.alertTokenInvalidIfNeed(context, url, state);
			}
			
		}else{
			Log.e(TAG, "dispatchResult : result is null !! ");
			Intent intent = new Intent();
			// Without extras, a manager registered for this action sees a null state and action
			// type -1. The method returns false.
			intent.setAction(RECEIVE_COMPLETED_ACTION);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
		
		return success;
	}
	
	/**
	 * Any unmapped type, including -1 and 0, falls back to RECEIVE_COMPLETED_ACTION.
	 */
	public static String decodeAction(int actionType){
		String action = RECEIVE_COMPLETED_ACTION;
		switch (actionType) {
		case TYPE_USERINFO:
			action = RECEIVE_USERINFO_ACTION;
			break;
		case TYPE_REASON:
			action = RECEIVE_REASON_ACTION;
			break;
		case TYPE_PLAN:
			action = RECEIVE_PLAN_ACTION;
			break;
		case TYPE_GROUP_CHECK:
			action = RECEIVE_GROUP_CHECK_ACTION;
			break;
		case TYPE_RECIPE:
			action = RECEIVE_RECIPE_CHECK_ACTION;
			break;
		case TYPE_AD_CLICK_COUNT:
			action = RECEIVE_AD_CLICK_COUNT_ACTION;
			break;
		case TYPE_APP_REC_CLICK_COUNT:
			action = RECEIVE_APP_REC_CLICK_COUNT_ACTION;
			break;
		case TYPE_APP_REC_DOWNLOAD:
			action = RECEIVE_APP_REC_RECEIVE_ACTION;
			break;
		case TYPE_GET_INDEXPIC:
			action = RECEIVE_GET_INDEXPIC;
			break;			
		}
		
		return action;
	}
	
	
	private static void log(String string) {
		if(debug){
			Log.d(TAG, string);
		}
	}
}
