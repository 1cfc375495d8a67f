/*
 * Shows the camp check-in calendar. It requests the mark detail from SlimCampApi and receives each
 * reply in an onEventMainThread handler. The per-day timestamp map becomes the dayStates array,
 * which a NumberBadgeAdapter draws as a grid of numbered cells. After a detail load, a successful
 * check-in or a successful make-up check-in, the code runs updateDayStates and then
 * createPasswordTipDialog to redraw the title, today's cell, the tip and the button. markBean,
 * dayStates, campStatus and pendingDay are shared between the click handlers and the event
 * handlers.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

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
import com.cyvofen.android.slimcoach.event.SlimCampMarkDetailEvent;
import com.cyvofen.android.slimcoach.event.SlimCampMarkEvent;
import com.cyvofen.android.slimcoach.event.SlimCampRemarkEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.SlimCampApi;

import listener.TouchListener;

import adapter.NumberBadgeAdapter;

/**
 * Implements the reload listener so that the LoadingView error state can call reloading to retry
 * the detail request.
 */
public class SlimCampClockActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener {

    private static final String TAG = SlimCampClockActivity.class.getSimpleName();

    private static final int REQUEST_CODE_UNUSED = 100;

    // 营期状态
    private static final int STATUS_NOT_STARTED = 0;
    /**
     * The status values are ordered 0 to 4, and the code relies on that order: "< STATUS_ENDED"
     * allows check-in, and "> STATUS_LAST_DAY" blocks grid edits.
     */
    private static final int STATUS_STARTED = 1;
    private static final int STATUS_SIGNING = 2;

    private static final int STATUS_LAST_DAY = 3;
    private static final int STATUS_ENDED = 4;

    // 加载提示
    private LoadingView loadingView;

    // 标题文字
    private TextView titleView;
    /**
     * Comes from the intent extra, or from saved state after recreation; it defaults to
     * STATUS_NOT_STARTED.
     */
    private int campStatus;

    // 打卡信息
    private SlimCampMarkBean markBean;
    private TextView retroactiveTipView;
    private TextView signStatusView;
    private TextView remainTimesView;
    private Button signButton;
    private LinearLayout surplusTimesLayout;

    // 数字格子相关
    private GridView numberGrid;
    private BaseAdapter gridAdapter;
    /**
     * One cell per camp day, with index i standing for day i+1. Values: 0 means the day has not
     * been reached yet (the default), 1 signed, 2 missed, 3 today signed, 4 today not signed.
     */
    private int[] dayStates;

