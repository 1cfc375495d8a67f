/*
 * Shows one day's progress as four cards (diet, sport, daily habits and a today summary) plus a
 * weight estimate that appears only for the current day. A calendar popup picks the date.
 * onDateSelected sets viewMode from it and then refreshes each card in turn, and onResume and the
 * record events repeat those refreshes. The diet, sport and habit refreshes write the shared
 * fields dietStatus, sportStatus and habitStatus, which refreshTodayTitle and updateWeightTip read
 * afterwards, so those three cards must be refreshed first. Meal and sport buttons upload scheme
 * records through SchemeManager, and habit checkboxes save a type 7 record through
 * RecordSyncManager. Food records start a search whose result event fills the nutrition pie.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import api.RecordSyncManager;
import api.SchemeManager;
import api.SearchManager;

import app.db.AlarmDatabase;
import app.json.JsonUtils;
import api.StartupManager;
import app.prefs.AppPrefs;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.formatter.PercentFormatter;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.HomeSchemeDataEvent;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DataCenterActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ExpandCalendarView;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.ClickThrottle;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Serves as the click listener for the card buttons and as the calendar's listener. The meal and
 * sport buttons set their own images and upload. The cards are redrawn by onResume, onDateSelected
 * and the onEventMainThread handlers.
 */
