/*
 * Drives the daily record page: a calendar picks a day, and the cards below show and edit that
 * day's food, sport, weight and circumference, habit, period, sleep, water, mood and remark
 * records, along with the record alarm. All cards read one shared map, mRecordsMap, which holds
 * the selected day's records grouped by type key. refreshRecords rebuilds that map from
 * RecordSyncManager, and reloadAll pushes it into every card. Edits flow the other way: a card's
 * UI value goes through applyRecordField into the existing or a new Record, saveRecord stores it
 * and the page reloads. Wheel pickers and the water input share one PopupWindow whose content view
 * is swapped per picker, and pages opened for a result report back through onActivityResult by
 * request code.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.config.FeatureFlag;
import api.AlarmService2;
import api.RecordSyncManager;
import app.prefs.AppPrefs;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import app.db.AlarmDatabase;
import app.json.JsonUtils;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.ui.adapter.ArrayWheelAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.NumericWheelAdapter;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.user.AlarmSettingActivity;
import com.cyvofen.android.slimcoach.ui.view.user.HabitReportInducementActivity;
import com.cyvofen.android.slimcoach.ui.widget.CircumferenceRecordListView;
import com.cyvofen.android.slimcoach.ui.widget.ConfirmDialog;
import com.cyvofen.android.slimcoach.ui.widget.ExpandCalendarView;
import com.cyvofen.android.slimcoach.ui.widget.ExpandableHeaderBar;
import com.cyvofen.android.slimcoach.ui.widget.ExpandableLinearLayout;
import com.cyvofen.android.slimcoach.ui.widget.FoodOrSportRecordListView;
import com.cyvofen.android.slimcoach.ui.widget.HabitLinearLayout;
import com.cyvofen.android.slimcoach.ui.widget.HabitSelectListener;
import com.cyvofen.android.slimcoach.ui.widget.RecordListListener;
import com.cyvofen.android.slimcoach.ui.widget.VerticalScrollView;
import com.cyvofen.android.slimcoach.ui.widget.WaterTipHelper;
import com.cyvofen.android.slimcoach.ui.widget.WheelHolder;
import com.cyvofen.android.slimcoach.util.AnswerCodec;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ScrollUtil;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, check changes, the mood radio group, the calendar, the
 * record lists, the header bars and the habit layout. The static nested classes below cover the
 * remaining callbacks and reach back into the fragment through a stored reference.
 */
