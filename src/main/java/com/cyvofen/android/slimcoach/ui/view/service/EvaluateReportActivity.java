/*
 * Shows an evaluation report as a total score, a five-axis spider chart and one tappable row per
 * report section, and lets the user either spend a remaining evaluation or go to payment. The
 * report comes from the launching intent, or, when the screen is opened from the service list with
 * user info, from EvaluateApi.fetchReport, whose EvaluateReportEvent reply feeds showReport.
 * showReport has parseReports split the report map into five section fields, which the chart, the
 * status rows and the detail screens opened from those rows all read. Each resume disables the
 * evaluate button and asks for the remaining count. The EvaluateTimesEvent reply re-enables the
 * button, stores remainingTimes and sets the dialog text, and remainingTimes decides where the
 * dialog's confirm leads.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.limc.androidcharts.entity.TitleValueEntity;
import cn.limc.androidcharts.view.SpiderWebChart;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.bean.BodyReport;
import com.cyvofen.android.slimcoach.bean.ComprehensiveReport;
import com.cyvofen.android.slimcoach.bean.CustomReport;
import com.cyvofen.android.slimcoach.bean.DietaryReport;
import com.cyvofen.android.slimcoach.bean.EvaluateReport;
import com.cyvofen.android.slimcoach.bean.SportReport;
import com.cyvofen.android.slimcoach.bean.Status;
import com.cyvofen.android.slimcoach.bean.UserServiceListBean;
import com.cyvofen.android.slimcoach.event.EvaluateReportEvent;
import com.cyvofen.android.slimcoach.event.EvaluateTimesEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.FlagColorUtils;

import api.EvaluateApi;

import listener.TouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 评估报告
 */
public class EvaluateReportActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener {
    /**
     * Intent extra key for the source tag; only the value UserServiceListActivity.TAG switches
     * initView into the service-list layout that fetches the report.
     */
    public static final String KEY_FROM = "key_from";
    /**
     * Intent extra key for a serialized UserServiceListBean.DataBean; its id is the argument to
     * fetchReport, and its fields fill the user panel.
     */
    public static final String KEY_USER_INFO = "key_user_info";

    /**
     * Eight result images picked by total / 12 - 1 in showReport, with negative results clamped to
     * 0; e.g. a total of 85 gives 7 - 1 = 6.
     */
    public static final int[] ANALYSIS_IMAGES = new int[]{
            R.drawable.turns_analysis_1, R.drawable.turns_analysis_2, R.drawable.turns_analysis_3,
            R.drawable.turns_analysis_4, R.drawable.turns_analysis_5, R.drawable.turns_analysis_6,
            R.drawable.turns_analysis_7, R.drawable.turns_analysis_8
    };

    /** title */
    private String[] titles;
    /** 标题 */
    private ActionBar actionBar;

    /**
     * The five section fields are set by parseReports on every showReport call and read later by
     * addStatusViews and the click handlers, which pass them to the detail screens.
     */
    private BodyReport bodyReport;
    private DietaryReport dietaryReport;
    private SportReport sportReport;
    private CustomReport customReport;
    private ComprehensiveReport comprehensiveReport;

    /**
     * Set from the "report_data" extra, from saved state, or from a successful
     * EvaluateReportEvent.
     */
    private EvaluateReport report;

    /** 评估图表 */
    private SpiderWebChart spiderWebChart;
    /** 得分 */
    private TextView scoreView;
    /** 得分标题 */
    private TextView scoreTitleView;

    /** 肥胖程度 */
    private TextView fatRateView;
    /** 肥胖类型 */
    private ImageView iconView;
    /** 肥胖程度等级 */
    private TextView statusView;
    /** 健版师信息布局 */
    private RelativeLayout userLayout;
    /** 健版师基本信息 */
    private TextView infoView;
    /** 健版师姓名 */
    private TextView nameView;
    /** 开启健版服务 */
    private TextView startServiceView;
    /** 获取健版指导报告 */
    private View evaluateButton;
    /** 动态加入的内容项 */
    private LinearLayout contentLayout;
    /** 进入建议和指导布局 */
    private RelativeLayout adviceLayout;
    /** 开启健版服务布局 */
    private RelativeLayout serviceLayout;

    /** 加载动画 */
    private LoadingView loadingView;
    /** 服务列表标识：为服务列表单独点击的进入 */
    private String fromSource;
    /** 认证健版师信息 */
    public UserServiceListBean.DataBean userInfo;

