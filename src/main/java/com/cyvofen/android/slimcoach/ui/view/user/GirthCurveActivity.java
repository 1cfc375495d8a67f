/*
 * Draws one girth measurement as a per-day curve from the user's start date to today, with one
 * item per day in a horizontal list. The type comes from the intent or saved state, and the radio
 * group switches it and reloads. The first load is deferred: a Timer fires after 3 seconds and
 * messages the handler, which dismisses the loading view, builds the data and scrolls to the last
 * day. Tapping a day opens ModifyCircumferenceActivity for a result; RESULT_OK shows loading until
 * an UpdateRecordEvent arrives, and on success the data is reloaded. girthData is shared with the
 * adapter and refilled in place.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import api.RecordSyncManager;

import adapter.GirthAdapter;

import app.json.JsonUtils;

import listener.EmptyActionBarListener;

import org.json.JSONObject;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.WeightGirthData;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 围度曲线界面
 * 
 */
public class GirthCurveActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * 围度选择radio
	 */
	private RadioGroup girthGroup;
	/**
	 * 围度类型
	 */
	private int girthType;
	/**
	 * 围度数据
	 */
	private List<WeightGirthData> girthData;
	/**
	 * 围度列表
	 */
	HorizontalListView girthList;
	/**
	 * 围度列表适配器
	 */
	GirthAdapter girthAdapter;
	/**
	 * 自定义ActionBar
	 */
	private ActionBar actionBar;
	/**
	 * 当前选中位置
	 */
	int selectedPosition;
	/**
	 * loading提示
	 */
	LoadingView loadingView;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there even though the
	 * timer fires on its own thread.
	 */
	Handler handler = new CurveHandler(this);

	private Timer timer;

	@Override
	protected void initData() {
		super.initData();
		// Defaults to 0, which checks no radio button and gets no default first-day value.
		girthType = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// A saved type replaces the one from the intent.
		girthType = savedInstanceState.getInt("type");
	}

	@Override
	protected void saveState(Bundle outState) {
		outState.putInt("type", girthType);
		super.saveState(outState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_girth_curve);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		girthGroup = (RadioGroup) findViewById(R.id.rbtn_girth);
		// Checking here, before bindListeners sets the change listener, does not trigger
		// onCheckedChanged and a reload.
		switch (girthType) {
		case 16:
			girthGroup.check(R.id.rbtn_arm);
			break;
		case 17:
			girthGroup.check(R.id.rbtn_waist);
			break;
		case 18:
			girthGroup.check(R.id.rbtn_hip);
			break;
		case 19:
			girthGroup.check(R.id.rbtn_thigh);
			break;
		case 20:
			girthGroup.check(R.id.rbtn_calf);
			break;
		case 21:
			girthGroup.check(R.id.rbtn_bust);
			break;

		default:
			break;
		}
		girthList = (HorizontalListView) findViewById(R.id.hlv_content);
		// The adapter holds this same list, and loadCurveData clears and refills it rather than
		// replacing it.
		girthData = new ArrayList<WeightGirthData>();
		Float maxValue = 10f;
		Float minValue = 200f;

		girthAdapter = new GirthAdapter(this, girthData, maxValue, minValue, false);
		girthList.setAdapter(girthAdapter);

		LinearLayout rootView = (LinearLayout) findViewById(R.id.lly_root);
		loadingView = new LoadingView(GirthCurveActivity.this);
		loadingView.attachTo(rootView);
		timer = new Timer();
		// After 3000 ms CurveTimerTask sends an empty message that performs the first load.
		timer.schedule(new CurveTimerTask(this, timer), 3000);
		bindListeners();
	}

	/**
	 * 加载曲线数据
	 */
	final void loadCurveData() {
		girthData.clear();
		// The maximum starts at 10 and the minimum at 200, so for values 65 and 70 the bounds
		// become 70 and 65.
		Float maxValue = 10f;
		Float minValue = 200f;
		List<Record> recordList = RecordSyncManager.getInstance().getWaistlineRecords();
		Map<String, Float> valueMap = new HashMap<String, Float>();//筛选后的Map<日期,体数值>
		for (int i = 0; i < recordList.size(); i++) {
			// 对日期数据拼装处理到内存中
			Record record = recordList.get(i);
			JSONObject recordObject = JsonUtils.parseJsonObject(record.getData());
			float value = NumberUtils.toFloat(recordObject.optString(NumberUtils.getCircumferenceDataTypeText(girthType)));
			// Boxing is used because Float.equals treats NaN as equal to NaN, unlike ==, so NaN
			// values never move the bounds.
			if (!((Float) value).equals(Float.NaN) && value > maxValue) {
				maxValue = value;
			} 
			// Values of 9 or less never lower the minimum.
			if(!((Float) value).equals(Float.NaN) && value < minValue && value > 9) {
				minValue =value;
			}
			// One value is kept per date key, so a later record on the same date replaces an
			// earlier one.
			valueMap.put(DateUtil.toDateKey(recordList.get(i).getTime()), value);
		}
		// 获取当天日期
		Long todayTimes = DateUtil.toMillis(DateUtil.getToday());
		Calendar todayCal = Calendar.getInstance();
		todayCal.setTimeInMillis(todayTimes);

		// 获取开始日期;
		Long startTimes = DateUtil.toMillis(AppRoot.getUser().getStartTime().substring(0, 10));
		// The start date is taken from the first 10 characters of the user's start time.
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startTimes);
		// 开始日期到当天的天数
		long diffDays = (todayCal.getTimeInMillis() - startCal.getTimeInMillis())
				/ (1000 * 60 * 60 * 24);

		for (int i = 0; i < diffDays + 1; i++) {
			WeightGirthData data = new WeightGirthData();
			Calendar itemCal = (Calendar) startCal.clone();
			itemCal.add(Calendar.DAY_OF_MONTH, i);
			// 第一天默认值
			if (i == 0) {
				// The first day gets a default per type: 50 for 16, 100 for 17, 18 and 21, and 60
				// for 19 and 20.
				switch (girthType) {
				case 16:
					data.setValue(50f);
					break;
				case 17:
					data.setValue(100f);
					break;
				case 18:
					data.setValue(100f);
					break;
				case 19:
					data.setValue(60f);
					break;
				case 20:
					data.setValue(60f);
					break;
				case 21:
					data.setValue(100f);
					break;

				default:
					break;
				}
			}
			data.setKey(DateUtil.toDateKey(itemCal.getTimeInMillis()));
			data.setDate(DateUtil.toDisplayDate(itemCal.getTimeInMillis()));
			// 当天有记录情况
			if (valueMap.get(DateUtil.toDateKey(itemCal.getTimeInMillis())) != null) {
				float weight = (float) valueMap.get(DateUtil.toDateKey(itemCal.getTimeInMillis()));
				// 并且围度数据也有值
				if (!Float.isNaN(weight) && weight>9) {
					data.setValue(weight);
					data.setHasRecord(true);
					data.setHasGirthRecord(true);
				} else {
					// A day with a record but no usable value repeats the previous day's value and
					// is marked hasRecord without a girth record.
					if (i >= 1) {
						data.setValue(girthData.get(i - 1).getValue());
					} else {
						switch (girthType) {
						case 16:
							data.setValue(50f);
							break;
						case 17:
							data.setValue(100f);
							break;
						case 18:
							data.setValue(100f);
							break;
						case 19:
							data.setValue(60f);
							break;
						case 20:
							data.setValue(60f);
							break;
						case 21:
							data.setValue(100f);
							break;

						default:
							break;
						}
					}
					// 围度数据没有值
					data.setHasRecord(true);
					data.setHasGirthRecord(false);
				}

			} else { // 当天无记录情况
				// 沿用前一天的值
				if (i >= 1) {
					// Each pass adds exactly one item, so index i - 1 is the previous day.
					if (girthData != null && girthData.size() > 0) {
						data.setValue(girthData.get(i - 1).getValue());
					}
				} else {
					switch (girthType) {
					case 16:
						data.setValue(50f);
						break;
					case 17:
						data.setValue(100f);
						break;
					case 18:
						data.setValue(100f);
						break;
					case 19:
						data.setValue(60f);
						break;
					case 20:
						data.setValue(60f);
						break;
					case 21:
						data.setValue(100f);
						break;

					default:
						break;
					}
				}
				// 当天没有围度数据
				data.setHasRecord(false);
				data.setHasGirthRecord(false);
			}
			girthData.add(data);
		}
		// With no usable value, the bounds stay 200 and 10 and are reset to 20..200; a single
		// value such as 70 leaves them equal and is reset the same way.
		if(Float.compare(minValue,maxValue)==1){
			maxValue = 200f;
			minValue = 20f;
		}
		if(Float.compare(minValue,maxValue)==0){
			maxValue = 200f;
			minValue = 20f;
		}
		girthAdapter.setMaxValue(maxValue);
		girthAdapter.setMinValue(minValue);
		girthAdapter.notifyDataSetChanged();
	}

	private void bindListeners() {
		// Posted so the list scrolls to the last day only after it is laid out.
		girthList.post(new CurveScrollRunnable(this));
		girthList.setOnItemClickListener(this);
		actionBar.setActionBarListener(new CurveActionBarListener(this));
		girthGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 围度曲线item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		selectedPosition = index;
		WeightGirthData position = girthData.get(index);
		Record newRecord = null;
		if (position.isHasRecord()) {
			// Only a day marked hasRecord loads the first type 6 record for its date; other days
			// pass null as "data".
			newRecord = RecordSyncManager.getInstance().getRecordsByType(position.getKey(), 6).get(0);
		}
		Intent intent = new Intent(this, ModifyCircumferenceActivity.class);
		intent.putExtra("data", newRecord);
		intent.putExtra(ModifyCircumferenceActivity.KEY_TYPE, girthType);
		intent.putExtra("date", position.getKey());
		// A RESULT_OK reply to request 1000 shows loading until onEventMainThread receives the
		// save outcome.
		startActivityForResult(intent, 1000);
		overridePendingTransition(0, 0);
	}

	/**
	 * 围度选择RadioGroup事件响应
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rBtn = (RadioButton) group.findViewById(checkedId);
		girthType = NumberUtils.getCurveType(rBtn.getText().toString());
		// The current last index is stored before reloading; CurveSelectRunnable scrolls to it
		// after the list updates.
		selectedPosition = girthAdapter.getCount() - 1;
		loadCurveData();
		girthList.post(new CurveSelectRunnable(this));
	}

	/*--------------------EventBus-----------------------*/

	public void onEventMainThread(UpdateRecordEvent event) {
		dismissLoading();
		if (event.isSuccess()) { // 成功
			// Only a type 6 record for the logged-in user triggers the success toast and a reload.
			if (event.getRecord().getType() == 6
					&& event.getRecord().getUsername().equals(AppRoot.getUser().getUsername())) {
				ToastUtil.show(R.string.save_success);
				loadCurveData();
			}
		} else if (event.isFailed()) { // 失败
			showFailure();
		}
	}

	private void showFailure() {
		ToastUtil.show(R.string.save_failed);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			showLoading(R.string.loading_save_data);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and dropping queued messages stops a late first load from touching
		// the destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	static class CurveHandler extends Handler {
		private final GirthCurveActivity activity;

		CurveHandler(GirthCurveActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.loadingView.dismiss();
			activity.loadCurveData();
			activity.girthList.setSelection(activity.girthData.size() - 1);
		}
	}

	static class CurveTimerTask extends TimerTask {
		private final GirthCurveActivity activity;
		private final Timer timer;

		CurveTimerTask(GirthCurveActivity activity, Timer timer) {
			this.activity = activity;
			this.timer = timer;
		}

		@Override
		public void run() {
			// Runs on the Timer thread, so it only sends a message; cancelling the timer makes
			// this a one-shot load.
			activity.handler.sendEmptyMessage(0);
			timer.cancel();
		}
	}

	static class CurveScrollRunnable implements Runnable {
		private final GirthCurveActivity activity;

		CurveScrollRunnable(GirthCurveActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.girthList.setSelection(activity.girthData.size() - 1);
		}
	}

	static class CurveSelectRunnable implements Runnable {
		private final GirthCurveActivity activity;

		CurveSelectRunnable(GirthCurveActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.girthList.setSelection(activity.selectedPosition);
		}
	}

	static class CurveActionBarListener extends EmptyActionBarListener {
		private final GirthCurveActivity activity;

		CurveActionBarListener(GirthCurveActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftBtnClick() {
			activity.finish();
		}
	}
}
