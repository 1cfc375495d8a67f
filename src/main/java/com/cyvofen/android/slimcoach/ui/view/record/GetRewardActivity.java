/*
 * Collects a recipient name, phone number and address to claim a ranking reward. On opening, the
 * form is prefilled from AppPrefs if an earlier claim succeeded. The submit button and the
 * keyboard's send action both run checkAutoLogin, which validates the fields, shows a loading
 * indicator and sends them through RankListManager. The answer comes back as a
 * RankListGetRewardEvent. On success the fields are saved for next time and the success page
 * opens.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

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
import com.cyvofen.android.slimcoach.event.RankListGetRewardEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.RankListManager;

import app.prefs.AppPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 领奖页面
 */
public class GetRewardActivity extends BaseFragmentActivity {
    private EditText nameEdit, phoneEdit, addressEdit;
    private TextView submitBtn;
    private String name;
    private String phone;
    private String address;

    private static final String KEY_PRE_NAME = "pre_name";
    private static final String KEY_PRE_PHONE = "pre_phone";
    private static final String KEY_PRE_ADDRESS = "pre_address";
    private static final String KEY_HAS_LAST_INFO = "hasLastGetRewardInfo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_get_reward);

        // Shared by all three fields: only the send action submits, but returning true marks every
        // editor action as handled.
        TextView.OnEditorActionListener emojiEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    checkAutoLogin();
                }
                return true;
            }
        };
        nameEdit = (EditText) findViewById(R.id.name);
        nameEdit.setOnEditorActionListener(emojiEditorActionListener);
        phoneEdit = (EditText) findViewById(R.id.phone);
        phoneEdit.setOnEditorActionListener(emojiEditorActionListener);
        addressEdit = (EditText) findViewById(R.id.address);
        addressEdit.setOnEditorActionListener(emojiEditorActionListener);
        submitBtn = (TextView) findViewById(R.id.btn_submit);

        TextView titleTextView = (TextView) findViewById(R.id.actionbar_tv_title);
        titleTextView.setText("领奖");
        ImageView imageView = (ImageView) findViewById(R.id.actionbar_ibtn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAutoLogin();
            }
        });

        restoreLastInfo();

        // Asks RankListManager to check for updates while the form is shown, as the ranking list
        // page also does.
        RankListManager.getInstance().checkIfNew();
    }

    /**
     * The request is sent only after validation passes, and it uses the name, phone and address
     * fields that validation has just filled.
     */
    private void checkAutoLogin() {
        if (createPasswordTipDialog()) {
            showLoading(R.string.loading_save_data);
            Map<String, String> param = new HashMap<>();
            param.put("phone", phone);
            param.put("username", name);
            param.put("address", address);
            RankListManager.getInstance().requestRankListReward(param);
        }
    }

    // 校验收件人、手机号和收货地址
    private boolean createPasswordTipDialog() {
        // Checks stop at the first problem, in the order name, phone, phone length, address, and
        // each failure shows a toast and returns false.
        name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请填写收件人");
            return false;
        }
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请填写手机号");
            return false;
        }
        // Only the length is checked: "1380013" has 7 characters and is rejected, while any 11
        // characters pass.
        if (phone.length() != 11) {
            ToastUtil.showToast("请填写正确的手机号");
            return false;
        }
        address = addressEdit.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast("请填写收货地址");
            return false;
        }
        return true;
    }

    /**
     * Named for EventBus's main-thread delivery convention; the loading indicator is dismissed
     * whatever the outcome.
     */
    public void onEventMainThread(RankListGetRewardEvent event) {
        if (event.isEnabled()){
            // Saving happens only after the server accepts the claim, so a failed attempt never
            // replaces the prefilled values.
            saveInfo();
            startActivity(new Intent(this, RewardSucActivity.class));
            finish();
        }else if(event.isFinished()){
            showLoginIfNeeded();
        }
        dismissLoading();
    }

    private void saveInfo() {
        // This flag decides whether restoreLastInfo prefills the form, so it is set together with
        // the three values.
        AppPrefs.setHasLastGetRewardInfo(true);
        AppPrefs.setPreName(name);
        AppPrefs.setPrePhone(phone);
        AppPrefs.setPreAddress(address);
    }

    /**
     * Also fills the name, phone and address fields, so a submit with unchanged text sends the
     * same values.
     */
    private void restoreLastInfo() {
        if (AppPrefs.hasLastGetRewardInfo()) {
            name = AppPrefs.getPreName();
            nameEdit.setText(name);

            phone = AppPrefs.getPrePhone();
            phoneEdit.setText(phone);

            address = AppPrefs.getPreAddress();
            addressEdit.setText(address);
        }
    }
}