public class HomeCourseActivity extends BaseFragmentActivity implements
		View.OnClickListener, ExpandCalendarView.ExpandCalendarListener {

	private View dataCenterButton;

	/**
	 * Card statuses: 0 means nothing recorded or a result counted as a miss, 1 means partly done,
	 * 2 means done. refreshDietCard also matches SchemeRecord statuses against STATE_DONE, so the
	 * number 2 is shared with the stored meal status.
	 */
	private final static int STATE_NONE = 0;
	private final static int STATE_NOT_DONE = 1;
	private final static int STATE_DONE = 2;

	/**
	 * Kind of date being shown, set in onDateSelected. Mode 0 is today. Mode 1 covers yesterday
	 * and the day before, where the before-layouts and habit checkboxes appear. Mode 2 covers any
	 * other date. The values 1 and 2 are also uploaded and compared as SchemeRecord statuses for
	 * the no and perfect buttons.
	 */
	private final static int VIEW_MODE_TODAY = 0;
	private final static int VIEW_MODE_HISTORY = 1;
	private final static int VIEW_MODE_FUTURE = 2;

	/**
	 * Starts as today; only onDateSelected changes it afterwards.
	 */
	private int viewMode = VIEW_MODE_TODAY;

	// 标题
	private ActionBar actionBar;
	// 日历
	ExpandCalendarView calendarView;
	// 记录三餐的选择结果
	private List<SchemeRecord> schemeRecords;
	// 餐饮相关
	private int dietStatus = -1;
	/**
	 * Tip layout that showHistoryDeleteTip shows once. It is hidden by its delete button or by
	 * HideTipTask after 10 seconds, so it must be reachable from that static task.
	 */
	RelativeLayout historyDeleteLayout;
	private ImageView historyDeleteButton;
	// 运动相关
	private int sportStatus = -1;
	/**
	 * Type 0 scheme record for the shown date, reloaded on every refreshSportCard call; null when
	 * that day has no sport record.
	 */
	private SchemeRecord sportRecord;
	// 每日好习惯相关----START
	// 记录状态
	private int habitStatus = -1;
	// 复选框Layout
	private RelativeLayout habitContentLayout;
	// 当前习惯记录对象
	private Record habitRecord = null;
	// 用于生成复选框的习惯记录
	Record previousHabitRecord = null;
	// 习惯的图标
	private int[] habitIcons = new int[] { R.drawable.sl_habit_oily,
			R.drawable.sl_habit_snacks, R.drawable.sl_habit_drink,
			R.drawable.sl_habit_alcohol, R.drawable.sl_habit_alcohol,
			R.drawable.sl_habit_alcohol, R.drawable.sl_habit_fat,
			R.drawable.sl_habit_nut, R.drawable.sl_habit_nightsnack,
			R.drawable.sl_habit_late, R.drawable.sl_habit_fast,
			R.drawable.sl_habit_inordinate, R.drawable.sl_habit_hypomotility,
			R.drawable.sl_habit_littlepractice };

	Handler handler = new HomeHandler(this);

	/**
	 * Food records of meals whose status is 3 or 4 on the shown date. refreshDietCard clears and
	 * refills it, and the food search result handler sums it against the foods returned.
	 */
	private List<Record> foodRecords = new ArrayList<Record>();// 用于记录当日三餐中的食物
	/**
	 * Three nutrition shares drawn in the pie and passed to DietAnalysisActivity, labelled by
	 * index from DietAnalysisActivity.NUTRIENT_NAMES. refreshDietCard sets a default of 15, 25, 60
	 * or all zeros, and the search handler passes this array to calculateFoodCalories before
	 * drawing it.
	 */
	private float nutritionPercentage[] = new float[3];// 保存当日的营养成分
	/**
	 * Slot 0 holds the balance calorie. Slots 1 and 2 hold the planned portion, or the intake
	 * limit on a perfect day. Slot 1 then gains food calories once the search returns, which makes
	 * the two slots differ.
	 */
	private int recordCalories[] = new int[3]; // 用于记录当日热量

	@Override
	protected void saveState(Bundle outState) {
		// The selected date survives recreation under the "date" key, which restoreState reads
		// back unchanged.
		super.saveState(outState);
		outState.putSerializable("date", selectedDate);
	}

	@Override
	protected void restoreState(Bundle state) {
		super.restoreState(state);
		// A restored date stops initAfterData from replacing it with the current time.
		selectedDate = (Date) state.getSerializable("date");
	}

	@Override
	protected void initAfterData() {
		super.initAfterData();
		// Null here means nothing was restored, so the screen opens on now. refreshDietCard and
		// refreshSportCard read selectedDate during initView, so it must be set before initView
		// runs.
		if (selectedDate == null) {
			selectedDate = new Date(System.currentTimeMillis());
		}
	}

	@Override
	protected void initView() {
		// Marks the screen as opened before any view is built.
		StartupManager.markHomeCourseOpened();
		setContentView(R.layout.activity_home_course);

		// initActionBar finds every card view and runs each card's first refresh.
		// bindClickListeners dereferences those views, so it has to come after this call.
		initActionBar();

		bindClickListeners();

		// Creates calendarView. refreshCalendar dereferences calendarView, so the popup must be
		// built first.
		initCalendarPopup();

		refreshCalendar();
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		dateLayout = (RelativeLayout) findViewById(R.id.rly_date);
		dateText = (TextView) findViewById(R.id.tv_date);
		historyDeleteButton = (ImageView) findViewById(R.id.iv_history_delete);
		historyDeleteLayout = (RelativeLayout) findViewById(R.id.rly_history_delete);
		dataCenterButton = findViewById(R.id.sb_data_center);
		// The label starts on today's text even if a restored date differs. It changes only in
		// onDateSelected, in onGridChanged, on the date button and when the popup is dismissed.
		dateText.setText(DateUtil.formatDayText(System.currentTimeMillis()));
		dataCenterButton.setOnClickListener(this);
		historyDeleteButton.setOnClickListener(this);
		historyDeleteLayout.setVisibility(View.GONE);
		setAlarmTitle();
		// Diet, sport and habit are initialised before the today and weight cards because
		// refreshTodayTitle and updateWeightTip read the statuses those refreshes set. The first
		// refreshes use today's id; onResume later redraws for selectedDate.
		initDietViews();
		initSportViews();
		initHabitViews();
		initTodayViews();
		initWeightViews();
	}

	/**
	 * @describe 根据提醒状态设置标题
	 */
	private void setAlarmTitle() {
		// The alarm store is opened for one lookup and closed again. Only the first alarm of the
		// current account is used, or null when the account has none.
		AlarmDatabase.init(HomeCourseActivity.this);
		List<UserAlarm> userAlarms = AlarmDatabase.getAlarmsByAccount(AppRoot.getUser().getAccount());
		UserAlarm mUserAlarm = userAlarms.isEmpty() ? null : userAlarms.get(0);
		AlarmDatabase.close();
		// Modes 0, 3 and 4 fill the title with today's calorie value from the user. Modes 1 and 2
		// fill it with the days since the alarm was created and dereference mUserAlarm. Any other
		// mode leaves the title as it was.
		switch (CalorieUtil.getAlarmMode(mUserAlarm)) {
		case 0:
			actionBar.setTitle(String.format(getResources().getString(
					R.string.str_home_right_title), CalorieUtil
					.getTodayCalorie(AppRoot.getUser())));
			break;
		case 1:
			actionBar.setTitle(String.format(getResources().getString(
					R.string.str_home_right_title),
					DateUtil.daysSince(mUserAlarm.getCreateTime())));
			break;
		case 2:
			actionBar.setTitle(String.format(getResources().getString(
					R.string.str_home_right_title),
					DateUtil.daysSince(mUserAlarm.getCreateTime())));
			break;
		case 3:
			actionBar.setTitle(String.format(getResources().getString(
					R.string.str_home_right_title), CalorieUtil
					.getTodayCalorie(AppRoot.getUser())));
			break;
		case 4:
			actionBar.setTitle(String.format(getResources().getString(
					R.string.str_home_right_title), CalorieUtil
					.getTodayCalorie(AppRoot.getUser())));
			break;
		}
	}

	// 为体重卡片部分初始化控件
	private void initWeightViews() {
		// Weight card views; updateWeightTip decides whether the card is shown at all.
		weightLayout = (LinearLayout) findViewById(R.id.lly_weight);
		weightTitle = (TextView) findViewById(R.id.tv_weight_title);
		weightContent = (TextView) findViewById(R.id.tv_weight_content);
		weightTip = (TextView) findViewById(R.id.tv_weight_tip);
		updateWeightTip();
	}

	// 计算今日体重——START
	private void updateWeightTip() {
		// Runs the estimate only in today mode and uses the current time, not selectedDate, for
		// every lookup. The second branch reads dietStatus, so refreshDietCard must have run first
		// on the same pass.
		if (viewMode == VIEW_MODE_TODAY) {
			// Collects today's meal records of types 1 to 3 (breakfast, lunch and supper in the
			// meal buttons' numbering), keeping only those that exist. Type 0 is the sport record.
			List<SchemeRecord> breakfastSchemes = new ArrayList<SchemeRecord>();
			SchemeRecord sportScheme = SchemeManager.getInstance().findRecord(0,
					DateUtil.toDateId(System.currentTimeMillis()));
			for (int i = 0; i < 3; i++) {
				SchemeRecord breakfastRecord = SchemeManager.getInstance().findRecord(i + 1,
						DateUtil.toDateId(System.currentTimeMillis()));
				if (breakfastRecord != null) {
					breakfastSchemes.add(breakfastRecord);
				}
			}
			weightLayout.setVisibility(View.VISIBLE);
			// With no meals and no sport record the weight is unknown and shown as ??g, which
			// shareSummary later cuts to ??.
			if (breakfastSchemes.size() == 0 && sportScheme == null) {
				weightContent.setText("??g");
				weightTip.setVisibility(View.GONE);
			} else if (dietStatus == STATE_NONE) {
				weightContent.setText("0g");
				weightTip.setVisibility(View.GONE);
			} else if (breakfastSchemes.size() == 3 && sportScheme != null) {
				User mUser = AppRoot.getUser();
				// tdeeValue is whatever getWeightByTime returns for now. It is passed unchanged
				// into getIntakeLimit and getTargetIntake.
				float tdeeValue = RecordSyncManager.getInstance().getWeightByTime(
						System.currentTimeMillis());
				int exerciseCalorie = sportScheme.getCalorie();
				int eatCalorie = 0;
				for (int i = 0; i < 3; i++) {
					SchemeRecord breakfastRecord = breakfastSchemes.get(i);
					// A done meal counts its share of the intake limit, taken from the fixed
					// 30/50/20 split keyed by meal name and passed through getPortion. Any other
					// status counts the calories stored on the record.
					if (breakfastRecord.getStatus() == STATE_DONE) {
						int totalCalories = CalorieUtil.getIntakeLimit(mUser,
								tdeeValue);
						int eatCal = JsonUtils
								.parseJsonObject("{\"breakfast\":30,\"lunch\":50,\"supper\":20,\"snack\":0}")
								.optInt(NumberUtils.getMealTypeName(breakfastRecord.getMealType()));
						// 根据餐别的不同提取针对的json字段
						eatCalorie += CalorieUtil.getPortion(totalCalories,
								(float) eatCal);
					} else {
						eatCalorie += breakfastRecord.getCalorie();
					}
				}
				// 计算体重
				int wightInt = (int) ((float) (CalorieUtil.getTargetIntake(mUser,
						tdeeValue) - eatCalorie + exerciseCalorie) / 7.7 + 0.5);
				weightContent.setText(wightInt + "g");
				weightTip.setVisibility(View.GONE);
			} else {
				// Partial data: a missing sport record counts as 0 exercise, and only the meals
				// found are summed.
				User mUser = AppRoot.getUser();
				float tdeeValue = RecordSyncManager.getInstance().getWeightByTime(
						System.currentTimeMillis());
				int exerciseCalorie = 0;
				int eatCalorie = 0;
				if (sportScheme != null) {
					exerciseCalorie = sportScheme.getCalorie();
				}
				for (int i = 0; i < breakfastSchemes.size(); i++) {
					SchemeRecord breakfastRecord = breakfastSchemes.get(i);
					if (breakfastRecord.getStatus() == STATE_DONE) {
						int totalCalories = CalorieUtil.getIntakeLimit(mUser,
								tdeeValue);
						int eatCal = JsonUtils
								.parseJsonObject("{\"breakfast\":30,\"lunch\":50,\"supper\":20,\"snack\":0}")
								.optInt(NumberUtils.getMealTypeName(breakfastRecord.getMealType()));
						// 根据餐别的不同提取针对的json字段
						eatCalorie += CalorieUtil.getPortion(totalCalories,
								(float) eatCal);
					} else {
						eatCalorie += breakfastRecord.getCalorie();
					}
				}
				// 计算体重
				int wightInt = (int) ((float) (CalorieUtil.getTargetIntake(mUser,
						tdeeValue) - eatCalorie + exerciseCalorie) / 7.7 + 0.5);
				weightContent.setText(wightInt + "g");
				// The tip shows while fewer than three meals are in the sum and hides once all
				// three are counted.
				if (breakfastSchemes.size() < 3) {
					weightTip.setVisibility(View.VISIBLE);
				} else {
					weightTip.setVisibility(View.GONE);
				}
			}
		} else {
			// Any non-today mode hides the weight card; the callers set the same visibility again
			// afterwards.
			weightLayout.setVisibility(View.GONE);
		}
	}

	// 计算今日体重——END

	// 以下是为每日习惯初始化、刷新卡片——START
	private void initHabitViews() {
		habitIcon = (ImageView) findViewById(R.id.iv_habit_icon);
		habitContent = (TextView) findViewById(R.id.tv_habit_content);
		habitGoodText = (TextView) findViewById(R.id.tv_habit_good);
		habitModifyButton = (TextView) findViewById(R.id.btn_habit_modify);
		// 初始化流动布局
		habitContentLayout = (RelativeLayout) findViewById(R.id.rly_habit_content);
		// First draw uses today's id regardless of selectedDate.
		refreshHabitCard(DateUtil.toDateId(System.currentTimeMillis()));
	}

	/**
	 * Checkboxes currently added to habitContentLayout, in display order. They are kept so the
	 * next build can remove them, and so HabitModifyListener can read their tags and checked
	 * states.
	 */
	CheckBox[] checkBoxButton;

	/**
	 * @describe 初始化习惯复选框的流动布局
	 * */
	private void initHabitCheckBoxes(String id) {
		// Habit IDs 3 and 4 are dropped before anything is drawn, the same filtering
		// refreshHabitCard applies, so both agree on whether any habit is shown. remove(indexOf)
		// removes only the first occurrence of each.
		ArrayList<Integer> mConfigs = CalorieUtil.parseHabits(AppRoot.getUser().getHabits());
		if (mConfigs.contains(3)) {
			mConfigs.remove(mConfigs.indexOf(3));
		}
		if (mConfigs.contains(4)) {
			mConfigs.remove(mConfigs.indexOf(4));
		}
		// previousHabitRecord picks the branch below. With no record the configured habits are
		// drawn unchecked; otherwise the stored record's items are drawn with their saved checks.
		if (mConfigs.size() > 0) {
			List<Record> records = RecordSyncManager.getInstance()
					.getRecordsByType(id, 7);
			if (records != null && !records.isEmpty()) {
				previousHabitRecord = records.get(0);
			} else {
				previousHabitRecord = null;
			}
		}
		/**
		 * 获取屏幕分辨率，根据分辨率中的宽度动态设计CheckBox布局
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidthPx = dm.widthPixels; // 屏幕宽度（以像素为单位）
		// Old boxes are removed first. Without this, each history refresh would stack another set
		// on top of the last.
		if (checkBoxButton != null) {
			for (CheckBox box : checkBoxButton) {
				habitContentLayout.removeView(box);
			}
		}

		if (previousHabitRecord == null) {
			// One box per configured habit, all unchecked.
			checkBoxButton = new CheckBox[mConfigs.size()];
			int index = -1;
			for (int i = 0; i <= mConfigs.size() - 1; i++) {
				checkBoxButton[i] = new CheckBox(HomeCourseActivity.this);
				checkBoxButton[i].setId(i + 3000);
				// The tag is the 1-based habit ID (config value plus 1) as an Integer, while the
				// icon index uses the 0-based config value directly.
				checkBoxButton[i].setTag(mConfigs.get(i) + 1);
				checkBoxButton[i].setChecked(false);
				checkBoxButton[i].setButtonDrawable(getResources().getDrawable(
						habitIcons[mConfigs.get(i)]));
				checkBoxButton[i].setBackgroundDrawable(null);
				// Square cells a quarter of the width left after two dimen_16 margins. Example: a
				// 1080 px screen with dimen_16 at 48 px gives (1080 − 96) / 4 = 246 px per side.
				LayoutParams params = new LayoutParams((screenWidthPx - 2
						* (int) getResources().getDimension(R.dimen.dimen_16)) / 4,
						(screenWidthPx - 2 * (int) getResources().getDimension(
								R.dimen.dimen_16)) / 4);
				// Four boxes per row, and index becomes the row number at every multiple of 4.
				// Example: box 5 lands in row 1, column 1, at left 246 and top 246 with the cells
				// above.
				if (i % 4 == 0) {
					index++;
				}
				params.leftMargin = (params.width * (i % 4));
				params.topMargin = (params.height * index);
				habitContentLayout.addView(checkBoxButton[i], params);
				// Checking a box on a day with no record only reveals the modify button; saving
				// happens in HabitModifyListener.
				checkBoxButton[i].setOnClickListener(new DietCheckListener(
						HomeCourseActivity.this));
			}
		} else {
			// Parses habitRecord, which refreshHabitCard loaded for the same id just before this
			// call. Each comma item is "ID_flag". Example: "1_1,9_0" gives IDs 1 and 9 with flags
			// 1 and 0.
			String[] mItems = habitRecord.getContent().split(",");// 分割成单个条目及其是否选中

			String[] mSelectedItems = new String[mItems.length];// 存放习惯ID
			String[] mItemsIsClick = new String[mItems.length];// 存放对应的习惯是否勾选，0表示未选中，1表示选中
			for (int i = 0; i < mItems.length; i++) {
				String[] mIH = mItems[i].split("_");
				mSelectedItems[i] = mIH[0];// :0_1中_前一个字符=ID
				mItemsIsClick[i] = mIH[1];// :0_1中_后一个字符=是否选中
			}
			checkBoxButton = new CheckBox[mSelectedItems.length];
			int index = -1;
			for (int i = 0; i <= mSelectedItems.length - 1; i++) {
				checkBoxButton[i] = new CheckBox(HomeCourseActivity.this);
				checkBoxButton[i].setId(i + 3000);
				// The tag here is the ID string from the record. Saved content therefore keeps the
				// same IDs whether the boxes came from config or from a record.
				checkBoxButton[i].setTag(mSelectedItems[i]);
				if (mItemsIsClick[i].equals("1")) {
					checkBoxButton[i].setChecked(true);
				} else {
					checkBoxButton[i].setChecked(false);
				}
				// Stored IDs are 1-based, so the icon is habitIcons[ID − 1]. habitIcons holds 14
				// drawables, and indexes 3, 4 and 5 share one of them.
				checkBoxButton[i].setButtonDrawable(getResources().getDrawable(
						habitIcons[Integer.parseInt(mSelectedItems[i]) - 1]));
				checkBoxButton[i].setBackgroundDrawable(null);
				LayoutParams params = new LayoutParams((screenWidthPx - 2
						* (int) getResources().getDimension(R.dimen.dimen_16)) / 4,
						(screenWidthPx - 2 * (int) getResources().getDimension(
								R.dimen.dimen_16)) / 4);
				if (i % 4 == 0) {
					index++;
				}
				params.leftMargin = (params.width * (i % 4));
				params.topMargin = (params.height * index);
				habitContentLayout.addView(checkBoxButton[i], params);
				checkBoxButton[i]
						.setOnClickListener(new HabitCheckListener(
								HomeCourseActivity.this));
			}
		}
		// The listener captures this date id, so a save writes to the day that was shown when the
		// boxes were built.
		habitModifyButton.setOnClickListener(new HabitModifyListener(
				HomeCourseActivity.this, id));
	}

	TextView habitModifyButton;
	private ImageView habitIcon;
	private TextView habitContent;
	private TextView habitGoodText;

	/**
	 * @describe 更新每日习惯的UI展示
	 * */
	private void refreshHabitCard(String id) {
		// Applies the same filtering as initHabitCheckBoxes. When the filtered list is empty, only
		// the good-habit label and emblem are shown, and habitStatus keeps whatever value it had
		// before.
		ArrayList<Integer> mConfigs = CalorieUtil.parseHabits(AppRoot.getUser().getHabits());
		if (mConfigs.contains(3)) {
			mConfigs.remove(mConfigs.indexOf(3));
		}
		if (mConfigs.contains(4)) {
			mConfigs.remove(mConfigs.indexOf(4));
		}
		if (mConfigs.size() > 0) {
			// 存在需要改正的习惯时隐藏该标签
			habitGoodText.setVisibility(View.GONE);
			// Type 7 records for the date. The first one, if any, becomes habitRecord, which is
			// also the object saveHabitRecord updates.
			List<Record> records = RecordSyncManager.getInstance()
					.getRecordsByType(id, 7);
			if (records != null && !records.isEmpty()) {
				habitRecord = records.get(0);
			} else {
				habitRecord = null;
			}
			if (habitRecord != null) {
				String[] mItems = habitRecord.getContent().split(",");// 分割成单个条目及其是否选中

				String[] mSelectedItems = new String[mItems.length];// 存放习惯ID
				String[] mItemsIsClick = new String[mItems.length];// 存放对应的习惯是否勾选，0表示未选中，1表示选中
				for (int i = 0; i < mItems.length; i++) {
					String[] mIH = mItems[i].split("_");
					mSelectedItems[i] = mIH[0];// :0_1中_前一个字符=ID
					mItemsIsClick[i] = mIH[1];// :0_1中_后一个字符=是否选中
				}
				// index counts checked items. Example: "1_1,2_0,8_1" gives 2 of 3, so the card
				// reads 2 and the status is STATE_NOT_DONE. 3 of 3 gives STATE_DONE, and 0 gives
				// STATE_NONE.
				int index = 0;
				for (int i = 0; i < mItemsIsClick.length; i++) {
					if (mItemsIsClick[i].equals("1")) {
						index++;
					}
				}
				habitContent.setText(String.format(
						getResources().getString(
								R.string.str_home_course_habit_piece), index));
				if (index == mItemsIsClick.length) {
					habitStatus = STATE_DONE;
					habitIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_emblem_wuxie));
				} else if (index < mItemsIsClick.length && index > 0) {
					habitStatus = STATE_NOT_DONE;
					habitIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_emblem_onestep));
				} else if (index == 0) {
					habitStatus = STATE_NONE;
					habitIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_emblem_ownway));
				}
			} else {
				// No record for the day counts as nothing done: the card shows 0 with the same
				// emblem as an all-unchecked record.
				habitStatus = STATE_NONE;
				habitContent.setText(String.format(
						getResources().getString(
								R.string.str_home_course_habit_piece), 0));
				habitIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_emblem_ownway));
			}
			// Checkboxes are built only in history mode. In today and other modes the checkbox
			// layout and modify button stay hidden, so habits cannot be edited there.
			if (viewMode == VIEW_MODE_HISTORY) {
				habitContentLayout.setVisibility(View.VISIBLE);
				habitModifyButton.setVisibility(View.GONE);
				initHabitCheckBoxes(id);
			} else {
				habitModifyButton.setVisibility(View.GONE);
				habitContentLayout.setVisibility(View.GONE);
			}
		} else {
			// The content text is hidden here and is not made visible again by the branch above,
			// so it stays hidden on later refreshes in this screen.
			habitGoodText.setVisibility(View.VISIBLE);
			habitContent.setVisibility(View.GONE);
			habitModifyButton.setVisibility(View.GONE);
			habitIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_progress_emblem_wuxie));
		}
	}

	private void saveHabitRecord(String mSettings, String id) {
		// With no record for the day, a new type 7 record is built from the date id. It gets a
		// start time parsed from the id, value "0", the current user and a log id derived from
		// start time and type.
		if (habitRecord == null) {
			habitRecord = new Record();
			habitRecord.setType(7);
			habitRecord.setStartTime(DateUtil.parseDate(DateUtil.parseDateId(id)));
			habitRecord.setValue(String.valueOf(0));
			habitRecord.setUserId(AppRoot.getUser().getUserId());
			habitRecord.setLogId(DataUtils.buildLogId(habitRecord.getStartTime(),
					habitRecord.getType()));
		}
		// The object is kept in habitRecord, so a second save on the same screen updates it rather
		// than creating another record.
		habitRecord.setContent(mSettings);
		try {
			// A JSONException from saveRecord is only printed. The new content stays on
			// habitRecord and no message reaches the user.
			RecordSyncManager.getInstance().saveRecord(habitRecord);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

	// 每日习惯——END

	// 用于显示今日列表，只有在记录模式为当日时才显示该文本框
	private LinearLayout todayLayout;
	private TextView todayTitle;
	private ImageView todayDietIcon;
	private ImageView todaySportIcon;
	private ImageView todayHabitIcon;

	private void initTodayViews() {
		// Today list views; refreshTodayTitle decides their text and which icons show.
		todayLayout = (LinearLayout) findViewById(R.id.lly_today);
		todayTitle = (TextView) findViewById(R.id.tv_today_title);
		todayDietIcon = (ImageView) findViewById(R.id.iv_today_diet);
		todaySportIcon = (ImageView) findViewById(R.id.iv_today_sport);
		todayHabitIcon = (ImageView) findViewById(R.id.iv_today_habit);
		refreshTodayTitle();
	}

	// 根据当天的饮食、运动及习惯状态显示不同的文本
	private void refreshTodayTitle() {
		// Any STATE_NONE takes priority and gives title c. All three at STATE_DONE gives title a.
		// Anything else gives title b, including the start value −1 of a status whose card never
		// set it.
		if (viewMode == VIEW_MODE_TODAY) {
			if (dietStatus == STATE_NONE || sportStatus == STATE_NONE
					|| habitStatus == STATE_NONE) {
				// 饮食、运动和习惯有一项没有做到
				todayTitle.setText(getResources().getString(
						R.string.str_home_course_today_title_c));
			} else if ((dietStatus == STATE_DONE)
					&& (sportStatus == STATE_DONE) && habitStatus == STATE_DONE) {
				// 饮食、运动和习惯都已完成
				todayTitle.setText(getResources().getString(
						R.string.str_home_course_today_title_a));
			} else {
				// 其他情况
				todayTitle.setText(getResources().getString(
						R.string.str_home_course_today_title_b));
			}
			todayLayout.setVisibility(View.VISIBLE);

			// Each icon marks one card still at STATE_NONE, so several can show at once.
			if (dietStatus == STATE_NONE) {
				todayDietIcon.setVisibility(View.VISIBLE);
			} else {
				todayDietIcon.setVisibility(View.GONE);
			}

			if (sportStatus == STATE_NONE) {
				todaySportIcon.setVisibility(View.VISIBLE);
			} else {
				todaySportIcon.setVisibility(View.GONE);
			}

			if (habitStatus == STATE_NONE) {
				todayHabitIcon.setVisibility(View.VISIBLE);
			} else {
				todayHabitIcon.setVisibility(View.GONE);
			}
		} else {
			todayLayout.setVisibility(View.GONE);
		}
	}

	private LinearLayout weightLayout;
	private TextView weightTitle;
	private TextView weightContent;
	private TextView weightTip;

	// 初始化sport card中的控件，并设置按钮监听
	private ImageView sportIcon;
	private ImageView sportProgressBackground;
	private ProgressBar sportProgress;
	private TextView sportProgressText;
	private TextView sportTip;
	private ImageView sportNoButton;
	private ImageView sportPerfectButton;
	private ImageView sportOtherButton;
	private RelativeLayout sportBeforeLayout;
	private FrameLayout sportLayout;
	private TextView sportProgressTip;
	private TextView sportTipButton;

	private void initSportViews() {
		// Sport card views; the three before-buttons route to onClick and refreshSportCard draws
		// the first state.
		sportIcon = (ImageView) findViewById(R.id.iv_sport_icon);
		sportProgressBackground = (ImageView) findViewById(R.id.iv_sport_pb);
		sportLayout = (FrameLayout) findViewById(R.id.fly_sport);
		sportProgress = (ProgressBar) findViewById(R.id.pb_sport);
		sportProgressText = (TextView) findViewById(R.id.tv_sport_progress);
		sportTip = (TextView) findViewById(R.id.tv_sport_tip);
		sportProgressTip = (TextView) findViewById(R.id.tv_sport_progress_tip);
		sportTipButton = (TextView) findViewById(R.id.btn_sport_tip);

		sportNoButton = (ImageView) findViewById(R.id.iv_sport_no);
		sportPerfectButton = (ImageView) findViewById(R.id.iv_sport_perfect);
		sportOtherButton = (ImageView) findViewById(R.id.iv_sport_other);
		sportBeforeLayout = (RelativeLayout) findViewById(R.id.rly_sport_before);

		sportNoButton.setOnClickListener(this);
		sportPerfectButton.setOnClickListener(this);
		sportOtherButton.setOnClickListener(this);

		// First draw uses today's id; progress targets inside use selectedDate.
		refreshSportCard(DateUtil.toDateId(System.currentTimeMillis()));
	}

	private void refreshSportCard(String date) {
		// Stored status 1 leads to STATE_NONE, 2 to STATE_DONE, any other stored status to
		// STATE_NOT_DONE, and no record to STATE_NONE.
		sportRecord = SchemeManager.getInstance()
				.findRecord(0, date);

		// In history mode the three buttons show the stored choice. Status 1 highlights no, status
		// 2 highlights perfect, any other status highlights other, and no record leaves all three
		// plain.
		if (viewMode == VIEW_MODE_HISTORY) {
			sportBeforeLayout.setVisibility(View.VISIBLE);
			if (sportRecord != null) {
				if (sportRecord.getStatus() == VIEW_MODE_HISTORY) {
					sportNoButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_history_btn_no_red_p));
					sportPerfectButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_history_btn_perfect));
					sportOtherButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_history_btn_other));
				} else if (sportRecord.getStatus() == VIEW_MODE_FUTURE) {
					sportNoButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_history_btn_no));
					sportPerfectButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_history_btn_perfect_p));
					sportOtherButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_history_btn_other));
				} else {
					sportNoButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_history_btn_no));
					sportPerfectButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_history_btn_perfect));
					sportOtherButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_history_btn_other_p));
				}
			} else {
				sportNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no));
				sportPerfectButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_perfect));
				sportOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
			}
		} else {
			sportBeforeLayout.setVisibility(View.GONE);
		}

		// 如果该天有记录运动信息
		if (sportRecord != null) {
			// Status 1 is drawn as an empty red bar with the lazy emblem and no tip.
			if (sportRecord.getStatus() == VIEW_MODE_HISTORY) {
				sportIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_emblem_lazy));
				sportProgress.setProgress(0);
				sportProgressText.setText(0 + "%");
				sportProgressText.setTextColor(getResources().getColor(
						R.color.red_2));
				sportProgressBackground.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_progress_bar_top_none));
				sportLayout.setVisibility(View.VISIBLE);
				sportIcon.setVisibility(View.VISIBLE);
				sportProgress.setVisibility(View.VISIBLE);
				sportProgressText.setVisibility(View.VISIBLE);
				sportProgressBackground.setVisibility(View.VISIBLE);
				sportTip.setVisibility(View.GONE);
				sportStatus = STATE_NONE;
			} else if (sportRecord.getStatus() == VIEW_MODE_FUTURE) {
				sportIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_emblem_perfect));
				sportProgress.setProgress(100);
				sportProgressText.setText("100%");
				sportProgressText.setTextColor(getResources().getColor(
						R.color.green_2));
				sportProgressBackground.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_progress_bar_top));
				sportTip.setText(Html.fromHtml(getResources().getString(
						R.string.str_home_course_sport_tip, sportRecord.getCalorie(),
						NumberUtils.formatWeight(sportRecord.getCalorie() / 7.7F))));
				sportLayout.setVisibility(View.VISIBLE);
				sportIcon.setVisibility(View.VISIBLE);
				sportProgress.setVisibility(View.VISIBLE);
				sportProgressText.setVisibility(View.VISIBLE);
				sportTip.setVisibility(View.VISIBLE);
				sportProgressBackground.setVisibility(View.VISIBLE);
				sportStatus = STATE_DONE;
			} else {
				sportIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_emblem_eatother));
				User mUser = AppRoot.getUser();
				// Progress is the recorded calories as a share of the sport target for the shown
				// date, capped at 100. Example: 150 against a 300 target gives 50%, and 450 gives
				// 150, shown as 100%. A zero target yields 100 without dividing.
				int targetCalories = CalorieUtil.getSportTarget(mUser, mUser.getExerciseLevel(),
						RecordSyncManager.getInstance().getWeightByTime(selectedDate.getTime()));
				int progress = targetCalories == 0 ? 100 : (int) ((float) sportRecord
						.getCalorie() / targetCalories * 100);
				if (progress >= 100) {
					sportProgress.setProgress(100);
					sportProgressText.setText("100%");
				} else {
					sportProgress.setProgress(progress);
					sportProgressText.setText(progress + "%");
				}
				sportTip.setText(Html.fromHtml(getResources().getString(
						R.string.str_home_course_sport_tip, sportRecord.getCalorie(),
						NumberUtils.formatWeight(sportRecord.getCalorie() / 7.7F))));
				sportProgressText.setTextColor(getResources().getColor(
						R.color.green_2));
				sportProgressBackground.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_progress_bar_top));
				sportLayout.setVisibility(View.VISIBLE);
				sportIcon.setVisibility(View.VISIBLE);
				sportProgress.setVisibility(View.VISIBLE);
				sportProgressText.setVisibility(View.VISIBLE);
				sportTip.setVisibility(View.VISIBLE);
				sportProgressBackground.setVisibility(View.VISIBLE);
				sportStatus = STATE_NOT_DONE;
			}
			// The record prompt is hidden in all three record-present branches.
			sportProgressTip.setVisibility(View.GONE);
			sportTipButton.setVisibility(View.GONE);
		} else {
			// In today mode a missing sport record shows the prompt to record it. In other modes
			// it shows an empty 0% bar. Both count as STATE_NONE.
			if (viewMode == VIEW_MODE_TODAY) {
				sportIcon.setVisibility(View.GONE);
				sportProgressBackground.setVisibility(View.GONE);
				sportLayout.setVisibility(View.GONE);
				sportProgress.setVisibility(View.GONE);
				sportProgressText.setVisibility(View.GONE);
				sportTip.setVisibility(View.GONE);
				sportProgressTip.setVisibility(View.VISIBLE);
				sportTipButton.setVisibility(View.VISIBLE);
				sportStatus = STATE_NONE;
			} else {
				sportProgress.setProgress(0);
				sportProgressText.setText(0 + "%");
				sportProgressText.setTextColor(getResources().getColor(
						R.color.red_2));
				sportProgressBackground.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_progress_bar_top_none));
				sportLayout.setVisibility(View.VISIBLE);
				sportIcon.setVisibility(View.GONE);
				sportProgress.setVisibility(View.VISIBLE);
				sportProgressText.setVisibility(View.VISIBLE);
				sportTip.setVisibility(View.GONE);
				sportProgressBackground.setVisibility(View.VISIBLE);
				sportProgressTip.setVisibility(View.GONE);
				sportTipButton.setVisibility(View.GONE);
				sportStatus = STATE_NONE;
			}
		}

	}

	// 初始化diet card中的控件，并设置按钮监听
	private ImageView dietIcon;
	private ImageView dietContent;
	private TextView dietTip;
	private TextView dietTipButton;
	private RelativeLayout dietAnalysisLayout;

	private LinearLayout dietBeforeLayout;
	private ImageView breakfastNoButton;
	private ImageView breakfastPerfectButton;
	private ImageView breakfastOtherButton;

	private ImageView lunchNoButton;
	private ImageView lunchPerfectButton;
	private ImageView lunchOtherButton;

	private ImageView supperNoButton;
	private ImageView supperPerfectButton;
	private ImageView supperOtherButton;

	private PieChart pieChart;

	private void initDietViews() {
		// Diet card views. All nine meal buttons route to onClick, which tells them apart by id.
		dietAnalysisLayout = (RelativeLayout) findViewById(R.id.rly_diet_analysis);
		dietIcon = (ImageView) findViewById(R.id.iv_diet_icon);
		dietContent = (ImageView) findViewById(R.id.iv_diet_content);
		dietTipButton = (TextView) findViewById(R.id.btn_diet_tip);
		dietTip = (TextView) findViewById(R.id.tv_diet_tip);

		dietBeforeLayout = (LinearLayout) findViewById(R.id.lly_diet_before);
		breakfastNoButton = (ImageView) findViewById(R.id.iv_breakfast_diet_no);
		breakfastPerfectButton = (ImageView) findViewById(R.id.iv_breakfast_diet_perfect);
		breakfastOtherButton = (ImageView) findViewById(R.id.iv_breakfast_diet_other);

		lunchNoButton = (ImageView) findViewById(R.id.iv_lunch_diet_no);
		lunchPerfectButton = (ImageView) findViewById(R.id.iv_lunch_diet_perfect);
		lunchOtherButton = (ImageView) findViewById(R.id.iv_lunch_diet_other);

		supperNoButton = (ImageView) findViewById(R.id.iv_supper_diet_no);
		supperPerfectButton = (ImageView) findViewById(R.id.iv_supper_diet_perfect);
		supperOtherButton = (ImageView) findViewById(R.id.iv_supper_diet_other);

		breakfastNoButton.setOnClickListener(this);
		breakfastPerfectButton.setOnClickListener(this);
		breakfastOtherButton.setOnClickListener(this);

		lunchNoButton.setOnClickListener(this);
		lunchPerfectButton.setOnClickListener(this);
		lunchOtherButton.setOnClickListener(this);

		supperNoButton.setOnClickListener(this);
		supperPerfectButton.setOnClickListener(this);
		supperOtherButton.setOnClickListener(this);

		pieChart = (PieChart) findViewById(R.id.piechart);
		// Percent values with no hole and no rotation; the center text is set to empty.
		pieChart.setUsePercentValues(true);
		pieChart.setDescription("");
		pieChart.setDragDecelerationFrictionCoef(0.95f);
		pieChart.setDrawHoleEnabled(false);
		pieChart.setHoleColorTransparent(true);
		pieChart.setTransparentCircleColor(Color.WHITE);
		pieChart.setHoleRadius(58f);
		pieChart.setTransparentCircleRadius(61f);
		pieChart.setDrawCenterText(true);
		pieChart.setRotationAngle(0);
		pieChart.setRotationEnabled(false);
		pieChart.setCenterText("");

		// First draw uses today's id, but calorie targets inside read selectedDate.
		refreshDietCard(DateUtil.toDateId(System.currentTimeMillis()));
	}

	/**
	 * 刷新补记模式下三餐按钮的选中状态
	 * */
	private void refreshDietButtons(String id) {
		// Acts only in history mode. For meal types 1 to 3 (breakfast, lunch and supper rows) it
		// sets the three buttons from the stored status as the sport buttons do: 1 highlights no,
		// 2 highlights perfect, any other status highlights other, and no record leaves all three
		// plain.
		if (viewMode == VIEW_MODE_HISTORY) {
			for (int i = 0; i < 3; i++) {
				// breakfastRecord holds each meal's record in turn, not only breakfast's; i picks
				// which row of buttons it drives.
				SchemeRecord breakfastRecord = SchemeManager.getInstance()
						.findRecord(i + 1, id);
				if (i == 0) {
					if (breakfastRecord != null) {
						if (breakfastRecord.getStatus() == VIEW_MODE_HISTORY) {
							breakfastNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no_p));
							breakfastPerfectButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_perfect));
							breakfastOtherButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_other));
						} else if (breakfastRecord.getStatus() == VIEW_MODE_FUTURE) {
							breakfastNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no));
							breakfastPerfectButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_perfect_p));
							breakfastOtherButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_other));
						} else {
							breakfastNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no));
							breakfastPerfectButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_perfect));
							breakfastOtherButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_other_p));
						}
					} else {
						breakfastNoButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_no));
						breakfastPerfectButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_perfect));
						breakfastOtherButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_other));
					}
				} else if (i == 1) {
					if (breakfastRecord != null) {
						if (breakfastRecord.getStatus() == VIEW_MODE_HISTORY) {
							lunchNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no_p));
							lunchPerfectButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_perfect));
							lunchOtherButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_other));
						} else if (breakfastRecord.getStatus() == VIEW_MODE_FUTURE) {
							lunchNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no));
							lunchPerfectButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_perfect_p));
							lunchOtherButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_other));
						} else {
							lunchNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no));
							lunchPerfectButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_perfect));
							lunchOtherButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_other_p));
						}
					} else {
						lunchNoButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_no));
						lunchPerfectButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_perfect));
						lunchOtherButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_other));
					}
				} else if (i == 2) {
					if (breakfastRecord != null) {
						if (breakfastRecord.getStatus() == VIEW_MODE_HISTORY) {
							supperNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no_p));
							supperPerfectButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_perfect));
							supperOtherButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_other));
						} else if (breakfastRecord.getStatus() == VIEW_MODE_FUTURE) {
							supperNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no));
							supperPerfectButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_perfect_p));
							supperOtherButton.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.ic_history_btn_other));
						} else {
							supperNoButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_no));
							supperPerfectButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_perfect));
							supperOtherButton
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_history_btn_other_p));
						}
					} else {
						supperNoButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_no));
						supperPerfectButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_perfect));
						supperOtherButton.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_history_btn_other));
					}
				}
			}
		}
	}

	private void refreshDietCard(String id) {
		// Rebuilds the diet card and the shared diet data for a date id: schemeRecords,
		// foodRecords, recordCalories, nutritionPercentage and dietStatus. Scheme lookups use the
		// id passed in, while calorie targets use selectedDate.
		if (viewMode == VIEW_MODE_HISTORY) {
			dietBeforeLayout.setVisibility(View.VISIBLE);
		} else {
			dietBeforeLayout.setVisibility(View.GONE);
		}
		// A new list and a cleared food list keep values from the previously shown date from
		// mixing in.
		schemeRecords = new ArrayList<SchemeRecord>();
		foodRecords.clear();

		// The same getWeightByTime value feeds both the balance and the intake limit below.
		float recordIntakeCalories = RecordSyncManager.getInstance()
				.getWeightByTime(selectedDate.getTime());
		int balanceCalorie = CalorieUtil.getBalanceCalorie(AppRoot.getUser(),
				recordIntakeCalories);
		int clampCalorie = CalorieUtil.getIntakeLimit(AppRoot.getUser(), // 当日摄入上限
				recordIntakeCalories);
		recordCalories[0] = balanceCalorie;
		// schemeCalorie sums meal shares. A done meal adds its share from the 30/50/20 split, and
		// status 5 adds 1.2 times that share. Example: breakfast done and lunch at status 5 give
		// 30 + 1.2 × 50 = 90.
		float schemeCalorie = 0;// 已记录餐次的热量百分比合计
		int perfectCount = 0;

		for (int i = 0; i < 3; i++) {
			SchemeRecord scheme = SchemeManager.getInstance().findRecord(i + 1,
					id);
			if (scheme != null) {
				switch (scheme.getStatus()) {
				case STATE_DONE:
					perfectCount++;
					schemeCalorie += (float) JsonUtils
							.parseJsonObject("{\"breakfast\":30,\"lunch\":50,\"supper\":20,\"snack\":0}")
							.optInt(NumberUtils.getMealTypeName(scheme.getMealType()));
					break;
				// Status 5 is over plan by a fixed factor; no food records are loaded for it.
				case 5:
					schemeCalorie += 1.2F
							* (float) JsonUtils
									.parseJsonObject("{\"breakfast\":30,\"lunch\":50,\"supper\":20,\"snack\":0}")
									.optInt(NumberUtils.getMealTypeName(scheme.getMealType()));
					break;
				// Statuses 3 and 4 add no share. Instead the meal's food records, whose record
				// type equals the meal type 1 to 3, are loaded for the nutrition search.
				case 3:
				case 4:
					foodRecords.addAll(RecordSyncManager.getInstance()
							.getRecordsByType(id, i + 1));
					break;
				}
				// Every meal found is kept whatever its status, so the size checks below count
				// recorded meals, not good ones.
				schemeRecords.add(scheme);
			}
		}

		if (perfectCount == 3) {
			// With three perfect meals, slots 1 and 2 both take the intake limit.
			// Otherwise slots 1 and 2 take the same portion of the balance. The
			// search-result handler relies on slot 1 equalling slot 2 to decide whether food
			// calories still have to be added.
			recordCalories[1] = recordCalories[2] = clampCalorie;
		} else {
			recordCalories[1] = recordCalories[2] = CalorieUtil.getPortion(
					balanceCalorie, schemeCalorie);
		}

		// Without food records the pie data keeps a default: all zeros when the portion is 0,
		// otherwise 15, 25 and 60.
		if (foodRecords.isEmpty()) {
			if (recordCalories[1] == 0) {
				nutritionPercentage = new float[] { 0, 0, 0 };
			} else {
				nutritionPercentage = new float[] { 15, 25, 60 };
			}
		} else {
			// Food IDs are de-duplicated in first-seen order and joined with commas. Example: IDs
			// 12, 12 and 40 give "12,40" with a count of 2. The result arrives later as a
			// SearchResultListEvent with keyword "food".
			StringBuilder tempArr = new StringBuilder();
			List<Object> tempList = new ArrayList<Object>();
			for (Record record : foodRecords) {
				if (!tempList.contains(record.getFoodSportId())) {
					if (tempArr.length() > 0) {
						tempArr.append(",");
					}
					tempList.add(record.getFoodSportId());
					tempArr.append(record.getFoodSportId());
				}
			}
			pieChart.setVisibility(View.VISIBLE);
			dietContent.setVisibility(View.GONE);
			SearchManager.getInstance().searchSchemes("food", tempArr.toString(), 1, tempList.size());
		}

		// Button images are set before the card picture so history mode shows the stored choices
		// even when the branches below change nothing.
		refreshDietButtons(id);
		// 1.判断是否为空，空的话表示所有餐均未记录
		if (schemeRecords.size() == 0) {
			// With no meal recorded, today mode offers the record button, and other dates show the
			// no-food picture.
			dietStatus = STATE_NONE;
			if (viewMode == VIEW_MODE_TODAY) {
				dietTip.setVisibility(View.VISIBLE);
				dietTipButton.setVisibility(View.VISIBLE);
				dietIcon.setVisibility(View.GONE);
				dietContent.setVisibility(View.GONE);
			} else {
				dietTip.setVisibility(View.GONE);
				dietTipButton.setVisibility(View.GONE);
				dietIcon.setVisibility(View.GONE);
				dietContent.setVisibility(View.VISIBLE);
				dietContent.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_nofood));
			}
		} else if (schemeRecords.size() < 3) {// 2.如果数组的长度小于3，则有未记录的餐。
			// With one or two meals, each meal overwrites the card in turn, so the last meal
			// decides. A meal at status 4 or more instead shows the stuffed card, sets STATE_NONE
			// and stops the loop.
			for (int i = 0; i < schemeRecords.size(); i++) {
				if (schemeRecords.get(i).getStatus() >= 4) {// 条件1：存在吃多的餐
					dietTip.setVisibility(View.VISIBLE);
					dietTip.setText(getResources().getString(
							R.string.str_home_course_diet_much_tip));
					dietTipButton.setVisibility(View.GONE);
					pieChart.setVisibility(View.GONE);
					dietIcon.setVisibility(View.VISIBLE);
					dietIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_emblem_stuffed));
					dietContent.setVisibility(View.VISIBLE);
					dietContent.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_stuffed));
					dietStatus = STATE_NONE;
					break;
				} else {// 条件2：判断为其他的餐
					dietTip.setVisibility(View.VISIBLE);
					dietTip.setText(getResources().getString(
							R.string.str_home_course_diet_other_tip));
					dietTipButton.setVisibility(View.GONE);
					dietIcon.setVisibility(View.VISIBLE);
					dietIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_emblem_eatother));
					dietContent.setVisibility(View.VISIBLE);
					dietContent.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_eatother));
					dietStatus = STATE_NOT_DONE;
				}
			}
		} else if (schemeRecords.size() == 3) {// 3.如果数组的长度等于3，判断餐是否合格
			// With all three meals, status 1 or any status of 3 and above draws the other card.
			// Status 4 and above then overrides with stuffed and stops. Meals at status 0 or 2
			// leave the card and dietStatus as they were.
			for (int i = 0; i < 3; i++) {
				SchemeRecord scheme = schemeRecords.get(i);
				// 有一餐没有按方案完成
				if (scheme.getStatus() >= 3 || scheme.getStatus() == 1) {
					dietTip.setVisibility(View.VISIBLE);
					dietTip.setText(getResources().getString(
							R.string.str_home_course_diet_other_tip));
					dietTipButton.setVisibility(View.GONE);
					dietIcon.setVisibility(View.VISIBLE);
					dietIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_emblem_eatother));
					dietContent.setVisibility(View.VISIBLE);
					dietContent.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_eatother));
					dietStatus = STATE_NOT_DONE;
				}
				if (scheme.getStatus() >= 4) {// 存在吃多的餐时结束判断
					dietTip.setVisibility(View.VISIBLE);
					dietTip.setText(getResources().getString(
							R.string.str_home_course_diet_much_tip));
					dietTipButton.setVisibility(View.GONE);
					pieChart.setVisibility(View.GONE);
					dietIcon.setVisibility(View.VISIBLE);
					dietIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_emblem_stuffed));
					dietContent.setVisibility(View.VISIBLE);
					dietContent.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_progress_stuffed));
					dietStatus = STATE_NONE;
					break;
				}
			}
		}

		// Three done meals override whatever the checks above drew and mark the day STATE_DONE.
		if (perfectCount == 3) {
			dietTip.setVisibility(View.GONE);
			dietTipButton.setVisibility(View.GONE);
			dietIcon.setVisibility(View.VISIBLE);
			dietIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_progress_emblem_perfect));
			dietContent.setVisibility(View.VISIBLE);
			dietContent.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_progress_pic));
			dietStatus = STATE_DONE;
		}
		// When the pie is visible and food is being searched, the picture is hidden so the pie
		// takes its place. The stuffed branches hide the pie, which leaves their picture showing.
		if (pieChart.getVisibility() != View.GONE && !foodRecords.isEmpty()) {
			dietContent.setVisibility(View.GONE);
		}
	}

	// 绑定点击监听
	private void bindClickListeners() {
		// Runs after initActionBar because every view wired here is found there.
		dietAnalysisLayout.setOnClickListener(this);
		dietTipButton.setOnClickListener(this);
		sportTipButton.setOnClickListener(this);
		actionBar.setActionBarListener(new ActionBarListener(this));
		dateLayout.setOnClickListener(this);
	}

	final void shareSummary() {
		// Passes the insistent days and the weight text minus its last character, the "g" that
		// updateWeightTip appends. Example: "78g" becomes "78", and "??g" becomes "??".
		MobclickAgent.onEvent(appContext, "clk_Share");
		Intent intent = SharingActivity.createIntent(HomeCourseActivity.this,
				AppRoot.getUser().getInsistentDays() + "", weightContent.getText()
						.toString()
						.substring(0, weightContent.getText().toString().length()-1));
		startActivity(intent);
	}

	private RelativeLayout dateLayout;
	TextView dateText;
	private Date selectedDate;

	private PopupWindow calendarPopup;
	private TextView todayButton;

	@Override
	public void onClick(View v) {
		User mUser = AppRoot.getUser();
		// The intake limit for the selected date is recomputed on every click, including clicks
		// whose case never uses it.
		int balance = CalorieUtil.getIntakeLimit(mUser,
				RecordSyncManager.getInstance()
						.getWeightByTime(selectedDate.getTime()));
		Intent intent = null;
		switch (v.getId()) {
			case R.id.iv_history_delete :
				// Closes the delete tip by hand; HideTipTask may hide it again later with no
				// effect.
				historyDeleteLayout.setVisibility(View.GONE);
				break;
		case R.id.rly_date:// 日历按钮
			MobclickAgent.onEvent(HomeCourseActivity.this, "clk_calendar");
			// The date button toggles the popup. While the popup is open the label shows the
			// calendar's text, and PopupDismissListener restores the day text on close.
			if (calendarPopup != null && calendarPopup.isShowing()) {
				calendarPopup.dismiss();
			} else if (calendarPopup != null) {
				calendarPopup.showAsDropDown(dateLayout);
				dateText.setText(DateUtil.formatCalendarText(calendarView.getSelectedDate()
						.getTime()));
			}
			break;
		// btn_diet_tip and btn_sport_tip return to the caller with "result" 1 for diet or 0 for
		// sport, then close this screen.
		case R.id.btn_diet_tip: // 饮食部分的留白区域跳转
			MobclickAgent.onEvent(HomeCourseActivity.this, "clk_FoodMark");
			intent = new Intent();
			intent.putExtra("result", 1);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.rly_diet_analysis:// 饮食部分的饼状图跳转
			MobclickAgent.onEvent(HomeCourseActivity.this, "clk_FoodAnalysis");
			// Passes the current calorie slots and nutrition shares as extras, so the analysis
			// screen shows whatever the last refresh and search left in them.
			intent = new Intent(HomeCourseActivity.this,
					DietAnalysisActivity.class);
			intent.putExtra("record_calorie",
					recordCalories);
			intent.putExtra("nutrition_percentage",
					nutritionPercentage);
			startActivity(intent);
			break;
		case R.id.btn_sport_tip:
			MobclickAgent.onEvent(HomeCourseActivity.this, "clk_SportMark");
			intent = new Intent();
			intent.putExtra("result", 0);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_sport_other:// 运动部分其他按钮
			// The other buttons open RecordElseActivity with the record type (0 sport, 1
			// breakfast, 2 lunch, 3 supper) and the selected date id. onResume redraws the cards
			// on return.
			intent = new Intent(HomeCourseActivity.this,
					RecordElseActivity.class);
			intent.putExtra(RecordElseActivity.EXTRA_RECORD_TYPE, 0);
			intent.putExtra(RecordElseActivity.EXTRA_RECORD_DATE,
					DateUtil.toDateId(selectedDate
							.getTime()));
			startActivity(intent);
			break;
		case R.id.iv_sport_perfect:
			// Throttled against rapid clicks. The images change at once, then a type 0 record with
			// status 2 and the sport target calories is uploaded for the selected date.
			// refreshSportCard later reads status 2 as done.
			if (!ClickThrottle.isRapidClick()) {
				sportNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no));
				sportPerfectButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_perfect_p));
				sportOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
				int targetCalories = CalorieUtil.getSportTarget(mUser, mUser.getExerciseLevel(),
						RecordSyncManager.getInstance().getWeightByTime(selectedDate.getTime()));
				SchemeManager.getInstance()
						.uploadRecord(0, 0, VIEW_MODE_FUTURE, targetCalories,
								DateUtil.toTimestamp(DateUtil.toRecordDate(selectedDate.getTime())));
			}
			break;
		case R.id.iv_sport_no:
			// No uploads status 1 with 0 calories, which refreshSportCard reads as STATE_NONE with
			// an empty bar.
			if (!ClickThrottle.isRapidClick()) {
				sportNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no_red_p));
				sportPerfectButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_perfect));
				sportOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
				SchemeManager.getInstance().uploadRecord(0, 0, VIEW_MODE_HISTORY,
						0, DateUtil.toTimestamp(DateUtil.toRecordDate(selectedDate.getTime())));
			}
			break;
		case R.id.sb_data_center:
			// Opens the data center; analytics fire before the activity starts.
			MobclickAgent.onEvent(appContext, "in_data2");
			startActivity(new Intent(HomeCourseActivity.this, DataCenterActivity.class));
			break;
		case R.id.btn_today:
			calendarView.selectToday();
			break;
		// 早餐部分
		case R.id.iv_breakfast_diet_other:// 早餐部分其他按钮
			intent = new Intent(HomeCourseActivity.this,
					RecordElseActivity.class);
			intent.putExtra(RecordElseActivity.EXTRA_RECORD_TYPE, 1);
			intent.putExtra(RecordElseActivity.EXTRA_RECORD_DATE,
					DateUtil.toDateId(selectedDate
							.getTime()));
			startActivity(intent);
			break;
		case R.id.iv_breakfast_diet_perfect:
			// A perfect meal uploads status 2 with a fixed share of the intake limit: 0.3 for
			// breakfast, 0.5 for lunch and 0.2 for supper, matching the 30/50/20 split the cards
			// use.
			if (!ClickThrottle.isRapidClick()) {
				breakfastNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no));
				breakfastPerfectButton.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_history_btn_perfect_p));
				breakfastOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
				// Example: a limit of 1800 gives 540 for breakfast. The cast truncates, so 1805 ×
				// 0.3 = 541.5 is sent as 541.
				SchemeManager.getInstance().uploadRecord(
						0,
						1,
						VIEW_MODE_FUTURE,
						(int) (balance * 0.3),
						DateUtil.toTimestamp(DateUtil.toRecordDate(selectedDate.getTime())));
			}
			break;
		case R.id.iv_breakfast_diet_no:
			// No uploads status 1 with 0 calories. refreshDietButtons shows it as no, and
			// refreshDietCard counts it as not done once all three meals exist.
			if (!ClickThrottle.isRapidClick()) {
				breakfastNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no_p));
				breakfastPerfectButton.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_history_btn_perfect));
				breakfastOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
				SchemeManager.getInstance().uploadRecord(0, 1,
						VIEW_MODE_HISTORY, 0,
						DateUtil.toTimestamp(DateUtil.toRecordDate(selectedDate.getTime())));
			}
			break;
		// 午餐部分
		case R.id.iv_lunch_diet_other:// 午餐部分其他按钮
			intent = new Intent(HomeCourseActivity.this,
					RecordElseActivity.class);
			intent.putExtra(RecordElseActivity.EXTRA_RECORD_TYPE, 2);
			intent.putExtra(RecordElseActivity.EXTRA_RECORD_DATE,
					DateUtil.toDateId(selectedDate
							.getTime()));
			startActivity(intent);
			break;
		case R.id.iv_lunch_diet_perfect:
			if (!ClickThrottle.isRapidClick()) {
				lunchNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no));
				lunchPerfectButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_perfect_p));
				lunchOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
				// Lunch takes half the limit; a limit of 1800 sends 900.
				SchemeManager.getInstance().uploadRecord(
						0,
						2,
						VIEW_MODE_FUTURE,
						(int) (0.5 * balance),
						DateUtil.toTimestamp(DateUtil.toRecordDate(selectedDate.getTime())));
			}
			break;
		case R.id.iv_lunch_diet_no:
			if (!ClickThrottle.isRapidClick()) {
				lunchNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no_p));
				lunchPerfectButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_perfect));
				lunchOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
				SchemeManager.getInstance().uploadRecord(0, 2,
						VIEW_MODE_HISTORY, 0,
						DateUtil.toTimestamp(DateUtil.toRecordDate(selectedDate.getTime())));
			}
			break;
		// 晚餐部分
		case R.id.iv_supper_diet_other:// 晚餐部分其他按钮
			intent = new Intent(HomeCourseActivity.this,
					RecordElseActivity.class);
			intent.putExtra(RecordElseActivity.EXTRA_RECORD_TYPE, 3);
			intent.putExtra(RecordElseActivity.EXTRA_RECORD_DATE,
					DateUtil.toDateId(selectedDate
							.getTime()));
			startActivity(intent);
			break;
		case R.id.iv_supper_diet_perfect:
			if (!ClickThrottle.isRapidClick()) {
				supperNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no));
				supperPerfectButton.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_history_btn_perfect_p));
				supperOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
				// Supper takes a fifth; a limit of 1800 sends 360.
				SchemeManager.getInstance().uploadRecord(0, 3,
						VIEW_MODE_FUTURE,
						(int) (balance * 0.2),
						DateUtil.toTimestamp(DateUtil.toRecordDate(selectedDate.getTime())));
			}
			break;
		case R.id.iv_supper_diet_no:
			if (!ClickThrottle.isRapidClick()) {
				supperNoButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_no_p));
				supperPerfectButton.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_history_btn_perfect));
				supperOtherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_history_btn_other));
				SchemeManager.getInstance().uploadRecord(0, 3,
						VIEW_MODE_HISTORY, 0,
						DateUtil.toTimestamp(DateUtil.toRecordDate(selectedDate.getTime())));
			}
			break;

		}
	}

	/**
	 * Runs only while the stored flag is unset. The flag is set before the tip appears, so later
	 * calls skip it. A Timer then hides the tip after 10000 ms through HideTipTask.
	 */
	private void showHistoryDeleteTip() {
		// 判断是否已提示过用户
		if (!AppPrefs.isHistoryDeleteTipShown()) {
			// 提示删除操作
			AppPrefs.setHistoryDeleteTipShown(true);
			historyDeleteLayout.setVisibility(View.VISIBLE);
			Timer timer = new Timer();
			timer.schedule(new HideTipTask(HomeCourseActivity.this, timer),
					10000);
		}
	}

	/**
	 * 日历选中日期后的回调，在 ExpandCalendarView 中定义
	 */
	@Override
	public void onDateSelected(Date date, boolean fromUser) {
		// selectedDate changes before any refresh, because the calorie targets in the card
		// refreshes read it.
		selectedDate = date;
		dateText.setText(DateUtil.formatDayText(date.getTime()));
		// Ids for yesterday and the day before are built by subtracting one and two 24-hour spans
		// from now.
		String id = DateUtil.toDateId(System.currentTimeMillis() - 24 * 60 * 60
				* 1000);
		String lastId = DateUtil
				.toDateId(System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 2);
		// Today gives VIEW_MODE_TODAY, yesterday or the day before gives VIEW_MODE_HISTORY, and
		// any other date, earlier or later, gives VIEW_MODE_FUTURE. Example: a date three days
		// back gives VIEW_MODE_FUTURE, so no before-buttons appear.
		if (DateUtil.toDateId(date.getTime()).equals(
				DateUtil.toDateId(System.currentTimeMillis()))) {
			viewMode = VIEW_MODE_TODAY;
		} else if (!DateUtil.toDateId(date.getTime()).equals(id)
				&& !DateUtil.toDateId(date.getTime()).equals(lastId)) {
			viewMode = VIEW_MODE_FUTURE;
			showHistoryDeleteTip();
		} else {
			MobclickAgent.onEvent(HomeCourseActivity.this, "in_Supplement");
			viewMode = VIEW_MODE_HISTORY;
			showHistoryDeleteTip();
		}
		if (viewMode == VIEW_MODE_TODAY) {
			// Only today shows the right action-bar button, which shares the weight text that only
			// today fills.
			actionBar.setShowRightBtn(true);
		} else {
			actionBar.setShowRightBtn(false);
		}
		// Diet, sport and habit come first, since the today title and the weight card read the
		// statuses these set.
		refreshDietCard(DateUtil.toDateId(date.getTime()));
		refreshSportCard(DateUtil.toDateId(date.getTime()));
		refreshHabitCard(DateUtil.toDateId(date.getTime()));
		refreshTodayTitle();
		updateWeightTip();
		if (viewMode == VIEW_MODE_TODAY) {
			todayLayout.setVisibility(View.VISIBLE);
		} else {
			todayLayout.setVisibility(View.GONE);
		}
		if (viewMode == VIEW_MODE_TODAY) {
			weightLayout.setVisibility(View.VISIBLE);
		} else {
			weightLayout.setVisibility(View.GONE);
		}
		// 收起日历
		calendarPopup.dismiss();
	}

	@Override
	protected void onResume() {
		// Analytics page timing starts here and ends in onPause.
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// Every return redraws all cards for selectedDate, picking up records changed in screens
		// started from here, then resyncs the calendar.
		refreshDietCard(DateUtil.toDateId(selectedDate.getTime()));
		refreshSportCard(DateUtil.toDateId(selectedDate.getTime()));
		refreshHabitCard(DateUtil.toDateId(selectedDate.getTime()));
		refreshTodayTitle();
		updateWeightTip();
		if (viewMode == VIEW_MODE_TODAY) {
			todayLayout.setVisibility(View.VISIBLE);
		} else {
			todayLayout.setVisibility(View.GONE);
		}

		if (viewMode == VIEW_MODE_TODAY) {
			weightLayout.setVisibility(View.VISIBLE);
		} else {
			weightLayout.setVisibility(View.GONE);
		}

		refreshCalendar();
	}

	/** 数据处理 */
	public void onEventMainThread(DeleteRecordEvent event) {
		// Only type 7 records of the current user matter. The habit card is redrawn for the
		// deleted record's own date, which need not be selectedDate.
		if (event.isSuccess()) {
			if (event.getRecord().getType() == 7
					&& event.getRecord().getUserId()
							.equals(AppRoot.getUser().getUserId())) {
				refreshCalendar();
				refreshHabitCard(DateUtil.toDateId(event.getRecord()
						.getStartTime()));
				if (viewMode == VIEW_MODE_TODAY) {
					todayLayout.setVisibility(View.VISIBLE);
				} else {
					todayLayout.setVisibility(View.GONE);
				}
				if (viewMode == VIEW_MODE_TODAY) {
					weightLayout.setVisibility(View.VISIBLE);
				} else {
					weightLayout.setVisibility(View.GONE);
				}
			}
		} else if (event.isFailed()) {
			// A failed delete only shows the network error toast; nothing is redrawn.
			ToastUtil.show(R.string.network_error);
		}
	}

	public void onEventMainThread(UpdateRecordEvent event) {
		if (event.isSuccess()) {
			// Same handling as a delete: a type 7 record of the current user redraws the calendar
			// and the habit card for that record's date.
			if (event.getRecord().getType() == 7) {
				if (event.getRecord().getUserId()
						.equals(AppRoot.getUser().getUserId())) {
					refreshCalendar();
					refreshHabitCard(DateUtil.toDateId(event.getRecord()
							.getStartTime()));
					if (viewMode == VIEW_MODE_TODAY) {
						todayLayout.setVisibility(View.VISIBLE);
					} else {
						todayLayout.setVisibility(View.GONE);
					}
					if (viewMode == VIEW_MODE_TODAY) {
						weightLayout.setVisibility(View.VISIBLE);
					} else {
						weightLayout.setVisibility(View.GONE);
					}
				}
			}
		} else if (event.isFailed()) {
			// A failed update also only shows the network error toast.
			ToastUtil.show(R.string.network_error);
		}
	}

	public void onEventMainThread(HomeSchemeDataEvent event) {
		if (event.isSuccess()) {
			// Redraws diet, sport and habit for the event record's date. The today title and
			// weight card are not recomputed here; only their visibility is set.
			if (event.getRecord() != null) {
				refreshCalendar();
				refreshDietCard(DateUtil.toDateId(event.getRecordId()));
				refreshSportCard(DateUtil.toDateId(event.getRecordId()));
				refreshHabitCard(DateUtil.toDateId(event.getRecordId()));
				if (viewMode == VIEW_MODE_TODAY) {
					todayLayout.setVisibility(View.VISIBLE);
				} else {
					todayLayout.setVisibility(View.GONE);
				}
				if (viewMode == VIEW_MODE_TODAY) {
					weightLayout.setVisibility(View.VISIBLE);
				} else {
					weightLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onExpandChanged(boolean expanded) {
	}

	@Override
	public void onGridChanged(Date date) {
		// This only moves the label to the shown grid. The selection and cards change in onDateSelected.
		dateText.setText(DateUtil.formatCalendarText(date.getTime()));
	}

	/** 日历 */
	private void initCalendarPopup() {
		// Full width, wrap height. A background drawable together with outside-touchable lets a
		// touch outside close the popup, and closing runs PopupDismissListener.
		calendarPopup = new PopupWindow(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		calendarPopup.setBackgroundDrawable(new PaintDrawable(resources
				.getColor(R.color.transparent)));
		calendarPopup.setFocusable(true);
		calendarPopup.setTouchable(true);
		calendarPopup.setOutsideTouchable(true);
		View calendarViewPopup = ViewUtil2
				.inflate(R.layout.card_home_course_calendar, null);
		calendarView = (ExpandCalendarView) calendarViewPopup
				.findViewById(R.id.calendarView);
		// This activity receives the calendar's date, grid and expand callbacks.
		calendarView.setExpandCalendarListener(this);
		// 回到今天
		todayButton = (TextView) calendarViewPopup
				.findViewById(R.id.btn_today);
		// The today button shares onClick with the cards, where its btn_today id selects today in
		// the calendar.
		todayButton.setOnClickListener(this);
		calendarPopup.setContentView(calendarViewPopup);
		calendarPopup.setOnDismissListener(new PopupDismissListener(
				HomeCourseActivity.this));
	}

	public void refreshCalendar() {// 用户注册时间 ， 记录时间
		// Sends the register date, the dates stored as recorded, and the selected date. It needs
		// calendarView, so initCalendarPopup must have run first.
		calendarView.setRegisterDateText(AppRoot.getUser()
				.getRegisterDate());
		calendarView.setRecordDateTexts(AppPrefs.getInsistentCalendarDate());
		calendarView.setSelectedCalendar(selectedDate);
	}

	@Override
	protected void onDestroy() {
		// A showing popup is dismissed before the activity goes, so its window is not left
		// attached to a finished activity.
		if (calendarPopup != null) {
			if (calendarPopup.isShowing()) {
				calendarPopup.dismiss();
			}
			calendarPopup = null;
		}
		super.onDestroy();
	}

	/** 搜索结果部分 */
	public void onEventMainThread(SearchResultListEvent event) {
		if ("food".equals(event.getKeyword())) { // 食物
			// Only the "food" keyword is handled. Once food calories are added, slot 1 differs
			// from slot 2, so another result before the next refreshDietCard is ignored. Example:
			// slots 600 and 600 plus 250 of food become 850 and 600.
			if (event.isSuccess()) { // 成功
				if (recordCalories[1] == recordCalories[2]) {
					recordCalories[1] += CalorieUtil.calculateFoodCalories(foodRecords,
							event.getFoods(), nutritionPercentage);
					drawNutritionPie(nutritionPercentage);
				}
				// A successful search also triggers the one-time delete tip.
				showHistoryDeleteTip();
			} else if (event.isFailed()) { // 失败
				ToastUtil.show(R.string.network_error);
			}
		}
	}

	/** 显示饼状图 */
	private void drawNutritionPie(float nutritionPercentage[]) {
		// 标记个数
		int count = nutritionPercentage.length;

		// 饼图对应的数据，以及关于数据的相关标注
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		// One entry per share, with its x index equal to its position. The labels come from
		// NUTRIENT_NAMES by the same index, so count must not exceed that array's length.
		for (int i = 0; i < count; i++)
			yVals1.add(new Entry(nutritionPercentage[i], i));
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			xVals.add(DietAnalysisActivity.NUTRIENT_NAMES[i]);
		PieDataSet dataSet = new PieDataSet(yVals1, "");
		// Colours pair with entries by position: yellow, red_2, green_2.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(resources.getColor(R.color.yellow));
		colors.add(resources.getColor(R.color.red_2));
		colors.add(resources.getColor(R.color.green_2));
		dataSet.setColors(colors);
		PieData data = new PieData(xVals, dataSet);
		// PieChart value的显示
		data.setValueFormatter(new PercentFormatter());
		// The value size is converted from a pixel dimension to sp through ViewUtil2.pxToSp.
		data.setValueTextSize((float) ViewUtil2
				.pxToSp(appContext, resources.getDimension(R.dimen.text_size_2)));
		// Colour int 0 is fully transparent, so slice values are formatted but not visible.
		data.setValueTextColor(0);
		// 绘制
		pieChart.setData(data);
		pieChart.setEnabled(false);
		pieChart.setFocusable(false);
		// Clears any highlighted slice before redrawing.
		pieChart.highlightValues((Highlight[]) null);
		pieChart.invalidate();
		// animations
		pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
		// 标注legend的显示设置
		Legend l = pieChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setFormSize(7f);
		l.setYOffset(0f);
		l.setYEntrySpace(0f);
		// The legend settings above are applied, but the legend is then disabled.
		l.setEnabled(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page timing started in onResume.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/** 本页的 Handler: 没有地方给它发消息 */
	static class HomeHandler extends Handler {
		final HomeCourseActivity activity;

		HomeHandler(HomeCourseActivity activity) {
			this.activity = activity;
		}
	}

	/** 还没有当天习惯记录时勾选习惯: 显示修改 (保存) 按钮 */
	static class DietCheckListener implements View.OnClickListener {
		private final HomeCourseActivity activity;

		DietCheckListener(HomeCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.habitModifyButton.setVisibility(View.VISIBLE);
		}
	}

	/** 已有当天习惯记录时改动勾选: 显示修改 (保存) 按钮 */
	static class HabitCheckListener implements View.OnClickListener {
		private final HomeCourseActivity activity;

		HabitCheckListener(HomeCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.habitModifyButton.setVisibility(View.VISIBLE);
		}
	}

	/** 修改按钮: 按复选框保存当天的习惯记录 ("习惯ID_是否勾选", 逗号分隔) */
	static class HabitModifyListener implements View.OnClickListener {
		private final HomeCourseActivity activity;
		private final String id;

		HabitModifyListener(HomeCourseActivity activity, String id) {
			this.activity = activity;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Builds the content in checkbox order. Example: boxes tagged 1 and 9 with only the
			// second checked give "1_0,9_1", the format refreshHabitCard parses.
			StringBuilder settings = new StringBuilder();
			for (CheckBox box : activity.checkBoxButton) {
				if (settings.length() > 0) {
					settings.append(",");
				}
				settings.append(box.getTag()).append("_").append(box.isChecked() ? "1" : "0");
			}
			activity.saveHabitRecord(settings.toString(), id);
			// The button hides again after a save until a checkbox is clicked.
			activity.habitModifyButton.setVisibility(View.GONE);
		}
	}

	/** 标题栏: 左边返回, 右边分享本页的总结 */
	static class ActionBarListener extends listener.EmptyActionBarListener {
		private final HomeCourseActivity activity;

		ActionBarListener(HomeCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftBtnClick() {
			// The back button only closes the screen, with no result set.
			activity.finish();
		}

		@Override
		public void onRightBtnClick() {
			activity.shareSummary();
		}
	}

	/** 删除提示显示 10 秒后隐藏 */
	static class HideTipTask extends java.util.TimerTask {
		private final HomeCourseActivity activity;
		private final Timer timer;

		HideTipTask(HomeCourseActivity activity, Timer timer) {
			this.activity = activity;
			this.timer = timer;
		}

		@Override
		public void run() {
			// Runs on the Timer's thread. It cancels the timer, ending that thread, then posts the
			// hide to the UI thread, where views may be changed.
			timer.cancel();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.historyDeleteLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/** 日历浮窗关闭: 日期栏回到所选日期的文字 (打开时显示的是日历文字) */
	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final HomeCourseActivity activity;

		PopupDismissListener(HomeCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.dateText.setText(DateUtil.formatDayText(activity.selectedDate.getTime()));
		}
	}
}
