/*
 * Shows a month calendar: a header with previous, next and back-to-today controls above a GridView
 * of 42 DateCell objects (6 rows of 7). Each navigation handler changes
 * iMonthViewCurrentYear/Month and then calls setViewCurrentGrid. That method moves calStarDate to
 * the first grid cell, works out the 42-day startDate/endDate span and re-runs updateCalendar.
 * updateCalendar walks the cells one day at a time, stamping date, today and selection state, then
 * hands the same list to DateGridAdapter. One cell list is reused across months, and listeners
 * receive it with the span and the "yyyyMM" key after each month change.
 */
package com.syviza.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.entity.DateCell;
import com.cyvofen.android.slimcoach.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 日 历 View
 */
public class DateGridView extends LinearLayout implements AdapterView.OnItemClickListener {

	private final static String TAG = "DateGridView";

	public static String FORMAT_DATE_NO_DELIMITER = "yyyyMMdd";
	public static String FORMAT_DATE_YEAR_MONTH = "yyyyMM";
	/**
	 * ACTION_DISABLE and ACTION_ENABLE are Handler message codes; ACTION_INTERVAL_TIME is the
	 * delay in milliseconds before disableActionTimperary turns the controls back on.
	 */
	public static final int ACTION_DISABLE = -1;
	public static final int ACTION_ENABLE = 1;
	public static final int ACTION_INTERVAL_TIME = 2000;

	Context mContext;

	TextView mTopDateTv = null;
	TextView mBackTodayTv;
	GridView mGridview;
	Button preMonthBtn = null;
	Button nexnMonthBtn = null;
	DateGridAdapter adapter = null;
	String yearMonth = "";

	/**
	 * After updateStartDateForMonth this is the first grid cell, which may fall in the previous
	 * month; updateCalendar counts days from it.
	 */
	private Calendar calStarDate = Calendar.getInstance();
	/**
	 * Midnight of today, used only to flag the cell whose year, month and date match.
	 */
	private Calendar calToday = Calendar.getInstance();
	/**
	 * Cursor that updateCalendar resets to calStarDate and advances one day per cell.
	 */
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * A time of 0 means no selection; every month change resets it to 0, so getCalendarStartDate
	 * then falls back to the current time.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Day 1 of the shown month, cloned before calStarDate is moved back to the week start, so it
	 * stays inside the shown month.
	 */
	private Calendar calCurrentMonthDate = Calendar.getInstance();

	ArrayList<String> Calendar_Source = null;
	Hashtable<Integer, Integer> calendar_Hashtable = new Hashtable<Integer, Integer>();
	Boolean flag[] = null;

	/**
	 * Inclusive span of the 42 cells: endDate is startDate plus 41 days.
	 */
	Calendar startDate = null;
	Calendar endDate = null;
	int dayvalue = -1;
	String UserName = "";

	DateCell selectedDate = null;
	List<DateCell> data = null;

	/**
	 * Picks the offset branch in updateStartDateForMonth; this class has no setter for it, so it
	 * stays SUNDAY.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	/**
	 * Zero-based like Calendar.MONTH (0..11); getCurrentMonth adds 1 for display.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private boolean debug = false;

	public DateGridView(Context context) {
		super(context);
		this.mContext = context;

		init();
	}

	public DateGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		init();
	}

	/**
	 * Order matters: initRes creates the adapter and views used below, and getCalendarData builds
	 * 42 fresh cells before initCurrentMonthData, which synchronizes on data. The adapter holds no
	 * list yet, so clearData only notifies.
	 */
	private void init() {
		initRes();
		adapter.clearData();
		data = getCalendarData();
		initCurrentMonthData();
	}

