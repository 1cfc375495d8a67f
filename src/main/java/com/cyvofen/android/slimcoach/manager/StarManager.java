/*
 * Fetches the user's star count from the server and passes the result to preferences, the user
 * table, a listener and a handler. init registers for the star-number broadcast before sending the
 * request, so the reply reaches handleIntent. That method stores only positive counts and takes
 * success from the attached TransactionState.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syviza.manager.ManagerBase;
import com.syviza.transaction.Transaction;
import com.syviza.transaction.TransactionState;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.io.Serializable;

public class StarManager extends ManagerBase {
	private static final String TAG = "StarManager";

	static StarManager instance;

	public static StarManager get() {
		if (instance == null) {
			instance = new StarManager();
		}
		return instance;
	}

	@Override
	public void init(Context context, Handler handler) {
		super.init(context, handler);
		super.registerReceiver("com.syviza.RECEIVE_GET_STARNUM_ACTION");
		startReqData(context);
	}

	public void startReqData(Context context) {
			// The request, with code 1015, is sent only when SlimUtils.dataSyncEnable allows it.
			if(SlimUtils.dataSyncEnable(context)){
				String url = ServerUrl.getStarNum;
				Transaction.uploadData(context, url, 1015, 0, "", null);
			}
	}

	private StarManager() {
		
	};
	 @Override
	 public void handleIntent(Context context, Intent intent) {
		// The extra key is "startNum", which defaults to -1 when absent, and only a positive count
		// is saved.
		int starNum=intent.getIntExtra("startNum", -1);
		Serializable ss=intent.getSerializableExtra("state");
		TransactionState state=null;
		if(ss instanceof TransactionState){
			state=(TransactionState)ss;
		}
		
		Log.i(TAG, "download starNum= " + starNum+", STATE : "+state);
		
		if(starNum >0){
			PrefConf.setStarNum(starNum);
			Dao.getUserDao().updateStars(PrefConf.getUid(), starNum);
		}
		
		// Success stays false unless a TransactionState came with the intent and reports success.
		boolean ret=false;
		if(state!=null){
			ret=state.isSuccess();
		}
	   if(mOnCompleteListener !=null){
		   // The star count goes in the second argument and the state in the third, and the call
		   // happens even on failure.
		   mOnCompleteListener.onComplete(ret, starNum, state);
	   }
		if(mHandler!=null){
			Message msg=mHandler.obtainMessage(REQ_STAR_RESULT_CODE);
			msg.arg1=starNum;
			msg.obj=state;
			msg.sendToTarget();
		}
	}
	 
	 public static final int REQ_STAR_RESULT_CODE = 330;
}
