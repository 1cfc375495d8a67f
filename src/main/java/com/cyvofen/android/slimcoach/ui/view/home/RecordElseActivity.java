/*
 * Shows and edits one day's records for either one meal or sport. The intent supplies the record
 * type and date, and the date falls back to today. initAfterData works out the calorie target and
 * the scheme calories. Each refreshOnResume reloads the list, rewrites the tip and may upload a
 * scheme status. Server answers come back through the onEventMainThread handlers:
 * DeleteRecordEvent after a confirmed long-press delete, HomeSchemeDataEvent after an upload, and
 * BigMealTipEvent after the tip request made for food records. selectedRecord links the
 * long-press, the delete dialog and the delete result, and it survives recreation through
 * saveState.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import api.RecordSyncManager;
import api.SchemeManager;

import app.json.JsonUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.event.BigMealTipEvent;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.HomeSchemeDataEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserScheme;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.DeleteRecordDialog;
import com.cyvofen.android.slimcoach.ui.widget.FoodOrSportRecordListView;
import com.cyvofen.android.slimcoach.ui.widget.SearchBar;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordElseActivity extends BaseFragmentActivity implements
		View.OnClickListener, FoodOrSportRecordListView.RecordListListener {

	public static final String TAG = RecordElseActivity.class.getSimpleName();

	/**
	 * These intent keys are also reused as the Bundle keys in saveState and restoreState.
	 */
	public static final String EXTRA_RECORD_TYPE = "record_type";
	public static final String EXTRA_RECORD_DATE = "record_date";

	/**
	 * Default for a missing type extra, which initBeforeData rejects.
	 */
	public static final int RECORD_TYPE_NONE = -1;
	// 运动类型固定为0，其他数值都为饮食
	private static final int TYPE_SPORT = 0;

	private ActionBar actionBar;
	SearchBar searchBar;
	private FoodOrSportRecordListView recordListView;
	private TextView tipView;
	private View bigMealLayout;
	private CheckBox bigMealCheckBox;

	/**
	 * targetCalories is the meal or sport target from initAfterData. schemeCalories is the
	 * scheme's calories for recordType when recordDate is today, and 0 otherwise.
	 */
	private User user;
	private int targetCalories;
	private int schemeCalories;

	/**
	 * Latest scheme record for this type and date. Status 5 checks the big-meal box, and a status
	 * below 3 with records present triggers an upload on resume.
	 */
	private SchemeRecord schemeRecord;
	private List<Record> records;
	/**
	 * Set by a long-press, deleted on dialog confirm, and cleared once the matching
	 * DeleteRecordEvent succeeds.
	 */
	Record selectedRecord;

	String recordDate;
	int recordType;

	DeleteRecordDialog deleteDialog;

	@Override
	protected void initBeforeData() {

		// A launch without a type fails with an exception instead of picking a meal.
		final Intent intent = getIntent();
		recordType = intent.getIntExtra(EXTRA_RECORD_TYPE, RECORD_TYPE_NONE);
		if (recordType == RECORD_TYPE_NONE) {
			throw new UnsupportedOperationException(
					"meal type is not a valid value! ");
		}
		recordDate = intent.getStringExtra(EXTRA_RECORD_DATE);
		// A missing or empty date falls back to today, so the scheme calories lookup in
		// initAfterData applies.
		if (TextUtils.isEmpty(recordDate)) {
			recordDate = DateUtil.getToday();
		}

		LogUtils.debug(TAG, "mRecordDate := " + recordDate);

	}

	@Override
	protected void saveState(Bundle state) {
		state.putInt(EXTRA_RECORD_TYPE, recordType);
		state.putString(EXTRA_RECORD_DATE, recordDate);
		// Stored under "delete" so a delete dialog confirmed after recreation still knows its
		// record. restoreState reads the same key.
		state.putSerializable("delete", selectedRecord);

	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		// Bundle.getInt returns 0 for a missing key, and 0 is TYPE_SPORT.
		recordType = savedInstanceState.getInt(EXTRA_RECORD_TYPE);
		recordDate = savedInstanceState.getString(EXTRA_RECORD_DATE);
		selectedRecord = (Record) savedInstanceState.getSerializable("delete");
	}

	@Override
	protected void initAfterData() {

		// For food, the daily calories come from the user plus the sport calories already logged
		// for recordDate. The meal's share then comes from the fixed percentage table keyed by
		// meal name. For example, "lunch" gives 50 and "snack" gives 0. A name missing from the
		// table also gives optInt's 0.
		user = AppRoot.getUser();

		// 加载今日推荐数值
		if (isFoodRecord()) {
			// 获取运动总量，再按各餐标准比例计算
			targetCalories = CalorieUtil.getMealTargetCalories(
					CalorieUtil.getDailyCalories(user, RecordSyncManager.getInstance()
							.getSportCalories(DateUtil.parseDate(recordDate)).floatValue()),
					(float) JsonUtils.parseJsonObject("{\"breakfast\":30,\"lunch\":50,\"supper\":20,\"snack\":0}")
							.optInt(NumberUtils.getMealTypeName(recordType)));

			// Its answer arrives in onEventMainThread(BigMealTipEvent), which rewrites the
			// checkbox text.
			RecordSyncManager.getInstance().requestBigMealTip();
		} else {
			// The sport target uses the user's activity level and the sport calories already
			// logged for the date.
			targetCalories = CalorieUtil
					.getSportTargetCalories(user,
							user.getActivityLevel().intValue(),
							RecordSyncManager.getInstance().getSportCalories(DateUtil.parseDate(recordDate)).floatValue());
		}
		// 加载套餐上报数据

		if (DateUtil.getToday().equals(recordDate)) {
			// Scheme calories apply only to today. Any other date, or no scheme for this type,
			// gives 0.
			UserScheme userScheme = SchemeManager.getInstance()
					.getUserScheme(recordType);
			if (userScheme != null) {
				schemeCalories = userScheme.getCalories();
			} else {
				schemeCalories = 0;
			}
		} else {
			schemeCalories = 0;
		}

	}

	/*
	 * initView 初始化所有view
	 */
	@Override
	protected void initView() {
		// The layout must be set before the helpers below, because each one looks up its views by
		// id.
		setContentView(R.layout.activity_record_else);
		initActionBar();
		initTipView();
		initSearchBar();
		initRecordList();
		initBigMeal();

		initDeleteDialog();
	}

	/*
	 * 初始化actionbar view
	 */
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);

		// The title comes from recordType, and the diet tip later reads it back through
		// actionBar.getTitle().
		actionBar.setTitle(NumberUtils.getSchemeDetailsType(recordType));
		actionBar.setActionBarListener(new ActionBarListener(this));
	}

	/*
	 * 初始化顶部提示view
	 */

	private void initTipView() {
		tipView = (TextView) findViewById(R.id.tv_tip);
	}

	/*
	 * 初始化搜索bar view
	 */

	private void initSearchBar() {
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		// The search library is 1 for food and 2 for sport.
		searchBar.setSearchLib(isFoodRecord() ? 1 : 2);
		searchBar.setSearchBarListener(new SearchBarListener(this));

	}

	/*
	 * 初始化列表view
	 */

	private void initRecordList() {
		recordListView = (FoodOrSportRecordListView) findViewById(R.id.lv_record);
		recordListView.setRecordListListener(this);
	}

	/*
	 * 初始化吃高兴点view
	 */
	private void initBigMeal() {
		// The checkbox and its layout are only looked up for food records, so both stay null for
		// sport.
		if (isFoodRecord()) {
			bigMealCheckBox = (CheckBox) findViewById(R.id.cb_big_meal);
			bigMealLayout = findViewById(R.id.big_meal);
			findViewById(R.id.llyt_big_meal).setOnClickListener(this);

		} else {
			findViewById(R.id.llyt_big_meal).setVisibility(View.GONE);
		}
	}

	/*
	 * 更新界面
	 */
	@Override
	protected void refreshOnResume() {
		super.refreshOnResume();

		// The list is reloaded on every resume, and also after a successful delete, so it always
		// shows the stored records.
		records = loadRecords();
		recordListView.setData(records, isFoodRecord());
		// The scheme record must be fetched before updateBigMealText, which reads its status.
		schemeRecord = SchemeManager.getInstance().findRecord(recordType,
				recordDate);

		updateTipText(isFoodRecord());

		// This shows the action bar again after SearchBarListener hid it.
		if (actionBar.getVisibility() != View.VISIBLE) {
			actionBar.setVisibility(View.VISIBLE);
		}

		if (isFoodRecord()) {
			updateBigMealText(resources
					.getString(R.string.record_else_big_meal_default));
		}

		// 如果从未上报过数据，或者之前上报的状态小于3
		if ((schemeRecord == null && !records.isEmpty())
				|| (schemeRecord != null && schemeRecord.getStatus() < 3 && !records
						.isEmpty())) {
			// The condition reduces to: records are present and there is no scheme record, or its
			// status is below 3. refresh=true shows the "update" loading text.
			saveSchemeRecord(false, true);
		}
	}

	/**
	 * 更新顶部提示
	 * 
	 * @param food
	 *            食物还是运动
	 */
	private void updateTipText(boolean food) {
		if (food) {
			// The tip gives a range from 90% to 100% of the target plus the current total. For
			// example, a target of 600 gives 540 to 600. The total is red when it is above the
			// target and green otherwise.
			tipView.setText(Html.fromHtml(resources.getString(
					R.string.record_else_diet_tip,
					actionBar.getTitle(),
					Math.round(targetCalories * 0.9),
					targetCalories,
					getCalorieColor(targetCalories,
							recordListView.getTotalCalories()),
					recordListView.getTotalCalories())));
		} else {
			// The sport tip uses the same 90% to 100% range, but has no title and no colour.
			tipView.setText(Html.fromHtml(resources.getString(
					R.string.record_else_sport_tip,
					Math.round(targetCalories * 0.9), targetCalories,
					recordListView.getTotalCalories())));
		}
	}

	/**
	 * 改吃高兴点文字
	 * 
	 * @param bigMealTip
	 */
	private void updateBigMealText(String bigMealTip) {
		// Status 5 is what saveSchemeRecord uploads for eatMore, so only that status shows the
		// layout and checks the box.
		bigMealCheckBox.setText(resources.getString(R.string.record_else_big_meal,
				bigMealTip));
		if (schemeRecord != null && schemeRecord.getStatus() == 5) {
			bigMealLayout.setVisibility(View.VISIBLE);
			bigMealCheckBox.setChecked(true);
		} else {
			bigMealLayout.setVisibility(View.GONE);
			bigMealCheckBox.setChecked(false);
		}
	}

	/*
	 * 增加点击事件监听
	 */
	@Override
	public void onRecordClicked(Record record, boolean food) {
		if (food) {
			openFoodRecord(record);
		} else {
			openSportRecord(record);
		}
	}

	@Override
	public boolean onRecordLongClicked(Record record) {
		// The record is stored before the dialog opens, so the confirm handler and the delete
		// result can both refer to it.
		selectedRecord = record;
		if (selectedRecord != null) {
			showDeleteDialog();
			return true;
		}
		return false;
	}

	/**
	 * Changes in the list's total calories rewrite the tip text.
	 */
	@Override
	public void onDataChanged(boolean food) {
		updateTipText(food);
	}

	private void initDeleteDialog() {
		deleteDialog = new DeleteRecordDialog(this);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setMessage(R.string.slim_record_delete_alert_content);
		deleteDialog.setConfirmText(R.string.btn_delete);
		deleteDialog.setOnConfirmListener(new OnConfirmListener(this));
	}

	private void showDeleteDialog() {
		deleteDialog.show();
	}

	// 删除一条记录
	final void saveRecord() {
		// This builds the scheme record as it will look without the selected record, then asks for
		// both deletions. List.remove matches by equals, so an unmatched record leaves the copy
		// unchanged. The result arrives as a DeleteRecordEvent.
		List<Record> recordList = new ArrayList<Record>();
		recordList.addAll(records);
		recordList.remove(selectedRecord);
		schemeRecord = DataUtils.fillSchemeRecord(recordDate, recordType,
				targetCalories, schemeCalories, recordList,
				schemeRecord);
		RecordSyncManager.getInstance().deleteSchemeRecord(selectedRecord, schemeRecord);
		showLoading(R.string.loading_save_data);
	}

	/**
	 * ----------------------------------------------- 处理数据 -----------------
	 * ----------------------------------------------
	 */

	public List<Record> loadRecords() {
		// Records are fetched by date and type.
		return RecordSyncManager.getInstance().getRecordsByType(recordDate, recordType);
	}

	private void openFoodRecord(Record record) {
		Intent it = new Intent(this, FoodRecordActivity.class);
		it.putExtra("record", record);
		startActivity(it);
	}

	private void openSportRecord(Record record) {
		Intent it = new Intent(this, SportRecordActivity.class);
		it.putExtra(SportRecordActivity.EXTRA_RECORD, record);
		startActivity(it);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 必须调用此行，否则取到的intent一直是前一个
		setIntent(intent);
	}

	private boolean isFoodRecord() {
		return recordType != TYPE_SPORT;
	}

	private String getCalorieColor(int targetCalorie, int totalCalorie) {
		// Only a total strictly above the target is red, so a total equal to the target stays
		// green.
		return totalCalorie > targetCalorie ? NumberUtils
				.colorResToHex(R.color.red_2) : NumberUtils
				.colorResToHex(R.color.green_2);
	}

	public void onEventMainThread(DeleteRecordEvent event) {
		dismissLoading();
		if (event.isSuccess()) {
			// The screen reacts only when the event's record matches selectedRecord by id and
			// date. refreshOnResume then reloads the list and may upload a new scheme status.
			if (selectedRecord != null && event.getRecord().getId() == selectedRecord
					.getId()
					&& event.getRecord().getDate()
							== selectedRecord.getDate()) {
				ToastUtil.show(R.string.delete_success);
				selectedRecord = null;
				refreshOnResume();
			}
		} else if (event.isNetworkError()) {
			// Failures that are not network errors show nothing beyond the dismissed loading view.
			ToastUtil.show(R.string.network_error);
		}
	}

	private void saveSchemeRecord(boolean eatMore, boolean refresh) {
		// With eatMore, the status is 5 and 0 calories are uploaded. For sport, an empty list
		// gives 1 and otherwise 3. For food, a total above the target gives 4, otherwise an empty
		// list gives 1, else 3. For example, a lunch target of 600 with a total of 700 gives 4.
		int totalCalories = eatMore ? 0 : recordListView
				.getTotalCalories();
		int state = eatMore ? 5 : recordType == TYPE_SPORT ? (records.isEmpty() ? 1 : 3)
				: totalCalories > targetCalories ? 4 : records.isEmpty() ? 1
						: 3;
		// The server answer arrives as a HomeSchemeDataEvent, which dismisses the loading view
		// shown below.
		SchemeManager.getInstance().uploadRecord(
				schemeCalories, recordType, state, totalCalories,
				DateUtil.toTimestamp(recordDate));
		if (refresh) {
			showLoading(R.string.loading_update_data);
		} else {
			showLoading(R.string.loading_save_data);
		}
	}

	public void onEventMainThread(HomeSchemeDataEvent event) {
		// The check compares against getLocalClassName.
		if (!DeviceUtils2.isTopActivity(getLocalClassName())) {
			// 如果当前界面不是最前面，忽略该事件
			return;
		}
		dismissLoading();
		if (event.isSuccess()) {
			schemeRecord = event.getRecord();
			// This mirrors updateBigMealText's status-5 rule but leaves the checkbox text
			// unchanged.
			if (isFoodRecord() && schemeRecord.getStatus() == 5) {
				bigMealLayout.setVisibility(View.VISIBLE);
				bigMealCheckBox.setChecked(true);
			} else if (isFoodRecord()) {
				bigMealLayout.setVisibility(View.GONE);
				bigMealCheckBox.setChecked(false);
			}
		} else if (event.isNetworkError()) {
			ToastUtil.show(R.string.network_error);
		}
	}

	/**
	 * 处理吃高兴点获取返回结果
	 * 
	 * @param event
	 */

	public void onEventMainThread(BigMealTipEvent event) {
		if (event.isSuccess()) {

			updateBigMealText(event.getTip());
		} else if (event.isNetworkError()) {
			ToastUtil.show(R.string.network_error);
		}
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(this, "clk_EatMore");
		// The click listener sits on the llyt_big_meal container. The box's current state is
		// inverted: unchecked uploads status 5, and checked uploads the computed status. The box
		// itself changes only when the HomeSchemeDataEvent arrives.
		saveSchemeRecord(!bigMealCheckBox.isChecked(), false);
	}

	// -----------------------------统计
	// ------------------------------------------------------------------

	@Override
	public void onResume() {
		super.onResume();
		// 记录activity的页面生命周期时调用
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		// This is paired with onPageStart in onResume.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/** 返回 */
	static class ActionBarListener extends listener.EmptyActionBarListener {
		private final RecordElseActivity activity;

		ActionBarListener(RecordElseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftBtnClick() {
			// The left button only closes the screen.
			activity.finish();
		}
	}

	/** 搜索时隐藏标题栏 (回到本页时 refreshOnResume 再显示), 打开这一天这一类的搜索记录页 */
	static class SearchBarListener implements SearchBar.OnSearchBarListener {
		private final RecordElseActivity activity;

		SearchBarListener(RecordElseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSearchClick() {
			activity.actionBar.setVisibility(View.GONE);
			activity.startActivity(new Intent(activity, QueryRecordActivity.class)
					.putExtra(QueryRecordActivity.RECORD_DATE_KEY, activity.recordDate)
					.putExtra(QueryRecordActivity.RECORD_TYPE_KEY, activity.recordType));
		}

		@Override
		public void onVoiceClick() {
			// Voice search opens the same search page as a tap.
			onSearchClick();
		}
	}

	/** 删除确认 */
	static class OnConfirmListener implements DeleteRecordDialog.OnDialogBtnListener {
		private final RecordElseActivity activity;

		OnConfirmListener(RecordElseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOptionButtonClick() {
			// Cancel does nothing, and selectedRecord keeps its value until the next long-press.
			activity.saveRecord();
		}

		@Override
		public void onCancelButtonClick() {
		}
	}
}
