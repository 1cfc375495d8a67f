/*
 * Shows a user's weight history as a chart in one of three granularities: days, weeks or months.
 * Logs are read from the local DAO into weightMap, and initCanvasMap reduces them to three
 * time-keyed series that keep one reading per calendar day, per week and per month. The toggle
 * buttons pick a series, and swapMap replaces the single chart view in the bottom layout with a
 * new DrawChart for it. Choosing weeks or months also asks WeightManager to fetch logs for the
 * last two months or the last year. The reply arrives on mHandler, which stores the downloaded
 * logs, rebuilds the series and redraws whichever granularity curveFlag names.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.parser.WeightLogParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.api.IWeightLog;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.WeightManager;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.DrawChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @ClassName: WeightChartActivity
 * @Description: 体重曲线类
 */
public class WeightChartActivity extends Activity {
    protected static final String TAG = "WeightChartActivity";
    private LinearLayout mTopLayout;
    private RelativeLayout mCanvasDaysBack,mCanvasWeeksBack,mCanvasMonthsBack;
    private ToggleButton mCanvasdays,mCanvasweeks,mCanvasmonths;
    private ImageView mCanvasclose;
    private LinearLayout mBottomLayout;
    /**
     * Log time in milliseconds mapped to its log, as read from the DAO; this is the source for all
     * three series.
     */
    private Map<Long, WeightLog> weightMap;
    private Animation mAnimationLeft;
    /**
     * These maps serve only as sets of day, week and month keys already taken; the stored 0f
     * values are checked with containsKey and never read.
     */
    private Map<String, Float> daymap,weekmap,monthmap;
    /**
     * The series handed to DrawChart map a log timestamp to a weight. Being TreeMaps, they iterate
     * in ascending time whatever order they were filled in.
     */
    private Map<Long, Float> daysmap,weeksmap,monthsmap;
    private int screenWidth,screenHeight;
    IWeightLog<WeightLog> mDao;
    WeightManager mManager;
    ProgressDialog downloadDlg=null;
    /**
     * Set while a sync that syncDateNetLogs started is awaiting its reply, so repeated taps don't
     * start a second request; the handler clears it.
     */
    private boolean logsRequesting = false;
    private int mUid = PrefConf.getUid();
    protected static final int DAYS_FLAG = 1;
    protected static final int WEEKS_FLAG = 2;
    protected static final int MONTHS_FLAG = 3;
    /**
     * Remembers the series on screen so the handler can redraw the same one after a download.
     */
    int curveFlag = DAYS_FLAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_chart);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.e(TAG, "width = " + screenWidth+"\theight = "+screenHeight);
        mDao = Dao.getWeightLogDao();

        // initRes must run first because setListener and initChart both use the views it finds.
        initRes();
        setListener();
        initChart();
        mManager = WeightManager.get();
        // The manager is pointed at mHandler only after the first local draw; onDestroy clears it
        // again.
        mManager.init(PrefConf.getUid());
        mManager.setHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and dropping queued messages stops a late reply from redrawing views of a
        // destroyed activity.
        mManager.setHandler(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 自动从网络上拉取体重记录
    private void syncDateNetLogs(String startDate, String endDate) {
        if (!logsRequesting) {
            // The request counts as in flight only if the manager reports it started; on false,
            // the next tap may try again.
            logsRequesting = mManager.syncDateNetLogs(this, startDate, endDate, mHandler);
        }
    }

    // 设置监听
    private void setListener(){
        mCanvasdays.setChecked(true);
        mCanvasdays.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The days view starts no sync and redraws only from local data.
                curveFlag = DAYS_FLAG;
                initDaysCurve();
            }

        });
        mCanvasweeks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                curveFlag = WEEKS_FLAG;
                long now = System.currentTimeMillis();

                Calendar cal = Calendar.getInstance();
                // Two months back. Calendar is lenient by default, so in January, month -2 rolls
                // over to November of the previous year.
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 2);

                String endDate = DateTimeUtil.formatAsIntDate(now);
                String startDate = DateTimeUtil.formatAsIntDate(cal.getTimeInMillis());

                // The sync starts before the redraw. The curve drawn now uses local data and is
                // drawn again in the handler if the download adds logs.
                syncDateNetLogs(startDate, endDate);

                initWeekCurve();
            }

        });
        mCanvasmonths.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                curveFlag = MONTHS_FLAG;
                long now = System.currentTimeMillis();

                Calendar cal = Calendar.getInstance();
                // One year back from today, used as the start of the month-view sync.
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);

                String endDate = DateTimeUtil.formatAsIntDate(now);
                String startDate = DateTimeUtil.formatAsIntDate(cal.getTimeInMillis());

                syncDateNetLogs(startDate, endDate);

                initMonthCurve();
            }

        });
        mCanvasclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    private void initDaysCurve() {
        // The first button and background passed to swapDate are the selected ones; the other two
        // buttons are unchecked.
        swapDate(mCanvasdays, mCanvasweeks, mCanvasmonths, mCanvasDaysBack, mCanvasWeeksBack, mCanvasMonthsBack);
        swapMap(daysmap, DAYS_FLAG);
    }


    private void initWeekCurve() {
        swapDate(mCanvasweeks, mCanvasdays, mCanvasmonths, mCanvasWeeksBack, mCanvasDaysBack, mCanvasMonthsBack);

        swapMap(weeksmap, WEEKS_FLAG);
    }


    private void initMonthCurve() {
        swapDate(mCanvasmonths, mCanvasweeks, mCanvasdays, mCanvasMonthsBack, mCanvasWeeksBack, mCanvasDaysBack);
        swapMap(monthsmap, MONTHS_FLAG);
    }

    // 画图
    private void swapMap(Map<Long, Float> records, int flag) {
        // The previous chart is removed so the layout only ever holds one DrawChart.
        mBottomLayout.removeAllViews();
        // A new view is built on each switch, sized from the screen metrics taken in onCreate,
        // with flag choosing the granularity.
        DrawChart view = new DrawChart(getApplicationContext(), records, screenWidth, screenHeight, flag);
        view.invalidate();
        mBottomLayout.addView(view);
    }
    // 根据数据初始化图
    private void initChart(){
        weightMap = mDao.getWeightMap(mUid);
        // With no logs the toggle bar is hidden and no chart is drawn, so the series maps are
        // never built.
        if(weightMap==null||weightMap.isEmpty()){
            mTopLayout.setVisibility(View.INVISIBLE);
        }else{
            mTopLayout.setVisibility(View.VISIBLE);
            initCanvasMap();
            swapMap(daysmap, DAYS_FLAG);
            swapDate(mCanvasdays, mCanvasweeks, mCanvasmonths, mCanvasDaysBack, mCanvasWeeksBack, mCanvasMonthsBack);
        }
    }
    // 初始化控件
    void initRes(){
        mBottomLayout = (LinearLayout)findViewById(R.id.root);
        mTopLayout = (LinearLayout)findViewById(R.id.top_layout);
        mCanvasdays = (ToggleButton)findViewById(R.id.canvas_days);
        mCanvasweeks = (ToggleButton)findViewById(R.id.canvas_weeks);
        mCanvasmonths = (ToggleButton)findViewById(R.id.canvas_months);
        mCanvasclose = (ImageView)findViewById(R.id.canvas_close);
        mCanvasDaysBack = (RelativeLayout)findViewById(R.id.canvas_days_back);
        mCanvasWeeksBack = (RelativeLayout)findViewById(R.id.canvas_weeks_back);
        mCanvasMonthsBack = (RelativeLayout)findViewById(R.id.canvas_months_back);
    }
    // 设置选中状态
    private void swapDate(ToggleButton t1,ToggleButton t2,ToggleButton t3,RelativeLayout r1,RelativeLayout r2,RelativeLayout r3){
        t1.setChecked(true);
        t2.setChecked(false);
        t3.setChecked(false);
    }
    // 数据准备
    private void initCanvasMap(){
        // New maps on each call, so a rebuild after a download replaces the old series instead of
        // merging into them.
        daysmap = new TreeMap<Long, Float>();
        daymap = new TreeMap<String, Float>();
        weeksmap = new TreeMap<Long, Float>();
        weekmap = new TreeMap<String, Float>();
        monthsmap = new TreeMap<Long, Float>();
        monthmap = new TreeMap<String, Float>();

        List<Map.Entry<Long, WeightLog>> infoIds = new ArrayList<Map.Entry<Long, WeightLog>>(
                weightMap.entrySet());
        // Newest first, so the first log seen for each day, week or month is the latest, and only
        // it is kept. Two logs on one day at 08:00 and 20:00 leave the 20:00 reading, keyed by its
        // own timestamp.
        Collections.sort(infoIds,
                new Comparator<Map.Entry<Long, WeightLog>>() {
                    public int compare(
                            Map.Entry<Long, WeightLog> o1,
                            Map.Entry<Long, WeightLog> o2) {
                        return (o2.getKey().compareTo(o1.getKey()));
                    }
                });
        for (int i = 0; i < infoIds.size(); i++) {
            long date = infoIds.get(i).getKey();
            // Logs dated after the current time are skipped.
            if(date<=System.currentTimeMillis()){
                String day = (String) DateFormat.format("yyyy/MM/dd", date);
                float value = Float.valueOf(infoIds.get(i).getValue().getValue());
                // Readings outside 0 to 1000 are left out of all three series.
                if (value>=0&&value<=1000){
                    if(!daymap.containsKey(day)){
                        daymap.put(day, 0f);
                        daysmap.put(date, value);
                    }
                    Calendar weekCalendar = Calendar.getInstance();
                    weekCalendar.setTimeInMillis(date);
                    // Stepping back one day before reading the week puts a date on the locale's
                    // first day of the week into the week before it. With Sunday as the first day,
                    // weeks then run Monday to Sunday.
                    weekCalendar.add(Calendar.DAY_OF_YEAR, -1);
                    int week = weekCalendar.get(Calendar.WEEK_OF_YEAR);
                    int weekYear = weekCalendar.get(Calendar.YEAR);
                    // WEEK_OF_YEAR can be 1 for late-December dates that fall in the next year's
                    // first week, and 52 or more for early-January dates in the previous year's
                    // last week. Moving the year keeps each key tied to one week.
                    if (week == 1 && weekCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                        weekYear++;
                    } else if (week >= 52 && weekCalendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                        weekYear--;
                    }
                    // The year is the one the shifted week belongs to and the week comes from the
                    // shifted date, written with no separator. Week 7 gives the four year digits
                    // followed by "7".
                    String weekyear = String.valueOf(weekYear) + week;
                    if(!weekmap.containsKey(weekyear)){
                        weekmap.put(weekyear, 0f);
                        weeksmap.put(date, value);
                    }
                    // Month key in yyyy/MM form; as with days, the latest reading of each month
                    // wins.
                    String month=(String) DateFormat.format("yyyy/MM", date);
                    if(!monthmap.containsKey(month)){
                        monthmap.put(month, 0f);
                        monthsmap.put(date, value);
                    }
                }
            }
        }

    }

    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WeightManager.DOWNLOAD_DATE_LOGS_REQ_CODE:
                    // Cleared before the result is checked, so a failed or empty reply still
                    // allows a new sync.
                    logsRequesting = false;

                    WeightLogParser logsParser = (WeightLogParser)msg.obj;
                    boolean succ = false;
                    int count = 0;
                    if (logsParser != null) {
                        succ = logsParser.isSuccess();
                        if (succ) {
                            // parseMonthLogs returns how many logs it took from the reply. Only a
                            // count above zero rereads the DAO and redraws the chart.
                            count = mManager.parseMonthLogs(mUid, logsParser);
                            if (count > 0) {
                                weightMap = mDao.getWeightMap(mUid);
                                // 重新生成曲线数据
                                if (weightMap != null && !weightMap.isEmpty()) {
                                    mTopLayout.setVisibility(View.VISIBLE);
                                    initCanvasMap();
                                }

                                // Redraws the granularity the user is looking at, not always the
                                // days view.
                                switch (curveFlag) {
                                    case DAYS_FLAG:
                                        initDaysCurve();
                                        break;
                                    case WEEKS_FLAG:
                                        initWeekCurve();
                                        break;
                                    case MONTHS_FLAG:
                                        initMonthCurve();
                                        break;
                                }
                            }
                        } else {
                            Log.w(TAG, "DOWNLOAD failed logsParser: " + logsParser);
                        }
                    } else {
                        Log.w(TAG, "DOWNLOAD WeightLogParser null !! ");
                    }
                    SlimLog.i(TAG, "DOWNLOAD logs: success= " + succ + ", count=" + count);
                    break;

                // An empty text rebuilds the chart from local data, while any other text is shown
                // as a toast. The progress dialog is dismissed in both cases.
                case -1:
                    String errorMsg = (String)msg.obj;
                    if (TextUtils.isEmpty(errorMsg)) {
                        initChart();
                    } else {
                        ToastManager.show(WeightChartActivity.this, errorMsg);
                    }
                    if (downloadDlg != null && downloadDlg.isShowing()) {
                        downloadDlg.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes an open progress dialog first; the activity is finished only when
                // none is showing.
                if (downloadDlg != null && downloadDlg.isShowing()) {
                    downloadDlg.dismiss();
                } else {
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
