/*
 * Fills one month's grid with CalendarDayView cells, padded with days from the neighbouring months
 * so the grid starts on a Sunday and ends on a Saturday. The constructor reads the cached check-in
 * dates, the registration date and today's date once. getView then takes the grid's first day,
 * moves forward by position days, and tells each cell whether it is checked in, inside
 * minDate..maxDate, inside the base month and the profile start day, along with its cached score.
 * All dates are handled as strings compared through TimeUtils.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.widget.CalendarDayView;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.util.Calendar;

import api.InsistDayApi;
import api.RecordSyncManager;

/**
 * @ClassName: CalendarMonthAdapter
 */
public class CalendarMonthAdapter extends BaseAdapter {

    private Context context;
    private boolean hasProfileField;
    private String registerDate;
    private String todayString;
    private Calendar monthCalendar;
    private int daysInMonth;
    private String baseDate;
    private String minDate;
    private String maxDate;
    private String recordDates;

    public CalendarMonthAdapter(Context context, String month,
            String minDate, String maxDate) {
        super();
        this.context = context;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.baseDate = month;
        recordDates = InsistDayApi.getInstance().loadInsistDayCache();
        // A non-empty profile field turns on the special marking of the minDate cell in getView.
        hasProfileField = !TextUtils.isEmpty(AppRoot.getUser().getProfileField());
        initMonth(baseDate);
        todayString = TimeUtils.getTodayDate();
        //注册日期
        registerDate = AppRoot.getUser().getRegisterTime().substring(0, 10);
    }

    // 计算本月网格的起始日期和格数（补齐首周与末周）
    private void initMonth(String monthDate) {
        monthCalendar = Calendar.getInstance();
        monthCalendar.setTimeInMillis(TimeUtils.parseDate(monthDate));
        int maxDayIndex = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        monthCalendar.set(Calendar.DAY_OF_MONTH, maxDayIndex);
        // Calendar.SATURDAY is 7, so behind counts the trailing days after the month's last day up
        // to Saturday.
        int behind = Calendar.SATURDAY - monthCalendar.get(Calendar.DAY_OF_WEEK);
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.SUNDAY is 1, so first is zero or negative: minus the number of leading days
        // before the 1st.
        int first = Calendar.SUNDAY - monthCalendar.get(Calendar.DAY_OF_WEEK);
        // For a 30-day month whose 1st is a Wednesday (4) and whose 30th is a Thursday (5): first
        // = 1-4 = -3 and behind = 7-5 = 2, so there are 30+3+2 = 35 cells, five rows of seven.
        daysInMonth = maxDayIndex - first + behind;
        // monthCalendar now holds the Sunday that opens the grid; getView only ever reads copies
        // of it.
        monthCalendar.add(Calendar.DATE, first);
    }

    @Override
    public int getCount() {
        return daysInMonth;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The clone keeps the shared grid start unchanged, so each position is counted from the
        // same Sunday.
        Calendar calendar = (Calendar) monthCalendar.clone();
        calendar.add(Calendar.DATE, position);
        String currentDate = TimeUtils.formatDate(calendar.getTimeInMillis());
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        // The cast relies on this adapter only ever returning CalendarDayView cells, so recycled
        // views are always of that type.
        CalendarDayView calendarModel = (CalendarDayView) convertView;
        if (calendarModel == null) {
            calendarModel = new CalendarDayView(context);
        }
        calendarModel.setData(isRecorded(currentDate),
                isInRange(currentDate),
                TimeUtils.compareMonth(currentDate, baseDate) == 0,
                hasProfileField && currentDate.equals(minDate),
                currentDate,
                getScore(currentDate));
        return calendarModel;
    }
    
    /**
     * @Description: 是否打卡
     */
    public boolean isRecorded(String currentDate) {
        // Days before registration never count. recordDates is one string searched with contains,
        // so a date counts as recorded when its text appears anywhere in the cache.
        return !TimeUtils.isBefore(currentDate, registerDate) && recordDates != null
                && recordDates.contains(currentDate);
    }

    private boolean isInRange(String currentDate) {
        // Both ends are inclusive, and a null maxDate means there is no upper bound.
        return !TimeUtils.isBefore(currentDate, minDate)
                && (maxDate == null || !TimeUtils.isAfter(currentDate, maxDate));
    }

    /**
     * 
    * @Description: 获取日期对应的得分缓存
    * @return float 返回类型 
     */
    private float getScore(String currentDate) {
        // Days before registration or after today score 0 without reading the cache.
        if (TimeUtils.isBefore(currentDate, registerDate)) {
            return 0f;
        }
        if (TimeUtils.isAfter(currentDate, todayString)) {
            return 0f;
        }
        return RecordSyncManager.getCachedValue(currentDate);
    }
}
