/*
 * Lets the user record today's body weight and then either saves it as a weight record or offers
 * to reset the account once the target weight is reached. On load it reads the start weight and
 * today's recorded weight, but only for one particular user info state. It then shows that
 * recorded weight and installs an input filter that limits typing to a number from 20 to 200 with
 * one decimal place. Submitting validates the number and chooses between the reach-target dialog
 * and an upload through RecordSyncManager. The outcome comes back through the UpdateRecordEvent or
 * ResetEvent handlers, which open the share or habit survey screen and close this one with
 * RESULT_OK.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.ResetEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.VerticalSelectDialog;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.DataUtils;

import api.RecordSyncManager;
import api.SlimApi;

import listener.EmptyActionBarListener;
import listener.GestureListener;

import app.prefs.AppPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：体重变更
 */
public class ShowWeightActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Used as the log tag and also sent as the "fromview" extra when the habit survey screen is
     * opened after a reset.
     */
    private static final String TAG = ShowWeightActivity.class.getSimpleName();

    /** 当前体重输入框 */
    private EditText currentWeightInput;

    /** 上次体重 */
    private TextView lastWeightView;

    /** 用户上次体重 */
    private float lastWeight;

    /** 体重变轻 */
    private float weightChange;

    /** 较上次体重的变化 */
    private float targetWeightChange;

    /** 开始体重 */
    private float startWeight;

    /** 默认最小体重 */
    private int minWeight = 20;
    
    /** 默认最大体重 */
    private int maxWeight = 200;
    
    /** 体重记录 */
    private Record pendingRecord;

    /**
     * The result goes to the fragment's onActivityResult with the given requestCode, and every
     * closing path sets RESULT_OK.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShowWeightActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        super.initData();
        loadUserWeights();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_show_weight);
        // Despite its name, this binds the views, the two buttons and the input filter, so it must
        // run after setContentView and before showLastWeight uses lastWeightView.
        checkAutoLogin();
        // Despite its name, this only makes the action bar's left button close the screen through
        // finishWithResult.
        createPasswordTipDialog();
        // lastWeight is still 0 when loadUserWeights did not read it, so the label then shows
        // "0.0".
        showLastWeight();
    }

    private void checkAutoLogin() {
        lastWeightView = (TextView) findViewById(R.id.tv_weight_last);
        currentWeightInput = (EditText) findViewById(R.id.et_weight_current);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_show).setOnClickListener(this);
        // Filter contract: returning null keeps the typed text, and returning
        // dest.subSequence(dstart, dend) puts back the replaced span, so the edit has no effect.
        currentWeightInput.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence sourceText = null;
                String str = dest.toString();
                // An empty source, as produced by a deletion, skips every check and falls through
                // to return null, so deleting is always allowed.
                if (!String.valueOf(source).equals("")) {
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher matcher = pattern.matcher(source);
                    if (str.contains(".")) {// 已经含"."
                        if (!matcher.matches()) {
                            return sourceText;
                        }
                    } else {// 还不含"."
                        if (matcher.matches() || source.toString().equals(".")) {
                            // A "." is refused when the whole part typed so far is below
                            // minWeight, since no decimal could then reach the minimum; for
                            // example "15" followed by "." shows the toast.
                            if (source.toString().equals(".") && NumberUtils.parseFloatOrZero(str) < minWeight) {
                                ToastUtil.showCenterToast(getString(R.string.toast_less_than_min_value, minWeight));
                                return dest.subSequence(dstart, dend);
                            }
                        } else {
                            return sourceText;
                        }
                    }
                    // 判断有效范围
                    if (!source.toString().equals("")) {
                        // The candidate value is the text as it would read after this edit,
                        // at the cursor position. For example "19" + "9" = 199 passes, and
                        // "20" + "1" = 201 is refused.
                        float w = NumberUtils.parseFloatOrZero(str.substring(0, dstart) + source.toString() + str.substring(dend));
                        if (w > maxWeight) {
                            ToastUtil.showCenterToast(getString(R.string.toast_more_than_max_value, maxWeight));
                            return dest.subSequence(dstart, dend);
                        }
                        // Typing "." right after exactly "200" is refused, so the maximum cannot
                        // take a decimal part.
                        if (w == maxWeight && source.toString().equals(".")) {
                            ToastUtil.showCenterToast(getString(R.string.toast_more_than_max_value, maxWeight));
                            return dest.subSequence(dstart, dend);
                        }
                    }
                    // 小数点后一位
                    if (str.contains(".")) {
                        int index = str.indexOf(".");
                        if (dend - index > 1) {
                            ToastUtil.showCenterToast(R.string.toast_only_one_decimal);
                            sourceText = dest.subSequence(dstart, dend);
                        } else {
                            sourceText = dest.subSequence(dstart, dend) + source.toString();
                        }
                    } else {
                        // For a plain insertion dstart equals dend, so the returned text is just
                        // the source.
                        sourceText = dest.subSequence(dstart, dend) + source.toString();
                    }
                }
                return sourceText;
            }
        } });
    }

    private void createPasswordTipDialog() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finishWithResult();
            }
        });
    }

    /**
     * startWeight and lastWeight are set only when the state equals this value; otherwise both
     * stay 0, and the differences shown on the share screen are then worked out from 0.
     */
    private void loadUserWeights() {
        if (AppRoot.getUserInfoState() == 2457) {
            startWeight = AppRoot.getUser().getWeight();
            lastWeight = RecordSyncManager.getInstance().getWeightOn(TimeUtils.getTodayDate());
        }
    }

    private void showLastWeight() {
        lastWeightView.setText(getResources().getString(R.string.show_weight_last_value, String.valueOf(lastWeight)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submitWeight();
                break;
           case R.id.btn_show:
               submitWeight();
               break;
            default:
                break;
        }
    }
  

    private void submitWeight() {
        String wStr = currentWeightInput.getText().toString();
        if (TextUtils.isEmpty(wStr)) {
            ToastUtil.showToast("请输入当前体重");
            return;
        }
        // The limits are the same as minWeight and maxWeight but are written here as literals and
        // apply to the whole entered value; for example 19.5 is rejected and 200 is accepted.
        float weight = Float.parseFloat(wStr);
        if (weight < 20) {
            ToastUtil.showToast(getString(R.string.toast_less_than_min_value, 20));
            return;
        } else if (weight > 200) {
            ToastUtil.showToast(getString(R.string.toast_more_than_max_value, 200));
            return;
        }
        String resetDateStr = TimeUtils.getUserDateShort(AppRoot.getUser());
        String mDateStr = TimeUtils.getTodayDate();
        LogUtils.debug(TAG, "resetDateStr = " + resetDateStr);
        LogUtils.debug(TAG, "mDateStr = " + mDateStr);
        // Offers the reset dialog when the weight is at or below the target weight and today's
        // date string sorts at or after the user's date string; otherwise the weight is saved
        // directly.
        if (Float.compare(Float.parseFloat(wStr), AppRoot.getUser().getTargetWeight()) <= 0
                && mDateStr.compareTo(resetDateStr) >= 0) {// 是否已经达到目标体重
            showReachTargetDialog();
            return;
        }
        // Count 5 marks the record as a weight entry, and the UpdateRecordEvent handler checks for
        // that count.
        saveRecord(5, wStr);
    }
    
    /**
     * 保存体重记录
     * 
     * @param count
     * @param weight
     */
    private void saveRecord(int count, String weight) {
        // The record is built only once per screen; later saves, such as a retry after a failure,
        // reuse the same start and end times and only replace the note.
        if (pendingRecord == null) {
            pendingRecord = new Record();
            pendingRecord.setStatus(0);
            pendingRecord.setCount(count);
            pendingRecord.setStartTime(TimeUtils.getDateTimeSeconds(TimeUtils.getTodayDate()));
            pendingRecord.setAccount(AppRoot.getUser().getUsername());
            // The end time is derived from the start time and the count.
            pendingRecord.setEndTime(DataUtils.addTimeOffset(pendingRecord.getStartTime(), pendingRecord.getCount()));
        }
        pendingRecord.setNote(weight);
        // The upload reports back through UpdateRecordEvent, and the loading indicator stays up
        // until that handler dismisses it.
        RecordSyncManager.getInstance().uploadRecord(pendingRecord);
        showLoading(R.string.loading_save_data);
    }

    /**
     * 更新记录消息
     * 
     * @param event
     */
    public void onEventMainThread(UpdateRecordEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            Record record = event.getRecord();
            // Only a weight record belonging to the current account updates the weight time and
            // opens the share screen; any other successful record just shows the toast and closes.
            if (event.getRecord().getCount() == 5
                    && event.getRecord().getAccount().equals(AppRoot.getUser().getUsername())) {
                AppPrefs.setUpdateWeightTime();
                refreshWeightDiff(record.getNote());
                // A negative weightChange, meaning weight was gained, is passed as an empty string
                // instead of a number.
                WeightShareActivity.start(ShowWeightActivity.this, weightChange < 0 ? "" : NumberUtils
                        .formatFloat(weightChange), NumberUtils.formatFloat(targetWeightChange));
            }
            ToastUtil.showToast(R.string.save_success);
            finishWithResult();
        } else if (event.isFinished()) {
            // A failed but finished save leaves the screen open and may ask for login.
            showLoginIfNeeded();
        }
    }

    /**
     * 刷新体重差
     * 
     * @param note
     */
    private void refreshWeightDiff(String note) {
        // For example start 70, last 69 and note "68.5" give weightChange 1.5 and
        // targetWeightChange 0.5; if the note cannot be parsed, both become 0.
        try {
            float w = Float.valueOf(note);
            weightChange = startWeight - w;
            targetWeightChange = lastWeight - w;
        } catch (Exception e) {
            weightChange = 0;
            targetWeightChange = 0;
            LogUtils.error(this, TAG, "refreshResult error", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the framework handles the back press.
        finishWithResult();
        super.onBackPressed();
    }

    private void finishWithResult() {
        // The keyboard is hidden first, using the input's window token, before the screen
        // finishes.
        hideKeyboard(currentWeightInput.getWindowToken());
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void showReachTargetDialog() {
        final VerticalSelectDialog dialog = new VerticalSelectDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.str_dialog_reach_target_weight_title));
        dialog.setContent(getResources().getString(R.string.str_dialog_reach_target_weight_content));
        dialog.setTopText(getResources().getString(R.string.str_dialog_reach_target_weight_top));
        dialog.setBottomText(getResources().getString(R.string.str_dialog_reach_target_weight_bottom));
        dialog.setListener(new GestureListener() {

            @Override
            public void onStart(View view, int position, int type, Object value) {
                // Choosing the top option starts an account reset, and the outcome arrives later
                // as a ResetEvent.
                MobclickAgent.onEvent(ShowWeightActivity.this, "clk_YesRest");
                dialog.dismiss();
                SlimApi.getInstance(ShowWeightActivity.this.appContext).resetAccount();
                showLoading(R.string.loading_save_data);
            }

            @Override
            public void onMove(View view, int position, int type, Object value) {

            }

            @Override
            public void onEnd(View view, int position, int type, Object value) {
                // Declining closes the dialog and saves the entered weight.
                MobclickAgent.onEvent(ShowWeightActivity.this, "clk_NoRest");
                dialog.dismiss();
                saveRecord(5, currentWeightInput.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * 重置帐号信息
     * 
     * @param event
     */
    public void onEventMainThread(ResetEvent event) {
        // On success the habit survey opens with this screen's TAG as "fromview", and this screen
        // closes with RESULT_OK.
        dismissLoading();
        if (event.isEnabled()) {
            Intent intent = new Intent();
            intent.setClass(this, HabitSurveyActivity.class);
            intent.putExtra("fromview", ShowWeightActivity.TAG);
            startActivity(intent);
            finishWithResult();
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

}
