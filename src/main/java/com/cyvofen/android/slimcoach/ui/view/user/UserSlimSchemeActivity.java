/*
 * Shows the current user's slimming profile as a column of setting bars and routes each bar's tap
 * to a follow-up action. Values come from AppRoot.getUser(), which is re-read in onResume and
 * refreshAddress so the bars follow the latest stored user. Six profile bars only show a "not
 * modifiable" toast, while the waist, address and diet-reason bars open other screens. Saves and
 * the account reset run asynchronously through SlimApi: each request shows a loading indicator,
 * and the matching onEventMainThread handler dismisses it and refreshes the bar. initView reads
 * user, sexNames and addressHelper, so initData must run before it.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoSingleEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SetTodayWaistActivity;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.LocationActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.RecordSyncManager;
import api.SlimApi;

import app.area.CityDao;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import app.model.Region;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSlimSchemeActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = UserSlimSchemeActivity.class.getSimpleName();

    /**
     * Request codes that tell onActivityResult which child screen returned; only these two are
     * handled there.
     */
    private static final int REQUEST_WAIST = 1006;
    private static final int REQUEST_ADDRESS = 1007;

    private SettingBar waistBar;
    private SettingBar fatReasonsBar;
    private SettingBar addressBar;

    private TextView resetButton;

    /**
     * Maps a region id to its name in refreshAddress and a city name to its code in saveAddress;
     * it is nulled in onDestroy, so neither method may run after that.
     */
    private CityDao addressHelper;

    private User user;
    /**
     * Indexed directly by the user's gender value.
     */
    private String[] sexNames;
    /**
     * Indexed by the activity level minus one, so level 1 maps to index 0.
     */
    private String[] activityStrengthNames;

    @Override
    protected void onDestroy() {
        addressHelper = null;
        super.onDestroy();
    }

    @Override
    protected void initData() {
        user = AppRoot.getUser();
        addressHelper = new CityDao();
        sexNames = resources.getStringArray(R.array.sex);
        activityStrengthNames = resources.getStringArray(R.array.activity_strength);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        user = AppRoot.getUser();
        // The diet field is parsed into a list of indices, and its size is shown with the "个"
        // suffix; three indices give "3个". This runs on every resume, so the count is rebuilt
        // after the habit survey returns.
        fatReasonsBar.setRightText(FormulaUtils.parseIndexList(user.getDiet()).size() + "个");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_slim_scheme);
        // Only wires the action bar's left button to finish().
        checkAutoLogin();
        // Assigns waistBar, addressBar and fatReasonsBar, so it must run before showWaist and
        // refreshAddress, which write into them.
        createPasswordTipDialog();
        initResetButton();
        // Builds the confirmation dialog once; showResetDialog only shows this same instance.
        initResetDialog();
        // Reads the waistline recorded before today's date, which showWaist turns into the bar
        // text.
        float waist = RecordSyncManager.getInstance().getWaistlineBefore(TimeUtils.getTodayDate());

        showWaist(waist);
        refreshAddress();
    }

    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });

    }

    private void createPasswordTipDialog() {
        SettingBar sbSex = (SettingBar) findViewById(R.id.sb_sex);
        // The gender value is used as an array index, so it must lie within the sex string array
        // or this throws.
        sbSex.setRightText(sexNames[user.getGender()]);

        SettingBar sbBirthday = (SettingBar) findViewById(R.id.sb_birthday);
        sbBirthday.setRightText(user.getBirthday());

        SettingBar sbHeight = (SettingBar) findViewById(R.id.sb_height);
        sbHeight.setRightText(user.getHeight() + " cm");

        SettingBar sbInitWeight = (SettingBar) findViewById(R.id.sb_weight);
        sbInitWeight.setRightText(NumberUtils.formatFloat(user.getWeight()) + " kg");

        SettingBar sbTargetWeight = (SettingBar) findViewById(R.id.sb_target_weight);
        sbTargetWeight.setRightText(NumberUtils.formatFloat(user.getTargetWeight()) + " kg");

        SettingBar sbActiveIntensity = (SettingBar) findViewById(R.id.sb_activity_strength);
        // A level outside 1..array length throws; for example, level 0 gives index -1.
        sbActiveIntensity.setRightText(activityStrengthNames[user.getActivityLevel() - 1]);

        waistBar = (SettingBar) findViewById(R.id.sb_waist);
        addressBar = (SettingBar) findViewById(R.id.sb_address);
        fatReasonsBar = (SettingBar) findViewById(R.id.sb_fat_reasons);

        sbSex.setOnClickListener(this);
        sbBirthday.setOnClickListener(this);
        sbHeight.setOnClickListener(this);
        sbInitWeight.setOnClickListener(this);
        sbTargetWeight.setOnClickListener(this);
        sbActiveIntensity.setOnClickListener(this);
        waistBar.setOnClickListener(this);
        addressBar.setOnClickListener(this);
        fatReasonsBar.setOnClickListener(this);
    }

    private void initResetButton() {
        resetButton = (TextView) findViewById(R.id.btn_reset);

        resetButton.setOnClickListener(this);
    }

    private void showWaist(float waist) {
        String valueStr = getString(R.string.str_data_center_no_record);
        // Any value at or below 9.0 counts as no record and keeps the placeholder text. For
        // example, 0 shows the placeholder, while 72.5 is formatted by NumberUtils.formatFloat and
        // gets the " cm" suffix.
        if (waist > 9.0f) {
            valueStr = String.format(Locale.CHINA, "%s cm", NumberUtils.formatFloat(waist));
        }

        waistBar.setRightText(valueStr);
    }

    private void refreshAddress() {
        user = AppRoot.getUser();
        LogUtils.debug("-----------", user.getOccupation());
        // The occupation string is split on commas and its second part is parsed as the region id.
        // A value with no comma, or with a non-numeric second part, throws here.
        Region area = addressHelper.getAreaById(Integer.parseInt(user.getOccupation().split(",")[1]));
        addressBar.setRightText(area.getName());
    }

    @Override
    public void onClick(View v) {
        // This default intent is replaced for the address case and filled in place for the
        // fat-reasons case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sb_waist:
                SetTodayWaistActivity.startForResult(this, REQUEST_WAIST);
                break;
            case R.id.sb_sex:
            case R.id.sb_birthday:
            case R.id.sb_height:
            case R.id.sb_weight:
            case R.id.sb_target_weight:
            case R.id.sb_activity_strength:
                // These six values are read-only on this screen.
                ToastUtil.showCenterToast(R.string.user_slim_scheme_non_modifiable);
                break;
            case R.id.sb_address:
                intent = new Intent(this, LocationActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.sb_fat_reasons:
                intent.setClass(this, HabitSurveyActivity.class);
                // Opens the habit survey in re-survey mode; the updated diet count is picked up by
                // onResume when the user returns.
                intent.putExtra(HabitSurveyActivity.RE_SURVEY_HABIT_KEY, true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, 0);
                break;
            case R.id.btn_reset:
                showResetDialog();
                break;

            default:
                break;
        }
    }


    /**
     * 初始化重置Dialog
     */
    private void initResetDialog() {
        alertDialog = new SelectDialog2(this);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContent(resources.getString(R.string.dialog_reset));
        alertDialog.setRightTextRes(R.string.btn_confirm);
        alertDialog.setListener((new TouchListener() {
            @Override
            public void onDown(View view, int action, int ix,  Object object) {
                alertDialog.dismiss();
            }

            @Override
            public void onUp(View view, int action, int ix,  Object object) {
                alertDialog.dismiss();
                MobclickAgent.onEvent(UserSlimSchemeActivity.this, "clk_reset");
                // The request is sent before the loading dialog appears. The ResetEvent handler
                // later dismisses that dialog and re-enables the button.
                resetData();
                showLoadingDialog(R.string.loading_reset_data, false);
            }
        }));
    }

    /**
     * 显示重置AlertDialog
     */
    private void showResetDialog() {
        alertDialog.show();
    }

    /**
     * Sends a single-field update. The result arrives as a ModifyUserInfoSingleEvent, whose
     * handler dismisses the loading indicator shown here.
     */
    private void saveUserInfo(String key, JSONObject value) {
        SlimApi.getInstance(this).modifyUserInfoSingle(user.getUsername(), key, value);
        showLoading(R.string.loading_save_data);
    }

    private void saveAddress(String address) {
        // A null or empty city name sends nothing and shows no loading indicator.
        if (!TextUtils.isEmpty(address)) {
            // The server receives the code found for the city name under the "address" key, not
            // the name itself.
            address = addressHelper.getCodeByName(address);
            JSONObject json = new JSONObject();
            try {
                json.put("address", address);
                saveUserInfo("address", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //----------------------API事件接收----------------------------

    public void onEventMainThread(ModifyUserInfoSingleEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            // Only an "address" update triggers a re-read of the user and a refresh of the address
            // bar; other successful keys only dismiss loading.
            if (event.getValue().equals("address")) {
                refreshAddress();
            }
        } else {
            // On failure, only a finished event leads to the login check.
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // The button stays disabled until the ResetEvent handler re-enables it, so a second reset
        // cannot be sent while one is pending.
        resetButton.setEnabled(false);
        SlimApi.getInstance(this).resetAccount();
    }

    public void onEventMainThread(ResetEvent event) {
        dismissLoading();
        // Re-enabled whether the reset succeeded or failed.
        resetButton.setEnabled(true);

        if (event.isEnabled()) {
            Intent intent = new Intent();
            intent.setClass(this, HabitSurveyActivity.class);
            intent.putExtra("fromview", TAG);
            startActivity(intent);
            finish();
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(final UpdateRecordEvent event) {
        dismissLoading();
        // Only a successful record that belongs to the current user updates the bar. Other records
        // still dismiss loading but change nothing else.
        if (event.isEnabled()) {
            // record type 6 is the waistline record
            if (event.getRecord().getType() == 6
                    && event.getRecord().getUsername().equals(AppRoot.getUser().getUsername())) {
                ToastUtil.showToast(R.string.save_success);
                // The waistline is read from the record's JSON and passes through the same 9.0
                // threshold in showWaist.
                showWaist(DataUtils.jsonFloatValue(event.getRecord(), "waistline"));
            }
        } else if (event.isFinished()) {
           showLoginIfNeeded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_WAIST:
                if (resultCode == RESULT_OK) {
                    // This only shows loading, because the saved value reaches the bar later
                    // through UpdateRecordEvent, which also dismisses it.
                    showLoading(R.string.loading_save_data);
                }
                break;
            case REQUEST_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // The chosen city name comes back in this extra; an empty value is ignored by
                    // saveAddress.
                    final String cityName = data.getStringExtra("EXTRA_KEY_CITY_NAME");
                    saveAddress(cityName);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        // Closes the page timing that onResume opened with onPageStart.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
