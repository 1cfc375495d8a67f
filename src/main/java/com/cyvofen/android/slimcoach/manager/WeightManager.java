/*
 * Keeps one user's weight records in step between the local weight log table and the weight
 * server, and works out the oldest, lowest, highest and latest weights from them. Each network
 * method hands NetManager a URL, token-bearing params, a Handler, a request code and a Gson type,
 * so replies arrive later on that Handler rather than as return values. parseMonthLogs and
 * parseCurveExtremums then take those parsed replies and write them into the weight table and the
 * user row. Uploads go another way, through an intent to the app's transaction service, and all
 * methods share one instance's uid, last sync time and weight log DAO.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syviza.entity.DateCell;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.syviza.interfaces.OnDeleteListener;
import com.syviza.log.SlimLog;
import com.syviza.manager.NetManager;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.WeightExtremumBean;
import com.cyvofen.android.slimcoach.bean.parser.WeightCurveParser;
import com.cyvofen.android.slimcoach.bean.parser.WeightLogParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.api.IWeightLog;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.WeightApi;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.SlimUtils;
import com.cyvofen.android.slimcoach.view.WheelDoubleView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.HttpApi;
import lib.queue.transaction.gson.GsonBase;

/********************************************************
 * Summary:测量体重相关操作
 * 
 ********************************************************/
public class WeightManager {
	private static final String TAG = "WeightManager";
	/**
	 * Created when the class loads, so get() normally returns this object; the constructor reads
	 * the uid from PrefConf at that moment.
	 */
	static WeightManager instance = new WeightManager();
	Handler mHandler;
	/**
	 * Becomes a per-user preference key once init appends the uid, e.g. uid 7 gives
	 * "weight_last_systime_uid_7".
	 */
	public String PREF_WEIGHT_LAST_SYNCTIME = "weight_last_systime_uid_";
	/**
	 * 体重数据有效性过滤的最大值
	 */
	public static final int MAX_WEIGHT_VALUE = 1000;
	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	public static final int REQUEST_LOG_INTERVAL_TIME = 10 * 60 * 1000;
	/**
	 * Codes handed to NetManager with the Handler to tell requests apart; 5 and 6 hit the same
	 * monthly URL and differ only by code and parameters.
	 */
	public static final int REQ_LOG_RESULT_CODE = -1;
	public static final int REQ_LOG_DATA_RESULT_CODE = 1;
	public static final int UPLOAD_LOG_REQ_CODE = 2;
	public static final int DELETE_LOG_REQ_CODE = 3;
	public static final int SAVE_LOG_REQ_CODE = 4;
	public static final int DOWNLOAD_MONTH_LOG_REQ_CODE = 5;
	public static final int DOWNLOAD_DATE_LOGS_REQ_CODE = 6;

	public static final int DOWNLOAD_CURVE_RESULT_CODE = 9;

	public static final int WEIGHTS_DEL_POST_CODE = 17;
	public static final int WEIGHTS_SAVE_POST_CODE = 16;
	/**
	 * One second, used as the network timeout for every request sent here.
	 */
	public static final int TIMEOUT = 1000 * 1;
	/**
	 * Server sync time loaded by init and sent as "systime" by getDownlodLogParams.
	 */
	long lastSynctime = 0;
	int uid = 1;
	/**
	 * Used by all instance methods; the static getUniqueWhere asks Dao for its own DAO instead.
	 */
	IWeightLog<WeightLog> mLogDao = Dao.getWeightLogDao();

