/*
 * Collects a winner's name, phone number and delivery address for a camp reward and submits them
 * through SlimCampApi. The fields are prefilled from the details saved by the last successful
 * submission. Submitting from the button or the keyboard's send action checks the input, shows a
 * loading dialog and sends the request. The reply arrives as a SlimCampWinnerEvent, which on
 * success saves the details, opens the success screen, posts GetRewardSuccessEvent and closes.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.GetRewardSuccessEvent;
import com.cyvofen.android.slimcoach.event.SlimCampWinnerEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.SlimCampApi;

import app.prefs.AppPrefs;

/**
 * Description: 领奖
 */
public class SlimCampGetRewardActivity extends BaseFragmentActivity {

    private static final String TAG = SlimCampGetRewardActivity.class.getSimpleName();

    /**
     * Opens without the "gid" extra, so groupId is null when the address is submitted.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SlimCampGetRewardActivity.class);
        context.startActivity(intent);
    }

    public static void startWithGroup(Context context, String groupId) {
        Intent intent = new Intent(context, SlimCampGetRewardActivity.class);
        intent.putExtra("gid", groupId);
        context.startActivity(intent);
    }

    private static final String KEY_HAS_LAST_GET_REWARD_INFO="hasLastGetRewardInfo";
    private static final String KEY_PRE_NAME="pre_name";
    private static final String KEY_PRE_PHONE="pre_phone";
    private static final String KEY_PRE_ADDRESS="pre_address";

    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private TextView tvSubmit;

    /**
     * Values read by the last input check or restored from preferences; submit sends these and the
     * success handler saves them.
     */
    private String name;
    private String phone;
    private String address;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_get_reward);
        groupId = getIntent().getStringExtra("gid");
        // Shared by all three fields. Only the send action submits, but true is returned for every
        // action, so each one counts as handled.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_SEND){
                    submit();
                }
                return true;
            }
        };

        etName = (EditText) findViewById(R.id.name);
        etName.setOnEditorActionListener(editorActionListener);
        etPhone = (EditText) findViewById(R.id.phone);
        etPhone.setOnEditorActionListener(editorActionListener);
        etAddress = (EditText) findViewById(R.id.address);
        etAddress.setOnEditorActionListener(editorActionListener);
        tvSubmit = (TextView) findViewById(R.id.btn_submit);

        TextView titleView = (TextView) findViewById(R.id.actionbar_tv_title);
        titleView.setText("领奖");
        ImageView imageView = (ImageView) findViewById(R.id.actionbar_ibtn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        loadLastRewardInfo();
    }

    private void submit() {
        if (checkInput()) {
            //提交领取信息
            showLoading(R.string.loading_save_data);
            SlimCampApi.getInstance().submitWinnerAddress(groupId,name, phone,address);
        }
    }

    /**
     * Checks name, phone and address in that order, shows a toast for the first problem and
     * returns false. Each field is read only after the one before it passes. The phone must be
     * exactly 11 characters, so 10 or 12 fail, and its characters are not checked.
     */
    private boolean checkInput() {
        boolean flag = false;
        name = etName.getText().toString();
        if(TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请填写收件人");
        } else {
            phone = etPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast("请填写手机号");
            } else if(phone.length() != 11) {
                ToastUtil.showToast("请填写正确的手机号");
            } else {
                address = etAddress.getText().toString();
                if(TextUtils.isEmpty(address)) {
                    ToastUtil.showToast("请填写收货地址");
                }else{
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * Loading is dismissed in every case, including after the success path has already called
     * finish.
     */
    public void onEventMainThread(SlimCampWinnerEvent event) {
        if(event.isSuccess()) {
            // Details are saved before leaving so the next visit starts prefilled.
            saveRewardInfo();
            startActivity(new Intent(this,RewardSucActivity.class));
            EventBus.getDefault().post(new GetRewardSuccessEvent(true));
            finish();
        } else if(event.isTokenExpired()) {
            showLoginIfNeeded();
        }
        dismissLoading();
    }

    private void saveRewardInfo(){
        AppPrefs.setHasLastGetRewardInfo(true);
        AppPrefs.setPreName(name);
        AppPrefs.setPrePhone(phone);
        AppPrefs.setPreAddress(address);
    }

    /**
     * Fills both the fields and the stored values only when a previous submission was saved;
     * otherwise the form starts empty.
     */
    private void loadLastRewardInfo(){
        boolean has = AppPrefs.hasLastGetRewardInfo();
        if(has) {
            name = AppPrefs.getPreName();
            etName.setText(name);
            phone = AppPrefs.getPrePhone();
            etPhone.setText(phone);
            address = AppPrefs.getPreAddress();
            etAddress.setText(address);
        }
    }

}
