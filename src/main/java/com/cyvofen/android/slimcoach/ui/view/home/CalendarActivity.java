/*
 * Shows a paged month calendar for the user's slimming scheme, built from a HomeData object that a
 * fragment passes through start(). homeData comes from the intent in initData or from saved state
 * in restoreState. initAfterData derives the scheme's start date, end date and length from it.
 * initView needs those derived fields and the user to fill the weight title, the end-date tip, the
 * calendar pager and the day-count text. The month label follows the selected page, and a link
 * opens SlimPlanActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import adapter.CalendarPagerAdapter;

import java.util.Calendar;

public class CalendarActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    public static final String HOME_DATA_EXTRA = "home_data";
    public static final String DATE_EXTRA = "date";

    public static final String TAG = CalendarActivity.class.getSimpleName();
    private TextView txt_month;
    private User user;
    private HomeData homeData;

    private String schemeStartDate;
    private String schemeEndDate;
    private int schemeDays;

    /**
     * homeData travels as a serializable extra under HOME_DATA_EXTRA, which initData reads back.
     */
    public static void start(Fragment fragment, HomeData homeData, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CalendarActivity.class);
        intent.putExtra(HOME_DATA_EXTRA, homeData);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        super.initData();
        homeData = (HomeData) getIntent().getSerializableExtra(HOME_DATA_EXTRA);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // homeData is kept across recreation; restoreState reads it back under the same key.
        outState.putSerializable(HOME_DATA_EXTRA, homeData);
    }

    @Override
    protected void restoreState(Bundle state) {
        // homeData is assigned before super.restoreState runs.
        homeData = (HomeData) state.getSerializable(HOME_DATA_EXTRA);
        super.restoreState(state);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        user = AppRoot.getUser();
        schemeDays = homeData.getSchemeDays();
        schemeStartDate = homeData.getSchemePlanStartDateText();
        // Status 0 has no end date. Otherwise the end date is the start date plus schemeDays minus
        // one, so a 30-day scheme ends 29 days after its first day.
        if (homeData.getSchemeStatus() == 0) {
            schemeEndDate = null;
        } else {
            schemeEndDate = TimeUtils.addDays(schemeStartDate, schemeDays - 1);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_calendar);

        checkAutoLogin();
        createPasswordTipDialog();
        initRemainDays();
    }

    private void checkAutoLogin() {
        TextView txt_title = (TextView) findViewById(R.id.tv_title);
        // The title shows the current and target weights, each formatted by
        // NumberUtils.formatFloat.
        txt_title.setText(getString(R.string.calendar_title,
                NumberUtils.formatFloat(user.getWeight()),
                NumberUtils.formatFloat(user.getTargetWeight())));
        TextView txt_tip = (TextView) findViewById(R.id.tv_scheme_tip);

        // Only status 1 shows the end-date tip; under status 0 schemeEndDate is null, so other
        // statuses must not reach this formatting.
        if (homeData.getSchemeStatus() == 1) {
            txt_tip.setText(getString(R.string.calendar_scheme_tip, TimeUtils.formatTime(TimeUtils.parseDate(schemeEndDate),
                    "yyyy年MM月dd日")));
        } else {
            txt_tip.setVisibility(View.GONE);
        }
        findViewById(R.id.actionbar_ibtn_back).setOnClickListener(this);
    }

    private void createPasswordTipDialog() {
        //初始化日历view pager.
        //从数据数量的半数开始，这样就可以双向滑动。
        txt_month = (TextView) findViewById(R.id.tv_month);
        // The page listener is attached only after setCurrentItem, so the starting month label is
        // set here from the home date rather than by onPageSelected.
        txt_month.setText(TimeUtils.formatChineseYearMonthFromString(homeData.getDateText()));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_calendar);
        CalendarPagerAdapter pagerAdapter = new CalendarPagerAdapter(this, homeData.getDateText(),
                schemeStartDate, schemeEndDate);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pagerAdapter.getCount() / 2);
        viewPager.setOnPageChangeListener(this);

    }


    private void initRemainDays() {
        TextView txt_day = (TextView) findViewById(R.id.tv_remain_days);
        // Status 0 shows the days kept up. Status 1 shows days kept and days left, where 30 scheme
        // days and 12 kept gives 18 left. Statuses 2 and 3 show the finished text, and any other
        // status leaves the view as laid out. Html.fromHtml renders markup in the two formatted
        // strings.
        switch (homeData.getSchemeStatus()) {
            case 0:
                txt_day.setText(Html.fromHtml(getString(R.string.calendar_insist_days,
                        homeData.getInsistDays())));
                break;
            case 1:

                txt_day.setText(Html.fromHtml(getString(R.string.calendar_scheme_remain_days,
                        homeData.getInsistDays(), schemeDays - homeData.getInsistDays())));
                break;
            case 2:
            case 3:
                txt_day.setText(getString(R.string.calendar_scheme_finish));
                break;
            default:
                break;
        }


        // The back button's listener is set in checkAutoLogin; both clicks go to onClick.
        findViewById(R.id.tv_scheme_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_scheme_detail://减肥计划

                MobclickAgent.onEvent(this, "btn_cal_plan");
                Intent intent = new Intent(this, SlimPlanActivity.class);
                // The "fromview" extra carries this class's simple name.
                intent.putExtra("fromview", TAG);
                startActivity(intent);

                break;
            case R.id.actionbar_ibtn_back://返回
                finish();
                break;
            default:
                break;
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The month shown is the home date plus (position minus 16383) months. Page 16383 therefore
     * shows the home month, page 16384 the next month, and page 16382 the previous one.
     */
    @Override
    public void onPageSelected(int position) {
        //计算Month.
        String yearMonthString = TimeUtils.addToDate(homeData.getDateText(), Calendar.MONTH,
                position - 16383);
        txt_month.setText(TimeUtils.formatChineseYearMonthFromString(yearMonthString));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_cal");
    }
}