	public static WeightManager get() {
		// The field is not final, so if it has been cleared syncInit re-creates it under the class
		// lock, checking again so two racing callers still end up with one object.
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	public WeightManager() {
		init(PrefConf.getUid());
	}

	public void init(int uid) {
		this.uid = uid;
		PREF_WEIGHT_LAST_SYNCTIME += uid;
		// Defaults to 0 when this user has no stored sync time.
		lastSynctime = PrefConf.getDataLong(PREF_WEIGHT_LAST_SYNCTIME, 0);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	private synchronized static void syncInit() {
		if (instance == null) {
			instance = new WeightManager();
		}
	}

	/**
	 * 获取指定用户及日期的体重记录唯一where条件
	 * 
	 * @param uid
	 * @param intDate
	 * @return
	 */
	public String getUserLogWh(int uid, int intDate) {
		// Delegates to the DAO, which builds the where clause picking the single row for this uid
		// and int date.
		return mLogDao.getUniqueWhere(uid, intDate);
	}

	/**
	 * 解析整月的体重数据
	 * 
	 * @param uid
	 * @param curveParser
	 * @return 解析条数
	 */
	public int parseMonthLogs(int uid, WeightLogParser curveParser) {
		// Returns the number of items the server sent, including ones skipped as invalid or
		// failing to save; 0 when the parser or its data is null.
		int size = 0;
		if (curveParser != null) {
			WeightLogParser.WeightLogItem[] resultArray = curveParser.getData();
			if (resultArray != null) {
				size = resultArray.length;
				Log.i(TAG, "parse log data leanth = " + size);
				for (WeightLogParser.WeightLogItem item : resultArray) {
					WeightLog weightLog = new WeightLog(uid, item);
					int intDate = weightLog.getDate();
					float val = weightLog.getValue();
					// Items dated 19700101 or weighing 0 are not stored.
					if (intDate == 19700101 || val == 0) {
						Log.w(TAG, "Invalid WeightLog: " + weightLog);
						continue;
					}
					int newid = mLogDao.replace(weightLog);
					SlimLog.v(TAG, "save parser data item : " + item
							+ ", weightLog: " + weightLog);
					// A non-positive id from replace is only logged; the loop goes on with the
					// next item.
					if (newid <= 0) {
						Log.e(TAG, "save parser failed item : " + item);
					}
				}
				return size;
			}
		}
		Log.i(TAG, "parse failed : WeightBean[] data is null !! ");
		return size;
	}

	/**
	 * 同步下载月度体重数据
	 * 
	 * @param context
	 * @param cal
	 * @param handler
	 * @return
	 */
	public boolean syncMonthNetLogs(Context context, Calendar cal,
			Handler handler) {
		// Formats the calendar's instant as a year-month string and defers to the String overload,
		// so both share its lock and request code.
		String month = DateTimeUtil.formatYearMonthDate(cal.getTimeInMillis());
		Log.i(TAG, "sync logs date yearMonth: " + month);
		return syncMonthNetLogs(context, month, handler);
	}

	/**
	 * 同步下载月度体重数据
	 * 
	 * @param context
	 * @param month
	 * @param handler
	 * @return
	 */
	public synchronized boolean syncMonthNetLogs(Context context,
			String month, Handler handler) {
		// Returns false without sending when SlimUtils.dataSyncEnable reports syncing off;
		// otherwise returns excuteNetAsyncBase's result.
		boolean send = false;
		if (SlimUtils.dataSyncEnable(context)) {
			String _url = WeightApi.monthWeights;
			String _token = PrefConf.getToken();
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", _token);
			params.put("month", month);
			SlimLog.v(TAG, "downloadNetLogSync params: " + params);
			// The anonymous TypeToken subclass captures the generic type so Gson can turn the
			// reply into a WeightLogParser.
			Type type = new TypeToken<WeightLogParser>() {
			}.getType();
			send = NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, _url,
					params, handler, DOWNLOAD_MONTH_LOG_REQ_CODE, type, 0,
					WeightManager.TIMEOUT, false);
		} else {
			Log.w(TAG, "failed : login out atate !! ");
		}
		return send;
	}

	/**
	 * 同步下载指定日期范围的体重数据
	 * 
	 * @param context
	 * @param startDate
	 * @param endDate
	 * @param handler
	 * @return
	 */
	public synchronized boolean syncDateNetLogs(Context context,
			String startDate, String endDate, Handler handler) {
		// Same URL as the monthly download, but with start_date and end_date instead of month and
		// tagged with DOWNLOAD_DATE_LOGS_REQ_CODE.
		boolean send = false;
		if (SlimUtils.dataSyncEnable(context)) {
			String _url = WeightApi.monthWeights;
			String _token = PrefConf.getToken();
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", _token);
			params.put("start_date", startDate);
			params.put("end_date", endDate);
			SlimLog.i(TAG, "downloadNetLogSync params: " + params);
			Type type = new TypeToken<WeightLogParser>() {
			}.getType();
			send = NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, _url,
					params, handler, DOWNLOAD_DATE_LOGS_REQ_CODE, type, 0,
					WeightManager.TIMEOUT, false);
		} else {
			Log.w(TAG, "failed : login out atate !! ");
		}
		return send;
	}

