/*
 * Builds a summary screen of the user's last 7 or 30 days. It has a weight line chart with
 * reduction text, diet and sport day grids, and habit bars with per-habit completion counts.
 * onViewCreated stores the user and calls bindViews, which finds every view. Only when the user's
 * start date lies more than the range length in the past does it run the weight, diet, sport and
 * habit sections in turn; otherwise it shows the empty layout. Each section walks dates from the
 * oldest day to today, gives each day a state constant, and tallies perfect, lazy and partial days
 * into the left, middle and right labels.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import adapter.DayStatusAdapter;
import adapter.HabitSizeAdapter;
import chart.ChartEntry;
import chart.ChartLineData;
import chart.WeightDataSet;
import api.RecordSyncManager;
import api.SchemeManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HabitSize;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.widget.DateGridView;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SevenDayFragment extends FragBase {

	/**
	 * Per-day states go into the lists handed to DayStatusAdapter and also colour the habit bars.
	 * STATE_NONE marks a diet or sport day with no record and is left out of all three tallies, so
	 * the counts can add up to fewer than the range length.
	 */
	private final static int STATE_LAZY = 0;
	private final static int STATE_PARTIAL = 1;
	private final static int STATE_PERFECT = 2;
	private final static int STATE_NONE = 3;

	private ScrollView contentScroll;// 总滑动布局
	private RelativeLayout nullLayout;// 无数据布局
	private View habitLinearView;
	private TextView nullText;// 没坚持够天数提示
	private LineChart weightChart;// 体重曲线
	private TextView weightTargetText;// 目标提示
	private TextView weightReduceText;// 减少体重和百分比提示
	private TextView dietLeftText;// 饮食十全十美提示
	private TextView dietMidText;// 饮食懒惰提示
	private TextView dietRightText;// 饮食其他提示
	private TextView sportLeftText;// 运动十全十美提示
	private TextView sportMidText;// 运动懒惰提示
	private TextView sportRightText;// 运动其他提示
	private TextView habitLeftText;// 习惯十全十美提示
	private TextView habitMidText;// 习惯懒惰提示
	private TextView habitRightText;// 习惯其他提示
	private DateGridView dietGrid;// 饮食记录
	private DateGridView sportGrid;// 运动记录
	private ListView habitList;// 坚持的习惯和次数
	private TextView habitGoodText;// 没有习惯时的提示
	private RelativeLayout habitChartLayout;// 柱状图布局

	private User currentUser;
	private LinearLayout weightDayLayout;// 体重部分下方的天数布局
	private LinearLayout habitDayLayout;// 习惯部分下方的天数布局
	/**
	 * Read by bindViews and every section to pick 7 or 30 days, the grid column count and the
	 * day-label layout. Changing it after onViewCreated has no effect on what is already drawn.
	 */
	private boolean isSevenDay = true;// 是否是七天

	public final static int SHORT_RANGE_DAYS = 7;// 最近一周
	public final static int LONG_RANGE_DAYS = 30;// 最近月（30天）

	/**
	 * The starting maximum is low and the starting minimum high so that the first weight record
	 * replaces both in drawWeightChart. Because they are fields, they keep earlier extremes, or
	 * the fallback range of 10 to 200, if the chart is drawn again on this instance.
	 */
	private Float maxWeight = 20F;// 最大体重
	private Float minWeight = 200F;// 最小体重

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout attributes are not
		// resolved against the container.
		return inflater.inflate(R.layout.fragment_sevenday, null);
	}

	/**
	 * 设置是否是七天（默认为true）
	 * 
	 * @param isSevenDay
	 */
	public void setSevenDay(boolean isSevenDay) {
		// Takes effect only if called before onViewCreated, since bindViews reads the flag there;
		// ThirtyDayFragment calls it from onCreate.
		this.isSevenDay = isSevenDay;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// currentUser serves only the target-weight text in updateWeightSection; the other
		// sections fetch the user from AppRoot again.
		currentUser = AppRoot.getUser();
		bindViews(view);
	}

	/**
	 * 根据视图布局初始化对象
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		contentScroll = (ScrollView) view.findViewById(R.id.sv_content);
		nullLayout = (RelativeLayout) view.findViewById(R.id.rly_null);
		nullText = (TextView) view.findViewById(R.id.tv_null);

		weightChart = (LineChart) view.findViewById(R.id.linechart_weight);
		weightTargetText = (TextView) view.findViewById(R.id.tv_weight_target);// 目标
		weightReduceText = (TextView) view.findViewById(R.id.tv_weight_reduce);// 减少
		weightDayLayout = (LinearLayout) view.findViewById(R.id.lly_weight_day);

		dietGrid = (DateGridView) view.findViewById(R.id.gv_diet);
		dietLeftText = (TextView) view.findViewById(R.id.tv_diet_left);
		dietMidText = (TextView) view.findViewById(R.id.tv_diet_mid);
		dietRightText = (TextView) view.findViewById(R.id.tv_diet_right);

		sportGrid = (DateGridView) view.findViewById(R.id.gv_sport);
		sportLeftText = (TextView) view.findViewById(R.id.tv_sport_left);
		sportMidText = (TextView) view.findViewById(R.id.tv_sport_mid);
		sportRightText = (TextView) view.findViewById(R.id.tv_sport_right);

		habitList = (ListView) view.findViewById(R.id.lv_habit);
		habitGoodText = (TextView) view.findViewById(R.id.tv_habit_good);
		habitLeftText = (TextView) view.findViewById(R.id.tv_habit_left);
		habitMidText = (TextView) view.findViewById(R.id.tv_habit_mid);
		habitRightText = (TextView) view.findViewById(R.id.tv_habit_right);
		habitChartLayout = (RelativeLayout) view.findViewById(R.id.rly_habit_chart);
		habitDayLayout = (LinearLayout) view.findViewById(R.id.lly_habit_day);
		habitLinearView = view.findViewById(R.id.view_habit_linear);

		// The range length sets the threshold below and the number in the empty-state message.
		int days = isSevenDay?SHORT_RANGE_DAYS:LONG_RANGE_DAYS;
		User user = AppRoot.getUser();
		// With no user, neither the content nor the empty layout has its visibility changed.
		if (user != null) {
			// Compares the seconds of today's formatted date with those of the start date, and the
			// gap must be strictly larger than the range. For 7 days it must exceed 604,800
			// seconds, so a start date 8 days back shows data and one exactly 7 days back shows
			// the empty message. For 30 days the product 2,592,000 still fits in an int.
			if (DateUtil.dateToSeconds(DateUtil.formatDate(System.currentTimeMillis()))
					- DateUtil.dateToSeconds(user.getStartDate()) > days * 3600 * 24) {
				contentScroll.setVisibility(View.VISIBLE);
				nullLayout.setVisibility(View.GONE);
				updateWeightSection();
				updateDietSection();
				updateSportSection();
				updateHabitSection();
			} else {
				nullText.setText(String.format(getResources().getString(
						R.string.str_data_center_null), days));
				contentScroll.setVisibility(View.GONE);
				nullLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 体重部分
	 */
	private void updateWeightSection() {
		// Runs first; drawWeightChart inside it also fills weightReduceText from the initial,
		// target and current weights.
		setupWeightChart();
		if (currentUser != null) {
			// 更新体重目标
			weightTargetText.setText(String.format(getString(R.string.str_data_center_weight_target),
					currentUser.getTargetWeight() + ""));
		}
		// 设置下方本周或本月七天或（30天）内容
		View view = null;
		if (isSevenDay) {
			// 七天的布局
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_data_center_day_7, null);
		} else {
			// 30天的布局
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_data_center_day_30, null);
		}
		// Appends the inflated day-label row; each call adds another row instead of replacing one.
		weightDayLayout.addView(view);
	}

	/**
	 * 饮食部分
	 */
	private void updateDietSection() {
		List<SchemeRecord> schemeList = new ArrayList<SchemeRecord>();
		int days = isSevenDay?SHORT_RANGE_DAYS:LONG_RANGE_DAYS;
		List<Integer> dayStatus = new ArrayList<Integer>();
		// Counting i down from days-1 to 0 puts the oldest day at index 0 and today last, which is
		// the order the grid adapter receives.
		for (int i = days-1; i >= 0; i--) {
			// 循环最近几天每天的数据
			List<SchemeRecord> schemeRecords = new ArrayList<SchemeRecord>();
			// The starting value is always replaced, since schemeRecords holds 0 to 3 entries and
			// each size has a branch below.
			int STATUS = STATE_LAZY;
			// 得到某一天的时间字符串
			String date = DateUtil.formatDate(System
					.currentTimeMillis() - i * 3600L * 1000 * 24);
			// Meals are looked up under ids 1, 2 and 3; id 0 belongs to the sport section.
			for (int j = 0; j < 3; j++) {
				// 根据id来判断早中晚餐
				SchemeRecord record = SchemeManager.getInstance()
						.findRecord(j + 1  , date);
				if (record != null) {
					schemeRecords.add(record);
				}
			}
			// With one or two meals recorded, a day is lazy if any mark is 4 or more and otherwise
			// partial. So marks {2, 2} with one meal missing give partial, never perfect.
			if (schemeRecords.size() == 0) {
				STATUS = STATE_NONE;
			} else if (schemeRecords.size() < 3) {
				// 数据库中的记录不足三条
				// 有一顿标记为懒时为懒惰，否则为其他
				for (int k = 0; k < schemeRecords.size(); k++) {
					SchemeRecord record = schemeRecords.get(k);
					if (record.getMark() >= 4) {
						STATUS = STATE_LAZY;
						break;
					} else {
						STATUS = STATE_PARTIAL;
					}
				}
			} else if (schemeRecords.size() == 3) {
				// With all three meals, the first loop sets lazy on any mark of 4 or more and
				// partial otherwise. The second loop overrides this with perfect only when all
				// three marks are 2: {2, 2, 4} gives lazy, {2, 2, 3} partial and {2, 2, 2}
				// perfect.
				int perfectDateSize = 0;
				for (int k = 0; k < schemeRecords.size(); k++) {
					// 循环每一天的三餐数据
					SchemeRecord record = schemeRecords.get(k);
					// mark == 2   : 十全十美
					// mark >= 4   : 懒
					// 其它        : 部分完成
					if (record.getMark() >= 4) {
						STATUS = STATE_LAZY;
						break;
					} else {
						STATUS = STATE_PARTIAL;
					}
				}
				for (int k = 0; k < schemeRecords.size(); k++) {
					SchemeRecord record = schemeRecords.get(k);
					if (record.getMark() == 2) {
						perfectDateSize++;
					}
				}
				if (perfectDateSize == 3) {
					STATUS = STATE_PERFECT;
				}
			}
			dayStatus.add(STATUS);
		}
		// 这里的左，中，右是根据布局的左中右，以下同理
		int leftStateDateSize = 0;
		int midStateDateSize = 0;
		int rightStateDateSize = 0;
		// Perfect days go left, lazy days middle and partial days right; STATE_NONE days are not
		// counted.
		for (int j = 0; j < dayStatus.size(); j++) {
			int state = dayStatus.get(j);
			if (state == STATE_PERFECT) {
				leftStateDateSize++;
			} else if (state == STATE_LAZY) {
				midStateDateSize++;
			} else if (state == STATE_PARTIAL) {
				rightStateDateSize++;
			}
		}
		// 更新文本布局
		dietMidText.setText(getResources().getString(
				R.string.str_data_center_diet_laze)
				+ "\n" + midStateDateSize);
		dietLeftText.setText(getResources().getString(
				R.string.str_data_center_diet_perfect)
				+ "\n" + leftStateDateSize);
		dietRightText.setText(getResources().getString(
				R.string.str_data_center_diet_other)
				+ "\n" + rightStateDateSize);

		// Seven days fill one grid row of 7 cells and thirty days fill three rows of 10.
		DayStatusAdapter dsa = new DayStatusAdapter(getActivity(), dayStatus);
		// 网格布局
		if (days == 7) {
			dietGrid.setNumColumns(7);
		} else if (days == 30) {
			dietGrid.setNumColumns(10);
		}
		dietGrid.setAdapter(dsa);
	}

	/**
	 * 运动部分
	 */
	private void updateSportSection() {
		List<SchemeRecord> schemeList = new ArrayList<SchemeRecord>();
		int days = isSevenDay?SHORT_RANGE_DAYS:LONG_RANGE_DAYS;
		List<Integer> dayStatus = new ArrayList<Integer>();
		for (int i = days-1; i >= 0; i--) {
			int STATUS = STATE_LAZY;
			List<SchemeRecord> schemeRecords = new ArrayList<SchemeRecord>();
			String date = DateUtil.formatDate(System
					.currentTimeMillis() - i * 3600L * 1000 * 24);
			// 运动的id为0
			SchemeRecord record = SchemeManager.getInstance().findRecord(0, date);
			if (record != null) {
				// mark==1 : 懒
				// mark==2 : 十全十美
				if (record.getMark() == 1) {
					STATUS = STATE_LAZY;
				} else if (record.getMark() == 2) {
					STATUS = STATE_PERFECT;
				} else {
					STATUS = STATE_PARTIAL;
				}
			} else {
				STATUS = STATE_NONE;
			}
			dayStatus.add(STATUS);
		}

		int leftStateDateSize = 0;
		int midStateDateSize = 0;
		int rightStateDateSize = 0;
		// Same tally as the diet section, so sport labels count the same three states in the same
		// positions.
		for (int j = 0; j < dayStatus.size(); j++) {
			int state = dayStatus.get(j);
			if (state == STATE_PERFECT) {
				leftStateDateSize++;
			} else if (state == STATE_LAZY) {
				midStateDateSize++;
			} else if (state == STATE_PARTIAL) {
				rightStateDateSize++;
			}
		}
		sportMidText.setText(getResources().getString(
				R.string.str_data_center_sport_laze)
				+ "\n" + midStateDateSize);
		sportLeftText.setText(getResources().getString(
				R.string.str_data_center_sport_perfect)
				+ "\n" + leftStateDateSize);
		sportRightText.setText(getResources().getString(
				R.string.str_data_center_sport_other)
				+ "\n" + rightStateDateSize);
		DayStatusAdapter dsa = new DayStatusAdapter(getActivity(), dayStatus);
		if (days == 7) {
			sportGrid.setNumColumns(7);
		} else if (days == 30) {
			sportGrid.setNumColumns(10);
		}
		sportGrid.setAdapter(dsa);
	}

	/**
	 * 画体重曲线图
	 */
	private void setupWeightChart() {
		// Touch, drag, scale and pinch zoom are all switched off so the chart only displays.
		// Highlighting is enabled and later disabled, and the later call leaves it off.
		weightChart.setDrawGridBackground(false);
		weightChart.setDrawBorders(false);
		// no description text
		weightChart.setDescription("");
		weightChart.setNoDataTextDescription("");
		// enable value highlighting
		weightChart.setHighlightEnabled(true);
		// disable touch gestures
		weightChart.setTouchEnabled(false);
		// disable scaling and dragging
		weightChart.setDragEnabled(false);
		weightChart.setScaleEnabled(false);
		// if disabled, scaling can be done on x- and y-axis separately
		weightChart.setPinchZoom(false);
		weightChart.setHighlightEnabled(false);
		XAxis xAxis = weightChart.getXAxis();
		YAxis rightYAxis = weightChart.getAxisRight();
		rightYAxis.e(false);
		xAxis.e(false);
		// drawWeightChart fills the data, limit lines and axis range for the same 7 or 30 days as
		// the other sections.
		if (isSevenDay) {
			drawWeightChart(7);
		} else {
			drawWeightChart(30);
		}
		weightChart.getLegend().e(false);// 去掉描述
	}

	/**
	 * 习惯部分
	 */
	private void updateHabitSection() {
		DisplayMetrics dm = new DisplayMetrics();// 屏幕分辨率相关类
		// The screen width in pixels drives the bar width computed further down.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int days = isSevenDay?SHORT_RANGE_DAYS:LONG_RANGE_DAYS;
		List<Record> recordList = new ArrayList<Record>();// 每天的习惯记录
		List<Integer> progressList = new ArrayList<Integer>();// 每天完成的习惯数
		List<Integer> recordStatusList = new ArrayList<Integer>();// 每天的习惯状态
		User user = AppRoot.getUser();// 用户
		// 用户的习惯数据
		List<Integer> userHabits = FormulaUtils.parseHabits(user.getHabits());
		if (userHabits.contains(3)) {
			userHabits.remove(userHabits.indexOf(3));
		}
		if (userHabits.contains(4)) {
			userHabits.remove(userHabits.indexOf(4));
		}
		// With no habits left, every habit widget is hidden, only habitGoodText is shown and no
		// records are queried.
		if (userHabits.size() == 0) {
			habitGoodText.setVisibility(View.VISIBLE);
			habitDayLayout.setVisibility(View.GONE);
			// 上面的状态提示隐藏
			habitMidText.setVisibility(View.GONE);
			habitLeftText.setVisibility(View.GONE);
			habitRightText.setVisibility(View.GONE);
			habitList.setVisibility(View.GONE);
			habitChartLayout.setVisibility(View.GONE);// 柱状图
			habitDayLayout.setVisibility(View.GONE);// 下方天数内容
			habitLinearView.setVisibility(View.GONE);

		} else {
			habitGoodText.setVisibility(View.GONE);
			habitDayLayout.setVisibility(View.VISIBLE);
			habitMidText.setVisibility(View.VISIBLE);
			habitLeftText.setVisibility(View.VISIBLE);
			habitRightText.setVisibility(View.VISIBLE);
			habitList.setVisibility(View.VISIBLE);
			habitChartLayout.setVisibility(View.VISIBLE);// 柱状图
			habitDayLayout.setVisibility(View.VISIBLE);// 下方天数内容
			habitLinearView.setVisibility(View.VISIBLE);
			// 循环得到某天的习惯记录
			for (int i = days-1; i >= 0; i--) {
				int progress = 0;
				int state = STATE_LAZY;
				// 得到某一天的时间字符串
				String date = DateUtil.formatDate(System
						.currentTimeMillis() - i * 3600L * 1000 * 24);
				// Always true in this branch, so progressList and recordStatusList each get
				// exactly one entry per day. The bar loop below relies on this when it indexes up
				// to days.
				if (userHabits.size() > 0) {
					Record record = null;
					// Only the first record returned for the date is used.
					List<Record> rs = RecordSyncManager.getInstance()
							.getRecordsByType(date, 7);
					if (rs != null && !rs.isEmpty()) {
						record = rs.get(0);
						recordList.add(record);
					}
					if (record != null) {
						// The value holds comma-separated id_mark pairs, and mark "1" means done.
						// For "01_1,02_0,05_1", progress is 2 of 3 pairs, so the day is partial.
						String[] habitNums = record.getValue().split(",");// 切割字符串
						String[] ids = new String[habitNums.length];
						String[] marks = new String[habitNums.length];
						for (int j = 0; j < habitNums.length; j++) {
							// 根据下划线切割出每个习惯的id和标记
							String[] temps = habitNums[j].split("_");
							ids[j] = temps[0];
							marks[j] = temps[1];
						}
						for (int j = 0; j < marks.length; j++) {
							if (marks[j].equals("1")) {
								// 统计完成的习惯数
								progress++;
							}
						}
						// The state compares progress with the number of pairs stored in the
						// record. Bar height below divides by the filtered userHabits size
						// instead, so the two can disagree.
						if (progress == marks.length) {
							//标记数 == 习惯总数，完成
							state = STATE_PERFECT;
						} else if (progress < marks.length && progress > 0) {
							//标记数 < 习惯总数 && 标记数 > 0 ，部分完成
							state = STATE_PARTIAL;
						} else if (progress == 0){
							//标记数 = 0 ，未完成
							state = STATE_LAZY;
						}
					}
					progressList.add(progress);
					recordStatusList.add(state);
				}
			}

			// 统计每个习惯完成的次数
			Map<Integer, Integer> countMap = new HashMap<Integer, Integer>();
			for (int k = 0; k < recordList.size(); k++) {
				Record temp = recordList.get(k);
				if (temp != null) {
					// 01_1,02_1
					String[] nums = temp.getValue().split(",");
					for (int s = 0; s < nums.length; s++) {
						String[] doubles = nums[s].split("_");
						if (doubles[1].equals("1")) {
							Integer countInteger = countMap.get(Integer
									.parseInt(doubles[0]));
							if (countInteger != null) {
								countMap.put(Integer.parseInt(doubles[0]),
										countInteger + 1);
							} else {
								countMap.put(Integer.parseInt(doubles[0]), 1);
							}
						}
					}

				}
			}

			// One bar per day, with index s following the oldest-to-today order of
			// recordStatusList.
			ProgressBar[] progressBarArray = new ProgressBar[days];
			int midCount = 0;
			int leftCount = 0;
			int rightCount = 0;
			for (int s = 0; s < days; s++) {
				ProgressBar progressBar = new ProgressBar(getActivity(), null,
						android.R.attr.progressBarStyleHorizontal);
				progressBar.setMax(100);
				progressBar.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				// Colour and tally follow the state: lazy is red and counts in the middle, partial
				// is yellow and counts on the right, perfect is green and counts on the left.
				if (recordStatusList.get(s) == STATE_LAZY) {
					progressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.red_progress_vertical));
					midCount++;
				} else if (recordStatusList.get(s) == STATE_PARTIAL) {
					progressBar.setProgressDrawable(getResources().getDrawable(
							R.drawable.yellow_progress_vertical));
					rightCount++;
				} else if (recordStatusList.get(s) == STATE_PERFECT) {
					progressBar.setProgressDrawable(getResources().getDrawable(
							R.drawable.green_progress_vertical));
					leftCount++;
				}
				progressBar.setIndeterminate(false);
				// Height is the share of done habits out of the userHabits size, truncated to a
				// whole percent: 2 of 3 gives 66. A day with nothing done gets 1 instead of 0.
				if (progressList.get(s) != 0) {
					progressBar.setProgress(0+(int) (((float) progressList
							.get(s) / (float) userHabits.size()) * 100));
				} else {
					progressBar.setProgress(1);
				}
				// Width is (screen width minus dimen_8 times (days minus 1) minus dimen_16 times
				// 2) divided by days, and height is 400 px. With a 1080 px screen, dimen_8 at 24
				// px and dimen_16 at 48 px, 7 days give (1080 - 144 - 96) / 7 = 120 px.
				RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
						(int) ((screenWidth
								- (int) getResources().getDimension(
										R.dimen.dimen_8)
								* (days - 1) - (int) getResources()
								.getDimension(R.dimen.dimen_16) * 2)
								/ days), 400);
				// Each bar starts one width plus one dimen_8 gap after the previous one, and s %
				// days equals s because s < days. In the example above, bar 2 sits at (120 + 24) *
				// 2 = 288 px.
				pp.leftMargin = (pp.width + (int) getResources().getDimension(
						R.dimen.dimen_8))
						* (s % days);
				habitChartLayout.addView(progressBarArray[s] = progressBar, pp);
				progressBarArray[s] = progressBar;
			}

			// 计算习惯的各自的数量
			List<HabitSize> sizeList = new ArrayList<HabitSize>();
			// HashMap iteration order is unspecified, so the habit list is ordered neither by id
			// nor by count.
			for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
				HabitSize habitSie = new HabitSize();
				habitSie.setId(entry.getKey());
				habitSie.setSize(entry.getValue());
				sizeList.add(habitSie);
			}

			HabitSizeAdapter meAdapter = new HabitSizeAdapter(getActivity(),
					sizeList);
			habitList.setAdapter(meAdapter);
			// 设置下方本周或本月七天或（30天）内容
			View view = null;
			if (isSevenDay) {
				// 七天的布局
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_data_center_day_7, null);
			} else {
				// 30天的布局
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_data_center_day_30, null);
			}
			// Appends the day-label row under the bars, as the weight section does.
			habitDayLayout.addView(view);
			habitMidText.setText(getResources().getString(
					R.string.str_data_center_habit_laze)
					+ "\n" + midCount);
			habitLeftText.setText(getResources().getString(
					R.string.str_data_center_habit_perfect)
					+ "\n" + leftCount);
			habitRightText.setText(getResources().getString(
					R.string.str_data_center_habit_other)
					+ "\n" + rightCount);
		}
	}

	private void drawWeightChart(int days) {
		// x轴的标签
		ArrayList<String> xVals = new ArrayList<String>();
		// X labels are just the indexes "0" to days-1.
		for (int i = 0; i < days; i++) {
			xVals.add(i + "");
		}
		// 画当前时间前days天的曲线
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());

		ArrayList<ChartEntry> yVals1 = new ArrayList<ChartEntry>(
				500);
		List<Float> temp = new ArrayList<Float>();
		// Calendar day arithmetic on a clone of the current time gives one weight per day, oldest
		// first. So temp index 0 is days-1 days ago and the last index is today.
		for (int i = days-1; i >= 0; i--) {
			Calendar dayCal=(Calendar)cd.clone();
			dayCal.add(Calendar.DAY_OF_MONTH, -i);
			// 得到i天前的体重数据
			float weight = RecordSyncManager.getInstance().getWeightByTime(dayCal.getTimeInMillis());
			temp.add(weight);
		}
		//根据开始体重、目标体重和当前体重算出减重百分比
		float reduce = AppRoot.getUser().getInitialWeight()
				- RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());
		float percent = 0;
		if (AppRoot.getUser().getInitialWeight().compareTo(AppRoot.getUser().getTargetWeight()) != 0) {
			percent = reduce / (AppRoot.getUser().getInitialWeight() - AppRoot.getUser().getTargetWeight()) * 100;
		}
		weightReduceText.setText(String.format(getResources().getString(R.string.str_data_center_weight_reduce),
				NumberUtils.formatDecimal(reduce) + "", NumberUtils.formatDecimal(percent) + "%"));
		for (int i = 0; i < days; i++) {
			yVals1.add(new ChartEntry(temp.get(i), i));
		}
		// 设置顶部左上方文字
		String start = ((ChartEntry) yVals1.get(0)).getValue() + "kg";
		LimitLine startWeight = new LimitLine(((ChartEntry) yVals1.get(0)).getValue(), start);
		startWeight.a(1f);
		startWeight.a(10f, 10f, 0f);
		startWeight.a(LimitLine.LimitLabelPosition.POS_LEFT);
		startWeight.b((float) ViewUtil2.pxToSp(getActivity(), getResources().getDimensionPixelOffset(R.dimen.text_size_1)));
		startWeight.a(getResources().getColor(R.color.gray_5));

		//设置顶部右上方文字
		String end = ((ChartEntry) yVals1.get(days-1)).getValue() + "kg";
		LimitLine endWeight = new LimitLine(((ChartEntry) yVals1.get(days-1)).getValue(), end);
		endWeight.a(1f);
		endWeight.a(10f, 10f, 0f);
		endWeight.a(LimitLine.LimitLabelPosition.POS_RIGHT);
		endWeight.b((float) ViewUtil2.pxToSp(getActivity(), getResources().getDimensionPixelOffset(R.dimen.text_size_1)));
		endWeight.a(getResources().getColor(R.color.gray_5));

		YAxis leftAxis = weightChart.getAxisLeft();
		leftAxis.h();
		leftAxis.a(startWeight);
		leftAxis.a(endWeight);
		leftAxis.e(false);


		// Scans every stored weight record, not just the plotted days, to set the axis range.
		List<Record> tmpList = RecordSyncManager.getInstance().getWeightRecords();
		Map<String, Float> map = new HashMap<String, Float>();
		for (int i = 0; i < tmpList.size(); i++) {
			Float recordWeight = Float.parseFloat(tmpList.get(i).getValue());
			if (recordWeight > maxWeight) {
				maxWeight = recordWeight;
			}
			if (recordWeight < minWeight) {
				minWeight = recordWeight;
			}
			// 将数据set到map上
			map.put(DateUtil.formatDate(tmpList.get(i).getTime()),
					Float.parseFloat(tmpList.get(i).getValue()));
		}

		// 最小值不小于最大值时使用默认范围
		if (Float.compare(minWeight, maxWeight) == 1 ||
				Float.compare(minWeight, maxWeight) == 0) {
			minWeight = 10F;
			maxWeight = 200F;
		}
		leftAxis.g(maxWeight + 10f);
		// The axis floor sits 10 below the lowest weight, so a lowest record of 55 gives 45.
		leftAxis.setAxisMinValue(minWeight - 10f);//下面距离
		leftAxis.i(false);

		leftAxis.setSpaceTop(20f);
		leftAxis.a(10f, 10f, 0f);

		// 数据 体重曲线
		WeightDataSet set1 = new WeightDataSet(yVals1, "体重曲线");
		//设置中间圆点以及线条
		set1.setDashedLine(0f, 0f, 0f);
		set1.setColor(getResources().getColor(R.color.green_2));
		set1.setCircleColor(getResources().getColor(R.color.green_2));
		set1.setLineWidth(3f);
		set1.setCircleSize(5f);
		set1.setDrawCircleHole(false);
		set1.setHighLightColor(getResources()
				.getColor(R.color.transparent));
		set1.setValueTextSize(9f);
		set1.setFillAlpha(65);
		set1.setFillColor(0xFF000000);// 黑色
		set1.setDrawValues(false);

		ArrayList<WeightDataSet> dataSets = new ArrayList<WeightDataSet>();
		dataSets.add(set1); // add the datasets
		// create a data object with the datasets
		ChartLineData data = new ChartLineData(xVals, dataSets);
		// 设置数据
		weightChart.setData(data);
	}
}
