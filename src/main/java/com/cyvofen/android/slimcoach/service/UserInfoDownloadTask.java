/*
 * Posts the stored token to the user-info download endpoint on a background thread and passes the
 * raw QueueResponce to an optional handler as a DOWNLOAD_RESULT_CODE message.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

/**
 * Download Useful Information
 */
public class UserInfoDownloadTask extends Thread {
	private static final String TAG = "UserInfoDownloadTask";
	/** 下载结果 */
	public static final int DOWNLOAD_RESULT_CODE = 2000;
	private Context mContext;
	private Handler mHandler;

	/**
	 * With this constructor mHandler stays null, so the response is only logged because
	 * handleResult returns early.
	 */
	public UserInfoDownloadTask(Context context) {
		this.mContext = context;
	}

	public UserInfoDownloadTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		super.run();
		Map<String, String> data = new HashMap<String, String>();
		String token = PrefConf.getToken();
		data.put("token", token);

		String url = ServerUrl.siteUrl + ServerUrl.getUserinfoPlanQa;

		NetTask nt = new NetTask(mContext, SlimAuth.getHttpHeader());
		QueueResponce res = nt.doPost(url, data, false);
		SlimLog.i(TAG, "download Responce: " + res);
		this.handleResult(res);
	}

	/**
	 * 处理结果
	 */
	private void handleResult(QueueResponce result) {
		if (mHandler == null) {
			return;
		}
		Message msg = new Message();
		// The response goes out exactly as doPost returned it, unparsed, leaving any parsing to
		// whoever handles DOWNLOAD_RESULT_CODE.
		msg.obj = result;
		msg.what = DOWNLOAD_RESULT_CODE;
		mHandler.sendMessage(msg);
	}

}