public class RecordFragment extends FragBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, RecordListListener, ExpandCalendarView.ExpandCalendarListener,
		FoodOrSportRecordListView.RecordListListener, CircumferenceRecordListView.OnItemClickListener, HabitSelectListener {
	/*** TAGs ***/
	public static final String TAG = RecordFragment.class.getSimpleName();

	/*** 控件 ***/
	// view divider
	View mDividerAboveCalendar;// 日历上面的分割线
	private View mDividerAboveSportCard;// 运动卡片上面的分割线
	private View mDividerBelowSportCard;// 运动卡片下面的分割线

	// Calendar view
	private View mCalendarCard;
	private View mCalandarAbove;
	private TextView mIbtnPreviousMonth;
	private TextView mIbtnNextMonth;
	private TextView mTvSelectedMonth;
	private CheckedTextView mCtvToday;
	private TextView mTvRecordedTips;
	private CheckBox mIbtnPull;
	ExpandCalendarView mCalendarView;
	// Expandable record headers
	ExpandableLinearLayout mDietExpandable;
	ExpandableLinearLayout mSportExpandable;
	private ExpandableLinearLayout mWeightExpandable;
	ExpandableHeaderBar mDietHeader;
	ExpandableHeaderBar mSportHeader;
	private ExpandableHeaderBar mWeightHeader;
	// record lists
	private FoodOrSportRecordListView mFoodListView;
	private FoodOrSportRecordListView mSportListView;
	private CircumferenceRecordListView mCircumferenceListView;
	// habit today
	private View mRlllyHabit;
	private Button mBtnSaveHabit;
	private ImageButton mIbtnEditHabit;
	private HabitLinearLayout mHabitllytHabit;
	// scroll view
	private VerticalScrollView mScrollView;
	// period
	private View mRlllyPeriod;
	private CheckBox mCbPeriod;
	// sleep
	private View mRlllySleep;
	private View mRlllyWakeupTime;
	private View mRlllySleepHours;
	private TextView mTvWakeupTime;
	private TextView mTvSleepHours;
	// water
	private View mRlllyWater;
	CheckBox mCbWaterTip;
	EditText mEtWaterVolume;
	// mood 
	private View mRlllyMood;
	private RadioGroup mRgrpMood;
	// remark
	private View mRlllyRemark;
	private TextView mTvRemarkContent;
	// alarm
	private View mRlllyAlert;
	private CheckBox mCbRecordAlert;
	private View mLayoutRecordAlertModify;
	private TextView mTvRecordAlertTime;
	private TextView mTvRecordAlertCycle;
	// record complete
	private View mRlllyComplete;
	private TextView mTvCompleteRecordTip;
	private Button mBtnLookAnalysis;
	// popup
	PopupWindow mPopupWindow;
	// water tip
	private WaterTipHelper mWaterTipHelper;

	/*** 辅助变量 ***/
	// 时间控件
	WheelHolder mTimeWheelHolder;
	private kankan.wheel.widget.OnWheelChangedListener mHourChangedListenerHolder;
	private kankan.wheel.widget.OnWheelChangedListener mMinuteChangedListenerHolder;
	/**
	 * Set while bindMood checks or clears the mood group in code, so onCheckedChanged does not
	 * treat that as a user choice and save a mood record.
	 */
	private boolean mIgnoreRadioCheck;
	// confirmation
	ConfirmDialog mDeleteDialog;
	// current record
	Record mCurrentRecord;

	/*** 传递用的变量 ***/
	Map<String, List<Record>> mRecordsMap;// 数据库查出来的记录，在初始化和切换日期后由该对象重载所有数据
	/**
	 * Working copy of the sleep record's JSON content. bindSleep loads it from the stored record
	 * or nulls it, putSleepField merges one key into it, and applyRecordField writes it as the
	 * content for type 9.
	 */
	private String sleepJSON;

	/*** 辅助 ***/
	private Resources mResources;
	Context mAppContext;

	/**
	 * Cast in both onAttach and onCreate, so the host must be a MainActivity or the cast throws
	 * ClassCastException. Used for the loading dialog and to post timer work to the UI thread.
	 */
	MainActivity mAct;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = AppRoot.getContext();
		mAct = (MainActivity) getActivity();
		mResources = getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds every view reference, then the shared popup with its pickers, then the delete
		// dialog. All of these must exist before onResume, because refreshPage binds data into
		// them and bindSleep moves the picker wheels.
		View view = inflater.inflate(R.layout.activity_record, container, false);
		bindViews(view);
		setupPopup();
		initDeleteDialog();
		return view;
	}

	@Override
	public void onDestroy() {
		// Dismissing first keeps the dialog window from outliving the activity; nulling drops the
		// fragment's reference to it.
		if (mDeleteDialog != null) {
			mDeleteDialog.dismiss();
			mDeleteDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.debug(mAppContext, TAG, "onResume===================================");
		// Reloads the whole page on every resume, so changes made in pages opened from here show
		// up on return.
		refreshPage();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. The codes match those passed to startRecordActivity:
		// 1 food record, 2 sport record, 16 remark editor, 18 alarm settings. Other codes and
		// cancelled results only reach the superclass.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				scrollToTop(data);
				break;
			case 2:
				scrollToDietCard(data);
				break;
			case 16:
				applyRemarkResult(data);
				break;
			case 18:
				applyAlarmResult(data);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*******************************************************************************
	 * Basic View Events
	 ******************************************************************************/
	/*
	 * Checked Change Listeners
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the period, water-tip and record-alert checkboxes register this fragment, so the
		// final else branch is reached by the alert switch.
		if (buttonView == mCbPeriod) {
			MobclickAgent.onEvent(mAppContext, "clk_NoteMC");
			if (isChecked) {
				// Checking the box saves a period record for the selected day with content 1
				// (applyRecordField case 8).
				saveRecord(8);
			} else {
				// Unchecking deletes the day's period record rather than saving 0, and only when
				// one exists. deleteRecord acts on mCurrentRecord, so that field is set first.
				if (DataUtils.firstRecordOf(mRecordsMap, "menstruation") != null) {
					mCurrentRecord = DataUtils.firstRecordOf(mRecordsMap,
							"menstruation");
					deleteRecord();
				}
			}
		} else if (buttonView == mCbWaterTip) {
			// Only checking shows the tip. WaterTipListener unchecks the box when the tip closes,
			// so the next tap shows it again.
			if (isChecked) {
				// 弹出浮窗
				mWaterTipHelper.show();
			}
		} else {
			// Writes the new enabled flag (1 on, 0 off) to the alarm database, opening and closing
			// it around the update, then reschedules through AlarmService2. When userAlarm is null
			// this part is skipped, but the event and broadcast below still run.
			if (buttonView == mCbRecordAlert && userAlarm != null) {
				if (buttonView.isChecked()) {
					userAlarm.setEnabled(1);
				} else {
					userAlarm.setEnabled(0);
				}
				AlarmDatabase.init(AppRoot.getContext());
				AlarmDatabase.update2(userAlarm);
				AlarmDatabase.close();
				AlarmService2.getInstance(getActivity()).setAlarm(userAlarm);
			}

			MobclickAgent.onEvent(mAppContext, "clk_SwchNoteAlm");
			// The broadcast targets AlarmServiceBroadcastReceiver explicitly by class and goes out
			// on every alert switch change.
			Intent gobroadcast = new Intent(getActivity(), AlarmServiceBroadcastReceiver.class);
			getActivity().sendBroadcast(gobroadcast, null);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Programmatic checks made by bindMood are skipped here.
		if (!mIgnoreRadioCheck) {
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				// The mood id is the 1-based position of the checked button, so the third child
				// gives 3. bindMood reverses this with getChildAt(mMoodId - 1).
				if (checkedId == group.getChildAt(i).getId()) {
					// 记录友盟统计对象
					MobclickAgent.onEvent(mAppContext, "clk_NoteFeel");
					mMoodId = i + 1; // 数据库从1开始
					break;
				}
			}
			// Saves the mood as type 11. applyRecordField then disables the group, and bindMood
			// enables it again on the next reload.
			saveRecord(11);
		}
	}

	/*
	 * Button Click Listener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_previous_month:// 前一个月
			mCalendarView.previousMonth();
			break;
		case R.id.ibtn_next_month:// 后一个月
			mCalendarView.nextMonth();
			break;
		case R.id.ctv_today:// 返回今天
			goToToday();
			break;
		case R.id.ibtn_edit_habit:
			openHabitReport();
			break;
		case R.id.btn_save_habit:
			saveHabit();
			break;
		case R.id.rlly_remark:
			openRemarkEditor();
			break;
		case R.id.rlly_wakeup_time:
			showWakeupPicker(true);
			break;
		case R.id.rlly_sleep_hours:
			showSleepPicker(true);
			break;
		case R.id.rlly_water:
			// Scrolls to the position held by ScrollUtil before the water input popup opens at the
			// bottom of the screen.
			mScrollView.smoothScrollTo(ScrollUtil.getScrollX(), ScrollUtil.getScrollY());
			showWaterPopup(true);
			break;
		case R.id.btn_look_analysis:
			openDailyReport();
			break;
		case R.id.llyt_record_alert_modify:
			openAlarmSettings();
			break;
		}
	}

	/*******************************************************************************
	 * Custom Listeners
	 ******************************************************************************/
	/*
	 * RecordList Listeners
	 */
	@Override
	public void onRecordClicked(Record record, boolean isFood) {
		// Food and sport records open different editors. Both paths check getSourceType to choose
		// between the custom-entry page and the standard page.
		if (isFood)
			openFoodRecord(record);
		else
			openSportRecord(record);
	}

	/*
	 * Calendar Listeners
	 */
	@Override
	public void onGridChanged(Date selectedMonth) {
		// Called when the calendar grid moves to another month. Only the month label follows; the
		// selected date and the records stay as they are.
		mTvSelectedMonth.setText(DateUtil.formatMonth(selectedMonth.getTime()));
	}

	@Override
	public void onDateSelected(Date selectedDate, boolean isDisplayedFromTop) {
		// Past or future days log an event; today logs nothing.
		if(!DateUtil.isToday(selectedDate.getTime())){
			MobclickAgent.onEvent(mAppContext, "clk_NoteBfore");
		}
		
		// The calendar's flag decides whether records are queried for the date or the page is
		// cleared (see refreshRecords). The three list cards are then folded, so each newly picked
		// day starts collapsed.
		refreshRecords(isDisplayedFromTop);

		mDietHeader.setUnfold(false);
		mSportHeader.setUnfold(false);
		mWeightHeader.setUnfold(false);
	}

	/*
	 * Card Events
	 */
	@Override
	public void onCheckChanged(CompoundButton button, boolean animate) {
		// The expanded state defaults to true for any other button type. The header or checkbox
		// must sit inside an ExpandableLinearLayout; when findAncestor returns null, nothing folds
		// and the dividers stay as they are.
		View view = button;
		boolean isExpanded = true;
		if (view instanceof ExpandableHeaderBar) {
			isExpanded = ((ExpandableHeaderBar) view).isChecked();
		} else if (view instanceof CheckBox) {
			isExpanded = ((CheckBox) view).isChecked();
		}
		ExpandableLinearLayout layout = ExpandableLinearLayout.findAncestor(view);
		if (layout != null) {
			layout.setUnfoldAnimated(isExpanded, animate);
			// Dividers are recomputed after each fold because their visibility depends on the
			// checked state of all three headers.
			updateDividers();
		}
	}

	@Override
	public void onItemClick(View view) {
		// Tapping a weight or circumference item always opens its picker (forced), however
		// recently the popup closed.
		showPopupFor(view, true);
	}

	@Override
	public boolean onRecordLongClicked(Record record) {
		// The record is kept in mCurrentRecord because the dialog's confirm callback calls
		// deleteRecord, which reads that field. Returning true consumes the long press only when
		// the dialog was shown.
		mCurrentRecord = record;
		boolean ret = false;
		if (mCurrentRecord != null) {
			showDeleteDialog();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onArrowClick(ExpandableHeaderBar view) {
		// Search library 1 and the diet event are the defaults. Only the sport header switches to
		// library 2, so any other header opens library 1.
		int searchLib = 1;
		String event = "clk_NoteDiet";
		if (view == mSportHeader) {
			searchLib = 2;
			event = "clk_NoteFit";
		}
		MobclickAgent.onEvent(mAppContext, event);
		openFoodOrSportSearch(searchLib);
	}

	/*
	 * Habit Listeners
	 */
	@Override
	public void onHabitSelected(View view) {
		// Any habit toggle shows the save button. While that button is visible,
		// startRecordActivity refuses to navigate until saveHabit hides it.
		mBtnSaveHabit.setVisibility(View.VISIBLE);
	}

	/*******************************************************************************
	 * Popup
	 ******************************************************************************/
	// popup
	public void setupPopup() {
		// One popup, full screen width with wrapped height, serves all pickers, and each show
		// method swaps in its own content view. A background drawable is set together with outside
		// touchability so taps outside can close it. The dismiss listener records the close time
		// used by the isJustNow checks.
		mPopupWindow = new PopupWindow(ViewUtils.getScreenWidth(AppRoot.getContext()),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new PaintDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupDismissListener(this));
		// The shared wheel listeners are created before the wheels because initWakeupWheel,
		// initSleepWheel and createPickerHolder attach these same instances.
		mHourChangedListenerHolder = new HourWheelListener(this);
		mMinuteChangedListenerHolder = new MinuteWheelListener(this);
		initWakeupWheel();
		initSleepWheel();
		initWaterPopup();
	}

	// delete
	private void showDeleteDialog() {
		// Confirming calls deleteRecord on mCurrentRecord through DeleteRecordListener. Cancelling
		// or touching outside leaves the record in place.
		mDeleteDialog.show();
	}

	private void initDeleteDialog() {
		mDeleteDialog = new ConfirmDialog(mAct);
		mDeleteDialog.setCanceledOnTouchOutside(true);
		mDeleteDialog.setContent(R.string.slim_record_delete_alert_content);
		mDeleteDialog.setConfirmText(R.string.btn_delete);
		mDeleteDialog.setDialogListener(new DeleteRecordListener(this));
	}

	private void initWakeupWheel() {
		// A two-wheel picker with an action bar. Cancel restores the stored sleep values through
		// bindSleep, and save stores getUp.
		mTimeWheelHolder = new WheelHolder(2);
		mTimeWheelHolder.actionBar.setActionBarListener(new WakeupActionBarListener(this));
		mTimeWheelHolder.cancelText.setText(R.string.actionbar_cancel);
		mTimeWheelHolder.titleText.setText(R.string.slim_record_wakeup_time);
		mTimeWheelHolder.saveText.setText(R.string.actionbar_save);
		// hour
		mTimeWheelHolder.firstWheel.setVisibleItems(5);
		// Hours run 0 to 23 and minutes 0 to 59, both zero-padded by %02d and cyclic, so the wheel
		// index is the value itself: index 7 shows 07.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
				AppRoot.getContext(), 0, 23, "%02d");
		mTimeWheelHolder.firstWheel.setViewAdapter(hourAdapter);
		mTimeWheelHolder.firstWheel.setCyclic(true);
		// minute 0-59
		mTimeWheelHolder.secondWheel.setVisibleItems(5);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(
				AppRoot.getContext(), 0, 59, "%02d");
		mTimeWheelHolder.secondWheel.setViewAdapter(minuteAdapter);
		mTimeWheelHolder.secondWheel.setCyclic(true);

		// Each wheel gets two listeners. The shared one raises a changed flag, and the wakeup one
		// copies the new index into wakeHour or wakeMinute, which the save button then formats.
		mTimeWheelHolder.firstWheel.addChangingListener(mHourChangedListenerHolder);
		mTimeWheelHolder.firstWheel.addChangingListener(new WakeupHourWheelListener(this));
		mTimeWheelHolder.secondWheel.addChangingListener(mMinuteChangedListenerHolder);
		mTimeWheelHolder.secondWheel.addChangingListener(new WakeupMinuteWheelListener(this));

		// Starts at wakeHour:wakeMinute, which is 08:00 until bindSleep loads a record.
		mTimeWheelHolder.firstWheel.setCurrentItem(wakeHour);
		mTimeWheelHolder.secondWheel.setCurrentItem(wakeMinute);
	}

	/**
	 * Picker for sleep duration: whole hours on the first wheel, a half-hour step on the second.
	 */
	WheelHolder mSleepWheelHolder;

	private void initSleepWheel() {
		mSleepWheelHolder = new WheelHolder(2);
		mSleepWheelHolder.actionBar.setActionBarListener(new SleepActionBarListener(this));
		mSleepWheelHolder.cancelText.setText(R.string.actionbar_cancel);
		mSleepWheelHolder.titleText.setText(R.string.slim_record_sleep_hours);
		mSleepWheelHolder.saveText.setText(R.string.actionbar_save);
		// hour
		mSleepWheelHolder.firstWheel.setVisibleItems(5);
		// Hours 0 to 23, not cyclic. The index equals the hour count kept in sleepHourIndex.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
				AppRoot.getContext(), 0, 23, "%02d");
		mSleepWheelHolder.firstWheel.setViewAdapter(hourAdapter);
		// half hour
		String decimals[] = new String[] { ".0", ".5" };
		// The second wheel has only two items. SleepHalfHourWheelListener parses the selected
		// text, so index 0 gives 0.0 and index 1 gives 0.5.
		mSleepWheelHolder.secondWheel.setVisibleItems(2);
		ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(
				AppRoot.getContext(), decimals);
		mSleepWheelHolder.secondWheel.setViewAdapter(minuteAdapter);

		mSleepWheelHolder.firstWheel.addChangingListener(mHourChangedListenerHolder);
		mSleepWheelHolder.firstWheel.addChangingListener(new SleepHourWheelListener(this));
		mSleepWheelHolder.secondWheel.addChangingListener(mMinuteChangedListenerHolder);
		mSleepWheelHolder.secondWheel.addChangingListener(new SleepHalfHourWheelListener(this, minuteAdapter));

		// The starting position mirrors the stored duration: 7.5 hours puts the first wheel on 7
		// and the second on .5.
		mSleepWheelHolder.firstWheel.setCurrentItem(sleepHourIndex);
		mSleepWheelHolder.secondWheel
				.setCurrentItem((sleepHalfHour == 0.0f) ? 0 : 1);
	}

	/**
	 * 水提醒浮窗
	 */

	View waterPopupView;

	private void initWaterPopup() {
		String title = mResources.getString(R.string.slim_record_water);
		// Input popup built by ViewUtils. WaterInputListener receives the typed text, puts it in
		// the water field and saves it as type 10.
		waterPopupView = ViewUtils.createInputPopup(title, new WaterInputListener(this));
	}

	/**
	 * Set to true by the shared hour and minute listeners whenever any wheel carrying them moves.
	 */
	boolean hourChangedListener;
	boolean minuteChangedListener;
	/**
	 * Current wakeup picker values. They default to 8:00, are reset by bindSleep and are updated
	 * by the wheel listeners.
	 */
	int wakeHour = 8;
	int wakeMinute = 0;

	/**
	 * Current sleep duration as whole hours plus 0.0 or 0.5. The saved sleepingTime is their sum
	 * as a string, so 8 and 0.0 give 8.0.
	 */
	int sleepHourIndex = 8;
	float sleepHalfHour = 0.000000000f;
	/**
	 * Last value chosen in a weight or circumference picker. PickerConfirmListener builds it, and
	 * applyRecordField writes it as content for types 5 and 6.
	 */
	String weightValue;

	/*******************************************************************************
	 * Tools
	 ******************************************************************************/
	// main ui
	private void goToToday() {
		// Checks the today button directly instead of waiting for updateCalendarDate.
		mCalendarView.selectToday();
		mCtvToday.setChecked(true);
	}

	private void openHabitReport() {
		// Request code -1, so no result comes back; the page reloads in onResume instead.
		startRecordActivity(HabitReportInducementActivity.class, null, -1);
	}

	private void saveHabit() {
		// 友盟统计
		MobclickAgent.onEvent(mAppContext, "clk_NoteHab");
		// Hiding the save button lifts the navigation block in startRecordActivity. The habit map
		// is then stored as type 7.
		mBtnSaveHabit.setVisibility(View.GONE);
		saveRecord(7);
	}

	private void openRemarkEditor() {
		MobclickAgent.onEvent(mAppContext, "in_NoteMore");
		Bundle args = new Bundle();
		// The editor gets the selected date as a formatted string and the day's remark record,
		// which is null when the day has none. Request code 16 routes the result to
		// applyRemarkResult.
		final String selectedDate = DateUtil.formatDate(mCalendarView
				.getSelectedDate().getTime());
		args.putString("date", selectedDate);
		args.putSerializable("record",
				DataUtils.firstRecordOf(mRecordsMap, "remark"));
		startRecordActivity(RecordRemarkActivity.class, args, 16);
	}

	private void fillAlarmView() {
		// Requires a loaded userAlarm. setChecked fires onCheckedChanged whenever the state flips,
		// and that path writes the alarm back and reschedules it.
		mTvRecordAlertTime.setText(mResources.getString(
				R.string.slim_record_wakeup_time_text, userAlarm.getHour(),
				userAlarm.getMinute()));
		mTvRecordAlertCycle.setText(AnswerCodec.formatDaysOfWeek(mAppContext,
				userAlarm.getDaysofweek()));
		mCbRecordAlert.setChecked(userAlarm.getEnabled() == 1 ? true : false);
	}

	/**
	 * Alarm for the current account. loadAlarm loads it, the result of AlarmSettingActivity
	 * replaces it, and the alert switch edits it.
	 */
	private UserAlarm userAlarm;

	private void openAlarmSettings() {
		MobclickAgent.onEvent(mAppContext, "in_SwchNoteAlm");
		Bundle args = new Bundle();
		// The alarm goes out and comes back under the same key, alarm_analysis, which
		// applyAlarmResult reads.
		args.putSerializable("alarm_analysis", userAlarm);
		startRecordActivity(AlarmSettingActivity.class, args, 18);
	}

	private void openDailyReport() {
		Bundle args = new Bundle();
		// Collects the selected day's values as the cards currently show them: calorie totals from
		// the lists, weight from the first weight record, the unchecked habits, and the raw texts
		// of the sleep, water and remark fields. The weight entry is only added when a weight
		// record exists, and its content must parse as a float.
		args.putLong("date", mCalendarView.getSelectedDate().getTime());
		args.putInt("diet_calories", mFoodListView.getTotalCalories());
		args.putInt("sport_calories", mSportListView.getTotalCalories());
		if (mRecordsMap != null
				&& DataUtils.firstRecordOf(mRecordsMap, "weight") != null) {
			args.putFloat("weight", Float.valueOf(DataUtils.firstRecordOf(mRecordsMap,
					"weight").getContent()));
		}
		args.putIntegerArrayList("habit_list", mHabitllytHabit.getUnCheckedHabitList());
		args.putBoolean("menstruation", mCbPeriod.isChecked());
		args.putString("wakeup_time", mTvWakeupTime.getText().toString());
		args.putString("sleep_hours", mTvSleepHours.getText().toString());
		args.putString("water_volume", mEtWaterVolume.getText().toString());
		// -1 when no mood is set for the day.
		args.putInt("mood", mMoodId);
		args.putString("remark_content", mTvRemarkContent.getText().toString());

		startRecordActivity(AnalysisActivity.class, args, -1);
		MobclickAgent.onEvent(mAppContext, "in_DailyReport");
	}

	private void openFoodRecord(Record record) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("record", record);
		// sourceType 1 opens the custom-entry page and any other value opens the standard food
		// page. Request code 1 makes the result scroll the page to the top.
		if (record.getSourceType() == 1) {
			startRecordActivity(FoodCustomizationActivity.class, bundle, 1);
		} else {
			startRecordActivity(FoodRecordActivity.class, bundle, 1);
		}
	}

	private void openSportRecord(Record record) {
		// Request code 2 makes the result run scrollToDietCard, scrolling past the diet card.
		final int requestCode = 2;
		Bundle bundle = new Bundle();
		bundle.putSerializable("record", record);
		if (record.getSourceType() == 1) {
			startRecordActivity(SportCustomizationActivity.class, bundle,
					requestCode);
		} else {
			startRecordActivity(SportRecordActivity.class, bundle, requestCode);
		}

	}

	private void startRecordActivity(Class clazz, Bundle bundle,
			int requestCode) {
		// Every navigation from the page passes two gates. An unsaved habit change (save button
		// visible) blocks it with a toast. A half-filled sleep card, where exactly one of wakeup
		// time and sleep hours is empty, also blocks it and opens the picker for the missing
		// value. Both empty or both filled lets it through.
		if (mBtnSaveHabit.getVisibility() == View.VISIBLE) {
			ToastUtil.show(R.string.slim_record_habbit_need_save);
		} else if (TextUtils.isEmpty(mTvWakeupTime.getText()) != TextUtils
				.isEmpty(mTvSleepHours.getText())) {
			ToastUtil.show(R.string.slim_record_sleep_need_complete);
			if (TextUtils.isEmpty(mTvWakeupTime.getText())) {
				// 弹出起床时间框
				showWakeupPicker(true);
			} else {
				// 弹出睡眠时长框
				showSleepPicker(true);
			}
		} else {
			// The bundle is attached under the target class's simple name, so the opened page must
			// read its extras under that key.
			Intent intent = new Intent(AppRoot.getContext(), clazz);
			if (bundle != null) {
				intent.putExtra(clazz.getSimpleName(), bundle);
			}
			// -1 means no result is wanted. Only the analysis page is opened after a loading
			// delay; other pages open at once.
			if (requestCode != -1) {
				startActivityForResult(intent, requestCode);
			} else {
				if (clazz.equals(AnalysisActivity.class)) {
					openAnalysisDelayed(intent);
				} else {
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 组装睡眠记录的json
	 */
	private void putSleepField(String key, String value) {
		// Merges one key into the existing sleep JSON, so saving the wakeup time keeps a stored
		// sleepingTime and vice versa. With no prior JSON, a new object holds only this key. On a
		// JSONException the key is not written and the rest is kept.
		JSONObject sleepObject;
		if (TextUtils.isEmpty(sleepJSON)) {
			sleepObject = new JSONObject();
		} else {
			sleepObject = JsonUtils.parseJsonObject(sleepJSON);
		}
		try {
			sleepObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sleepJSON = sleepObject.toString();
	}

	private Record applyRecordField(Record record, int typeId)
			throws JSONException {
		// Copies the matching card's UI state into the record content: type 8 gets the period
		// checkbox as 1 or 0, type 9 the sleep JSON, type 10 the water text, type 11 the mood id,
		// type 7 the formatted habit map, and types 5 and 6 get weightValue. Any other type id
		// leaves the content unchanged.
		switch (typeId) {
		case 8:
			String menstruation = mCbPeriod.isChecked() ? "1" : "0";
			record.setContent(menstruation);
			break;
		case 9:
			// 记录睡眠字段的json，JSON包含起床时间和睡眠时长的字段
			record.setContent(sleepJSON);
			break;
		case 10:
			record.setContent(mEtWaterVolume.getText().toString());
			break;
		case 11:
			record.setContent("" + mMoodId);
			// The mood group is disabled once a mood is written; bindMood enables it again on the
			// next reload.
			mRgrpMood.setEnabled(false);
			break;
		case 7:
			String habit = NumberUtils
					.formatHabitMap(mHabitllytHabit.getHabitMap());
			record.setContent(habit);
			break;
		case 5:
			record.setContent(String.valueOf(weightValue));
			break;
		case 6:
			record.setContent(String.valueOf(weightValue));
			break;
		default:
			break;
		}
		return record;
	}

	public static List<Record> getRecordsByDate(String selectedDate) {
		// Static wrapper; selectedDate must be in the form produced by DateUtil.formatDate.
		return RecordSyncManager.getInstance().getRecordsOfDate(selectedDate);
	}

	/*******************************************************************************
	 * Page Data Operators
	 ******************************************************************************/

	private void openFoodOrSportSearch(int searchLib) {
		// search_lib is 1 for food and 2 for sport (see onArrowClick). The date is the selected
		// calendar day, not necessarily today.
		Bundle args = new Bundle();
		args.putInt("search_lib", searchLib);
		String selectDate = DateUtil.formatDate(mCalendarView
				.getSelectedDate().getTime());
		args.putString("date", selectDate);
		startRecordActivity(RecordFoodOrSportActivity.class, args, -1);
	}
	
	/**
	 * 保存一条记录到数据库，成功后刷新日历和所有列表数据。
	 * @param typId 记录的类型id
	 */
	private void saveRecord(int typId){
		// Updates the day's existing record of this type when there is one, so each type keeps a
		// single record per day. Otherwise it builds a new record for the current user on the
		// selected date, which needs a logged-in user. Formatting and then parsing the selected
		// date stores the calendar day as DateUtil.parseDate reads it back.
		Record record = DataUtils.firstRecordOf(mRecordsMap, NumberUtils.getTypeKey(typId));
		if (record == null) {
			record = new Record();
			record.setTypeId(typId);
			record.setAccount(AppRoot.getUser().getUsername());
			String selectedDate = DateUtil.formatDate(mCalendarView
					.getSelectedDate().getTime());
			record.setDate(DateUtil.parseDate(selectedDate));
		}
		try {
			record = applyRecordField(record, typId);
		} catch (JSONException e) {
			LogUtils.error(mAppContext, TAG, "JSON异常", e);
		}
		// firstRecordOf above is called with a map that may be null; the map is created here so
		// the saved record can be put into it.
		if (mRecordsMap == null) {
			mRecordsMap = new HashMap<String, List<Record>>();
		}
		try {
			// A JSONException from the sync manager drops the save. The record becomes null, and
			// neither the map nor the page is refreshed.
			record = RecordSyncManager.getInstance().saveRecord(record);
		} catch (JSONException e) {
			LogUtils.error(mAppContext, TAG, "JSON异常", e);
			record = null;
		}
		if (record != null) {
			// The saved record replaces any list under its type key. The calendar's recorded-day
			// marks and the whole page are then reloaded, and because refreshRecords(true)
			// re-queries the day, the map is rebuilt from storage.
			mRecordsMap.put(NumberUtils.getTypeKey(typId),
					Arrays.asList(new Record[] { record }));
			updateRecordDates();
			refreshRecords(true);
		}
	}

	/**
	 * 删除当前所选记录，并更新日历和页面数据
	 */
	final void deleteRecord() {
		// The caller must set mCurrentRecord first, as the long press and the period checkbox do.
		// The field is cleared afterwards, then the calendar marks and the page are reloaded.
		RecordSyncManager.getInstance().deleteRecord(mCurrentRecord);
		mCurrentRecord = null;
		updateRecordDates();
		refreshRecords(true);
	}

	/*******************************************************************************
	 * Data Binds
	 ******************************************************************************/
	/*
	 * Rebind mRecordsMap from DB
	 */
	private void refreshRecords(boolean isDisplayedFromTop) {
		// Debug output only. The second log line runs one extra query for the selected day to
		// print its size.
		LogUtils.debug(mAppContext, TAG,
				"hasRecords = " + isDisplayedFromTop + "==========================");
		LogUtils.debug(mAppContext, TAG,
				"records.size = "
						+ getRecordsByDate(
								DateUtil.formatDate(mCalendarView
										.getSelectedDate().getTime())).size()
						+ "==========================");
		LogUtils.debug(mAppContext, TAG,
				"mCalendarView.getSelectedDate() = "
						+ DateUtil.formatDate(mCalendarView.getSelectedDate()
								.getTime()) + "==========================");
		// With true, the selected day's records are fetched and grouped by type key into
		// mRecordsMap. With false, the map is cleared without querying and every card shows its
		// empty state. reloadAll then rebinds every card from the map.
		if (isDisplayedFromTop) {
			mRecordsMap = TimeUtils.groupByType(getRecordsByDate(DateUtil.formatDate(mCalendarView
					.getSelectedDate().getTime())));
		} else {
			mRecordsMap = null;
		}
		reloadAll();
	}

	public void refreshPage() {
		// With no logged-in user, only the user-dependent parts are skipped: period card
		// visibility, alarm, calendar labels and the circumference card. The period card shows
		// only when getSex() is 1.
		User user = AppRoot.getUser();
		if (user != null) {
			LogUtils.debug(mAppContext, TAG, "user.getSex() = " + user.getSex()
					+ "==========================");
			mRlllyPeriod.setVisibility(user.getSex().intValue() == 1 ? View.VISIBLE : View.GONE);
			loadAlarm();
			updateCalendarDate();
			bindCircumferenceRecords();
		}
		updateRecordDates();
		// The calendar's hasRecord for the selected day decides whether to query at all, so a day
		// without a mark is shown empty.
		refreshRecords(mCalendarView.hasRecord(mCalendarView
				.getSelectedDate().getTime()));
	}

	private void scrollToDietCard(Intent data) {
		// Jumps to the top, then scrolls down by the diet card's height, which brings the area
		// below the diet card into view. The intent data is not read.
		mScrollView.smoothScrollTo(0, 0);
		mScrollView.scrollBy(0, mDietExpandable.getHeight());
	}

	public void scrollToTop(Intent data) {
		mScrollView.smoothScrollTo(0, 0);
		LogUtils.log(TAG, " mDietHeader =============================");
	}

	/**
	 * Opens the alarm database only for the query and takes the first alarm for the user's
	 * account. At least one alarm must exist, since get(0) on an empty list throws
	 * IndexOutOfBoundsException.
	 */
	private void loadAlarm() {
		AlarmDatabase.init(AppRoot.getContext());
		List<UserAlarm> userList = AlarmDatabase.getAlarmsByAccount(AppRoot.getUser()
				.getAccount());
		AlarmDatabase.close();
		userAlarm = userList.get(0);
		fillAlarmView();
	}

	public void updateCalendarDate() {
		// The month label and today button follow the selected date only when the calendar has a
		// selection. The register date text is set in every case.
		if (mCalendarView.getSelectedCalendar() != null) {
			Date selectedDate = mCalendarView.getSelectedDate();
			mTvSelectedMonth.setText(DateUtil.formatMonth(selectedDate.getTime()));
			mCtvToday.setChecked(DateUtil.isToday(selectedDate.getTime()));
		}
		mCalendarView.setRegisterDateText(DateUtil.getRegisterDate(AppRoot.getUser()));
	}

	public void updateRecordDates() {
		// Recorded-day marks come from AppPrefs, not from the records query, so saves and deletes
		// call this to refresh them.
		mCalendarView.setRecordDateTexts(AppPrefs.getInsistentCalendarDate());
	}

	public void reloadAll() {
		// Targets are computed before the lists are bound because onDataChanged builds the header
		// texts from dietTargetCalories and sportTargetCalories.
		updateTodayButtons();
		computeEnergyTargets();
		bindFoodRecords();
		bindSportRecords();
		bindCircumferenceRecords();
		bindHabits();
		bindMenstruation();
		bindSleep();
		bindWater();
		bindMood();
		bindRemark();
	}

	/*******************************************************************************
	 * Init View Binding
	 ******************************************************************************/
	private void bindViews(View view) {
		// The divider above the calendar stays hidden; updateDividers switches the two sport-card
		// dividers.
		mDividerAboveCalendar = view.findViewById(R.id.divider_above_calendar);
		mDividerAboveCalendar.setVisibility(View.GONE);
		mDividerAboveSportCard = view.findViewById(R.id.divider_above_sport_card);
		mDividerBelowSportCard = view.findViewById(R.id.divider_below_sport_card);

		mCalendarCard = view.findViewById(R.id.card_record_calendar);
		initCalendarViews();

		mScrollView = (VerticalScrollView) view.findViewById(R.id.scrollview);

		mDietExpandable = (ExpandableLinearLayout) view.findViewById(R.id.elyt_diet);
		initDietViews();

		mSportExpandable = (ExpandableLinearLayout) view.findViewById(R.id.elyt_sport);
		initSportViews();

		mWeightExpandable = (ExpandableLinearLayout) view.findViewById(R.id.elyt_weight);
		initWeightViews();

		mRlllyHabit = view.findViewById(R.id.rlly_habit);
		initHabitViews();

		mRlllyPeriod = view.findViewById(R.id.rlly_period);
		initPeriodViews();

		mRlllySleep = view.findViewById(R.id.rlly_sleep);
		initSleepViews();

		mRlllyWater = view.findViewById(R.id.rlly_water);
		initWaterViews();

		mRlllyMood = view.findViewById(R.id.rlly_mood);
		initMoodViews();

		mRlllyRemark = view.findViewById(R.id.rlly_remark);
		initRemarkViews();

		mRlllyAlert = view.findViewById(R.id.rlly_alert);
		initAlertViews();

		mRlllyComplete = view.findViewById(R.id.rlly_complete);
		initCompleteViews();
	}

	private void initCalendarViews() {
		// The month navigation row and the recorded tip are hidden and shown together by
		// onExpandChanged.
		mCalandarAbove = mCalendarCard.findViewById(R.id.llyt_calendar_above);
		mIbtnPreviousMonth = (TextView) mCalandarAbove
				.findViewById(R.id.ibtn_previous_month);
		mIbtnNextMonth = (TextView) mCalandarAbove
				.findViewById(R.id.ibtn_next_month);
		mIbtnPreviousMonth.setOnClickListener(this);
		mIbtnNextMonth.setOnClickListener(this);
		mTvSelectedMonth = (TextView) mCalandarAbove
				.findViewById(R.id.tv_selected_month);
		// Shows the current month until onGridChanged or updateCalendarDate replaces it.
		mTvSelectedMonth.setText(DateUtil.getCurrentMonth());
		mCtvToday = (CheckedTextView) mCalandarAbove.findViewById(R.id.ctv_today);
		mCtvToday.setOnClickListener(this);

		mTvRecordedTips = (TextView) mCalendarCard.findViewById(R.id.tv_recorded_tips);

		mIbtnPull = (CheckBox) mCalendarCard.findViewById(R.id.ibtn_pull);
		// The pull checkbox expands or collapses the calendar through CalendarPullListener, and
		// the calendar reports back through onExpandChanged.
		mIbtnPull.setOnCheckedChangeListener(new CalendarPullListener(this));

		mCalendarView = (ExpandCalendarView) mCalendarCard
				.findViewById(R.id.calendarView);
		mCalendarView.setExpandCalendarListener(this);
	}

	private void initDietViews() {
		mDietHeader = (ExpandableHeaderBar) mDietExpandable
				.findViewById(R.id.header);
		// Placeholder body text until onDataChanged replaces it with the calorie summary.
		mDietHeader.setBodyTv(mResources
				.getString(R.string.slim_record_empty));
		mDietHeader.setUnfold(false);
		mDietHeader.setExpandableBarListener(this);
		mFoodListView = (FoodOrSportRecordListView) mDietExpandable
				.findViewById(R.id.dietRecordListView);
		mFoodListView.setRecordListListener(this);
	}

	private void initSportViews() {
		mSportHeader = (ExpandableHeaderBar) mSportExpandable
				.findViewById(R.id.header);
		mSportHeader.setBodyTv(mResources
				.getString(R.string.slim_record_empty));
		mSportHeader.setUnfold(false);
		mSportHeader.setExpandableBarListener(this);
		mSportListView = (FoodOrSportRecordListView) mSportExpandable
				.findViewById(R.id.sportRecordListView);
		mSportListView.setRecordListListener(this);
	}

	private void initWeightViews() {
		mWeightHeader = (ExpandableHeaderBar) mWeightExpandable
				.findViewById(R.id.header);
		// The weight header gets no placeholder text; bindCircumferenceRecords toggles its fold
		// state.
		mWeightHeader.setExpandableBarListener(this);
		mWeightHeader.setUnfold(false);
		mCircumferenceListView = (CircumferenceRecordListView) mWeightExpandable
				.findViewById(R.id.circumferenceRecordListView);
		mCircumferenceListView.setRecordListListener(this);
	}

	private void initHabitViews() {
		mIbtnEditHabit = (ImageButton) mRlllyHabit.findViewById(R.id.ibtn_edit_habit);
		mIbtnEditHabit.setOnClickListener(this);
		mBtnSaveHabit = (Button) mRlllyHabit.findViewById(R.id.btn_save_habit);
		mBtnSaveHabit.setOnClickListener(this);
		mHabitllytHabit = (HabitLinearLayout) mRlllyHabit.findViewById(R.id.habitllyt_habit);
		mHabitllytHabit.setRadio(false);
		mHabitllytHabit.setListener(this);
	}

	private void initPeriodViews() {
		mCbPeriod = (CheckBox) mRlllyPeriod.findViewById(R.id.cb_period);
		mCbPeriod.setOnCheckedChangeListener(this);
	}

	private void initSleepViews() {
		mRlllyWakeupTime = mRlllySleep.findViewById(R.id.rlly_wakeup_time);
		mRlllySleepHours = mRlllySleep.findViewById(R.id.rlly_sleep_hours);
		mRlllyWakeupTime.setOnClickListener(this);
		mRlllySleepHours.setOnClickListener(this);

		mTvWakeupTime = (TextView) mRlllySleep.findViewById(R.id.tv_wakeup_time);
		mTvSleepHours = (TextView) mRlllySleep.findViewById(R.id.tv_sleep_hours);
	}

	private void initWaterViews() {
		mCbWaterTip = (CheckBox) mRlllyWater.findViewById(R.id.cb_water_tip);
		mCbWaterTip.setOnCheckedChangeListener(this);
		mRlllyWater.setOnClickListener(this);
		mEtWaterVolume = (EditText) mRlllyWater.findViewById(R.id.et_water_volume);
		// The helper anchors the tip to the checkbox, and WaterTipListener unchecks the box when
		// the tip closes.
		mWaterTipHelper = new WaterTipHelper(mCbWaterTip);
		mWaterTipHelper.setText(R.string.slim_record_water_tip);
		mWaterTipHelper.setListener(new WaterTipListener(this));
	}

	private void initMoodViews() {
		mRgrpMood = (RadioGroup) mRlllyMood.findViewById(R.id.rgrp_mood); 
		mRgrpMood.setOnCheckedChangeListener(this);
	}

	private void initRemarkViews() {
		mTvRemarkContent = (TextView) mRlllyRemark
				.findViewById(R.id.tv_remark_content);
		mRlllyRemark.setOnClickListener(this);
	}

	private void initAlertViews() {
		mCbRecordAlert = (CheckBox) mRlllyAlert.findViewById(R.id.cb_record_open_alert);
		mCbRecordAlert.setOnCheckedChangeListener(this);
		mLayoutRecordAlertModify = mRlllyAlert.findViewById(R.id.llyt_record_alert_modify);
		mLayoutRecordAlertModify.setOnClickListener(this);
		mTvRecordAlertTime = (TextView) mRlllyAlert.findViewById(R.id.tv_record_alert_time);
		mTvRecordAlertCycle = (TextView) mRlllyAlert.findViewById(R.id.tv_record_alert_cycle);
	}

	private void initCompleteViews() {
		mTvCompleteRecordTip = (TextView) mRlllyComplete
				.findViewById(R.id.tv_complete_record_tip);
		mBtnLookAnalysis = (Button) mRlllyComplete
				.findViewById(R.id.btn_look_analysis);
		mBtnLookAnalysis.setOnClickListener(this);
	}

	/*******************************************************************************
	 * Processing Delegates
	 ******************************************************************************/
	private void openAnalysisDelayed(final Intent intent) {
		// Shows the loading dialog, then opens the analysis page 1500 ms later. The task runs on
		// the timer's own thread, so OpenAnalysisTask posts to the UI thread. The anonymous
		// subclass cancels the timer after its run so the timer thread ends.
		mAct.showLoading(R.string.slim_record_report_loading);
		final Timer timer = new Timer();
		timer.schedule(new OpenAnalysisTask(this, intent) {
			@Override
			public void run() {
				super.run();
				timer.cancel();
			}
		}, 1500);
	}

	private void bindFoodRecords() {
		if (mRecordsMap != null) {
			// The second argument marks the list as food (true) or sport (false). A null map gives
			// the list null data.
			mFoodListView.setData(mRecordsMap.get("food"), true);
		} else {
			mFoodListView.setData(null, true);
		}
	}

	private void bindSportRecords() {
		if (mRecordsMap != null) {
			mSportListView.setData(mRecordsMap.get("sport"), false);
		} else {
			mSportListView.setData(null, false);
		}
	}

	private void bindCircumferenceRecords() {
		User user = AppRoot.getUser();
		// Needs a logged-in user, because it reads getSlimPart and getStartWeight; it passes the
		// map, which may be null. Each call toggles the weight header's fold state.
		mCircumferenceListView.setData(user.getSlimPart(), mRecordsMap,
				user.getStartWeight());
		mWeightHeader.toggleUnfold();
	}

	private void bindHabits() {
		if (mRecordsMap != null) {
			// A habit record for the day restores its stored map. Without one, the habits come
			// from the user's profile.
			Record record = DataUtils.firstRecordOf(mRecordsMap,
					"habit");
			if (record != null) {
				// 重新赋值习惯列表
				mHabitllytHabit.setHabitMap(TimeUtils.parseHabitMap(record.getContent()));
				return;
			}
		}
		User user = AppRoot.getUser();
		mHabitllytHabit.setHabitMap(TimeUtils.toHabitMap(FormulaUtils
				.parseHabits(user.getHabits())));
	}

	private void bindMenstruation() {
		if (mRecordsMap != null) {
			Record record = DataUtils.firstRecordOf(mRecordsMap,
					"menstruation");
			if (record != null) {
				// Content 1 means checked. Any other content, or no record, leaves the box
				// unchecked.
				boolean checked = record.getContent().equals("1") ? true : false;
				mCbPeriod.setChecked(checked);
				return;
			}
		}
		mCbPeriod.setChecked(false);
	}

	final void bindSleep() {
		// Resets to an 8:00 wakeup and 8.0 hours of sleep before reading, so days without sleep
		// data start the pickers there.
		wakeHour = 8;
		wakeMinute = 0;
		sleepHourIndex = 8;
		sleepHalfHour = 0.000000000f;
		
		if (mRecordsMap != null) {
			Record record = DataUtils.firstRecordOf(mRecordsMap,
					"sleep");
			if (record != null) {
				sleepJSON = record.getContent();
				JSONObject jobJson = JsonUtils.parseJsonObject(sleepJSON);
				String getUp = jobJson.optString("getUp");
				String sleepingTime = jobJson.optString("sleepingTime");

				if (!TextUtils.isEmpty(getUp)) {
					// getUp must hold hour and minute separated by a colon: 7:30 gives wakeHour 7
					// and wakeMinute 30. Integer.valueOf throws on anything else.
					String[] time = getUp.split(":");
					wakeHour = Integer.valueOf(time[0]);
					wakeMinute = Integer.valueOf(time[1]);
					String getupTime = NumberUtils.formatTime(wakeHour, wakeMinute);
					mTvWakeupTime.setText(getupTime);
				} else {
					mTvWakeupTime.setText(null);
				}
				if (!TextUtils.isEmpty(sleepingTime)) {
					// splitHours returns whole hours and a fraction part, and any nonzero fraction
					// selects the .5 step. So 7.5 sets sleepHourIndex to 7 and sleepHalfHour to
					// 0.5.
					int[] sleepingFormat = NumberUtils.splitHours(sleepingTime);
					sleepHourIndex = sleepingFormat[0];
					sleepHalfHour = sleepingFormat[1] == 0 ? 0.0f : 0.5f;

					float time = Float.valueOf(sleepingTime);
					String sleepHoursText = NumberUtils.formatHours(time);
					mTvSleepHours.setText(sleepHoursText);
				} else {
					mTvSleepHours.setText(null);
				}
			} else {
				// Without a sleep record the JSON is cleared, so the next putSleepField starts a
				// fresh object.
				sleepJSON = null;
				mTvWakeupTime.setText(null);
				mTvSleepHours.setText(null);
			}
		} else {
			sleepJSON = null;
			mTvWakeupTime.setText(null);
			mTvSleepHours.setText(null);
		}
		// The wheels move to the loaded or default values last. The cancel buttons of both pickers
		// call this method to discard unsaved wheel moves.
		mTimeWheelHolder.firstWheel.setCurrentItem(wakeHour);
		mTimeWheelHolder.secondWheel.setCurrentItem(wakeMinute);
		mSleepWheelHolder.firstWheel.setCurrentItem(sleepHourIndex);
		mSleepWheelHolder.secondWheel.setCurrentItem((sleepHalfHour == 0.0f) ? 0 : 1);
	}

	private void bindWater() {
		if (mRecordsMap != null) {
			Record record = DataUtils.firstRecordOf(mRecordsMap,
					"water");
			if (record != null) {
				// The water volume is shown exactly as stored; a day without a record gets an
				// empty field.
				LogUtils.log(TAG, "waterVolumn = " + record.getContent());
				mEtWaterVolume.setText(record.getContent());
				return;
			}
		}
		mEtWaterVolume.setText(null);
	}

	/**
	 * Mood as the 1-based child position in mRgrpMood, or -1 when none is set.
	 */
	private int mMoodId = -1;

	private void bindMood() {
		// 不需要监听
		mIgnoreRadioCheck = true;
		// The group may be disabled by the last mood save; it is enabled again here for the newly
		// loaded day.
		mRgrpMood.setEnabled(true);
		if (mRecordsMap != null) {
			Record record = DataUtils.firstRecordOf(mRecordsMap,
					"mood");
			if (record != null) {
				mMoodId = Integer.valueOf(record.getContent());
				LogUtils.debug(mAppContext, TAG, "mMoodId = " + mMoodId);
				// A stored id of 3 checks the third child. The content must parse as an int
				// between 1 and the group's child count.
				mRgrpMood.check(mRgrpMood.getChildAt(mMoodId - 1).getId());
				// 重新监听
				mIgnoreRadioCheck = false;
				return;
			}
		}
		// clearCheck also reaches onCheckedChanged, which skips it while the flag is still set.
		mRgrpMood.clearCheck();
		mMoodId = -1;
		// 重新监听
		mIgnoreRadioCheck = false;
	}

	private void bindRemark() {
		if (mRecordsMap != null) {
			Record record = DataUtils.firstRecordOf(mRecordsMap,
					"remark");
			if (record != null) {
				mTvRemarkContent.setText(record.getContent());
				return;
			}
		}
		mTvRemarkContent.setText(null);
	}

	/**
	 * 计算每日热量和运动的目标
	 */
	private int dietTargetCalories;
	private int sportTargetCalories;

	private void computeEnergyTargets() {
		User user = AppRoot.getUser();
		// The weight is taken for the selected date from the sync manager. The diet target
		// combines it with the user profile, while the sport target depends only on activity level
		// and plan type.
		float weight = RecordSyncManager.getInstance().getWeightByTime(
				mCalendarView.getSelectedDate().getTime());
		dietTargetCalories = FormulaUtils.getRecommendedIntakeForUser(user, weight);
		sportTargetCalories = AnswerCodec.getSportCalories(user.getActivityLevel(),
				user.getPlanType());
	}

	/*******************************************************************************
	 * View Updates
	 ******************************************************************************/
	@Override
	public void onExpandChanged(boolean visible) {
		// The month navigation and the recorded tip only show while the calendar is expanded.
		if (visible) {
			mCalandarAbove.setVisibility(View.VISIBLE);
			mTvRecordedTips.setVisibility(View.VISIBLE);
		} else {
			mCalandarAbove.setVisibility(View.GONE);
			mTvRecordedTips.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新热量统计
	 * 
	 * @param isDiet
	 */
	@Override
	public void onDataChanged(boolean isDiet) {
		// Picks the diet or sport header and list, toggles the header's fold state and replaces
		// its body with an HTML string of total against target. For example, 1200 eaten against a
		// 1500 target fills slim_record_diet_energy with 1200 and 1500.
		ExpandableHeaderBar bar = isDiet ? mDietHeader : mSportHeader;
		bar.toggleUnfold();
		FoodOrSportRecordListView list = isDiet ? mFoodListView : mSportListView;
		int total = list.getTotalCalories();
		// 替换内容
		if (bar == mDietHeader) {
			bar.setBodyTv(Html.fromHtml(mResources.getString(
					R.string.slim_record_diet_energy, total,
					dietTargetCalories)));
		} else {
			bar.setBodyTv(Html.fromHtml(mResources.getString(
					R.string.slim_record_sport_energy, total,
					sportTargetCalories)));
		}
	}

	private void updateTodayButtons() {
		// Compares formatted date strings, so any time on today's date counts as today. The habit
		// edit button and completion tip show only for today; INVISIBLE keeps the tip's space on
		// other days.
		String selectedDate = DateUtil.formatDate(mCalendarView.getSelectedDate().getTime());
		String today = DateUtil.getToday();
		if (selectedDate.equals(today)) {
			mIbtnEditHabit.setVisibility(View.VISIBLE);
			mTvCompleteRecordTip.setVisibility(View.VISIBLE);
		} else {
			mIbtnEditHabit.setVisibility(View.GONE);
			mTvCompleteRecordTip.setVisibility(View.INVISIBLE);
		}
	}

	private void updateDividers() {
		// The sport card dividers follow the three headers. Sport expanded, or diet and weight
		// both expanded, shows both. Diet alone shows only the upper one, weight alone only the
		// lower one, and all collapsed hides both.
		if (mSportHeader.isChecked() || (mDietHeader.isChecked() && mWeightHeader.isChecked())) {
			mDividerAboveSportCard.setVisibility(View.VISIBLE);
			mDividerBelowSportCard.setVisibility(View.VISIBLE);
		} else if (mDietHeader.isChecked()) {
			mDividerAboveSportCard.setVisibility(View.VISIBLE);
			mDividerBelowSportCard.setVisibility(View.GONE);
		} else if (mWeightHeader.isChecked()) {
			mDividerAboveSportCard.setVisibility(View.GONE);
			mDividerBelowSportCard.setVisibility(View.VISIBLE);
		} else {
			mDividerAboveSportCard.setVisibility(View.GONE);
			mDividerBelowSportCard.setVisibility(View.GONE);
		}
	}

	// popup
	long lastShownTime;

	/**
	 * Public wrapper for callers outside the fragment. It returns true only when a showing popup
	 * was actually dismissed.
	 */
	public boolean hidePopup() {
		return dismissPopup();
	}

	private boolean dismissPopup() {
		boolean didDismiss = false;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			didDismiss = true;
		}
		return didDismiss;
	}

	/**
	 * The picker holder is rebuilt for the tapped item before showing. A non-forced call is
	 * dropped when DateUtil.isJustNow holds for lastShownTime, the time of the last close.
	 */
	private void showPopupFor(View view, boolean forced) {
		createPickerHolder(view);
		if (mPopupWindow != null
				&& (forced || !DateUtil.isJustNow(lastShownTime))) {
			mPopupWindow.setContentView(mPopupPickerHolder.contentView);
			mPopupWindow.showAtLocation(ViewUtils.getRootView(getActivity()),
					Gravity.BOTTOM, 0, 0);
		}
	}

	private WheelHolder mPopupPickerHolder;

	private void createPickerHolder(View view) {
		// The tapped view's tag must be a CircumferenceRecordListView.ItemHolder. The new holder
		// replaces the previous one, and PickerConfirmListener reads its wheels on save.
		final CircumferenceRecordListView.ItemHolder item = (CircumferenceRecordListView.ItemHolder) view.getTag();
		mPopupPickerHolder = ViewUtils.createWheelHolder(item,
				new PickerConfirmListener(this, item),
				mHourChangedListenerHolder, mMinuteChangedListenerHolder);
	}

	/**
	 * Same gate as showPopupFor: forced calls always show, others only if the popup did not close
	 * just now. The shared popup takes the sleep picker as content.
	 */
	public void showSleepPicker(boolean forced) {
		if (mPopupWindow != null
				&& (forced || !DateUtil.isJustNow(lastShownTime))) {
			mPopupWindow.setContentView(mSleepWheelHolder.contentView);
			mPopupWindow.showAtLocation(ViewUtils.getRootView(getActivity()),
					Gravity.BOTTOM, 0, 0);
		}
	}

	public void showWakeupPicker(boolean forced) {
		if (mPopupWindow != null
				&& (forced || !DateUtil.isJustNow(lastShownTime))) {
			mPopupWindow.setContentView(mTimeWheelHolder.contentView);
			mPopupWindow.showAtLocation(ViewUtils.getRootView(getActivity()),
					Gravity.BOTTOM, 0, 0);
		}
	}

	public void showWaterPopup(boolean forced) {
		if (mPopupWindow != null
				&& (forced || !DateUtil.isJustNow(lastShownTime))) {
			mPopupWindow.setContentView(waterPopupView);
			mPopupWindow.showAtLocation(ViewUtils.getRootView(getActivity()),
					Gravity.BOTTOM, 0, 0);
		}
	}

	public void onRecordEdited(Intent data) {
		// Uses the record's date, or today when no record came back. The calendar moves only when
		// that date differs from the selected one and is today, so an edit on another past day
		// leaves the selection alone.
		Record record = (Record) data.getSerializableExtra("record");

		LogUtils.debug(mAppContext, TAG,
				"mCalendarView.getSelectedDate() = "
						+ DateUtil.formatDate(mCalendarView.getSelectedDate()
								.getTime())
						+ "=================================");
		LogUtils.debug(mAppContext, TAG, "record = " + record
				+ "=================================");
		String date = DateUtil.getToday();
		if (record != null) {
			date = DateUtil.formatDate(record.getDate());
		}

		if (!DateUtil.formatDate(mCalendarView.getSelectedDate().getTime())
				.equals(date)) {
			if (DateUtil.getToday().equals(date)) {
				mCalendarView.selectToday();
			}
		}
		// Category 0 uses scrollToDietCard and any other category uses scrollToTop. 300 ms later
		// RecordEditedTask unfolds the matching header on the UI thread, and the timer is
		// cancelled after that run.
		if (record != null) {
			if (record.getCategory() == 0) {
				scrollToDietCard(data);
			} else {
				scrollToTop(data);
			}

			final Timer timer = new Timer();
			timer.schedule(new RecordEditedTask(this, record) {
				@Override
				public void run() {
					super.run();
					timer.cancel();
				}
			}, 300);
		}
	}

	private void applyRemarkResult(Intent data) {
		// The remark text is updated from the result only while FeatureFlag is enabled; otherwise
		// it waits for the reload in onResume. The returned record must be present.
		if (FeatureFlag.isEnabled()){
			Record record = (Record) data.getSerializableExtra("record");
			mTvRemarkContent.setText(record.getContent());
		}
	}

	private void applyAlarmResult(Intent data) {
		// The settings page returns the edited alarm under the same key it was sent with.
		userAlarm = (UserAlarm) data.getSerializableExtra("alarm_analysis");
		fillAlarmView();
	}

	/*******************************************************************************
	 * Listeners and tasks of this page
	 ******************************************************************************/
	/** 浮窗关闭: 记下关闭时间 (isJustNow 期间非强制的弹出不再打开) */
	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final RecordFragment fragment;

		PopupDismissListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDismiss() {
			// Stores the close time; the show methods compare against it to drop non-forced
			// reopenings.
			fragment.lastShownTime = System.currentTimeMillis();
		}
	}

	/** 小时轮被拨动 */
	static class HourWheelListener implements kankan.wheel.widget.OnWheelChangedListener {
		private final RecordFragment fragment;

		HourWheelListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
			// Only raises the flag. The value itself is tracked by the wakeup and sleep listeners.
			fragment.hourChangedListener = true;
		}
	}

	/** 分钟轮被拨动 */
	static class MinuteWheelListener implements kankan.wheel.widget.OnWheelChangedListener {
		private final RecordFragment fragment;

		MinuteWheelListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
			fragment.minuteChangedListener = true;
		}
	}

	/** 删除确认: 确定则删除当前记录 */
	static class DeleteRecordListener implements ConfirmDialog.ConfirmClickListener {
		private final RecordFragment fragment;

		DeleteRecordListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(boolean isConfirm) {
			// Cancel leaves mCurrentRecord set; the next long press overwrites it.
			if (isConfirm) {
				fragment.deleteRecord();
			}
		}
	}

	/** 起床时间: 取消恢复记录中的值, 保存写入睡眠记录 */
	static class WakeupActionBarListener extends listener.EmptyActionBarListener {
		private final RecordFragment fragment;

		WakeupActionBarListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLeftTextClick() {
			// Cancel closes the popup and reloads the sleep values from the stored record,
			// discarding wheel moves.
			fragment.dismissPopup();
			fragment.bindSleep();
		}

		@Override
		public void onRightTextClick() {
			fragment.dismissPopup();
			// Save merges getUp from the wheel values into the sleep JSON and stores it as type 9,
			// keeping any sleepingTime already present.
			fragment.putSleepField("getUp", NumberUtils.formatTime(fragment.wakeHour, fragment.wakeMinute));
			fragment.saveRecord(9);
		}
	}

	static class WakeupHourWheelListener implements kankan.wheel.widget.OnWheelChangedListener {
		private final RecordFragment fragment;

		WakeupHourWheelListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
			// The adapter starts at 0, so the new index is the hour itself.
			fragment.wakeHour = newValue;
		}
	}

	static class WakeupMinuteWheelListener implements kankan.wheel.widget.OnWheelChangedListener {
		private final RecordFragment fragment;

		WakeupMinuteWheelListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
			fragment.wakeMinute = newValue;
		}
	}

	/** 睡眠时长: 取消恢复记录中的值, 保存写入睡眠记录 */
	static class SleepActionBarListener extends listener.EmptyActionBarListener {
		private final RecordFragment fragment;

		SleepActionBarListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLeftTextClick() {
			fragment.dismissPopup();
			fragment.bindSleep();
		}

		@Override
		public void onRightTextClick() {
			fragment.dismissPopup();
			// Adds whole hours and the half step: 7 and 0.5 give 7.5, and 8 and 0.0 give 8.0,
			// stored as sleepingTime.
			fragment.putSleepField("sleepingTime", String.valueOf(fragment.sleepHourIndex + fragment.sleepHalfHour));
			fragment.saveRecord(9);
		}
	}

	static class SleepHourWheelListener implements kankan.wheel.widget.OnWheelChangedListener {
		private final RecordFragment fragment;

		SleepHourWheelListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
			fragment.sleepHourIndex = newValue;
		}
	}

	/** ".0" / ".5" */
	static class SleepHalfHourWheelListener implements kankan.wheel.widget.OnWheelChangedListener {
		private final RecordFragment fragment;
		private final ArrayWheelAdapter<String> adapter;

		SleepHalfHourWheelListener(RecordFragment fragment, ArrayWheelAdapter<String> adapter) {
			this.fragment = fragment;
			this.adapter = adapter;
		}

		@Override
		public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
			// Parses the item text, .0 or .5, straight into a float.
			fragment.sleepHalfHour = Float.valueOf(adapter.getItemText(newValue).toString());
		}
	}

	/** 饮水量输入: 写入饮水卡片并保存 */
	static class WaterInputListener implements ViewUtils.InputPopupListener {
		private final RecordFragment fragment;

		WaterInputListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onInput(String text) {
			// The text is stored as typed; no numeric check is made here.
			fragment.dismissPopup();
			fragment.mEtWaterVolume.setText(text);
			fragment.saveRecord(10);
		}
	}

	/** 日历下拉按钮: 展开/收起日历 */
	static class CalendarPullListener implements CompoundButton.OnCheckedChangeListener {
		private final RecordFragment fragment;

		CalendarPullListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			fragment.mCalendarView.setIsExpand(isChecked);
		}
	}

	/** 饮水提示关闭后取消勾选, 下次点击再弹出 */
	static class WaterTipListener implements PopupWindow.OnDismissListener {
		private final RecordFragment fragment;

		WaterTipListener(RecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDismiss() {
			fragment.mCbWaterTip.setChecked(false);
		}
	}

	/** 加载提示之后打开日报 */
	static class OpenAnalysisTask extends java.util.TimerTask {
		private final RecordFragment fragment;
		private final Intent intent;

		OpenAnalysisTask(RecordFragment fragment, Intent intent) {
			this.fragment = fragment;
			this.intent = intent;
		}

		@Override
		public void run() {
			// run executes on the timer thread, so dismissing the loading dialog and starting the
			// page are posted to the UI thread.
			fragment.mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.mAct.dismissLoading();
					fragment.startActivity(intent);
				}
			});
		}
	}

	/** 编辑记录返回后展开它所在的卡片 (0 饮食, 其余运动) */
	static class RecordEditedTask extends java.util.TimerTask {
		private final RecordFragment fragment;
		private final Record record;

		RecordEditedTask(RecordFragment fragment, Record record) {
			this.fragment = fragment;
			this.record = record;
		}

		@Override
		public void run() {
			fragment.mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					(record.getCategory() == 0 ? fragment.mDietHeader : fragment.mSportHeader).setUnfold(true);
				}
			});
		}
	}

	/** 体重/围度选择器: 保存所选的值 */
	static class PickerConfirmListener extends listener.EmptyActionBarListener {
		private final RecordFragment fragment;
		private final CircumferenceRecordListView.ItemHolder item;

		PickerConfirmListener(RecordFragment fragment, CircumferenceRecordListView.ItemHolder item) {
			this.fragment = fragment;
			this.item = item;
		}

		@Override
		public void onLeftTextClick() {
			fragment.dismissPopup();
		}

		@Override
		public void onRightTextClick() {
			fragment.dismissPopup();
			// Builds the value from wheel indices: minValue plus the first index gives the whole
			// part, and the second index gives the single decimal digit. So minValue 40, index 15
			// and index 3 give 55.3. Item value 15 saves as type 5, and any other value as type 6.
			fragment.weightValue = (item.minValue + fragment.mPopupPickerHolder.firstWheel.getCurrentItem()) + "."
					+ fragment.mPopupPickerHolder.secondWheel.getCurrentItem();
			fragment.saveRecord(item.value == 15 ? 5 : 6);
		}
	}
}