    // 打开界面
    public static void start(Context activity) {
        Intent intent = new Intent(activity, SlimCampClockActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The extra key must match the one read in initBeforeData. Launching through start() leaves it
     * out, so the status becomes 0.
     */
    public static void startWithStatus(Context activity, int campStatus) {
        Intent intent = new Intent(activity, SlimCampClockActivity.class);
        intent.putExtra("campStatus", campStatus);
        activity.startActivity(intent);
    }

    // 正在补签的天数
    private int pendingDay = -1;

    @Override
    protected void initBeforeData() {
        super.initBeforeData();

        // Reads the status before any view exists, so createPasswordTipDialog can later choose
        // between the ongoing and ended layouts.
        campStatus = getIntent().getIntExtra("campStatus", STATUS_NOT_STARTED);

        loadingView = new LoadingView(this);
        loadingView.setOnReloadingListener(this);

        // The screen stays in the loading state until a SlimCampMarkDetailEvent arrives.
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
        // getInt returns 0 for a missing key, which is the same as STATUS_NOT_STARTED.
        campStatus = savedInstanceState.getInt("campStatus");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_slim_camp_clock);

        // Binds every view and listener first, because the event handlers and the loading view use
        // these fields.
        checkAutoLogin();

        loadingView.attachTo(findViewById(R.id.root));

        // The reply arrives in onEventMainThread(SlimCampMarkDetailEvent).
        SlimCampApi.getInstance().loadMarkDetail();
    }

    /**
     * Finds the title, grid, tip, count and button views, and wires back, grid taps and the sign
     * button.
     */
    private void checkAutoLogin() {
        titleView = (TextView) findViewById(R.id.actionbar_tv_title);
        findViewById(R.id.actionbar_ibtn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 日期网格
        numberGrid = (GridView) findViewById(R.id.gv_number);
        // 补卡次数
        surplusTimesLayout = (LinearLayout) findViewById(R.id.ll_surplus_times);
        // 打卡状态
        signStatusView = (TextView) findViewById(R.id.tv_sign_status);
        // 补卡提示
        retroactiveTipView = (TextView) findViewById(R.id.tv_retroactive_tip);
        // 补卡剩余次数
        remainTimesView = (TextView) findViewById(R.id.tv_remain_times);
        // 提交按钮
        signButton = (Button) findViewById(R.id.btn_sign);
        signButton.setText("打卡");
        numberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDayClick(position);
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSign();
            }
        });
    }

    /**
     * Detail loaded: rebuilds dayStates and redraws the screen. A null bean, a disabled event or an
     * exception while drawing shows the failure view.
     */
    public void onEventMainThread(SlimCampMarkDetailEvent event) {
        if (event.isEnabled()) {
            try {
                // The bean is kept for the click and reply handlers. The code below builds a
                // zero-filled array with total_day cells before filling it.
                markBean = event.getMarkBean();

                if (markBean == null) {
                    // 触发失败界面的显示
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                    return;
                }

                // 初始化表格内容
                dayStates = new int[markBean.getTotal_day()];

                // 更新表格内容
                updateDayStates(markBean.getData(), markBean.getCur_day());

                // Runs only after dayStates is sized and filled, because it writes today's cell
                // and hands the array to the adapter.
                createPasswordTipDialog();

                // 触发完成界面的显示
                loadingView.setStatus(LoadingView.STATUS_LOADED);
            } catch (Exception e) {
                LogUtils.error(this, TAG, "SlimCampMarkDetailEvent error", e);
                // 触发失败界面的显示
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        } else {
            // 触发失败界面的显示
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    /**
     * Fills only the first min(cur_day, length) cells from the 1-based data keys. For example,
     * with total 21 and cur_day 5, keys 1 to 5 fill indices 0 to 4 and the later cells stay 0.
     * With cur_day 30, only 21 cells are filled.
     */
    private void updateDayStates(SparseArray<String> data, int cur_day) {
        // 更新打卡状态：1 已打卡，2 未打卡
        int length = dayStates.length;
        int markCount = cur_day <= length ? cur_day : length;
        for (int i = 0; i < markCount; i++) {
            String timestamp = data.get(i + 1);
            // isEmpty treats both a missing key (null) and "" as not signed.
            if (TextUtils.isEmpty(timestamp)) {
                dayStates[i] = 2;
            } else {
                dayStates[i] = 1;
            }
        }
    }

    /**
     * Chooses one of three layouts. If cur_day is past the last day, it shows the records view. If
     * the status is before ended, it shows the ongoing layout. Otherwise it shows the read-only
     * ended layout. The remaining make-up count is set in both status branches.
     */
    private void createPasswordTipDialog() {
        if (markBean != null) {
            if (campStatus < STATUS_ENDED) {
                // Example: with 21 days and cur_day 22, this shows the records view. Without the
                // check, the write at cur_day-1 (index 21) would fall outside the array.
                if (markBean.getCur_day() > dayStates.length) {
                    // 显示我的打卡记录
                    showMyRecords();
                    return;
                }

                // 编辑标题
                titleView.setText(getString(R.string.str_camp_title_ongoing, markBean.getCur_day(), markBean.getData().size()));
                // 打卡状态
                signStatusView.setText("来都来了，打个卡吧！");

                // Today's entry uses key cur_day. The tip below appears when the signed count
                // differs from cur_day.
                String timestamp = markBean.getData().get(markBean.getCur_day());
                boolean todaySigned = !TextUtils.isEmpty(timestamp);

                // 当天：3 已打卡，4 未打卡
                if (todaySigned) {
                    // This overrides the 1 or 2 that updateDayStates wrote for today. It needs
                    // cur_day of at least 1.
                    dayStates[markBean.getCur_day() - 1] = 3;
                } else {
                    dayStates[markBean.getCur_day() - 1] = 4;
                }
                // 刷新数字格子
                refreshGrid();

                // 补打卡提示
                setRetroactiveTipVisible(markBean.getCur_day() != markBean.getData().size());

                // 显示提交按钮
                setSignButton(true, !todaySigned, getString(todaySigned ? R.string.slim_camp_mark_finish : R.string.slim_camp_mark));
                // Shown here and hidden by showMyRecords. The ended branch does not change its
                // visibility.
                surplusTimesLayout.setVisibility(View.VISIBLE);
            } else {
                // 已经结束的
                // 设置标题
                titleView.setText(getString(R.string.str_camp_title_ongoing, markBean.getCur_day(), markBean.getData().size()));
                // 刷新数字格子，不允许操作
                refreshGrid();
                // 隐藏补打卡
                setRetroactiveTipVisible(false);
                // 隐藏提交按钮
                setSignButton(false, false, null);
            }

            // 更新补卡次数
            remainTimesView.setText(getString(R.string.str_camp_remain_times, markBean.getRemark_left_times(), markBean.getRemark_all_times()));
        }
    }

    /**
     * A read-only view used when cur_day is beyond the camp length. It hides the tip, the count
     * and the button.
     */
    private void showMyRecords() {
        // 设置标题
        titleView.setText("我的打卡记录");
        // 设置状态
        signStatusView.setText("打卡记录");
        // 隐藏补打卡提示文字
        setRetroactiveTipVisible(false);
        // 隐藏补卡次数
        surplusTimesLayout.setVisibility(View.GONE);
        // 隐藏提交按钮
        setSignButton(false, false, null);

        // 刷新
        refreshGrid();
    }

    private void setRetroactiveTipVisible(boolean visible) {
        retroactiveTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When isRequire is false, the other arguments are ignored. INVISIBLE keeps the button's
     * layout space.
     */
    private void setSignButton(boolean isRequire, boolean isEnabled, String text) {
        if (!isRequire) {
            signButton.setVisibility(View.INVISIBLE);
        } else {
            signButton.setVisibility(View.VISIBLE);
            signButton.setEnabled(isEnabled);
            signButton.setText(text);
        }
    }

    /**
     * The adapter is created once, with whatever array dayStates points to at that moment. Later
     * calls only ask it to redraw.
     */
    private void refreshGrid() {
        if (gridAdapter == null) {
            gridAdapter = new NumberBadgeAdapter(this, dayStates);
            numberGrid.setAdapter(gridAdapter);
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is the grid index, so the day is position+1. A request is sent only for a past day
     * with no timestamp while the camp is not ended. For example, with cur_day 5, positions 0 to 3
     * qualify, while position 4 is today and is handled by the button.
     */
    private void onDayClick(int position) {
        if (markBean == null) {
            return;
        }

        // 已经结束的活动，禁止编辑
        if (campStatus > STATUS_LAST_DAY) {
            return;
        }

        String timestamp = markBean.getData().get(position + 1);
        // 不能编辑今后的
        if (position < markBean.getCur_day() - 1 && TextUtils.isEmpty(timestamp)) {
            if (markBean.getRemark_left_times() > 0) {
                // 补签
                numberGrid.setEnabled(false);
                showLoading(R.string.loading_save_data);
                SlimCampApi.getInstance().submitRemark(position + 1);
                // 当前补签的日期（天数）
                pendingDay = position + 1;
            } else {
                // When no make-up uses remain, nothing is sent and only a toast is shown.
                ToastUtil.showCenterToast(R.string.str_camp_remain_times_not_enough);
            }
        }
    }

    /**
     * A confirm dialog. Either touch callback dismisses it, and onUp also sends the same make-up
     * request as onDayClick.
     */
    private void showResignDialog(final int position) {
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setContentRes(R.string.str_camp_resign_dialog_content);
        dialog.setLeftTextRes(R.string.btn_cancel);
        dialog.setRightTextRes(R.string.btn_confirm);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View viewId, int offsetX, int offsetY, Object item) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View viewId, int offsetX, int offsetY, Object item) {
                dialog.dismiss();
                // 补签
                numberGrid.setEnabled(false);
                showLoading(R.string.loading_save_data);
                SlimCampApi.getInstance().submitRemark(position + 1);
                // 当前补签的日期（天数）
                pendingDay = position + 1;
            }
        });
        dialog.show();
    }

    /**
     * Each reply clears the loading state and re-enables the grid. On success it stores the
     * current time as the pending day's timestamp, lowers the remaining count and redraws. A
     * failed reply that is finished goes to the login check.
     */
    public void onEventMainThread(SlimCampRemarkEvent event) {
        dismissLoading();
        numberGrid.setEnabled(true);

        if (event.isEnabled()) {
            // 补签成功
            if (markBean != null && pendingDay > 0) {
                markBean.getData().put(pendingDay, String.valueOf(System.currentTimeMillis()));
                // Example: 2 left becomes 1, and 0 stays 0, so the count never goes negative.
                int left = markBean.getRemark_left_times() > 0 ? markBean.getRemark_left_times() - 1 : 0;
                markBean.setRemark_left_times(left);

                // 更新并刷新界面
                updateDayStates(markBean.getData(), markBean.getCur_day());
                createPasswordTipDialog();
            }
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    /**
     * The reply arrives in onEventMainThread(SlimCampMarkEvent).
     */
    private void submitSign() {
        showLoading(R.string.loading_save_data);
        SlimCampApi.getInstance().submitMark();
    }

    public void onEventMainThread(SlimCampMarkEvent event) {
        dismissLoading();

        if (event.isEnabled()) {
            // 打卡成功
            if (markBean != null) {
                // Stores the current time under today's key, so the redraw sees today as signed:
                // the cell becomes 3 and the button is disabled with the finish text.
                markBean.getData().put(markBean.getCur_day(), String.valueOf(System.currentTimeMillis()));
                // 更新数据
                updateDayStates(markBean.getData(), markBean.getCur_day());
                // 刷新界面
                createPasswordTipDialog();

                // 显示打卡成功分享对话框
                showShareDialog();
            }
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    private void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogNormalView);
        View content = View.inflate(this, R.layout.dialog_sign_success_share, null);

        TextView dateView = (TextView) content.findViewById(R.id.tv_date);
        // The date text is built from cur_day and the number of days with a record.
        dateView.setText(getString(R.string.str_camp_share_date, markBean.getCur_day(), markBean.getData().size()));

        content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(content);
        dialog.show();
    }

    /**
     * Called by the LoadingView retry action. It goes back to loading and re-requests, and the
     * result comes through the same detail handler.
     */
    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        SlimCampApi.getInstance().loadMarkDetail();
    }
}
