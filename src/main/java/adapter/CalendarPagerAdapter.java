/*
 * Pages through months without end, one page per month. Each page is a new seven-column GridView
 * backed by a CalendarMonthAdapter for the month offset from baseDate. Tapping a day runs two
 * checks, then returns the date to the calling activity with setResult and finishes it, so the
 * context must be an Activity started for a result.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.widget.CalendarDayView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.util.Calendar;

import banner.BannerBaseAdapter;

/**
 * @ClassName: CalendarPagerAdapter
 */
public class CalendarPagerAdapter extends BannerBaseAdapter {

    private Context context;
    private String baseDate;
    private String minDate;
    private String maxDate;

    public CalendarPagerAdapter(Context context, String baseDate, String minDate, String maxDate) {
        super();
        this.context = context;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.baseDate = baseDate;
    }

    @Override
    public int getCount() {
        // The middle page, 32767 / 2 = 16383, shows baseDate, leaving about 16,000 months on
        // either side.
        return 32767;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 16385 gives gap 2, two months after baseDate; position 16382 gives gap -1, the
        // month before.
        int gap = position - getCount() / 2;
        String month = TimeUtils.addToDate(baseDate, Calendar.MONTH, gap);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        CalendarMonthAdapter monthAdapter = new CalendarMonthAdapter(context,
                month, minDate, maxDate);
        grid.setAdapter(monthAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	MobclickAgent.onEvent(context, "btn_cal");
                CalendarDayView calendarDayView = (CalendarDayView) view;
                String clickedDate = calendarDayView.getDateText();
                // A result below 0 is rejected with a toast and nothing else happens; a result of
                // 0 passes and is logged as a next-day pick below.
                if (TimeUtils.daysBetweenDateAndToday(clickedDate) < 0) {
                    ToastUtil.showCenterToast(R.string.toast_after_tomorrow);
                    return;
                }
                // The registration timestamp is cut to its first 10 characters, as in
                // CalendarMonthAdapter, so it compares as a date string.
                if (TimeUtils.isBefore(clickedDate, AppRoot.getUser().getRegisterTime().substring(0, 10))) {
                	ToastUtil.showCenterToast(R.string.toast_before_register_day_2);
                } else {
                	//选择明天记录
                	if(TimeUtils.daysBetweenDateAndToday(clickedDate) < 1){
                		MobclickAgent.onEvent(context, "btn_cal_nextday");
                	}
	                // The cast assumes the context is an Activity; the chosen date goes back under
	                // the extra "date" with RESULT_OK.
	                Activity dietInputActivity = (Activity) context;
	                Intent intent = new Intent();
	                intent.putExtra("date", clickedDate);
	                dietInputActivity.setResult(Activity.RESULT_OK, intent);
	                dietInputActivity.finish();
                }
            }
        });
        return grid;
    }
}
