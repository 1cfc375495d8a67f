/*
 * Form for claiming a topic prize: the user enters a recipient name, phone and address, which are
 * checked and sent with the gift id through TopicService. A successful TopicWinnerEvent stores the
 * three values in AppPrefs and opens RewardSucActivity. On a later visit, loadUserInfo fills the
 * form in from those saved values.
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
import com.cyvofen.android.slimcoach.event.TopicWinnerEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.TopicService;

import app.prefs.AppPrefs;

/**
 * 领奖：填写收件信息
 */
public class TopicWinnerActivity extends BaseFragmentActivity {
    private static final String KEY_HAS_LAST_REWARD_INFO = "hasLastGetRewardInfo";
    private static final String KEY_PRE_NAME = "pre_name";
    private static final String KEY_PRE_PHONE = "pre_phone";
    private static final String KEY_PRE_ADDRESS = "pre_address";

    /**
     * Starts without a gid, so giftId is null when the claim is submitted.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TopicWinnerActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String gid) {
        Intent intent = new Intent(context, TopicWinnerActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    private String giftId;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private TextView submitButton;

    /**
     * Values last validated or loaded; submit sends them and saveUserInfo stores them.
     */
    private String name;
    private String phone;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_get_reward);
        giftId = getIntent().getStringExtra("gid");
        // Returns true for every editor action, so all of them are consumed, but only SEND
        // triggers submit.
        TextView.OnEditorActionListener querenActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submit();
                }
                return true;
            }
        };
        nameEdit = (EditText) findViewById(R.id.name);
        nameEdit.setOnEditorActionListener(querenActionListener);
        phoneEdit = (EditText) findViewById(R.id.phone);
        phoneEdit.setOnEditorActionListener(querenActionListener);
        addressEdit = (EditText) findViewById(R.id.address);
        addressEdit.setOnEditorActionListener(querenActionListener);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        ((TextView)findViewById(R.id.actionbar_tv_title)).setText("领奖");
        ((ImageView) findViewById(R.id.actionbar_ibtn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        loadUserInfo();
    }
    
	private void submit() {
		if (validateInput()) {
			showLoading(R.string.loading_save_data);
			// Nothing is sent while any field fails validation; the loading dialog stays up until
			// TopicWinnerEvent arrives.
			TopicService.getInstance().submitWinnerInfo(giftId, name, phone, address);
		}
	}

	/**
	 * Checks the fields in order and stops at the first problem with a toast; each field is read
	 * only after the one before it passes.
	 */
	private boolean validateInput() {
		boolean valid = false;
		name = nameEdit.getText().toString();
        if(TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请填写收件人");
        } else {
            phone = phoneEdit.getText().toString();
            if(TextUtils.isEmpty(phone)) {
                ToastUtil.showToast("请填写手机号");
            } else {
                // Only the length is checked: exactly 11 characters passes, so a 10-character
                // number is rejected and no digit check is made.
                if(phone.length() != 11) {
                    ToastUtil.showToast("请填写正确的手机号");
                } else {
                    address = addressEdit.getText().toString();
                    if(TextUtils.isEmpty(address)) {
                        ToastUtil.showToast("请填写收货地址");
                    } else {
                        valid = true;
                    }
                }
            }
        }
		return valid;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(TopicWinnerEvent event) {
		if(event.isEnabled()) {
            // The entered values are saved only after a successful claim, so a failed claim does
            // not change the pre-filled data.
            saveUserInfo();
            startActivity(new Intent(this, RewardSucActivity.class));
            finish();
		} else {
			if(event.isFinished()) {
				showLoginIfNeeded();
			}
		}
		// Runs for every outcome, including after finish on success.
		dismissLoading();
	}

    private void saveUserInfo() {
        AppPrefs.setHasLastGetRewardInfo(true);
        AppPrefs.setPreName(name);
        AppPrefs.setPrePhone(phone);
        AppPrefs.setPreAddress(address);
    }

    private void loadUserInfo() {
        // Pre-fills only after one successful claim has set the flag, and also sets the fields
        // that submit sends.
        if(AppPrefs.hasLastGetRewardInfo()) {
            name = AppPrefs.getPreName();
            nameEdit.setText(name);
            phone = AppPrefs.getPrePhone();
            phoneEdit.setText(phone);
            address = AppPrefs.getPreAddress();
            addressEdit.setText(address);
        }
    }

}
