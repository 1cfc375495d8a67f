/*
 * A background thread that posts the stored token to the user-info, plan and Q&A endpoint. It
 * passes the raw response string, unparsed, to the handler as a HANDLEMSG message. Parsing is left
 * to whoever handles that message.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.HttpTool;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.util.HashMap;
import java.util.Map;

public class UserInfoSync extends Thread{
    private static final String TAG = "UserInfoSync";
	private Context mContext;
	private Handler mHandler;

	/**
	 * The what code of the message that carries the response string in obj.
	 */
	public static final int HANDLEMSG = 2000;

	public UserInfoSync(Context context) {
		mContext = context;
	}

	public UserInfoSync(Context context, Handler bandHandler) {
		mContext = context;
		this.mHandler = bandHandler;
	}

	@Override
	public void run() {
		super.run();

		Map<String, String> mapBind = new HashMap<String, String>();
		String token = PrefConf.getToken();
		mapBind.put("token", token);
		
		String result = new HttpTool(mContext).post(ServerUrl.siteUrl + ServerUrl.getUserinfoPlanQa, mapBind);
		SlimLog.v(TAG, "result= " + result);
		handleResult(result);
	}

	private void handleResult(String result) {
		// created without a handler: nobody to notify
		if (mHandler == null) {
			return;
		}
		// Sent from this worker thread; the handler delivers it on its own looper's thread.
		Message msg = new Message();
		msg.obj = result;
		msg.what = HANDLEMSG;
		mHandler.sendMessage(msg);

	}

}
