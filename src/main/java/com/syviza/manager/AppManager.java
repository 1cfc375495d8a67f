/*
 * Fetches a server list of recommended apps, keeps it in the local AppRec table and opens a chosen
 * app's download link. init registers for the app-rec broadcast and calls startReqData, which
 * queues a GET through the transaction service at most once an hour while cached rows exist.
 * NetActionManager.dispatchResult passes the parsed reply to parseReqData. That method saves and
 * deletes rows and stores the sync and request times, and only then broadcasts. handleResult then
 * hands the stored list to the handler. startDownLoadView opens an http(s) link and reports the
 * click to the server.
 */
package com.syviza.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.parser.ReqAppBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.AppRec;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

import lib.queue.transaction.AbsReqTask;
import lib.queue.transaction.HttpApi;
import lib.queue.transaction.TransactionBundle;
import lib.queue.transaction.TransactionState;

/**
 * 
 * app 下载推荐
 * 
 *
 */
public class AppManager extends ManagerBase{

	private static final String TAG = "AppManager";
	
	public static final int UPDATE_APP_LIST = 3001;
	
	/**
	 * Hides ManagerBase's field of the same name. When true, startReqData zeroes both stored
	 * times, so every call sends a request with sync time 0.
	 */
	public boolean LIVE_MODE =  false;
	
	static AppManager instance;
	
	private AppManager(){
		
	}
	
	/**
	 * Lazily creates the one shared instance. NetActionManager also reaches the manager through
	 * here, so the instance that init set up also receives parseReqData.
	 */
	public static AppManager get(){
		if(instance == null){
			instance = new AppManager();
		}
		
		return instance;
	}
	
	@Override
	public void init(Context context,Handler handler){
		super.init(context, handler);
		// Must follow super.init, because registerReceiver(String) throws while mContext is null.
		// The action is the one decodeAction maps TYPE_APP_REC_DOWNLOAD to, so replies to
		// startReqData come back through handleIntent.
		super.registerReceiver(NetActionManager.RECEIVE_APP_REC_RECEIVE_ACTION);
		startReqData(context);
	}
	
	
	/**
	 * 拉取服务器推荐的应用
	 * @param context
	 * @return
	 */
	public boolean startReqData(Context context){
		boolean success = false;
		
		if(NetWork.isConnected(context)){
			
			if(LIVE_MODE){
				PrefConf.setLong("apprec_sync_time", 0);
				PrefConf.setLong("apprec_last_req_time", 0);
			}
			
			//检查间隔
			final long last_time = PrefConf.getLong("apprec_last_req_time", 0);
			// Skips the request only while DateTimeUtil.isNextHour reports false and the table has
			// rows. An empty table always forces a request, even within the hour.
			if(!DateTimeUtil.isNextHour(last_time)&& Dao.getAppRecDao().getCount() > 0){
				final String time = new Date(last_time).toLocaleString();
				Log.w(TAG, "last time: " + time + ", next hour request again ! ");
				return false;
			}
			
			long sync_time = PrefConf.getLong("apprec_sync_time",0);
			// Appends the server's last syn_time as a path segment, for example "/0" on first run.
			// parseReqData saves the new value, and the next request sends it.
			String url = ServerUrl.getAppRec + "/" + sync_time;
			
			Map<String, String> header = SlimAuth.getHttpHeader(context);
			TransactionBundle bundle = new TransactionBundle(url, header, null);
			Type gsonType = new TypeToken<ReqAppBean>() { }.getType();
			bundle.setGonType(gsonType);
			bundle.setActionType(NetActionManager.TYPE_APP_REC_DOWNLOAD);
			bundle.setReqMethod(HttpApi.ReqMethod.get);
			
			// This call checks connectivity again and starts the service on a separate thread.
			// success only means the request was queued, not answered.
			startTransactionService(context, bundle);
			success = true;
		}
		
		return success;
	}
	
	@Override
	public void handleResult(TransactionState state){
		super.handleResult(state);
		
		// Runs for failed results too, so the handler gets the cached list even when the request
		// failed. It arrives after the REQ_RESULT_STATE_CODE message that super sends.
		sendToTarget(ManagerBase.REQ_RESULT_CODE, Dao.getAppRecDao().getAppList());
	}
	
	
	/**
	 * 解析返回的数据，并保存到数据库
	 * @param reqAppBean
	 */
	public void parseReqData(ReqAppBean reqAppBean){
		// A null or unsuccessful bean changes nothing: no rows and no timestamps. The hourly
		// throttle is then not reset by this reply.
		final boolean success = reqAppBean != null && reqAppBean.isSuccess() ? true :false;
		if(success){
			//取出实例
			ReqAppBean.ReqAppData data = reqAppBean.getData();
			if(data != null){
				ReqAppBean.ReqApp[] apps = data.getData_list();
				if(apps != null){
					for (ReqAppBean.ReqApp req : apps) {
						AppRec appRec = new AppRec(req);
						Dao.getAppRecDao().save(appRec);
						
						try {
							// Adds a 50 ms pause per saved app, so 20 apps hold the calling thread
							// for about one second.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}else{
					// Only the list is missing here. The deletions below still run.
					Log.d(TAG, "parseReqData data is null !! ");
				}
				
				//删除本地数据
				String deleteid = data.getDelete_Ids();
				SlimLog.i(TAG, "deleteid= " +deleteid);
				// The delete ids come as one string split on commas.
				Dao.getAppRecDao().deleteByAppIds(deleteid, ",");
				
			}
			
			
			//更新时间和状态
			PrefConf.setLong("apprec_sync_time", reqAppBean.getSyn_time());
			// Set only on success, so the hourly throttle counts from the last successful sync.
			PrefConf.setLong("apprec_last_req_time", System.currentTimeMillis());
			
		}
	}
	
	/**
	 * 打开浏览器，进行下载
	 * @param context
	 * @param app
	 */
	public void startDownLoadView(Context context,AppRec app){
		if(app == null){
			return;
		}
		String download_url = app.getDownloadUrl();
		String url = download_url;
		
		// A missing URL or one without an http/https scheme returns early, and no click is
		// uploaded.
		if(!TextUtils.isEmpty(download_url)){
			if(!download_url.startsWith("http://") && !download_url.startsWith("https://")){
				Log.e(TAG, "startDownLoadView end: url is invalid... ");
				return;
			}
		}else{
			return;
		}
		
		Uri uri = Uri.parse(url);
		
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// A missing viewer activity is only printed. The click below is still counted.
		try {
			context.startActivity(it);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		
		//发送点击统计
		uploadAppClickCount(context, app.getAppId());
	}
	
	/**
	 * 上传一次推荐应用点击数
	 * @param context
	 * @param appId
	 */
	public void uploadAppClickCount(Context context ,int appId){
		
		// Unlike startTransactionService, this starts the service on the caller's thread with no
		// connectivity check. Its result type maps to RECEIVE_APP_REC_CLICK_COUNT_ACTION, which
		// this manager does not register, so the result reaches no receiver here.
		Intent intent = new Intent("lib.queue.transaction.service");
		intent.setPackage(context.getPackageName());
		Map<String, String> data = AbsReqTask.getParamDataBase(PrefConf.getToken());
		data.put("appid", ""+appId);
		
		TransactionBundle bundle = new TransactionBundle(ServerUrl.appClickCount, SlimAuth.getHttpHeader(context), data);
		bundle.setActionType(NetActionManager.TYPE_APP_REC_CLICK_COUNT);
		bundle.setTokenEnable(false);
		
		intent.putExtra("intent_extra_bundle", bundle);
				
		context.startService(intent);
	}

}