    /** 确定是否请求认证的选择对话框 */
    private SelectDialog2 confirmDialog;
    /** 请求认证剩余的次数 */
    private int remainingTimes = 0;

    /**
     * getSerializableExtra returns null for an absent extra, so in service-list mode report can be
     * null here until the fetch reply sets it.
     */
    @Override
    protected void initData() {
        super.initData();

        report = (EvaluateReport) getIntent().getSerializableExtra("report_data");

        fromSource = getIntent().getStringExtra(KEY_FROM);
        userInfo = (UserServiceListBean.DataBean) getIntent().getSerializableExtra(KEY_USER_INFO);
    }

    /**
     * Saved under "report", the key that restoreState reads back.
     */
    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putSerializable("report", report);
    }

    @Override
    protected void restoreState(Bundle inState) {
        // Assigned before delegating to the base class, so report is already set when
        // super.restoreState runs.
        report = (EvaluateReport) inState.getSerializable("report");
        super.restoreState(inState);
    }

    /**
     * Order matters: createPasswordTipDialog looks up every view field, and bindListeners and the
     * branch below dereference those fields.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate_report);
        titles = getResources().getStringArray(R.array.evaluate_report_title);

        createPasswordTipDialog();
        bindListeners();

        // Builds confirmDialog; the evaluate button's click handler shows it, so it has to exist
        // before the first click.
        checkAutoLogin();

        //如果为服务列表点击过来的活动，则在当前页面显示健版师信息和获取指导报告
        if (UserServiceListActivity.TAG.equals(fromSource)) {
            // Service-list mode shows the user panel and hides the service entry and the evaluate
            // button, so the dialog cannot be opened from this mode.
            findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_placeholder).setVisibility(View.GONE);
            serviceLayout.setVisibility(View.GONE);
            evaluateButton.setVisibility(View.GONE);
            showUserInfo();
            // Without user info no loading view is created and nothing is fetched, and
            // showUserInfo also leaves the panel empty.
            if (userInfo != null) {
                //加载中背景
                loadingView = new LoadingView(this);
                loadingView.attachTo(findViewById(R.id.ll_root));
                // Keeps the page in the loading state until the EvaluateReportEvent reply to the
                // fetch below. reloading, registered as the listener here, retries the same fetch.
                loadingView.setStatus(LoadingView.STATUS_LOADING);
                loadingView.setOnReloadingListener(this);

                //查询对应服务列表的对应的评估报告
                EvaluateApi.getInstance().fetchReport(userInfo.getId());
            }
        } else {
            // Direct mode uses the report from the intent and draws it at once.
            findViewById(R.id.top_line).setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            findViewById(R.id.view_placeholder).setVisibility(View.VISIBLE);
            serviceLayout.setVisibility(View.VISIBLE);
            evaluateButton.setVisibility(View.VISIBLE);

            showReport();
        }
    }

    /**
     * Builds the dialog that the evaluate button opens. Its up branch depends on remainingTimes,
     * which stays 0 until a successful EvaluateTimesEvent, so a confirm before that reply goes to
     * payment. Both up branches also finish this screen.
     */
    private void checkAutoLogin() {
        confirmDialog = new SelectDialog2(this);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setListener(new TouchListener() {
            @Override
            public void onDown(View downView, int downX, int downY, Object item) {
                // A down touch only dismisses; it starts nothing.
                confirmDialog.dismiss();
            }

            @Override
            public void onUp(View upView, int upX, int upY, Object item) {
                confirmDialog.dismiss();

                // A positive count logs an analytics event and opens the Q&A screen. Zero or less
                // logs a different event and calls PayActivity.start10 with 0.
                if (remainingTimes > 0) {
                    MobclickAgent.onEvent(appContext, "in_iSlimQ");
                    startActivity(new Intent(EvaluateReportActivity.this,
                            ISlimQAActivity.class));
                } else {
                    MobclickAgent.onEvent(appContext, "in_iSlimPay");
                    PayActivity.start10(EvaluateReportActivity.this, 0);
                }
                finish();
            }
        });
    }

    /**
     * Looks up every view field used by the other methods. It must run right after setContentView
     * and before anything that touches these fields.
     */
    private void createPasswordTipDialog() {
        startServiceView = (TextView) findViewById(R.id.tv_start_service);
        userLayout = (RelativeLayout) findViewById(R.id.rl_user);
        infoView = (TextView) findViewById(R.id.tv_info);
        nameView = (TextView) findViewById(R.id.tv_name);
        evaluateButton = findViewById(R.id.btn_evaluate);
        contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
        adviceLayout = (RelativeLayout) findViewById(R.id.rly_advice);
        serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        spiderWebChart = (SpiderWebChart) findViewById(R.id.spiderwebchart);
        scoreView = (TextView) findViewById(R.id.tv_score);
        scoreTitleView = (TextView) findViewById(R.id.tv_score_title);
        fatRateView = (TextView) findViewById(R.id.tv_fat_rate);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        statusView = (TextView) findViewById(R.id.tv_status);
    }

    /**
     * Draws the score and the chart from the five sections, then appends one status row per
     * section.
     */
    private void showReport() {
        parseReports(report.getReports());
        // parseReports assigns all five fields before this check, so only a null value stored in
        // the map reaches the empty branch. That branch skips the score and chart, but the rows
        // below are still added.
        if (bodyReport == null || dietaryReport == null || sportReport == null || customReport == null || comprehensiveReport == null) {
        } else {
            //综合得分
            int bodyScore = bodyReport.getStatus().getScore();
            int dietaryScore = dietaryReport.getStatus().getScore();
            int sportScore = sportReport.getStatus().getScore();
            int customScore = customReport.getStatus().getScore();
            int comprehensiveScore = comprehensiveReport.getStatus().getScore();
            // The total is the plain sum of the five section scores; e.g. 20 + 18 + 16 + 14 + 17 =
            // 85.
            int total = bodyScore + dietaryScore + sportScore + customScore + comprehensiveScore;
            scoreView.setText(total + "");
            // The score, its title and the status text all use the flag-0 colour, whatever the
            // total is.
            scoreView.setTextColor(FlagColorUtils.getFlagColor(0));
            scoreTitleView.setTextColor(FlagColorUtils.getFlagColor(0));
            statusView.setTextColor(FlagColorUtils.getFlagColor(0));

            String[] statusText = getResources().getStringArray(R.array.evaluate_report_fat_rate);
            // Bands: 90–100 takes the first text and 70–89 the second. Everything else, below 70
            // or above 100, takes the third; e.g. 85 picks the second.
            if (total >= 90 && total <= 100) {
                fatRateView.setText(statusText[0]);
            } else if (total >= 70 && total <= 89) {
                fatRateView.setText(statusText[1]);
            } else {
                fatRateView.setText(statusText[2]);
            }

            // Integer division, then minus one, clamped at zero; e.g. a total of 5 gives 0 - 1 =
            // -1, which becomes 0, and 100 gives 8 - 1 = 7, the last image.
            int icon = (total / 12) - 1;
            if (icon < 0) {
                icon = 0;
            }
            iconView.setImageResource(ANALYSIS_IMAGES[icon]);

            // Five chart points, each at half its section score by integer division, so 18 plots
            // as 9 and 17 as 8. Top, left-top, left-bottom, right-top and right-bottom take body,
            // dietary, sport, comprehensive and custom.
            List<TitleValueEntity> items = new ArrayList<>();
            // Each label is a position-specific string, a newline, then the section's status name;
            // each point also carries the status flag.
            String topTitle = getResources().getString(R.string.evaluate_report_top) + "\n" + bodyReport.getStatus().getName();
            items.add(new TitleValueEntity(topTitle, bodyReport.getStatus().getScore() / 2,
                    bodyReport.getStatus().getFlag()));

            String leftTopTitle = getResources().getString(R.string.evaluate_report_left_top) + "\n" + dietaryReport.getStatus().getName();
            items.add(new TitleValueEntity(leftTopTitle, dietaryReport.getStatus().getScore() / 2,
                    dietaryReport.getStatus().getFlag()));

            String leftBottomTitle = getResources().getString(R.string.evaluate_report_left_bottom) + "\n" + sportReport.getStatus().getName();
            items.add(new TitleValueEntity(leftBottomTitle, sportReport.getStatus().getScore() / 2,
                    sportReport.getStatus().getFlag()));

            String rightTopTitle = getResources().getString(R.string.evaluate_report_right_top) + "\n" + comprehensiveReport.getStatus().getName();
            items.add(new TitleValueEntity(rightTopTitle, comprehensiveReport.getStatus().getScore() / 2,
                    comprehensiveReport.getStatus().getFlag()));

            String rightBottomTitle = getResources().getString(R.string.evaluate_report_right_bottom) + "\n" + customReport.getStatus().getName();
            items.add(new TitleValueEntity(rightBottomTitle, customReport.getStatus().getScore() / 2,
                    customReport.getStatus().getFlag()));

            // setData takes a list of series, so the single series is wrapped in an outer list.
            List<List<TitleValueEntity>> data = new ArrayList<>();
            data.add(items);
            spiderWebChart.setData(data);
            spiderWebChart.setLatitudeNum(4);
            spiderWebChart.setDisplayLatitude(false);
        }
        // Rows are added below the chart for every non-null section, even when the chart branch
        // above was skipped.
        addStatusViews();
    }

    /**
     * Wires the four click targets. They read the section fields at click time, so each uses
     * whatever the latest showReport set.
     */
    private void bindListeners() {
        startServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DietitianListActivity.start(EvaluateReportActivity.this);
            }
        });

        // Only opens confirmDialog; the dialog's own listener acts on the choice.
        evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.show();
            }
        });

        // Passes the custom section, not a separate advice object, under the "custom" extra.
        adviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvaluateReportActivity.this, EvaluateAdviceReportActivity.class);
                intent.putExtra("custom", customReport);
                startActivity(intent);
            }
        });

        // Only the left button does anything; it closes the screen.
        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            @Override
            public void onLeftTextClick() {
            }

            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
            }

            @Override
            public void onRightBtnClick() {
            }
        });
    }

    /**
     * Disabled on every resume so the dialog cannot open before its text and remainingTimes are
     * refreshed. A successful EvaluateTimesEvent is the only thing that re-enables it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        evaluateButton.setEnabled(false);
        EvaluateApi.getInstance().fetchEvaluateTimes();
    }

    /**
     * On success, stores the count and picks the dialog text: with times left, the first text
     * shows the count and the right button confirms; with none, the second text appears with its
     * own right label.
     */
    public void onEventMainThread(EvaluateTimesEvent event) {
        if (event.isEnabled()) {
            //获取评估次数成功之后，根据剩余次数设置对话框内容
            evaluateButton.setEnabled(true);
            remainingTimes = event.getTimes();
            if (remainingTimes > 0) {
                confirmDialog.setContent(Html.fromHtml(resources.getString(R.string.evaluate_report_dialog_1_content, remainingTimes)));
                confirmDialog.setLeftTextRes(R.string.btn_cancel);
                confirmDialog.setRightTextRes(R.string.btn_confirm);
            } else {
                confirmDialog.setContent(Html.fromHtml(resources.getString(R.string.evaluate_report_dialog_2_content)));
                confirmDialog.setLeftTextRes(R.string.btn_cancel);
                confirmDialog.setRightTextRes(R.string.evaluate_report_dialog_2_right);
            }
        } else if (event.isFinished()) {
            onRequestFailed();
        }
    }

    private void onRequestFailed() {
        ToastUtil.showToast(R.string.http_request_error);
    }

    /**
     * Indexes 0–4 fix the row order as body, dietary, sport, custom, comprehensive;
     * createStatusItem uses the same index to pick the title, the icon and the detail screen.
     */
    private void addStatusViews() {
        if (bodyReport != null) {
            contentLayout.addView(createStatusItem(bodyReport.getStatus(), 0));
        }

        if (dietaryReport != null) {
            contentLayout.addView(createStatusItem(dietaryReport.getStatus(), 1));
        }

        if (sportReport != null) {
            contentLayout.addView(createStatusItem(sportReport.getStatus(), 2));
        }

        if (customReport != null) {
            contentLayout.addView(createStatusItem(customReport.getStatus(), 3));
        }

        if (comprehensiveReport != null) {
            contentLayout.addView(createStatusItem(comprehensiveReport.getStatus(), 4));
        }
    }

    /**
     * Builds one row: titles[index] from the evaluate_report_title array, which therefore needs at
     * least five entries. It also shows the status name in its flag colour, the word on a
     * flag-shaped background, and the description.
     */
    private View createStatusItem(Status status, int index) {
        View convertView = View.inflate(appContext, R.layout.item_evaluate_report, null);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
        TextView statusView = (TextView) convertView.findViewById(R.id.tv_status);
        TextView secondTitleView = (TextView) convertView.findViewById(R.id.tv_second_title);
        TextView descView = (TextView) convertView.findViewById(R.id.tv_desc);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);

        titleView.setText(titles[index]);
        statusView.setText(status.getName());
        secondTitleView.setText(status.getWord());
        statusView.setTextColor(FlagColorUtils.getFlagColor(status.getFlag()));
        FlagColorUtils.setTitleShapeBackground(secondTitleView, status.getFlag());
        descView.setText(status.getDesc());

        // Any index outside 0–4 keeps the layout's default icon.
        if (index == 0) {
            icon.setImageResource(R.drawable.ic_evaluate_report_1);
        } else if (index == 1) {
            icon.setImageResource(R.drawable.ic_evaluate_report_2);
        } else if (index == 2) {
            icon.setImageResource(R.drawable.ic_evaluate_report_3);
        } else if (index == 3) {
            icon.setImageResource(R.drawable.ic_evaluate_report_4);
        } else if (index == 4) {
            icon.setImageResource(R.drawable.ic_evaluate_report_5);
        }

        LinearLayout lly_root = (LinearLayout) convertView.findViewById(R.id.lly_root);
        // Opens the matching detail screen, passing the section under an extra key that matches
        // its section name.
        lly_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (index) {
                    case 0:
                        Intent intent = new Intent(EvaluateReportActivity.this, EvaluateBodyReportActivity.class);
                        intent.putExtra("body", bodyReport);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent2 = new Intent(EvaluateReportActivity.this, EvaluateDietReportActivity.class);
                        intent2.putExtra("dietary", dietaryReport);
                        startActivity(intent2);
                        break;
                    case 2:
                        Intent intent3 = new Intent(EvaluateReportActivity.this, EvaluateSportReportActivity.class);
                        intent3.putExtra("sport", sportReport);
                        startActivity(intent3);
                        break;
                    case 3:
                        Intent intent4 = new Intent(EvaluateReportActivity.this, EvaluateHabitReportActivity.class);
                        intent4.putExtra("custom", customReport);
                        startActivity(intent4);
                        break;
                    case 4:
                        Intent intent5 = new Intent(EvaluateReportActivity.this, EvaluateOtherReportActivity.class);
                        intent5.putExtra("comprehensive", comprehensiveReport);
                        startActivity(intent5);
                        break;
                }
            }
        });
        return convertView;
    }


    /**
     * Resets all five fields to fresh default beans first, so nothing from a previously shown
     * report survives. A null or empty map leaves those defaults in place.
     */
    private <T> void parseReports(Map<String, T> tMap) {
        bodyReport = new BodyReport();
        dietaryReport = new DietaryReport();
        sportReport = new SportReport();
        customReport = new CustomReport();
        comprehensiveReport = new ComprehensiveReport();

        if (tMap == null || tMap.isEmpty()) {
            return;
        }

        Set<String> keys = tMap.keySet();
        // Only the five known keys are read, and other keys are ignored. A known key holding a
        // value of another type throws ClassCastException at the cast.
        for (String key : keys) {
            if (key.equals("body")) {
                bodyReport = (BodyReport) tMap.get("body");
            } else if (key.equals("dietary")) {
                dietaryReport = (DietaryReport) tMap.get("dietary");
            } else if (key.equals("sport")) {
                sportReport = (SportReport) tMap.get("sport");
            } else if (key.equals("custom")) {
                customReport = (CustomReport) tMap.get("custom");
            } else if (key.equals("comprehensive")) {
                comprehensiveReport = (ComprehensiveReport) tMap.get("comprehensive");
            }
        }
    }

    /**
     * A successful reply replaces report, marks loading done and redraws. A failure switches the
     * loading view to the error state with a fixed tip.
     */
    public void onEventMainThread(EvaluateReportEvent event) {
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            report = event.getReport();
            //显示评估报告信息
            showReport();
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
            loadingView.setTipText("没有查询到报告");
        }
    }

    /**
     * Builds one line from sex, age, height and weight with fixed units; e.g. 女, 28, 165 and 60
     * give "女 28岁 身高165厘米 体重60公斤". Nothing is set without user info.
     */
    private void showUserInfo() {
        if (userInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(userInfo.getSex()).append(" ");
            sb.append(userInfo.getAge()).append("岁 ");
            sb.append("身高").append(userInfo.getHeight()).append("厘米 ");
            sb.append("体重").append(userInfo.getWeight()).append("公斤");
            infoView.setText(sb);
            nameView.setText(userInfo.getName());
        }
    }

    /**
     * Retries the same fetch and goes back to loading; it does nothing without user info.
     */
    @Override
    public void reloading(View v) {
        if (userInfo != null) {
            loadingView.setStatus(LoadingView.STATUS_LOADING);
            EvaluateApi.getInstance().fetchReport(userInfo.getId());
        }
    }
}
