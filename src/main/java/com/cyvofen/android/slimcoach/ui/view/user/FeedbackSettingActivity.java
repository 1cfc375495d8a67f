/*
 * Edits the user's contact text, stored under the key "plain" in the feedback agent's user info.
 * onCreate starts an agent sync, reads any existing user info into the input field and shows the
 * last update time. Saving from the action bar merges the text into the existing or a new
 * UserInfo, hands it to the agent, sets a local preference flag, syncs again and closes with a
 * slide animation. The keyboard is hidden in onStop.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈的设置用户联系方式界面
 * 
 */
public class FeedbackSettingActivity extends Activity {

    private static final String TAG = "FeedbackContactSettingActivity";

    /**
     * Used both as the SharedPreferences file name and as the boolean key inside it; it is set to
     * true on each save.
     */
    public static final String PREF_CONTACT_UPDATED = "pref_feedback_cotact_updated";

    FeedbackAgent feedbackAgent;

    /**
     * Stays null when the agent has no user info; saving then builds a new UserInfo and stores it
     * here.
     */
    UserInfo userInfo = null;

    /** 用户联系方式输入框 */
    EditText contactInput;
    private ImageView imageView;
    private Button button;
    private TextView updateTimeText;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_setting);

        feedbackAgent = new FeedbackAgent(this);
        feedbackAgent.sync();
        contactInput = (EditText) this.findViewById(R.id.umeng_fb_contact_info);
        updateTimeText = (TextView) this.findViewById(R.id.umeng_fb_contact_update_at);

        initActionBar();
        userInfo = feedbackAgent.getUserInfo();
        if (userInfo != null) {
            showUserInfo(userInfo);
        }
    }

    /**
     * 初始化自定义ActionBar
     */
    public void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new SettingActionBarListener(this));
    }

    /**
     * 显示用户联系方式
     * 
     * @param userInfo
     *            用户信息
     */
    private void showUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            try {
                Map<String, String> contacts = userInfo.getContact();
                // Starts empty so that a null contact map still leads to focusing the input below.
                String contact = "";
                if (contacts != null) {
                    // A map without "plain" yields null, which setText shows as empty and
                    // TextUtils.isEmpty treats as empty.
                    contact = contacts.get("plain");
                    contactInput.setText(contact);
                }

                long lastUpdateAt = feedbackAgent.getUserInfoLastUpdateAt();
                // A positive timestamp is shown after the prompt string in the default locale
                // date-time format; otherwise the label is hidden.
                if (lastUpdateAt > 0) {
                    Date date = new Date(lastUpdateAt);
                    String prompt = this.getResources().getString(R.string.umeng_fb_contact_update_at);
                    DateFormat format = SimpleDateFormat.getDateTimeInstance();
                    updateTimeText.setText(prompt + format.format(date));
                    updateTimeText.setVisibility(View.VISIBLE);
                } else {
                    updateTimeText.setVisibility(View.GONE);
                }

                // An empty contact puts focus in the input so the user can type right away.
                if (TextUtils.isEmpty(contact)) {
                    contactInput.requestFocus();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contactInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        hideKeyboard();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    void finishWithAnimation() {
        finish();
        // The exit animation is set right after finish so the screen slides out to the right; the
        // check limits the call to SDK levels above 4.
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    /**
     * 标题栏：左键返回，右键保存联系方式
     */
    static class SettingActionBarListener implements ActionBar.ActionBarListener {

        private final FeedbackSettingActivity activity;

        SettingActionBarListener(FeedbackSettingActivity activity) {
            this.activity = activity;
        }

        public void onLeftTextClick() {
        }

        public void onLeftBtnClick() {
            activity.finishWithAnimation();
        }

        public void onRightTextClick() {
            onRightBtnClick();
        }

        public void onRightBtnClick() {
            // Reusing the existing UserInfo and contact map keeps any other contact entries and
            // replaces only "plain".
            UserInfo info = activity.userInfo != null ? activity.userInfo : new UserInfo();
            Map<String, String> contacts = info.getContact() != null ? info.getContact() : new HashMap<String, String>();
            // Blank input is stored as an empty string rather than skipped.
            contacts.put("plain", activity.contactInput.getText().toString().trim());
            info.setContact(contacts);
            activity.userInfo = info;
            activity.feedbackAgent.setUserInfo(info);
            // commit writes the flag synchronously before the agent syncs and the screen closes.
            activity.getSharedPreferences(PREF_CONTACT_UPDATED, Context.MODE_PRIVATE).edit().putBoolean(PREF_CONTACT_UPDATED, true).commit();
            activity.feedbackAgent.sync();
            activity.finishWithAnimation();
        }
    }
}
