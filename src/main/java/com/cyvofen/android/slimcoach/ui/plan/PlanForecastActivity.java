/*
 * Shows the current user's weight forecast as a list, read from the local forecast table. When a
 * preference flag says a server sync is still pending and the network is up, it downloads fresh
 * data first. onStart makes that choice: it queues a show-dialog message and starts
 * ForecastDownloadTask with mHandler. The task's reply, message 19 carrying a string, reaches
 * handleResult. handleResult parses the JSON with Gson, rewrites the stored rows, clears the flag
 * on success and sends SYNRESULT, so initData rebuilds the list from the table. Dialog, toast and
 * list updates all go through mHandler.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.PlanforecastListAdapter;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastFoodSportEnergyBase;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastServerBase;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastServerBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.ForecastPlan;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.ForecastDownloadTask;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint check for the anonymous Handler subclass assigned to mHandler below.
 */
@SuppressLint("HandlerLeak")
public class PlanForecastActivity extends ActivityBase {

	private String TAG = "PlanForecastActivity";

	/**
	 * Message codes handled by mHandler: SYNRESULT reloads the list, SHWODLG shows the progress
	 * dialog, TOAST_ERROR_MAG shows msg.obj as a toast.
	 */
	private final int SYNRESULT = 0x12;
	private final int SHWODLG = 0x101;
	private final int TOAST_ERROR_MAG = 0x14;

	private ListView mListview;

