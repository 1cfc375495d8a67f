/*
 * A background thread that serialises the user's profile, plan and Q&A answers and posts them with
 * the token to the upload endpoint. It parses the reply into a LongParser, then starts the weight
 * and task log uploads. It always finishes by sending a SYNC_TASK_DONE_CODE message whose obj is
 * the parsed result. The handler must be non-null when run reaches its end, and setHandler can
 * replace it before then.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.syviza.transaction.gson.parser.LongParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.manager.TaskManager;
import com.cyvofen.android.slimcoach.manager.WeightManager;
import com.cyvofen.android.slimcoach.net.HttpTool;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserDataSyncTask extends Thread {
	private static final String TAG = "UserDataSyncTask";
	public static final int SYNC_TASK_DONE_CODE = 100;
	
	Context context;
	Handler handler;
	
	public UserDataSyncTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	public void setHandler(Handler handler) {
	    this.handler = handler;
	}
	
	@Override
	public void run() {
		super.run();
		// 封装要上传到服务器的数据
		Gson gsonUQA = new Gson();
		SubmitData mSubmitData = new SubmitData(context);
		String dataUser = gsonUQA.toJson(mSubmitData.formateUserData(PrefConf.getUid())); // 用户基本信息
		String dataPlan = gsonUQA.toJson(mSubmitData.formatePlanData(PrefConf.getUid())); // 用户计划信息
		String dataReason = mSubmitData.formateQAData(PrefConf.getUid());// UQA
	
		// Remains null when any of the three payloads is empty, because the request is then
		// skipped.
		LongParser syncParser=null;
		if (!TextUtils.isEmpty(dataUser)
				&& !TextUtils.isEmpty(dataPlan)
				&& !TextUtils.isEmpty(dataReason)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", PrefConf.getToken());
			map.put("user", dataUser);
			map.put("qa", dataReason);
			map.put("plan", dataPlan);
			
			String result = new HttpTool(context).post(ServerUrl.siteUrl + ServerUrl.uploadUserinfoPlanQa, map);
			// A reply that Gson cannot parse is only logged, so syncParser stays null and the done
			// message is still sent.
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<LongParser>() {}.getType();
				syncParser = gson.fromJson(result, type);
			} catch(Exception ex) {
				Log.e(TAG, "Exception: " + ex);
				ex.printStackTrace();
			}
			
			SlimLog.i(TAG, "result: " + result + ", syncParser: " + syncParser);
			
			// The log uploads run only on the branch where the profile request was sent, and only
			// after it returns.
			WeightManager.get().uploadLogsIfNeed(context);
		    TaskManager.get().asyncUploadLogsIfNeed(context);
		}
		
	    Message msg = handler.obtainMessage(SYNC_TASK_DONE_CODE);
	    msg.obj = syncParser;
	    msg.sendToTarget();
	}

}
