/*
 * Edits the user's nickname and saves it to the server. The base class hooks load the user from
 * AppRoot and read the nickname before initView builds the action bar and prefills the editor. The
 * right action bar text sends modifyUserInfo with the key "nickname" and shows a loading dialog.
 * The ModifyUserInfoEvent handler then updates the user in memory, in AppRoot and through
 * AccountService, asks for fresh member info, and finishes with RESULT_OK.
 */
package com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AccountService;
import api.SlimApi;

import listener.EmptyActionBarListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameActivity extends BaseFragmentActivity {
    public static final String CLASS_NAME = NicknameActivity.class.getSimpleName();
    private EditText nicknameEdit;
    private ImageButton clearButton;
    private ActionBar actionBar;

    /**
     * Shows the keyboard after the timer delay and hides it when the screen is touched.
     */
    private InputMethodManager inputMethodManager3;

    private String nickname;
    /**
     * Loaded from AppRoot in both initData and restoreState, and updated in place when a save
     * succeeds.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBeforeData() {
        inputMethodManager3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData() {
        user = AppRoot.getUser();
    }

    @Override
    protected void restoreState(Bundle outState) {
        // Ignores the bundle and reloads the user from AppRoot.
        user = AppRoot.getUser();
    }

    @Override
    protected void initAfterData() {
        // The user set in initData or restoreState must exist here, because this dereferences it.
        nickname = user.getNickname();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info_nickname);
        // Action bar listeners come first, then the editor, which needs nickname already set by
        // initAfterData.
        checkAutoLogin();
        createPasswordTipDialog();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager3.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, even when nothing was saved.
        finishWithResult();
        super.onBackPressed();
    }




    public void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finishWithResult();
            }



            @Override
            public void onRightTextClick() {
                saveNickname();
            }



        });
    }

    public void createPasswordTipDialog() {
        nicknameEdit = (EditText) findViewById(R.id.et_content);
        clearButton = (ImageButton) findViewById(R.id.ib_close);
        if (!TextUtils.isEmpty(nickname)) {
            nicknameEdit.setText(nickname);
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
        // Here the keyboard is asked for only once, by this timer, 800 ms after the editor is set
        // up. The timer cancels itself after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager3.showSoftInput(nicknameEdit, InputMethodManager.SHOW_IMPLICIT);
                timer.cancel();
                timer.purge();   //将Timer的任务队列中所有已取消的任务移除
            }
        }, 800);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the field only; the saved nickname does not change until a save succeeds.
                nicknameEdit.setText("");
            }
        });
    }

    private void saveNickname() {
        // Empty text shows a toast and sends nothing. Text made only of spaces is not empty, so it
        // is sent as it is.
        if (!TextUtils.isEmpty(nicknameEdit.getText().toString())) {
            // Kept in the field so the success handler can copy it into the user.
            nickname = nicknameEdit.getText().toString();
            JSONObject params = new JSONObject();
            try {
                params.put("nickname", nickname);
                SlimApi.getInstance(this).modifyUserInfo(user.getUsername(), params);
                showLoading(R.string.loading_save_data);
            } catch (JSONException e) {
                // If put throws, no request is sent and no loading dialog is shown.
                e.printStackTrace();
            }
        } else {
            ToastUtil.showCenterToast(R.string.toast_nickname_null);
        }
    }


    public void onEventMainThread(ModifyUserInfoEvent event) {
        // Dismissed for every reply.
        dismissLoading();
        if (event.isSuccess()) {
            user.setNickname(nickname);
            user.setHabit(event.getValue());
            AppRoot.setUser(user);
            AccountService.getInstance().saveUser(user);
            // Asks for the member info again after saving.
            SlimApi.getInstance(this).fetchMemberInfo();
            finishWithResult();
        } else if (event.isLoginRequired()) {
            // Only replies that need login do anything on failure; the screen stays open for
            // others.
            showLoginIfNeeded();
        }
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        // Every exit reports RESULT_OK with an intent aimed at UserInfoActivity.
        intent.setClass(this, UserInfoActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }
}
