/*
 * Shows a camp's day-by-day check-in grid and lets the user check in for today or make up earlier
 * missed days. The camp id and a status number arrive as intent extras. initView attaches the
 * loading view and requests the detail; the detail event fills dayStates, and
 * createPasswordTipDialog turns campMark, dayStates and campStatus into the title, tip, button and
 * grid. Tapping the button calls markCampGroup, and tapping a past grid cell calls
 * submitCampRemark. Each reply arrives as an event that edits campMark's record map locally,
 * recomputes dayStates and redraws, so campMark and dayStates are the state every path reads.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.SlimCampMarkBean;
import com.cyvofen.android.slimcoach.event.EnterpriseCampMarkDetailEvent;
import com.cyvofen.android.slimcoach.event.EnterpriseCampMarkEvent;
import com.cyvofen.android.slimcoach.event.EnterpriseCampRemarkEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.EnterpriseCampApi;

import listener.TouchListener;

import adapter.NumberBadgeAdapter;

public class EnterpriseCampClockActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener{
    /**
     * Last camp detail from the server, null until the detail event arrives; signForDay and the
     * reply handlers check it before use.
     */
    private SlimCampMarkBean campMark;
    private static final String TAG = EnterpriseCampClockActivity.class.getSimpleName();
    private TextView retroactiveTipView;
    private TextView titleView;
    private TextView signStatusView;
    private LoadingView loadingView;
    private GridView dayGridView;
    private BaseAdapter gridAdapter;
    private static final int REQUEST_CODE_SIGN_IN = 100;

    /**
     * These values serve twice: they are compared against campStatus from the intent, and they are
     * stored as per-day cell states in dayStates for NumberBadgeAdapter (past day recorded =
     * READY, past day missing = SIGNING, today recorded = REVIEW, today missing = CLOSED, later
     * days 0).
     */
    private static final int STATUS_NOT_STARTED = 0;
    private static final int STATUS_READY = 1;
    private static final int STATUS_SIGNING = 2;
    private static final int STATUS_REVIEW = 3;
    private static final int STATUS_CLOSED = 4;

    /**
     * One entry per camp day, index i for day i + 1, reallocated to total_day entries on each
     * detail load.
     */
    private int[] dayStates;
    /**
     * Status passed by the caller, 0 when the extra is absent; values below STATUS_CLOSED treat
     * the camp as running, and signForDay refuses make-ups above STATUS_REVIEW.
     */
    private int campStatus;
    private String campId;
    private TextView remainTimesView;
    private LinearLayout surplusTimesLayout;
    /**
     * 1-based day number of the last make-up request, read by the remark reply to know which day
     * to mark; -1 means no request has been sent.
     */
    private int pendingSignDay = -1;
    private Button signButton;

    public static void start(Context context){
        Intent intent = new Intent(context, EnterpriseCampClockActivity.class);
        context.startActivity(intent);
    };

    public static void startWithStatus(Context context,int status){
        Intent intent = new Intent(context, EnterpriseCampClockActivity.class);
        intent.putExtra("campStatus", status);
        context.startActivity(intent);
    }
    public static void startWithStatusAndId(Context context,int status,String id){
        Intent intent = new Intent(context, EnterpriseCampClockActivity.class);
        intent.putExtra("campStatus", status);
        intent.putExtra("campId", id);
        context.startActivity(intent);
    }



    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        // campId may be null when launched through start or startWithStatus, and it is passed to
        // every API call as it is.
        campStatus = getIntent().getIntExtra("campStatus", 0);
        campId = getIntent().getStringExtra("campId");
        // Created here because initView attaches it and the reload callback resets its status.
        loadingView = new LoadingView(this);
        loadingView.setOnReloadingListener(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putInt("campStatus", campStatus);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        campStatus = savedInstanceState.getInt("campStatus");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_slim_camp_clock);
        checkAutoLogin();
        loadingView.attachTo(findViewById(R.id.root));
        // The reply comes back as EnterpriseCampMarkDetailEvent, handled on the main thread below.
        EnterpriseCampApi.getInstance().fetchCampMarkDetail(campId);
    }


    /**
     * Binds the views and wires the back button, grid cell taps and the check-in button; no login
     * check happens here.
     */
    private void checkAutoLogin() {
        titleView = (TextView) findViewById(R.id.actionbar_tv_title);
        findViewById(R.id.actionbar_ibtn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dayGridView = (GridView) findViewById(R.id.gv_number);
        surplusTimesLayout = (LinearLayout) findViewById(R.id.ll_surplus_times);

        signStatusView = (TextView) findViewById(R.id.tv_sign_status);
        retroactiveTipView = (TextView) findViewById(R.id.tv_retroactive_tip);
        remainTimesView = (TextView) findViewById(R.id.tv_remain_times);
        signButton = (Button) findViewById(R.id.btn_sign);
        signButton.setText("打卡");
        dayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position p stands for day p + 1.
                signForDay(position);
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSign();
            }
        });
    }


    /**
     * 企业班详情事件
     * @param event
     */
    public void onEventMainThread(EnterpriseCampMarkDetailEvent event) {
        // Any exception while building the state, such as a bad index, falls to the error status
        // so the user can reload.
        if (event.isEnabled()) {
            try {
                campMark = event.getCampMarkBean();
                if (campMark == null) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                } else {
                    // 更新每日打卡状态
                    dayStates = new int[campMark.getTotal_day()];
                    updateDayStates(campMark.getData(),campMark.getCur_day());
                    createPasswordTipDialog();
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                }
            } catch (Exception e) {
                LogUtils.error(this, TAG, "SlimCampMarkDetailEvent error", e);
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }

        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }

    }




    /**
     * Fills only the days up to and including currentDate, capped at the array length; e.g. with
     * total_day 21, currentDate 5 fills indices 0 to 4, and currentDate 30 fills all 21. A day
     * counts as recorded when its entry in status is non-empty. createPasswordTipDialog overwrites
     * index currentDate - 1 afterwards, and later days keep their existing value (0 in a fresh
     * array).
     */
    private void updateDayStates(SparseArray<String> status,int currentDate) {
        final int MAX = (dayStates.length <= currentDate) ? dayStates.length : currentDate;
        // 获取前期的日期打卡状态
        for (int i = 0; i < MAX; i++) {
            int key = i + 1;
            String content = status.get(key);
            if (TextUtils.isEmpty(content)) {
                dayStates[i] = STATUS_SIGNING;
            } else {
                dayStates[i] = STATUS_READY;
            }
        }

    }

    /**
     * Renders the screen from campMark, dayStates and campStatus, then refreshes the grid. If the
     * current day is past the last camp day, only the record view is shown. Otherwise today's cell
     * is set from whether today has a record, and the button is shown, enabled only when today is
     * unrecorded.
     */
    private void createPasswordTipDialog() {
        // 打卡阶段
        if (campMark != null) {
            // 活动进行中
            if (campStatus < STATUS_CLOSED) {
                if (campMark.getCur_day() > dayStates.length) {
                    // 不属于第几天的范围，我的打卡记录
                    showMyRecordOnly();
                    return;
                }
                titleView.setText(getString(R.string.str_camp_title_ongoing,
                        campMark.getCur_day(), campMark.getData().size()));
                signStatusView.setText("来都来了，打个卡吧！");
                boolean flag;
                // The record map is keyed by 1-based day number, so cur_day looks up today's
                // entry.
                String timestamp = campMark.getData().get(campMark.getCur_day());
                // flag true 已经打过卡
                flag = (!TextUtils.isEmpty(timestamp));
                // 本条信息设置
                if (flag) {
                    dayStates[campMark.getCur_day() - 1] = STATUS_REVIEW;
                } else {
                    dayStates[campMark.getCur_day() - 1] = STATUS_CLOSED;
                }
                refreshGrid();
                // The tip shows when the count of recorded days differs from the current day
                // number, e.g. day 5 with 3 records.
                setRetroactiveTipVisible(campMark.getCur_day() != campMark.getData().size());
                updateSignButton(true, !flag, getString(flag ? R.string.slim_camp_mark_finish : R.string.slim_camp_mark));
                surplusTimesLayout.setVisibility(View.VISIBLE);

            } else {
                // 结束了，只展示打卡图
                titleView.setText(getString(R.string.str_camp_title_ongoing,
                        campMark.getCur_day(), campMark.getData().size()));
                refreshGrid();
                setRetroactiveTipVisible(false);
                updateSignButton(false, false, null);
            }
            // Not reached on the record-only path, which hides this row instead.
            remainTimesView.setText(getString(R.string.str_camp_remain_times,
                    campMark.getRemark_left_times(), campMark.getRemark_all_times()));
        }
    }

    /**
     * Used when the current day is past the camp's last day: the grid still shows, but the tip,
     * the remaining-times row and the button are hidden.
     */
    private void showMyRecordOnly() {
        titleView.setText("我的打卡记录");
        signStatusView.setText("打卡记录");
        setRetroactiveTipVisible(false);
        surplusTimesLayout.setVisibility(View.GONE);
        updateSignButton(false, false, null);
        refreshGrid();
    }

    private void setRetroactiveTipVisible(boolean visible) {
        retroactiveTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateSignButton(boolean visible, boolean enabled, String text) {
        // 打卡按钮
        if (!visible) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            signButton.setVisibility(View.INVISIBLE);
            return;
        }
        signButton.setVisibility(View.VISIBLE);
        signButton.setEnabled(enabled);
        signButton.setText(text);
    }

    /**
     * The adapter is made once, with the dayStates reference current at that time; later calls
     * only notify it, so the cells reflect edits made in place in that same array.
     */
    private void refreshGrid() {
        if (gridAdapter == null) {
            gridAdapter = new NumberBadgeAdapter(this, dayStates);
            dayGridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Submits a make-up for day position + 1 only when campStatus is at most STATUS_REVIEW, the
     * day is before today, it has no record, and make-up times remain. For example, on day 5,
     * position 2 (day 3) qualifies if unrecorded, while position 4 (today) and later positions do
     * nothing. The grid stays disabled until the reply re-enables it.
     */
    private void signForDay(int position) {
        if (campMark == null) return;
        if (campStatus > STATUS_REVIEW) return;
        String timestamp = campMark.getData().get(position + 1);
        if (position < campMark.getCur_day() - 1) {
            if (TextUtils.isEmpty(timestamp)) {
                //具体打卡的方法
                if (campMark.getRemark_left_times() > 0) {
                    dayGridView.setEnabled(false);
                    showLoading(R.string.loading_save_data);
                    EnterpriseCampApi.getInstance().submitCampRemark(campId, position + 1);
                    pendingSignDay = position + 1;
                } else {
                    // Out of make-up times: only a toast is shown, and nothing is sent.
                    ToastUtil.showCenterToast(R.string.str_camp_remain_times_not_enough);
                }
            }
        }

    }

    /**
     * onDown closes the dialog; onUp closes it and sends the same make-up request as signForDay,
     * setting pendingSignDay the same way.
     */
    private void showResignDialog(final int position) {
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setContentRes(R.string.str_camp_resign_dialog_content);
        dialog.setLeftTextRes(R.string.btn_cancel);
        dialog.setRightTextRes(R.string.btn_confirm);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View view, int x, int y, Object extra) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View view, int x, int y, Object extra) {
                dialog.dismiss();
                dayGridView.setEnabled(false);
                showLoading(R.string.loading_save_data);
                EnterpriseCampApi.getInstance().submitCampRemark(campId, position + 1);
                pendingSignDay = position + 1;
            }
        });

        dialog.show();
    }


    /**
     * 打卡补签回调
     * @param event
     */
    public void onEventMainThread(EnterpriseCampRemarkEvent event) {
        // Loading and the grid are restored first, whatever the outcome.
        dismissLoading();
        dayGridView.setEnabled(true);
        if (event.isEnabled()) {
            // pendingSignDay > 0 ties the reply to a request sent from this screen.
            if (campMark != null && pendingSignDay > 0) {
                // The day is marked locally with the current time instead of refetching, so the
                // grid updates right away.
                campMark.getData().put(pendingSignDay, String.valueOf(System.currentTimeMillis()));
                int remarkTimes = campMark.getRemark_left_times();
                // The decrement is clamped at zero: 2 becomes 1, and 0 stays 0.
                if (remarkTimes > 0) {
                    remarkTimes--;
                } else {
                    remarkTimes = 0;
                }
                campMark.setRemark_left_times(remarkTimes);
                updateDayStates(campMark.getData(),campMark.getCur_day());
                createPasswordTipDialog();
            }
        } else if (event.isFinished()) {
            // A failed reply that is finished goes to the base class's login check.
            showLoginIfNeeded();
        }

    }

    /**
     * Checks in for today; the reply arrives as EnterpriseCampMarkEvent. The button is only
     * enabled while today has no record.
     */
    private void requestSign() {
        showLoading(R.string.loading_save_data);
        EnterpriseCampApi.getInstance().markCampGroup(campId);
    }


    /**
     * 打卡事件
     * @param event
     */
    public void onEventMainThread(EnterpriseCampMarkEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            if (campMark != null) {
                // Today's entry is written locally, so updateDayStates marks it and
                // createPasswordTipDialog turns the cell to STATUS_REVIEW and disables the button.
                campMark.getData().put(campMark.getCur_day(), String.valueOf(System.currentTimeMillis()));
                updateDayStates(campMark.getData(),campMark.getCur_day());
                createPasswordTipDialog();
                showShareDialog();
            }
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    /**
     * Only called after campMark is confirmed non-null; the dialog shows today's day number and
     * the count of recorded days.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogNormalView);
        View view = View.inflate(this, R.layout.dialog_sign_success_share, null);
        TextView dateView = (TextView) view.findViewById(R.id.tv_date);
        dateView.setText(getString(R.string.str_camp_share_date, campMark.getCur_day(), campMark.getData().size()));
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void reloading(View view) {
        // Re-requests the detail; the detail event reallocates dayStates and redraws.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        EnterpriseCampApi.getInstance().fetchCampMarkDetail(campId);
    }


}
