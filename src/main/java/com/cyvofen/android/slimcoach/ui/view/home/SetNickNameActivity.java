/*
 * Lets the signed-in user edit their nickname and send it to the server. The current name comes
 * from AppRoot's user in initBeforeData, or from saved state after recreation, and fills the edit
 * field with the cursor at the end. Tapping the action bar's right text trims the input and posts
 * it through SlimApi. The reply arrives as a ModifyUserInfoEvent, which saves the user locally and
 * closes the screen on success. Back needs a second press within one second and then restarts to
 * the main screen instead of just closing.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AccountService;
import api.SlimApi;

import listener.EmptyActionBarListener;

import app.prefs.AppPrefs;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameActivity extends BaseFragmentActivity implements View.OnClickListener {

    public final static String TAG = SetNickNameActivity.class.getSimpleName();
    /**
     * Window for the double back press, in milliseconds.
     */
    private static final long EXIT_INTERVAL_MS = 1000;

    private User user;

    private EditText nicknameEdit;
    private ImageView deleteIcon;
    private ActionBar actionBar;
    /**
     * Holds the loaded or last submitted nickname; the success handler copies this field into the
     * stored user rather than rereading the edit box.
     */
    private String nickname;
    /**
     * Zero until the first back press, so the first press always falls into the toast branch.
     */
    private long lastBackPressTime;

    @Override
    protected void initBeforeData() {
        user = AppRoot.getUser();
        nickname = user.getNickname();
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("nickname", nickname);
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Restores the loaded or last submitted nickname before the base class finishes restoring.
        nickname = savedState.getString("nickname");
        super.restoreState(savedState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_nickname);

        checkAutoLogin();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onRightTextClick() {
                submitNickname();
            }
        });
    }

    private void createPasswordTipDialog() {
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete_nickname);
        nicknameEdit.setText(nickname);
        // Places the cursor after the existing text.
        nicknameEdit.setSelection(nicknameEdit.length());

        deleteIcon.setOnClickListener(this);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only while focused; when focus is lost the focus listener below hides the
                // icon.
                if (nicknameEdit.isFocused()) {
                    if (s.toString().length() > 0) {
                        deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The clear icon shows only when the field is focused and not empty, matching the text
        // watcher's rule.
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (nicknameEdit.getText().toString().length() > 0) {
                        deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteIcon.setVisibility(View.GONE);
                    }
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();
        showKeyboardDelayed();
    }

    /**
     * The Timer runs the task once on its own thread after 800 ms; cancelling it inside the task
     * ends the timer so its thread does not stay alive.
     */
    private void showKeyboardDelayed() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                showKeyboard(nicknameEdit);
                timer.cancel(); // 取消Timer
                timer.purge();  // 清理已经被cancel的task
            }
        }, 800L);
    }

    private void submitNickname() {
        hideKeyboard(nicknameEdit.getWindowToken());
        // Trimmed first, so input of only spaces counts as empty and is rejected with a toast.
        nickname = nicknameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(nickname)) {
            showLoadingDialog(R.string.loading_save_data, false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("nickname", nickname);
                LogUtils.debug(TAG, "jsonObject = " + jsonObject.toString());
                SlimApi.getInstance(appContext).modifyUserInfo(user.getUsername(), jsonObject);
                // Hides the submit action so it cannot be triggered again until the result handler
                // shows it again.
                actionBar.setShowRightText(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showCenterToast(R.string.toast_nickname_null);
        }
    }

    /**
     * On success, updates the current user with the submitted nickname and the event's value as
     * habit, saves it, marks the nickname as available and closes. A finished but unsuccessful
     * request goes to showLoginIfNeeded. In every case the loading dialog is dismissed and the
     * submit action shown again.
     */
    public void onEventMainThread(ModifyUserInfoEvent res) {
        if (res.isEnabled()) {
            User user = AppRoot.getUser();
            user.setNickname(nickname);
            user.setHabit(res.getValue());
            AccountService.getInstance().saveUser(user);
            AppPrefs.setNicknameAvailable(true);
            finish();
        } else if (res.isFinished()) {
            showLoginIfNeeded();
        }
        dismissLoading();
        actionBar.setShowRightText(true);
    }

    @Override
    public void onBackPressed() {
        long backTime = System.currentTimeMillis();
        // Example: presses at 5000 ms and 5600 ms differ by 600, not over 1000, so the second
        // restarts to main; presses 1200 ms apart show the toast again and reset the timestamp.
        if (backTime - lastBackPressTime > EXIT_INTERVAL_MS) {
            ToastUtil.showToast(R.string.exit_toast);
            lastBackPressTime = backTime;
        } else {
            restartToMain();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_nickname:
                // Clears the field while keeping the keyboard up; if the field is focused, the
                // text watcher then hides the icon because the text is empty.
                showKeyboard(nicknameEdit);
                nicknameEdit.setText(null);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is relaunched onto this instance, the nickname is reloaded from the
        // current user and the field and cursor are reset.
        super.onNewIntent(intent);
        setIntent(intent);
        initBeforeData();
        nicknameEdit.setText(nickname);
        nicknameEdit.setSelection(nicknameEdit.length());
    }

}
