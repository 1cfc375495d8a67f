/*
 * Handles broadcasts: a connectivity change refreshes NetWork.CONNECTED and, when an active
 * network is available, starts DataSyncManager for the current user. A token-error action passes
 * the intent to SlimAuth to show the invalid-token window. Other actions are only logged.
 */
package com.cyvofen.android.slimcoach.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;
import com.cyvofen.android.slimcoach.net.NetWork;

public class SlimReceiver extends BroadcastReceiver {
  private static final String TAG = "SlimReceiver";
  
 
  /**
   * Static handler slot shared through getHandler and setHandler; this class only stores it and
   * never posts to it.
   */
  static Handler mHandler;
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Log.i(TAG, "action: " + action);
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
      handleConnected(context);
    } else if ("com.queue.transaction.TOKEN_ERROR_ACTION".equals(action)) {
      SlimAuth.alertTokenInvalidWindow(context, intent);    
    } 
  }

  public static Handler getHandler() {
    return mHandler;
  }

  public static void setHandler(Handler handler) {
    mHandler = handler;
  }

  void handleConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ainfo = cm.getActiveNetworkInfo();
    NetworkInfo mInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    
    // Only isAvailable() is tested, not isConnected(), so the flag can be set in a case where
    // NetWork.isConnected() returns false.
    if (ainfo != null && ainfo.isAvailable()) {
      SlimLog.i(TAG, "Active Network Type: " + ainfo.getTypeName());
      NetWork.CONNECTED = true;
      DataSyncManager.get().startDataSyncIfNeed(PrefConf.getUid(), false);
    } else {
      NetWork.CONNECTED = false;
    }
    // The mobile network info is only logged and does not affect the flag.
    if (mInfo != null && mInfo.isAvailable()) {
      SlimLog.i(TAG, "Mobile Network Type : " + mInfo.getTypeName());
    }
  }
}