	private void initRes() {
		// Inflating with this as root attaches the layout to this LinearLayout, so the
		// findViewById calls search the inflated children.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.date_grid_view, this);
		mTopDateTv = (TextView) view.findViewById(R.id.Top_Date);
		mBackTodayTv = (TextView) view.findViewById(R.id.back_today_tv);
		preMonthBtn = (Button) view.findViewById(R.id.pre_month_btn);
		nexnMonthBtn = (Button) view.findViewById(R.id.next_month_btn);
		mGridview = (GridView) view.findViewById(R.id.calendar_gridview);

		preMonthBtn.setOnClickListener(new OnPreMonthOnClickListener());
		nexnMonthBtn.setOnClickListener(new OnNextMonthOnClickListener());
		mGridview.setOnItemClickListener(this);
		adapter = new DateGridAdapter(mContext);
		mGridview.setAdapter(adapter);

		mBackTodayTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				calToday = getTodayDate();
				int year = calToday.get(Calendar.YEAR);
				int month = calToday.get(Calendar.MONTH);

				// Already showing today's month: only logs, and no listener callback is sent.
				if (iMonthViewCurrentYear == year
						&& iMonthViewCurrentMonth == month) {
					// today == this month
					Log.w(TAG, "The same YearMonth: " + getCurrentYearMonth());
					return;
				} else {
					// Clears the selection so the rebuilt grid highlights no cell.
					calSelected.setTimeInMillis(0);
					iMonthViewCurrentYear = year;
					iMonthViewCurrentMonth = month;
					setViewCurrentGrid();
					if (onChangeMonthListener != null) {
						onChangeMonthListener.onCurrentMonth(data, startDate,
								endDate, calCurrentMonthDate, yearMonth);
					}
				}
			}
		});

	}

	private void setViewCurrentGrid() {
		Log.i(TAG, "current year= " + iMonthViewCurrentYear + ", month= "
				+ iMonthViewCurrentMonth);

		// Sets midnight of day 1 of the chosen month; updateStartDateForMonth then reads month and
		// year back from calStarDate, which keeps the iMonthView fields consistent with it.
		calStarDate.set(Calendar.DATE, 1);
		calStarDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStarDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		calStarDate.set(Calendar.HOUR_OF_DAY, 0);
		calStarDate.set(Calendar.MINUTE, 0);
		calStarDate.set(Calendar.SECOND, 0);
		calStarDate.set(Calendar.MILLISECOND, 0);

		updateStartDateForMonth();
		// Cloned so that startDate keeps the grid start when calStarDate is later changed in
		// place.
		startDate = (Calendar) calStarDate.clone();
		endDate = getEndDate(startDate);

		initDateView();
	}

	/**
	 * 禁止 左右 移动月 ，一段时间
	 */
	public void disableActionTimperary() {
		setActionEnabled(false);
		handler.sendEmptyMessageDelayed(ACTION_ENABLE, ACTION_INTERVAL_TIME);
	}

	/**
	 * Bound to the main looper, so setActionEnabled runs on the UI thread even when the message is
	 * sent from another thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_DISABLE:
				setActionEnabled(false);
				break;
			case ACTION_ENABLE:
				setActionEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	public TextView getBackTodayTv() {
		return mBackTodayTv;
	}

	public void setBackTodayEnabled(boolean enable) {
		mBackTodayTv.setEnabled(enable);
	}

	public Button getPreMonthBtn() {
		return preMonthBtn;
	}

	public Button getNextMonthBtn() {
		return nexnMonthBtn;
	}

	public void setNextMonthBtnEnabled(boolean enable) {
		nexnMonthBtn.setEnabled(enable);
	}

	public void setPreMonthBtnEnabled(boolean enable) {
		preMonthBtn.setEnabled(enable);
	}

	public void setActionEnabled(boolean enable) {
		preMonthBtn.setEnabled(enable);
		nexnMonthBtn.setEnabled(enable);
		mBackTodayTv.setEnabled(enable);
	}

	OnChangeMonthListener onChangeMonthListener;

	public OnChangeMonthListener getOnChangeMonthListener() {
		return onChangeMonthListener;
	}

	public void setOnChangeMonthListener(
			OnChangeMonthListener onChangeMonthListener) {
		this.onChangeMonthListener = onChangeMonthListener;
	}

	OnCellClickListener onCellClickListener;

	public OnCellClickListener getOnCellClickListener() {
		return onCellClickListener;
	}

	public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
		this.onCellClickListener = onCellClickListener;
	}

	/**
	 * These getters return the live Calendar instances, so changing a returned object changes this
	 * view's state; the setters replace the references without redrawing.
	 */
	public Calendar getCalStartDate() {
		return calStarDate;
	}

	public void setCalStartDate(Calendar calStartDate) {
		this.calStarDate = calStartDate;
	}

	public Calendar getCalToday() {
		return calToday;
	}

	public void setCalToday(Calendar calToday) {
		this.calToday = calToday;
	}

	public Calendar getCalSelected() {
		return calSelected;
	}

	public void setCalSelected(Calendar calSelected) {
		this.calSelected = calSelected;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public Calendar getCalCalendar() {
		return calCalendar;
	}

	public void setCalCalendar(Calendar calCalendar) {
		this.calCalendar = calCalendar;
	}

	public int getDayvalue() {
		return dayvalue;
	}

	public void setDayvalue(int dayvalue) {
		this.dayvalue = dayvalue;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public List<DateCell> getData() {
		return data;
	}

	/**
	 * updateCalendar assigns consecutive days from calStarDate to every entry, so a list of any
	 * length is stamped for that many days; lists built here hold 42.
	 */
	public void setData(List<DateCell> data) {
		this.data = data;
		updateCalGridView();
	}

	public void updateGridDataSet(List<DateCell> data) {
		this.data = data;
		updateCalGridView();
	}

	private int getColor(int colorId) {
		Resources resources = mContext.getResources();
		return resources.getColor(colorId);
	}

	private String getStringObj(int resId, Object... formatArgs) {
		Resources resources = mContext.getResources();
		return resources.getString(resId, formatArgs);
	}

	/**
	 * Null or empty text is ignored. Every cell whose getDay() equals day gets the text, so more
	 * than one cell can change.
	 */
	public void updateDateDesc(final int day, final String descText) {
		if (TextUtils.isEmpty(descText)) {
			return;
		}

		synchronized (data) {
			if (data != null) {
				for (DateCell cell : data) {
					if (day == cell.getDay()) {
						cell.setDescText(descText);
					}
				}
			}
			updateCalGridView();
		}

	}

	/**
	 * reset date view data
	 */
	public void initCurrentMonthData() {
		calStarDate = getCalendarStartDate();
		calToday = getTodayDate();
		startDate = (Calendar) calStarDate.clone();
		endDate = getEndDate(startDate);
		yearMonth = formatDateYearMonth(calCurrentMonthDate.getTimeInMillis());

		initDateView();
	}

	private void initDateView() {
		resetCalendarData();
		updateCalGridView();
	}

	/**
	 * An empty or null list is rebuilt with 42 new cells and returned without reset; otherwise
	 * each non-null cell is reset in place.
	 */
	private void resetCalendarData() {
		synchronized (data) {
			if (debug) {
				Log.i(TAG, "reset Calendar Data  synchronized  ");
			}
			if (data == null || data.isEmpty()) {
				Log.i(TAG, "reset Calendar Data is null!!  ");
				data = getCalendarData();
				return;
			}

			for (DateCell cell : data) {
				if (cell != null) {
					cell.reset();
				}
			}
		}
	}

	public void updateCalGridView() {
		updateCalendarView();
		setSelectItemView();
	}

	/**
	 * 设置选取 的日 期 效果
	 */
	private void setSelectItemView() {
		if (selectedDate == null) {
			return;
		}
	}

	/**
	 * 更新 日历 view
	 */
	public void updateCalendarView() {

		// Keeps the cell matching calSelected, or null when nothing is selected or the selected
		// date lies outside the grid.
		synchronized (data) {
			selectedDate = updateCalendar(data);
		}

	}

	/**
	 * 日历 数据 初始化
	 */
	private List<DateCell> getCalendarData() {

		List<DateCell> data = new ArrayList<DateCell>();

		// 6 rows × 7 columns = 42 cells, matching the 42-day span from getEndDate.
		for (int j = 0; j < 6; j++) { // 一个月 6 行 日历
			List<DateCell> dataRow = getCalendarDataRow(j);
			data.addAll(dataRow);
		}
		return data;
	}

	/**
	 * Only compares day numbers and reports whether any cell has the same day as the given cell;
	 * it then redraws.
	 */
	public boolean updateCalendarCell(DateCell cell) {
		boolean flag = false;
		if (cell != null && data != null) {

			for (int i = 0; i < data.size(); i++) {

				DateCell tmpCell = data.get(i);

				if (tmpCell != null && tmpCell.getDay() == cell.getDay()) {
					flag = true;
				}
			}
			updateCalendarView();
		}
		return flag;
	}

	/**
	 * Returns true when at least one cell had that day number; the grid is redrawn either way.
	 */
	public boolean updateCalendarCell(int day, String descText) {
		boolean flag = false;
		for (int i = 0; i < data.size(); i++) {

			DateCell tmpCell = data.get(i);

			if (tmpCell != null && tmpCell.getDay() == day) {
				tmpCell.setDescText(descText);
				flag = true;
			}
		}

		updateCalendarView();
		return flag;
	}

	/**
	 * 日历 当 月 一 行数据
	 */
	private List<DateCell> getCalendarDataRow(int row) {
		List<DateCell> dataRow = new ArrayList<DateCell>();

		for (int j = 0; j < 7; j++) {
			DateCell item = new DateCell();
			dataRow.add(item);
		}

		return dataRow;
	}

	/**
	 * 刷新日历显示
	 */
	private DateCell updateCalendar(List<DateCell> data) {

		boolean isSelection = false;
		DateCell selectedDate = null;

		if (calSelected.getTimeInMillis() != 0) {
			isSelection = true;
		} else {
			isSelection = false;
		}

		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DATE);

		// The cursor restarts at the grid start on each pass, so repeated redraws stamp the same
		// dates.
		calCalendar.setTimeInMillis(calStarDate.getTimeInMillis());

		for (int i = 0; i < data.size(); i++) {

			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DATE);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateCell dayCell = data.get(i);

			int tYear = calToday.get(Calendar.YEAR);
			int tMonth = calToday.get(Calendar.MONTH);
			int tDay = calToday.get(Calendar.DATE);

			boolean bIsToday = (tYear == iYear) && (tMonth == iMonth)
					&& (tDay == iDay);

			boolean isSelected = false;
			if (isSelection) {
				if (iSelectedDay == iDay && iSelectedMonth == iMonth
						&& iSelectedYear == iYear) {

					isSelected = true;
				} else {
					isSelected = false;
				}
			}

			// 刷新当前选择日期信息到日期
			dayCell.setSelected(isSelected);

			if (isSelected && dayCell != null) {
				Log.w(TAG, "updateCalendar Selected dayCell: " + dayCell);
				selectedDate = dayCell;
			}
			if (flag != null) {
				if (flag[i] && calendar_Hashtable != null) {
					if (calendar_Hashtable.containsKey(i)) {
						int p = calendar_Hashtable.get(i);
						String desStr = Calendar_Source.get(p);
						desStr.contains(UserName);
					}
				}
			}
			// Passes the shown month next to the cell's own month; the adapter later reads
			// isActiveMonth to style cells outside it.
			dayCell.setData(iYear, iMonth, iDay, iMonthViewCurrentMonth,
					dayCell.getDescText(), dayCell.isSelected(), bIsToday);

			// Calendar.add rolls over month and year ends, so the walk crosses into the next month
			// without special cases.
			calCalendar.add(Calendar.DATE, 1); // next day
		}

		// The adapter gets the same list instance and redraws.
		adapter.updateDataSet(data);

		return selectedDate;
	}

	/**
	 * 日期相关 数据 Calendar calStarDate ;//日历 默认 开始 日期 Calendar calToday;//今天 Calendar
	 * calCalendar;//日历 当前 日历 Calendar calSelected;//已选取 日期 Calendar startDate;
	 */
	/**
	 * 更新 开始 日期
	 */
	private void updateStartDateForMonth() {
		// Reads month and year before the date is moved back, so the view tracks the shown month
		// and not the previous one.
		iMonthViewCurrentMonth = calStarDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStarDate.get(Calendar.YEAR);

		calStarDate.set(Calendar.DATE, 1);

		calStarDate.set(Calendar.HOUR_OF_DAY, 0);
		calStarDate.set(Calendar.MINUTE, 0);
		calStarDate.set(Calendar.SECOND, 0);

		// Captured while still on day 1, so yearMonth and the title name the shown month.
		calCurrentMonthDate = (Calendar) calStarDate.clone();
		yearMonth = formatDateYearMonth(calCurrentMonthDate.getTimeInMillis());
		updateCurrentMonthDisplay();

		// DAY_OF_WEEK runs SUNDAY=1 to SATURDAY=7. Sunday-first gives an offset of 0..6. In
		// Monday-first mode a Sunday gives -1, which becomes 6: the grid starts on the previous
		// Monday.
		int iDay = 0;
		if (iFirstDayOfWeek == Calendar.MONDAY) {
			iDay = calStarDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			iDay = calStarDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY; // 1
			if (iDay < 0) {
				iDay = 6;
			}
		}

		// A negative add moves the date back by the offset; for example, a month starting on a
		// Saturday moves back 6 days in Sunday-first mode.
		calStarDate.add(Calendar.DAY_OF_WEEK, -iDay);

	}

	private void updateCurrentMonthDisplay() {

		final int year = getCurrentYear();
		final int month = getCurrentMonth();

		// Formats the year_month_value string with the year and the 1-based month.
		String date = getStringObj(R.string.year_month_value, year, month);
		mTopDateTv.setText(date);
	}

	public String getCurrentYearMonth() {

		return yearMonth;
	}

	public int getCurrentYear() {

		return this.iMonthViewCurrentYear;
	}

	public int getCurrentMonth() {

		// Calendar.MONTH is zero-based, so 0 displays as 1.
		return this.iMonthViewCurrentMonth + 1;
	}

	/**
	 * 
	 * 设 置 当前 日历term
	 * 
	 * @return
	 */
	private Calendar getCalendarStartDate() {

		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStarDate.setTimeInMillis(System.currentTimeMillis());
			calStarDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStarDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStarDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		updateStartDateForMonth();

		return calStarDate;
	}

	/**
	 * 今天 0 点 (一周 从 周日 开始)
	 * 
	 * @return
	 */
	public Calendar getTodayDate() {

		Calendar cal_Today = Calendar.getInstance();

		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);

		cal_Today.setFirstDayOfWeek(Calendar.SUNDAY);
		return cal_Today;
	}

	/**
	 * 本月 日历 第一格 日期 (一周 从 周日 开始)
	 * 
	 * @return
	 */
	public Calendar caculateStartDate() {

		Calendar cal_Now = Calendar.getInstance();

		cal_Now.set(Calendar.DATE, 1);

		cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		cal_Now.set(Calendar.MINUTE, 0);
		cal_Now.set(Calendar.SECOND, 0);

		cal_Now.setFirstDayOfWeek(Calendar.SUNDAY);

		int iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY; // 1
		if (iDay < 0) {
			iDay = 6;
		}
		cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);
		startDate = cal_Now;

		return cal_Now;
	}

	/**
	 * 日历中 每个月 固定 42 day 显示
	 * 
	 * @param startDate
	 * @return
	 */
	private Calendar getEndDate(Calendar startDate) {

		Calendar endDate = Calendar.getInstance();
		endDate = (Calendar) startDate.clone(); // 浅拷贝，
		endDate.add(Calendar.DATE, 42 - 1);
		return endDate;
	}

	@Override
	public void onItemClick(AdapterView<?> v, View view, int position, long id) {
		if (debug) {
			Log.i(TAG, "click position == " + position);
		}
		if (onCellClickListener != null) {
			DateCell dateCell = null;

			if (data != null) {
				if (position < data.size()) {
					// 获取选中日期的数据
					dateCell = data.get(position);
					calSelected.setTimeInMillis(dateCell.getTime());
					updateCalendarView(); // 从定位 当月
				}
			}

			onCellClickListener.onCellClick(view, position, dateCell);
		}
	}

	private void setSelectedState(DateCell selectedCell) {
		for (DateCell cell : data) {
			selectedCell.setSelected(cell.getDay() == cell.getDay() ? true
					: false);
		}

		adapter.updateDataSet(data);
	}

	/**
	 * Clears the selection and steps back one month, wrapping from month 0 to month 11 of the
	 * previous year, before rebuilding and notifying.
	 */
	private class OnPreMonthOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			calSelected.setTimeInMillis(0);
			// 减月
			iMonthViewCurrentMonth--;
			if (iMonthViewCurrentMonth == -1) {
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear--;
			}

			setViewCurrentGrid();
			if (onChangeMonthListener != null) {
				onChangeMonthListener.onPreMonth(data, startDate, endDate,
						calCurrentMonthDate, yearMonth);
			}
		}

	}

	/**
	 * Steps forward, wrapping from month 11 to month 0 of the next year.
	 */
	private class OnNextMonthOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			calSelected.setTimeInMillis(0);
			// 加月
			iMonthViewCurrentMonth++;
			if (iMonthViewCurrentMonth == 12) {
				iMonthViewCurrentMonth = 0;
				iMonthViewCurrentYear++;
			}

			setViewCurrentGrid();
			if (onChangeMonthListener != null) {
				onChangeMonthListener.onNextMonth(data, startDate, endDate,
						calCurrentMonthDate, yearMonth);
			}
		}
	}

	/**
	 * 日历 格子 适配器
	 */
	public class DateGridAdapter extends BaseAdapter {
		Context mContext = null;
		List<DateCell> data = null;
		LayoutInflater mInflater;

		public DateGridAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public DateGridAdapter(Context context, List<DateCell> data) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.data = data;
		}

		public void updateDataSet(List<DateCell> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		public List<DateCell> getData() {
			return this.data;
		}

		public void setData(List<DateCell> data) {
			this.data = data;
		}

		/**
		 * Clears the list in place; once it holds the view's own list, that list is emptied too.
		 */
		public void clearData() {
			if (data != null) {
				data.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return (data == null) ? 0 : data.size();
		}

		@Override
		public Object getItem(int location) {
			// Returns null for a null or empty list; an index out of range still throws.
			return (data == null || data.isEmpty()) ? null : data
					.get(location);
		}

		public DateCell getItemData(int position) {
			return (data == null || data.isEmpty()) ? null : data
					.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Uses the day number as the id, so cells of different months can share an id.
			return (data == null) ? -1 : data.get(position).getDay();
		}

		/**
		 * Reuses recycled cells through the DateHolder tag. Cells outside the shown month get the
		 * grey color, no click listener and a transparent background; cells inside it get the
		 * today color or the normal color, plus the selected background when selected.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parrent) {
			DateHolder holder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.date_grid_cell_view, null);
				holder = new DateHolder();
				holder.dayTv = (TextView) view.findViewById(R.id.day_tv);
				holder.descTv = (TextView) view.findViewById(R.id.desc_tv);
				view.setTag(holder);
			} else {
				holder = (DateHolder) view.getTag();
			}

			final DateCell cell = getItemData(position);
			if (cell != null) {

				holder.dayTv.setText("" + cell.getDay());
				holder.descTv.setText(cell.getDescText());

				int dayColorId;

				if (!cell.isActiveMonth()) {
					// 非当月
					dayColorId = R.color.unPresentMonth_FontColor;
					view.setOnClickListener(null);
					view.setClickable(false);
					// 0x00000000 is fully transparent ARGB, which removes any selected background
					// left on a recycled view.
					holder.dayTv.setBackgroundColor(0x00000000);
				} else {

					final DateCell.OnItemClick onItemClick = cell.getOnItemClick();
					if (onItemClick != null) {
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								onItemClick.OnClick(cell);
							}
						});
					}
					if (cell.isToday()) {
						dayColorId = R.color.calendar_today_FontColor;
					} else {
						dayColorId = R.color.isPresentMonth_FontColor;
					}
					if (cell.isSelected()) {
						holder.dayTv
								.setBackgroundResource(R.drawable.calendar_day_selected_bg);
					} else {
						holder.dayTv.setBackgroundColor(0x00000000);
					}
				}

				holder.dayTv.setTextColor(getColor(dayColorId));

			}
			return view;
		}

		class DateHolder {
			TextView dayTv;
			TextView descTv;
		}
	}

	public interface OnChangeMonthListener {
		void onPreMonth(List<DateCell> data, Calendar startDate,
				Calendar endDate, Calendar monthDate, String yearMonth);

		void onNextMonth(List<DateCell> data, Calendar startDate,
				Calendar endDate, Calendar monthDate, String yearMonth);

		void onCurrentMonth(List<DateCell> data, Calendar startDate,
				Calendar endDate, Calendar monthDate, String yearMonth);
	}

	public interface OnCellClickListener {

		public void onCellClick(View view, int position, DateCell data);

	}

	/**
	 * Each call creates a new SimpleDateFormat with the default locale and time zone, so calls
	 * share no formatter state.
	 */
	public static String formatDateYearMonth(long millis) {

		return formatTimeBase(millis, FORMAT_DATE_YEAR_MONTH);
	}

	public static String formatTimeBase(long millis, String format) {
		SimpleDateFormat fm = new SimpleDateFormat(format);

		return fm.format(new Date(millis));
	}

	@Override
	public String toString() {

		// The month printed here is zero-based, unlike getCurrentMonth.
		return yearMonth + ",year=" + iMonthViewCurrentYear + ",month="
				+ iMonthViewCurrentMonth;
	}
}