	/**
	 * 异步下载体重曲线数据，包含极值数据
	 * 
	 * @param context
	 * @param handler
	 * @return
	 */
	public boolean downloadExtremumNetLogs(Context context, Handler handler) {
		// Sends only the token; the reply type WeightCurveParser is the one parseCurveExtremums
		// takes.
		String _url = WeightApi.weightCurve;
		String _token = PrefConf.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", _token);
		SlimLog.i(TAG, "download Extremum Logs params: " + params + ", url: "
				+ _url);
		Type type = new TypeToken<WeightCurveParser>() {
		}.getType();
		return NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, _url,
				params, handler, DOWNLOAD_CURVE_RESULT_CODE, type, 0,
				WeightManager.TIMEOUT, false);
	}

	/**
	 * 获取计划的初始化体重记录
	 * 
	 * @param uid
	 * @return
	 */
	public WeightLog getPlanInitialWeightLog(int uid) {
		// Returns null when the user has no plan or the plan's initial weight is empty; a
		// non-numeric initial weight makes Float.valueOf throw NumberFormatException.
		WeightLog initlog = null;
		Plan plan = Dao.getPlanDao().getPlanByUid(uid);
		if (plan != null) {
			long create_time = plan.getCreateTime();
			String plan_initWeight = plan.getInitialWeigth();
			if (!TextUtils.isEmpty(plan_initWeight)) {
				// The log is built in memory only and not written to the weight table; its time
				// and int date both come from the plan's creation time.
				initlog = new WeightLog();
				initlog.setUid(plan.getUid());
				initlog.setValue(Float.valueOf(plan_initWeight));
				initlog.setTime(create_time);
				initlog.setDate(DateTimeUtil.toIntDate(create_time));

				// 用户未设置体重时，使用计划初始体重
				User loginUser = Dao.getUserDao().getUserByID(uid);
				// Side effect: a user row with no weight gets the plan's initial weight string.
				if (loginUser != null
						&& loginUser.getWeight() == null) {
					ContentValues values = new ContentValues();
					values.put("weight", plan_initWeight);
					Dao.getUserDao().updateByUid(uid, values);
				}
				SlimLog.w(TAG, "Theplan initial weight log: " + initlog);
			}
		}
		return initlog;
	}

	/**
	 * 获取本地指定用户的极值数据，依次为最老、最低、最高、当前
	 * 
	 * @param uid
	 * @return
	 */
	public List<WeightExtremumBean> getLocalExtremumLogs(int uid) {
		List<WeightExtremumBean> extremumList = new ArrayList<WeightExtremumBean>();
		// Rows with value 0 are deleted for every user, not just uid, before the list and the
		// min/max queries run.
		String where = "value = 0";
		mLogDao.delete(where);

		// Ascending order is relied on below: the first element is taken as oldest and the last as
		// latest.
		List<WeightLog> logList = mLogDao.getWeightAscList(uid);

		// 如果体重记录为空，则转为获取计划初始化体重值用于计算
		if (logList == null || logList.isEmpty()) {
			WeightLog planInitialLog = getPlanInitialWeightLog(uid);
			if (planInitialLog != null) {
				logList = new ArrayList<WeightLog>();
				logList.add(planInitialLog);
				SlimLog.w(TAG, "extremum use plan initial weight: "
						+ planInitialLog);
			}
		}

		// All four start empty, so the result always has four entries in the order oldest,
		// minimum, maximum, latest, even with no logs and no plan.
		WeightExtremumBean oldweight = new WeightExtremumBean();
		WeightExtremumBean minweight = new WeightExtremumBean();
		WeightExtremumBean maxweight = new WeightExtremumBean();
		WeightExtremumBean youngweight = new WeightExtremumBean();
		if (logList != null && logList.size() > 0) {
			WeightLog oldLog = logList.get(0);
			float oldVal = oldLog.getValue();
			WeightExtremumBean _oldweight = new WeightExtremumBean();
			_oldweight.setValue(oldVal);
			_oldweight.setDate(oldLog.getDateText());

			oldweight = _oldweight;
			// 仅有一条记录则全部使用
			if (logList.size() == 1) {
				// With one record all four slots share the same bean object, so changing one
				// changes all.
				youngweight = _oldweight;
				maxweight = _oldweight;
				minweight = _oldweight;
			} else {
				WeightLog youngLog = logList.get(logList.size() - 1);
				youngweight.setValue(youngLog.getValue());
				youngweight.setDate(youngLog.getDate() + "");
				youngweight.setUpdate_time(youngLog.getTime());

				// 提取最小体重记录
				String uidWhere = "u_id=" + uid;
				// Min and max are queried from the table by uid rather than from logList; a list
				// of two or more always came from the table, so both reflect the same rows.
				WeightLog minLog = mLogDao.getMinRecord("value", uidWhere);
				minweight.setValue(minLog.getValue());
				minweight.setDate(minLog.getDate() + "");
				minweight.setUpdate_time(minLog.getTime());

				// 提取最大体重记录
				WeightLog maxLog = mLogDao.getMaxRecord("value", uidWhere);
				maxweight.setValue(maxLog.getValue());
				maxweight.setDate(maxLog.getDate() + "");
				maxweight.setUpdate_time(maxLog.getTime());
			}
		}
		extremumList.add(oldweight);
		extremumList.add(minweight);
		extremumList.add(maxweight);
		extremumList.add(youngweight);

		SlimLog.d(TAG, "Local Extremum weight Logs: " + extremumList);
		return extremumList;
	}

	/**
	 * 异步删除体重记录
	 * 
	 * @param context
	 * @param dates
	 * @param loacalId
	 * @param handler
	 * @return
	 */
	public boolean deleteNetLogAsync(Context context, String dates,
			int loacalId, Handler handler) {
		// The dates string goes out unchanged as the "day" parameter; loacalId rides in
		// NetManager's int argument, where other requests pass 0.
		boolean send = false;
		if (SlimUtils.dataSyncEnable(context)) {
			String _url = WeightApi.delWeights;
			String _token = PrefConf.getToken();
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", _token);
			params.put("day", dates);

			Type type = new TypeToken<GsonBase>() {
			}.getType();

			SlimLog.i(TAG, "delete loacalId: " + loacalId + ", params: "
					+ params);

			send = NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, _url,
					params, handler, DELETE_LOG_REQ_CODE, type, loacalId,
					TIMEOUT, false);
		} else {
			Log.w(TAG, "failed : login out atate !! ");
		}
		return send;
	}

	/**
	 * 异步保存体重日志到服务器
	 * 
	 * @param context
	 * @param log
	 * @param handler
	 * @return
	 */
	public boolean saveLogToNetAsync(Context context, WeightLog log,
			Handler handler) {
		boolean send = false;
		// Returns false without sending when syncing is off or log is null.
		if (!SlimUtils.dataSyncEnable(context)) {
			Log.w(TAG, "failed : login out atate !! ");
		} else if (log != null) {
			String day = log.getDate() + "";
			String _url = WeightApi.saveWeight;
			String _token = PrefConf.getToken();
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", _token);
			params.put("day", day);
			params.put("value", log.getValue() + "");

			SlimLog.i(TAG, "saveLogToNetAsync params: " + params);
			Type type = new TypeToken<GsonBase>() {
			}.getType();

			// The log's int date goes in the int argument slot that deleteNetLogAsync fills with a
			// local id.
			send = NetManager.excuteNetAsyncBase(context, HttpApi.ReqMethod.post, _url,
					params, handler, SAVE_LOG_REQ_CODE, type, log.getDate(),
					TIMEOUT, false);
		}
		return send;
	}

	/**
	 * 根据用户id构造上传体重记录参数
	 * 
	 * @param uid
	 * @return
	 */
	public UploadWeightsBean encodeUploadLogsParams(int uid, List<WeightLog> logList) {
		// Returns null for a null or empty list. Logs dated D1 and D2 weighing 60.5 and 61.0 give
		// dates "D1_D2" and param "60.5_S1-61.0_S2", where each S is the int date parsed to
		// milliseconds by DateTimeUtil.parseIntDate and divided by 1000 into seconds.
		UploadWeightsBean uploadParams = null;
		if (logList != null && !logList.isEmpty()) {
			StringBuffer value = new StringBuffer();
			StringBuffer date = new StringBuffer();
			int i = 0;
			uploadParams = new UploadWeightsBean();
			for (WeightLog weightLog : logList) {
				int intDate = weightLog.getDate();
				date.append(intDate);

				long date_time = DateTimeUtil.parseIntDate(intDate);
				value.append(weightLog.getValue() + "_" + date_time/1000);
				// Separators go only between entries, never after the last, by comparing the
				// running index with size - 1.
				if (i < logList.size() - 1) {
					value.append("-");
					date.append("_");
				}
				i++;
			}
			// Overwrites the uid the bean took from PrefConf when it was constructed.
			uploadParams.uid = uid;
			uploadParams.dates = date.toString();
			uploadParams.param = value.toString();
		}
		return uploadParams;
	}

	/**
	 * 编码构造删除用户指定体重日志参数值
	 * 
	 * @param uid
	 * @param logList
	 * @return
	 */
	/** 经交易服务上传一条体重 (TYPE_WEIGHT), 结果以 RECEIVE_WEIGHT_ACTION 广播 */
	public void uploadWeight(Context context, WeightLog log) {
		// setPackage limits the intent to components in this app's own package; the bundle carries
		// the log id, WeightApi.saveUserWeight and the weight as a string.
		android.content.Intent intent = new android.content.Intent("com.syviza.START_TRANSACTION_SERVICE_ACTION");
		intent.putExtra("intent_extra", new com.syviza.transaction.TransactionBundle(log.getId(), 1003,
				WeightApi.saveUserWeight, String.valueOf(log.getValue())));
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	/** 经交易服务上传多条体重 (TYPE_WEIGHTS), remark 为以 ";" 分隔的记录 id */
	public void uploadWeightList(Context context, List<WeightLog> logList) {
		// A null or empty list yields null params and nothing is sent.
		UploadWeightsBean params = encodeUploadLogsParams(PrefConf.getUid(), logList);
		if (params == null) {
			return;
		}
		// Ids are joined with ';' in the same order as the entries in params.param, so the nth id
		// matches the nth value.
		StringBuilder ids = new StringBuilder();
		for (WeightLog log : logList) {
			if (ids.length() > 0) {
				ids.append(';');
			}
			ids.append(log.getId());
		}
		android.content.Intent intent = new android.content.Intent("com.syviza.START_TRANSACTION_SERVICE_ACTION");
		// The first argument is 0 here where uploadWeight passes a log id; the ';'-joined ids go
		// last.
		intent.putExtra("intent_extra", new com.syviza.transaction.TransactionBundle(0, 1002,
				WeightApi.saveWeights, params.param, ids.toString()));
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	/** 上传还没上传的体重记录 */
	public void uploadLogsIfNeed(Context context) {
		// getUploadEnabledData picks the current user's rows to send; an empty or null result
		// starts no service.
		List<WeightLog> logs = mLogDao.getUploadEnabledData(PrefConf.getUid());
		if (logs != null && !logs.isEmpty()) {
			uploadWeightList(context, logs);
		}
	}

	public String encodeDeletedLogsParams(int uid, List<WeightLog> logList) {
		// Joins the logs' int dates with '_', e.g. "D1_D2"; an empty list gives "" and a null list
		// gives null.
		String delete = null;
		if (logList != null) {
			StringBuffer deleteBuffer = new StringBuffer();
			int i = 0;
			for (WeightLog weightLog : logList) {
				deleteBuffer.append(weightLog.getDate());
				if (i < logList.size() - 1) {
					deleteBuffer.append("_");
				}
				i++;
			}
			delete = deleteBuffer.toString();
		}
		return delete;
	}

	/**
	 * 获取用户体重记录唯一where条件
	 * 
	 * @param uid
	 * @param intDate
	 * @return
	 */
	public static String getUniqueWhere(int uid, long intDate) {
		// Static counterpart of getUserLogWh that takes the date as a long and asks Dao for the
		// DAO on each call.
		return Dao.getWeightLogDao().getUniqueWhere(uid, intDate);
	}

	public Map<String, String> getDownlodLogParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", PrefConf.getToken());
		params.put("systime", lastSynctime + "");
		return params;
	}

	/**
	 * 更新最大体重记录，最大值过滤1000
	 */
	public void updateUserMaxWeightIfneed() {
		// Any exception from the DAO is caught and only printed, so callers never see a failure.
		try {
			int uid = PrefConf.getUid();
			String where = "u_id=" + uid;
			WeightLog maxWeightRecord = mLogDao.getMaxRecord("value",
					where);
			if (maxWeightRecord != null) {
				// A maximum above 1000 counts as bad data: that day's row is deleted and the
				// method calls itself until the largest remaining value is at most 1000 or no rows
				// remain. Values 70, 1500 and 2000 delete 2000, then 1500, then hand 70 to the
				// user DAO.
				if (maxWeightRecord.getValue() > MAX_WEIGHT_VALUE) {
					String where_error = mLogDao.getUniqueWhere(uid,
							maxWeightRecord.getDate());
					mLogDao.delete(where_error);
					updateUserMaxWeightIfneed();
				} else {
					// The user DAO decides whether the account's max weight changes; 0 or fewer
					// rows means no update was made.
					int row = Dao.getUserDao().updateMaxWeightIfNeed(
							PrefConf.getAccount(),
							String.valueOf(maxWeightRecord.getValue()));
					if (row <= 0) {
						SlimLog.v(TAG, "not need to update max weight log: "
								+ maxWeightRecord);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示编辑体重视图
	 * 
	 * @param selectedDateCell
	 * @param uid
	 * @param IConfirm
	 * @param IDelete
	 */
	public void showEditView(Activity activity, final DateCell selectedDateCell,
			int uid, OnConfirmListener IConfirm, OnDeleteListener IDelete) {
		// Nothing is shown when DialogManager returns no dialog or no cell is selected.
		final Dialog editDlg = DialogManager.getDlg(activity);
		if (editDlg != null && selectedDateCell != null) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.dialog_edit_weight, null);
			final Button saveBtn = (Button) view
					.findViewById(R.id.weight_save_btn);
			final Button deleteBtn = (Button) view
					.findViewById(R.id.weight_delete_btn);
			final WheelDoubleView<Integer> wheelView = (WheelDoubleView<Integer>) view
					.findViewById(R.id.wheel_view);

			// Delete is only enabled when the cell already shows a weight text.
			deleteBtn.setEnabled(!TextUtils
					.isEmpty(selectedDateCell.getDescText()));
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Falls back to "0" if the layout has no wheel; the listener gets the save
					// button, its id and the string value, then the dialog closes.
					String value = "0";
					if (wheelView != null) {
						value = wheelView.getSelectedDecimalData();
					}
					if (IConfirm != null) {
						IConfirm.onConfirm(saveBtn, saveBtn.getId(), value);
					}
					if (editDlg != null) {
						editDlg.cancel();
					}
				}
			});
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IDelete != null) {
						IDelete.onDelete(deleteBtn.getId(), deleteBtn,
								selectedDateCell);
					}
					if (editDlg != null) {
						editDlg.cancel();
					}
				}
			});

			SlimLog.i(TAG, "selectedDateCell: " + selectedDateCell);
			TextView headTv = (TextView) view.findViewById(R.id.edit_head_tv);
			headTv.setText(selectedDateCell.getMonthDate(activity));
			float weightVal = 0;
			// A non-numeric cell text is caught and leaves weightVal at 0, which sends it to the
			// fallbacks below.
			try {
				String descTxt = selectedDateCell.getDescText();
				if (!TextUtils.isEmpty(descTxt)) {
					weightVal = Float.valueOf(descTxt);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 无有效值时依次使用最新记录、用户体重、默认值
			if (weightVal <= 0) {
				WeightLog lastLog = mLogDao.getCurrentByUid(uid);
				if (lastLog != null) {
					weightVal = lastLog.getValue();
				} else {
					String userWeight = UserData.get().getWeight();
					if (!TextUtils.isEmpty(userWeight)) {
						weightVal = Float.valueOf(userWeight);
					}
				}
			}
			// 65 is the last fallback when neither the cell, the newest log nor the user profile
			// gives a positive weight.
			if (weightVal <= 0) {
				weightVal = 65;
			}
			int integer = (int) Math.floor(weightVal);
			// Float.toString keeps the first decimal digit exact: 65.3 gives integer 65, "65.3"
			// minus 65 is 0.3, moved one place right gives 3, whereas a BigDecimal built straight
			// from the float would carry binary error. Only one decimal place is kept, so 65.37
			// also gives 3.
			int decimal = new BigDecimal(Float.toString(weightVal))
					.subtract(BigDecimal.valueOf(integer)).movePointRight(1)
					.intValue();

			// Both wheels are preselected by looking up the integer and decimal parts in these
			// lists.
			List<Integer> listInteger = DataUtils.createIntList(20, 200, 1);
			List<Integer> listDecimal = DataUtils.getListForInt(DataUtils
					.getIntegerArray());
			int intIndex = DataUtils.getIndexOfList(integer, listInteger);
			int decIndex = DataUtils.getIndexOfList(decimal, listDecimal);

			wheelView.setFocusableInTouchMode(true);
			wheelView.setLeftData(listInteger, intIndex);
			wheelView.setRightData(listDecimal, decIndex);
			wheelView.setLeftLabel(" .");
			wheelView.setRightLabel("        ");

			wheelView.setRightValue(decimal);
			SlimLog.d(TAG, "weightVal= " + weightVal + ", intIndex= "
					+ intIndex + ", decIndex= " + decIndex);

			// The dialog is anchored at the bottom, and touching outside closes it.
			editDlg.setCanceledOnTouchOutside(true);
			DialogManager.showViewDialog(activity, editDlg, view,
					Gravity.BOTTOM, null, null, null);
		}
	}

	/**
	 * 保存体重极值数据到WeightLog表
	 * 
	 * @param extremums
	 */
	public void saveExtremumsToWeightLog(List<WeightExtremumBean> extremums) {
		// A null list is ignored; Integer.valueOf throws NumberFormatException on a non-numeric
		// date string, which ends the loop.
		if (extremums != null) {
			for (WeightExtremumBean weightExtremumBean : extremums) {
				int intDate = Integer.valueOf(weightExtremumBean.getDate());
				float val = weightExtremumBean.getValue();
				// Same validity rule as parseMonthLogs: date 19700101 or value 0 is skipped.
				if (intDate == 19700101 || val == 0) {
					Log.w(TAG, "saveExtremums Invalid intDate= " + intDate
							+ ",val= " + val);
					continue;
				}
				WeightLog extremumLog = new WeightLog();
				extremumLog.setUid(weightExtremumBean.getUid());
				extremumLog.setValue(val);
				extremumLog.setDate(intDate);
				long time = weightExtremumBean.getUpdate_time();
				// A missing update time falls back to the instant parsed from the int date.
				if (time <= 0) {
					time = DateTimeUtil.parseIntDate(weightExtremumBean
							.getDate());
				}
				extremumLog.setTime(time);
				// remark is set from the log's unit and status to 0 before the row is replaced.
				extremumLog.setRemark(extremumLog.getUnit());
				extremumLog.setStatus(0);
				SlimLog.v(TAG, "saveExtremums log: " + extremumLog);

				mLogDao.replace(extremumLog);
			}
		}
	}

	/**
	 * 解析体重曲线中的极值信息
	 * 
	 * @param curveParser
	 * @return
	 */
	public List<WeightExtremumBean> parseCurveExtremums(
			WeightCurveParser curveParser, int uid) {
		SlimLog.i(TAG, "parse WEIGHT extremum: " + curveParser);
		List<WeightExtremumBean> extremums = null;
		// Returns null and writes nothing unless the reply parsed, reports success and has data.
		if (curveParser != null && curveParser.isSuccess()
				&& curveParser.getData() != null) {
			// The four beans are stamped with uid and saved as logs; only the eldest, min and max
			// values go into the user row, the latest weight does not.
			ContentValues values = new ContentValues();
			extremums = new ArrayList<WeightExtremumBean>();
			WeightExtremumBean eldest_weight = curveParser.getData()
					.getOldWeight();
			eldest_weight.setUid(uid);
			extremums.add(eldest_weight);
			values.put("eldest_weight", eldest_weight.getValue());

			WeightExtremumBean min_weight = curveParser.getData()
					.getMinWeight();
			min_weight.setUid(uid);
			extremums.add(min_weight);
			values.put("min_weight", min_weight.getValue());

			WeightExtremumBean max_weight = curveParser.getData()
					.getMaxWeight();
			max_weight.setUid(uid);
			extremums.add(max_weight);
			values.put("max_weight", max_weight.getValue());

			WeightExtremumBean cur_weight = curveParser.getData()
					.getYoungWeight();
			cur_weight.setUid(uid);
			extremums.add(cur_weight);

			saveExtremumsToWeightLog(extremums);
			Dao.getUserDao().updateByUid(uid, values);
		} else {
			Log.w(TAG, "Download weight extremum failed: " + curveParser);
		}
		return extremums;
	}

	/**
	 * 待上传的体重记录及相关参数封装数据结构
	 * 
	 */
	public class UploadWeightsBean {
		/**
		 * An inner, non-static class, so it needs a WeightManager instance; uid starts as the
		 * logged-in uid.
		 */
		public int uid = PrefConf.getUid();
		public String dates = null;
		public String param = null;

		@Override
		public String toString() {
			return "UploadWeightsParams [uid=" + uid + ", dates=" + dates
					+ ", param=" + param + "]";
		}

	}

	/**
	 * 上传体重记录的结果数据结构
	 * 
	 */
	public class UploadWeightsResult {
		/**
		 * Holds an ids string together with a parsed server reply.
		 */
		public String ids = "";
		public GsonBase parser = null;

		@Override
		public String toString() {
			return "UploadWeightsResult [ids=" + ids + ", parser=" + parser
					+ "]";
		}
	}
}