	private User mUser;
	private Plan mPlan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planforecast);
		initBase();
		mListview = (ListView) findViewById(R.id.history_listview);

		// Read once here; onStart, the handler and handleResult (for the uid of saved rows) all
		// reuse these cached values.
		mUser = UserData.get().getUser(false);
		mPlan = UserData.get().getPlan();
	}

	// 从本地数据库读取预测数据并显示到列表
	public void initData(final User user, final Plan plan) {
		// Posted rather than run inline, so the list is rebuilt on mHandler's thread even when the
		// call comes from onStart.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// 读出全部数据
				List<ForecastPlan> listForcast = Dao.getForcastPlanDao()
						.getForecastByDate(user.getUid(), 0);
				// A null result still reaches the adapter step below with an empty list, so the
				// ListView is cleared rather than left with old rows.
				if (listForcast != null) {
					int size = listForcast.size();
					SlimLog.i(TAG, "listForcast :" + listForcast + ", SIZE"
							+ size);
					ForecastPlan itemFp;
					for (int i = 0; i < size; i++) {
						itemFp = listForcast.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// Keys are fixed string literals; renaming one here changes what
						// PlanforecastListAdapter receives for that column.
						map.put("date", itemFp.getDate());
						map.put("recipeHad", itemFp.getRecipeHad());
						map.put("recipeTotal", itemFp.getRecipeTotal());
						map.put("sportHad", itemFp.getSportHad());
						map.put("sportTotal", itemFp.getSportTotal());
						Float fValue = Float
								.valueOf(itemFp.getForecastValue());
						map.put("forecastValue", fValue);
						list.add(map);
					}
				}
				// A new adapter is built on every call, so each reload replaces the whole list.
				PlanforecastListAdapter pla = new PlanforecastListAdapter(
						PlanForecastActivity.this, list);
				mListview.setAdapter(pla);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string.plan_forecast);
		// sp为false时表示已从服务器同步过，不再重复下载
		boolean isupdate = PrefConf.getBoolean(PrefConf.UPDATE_FORECAST, true);
		if (isupdate) {
			// Offline starts show local rows and leave the flag set, so the download is tried
			// again on a later start.
			if (NetWork.isConnected(this)) {
				// 显示对话框
				Message msg = mHandler.obtainMessage();
				msg.what = SHWODLG;
				msg.sendToTarget();
				// 从服务器下载数据
				new ForecastDownloadTask(this, mHandler).start();
			} else {
				initData(mUser, mPlan);
			}
		} else {
			initData(mUser, mPlan);
		}
	}

	private ProgressDialog proDlog;

	/**
	 * Dismisses any dialog already showing before creating a new one, so proDlog refers to at most
	 * one visible dialog; exceptions are ignored.
	 */
	public void showDl(String msg) {
		try {

			if (proDlog != null && proDlog.isShowing()) {
				proDlog.dismiss();
				proDlog = null;
			}
			// After the block above proDlog is null or not showing, so this condition holds and a
			// fresh dialog is created on every call.
			if (proDlog == null || !proDlog.isShowing()) {
				proDlog = DialogManager.showProgressDlg(
						PlanForecastActivity.this, msg, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only dismisses; proDlog keeps its reference, which showDl then replaces.
	 */
	public void cancleDl() {
		try {
			if (proDlog != null && proDlog.isShowing()) {
				proDlog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Built with the no-argument constructor in a field initializer, so it is tied to the Looper
	 * of the thread that constructs the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SYNRESULT) {
				initData(mUser, mPlan);
			} else if (msg.what == SHWODLG) {
				showDl(getString(R.string.data_syncing));
			} else if (msg.what == 19) {
				// 下载任务返回的服务器结果
				cancleDl();
				// Any exception here, including a cast failure when obj is not a String or a
				// failure inside handleResult, falls back to showing the stored rows.
				try {
					String result = (String) msg.obj;
					handleResult(result);
				} catch (Exception e) {
					e.printStackTrace();
					initData(mUser, mPlan);
				}
			} else if (msg.what == TOAST_ERROR_MAG) {
				// A null obj is ignored, so an error message without text shows nothing.
				if (null != msg.obj) {
					String emsg = (String) msg.obj;
					ToastManager.show(PlanForecastActivity.this, emsg);
				}
			}
		}
	};

	/**
	 * Outcomes: an empty result only reloads the list; unparseable JSON leaves bean null, so no
	 * toast; success with data rewrites the table; success without data toasts a timeout text;
	 * failure toasts the server's message if one is present.
	 */
	private void handleResult(String result) {
		ForecastServerBean bean = null;
		String errorMsg = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ForecastServerBean>() {
				}.getType();
				bean = gson.fromJson(result, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null && bean.isSuccess()) {
				ForecastServerBase base = bean.getData();
				if (null != base) {
					// Stored rows for PrefConf.getUid() are deleted once a successful result is
					// parsed, so the saves below replace the old rows instead of adding to them.
					Dao.getForcastPlanDao().delete("u_id=" + PrefConf.getUid());
					List<ForecastFoodSportEnergyBase> forecast = base
							.getForecast();
					DateTimeUtil.getDateTime(base.getUpdate());
					// A null forecast list throws here; the exception propagates to the catch in
					// mHandler, which reloads from the table.
					int size = forecast.size();
					// One ForecastPlan object is refilled on each pass and passed to save.
					ForecastPlan fp = new ForecastPlan();
					int uid = mUser.getUid();
					for (int i = 0; i < size; i++) {
						fp.setFid(forecast.get(i).getServerid());
						fp.setRecipeHad(forecast.get(i).getFoodEnergy()
								.getActual());
						fp.setRecipeControl(forecast.get(i).getFoodEnergy()
								.getControl());
						fp.setRecipeTotal(forecast.get(i).getFoodEnergy()
								.getScheme());
						fp.setSportHad(forecast.get(i).getSportEnergy()
								.getActual());
						fp.setSportTotal(forecast.get(i).getSportEnergy()
								.getScheme());
						fp.setForecastValue(forecast.get(i).getBeforehand());
						// The day value is parsed to a time, then toAsIntDate derives the integer
						// date that initData shows in the date column.
						long time = DateTimeUtil.parseDate(forecast.get(i)
								.getDay());
						fp.setTime(time);
						fp.setDate(DateTimeUtil.toAsIntDate(time));
						fp.setUid(uid);
						fp.setStatus(0);
						Dao.getForcastPlanDao().save(fp);

					}
				} else {
					// Success with no data body shows the connect-timeout text, and the flag stays
					// set.
					errorMsg = getString(R.string.connect_timeout);
				}
			} else {
				// A failed result with no error object leaves errorMsg null, so no toast is
				// queued.
				if (bean != null && bean.getError() != null) {
					errorMsg = bean.getError().getMsg();
				}
			}
			// The flag is cleared only when a successful result with data was saved. Later starts
			// then read only the local table; an error or unreadable one is tried again on the next
			// start.
			if (bean != null && bean.isSuccess() && bean.getData() != null) {
				PrefConf.setBoolean(PrefConf.UPDATE_FORECAST, false);
			}
			// SYNRESULT is sent for every non-empty result, so the list always shows whatever the
			// table now holds; the error toast is queued after it.
			Message msg = mHandler.obtainMessage();
			msg.what = SYNRESULT;
			msg.sendToTarget();
			if (!TextUtils.isEmpty(errorMsg)) {
				Message errorM = mHandler.obtainMessage(TOAST_ERROR_MAG);
				errorM.obj = errorMsg;
				errorM.sendToTarget();
			}
		} else {
			// An empty or null response skips parsing and just redisplays the stored rows.
			mHandler.sendEmptyMessage(SYNRESULT);
		}
	}
}
