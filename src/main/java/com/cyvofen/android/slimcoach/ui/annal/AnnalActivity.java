/*
 * Shows one day's food and exercise records as a grouped swipe list, with a double progress circle
 * that compares eaten and burned energy against targets and shows a weight forecast.
 * LoadLocalAnnal queries the record DAO for the day held in currentDay/currentYear. It rebuilds
 * the shared allList, currentEnergys and energy totals, then posts message 2 or 3 to mHandler,
 * which shows the list through AnnalListAdapter or the empty layout. The arrow buttons, the
 * title's date-wheel dialog (message 5) and the today button change the selected day and reload.
 * LoadAnnal can also start a background RecordDownloadTask whose completion or failure is handled
 * by messages 8 and 9. Swipe-dismissing a row calls deleteRecord, which adjusts the totals, marks
 * the record with status -3 and hands the removal to AnnalDeleteThread.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.entity.DateCell;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.syviza.interfaces.OnDeleteListener;
import com.syviza.widget.swipe.BaseSwipeListViewListener;
import com.syviza.widget.swipe.SwipeListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.cookbook.RecordBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.ForecastPlan;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.RecordManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.RecordDownloadTask;
import com.cyvofen.android.slimcoach.ui.common.WeightRecordActivity;
import com.cyvofen.android.slimcoach.ui.search.SearchFoodSportActivity;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.view.ProgramAlarmView;
import com.cyvofen.android.slimcoach.view.WheelTripleView;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.queue.transaction.QueueResponce;

/**
 * 饮食运动列表页
 */
@SuppressLint("HandlerLeak")
public class AnnalActivity extends Activity implements OnClickListener {

