/*
 * Records a body weight chosen on a two-wheel picker (whole kilograms on the left, a decimal part
 * on the right). It saves the weight as a WeightLog, updates the user's current weight and starts
 * WeightManager's upload of pending logs. The "mode" extra 0 selects task mode: the consult view
 * is shown, the progress panel is hidden, no toast appears on save, and a successful save sends
 * message 1 to mHandler. Outside task mode with a network, the pending upload-enabled logs are
 * loaded at start. uploadWeightsIfNeed then sends the first one, and the receiver sends the rest
 * as one batch on the next RECEIVE_WEIGHT_ACTION broadcast and dismisses the progress dialog on
 * the one after.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syviza.transaction.TransactionState;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.Constant;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.WeightManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.task.TaskSubActivityBase;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.view.WeightPanel;
import com.cyvofen.android.slimcoach.view.WheelDoubleView;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.List;

public class RecordWeightActivity extends TaskSubActivityBase implements
		View.OnClickListener {
	protected static final String TAG = "RecordWeightActivity";
	WeightPanel mPanel;
	ImageButton mLog = null;
	ImageButton mInfo = null;
	Button mSave;
	WheelView mWeightWheel = null;
	List<String> mWeightOptions = null;
	List<Float> mWeightValues = null;
	String mWeightValue = "0";

	private int mInteger = 0;
	private int mDecimal = 0;

	int mId = -1;
	TextView mAlarmContent;
	ProgressDialog downloadDlg = null;
	List<WeightLog> needUploadLogs = null;
	WeightLog mWeight = null;

	IntentFilter mFilter = new IntentFilter();
	List<Integer> mListInteger;
	List<Integer> mListDecimal;
	WheelDoubleView<Integer> mWheel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_weight);
		// A missing extra gives -1, which means the screen is not in task mode.
		mTaskMode = getIntent().getIntExtra("mode", -1) == 0;
		if (mTaskMode) {
			mNetDisableToast = false;
		} else {
			mNetDisableToast = true;
			if (NetWork.isConnected(this)) {
				needUploadLogs = Dao.getWeightLogDao().getUploadEnabledWeight(1);
			}
		}
		init();
		registerReceiver();
		checkDeleteRedundantData();
	}

	public void uploadWeightsIfNeed() {
		if (NetWork.isConnected(this)) {
			if (null != needUploadLogs && !needUploadLogs.isEmpty()) {
				// Takes the first pending log out of the list, so the receiver later uploads only
				// the remaining ones.
				mWeight = needUploadLogs.remove(0);
				uploadWeight(mWeight);
			} else {
				// An empty list is set to null, so the receiver goes straight to dismissing the
				// dialog.
				needUploadLogs = null;
			}
		}
	}

	void checkDeleteRedundantData() {
		// Runs the cleanup once, then marks it as done
		if (!PrefConf.getDataBoolean("delete_redundant_weight_log", false)) {
			// The deletion runs on a background thread to keep database work off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Dao.getWeightLogDao().deleteRedundantData();
				}
			}).start();
			PrefConf.setDataBoolean("delete_redundant_weight_log", true);
		}
	}

	public void uploadWeight(WeightLog weightLog) {
		// Reuses a dialog that is already showing, so chained uploads do not stack dialogs.
		if (null == downloadDlg || !downloadDlg.isShowing())
			downloadDlg = DialogManager.showProgressDlg(
					RecordWeightActivity.this, R.string.uploading_prompt);
		WeightManager.get().uploadWeight(this, weightLog);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.syviza.RECEIVE_WEIGHT_ACTION".equals(action)) {
				TransactionState state = (TransactionState) intent
						.getSerializableExtra("state");
				// On the first broadcast any remaining logs go out as a batch. Nulling the list
				// makes the next broadcast take the dismiss branch.
				if (null != needUploadLogs && !needUploadLogs.isEmpty()) {
					WeightManager.get().uploadWeightList(
							RecordWeightActivity.this, needUploadLogs);
					needUploadLogs = null;
				} else {
					if (downloadDlg != null && downloadDlg.isShowing()) {
						downloadDlg.dismiss();
					}
				}
			}
		}
	};

	void registerReceiver() {
		mFilter.addAction("com.syviza.RECEIVE_WEIGHT_ACTION");
		// Registered in onCreate and unregistered in onDestroy. Both calls must stay paired,
		// because unregistering a receiver that is not registered throws IllegalArgumentException.
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity goes away so its window is not leaked.
		if (null != downloadDlg && downloadDlg.isShowing())
			downloadDlg.dismiss();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	void init() {
		// WeightManager is bound to the current uid before any save or upload can happen on this
		// screen.
		WeightManager.get().init(PrefConf.getUid());
		initBase();
		initRes();
		initWheel();
	};

	private void initRes() {
		mConsult.setVisibility(mTaskMode ? View.VISIBLE : View.GONE);
		mHeadText.setText(getString(R.string.record_weight));
		mLog = (ImageButton) findViewById(R.id.action_btn_2);
		mInfo = (ImageButton) findViewById(R.id.action_btn_1);
		mSave = (Button) findViewById(R.id.save);
		mSave.setOnClickListener(this);
		mWheel = (WheelDoubleView) findViewById(R.id.wheel_view);
		mPanel = (WeightPanel) findViewById(R.id.weight_progress_panel_view);
		mPanel.setVisibility(mTaskMode ? View.GONE : View.VISIBLE);
		mPanel.setOnClickListener(this);
		mLog.setVisibility(View.VISIBLE);
		mInfo.setVisibility(View.VISIBLE);
		mLog.setBackgroundResource(R.drawable.history_icon_bg);
		mInfo.setBackgroundResource(R.drawable.bar_info_bg);
		mLog.setOnClickListener(this);
		mInfo.setOnClickListener(this);

	}

	private void initWheel() {
		float current = UserInfo.get().getWeightCurrent();
		// Splits the stored current weight into the two integers used to preselect the left and
		// right wheels.
		int[] array = DataUtils.separateDecimal(current);
		mInteger = Integer.valueOf(array[0]);
		mDecimal = Integer.valueOf(array[1]);
		// The left wheel covers whole kilograms from 40 to 200 in steps of 1.
		mListInteger = DataUtils.createIntList(40, 200, 1);
		mListDecimal = DataUtils.getListForInt(DataUtils.getIntegerArray());
		mWheel.setDataLeft(mListInteger);
		mWheel.setDataRight(mListDecimal);
		mWheel.setLabelLeft(" .  ");
		mWheel.setLabelRight(getString(R.string.kg) + "    ");
		mWheel.setLabel2Right("        ");
		mWheel.setCurrentItemLeft(DataUtils.getIndexOfList(mInteger,
				mListInteger));
		mWheel.setCurrentItemRight(DataUtils.getIndexOfList(mDecimal,
				mListDecimal));
	}

	@Override
	public void onClick(View v) {
		// The panel is matched by view id, so a click on it opens the weight chart just as the log
		// button does.
		if ((v == mLog || mPanel.getId() == v.getId())) {
			starLog();
		} else if (v == mInfo) {
			startInfo();
		} else if (mStateBtn == v || mSave == v) {
			// saveWeight returns the stored row id, or -1 on failure. Only a successful save flags
			// recipe data as changed and triggers the log upload.
			mId = saveWeight();
			if (mId > -1) {
				PrefConf.setBoolean(PrefConf.RECIPE_DATA_CHANGE, true);
				if (mTaskMode) {
					mHandler.sendEmptyMessage(1);
				}
				WeightManager.get().uploadLogsIfNeed(this);
			}
		}
	}

	void starLog() {
		startLogChart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Dismisses the upload dialog and finishes, then still passes the key to the
			// superclass.
			if (null != downloadDlg && downloadDlg.isShowing())
				downloadDlg.dismiss();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Refreshes the panel each time the window regains focus, for example after returning from
		// the chart screen.
		if (hasFocus && null != mPanel) {
			mPanel.updateProgressBar();
		}
	}

	void startLogChart() {
		Intent it = new Intent(this, WeightChartActivity.class);
		this.startActivity(it);
	}

	void startLogList() {
		Intent it = new Intent(this, LogListActivity.class);
		it.putExtra("intent_extra_text",
				Constant.SlimType.weight.toString());
		this.startActivity(it);
	}

	void startInfo() {
		Intent it = new Intent(this, InfoActivity.class);
		it.putExtra("intent_extra_text",
				Constant.SlimType.weight.toString());
		this.startActivity(it);
	}

	String getSelectedValue() {
		int integer = mWheel.getValueLeft();
		int del = mWheel.getValueRight();
		// Joins the two wheel values as text, for example 65 and 3 give "65.3".
		String value = integer + "" + "." + del;
		return value;
	}

	int saveWeight() {
		// Reset first so that an exception anywhere below leaves -1 as the failure result.
		mId = -1;
		try {
			mWeightValue = getSelectedValue();
			// New logs are marked upload-enabled, so they are picked up later as pending uploads.
			mWeight = new WeightLog(Float.parseFloat(mWeightValue), WeightLog.STATUS_UPLOAD_ENABLED);
			mWeight.setTime(System.currentTimeMillis());
			// The integer date comes from the same timestamp, so the date and the time of the log
			// always agree.
			mWeight.setIntDate(DateTimeUtil.toIntDate(mWeight.getTime()));
			mId = Dao.getWeightLogDao().save(mWeight);
			Dao.getUserDao().updateCurrentWeight(PrefConf.getUid(),
					mWeightValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean result = mId > -1;

		if (!mTaskMode) {
			ToastManager.show(
					this,
					result ? getString(R.string.save_weight_success,
							mWeightValue) : getString(R.string.save_weight_fail));
		}
		if (result) {
			// The panel refresh is delayed 500 ms. The state button is disabled for 10 s, and
			// removing the earlier runnable first makes a repeated save restart the full 10 s.
			mHandler.postDelayed(updateProgressRunnable, 500);
			mStateBtn.setEnabled(false);
			mHandler.removeCallbacks(stateBtnRunnable);
			mHandler.postDelayed(stateBtnRunnable, 10000);
		}
		return mId;
	}

	@Override
	public TaskLog getNewLog() {
		TaskLog log = null;
		if (mTaskMode) {
			log = getLogBase();
			String value = getSelectedValue();
			log.setValue(value);
		}
		return log;
	}

	Runnable updateProgressRunnable = new Runnable() {

		@Override
		public void run() {
			mPanel.updateProgressBar();
		}
	};

	Runnable stateBtnRunnable = new Runnable() {

		@Override
		public void run() {
			mStateBtn.setEnabled(true);
		}
	};
}
