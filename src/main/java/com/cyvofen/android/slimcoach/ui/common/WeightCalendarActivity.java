/*
 * Shows a month calendar of the user's weight logs and lets them record, change or delete the
 * weight for a past or current day, keeping a local weight-log table and the server in step. Each
 * month change stores the visible date range, fills the grid cells from the local table and then
 * asks the server for that month. Server replies come back to mHandler, which stores downloaded
 * logs, redraws the grid, updates row status after an upload and deletes rows after a confirmed
 * server delete. Database reads, cell edits and dialogs run on the UI thread through mHandler,
 * while the sync request, tips and user-profile updates start on worker threads.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syviza.entity.DateCell;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.syviza.interfaces.OnDeleteListener;
import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.syviza.os.UIHelper;
import com.syviza.widget.DateGridView;
import com.syviza.widget.WechatView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.parser.TipsParser;
import com.cyvofen.android.slimcoach.bean.parser.WeightLogParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.api.IWeightLog;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.OperManager;
import com.cyvofen.android.slimcoach.manager.RecordManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.WeightManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.ProgramAlarmView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.queue.transaction.gson.GsonBase;

/**
 * 体重日历
 */
public class WeightCalendarActivity extends ActivityBase implements DateGridView.OnChangeMonthListener,
		DateGridView.OnCellClickListener {
	private static final String TAG = "WeightCalendarActivity";

	WeightCalendarActivity mAct;
	LinearLayout mContentLayout;
	DateGridView mDateGridView;
	WechatView mWechatView;

	Button mCurveBtn = null;// 折线图按钮

	/**
	 * Placeholder until onCreate replaces it with the logged-in uid from PrefConf; every DAO query
	 * and where clause is keyed by it.
	 */
	int mUid = 1;

	LinearLayout mTipLayout; // 提示小窗口布局

	IWeightLog<WeightLog> mWeightDao;

	WeightManager mManager;
	/**
	 * Set on every cell click, including rejected ones, and read later by saveWeightLogToDb,
	 * updateUserInfo and getWeightLog when the posted save runs.
	 */
	DateCell selectedDateCell;

	/**
	 * Holds the cell most recently passed to deleteNetLog.
	 */
	DateCell delCell = null;

	/**
	 * Text confirmed in the edit view; getWeightLog and updateUserInfo parse it with
	 * Float.valueOf, so it must be a float string.
	 */
	String mEditWeightValue = "0";

	ProgramAlarmView alarmView;

	/**
	 * One progress dialog is shared by syncing and uploading; showDlg opens a new one only when
	 * none is showing.
	 */
	Dialog downloadDlg = null;

	OperManager mTipManager = OperManager.get();

	/**
	 * Overwritten by each upload, save or delete result, so it reflects only the last server
	 * reply; finish turns it into the activity result.
	 */
	boolean netLogChanged = false;

	/**
	 * Volatile because a worker thread in syncMonthLogs and the UI-thread handler both write it.
	 */
	volatile boolean logsRequesting = false;
	boolean loadingDlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_calendar);
		mAct = this;
		mUid = PrefConf.getUid();
		mWeightDao = Dao.getWeightLogDao();
		mManager = WeightManager.get();
		mManager.init(mUid);
		mManager.setHandler(mHandler);
		initRes();
		initData();
		initTips();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Alarm settings may have been changed in another screen, so they are reloaded when the
		// user returns.
		alarmView.updateAlarmData(mUid);
	}

	private void initRes() {
		initBase();
		setHeadText(getString(R.string.record_weight));
		mCurveBtn = (Button) findViewById(R.id.action_btn_3);
		mCurveBtn.setVisibility(View.VISIBLE);
		mCurveBtn.setText(R.string.weight_curve);
		mCurveBtn.setOnClickListener(this);
		
		mDateGridView = (DateGridView) findViewById(R.id.date_gridview);
		mDateGridView.setOnChangeMonthListener(this);
		mDateGridView.setOnCellClickListener(this);
		mContentLayout =(LinearLayout)findViewById(R.id.content_layout);
		
		mWechatView =(WechatView)findViewById(R.id.wechat_view);
		mWechatView.setTitleKeyText(getString(R.string.weight));
		//提示栏
		mTipLayout = (LinearLayout) findViewById(R.id.weight_tip_layout);
		//闹钟栏
		alarmView = new ProgramAlarmView(this,6,this);
		alarmView.setBottomDividerVisibility(View.VISIBLE);
		mContentLayout.addView(alarmView);
		// A spacer of the large margin height is added below the alarm row.
		int margin = getResources().getDimensionPixelSize(R.dimen.margin_large);
		View marginView = UIHelper.createLinearLayout(this, LinearLayout.VERTICAL, margin);
		mContentLayout.addView(marginView);
		
		mCurveBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Intent it = new Intent(WeightCalendarActivity.this, LogListActivity.class);
				it.putExtra("type", 17);
				startActivity(it);
				// Returning true consumes the long press, so releasing the button does not also
				// fire the normal click that opens the chart.
				return true;
			}
		});
	}

	// 提示小窗口初始化
	private void initTips() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Tip type 7 must match the type used when parsing the tips result (what == GET_OPERATION_DETAILS).
				mTipManager.initTips(mAct, mTipLayout, 7, mHandler,
						true);
			}
		}).start();
	}

	/** 与服务器同步数据 */
	private void syncMonthLogs(final String yearMonth, boolean toastMsg) {
		// Only one month sync runs at a time. logsRequesting is cleared again only when the
		// download result (what == DOWNLOAD_MONTH_LOG_REQ_CODE) reaches the handler. Logged-out users never sync.
		if (!logsRequesting && PrefConf.getLoginState()) {
			// The no-network toast is shown only when toastMsg is true, and every caller in this
			// file passes false.
			if (NetWork.isConnected(mAct)) {
				logsRequesting = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// If the manager does not start a request, the flag is cleared here so a
						// later month change can try again.
						boolean started = mManager.syncMonthNetLogs(mAct, yearMonth, mHandler);
						if (!started) {
							logsRequesting = false;
						}
						Log.i(TAG, "sync logs yearMonth: " + yearMonth + ", requesting= "
								+ started);
						// This runs on the worker thread, so showing the dialog is routed through
						// the handler.
						if (loadingDlg && started) {
							handleShowProDlg(getString(R.string.weight_log_syncing));
						}
					}
				}).start();
			} else if (toastMsg) {
				toastMsg(getString(R.string.sync_weight_log_no_net));
			}
		}
	}

	private void handleShowProDlg(String text) {
		// Posting through mHandler lets worker threads request the dialog, which must be shown on
		// the UI thread.
		Message msg = mHandler.obtainMessage(PRO_DLG_SHOW_CODE);
		msg.obj = text;
		msg.sendToTarget();
	}

	private void cancelDlg() {
		if (downloadDlg != null && downloadDlg.isShowing()) {
			downloadDlg.cancel();
		}
	}

	private void showDlg(String msg) {
		if (downloadDlg == null || !downloadDlg.isShowing()) {
			downloadDlg = DialogManager.showProgressDlg(mAct, msg);
		}
	}

	public void toastMsg(String msgText) {
		ToastManager.show(this, msgText);
	}

	Calendar startDate;
	Calendar endDate;

	private void initData() {
		// The grid's initial range is kept so a later download result can redraw the same range.
		startDate = mDateGridView.getStartDate();
		endDate = mDateGridView.getEndDate();
		updateLogData(mDateGridView.getData(), startDate, endDate);

		syncMonthLogs(mDateGridView.getCurrentYearMonth(), false);
	}

	private void updateLogData(final List<DateCell> data, final Calendar startCal,
			final Calendar endCal) {
		// The database read and the cell edits run on the UI thread through the handler. The grid
		// is redrawn only when some logs were found.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Calendar bounds become int dates so they can be compared with the stored log
				// dates.
				int startDate = getIntDate(startCal);
				int endDate = getIntDate(endCal);
				boolean updated = updateDateGridLogs(data, startDate, endDate);
				if (updated) {
					mHandler.sendEmptyMessage(UPDATE_GRID_DATA_CODE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the chart button is handled here; other ids such as the header buttons are left to
		// super.onClick.
		switch (v.getId()) {
		case R.id.action_btn_3:
			startActivity(new Intent(this, WeightChartActivity.class));
			break;
		}
	}

	@Override
	public void onCellClick(View cellView, int position, final DateCell dateCell) {
		selectedDateCell = dateCell;
		// A null cell, a padding cell outside the shown month, or a time later than now cannot be
		// edited, so a toast is shown instead of the edit view.
		if (dateCell == null || !dateCell.isActiveMonth()
				|| dateCell.getTime() > System.currentTimeMillis()) {
			ToastManager.show(mAct, R.string.cannot_record_future_weight);
		} else {
			OnConfirmListener IConfirm = new OnConfirmListener() {
				@Override
				public void onConfirm(View v, int id, Object obj) {
					if (obj != null) {
						mEditWeightValue = (String) obj;
						Log.i(TAG, "mEditWeightValue: " + mEditWeightValue);
						// An empty confirmed value is ignored, so nothing is saved or uploaded.
						if (!TextUtils.isEmpty(mEditWeightValue)) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// The log is saved locally first, so the cell and the upload
									// both use the stored value; a failed upload leaves the local
									// row in place.
									WeightLog log = saveWeightLogToDb();

									selectedDateCell.setDescText(mEditWeightValue);
									mDateGridView.updateCalendarView();

									uploadLogToNet(log);

								}

							});
						}
					}
				}
			};

			OnDeleteListener IDelete = new OnDeleteListener() {
				@Override
				public void onDelete(int id, View view, final Object obj) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The delete listener passes the cell back as a plain Object, so it is
							// cast here.
							DateCell cell = ((DateCell) obj);
							deleteNetLog(cell);
						}
					});
				}
			};

			mManager.showEditView(this, selectedDateCell, mUid, IConfirm, IDelete);
		}

	}

	public void uploadLogToNet(WeightLog log) {
		// The uploading dialog appears only if a request started; the upload or save result in
		// mHandler closes it.
		boolean started = mManager.saveLogToNetAsync(this, log, mHandler);
		if (started) {
			handleShowProDlg(getString(R.string.uploading_prompt));
		}
	}

	private String getUserLogWh(int intDate) {
		// Builds the where clause for this user's single log on the given int date; the save,
		// status and delete steps all find the row this way.
		return mWeightDao.getUniqueWhere(mUid, intDate);
	}

	public void deleteNetLog(DateCell cell) {
		delCell = cell;
		// Deletion is two steps: the local row is marked with status -3 now, and it is removed
		// only after the server confirms in the DELETE_LOG_REQ_CODE branch.
		int intDate = DateTimeUtil.toIntDate(delCell.getTime());
		int count = mWeightDao.updateStatus(-3, getUserLogWh(intDate));
		SlimLog.i(TAG, "DELETE: update log status count= " + count + ", delCell: " + delCell);
		String day = DateTimeUtil.formatAsIntDate(delCell.getTime());
		mManager.deleteNetLogAsync(this, day, intDate, mHandler);
		// The cell text is cleared at once, without waiting for the server reply.
		mDateGridView.updateCalendarCell(delCell.getDay(), "");
	}

	/**
	 * These codes share one switch with the WeightManager and OperManager codes, so they must all
	 * differ; the compiler rejects duplicate case labels.
	 */
	protected static final int UPDATE_GRID_DATA_CODE = 33;

	protected static final int PRO_DLG_SHOW_CODE = 34;
	protected static final int PRO_DLG_DISMISS_CODE = 35;

	/**
	 * All async results and UI-thread requests arrive here; the appExited flag is not checked.
	 */
	UIHandler mHandler = new UIHandler() {
		@Override
		public void handleMessage(Message msg, boolean appExited) {
			int count = 0;
			switch (msg.what) {
			case UPDATE_GRID_DATA_CODE:
				mDateGridView.updateCalendarView();
				break;
			// 下載到資料後，存儲併刷新界面
			case WeightManager.DOWNLOAD_MONTH_LOG_REQ_CODE: {
				// Cleared before the result is examined, so any outcome, including a null parser,
				// allows the next month sync.
				logsRequesting = false;
				WeightLogParser logsParser = (WeightLogParser) msg.obj;
				boolean succ = false;
				if (logsParser != null) {
					succ = logsParser.isSuccess();
					if (succ) {
						// Downloaded logs are stored first; the grid is rebuilt from the database
						// only when at least one log was saved.
						count = mManager.parseMonthLogs(mUid, logsParser);
						if (count <= 0) {
							Log.i(TAG, "save failed logsParser: " + logsParser);
						} else {
							// Uses the stored range of the month now shown, which may differ from
							// the month requested if the user moved on.
							updateLogData(mDateGridView.getData(), startDate, endDate);
						}
					} else {
						Log.w(TAG, "DOWNLOAD failed logsParser: " + logsParser);
					}
				} else {
					Log.w(TAG, "DOWNLOAD WeightLogParser null !! ");
				}
				SlimLog.i(TAG, "DOWNLOAD logs: success= " + succ + ", count=" + count);
				
			}
				if(loadingDlg){
					cancelDlg();
				}
				break;
			case WeightManager.UPLOAD_LOG_REQ_CODE:
			// Both results are handled the same way, and msg.arg2 carries the int date of the
			// uploaded log.
			case WeightManager.SAVE_LOG_REQ_CODE:
				GsonBase gsonParser = (GsonBase) msg.obj;
				SlimLog.i(TAG, "upload log result gsonParser: " + gsonParser);
				if (gsonParser != null) {
					netLogChanged = gsonParser.isSuccess();
					if (gsonParser.isSuccess()) {
						int savedate = msg.arg2;
						// On success the local row moves from the -1 status set in getWeightLog to
						// 0.
						mWeightDao.updateStatus(0, getUserLogWh(savedate));
					} else {
						// Falls back to a generic failure text when the server returns no error
						// object.
						String msgText = gsonParser.getError() != null ? gsonParser.getError()
								.getMsg() : getString(R.string.commit_weight_fail);
						toastMsg(msgText);
					}
				}
				// The dialog is closed whether the reply succeeded, failed or was null.
				cancelDlg();
				break;
			case WeightManager.DELETE_LOG_REQ_CODE:
				GsonBase parser = (GsonBase) msg.obj;
				int ddate = msg.arg2;
				if (parser != null) {
					boolean success = parser.isSuccess();
					netLogChanged = parser.isSuccess();
					if (success) {
						// count stays 0 unless the server confirms, so the log line shows how many
						// local rows were removed.
						count = mWeightDao.delete(getUserLogWh(ddate));
					} else if (parser.getError() != null) {
						toastMsg(parser.getError().getMsg());
					}
				}
				Log.w(TAG, "DELETE: date=" + ddate + ", count=" + count + ", parser: " + parser);
				break;
			case OperManager.GET_OPERATION_DETAILS:
				int tipType = msg.arg2;
				TipsParser tParser = (TipsParser) msg.obj;
				SlimLog.v(TAG, "DETAILS tipType= " + tipType + ", tipsParser: " + tParser);
				if (tParser != null) {
					// Tips are parsed with the same type 7 used in initTips; arg2 is only logged.
					List<Operation> tips = mTipManager.parseTipsData(
							WeightCalendarActivity.this, tParser, 7);
					mTipManager.updateTipsViewData(mAct, mTipLayout, tips);
				}
				break;
			case PRO_DLG_SHOW_CODE:
				showDlg((String) msg.obj);
				break;
			case PRO_DLG_DISMISS_CODE:
				cancelDlg();
				break;
				
			}
		}
	};

	/**
	 * Returns null when no cell is selected; otherwise stores the log and, for today's date,
	 * updates the profile.
	 */
	private WeightLog saveWeightLogToDb() {
		WeightLog log;
		if (selectedDateCell == null) {
			log = null;
		} else {
			log = getWeightLog();
			int rowId = mWeightDao.replace(log);
			SlimLog.i(TAG, "save rowId == " + rowId + ", log= " + log);
			updateUserInfo(mEditWeightValue);
		}
		return log;
	}

	private void updateUserInfo(final String weightValue) {
		final long now = System.currentTimeMillis();
		// Only today's entry changes the current weight in the user and plan tables; past-day
		// entries touch just the log table.
		final boolean today = DateTimeUtil.isToday(selectedDateCell.getTime());
		SlimLog.i(TAG, "today == " + today);
		if (today) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ContentValues cv = new ContentValues();
					cv.put("update_time", now);
					cv.put("weight", weightValue);

					float maxValue = UserData.get().getMaxWeight(mUid);
					// The stored maximum only rises: with a maximum of 70 and an entry of 72.5,
					// max_weight becomes 72.5, while an entry of 68 leaves it at 70.
					if (Float.valueOf(weightValue) > maxValue) {
						cv.put("max_weight", weightValue);
					}
					Dao.getUserDao().updateByUid(mUid, cv, null);
					Dao.getPlanDao().updateCurrentWeight(mUid, weightValue);

					RecordManager.getInstance().changeSportRecordByWeight(SlimApp.getContext(),
							Float.valueOf(weightValue));
				}
			}).start();
		}
	}

	
	private WeightLog getWeightLog() {
		WeightLog log = new WeightLog(mUid);
		// The date comes from the chosen cell, but the time is the moment of editing, not the day
		// shown.
		log.setValue(Float.valueOf(mEditWeightValue));
		long now = System.currentTimeMillis();
		int date;
		if (selectedDateCell != null) {
			date = selectedDateCell.getIntDate();
		} else {
			date = DateTimeUtil.toIntDate(now);
		}
		SlimLog.i(TAG, "update time: " + now + ", log cell date: " + date);
		log.setDate(date);
		log.setTime(now);
		// Status -1 marks the row until a successful upload sets it to 0.
		log.setStatus(-1);
		return log;
	}

	private String getDateText(long time) {
		return new Date(time).toLocaleString();
	}

	@Override
	public void onPreMonth(List<DateCell> data, Calendar startDate, Calendar endDate,
			Calendar currentDate, String yearMonth) {
		this.startDate = startDate;
		this.endDate = endDate;
		SlimLog.i(TAG, "onPreMonth: " + yearMonth);
		updateLogData(data, startDate, endDate);
		syncMonthLogs(yearMonth, false);

	}

	@Override
	public void onNextMonth(List<DateCell> data, Calendar startDate, Calendar endDate,
			Calendar currentDate, String yearMonth) {
		this.startDate = startDate;
		this.endDate = endDate;
		SlimLog.i(TAG, "onNextMonth: " + yearMonth);
		updateLogData(data, startDate, endDate);
		syncMonthLogs(yearMonth, false);
	}

	@Override
	public void onCurrentMonth(List<DateCell> data, Calendar startDate, Calendar endDate,
			Calendar currentDate, String yearMonth) {
		this.startDate = startDate;
		this.endDate = endDate;
		SlimLog.i(TAG, "onCurrentMonth: " + yearMonth);
		updateLogData(data, startDate, endDate);
		syncMonthLogs(yearMonth, false);
	}

	private int getIntDate(Calendar date) {
		return DateTimeUtil.toIntDate(date.getTimeInMillis());
	}

	// 更新日历信息
	private boolean updateDateGridLogs(List<DateCell> data, int startDate, int endDate) {
		boolean hasData = true;
		SlimLog.d(TAG, "update date grid start: " + startDate + ", end:" + endDate);
		List<WeightLog> logList = mWeightDao.getBetweenDateLogs(mUid, startDate, endDate);
		List<DateCell> cells = data;
		if (logList != null && !logList.isEmpty() && cells != null) {
			for (WeightLog log : logList) {
				SlimLog.v(TAG, "WeightLog item log: " + log);
				for (DateCell dateCell : cells) {
					if (!log.isDeleted() && log.getValue() != 0
							&& dateCell.isSameDate(log.getDateText())) {
						dateCell.setDescText(log.getValue() + "");
						break;
					}
				}
			}
		} else {
			hasData = false;
		}
		return hasData;
	}

	@Override
	public void finish() {
		// The caller receives RESULT_OK only if the last upload or delete reply was a success.
		setResult(netLogChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		super.finish();
	}
	@Override
	protected void onDestroy() {
		// The progress dialog is closed so it does not outlive the activity window.
		cancelDlg();
		super.onDestroy();
	}
	
}