	/**
	 * Message code for mHandler after a row is removed; it recomputes the forecast from the
	 * reduced totals and refreshes the circle and the list.
	 */
	public static final int ANNAL_DELETE_COMPLETED = 11;
	/**
	 * Last row removed by deleteRecord; AnnalDeleteThread copies its record when constructed, so
	 * the thread must be created after this is assigned.
	 */
	private RecordBean deleteBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annal);
		mInflater = LayoutInflater.from(this);
		// Must be set before initRes, which uses it for the swipe offset.
		deviceWidth = getDeviceWidth();
		// Progress dialog shown by showDl while records download and dismissed by handler cases 8
		// and 9.
		mDialog = DataManager.getInstance().getProgressDialog(this, getString(R.string.update_records), true);
		mDialog.setCanceledOnTouchOutside(true);
		// Day-of-year and year of the device's current date; today/toYear stay fixed while
		// currentDay/currentYear follow navigation.
		today = currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		toYear = currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// UserData must be initialised for the logged-in uid before the user and plan are read;
		// both feed every energy target calculation.
		UserData.init(PrefConf.getUid());
		mUser = UserData.get().getUser();
		mPlan = UserData.get().getPlan();
		// initRes must run before init, because init writes to the title, button, circle and list
		// views it looks up.
		initRes();
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Re-running init replaces the footer and reloads the records for the stored
		// currentDay/currentYear.
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user returns from the record, search or weight screens, so entries
		// added there appear; this also repeats the download check.
		LoadAnnal();
	}

	/**
	 * Looks up the views, registers this activity as the click listener and configures the swipe
	 * list.
	 */
	private void initRes() {
		mJumpToday = (Button) findViewById(R.id.action_btn_3);
		mBack = (ImageButton) findViewById(R.id.annal_back);
		mToLeft = (ImageButton) findViewById(R.id.annal_left);
		mToright = (ImageButton) findViewById(R.id.annal_right);
		mAnnalTitle = (TextView) findViewById(R.id.annal_title);
		mNoRecordLayout = (RelativeLayout) findViewById(R.id.no_record_layout);
		mDoubleCircleView = (AnnalForecastCircleView) findViewById(R.id.annal_double_circle_view);
		mAnnalList = (SwipeListView) findViewById(R.id.annal_list);

		mBack.setOnClickListener(this);
		mToLeft.setOnClickListener(this);
		mToright.setOnClickListener(this);
		mAnnalTitle.setOnClickListener(this);
		mJumpToday.setOnClickListener(this);
		mAnnalList.setSwipeMode(3);
		mAnnalList.setSwipeActionLeft(0);
		// The left offset is the screen width minus the list_move_delete_width dimension; for
		// example, a 1080 px screen and a 200 px dimension give 880.
		mAnnalList.setOffsetLeft(deviceWidth - getResources().getDimension(R.dimen.list_move_delete_width));
		mAnnalList.setAnimationTime(0);
		mAnnalList.setSwipeOpenOnLongPress(true);
		mAnnalList.setActivity(this);
		mAnnalList.setDeleteType(70);

	}

	/**
	 * 获取设备宽
	 */
	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is read and then cleared so the local reload it requests happens only once,
		// without the download check that onRestart performs.
		if (PrefConf.getBoolean(PrefConf.ANNAL_SEARCH_RECORD, false)) {
			LoadLocalAnnal();
			PrefConf.setBoolean(PrefConf.ANNAL_SEARCH_RECORD, false);
		}
	}

	/**
	 * Rebuilds groupList, replaces the footer and starts a load; called from onCreate and
	 * onNewIntent.
	 */
	private void init() {
		groupList = new ArrayList<String>();
		// Removing the previous footer first keeps a second call from stacking two alarm footers
		// under the list.
		if (recordView != null) {
			mAnnalList.removeFooterView(recordView);
		}
		recordView = generateAlarm();
		mAnnalTitle.setText(R.string.today);
		mJumpToday.setText(getString(R.string.today));
		mJumpToday.setTextColor(getResources().getColor(R.color.xk_tone_main));
		mDoubleCircleView.setBackgroundColor(Color.TRANSPARENT);// 预测值圈
		// The footer is added before LoadAnnal leads to setAdapter in handler case 2, because
		// older ListView versions accept footers only before an adapter is set.
		mAnnalList.addFooterView(recordView);
		LoadAnnal();
	}

	/**
	 * Shows local data at once, then downloads only when logged in, connected and the completion
	 * flag is not yet set.
	 */
	private void LoadAnnal() {
		LoadLocalAnnal();
		if (PrefConf.getLoginState() && NetWork.isConnected() && !PrefConf.getBoolean(PrefConf.ANNAL_DOWNLOAD_COMPLETED, false)) {
			// Posted to the handler so the dialog is shown from the main thread's message queue.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showDl();
				}
			});
			// Runs on a plain thread and is given mHandler so that results come back to the UI
			// thread.
			RecordDownloadTask task = new RecordDownloadTask(this, mHandler);
			new Thread(task).start();
		}
	}

	/**
	 * 餐量提醒
	 */
	private LinearLayout generateAlarm() {
		// Inflates the footer layout and places a ProgramAlarmView into its inner
		// annal_footer_layout; onActivityResult later finds that view by child index.
		LinearLayout footlayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.annal_foot_view, null);
		LinearLayout foot = (LinearLayout) footlayout.findViewById(R.id.annal_footer_layout);
		ProgramAlarmView record = new ProgramAlarmView(this, 8, this);
		foot.addView(record);
		return footlayout;
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The circle is cleared on stop; LoadAnnal in onRestart draws it again.
		mDoubleCircleView.clear();
	}

	/**
	 * Rebuilds the list model and circle values for the day in currentDay/currentYear; every
	 * navigation path and the download handlers end here.
	 */
	@SuppressWarnings("deprecation")
	private void LoadLocalAnnal() {
		// groupList order is fixed: index 0 sport, 1 breakfast, 2 lunch, 3 snacks, 4 dinner, 5
		// weight; conformList and the adapter index by these positions.
		groupList.clear();
		groupList.add(getResources().getString(R.string.sport));
		groupList.add(getResources().getString(R.string.breakfast));
		groupList.add(getResources().getString(R.string.lunch));
		groupList.add(getResources().getString(R.string.snacks));
		groupList.add(getResources().getString(R.string.dinner));
		groupList.add(getResources().getString(R.string.weight));

		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_YEAR, currentDay);
		// Day 0 is 31 December of currentYear, which the calendar counts as day 0 of the next year.
		day.set(Calendar.YEAR, currentDay == 0 ? currentYear + 1 : currentYear);
		int curDate = DateTimeUtil.toAsIntDate(day.getTimeInMillis());
		// Rows with status -3 are excluded because deleteRecord marks removed records that way;
		// ordering by record_type makes the rows come out grouped.
		List<Record> records = Dao.getRecordDao().getOrderData("record_type asc", "date=" + curDate + " AND status!=-3 AND u_id=" + PrefConf.getUid());
		// All accumulators are reset before conformList adds to them, so a reload never counts a
		// day twice.
		allList.clear();
		currentEnergys.clear();
		totalFoodEnergy = 0;
		totalSportEnergy = 0;

		// Adding entries is allowed only for today and tomorrow; the adapter reads this flag to
		// show or hide each header's add button.
		if (DateTimeUtil.isToday(day.getTimeInMillis()) || DateTimeUtil.isTomorrow(day.getTimeInMillis())) {
			showAddBtn = true;
		} else {
			showAddBtn = false;
		}
		if (records != null && records.size() > 0) {
			conformList(groupList, records);
			if (DateTimeUtil.isToday(day.getTimeInMillis())) {
				// The weight header is appended only when the selected day is today.
				allList.add(new RecordBean(null, groupList.get(5), 1, 5, 0));
			}
			mHandler.sendEmptyMessage(2);// 初始化listView

		} else {
			if (showAddBtn) {
				// With no records on an editable day, an empty header is built for groups 0 to 4
				// with a zero energy each, so the adapter's currentEnergys lookups for indexes 0
				// to 4 still succeed.
				for (int x = 0; x < groupList.size(); x++) {
					if (x != groupList.size() - 1) {
						allList.add(new RecordBean(null, groupList.get(x), 1, x, 0));
						currentEnergys.add(0);
					} else {
						if (DateTimeUtil.isToday(day.getTimeInMillis())) {
							allList.add(new RecordBean(null, groupList.get(5), 1, 5, 0));
						}
					}
				}
				mHandler.sendEmptyMessage(2);// 初始化listView
			} else {
				// Past days with no records show the empty layout instead of headers.
				mHandler.sendEmptyMessage(3);// 展示无记录
			}
		}

		int date = DateTimeUtil.toAsIntDate(day.getTimeInMillis());
		List<ForecastPlan> forecast = Dao.getForcastPlanDao().getForecastByDate(PrefConf.getUid(), date);
		// Targets are recomputed from the user and plan on each load, before any stored forecast
		// can replace them.
		suggest = Formula.getSuggestEnergy(mUser, mPlan);
		sportE = DataManager.getInstance().getSportEnergy(mPlan.getDegree(), mUser.getLabor_level());
		if(DateTimeUtil.isToday(day.getTimeInMillis())) {
			// For today the forecast is the energy figure from getForecastEnergy divided by 7.7,
			// built from the totals just accumulated.
			weight = DataManager.getInstance().getForecastEnergy(totalFoodEnergy,suggest,DataManager.getInstance().getLessEnergy(getApplicationContext(), mUser, mPlan),totalSportEnergy)/7.7;
		} else if(forecast!=null && forecast.size()>0){
			// For other days a stored forecast row wins: nonzero stored food and sport totals
			// replace the targets, and its forecast string becomes the weight.
			if(forecast.get(0).getRecipeTotal()!=0) suggest = forecast.get(0).getRecipeTotal();
			if(forecast.get(0).getSportTotal()!=0) sportE =forecast.get(0).getSportTotal();
			weight = Double.parseDouble(forecast.get(0).getForecastValue());
		} else
			weight = DataManager.getInstance().getForecastEnergy(totalFoodEnergy,suggest,DataManager.getInstance().getLessEnergy(getApplicationContext(), mUser, mPlan),totalSportEnergy)/7.7;
		setDoubleCircle();

	}

	/**
	 * 设置双进度圈
	 */
	private void setDoubleCircle() {
		mDoubleCircleView.clear();

		if (weight >= 0) {
			// Forecast text is rounded to a whole number; for example, weight 2.4 gives 2.9, shown
			// as 2.
			mDoubleCircleView.setMidTxt(getResources().getString(R.string.plan_forecast), getResources().getString(R.string.slim_loseweight, (int) Math.abs(weight + 0.5)));
		} else {
			// A negative forecast uses the gain string; for example, weight -2.6 gives 2.6 + 0.5 =
			// 3.1, shown as 3.
			mDoubleCircleView.setMidTxt(getResources().getString(R.string.plan_forecast), getResources().getString(R.string.slim_fatterweight, (int) (Math.abs(weight) + 0.5)));
		}

		// Labels show actual over target, for example 900/1800, before the zero guards below can
		// change the targets.
		mDoubleCircleView.setProgressBarTxt(
				Html.fromHtml("<font color='" + getResources().getColor(R.color.xk_tone_main) + "'>" + totalFoodEnergy + "</font><font color='#666666'>/" + suggest + "</font>"),
				Html.fromHtml("<font color='" + getResources().getColor(R.color.xk_tone_main) + "'>" + totalSportEnergy + "</font><font color='#666666'>/" + sportE + "</font>"));

		mDoubleCircleView.setSpeed(50);
		// Targets of zero are replaced by 1 only after the labels are set, so the labels keep the
		// real value while the percentages below cannot divide by zero.
		if (sportE == 0) {
			sportE = 1;
		}
		if (suggest == 0) {
			suggest = 1;
		}
		int i;
		i = 0;
		// Food progress is a percentage; for example, 900 eaten against 1800 suggested gives 50.
		if(totalFoodEnergy<suggest){
			i = totalFoodEnergy * 100 / suggest;
		}
		mDoubleCircleView.startProgressBar(i , totalSportEnergy * 100 / sportE);
	}

	/**
	 * Suggested daily intake; reset in LoadLocalAnnal, possibly replaced by a stored forecast, and
	 * forced to 1 when zero.
	 */
	private int suggest;

	/**
	 * Forecast value; its sign selects the lose or gain text in setDoubleCircle.
	 */
	private double weight;

	/**
	 * Flattens the day's records into allList: a header row (type 1) for each of five groups,
	 * followed by that group's record rows (type 0). It also fills currentEnergys and the totals.
	 * Example: records of type 0 (200 kcal), 1 (300) and 3 (500) give currentEnergys [200, 300, 0,
	 * 0, 500], totalSportEnergy 200 and totalFoodEnergy 800.
	 */
	private void conformList(List<String> group, List<Record> child) {
		int energy = 0;
		// Groups 0 to 2 (sport, breakfast, lunch) have the same header index as their record type,
		// so one loop covers them.
		for (int x = 0; x < 3; x++) {
			allList.add(new RecordBean(null, group.get(x), 1, x, 0));// 分组

			// Each group scans the whole record list and takes only its own type.
			for (int y = 0; y < child.size(); y++) {
				if (child.get(y).getRecordType() == x) {
					// The divide flag is 1 only for the record at the very end of the query
					// result, and the adapter hides that row's divider; other rows keep theirs
					// until deleteRecord changes it.
					if (y == child.size() - 1) {
						allList.add(new RecordBean(child.get(y), "", 0, y, 1));
					} else {
						allList.add(new RecordBean(child.get(y), "", 0, y, 0));// 孩子节点
					}

					energy += child.get(y).getCalorie();
				}
			}
			currentEnergys.add(energy);
			// Type 0 is exercise and goes to the sport total; every other type adds to the food
			// total.
			if (x == 0) {
				totalSportEnergy = energy;
			} else {
				totalFoodEnergy += energy;
			}

			energy = 0;
		}

		energy = 0;
		// The snacks header (group 3) collects records of type 4.
		allList.add(new RecordBean(null, group.get(3), 1, 3, 0));// 分组
		for (int y = 0; y < child.size(); y++) {
			if (child.get(y).getRecordType() == 4) {
				if (y == child.size() - 1) {
					allList.add(new RecordBean(child.get(y), "", 0, y, 1));
				} else {
					allList.add(new RecordBean(child.get(y), "", 0, y, 0));// 孩子节点
				}

				energy += child.get(y).getCalorie();
			}
		}
		totalFoodEnergy += energy;
		currentEnergys.add(energy);

		energy = 0;
		// The dinner header (group 4) collects records of type 3, so currentEnergys index 3 holds
		// type 4 and index 4 holds type 3; deleteRecord and the add button use the same swap.
		allList.add(new RecordBean(null, group.get(4), 1, 4, 0));// 分组

		for (int y = 0; y < child.size(); y++) {
			if (child.get(y).getRecordType() == 3) {
				if (y == child.size() - 1) {
					allList.add(new RecordBean(child.get(y), "", 0, y, 1));
				} else {
					allList.add(new RecordBean(child.get(y), "", 0, y, 0));// 孩子节点
				}

				energy += child.get(y).getCalorie();
			}
		}
		totalFoodEnergy += energy;
		currentEnergys.add(energy);
	}

	/**
	 * Called from handler case 2 on every load; it sets a fresh adapter over allList and attaches
	 * the swipe listener.
	 */
	protected void initListView() {
		annalAdapter = new AnnalListAdapter();
		mAnnalList.setAdapter(annalAdapter);
		mAnnalList.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		recordView.setOnClickListener(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			if (resultCode == RESULT_OK) {
				// The casts expect the footer's first child to be the layout that generateAlarm
				// added the ProgramAlarmView to, with that view at index 0.
				if (recordView.getChildCount() > 0) {
					ProgramAlarmView alarm = (ProgramAlarmView) ((LinearLayout) recordView.getChildAt(0)).getChildAt(0);
					alarm.updateAlarmData(PrefConf.getUid());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.annal_back:
			finish();
			break;
		case R.id.action_btn_3:
			// Restores the fixed current date and hides the button that led here.
			currentDay = today;
			currentYear = toYear;
			mAnnalTitle.setText(R.string.today);
			mJumpToday.setVisibility(View.GONE);
			LoadLocalAnnal();
			break;
		case R.id.annal_title:
			showEditView(this, null, null, null, mHandler);
			break;
		case R.id.annal_left:
			// Backing from day 1 moves to the previous year; day 0 then stands for 31 December of
			// that year, because LoadLocalAnnal reads day 0 with currentYear + 1.
			if (currentDay == 1) {
				currentYear--;
			}
			// Day 0 (31 December) becomes 365 so that the decrement below lands on the day before
			// it.
			if (currentDay == 0) {
				currentDay = 365;
			}
			// Example: with today at day 100, pressing left moves to 99, titles it as month and
			// day, and shows the today button.
			if (currentDay - today == 0) {
				currentDay--;
				Calendar day = Calendar.getInstance();
				day.set(Calendar.DAY_OF_YEAR, currentDay);
				day.set(Calendar.YEAR, currentYear);
				// Calendar.MONTH is zero-based, hence the + 1 in the title.
				mAnnalTitle.setText(day.get(Calendar.MONTH) + 1 + getResources().getString(R.string.month) + day.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.day));
				mJumpToday.setVisibility(View.VISIBLE);
			} else if (currentDay - today > 0) {
				currentDay--;
				if (currentYear != toYear) {
					Calendar day = Calendar.getInstance();
					day.set(Calendar.DAY_OF_YEAR, currentDay);
					day.set(Calendar.YEAR, currentYear);

					mAnnalTitle.setText(day.get(Calendar.MONTH) + 1 + getResources().getString(R.string.month) + day.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.day));
					mJumpToday.setVisibility(View.VISIBLE);
				} else {
					mAnnalTitle.setText(R.string.today);
					mJumpToday.setVisibility(View.GONE);
				}
			} else {
				currentDay--;

				Calendar day = Calendar.getInstance();
				day.set(Calendar.DAY_OF_YEAR, currentDay);
				day.set(Calendar.YEAR, currentYear);
				mAnnalTitle.setText(day.get(Calendar.MONTH) + 1 + getResources().getString(R.string.month) + day.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.day));
				mJumpToday.setVisibility(View.VISIBLE);
			}
			LoadLocalAnnal();
			break;
		case R.id.annal_right:
			// Moving right from day 0 (31 December) enters the next year; the increment below then
			// gives day 1 of that year.
			if (currentDay == 0) {
				currentYear++;
			}
			// Ahead of today in the same year nothing changes, so forward navigation stops at
			// tomorrow; for example, with today at 100, a press at 101 leaves the day at 101.
			if (currentDay - today > 0) {
				if (currentYear != toYear) {
					currentDay++;
					// Day 365 is stored as 0 so that LoadLocalAnnal reads it as day 0 of the next
					// year, which is 31 December of this one.
					if (currentDay == 365) {
						currentDay = 0;
					}
					Calendar day = Calendar.getInstance();
					day.set(Calendar.DAY_OF_YEAR, currentDay);
					day.set(Calendar.YEAR, currentYear);
					mAnnalTitle.setText(day.get(Calendar.MONTH) + 1 + getResources().getString(R.string.month) + day.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.day));
					mJumpToday.setVisibility(View.VISIBLE);
				}

			} else if (currentDay - today == 0 && currentYear == toYear) {
				mAnnalTitle.setText(R.string.tomorrow);
				mJumpToday.setVisibility(View.GONE);
				currentDay++;
				if (currentDay == 365) {
					currentDay = 0;
				}
			} else {
				currentDay++;
				if (currentDay == 365) {
					currentDay = 0;
				}
				// Coming forward from a past day can land on today again, which restores the today
				// title.
				if (currentDay == today && currentYear == toYear) {
					mAnnalTitle.setText(R.string.today);
					mJumpToday.setVisibility(View.GONE);
				} else {
					Calendar day = Calendar.getInstance();
					day.set(Calendar.DAY_OF_YEAR, currentDay);
					day.set(Calendar.YEAR, currentYear);
					mAnnalTitle.setText(day.get(Calendar.MONTH) + 1 + getResources().getString(R.string.month) + day.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.day));
					mJumpToday.setVisibility(View.VISIBLE);
				}
			}
			LoadLocalAnnal();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a bottom dialog with year, month and day wheels. Confirming sends the selected date
	 * string to mHandler2 as message 5, and the handler parses it and reloads. Only wheelView and
	 * mHandler2 affect the result.
	 */
	public void showEditView(Activity activity, DateCell dateCell, final OnConfirmListener IConfirm, final OnDeleteListener IDelete, final Handler mHandler2) {
		final Dialog editDlg = DialogManager.getDlg(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_date, null);
		final Button saveBtn = (Button) view.findViewById(R.id.date_confirm_btn);
		final WheelTripleView<Integer> wheelView = (WheelTripleView<Integer>) view.findViewById(R.id.wheel_view);
		// editCalendar tracks the wheels' current selection; both change listeners re-read it from
		// the wheel's date string.
		editCalendar = Calendar.getInstance();
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mWeightValue = "";
				if (wheelView != null) {
					mWeightValue = wheelView.getSelectedDecimalData();
					Message msg = mHandler2.obtainMessage(5);
					msg.obj = mWeightValue;
					msg.sendToTarget();
				}
				if (IConfirm != null) {
				}
				if (editDlg != null) {
					editDlg.cancel();
				}
			}
		});

		// Year choices run from 20 years back to the current year; yearSize records the list
		// length so the left listener can tell when the current year is selected.
		List<Integer> listInteger = DataUtils.createIntList(editCalendar.get(Calendar.YEAR) - 20, editCalendar.get(Calendar.YEAR), 1);
		yearSize = listInteger.size();
		// For the initial current year, month and day choices are bounded by today's month and
		// day-of-month.
		List<Integer> listDecimal = DataUtils.createIntList(1, editCalendar.get(Calendar.MONTH) + 1, 1);
		monthSize = listDecimal.size();
		List<Integer> rightInteger = DataUtils.createIntList(1, editCalendar.get(Calendar.DAY_OF_MONTH) + 1, 1);

		wheelView.setFocusableInTouchMode(true);
		wheelView.setAllCyclic(false);
		// Left and middle wheels start on their last entry and the right wheel on its
		// second-to-last one.
		wheelView.setLeftData(listInteger, listInteger.size() - 1);
		wheelView.setMiddleData(listDecimal, listDecimal.size() - 1);
		wheelView.setRightData(rightInteger, rightInteger.size() - 2);
		editDlg.setCanceledOnTouchOutside(true);
		wheelView.getLeftWheel().addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldId, int newId) {
				String time = wheelView.getSelectedDecimalData();
				editCalendar.setTimeInMillis(DateTimeUtil.parseDate(time));
				// Any year other than the last entry gets a full 1 to 12 month list starting at
				// the first month; the current year gets lists bounded by today's date with
				// today's month and day preselected.
				if (newId != yearSize - 1) {
					List<Integer> listDecimal = DataUtils.createIntList(1, 12, 1);
					wheelView.setMiddleData(listDecimal, 0);
					// monthSize is kept in step with the month list so the middle listener can
					// detect the last month.
					monthSize = listDecimal.size();
				} else {
					Calendar calendar = Calendar.getInstance();
					List<Integer> listDecimal = DataUtils.createIntList(1, calendar.get(Calendar.MONTH) + 1, 1);
					wheelView.setMiddleData(listDecimal, calendar.get(Calendar.MONTH));
					List<Integer> rightInteger = DataUtils.createIntList(1, calendar.get(Calendar.DAY_OF_MONTH) + 1, 1);
					wheelView.setRightData(rightInteger, calendar.get(Calendar.DAY_OF_MONTH));
					monthSize = listDecimal.size();

				}

			}

		});

		wheelView.getMiddleWheel().addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldId, int newId) {
				String time = wheelView.getSelectedDecimalData();
				editCalendar.setTimeInMillis(DateTimeUtil.parseDate(time));
				Calendar calendar = Calendar.getInstance();
				// Day choices are bounded by today only when the current year and its last month
				// are selected; other cases get the createIntList(1, 31, 1) list starting at its
				// first entry.
				if (calendar.get(Calendar.YEAR) == editCalendar.get(Calendar.YEAR)) {
					if (newId == monthSize - 1) {
						List<Integer> rightInteger = DataUtils.createIntList(1, calendar.get(Calendar.DAY_OF_MONTH) + 1, 1);
						wheelView.setRightData(rightInteger, calendar.get(Calendar.DAY_OF_MONTH));
					} else {
						List<Integer> rightInteger = DataUtils.createIntList(1, 31, 1);
						wheelView.setRightData(rightInteger, 0);
					}
				} else {
					List<Integer> rightInteger = DataUtils.createIntList(1, 31, 1);
					wheelView.setRightData(rightInteger, 0);
				}
			}

		});
		DialogManager.showViewDialog(activity, editDlg, view, Gravity.BOTTOM, null, null, null);
	}

	private TextView mAnnalTitle;
	private ImageButton mBack;
	private Button mJumpToday;
	private ImageButton mToLeft;
	private ImageButton mToright;
	private RelativeLayout mNoRecordLayout;
	private SwipeListView mAnnalList;
	private AnnalForecastCircleView mDoubleCircleView;
	private LinearLayout recordView;
	private AnnalListAdapter annalAdapter;
	private boolean showAddBtn = true;
	private int today = 0;
	private int toYear = 0;
	private int currentYear;
	public static int deviceWidth;
	private ImageView curDel_btn;
	private List<String> groupList;
	private int currentDay = 0;
	protected LayoutInflater mInflater;

	private int yearSize = 20;
	private int monthSize = 12;
	Calendar editCalendar;
	public static final int UnitGram = 1;
	public static final int UnitKillc = 2;
	public static final int UnitKillj = 3;
	public static final int UnitBox = 4;
	public static final int UnitBlock = 5;
	public static final int UnitMill = 6;
	public static final int UnitMinute = 7;
	public static final int UnitNum = 8;

	/**
	 * The isShowing check stops a repeat call from stacking the dialog; it is a no-op before
	 * onCreate creates the dialog.
	 */
	public void showDl() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private ProgressDialog mDialog;

	/**
	 * Runs on the main thread; UI changes from loading, downloading, date picking and deleting are
	 * routed through these message codes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:// 下载完成
				int dataCount = msg.arg1;
				// A download that brought no rows skips the reload, because the local data shown
				// already is current.
				if (dataCount > 0) {
					LoadLocalAnnal();
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			// On failure local data is still shown and the progress dialog is dismissed.
			case 9:// 更新失败
				ToastManager.show(getApplicationContext(), R.string.update_failed);
				LoadLocalAnnal();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case 5:// 选择日期
				String time = (String) msg.obj;
				// Sets the selected day from the parsed string, then picks the today, tomorrow or
				// month-and-day title.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(DateTimeUtil.parseDate(time));
				currentDay = calendar.get(Calendar.DAY_OF_YEAR);
				currentYear = calendar.get(Calendar.YEAR);
				if (DateTimeUtil.isToday(calendar.getTimeInMillis())) {
					mAnnalTitle.setText(R.string.today);
					mJumpToday.setVisibility(View.GONE);
				} else if (DateTimeUtil.isTomorrow(calendar.getTimeInMillis())) {
					mAnnalTitle.setText(R.string.tomorrow);
					mJumpToday.setVisibility(View.GONE);

				} else {
					mJumpToday.setVisibility(View.VISIBLE);
					mAnnalTitle.setText(calendar.get(Calendar.MONTH) + 1 + getResources().getString(R.string.month) + calendar.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.day));
				}
				LoadLocalAnnal();
				break;
			case 2:// 初始化listView
				// A new adapter is set on each load, and the empty layout is hidden.
				initListView();
				mAnnalList.setVisibility(View.VISIBLE);
				mNoRecordLayout.setVisibility(View.GONE);
				break;
			case 3:// 展示无记录
				mAnnalList.setVisibility(View.GONE);
				mNoRecordLayout.setVisibility(View.VISIBLE);
				break;
			case 4:// 刷新进度圈和列表
				setDoubleCircle();
				// Creates the adapter if none has been set yet; otherwise it only notifies.
				if (annalAdapter != null) {
					annalAdapter.notifyDataSetChanged();
				} else {
					annalAdapter = new AnnalListAdapter();
					mAnnalList.setAdapter(annalAdapter);
				}
				break;
			case ANNAL_DELETE_COMPLETED:
				// The forecast is recomputed with the formula from the reduced totals, whichever
				// day is shown.
				weight = DataManager.getInstance().getForecastEnergy(totalFoodEnergy,suggest,DataManager.getInstance().getLessEnergy(getApplicationContext(), mUser, mPlan),totalSportEnergy)/7.7;
				setDoubleCircle();
				if (annalAdapter != null) {
					annalAdapter.notifyDataSetChanged();
				} else {
					annalAdapter = new AnnalListAdapter();
					mAnnalList.setAdapter(annalAdapter);
				}
				break;
			}

		}

	};

	/**
	 * Removes row position from allList and updates the group energy, the totals, the stored
	 * status and the broadcast, then refreshes through the handler and finishes the removal on a
	 * background thread.
	 */
	public void deleteRecord(int position) {
		/*** 因为是手动删除，先临时判断该条数据的后一条 ****/
		if (position + 1 < allList.size()) {
			if (allList.get(position - 1).getType() == 0 && allList.get(position + 1).getType() != 0) {
				allList.get(position - 1).setDivide(1);
			}
		} else {
			// The same applies when the removed row is the last row of the list.
			if (position == allList.size() - 1) {
				if (allList.get(position - 1).getType() == 0) {
					allList.get(position - 1).setDivide(1);
				}
			}
		}
		deleteBean = allList.remove(position);
		// 删除完成之后调用计算卡路里方法

		if (deleteBean.getRecord().getRecordType() == 4) {
			int energy = currentEnergys.get(3);
			currentEnergys.set(3, energy - deleteBean.getRecord().getCalorie());
		} else {
			if (deleteBean.getRecord().getRecordType() == 3) {
				int energy = currentEnergys.get(4);
				currentEnergys.set(4, energy - deleteBean.getRecord().getCalorie());
			} else {
				int energy = currentEnergys.get(deleteBean.getRecord().getRecordType());
				currentEnergys.set(deleteBean.getRecord().getRecordType(), energy - deleteBean.getRecord().getCalorie());
			}
		}

		// 标记为已删除
		int stu;
		// Status -3 is the value LoadLocalAnnal's query excludes, so the row stays hidden on later
		// loads even before the background removal finishes.
		stu = -3;
		Record r = deleteBean.getRecord();
		r.setStatus(stu);
		Dao.getRecordDao().updateStatus(r.getId(), stu);

		// 判断是运动还是食物
		if (deleteBean.getRecord().getRecordType() == 0) {
			totalSportEnergy -= deleteBean.getRecord().getCalorie();
			DataManager.getInstance().setRecordChangeBroadcast(0, AnnalActivity.this, "delete", deleteBean.getRecord());
		} else {
			totalFoodEnergy -= deleteBean.getRecord().getCalorie();
			DataManager.getInstance().setRecordChangeBroadcast(1, AnnalActivity.this, "delete", deleteBean.getRecord());
		}
		// The UI refresh is queued before the background thread starts, so the list updates
		// without waiting for RecordManager.
		mHandler.sendEmptyMessage(ANNAL_DELETE_COMPLETED);
		new AnnalDeleteThread().start();
	}

	/**
	 * Passes the removed record to RecordManager.deleteRecord off the UI thread, using the
	 * application context.
	 */
	class AnnalDeleteThread extends Thread {
		QueueResponce result = null;
		private final Record record = deleteBean.getRecord();

		@Override
		public void run() {
			super.run();
			// 删除完成数据库更新标记
			RecordManager.getInstance().deleteRecord(record, SlimApp.getContext());
		}
	}

	/**
	 * Flat model shared by the adapter, the swipe listener and deleteRecord: header rows have type
	 * 1 and a null record, record rows have type 0.
	 */
	private List<RecordBean> allList = new ArrayList<RecordBean>();

	/**
	 * Holds a record row's views; it is attached with setTag, but getView inflates a new view on
	 * every call.
	 */
	static final class ViewHolder {
		TextView subName;
		TextView subEnergy;
		ImageView btnDel;
	}

	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {

		/**
		 * Opens the detail screen for the tapped row; can_modify is set only for today and
		 * tomorrow, and the record extras only for rows that carry a record.
		 */
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Intent intent = new Intent(getApplicationContext(), RecordInfoActivity.class);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_YEAR, currentDay);
			// Day 0 is read as the next year's day 0, the same mapping LoadLocalAnnal uses.
			calendar.set(Calendar.YEAR, currentDay == 0 ? currentYear + 1 : currentYear);
			if (DateTimeUtil.isToday(calendar.getTimeInMillis()) || DateTimeUtil.isTomorrow(calendar.getTimeInMillis())) {
				intent.putExtra("can_modify", true);
			}

			Record record = null;

			if (allList != null && allList.get(position) != null) {
				record = allList.get(position).getRecord();
			}
			if (record != null) {
				intent.putExtra("record", record);
				intent.putExtra("days", DateTimeUtil.isToday(record.getDate()));
				intent.putExtra("meals", record.getRecordType());
			}
			intent.putExtra("isAnnal", true);
			startActivity(intent);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Deletes each position in the given order; when higher positions are handled first,
			// as the parameter's name states, removing them leaves lower positions valid.
			for (int position : reverseSortedPositions) {
				deleteRecord(position);
			}
		}
	}

	/**
	 * 对listview进行适配
	 */
	public class AnnalListAdapter extends BaseAdapter {

		private static final int TYPE_CATEGORY_ITEM = 0;// 组
		private static final int TYPE_ITEM = 1;

		public AnnalListAdapter() {
		}

		public int getCount() {
			return allList.size();
		}

		public Object getItem(int position) {
			return allList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {

			return true;
		}

		@Override
		public int getItemViewType(int position) {
			// Rows of type 0 report TYPE_ITEM and all others TYPE_CATEGORY_ITEM.
			if (allList != null && position >= 0 && position <= getCount()) {
				if (allList.size() > 0 && allList.get(position).getType() == 0) {
					return TYPE_ITEM;
				} else {
					return TYPE_CATEGORY_ITEM;
				}
			} else {
				return TYPE_CATEGORY_ITEM;
			}
		}

		public long l1, l2;
		public float ux, x;

		/**
		 * Share of the daily suggestion for the current meal header, as a fraction of 1.
		 */
		double scale;

		/**
		 * Inflates a new view for every row rather than reusing convertView; headers and record
		 * rows use different layouts.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			// 分组标题
			if (allList.get(position).getType() == 1) {

				convertView = mInflater.inflate(R.layout.annal_main_layout, null);
				ImageView icon = (ImageView) convertView.findViewById(R.id.annal_main_icon);
				TextView mainname = (TextView) convertView.findViewById(R.id.annal_main_type_name);
				TextView mainenergy = (TextView) convertView.findViewById(R.id.annal_main_energy);
				TextView mainenergydeno = (TextView) convertView.findViewById(R.id.annal_main_energy_deno);
				ImageButton add = (ImageButton) convertView.findViewById(R.id.annal_main_add);
				if (showAddBtn) {
					add.setVisibility(View.VISIBLE);
				} else {
					add.setVisibility(View.GONE);
				}

				switch (allList.get(position).getCatogrey()) {

				case 0:
					icon.setImageResource(R.drawable.record_sport_icon);

					// The sport header compares burned energy with the sport target derived from
					// plan degree and labor level.
					mainenergy.setText("" + currentEnergys.get(0));
					mainenergydeno
							.setText("/" + DataManager.getInstance().getSportEnergy(mPlan.getDegree(), mUser.getLabor_level()) + "kcal");

					break;
				case 1:
					icon.setImageResource(R.drawable.breakfast);
					// Meal target is the suggested energy times the meal percentage; for example,
					// 1800 kcal at 30 percent shows /540kcal.
					scale = PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100.;
					mainenergy.setText("" + currentEnergys.get(1));
					mainenergydeno.setText("/"
							+ (int) (Formula.getSuggestEnergy(mUser, mPlan)
									* scale) + "kcal");
					break;
				case 2:
					icon.setImageResource(R.drawable.lunch);
					scale = PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100.;
					mainenergy.setText("" + currentEnergys.get(2));
					mainenergydeno.setText("/"
							+ (int) (Formula.getSuggestEnergy(mUser, mPlan)
									* scale) + "kcal");
					break;

				case 3:
					icon.setImageResource(R.drawable.extrameal);
					scale = PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100.;
					mainenergy.setText("" + currentEnergys.get(3));
					mainenergydeno.setText("/"
							+ (int) (Formula.getSuggestEnergy(mUser, mPlan)
									* scale) + "kcal");
					break;

				case 4:
					icon.setImageResource(R.drawable.supper);
					scale = PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER) / 100.;
					mainenergy.setText("" + currentEnergys.get(4));
					mainenergydeno.setText("/"
							+ (int) (Formula.getSuggestEnergy(mUser, mPlan)
									* scale) + "kcal");
					break;

				case 5:
					icon.setImageResource(R.drawable.record_weight_icon);
					// The weight header shows the user's weight in place of energy.
					mainenergy.setText(mUser.weight + "kg");
					break;

				}
				mainname.setText(allList.get(position).getName());

				add.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						Calendar day = Calendar.getInstance();
						day.set(Calendar.DAY_OF_YEAR, currentDay);
						day.set(Calendar.YEAR, currentDay == 0 ? currentYear + 1 : currentYear);
						int catogery = Formula.getCatogory(allList.get(position).getCatogrey());

						// Weight rows open the weight screen; other headers open the search screen
						// for their group.
						if (catogery == 5) {
							intent.setClass(getApplicationContext(), WeightRecordActivity.class);
							startActivity(intent);
						} else {

							// 加餐与晚餐的编号互换
							if (catogery == 3) {
								catogery = 4;
							} else if (catogery == 4) {
								catogery = 3;
							}
							intent.setClass(getApplicationContext(), SearchFoodSportActivity.class);
							intent.putExtra("annal", true);
							intent.putExtra("days", DateTimeUtil.isToday(day.getTimeInMillis()));
							intent.putExtra("meals", catogery);
							intent.putExtra("recordMode", true);
							// Search type 2 is sent for exercise (category 0) and 1 for food.
							intent.putExtra("search_type", (catogery == 0) ? 2 : 1);
							startActivity(intent);
						}
					}
				});

			} else {

				ViewHolder viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.annal_sub_layout, null);
				viewHolder.subName = (TextView) convertView.findViewById(R.id.annal_sub_name);
				viewHolder.subEnergy = (TextView) convertView.findViewById(R.id.annal_sub_energy);
				viewHolder.btnDel = (ImageView) convertView.findViewById(R.id.annal_sub_delete);
				convertView.setTag(viewHolder);
				viewHolder.subName.setText(R.string.sport);
				viewHolder.subEnergy.setText(R.string.annal_test_subenergy);
				// Divide 1 marks the last record of a group, whose divider is hidden.
				if (allList.get(position).getDivide() == 1) {
					convertView.findViewById(R.id.annal_sub_divier).setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.annal_sub_divier).setVisibility(View.VISIBLE);
				}

				viewHolder.subName.setText(allList.get(position).getRecord().getFoodSportName());
				viewHolder.subEnergy.setText(allList.get(position).getRecord().getWeight() + " | " + allList.get(position).getRecord().getCalorie() + getResources().getString(R.string.killc));
				viewHolder.btnDel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (curDel_btn != null) {
							curDel_btn.setVisibility(View.GONE);
						}
						mAnnalList.closeAnimate(position);
						// Dismissing through the swipe list ends in onDismiss and so in
						// deleteRecord, the same path a swipe takes.
						mAnnalList.dismiss(position);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * User and plan loaded in onCreate; the energy targets and the weight header read them on
	 * every load and redraw.
	 */
	private User mUser;
	private Plan mPlan;
	/**
	 * Sport target; may be replaced by a stored forecast and forced to 1 when zero.
	 */
	private int sportE;
	private int totalFoodEnergy = 0;
	private int totalSportEnergy = 0;
	/**
	 * Energy per header, indexed 0 sport, 1 breakfast, 2 lunch, 3 snacks (type 4), 4 dinner (type
	 * 3).
	 */
	List<Integer> currentEnergys = new ArrayList<Integer>();

}
