/*
 * Starts transactions by sending an intent with action ACTION_START_SERVICE, limited to the app's
 * own package, that carries a TransactionBundle under EXTRA_BUNDLE. It also builds the intents
 * that report token errors and transaction results. Both start methods first check connectivity
 * through TransactionConfig and, when offline, return false without sending anything. A true
 * result only means startService was called, not that the request succeeded. The EXTRA_ keys name
 * the values placed in these intents.
 */
package lib.queue.transaction;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Summary: TransactionManager
 */
public class TransactionManager {
	/**
	 * logger
	 */
	private static final String TAG = "TransactionManager";

	public final static String ACTION_START_SERVICE = "com.syviza.START_TRANSACTION_SERVICE_ACTION";

	public final static String ACTION_TOKEN_ERROR = "com.queue.transaction.TOKEN_ERROR_ACTION";

	public final static String EXTRA_ID = "id";
	public final static String EXTRA_DATA = "data";
	public final static String EXTRA_ACTION_TYPE = "action_type";
	public final static String EXTRA_REMARK = "remark";
	public final static String EXTRA_BUNDLE = "intent_extra_bundle";

	public final static String EXTRA_STATE = "state";

	public final static String EXTRA_JSON = "json";

	public final static String EXTRA_URL = "url";

	public static boolean startWithParams(Context context, String url, HttpApi.ReqMethod method, int actionType,
			String action, int actionId, String desc, Type responseType, Map<String, String> data,
			Map<String, String> params) {
		boolean result = false;
		if (!TransactionConfig.isNetworkAvailable(context)) {
			TransactionConfig.logInfo(TAG, "FAILED :  network disabled  !! ");
			return false;
		}
		TransactionConfig.logInfo(TAG, "STARTED : actionType= " + actionType);

		Intent intent = new Intent(ACTION_START_SERVICE);
		// Setting the package keeps delivery of the service intent within this app.
		intent.setPackage(context.getPackageName());

		intent.putExtra(EXTRA_BUNDLE,
				new TransactionBundle(actionId, actionType, method, action, url, desc, responseType, data, params));
		context.startService(intent);
		result = true;
		return result;
	}

	public static boolean startWithBundle(Context context, TransactionBundle bundle) {
		boolean result = false;
		if (!TransactionConfig.isNetworkAvailable(context)) {
			TransactionConfig.logInfo(TAG, "FAILED :  network disabled  !! ");
			return false;
		}
		TransactionConfig.logInfo(TAG, "STARTED : actionType= " + bundle);

		Intent intent = new Intent(ACTION_START_SERVICE);
		intent.setPackage(context.getPackageName());

		intent.putExtra(EXTRA_BUNDLE, bundle);
		context.startService(intent);
		result = true;
		return result;
	}

	/**
	 * Puts the state's URL, the action type and the whole state into the intent; sending the state
	 * as an extra requires TransactionState to be Parcelable or Serializable. Unlike the start
	 * methods, no package is set.
	 */
	public static void broadcastTokenError(Context context, int actionType, TransactionState state) {
		Intent intent = new Intent(ACTION_TOKEN_ERROR);
		intent.putExtra(EXTRA_URL, state.getUrl());
		intent.putExtra(EXTRA_ACTION_TYPE, actionType);
		intent.putExtra(EXTRA_STATE, state);
		context.sendBroadcast(intent);
	}

	/**
	 * A null transaction leaves the intent unchanged. The bundle extra is null for a transaction
	 * that was not built from a bundle and was not given one through setBundle.
	 */
	public static void setIntentExtra(Intent intent, Transaction trans) {
		if (trans != null) {
			intent.putExtra(EXTRA_ID, trans.getId());
			intent.putExtra(EXTRA_ACTION_TYPE, trans.getActionType());
			intent.putExtra(EXTRA_REMARK, trans.getRemark());
			intent.putExtra(EXTRA_STATE, trans.getState());
			intent.putExtra(EXTRA_BUNDLE, trans.getBundle());
		}
	}

}
