/*
 * The screen is a single text field, prefilled with the user's current manifesto, and saves it to
 * the server. The base class hooks prepare it in turn: initBeforeData gets the input manager,
 * initData or restoreState loads the user from AppRoot, and initAfterData reads the manifesto.
 * initView then builds the action bar and the editor, and since the editor is prefilled from
 * manifesto, initAfterData must have run first. Saving sends modifyUserInfo and shows a loading
 * dialog. The ModifyUserInfoEvent handler then writes the new value into the user, stores it in
 * AppRoot and through AccountService, and finishes.
 */
package com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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

/**
 * Edits the manifesto, or the personal introduction when the extra "status" is 2. Both are sent
 * under the key "manifesto" and kept locally as the user's manifesto.
 */
public class ManifestoActivity extends BaseFragmentActivity {
    public static final String CLASS_NAME = ManifestoActivity.class.getSimpleName();
    private EditText contentEdit;

    /**
     * Used to show the keyboard when the editor opens and to hide it when the screen is touched.
     */
    private InputMethodManager inputMethodManager2;

    private String manifesto;
    private User user;
    /**
     * Read from the intent extra "status" with a default of 0. A value of 2 selects introduction
     * mode for the title, length limit, hint and empty-text toast.
     */
    private int status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBeforeData() {
        inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData() {
        // The user is read from AppRoot on both a fresh and a restored start. initAfterData
        // dereferences it, so it must not be null.
        user = AppRoot.getUser();
    }

    @Override
    protected void restoreState(Bundle outState) {
        // Ignores the bundle and reloads the user from AppRoot, the same as initData.
        user = AppRoot.getUser();
    }

    @Override
    protected void initAfterData() {
        manifesto = user.getManifesto();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info_manifesto);
        Intent intent = getIntent();
        // Must be read before checkAutoLogin and createPasswordTipDialog, because both branch on
        // it.
        status = intent.getIntExtra("status", 0);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself hides the keyboard of whichever view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager2.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Leaving with back also reports RESULT_OK, whether or not anything was saved.
        finishWithResult();
        super.onBackPressed();
    }




    public void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finishWithResult();
            }

            @Override
            public void onRightTextClick() {
                saveManifesto();
            }


        });
        if (2 == status) {
            actionBar.setTitle(getString(R.string.user_info_introduce));
        } else {
            actionBar.setTitle(getString(R.string.user_info_manifesto));
        }
    }

    public void createPasswordTipDialog() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        ImageButton closeButton = (ImageButton) findViewById(R.id.ib_close);

        if (2 == status) {  //个人简介
            // The introduction allows up to 100 characters and the manifesto up to 18, counted by
            // the length filter.
            InputFilter[] contentFilters = new InputFilter[]{new InputFilter.LengthFilter(100)};
            contentEdit.setFilters(contentFilters);
            contentEdit.setHint("设置简介");
        } else {
            InputFilter[] contentFilters = new InputFilter[]{new InputFilter.LengthFilter(18)};
            contentEdit.setFilters(contentFilters);
            contentEdit.setHint("设置减肥宣言");
        }

        if (!TextUtils.isEmpty(manifesto)) {
            contentEdit.setText(manifesto);
            // Puts the cursor after the prefilled text.
            contentEdit.setSelection(contentEdit.getText().length());
        }
        // Asks for the keyboard again 800 ms later in case the immediate request below
        // comes too early to take effect. The timer cancels itself after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager2.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
                timer.cancel();
                timer.purge();   //将Timer的任务队列中所有已取消的任务移除
            }
        }, 800);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only clears the field; nothing is sent until the right action bar text is
                // tapped.
                contentEdit.setText("");
            }
        });
        // The first keyboard request, made right away; the timer above sends a second one 800 ms
        // later.
        inputMethodManager2.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);

    }

    private void saveManifesto() {
        // Empty text is not sent and shows a toast that depends on the mode. Text made only of
        // spaces is not empty, so it is sent.
        if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
            // Kept in the field so the success handler can copy it into the user.
            manifesto = contentEdit.getText().toString();
            JSONObject params = new JSONObject();
            try {
                params.put("manifesto", manifesto);

                SlimApi.getInstance(this).modifyUserInfo(user.getUsername(), params);
                showLoading(R.string.loading_save_data);
            } catch (JSONException e) {
                // Only put can throw here, and if it does, no request is sent and no loading
                // dialog is shown.
                e.printStackTrace();
            }
        } else {
            if (2 == status) {
                ToastUtil.showCenterToast("请输入你的简介");
            } else {
                ToastUtil.showCenterToast(R.string.toast_manifesto_null);
            }
        }
    }



    public void onEventMainThread(ModifyUserInfoEvent event) {
        // The loading dialog is dismissed for every reply, success or not.
        dismissLoading();
        if (event.isSuccess()) {
            user.setManifesto(manifesto);
            // The event's value is stored through setHabit along with the new manifesto.
            user.setHabit(event.getValue());
            AppRoot.setUser(user);
            // The user is updated in AppRoot and also saved through AccountService.
            AccountService.getInstance().saveUser(user);
            finishWithResult();
        } else if (event.isLoginRequired()) {
            showLoginIfNeeded();
        }
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        // Every exit path reports RESULT_OK with an intent aimed at UserInfoActivity.
        intent.setClass(this, UserInfoActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }
}
