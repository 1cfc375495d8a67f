/*
 * Base for managers that send requests through a transaction service and get results back as
 * broadcasts. A subclass calls init, which stores the context and handler and clears the action
 * list. It then registers its actions, and the shared receiver passes matching intents to
 * handleIntent. handleIntent stores a success time under prefKey and calls handleResult, which
 * subclasses override. Results leave through sendToTarget, as a Handler message and an
 * OnCompleteListener call. Requests go out either as lib.queue bundles via startTransactionService
 * or as com.syviza bundles via startReqUrl.
 */
package com.syviza.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.interfaces.OnCompleteListener;
import com.syviza.log.SlimLog;
import com.syviza.transaction.Transaction;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.NetWork;

import java.util.ArrayList;
import java.util.List;

import lib.queue.transaction.TransactionBundle;
import lib.queue.transaction.TransactionState;

/**
 * 管理器基类
 * 
 * 
 *
 */
public class ManagerBase {
	
	public static final int REQ_RESULT_CODE = 8000;
	public static final int REQ_RESULT_STATE_CODE = 8001;
	
	private static final String TAG ="SlimManagerBase";
	
	public Context mContext;
	
	public Handler mHandler;
	public OnCompleteListener mOnCompleteListener;
	
	public boolean LIVE_MODE = false;
	
	/**
	 * handleIntent matches actions against this list, not mFilter. init clears the list but not
	 * mFilter, so actions registered earlier still arrive and are then ignored.
	 */
	List<String> filterActionList = new ArrayList<String>();
	
	/**
	 * When non-null, each successful result stores the current time under this key.
	 */
	String prefKey = null;
	
	IntentFilter mFilter = new IntentFilter();
	
	/**
	 * One receiver per manager. Every registerReceiver overload registers it with the same filter,
	 * which keeps growing as actions are added.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(context, intent);
		}
	};
	
	
	public void init(Context context,Handler handler){
		mContext = context;
		mHandler = handler;
		filterActionList.clear();
	}
	
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}
	
	public OnCompleteListener getOnCompleteListener() {
		return mOnCompleteListener;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.mOnCompleteListener = onCompleteListener;
	}
	
	
	/**
	 * Null or empty actions are dropped. A duplicate is listed twice, but handleIntent stops at
	 * the first match, so it is handled once.
	 */
	public void addFilterAction(String action){
		if(!TextUtils.isEmpty(action)){
			mFilter.addAction(action);
			filterActionList.add(action);
		}
	}
	
	public void registerReceiver(){
		mContext.registerReceiver(mReceiver, mFilter);
	}
	
	public void registerReceiver(Context context){
		context.registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * Needs init, or the four-argument overload, to have set mContext first.
	 */
	public void registerReceiver(String action){
		if(mContext == null){
			throw new RuntimeException("registerReceiver failed , context is null !! ");
		}
		
		addFilterAction(action);
		mContext.registerReceiver(mReceiver, mFilter);
	}
	
	public void registerReceiver(Context context,String action, Handler handler){
		mContext = context;
		
		if(handler != null){
			mHandler = handler;
		}
		
		addFilterAction(action);
		context.registerReceiver(mReceiver, mFilter);
	}

	public List<String> getFilterActionList() {
		return filterActionList;
	}

	public void setFilterActionList(List<String> filterActionList) {
		this.filterActionList = filterActionList;
	}
	
	public String getPrefKey() {
		return prefKey;
	}
	
	public void setPrefKey(String prefKey) {
		this.prefKey = prefKey;
	}


	/**
	 * Errors are caught and logged, for example Android's IllegalArgumentException when the
	 * receiver was never registered.
	 */
	public void unregisterReceiver(){
		try {
			if(mContext != null){
				mContext.unregisterReceiver(mReceiver);
			}
			
		} catch (Exception e) {
			Log.w(TAG, "unregisterReceiver: "+e);
		}
	}
	
	public void unregisterReceiver(Context context){
		try {
			context.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.w(TAG, "unregisterReceiver: "+e);
		}
	}
	
	/**
	 * Offline, nothing starts and the method returns false. Otherwise it returns true at once,
	 * before the thread has started the service.
	 */
	public boolean startTransactionService(final Context context, final TransactionBundle bundle){
		boolean success = false;
		
		if(NetWork.isConnected(context)){
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("lib.queue.transaction.service");
					intent.setPackage(context.getPackageName());
					intent.putExtra("intent_extra_bundle", bundle);
					context.startService(intent);
				}
			}).start();
			success = true;
		}
		
		return success;
	}
	
	/**
	 * 经 com.syviza 交易服务请求 url: id、请求类型和参数装入 TransactionBundle, 结果由服务按类型处理
	 */
	public boolean startReqUrl(Context context, String url, int id, int type, String value) {
		Intent intent = new Intent(Transaction.START_TRANSACTION_SERVICE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_extra", new com.syviza.transaction.TransactionBundle(id, type, url, value));
		// Reports whether startService resolved a service (non-null ComponentName). Connectivity
		// is not checked.
		return context.startService(intent) != null;
	}

	public boolean startReqUrl(Context context, String url, int type) {
		return startReqUrl(context, url, 0, type, null);
	}

	public void handleIntent(Context context,Intent intent){
		final String action = intent.getAction();
		
		for (String filterAction : filterActionList) {
			if(filterAction.equals(action)){
				
				// A missing "action_type" gives -1, which decodeAction logs as
				// RECEIVE_COMPLETED_ACTION. handleResult runs even for a null or failed state.
				final TransactionState state = (TransactionState) intent.getSerializableExtra("state");
				final int actionType = intent.getIntExtra("action_type", -1);
				
				SlimLog.i(TAG, "action: "+action + "\n state: "+state +"\n actionType= "+NetActionManager.decodeAction(actionType));
				
				//成功才记录 pref
				if(state != null && state.isSuccess()){
					if(prefKey != null){
						PrefConf.setDataLong(prefKey, System.currentTimeMillis());
					}
				}
				
				handleResult(state);
				
				break;
			}
		}
		
	}
	
	public void handleResult(TransactionState state){
		
		sendToTarget(REQ_RESULT_STATE_CODE, state);
	}
	
	public void sendToTarget(int targetWhat,Object obj){
		sendToTarget(targetWhat, 0, obj);
	}
	
	/**
	 * success is only put in arg1; the two-argument form passes 0. The listener always gets true
	 * and a null third argument. If no handler and no listener are set, the result is dropped.
	 */
	public void sendToTarget(int targetWhat,int success,Object obj){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(targetWhat);
			msg.obj = obj;
			msg.arg1 = success;
			msg.sendToTarget();
		}
		
		if(mOnCompleteListener != null){
			mOnCompleteListener.onComplete(targetWhat, true, null, obj);
		}
	}
}
