/*
 * Shows the user's own invite code with a copy button and, when the server allows it, a panel for
 * redeeming someone else's code. Opening the screen sets the "notShowInviteCode" preference to
 * true. initAfterData starts the code lookup through InviteManager, and initView lays out the
 * screen and covers it with the loading view. The lookup result decides whether the redeem panel
 * shows and which code is displayed. A redeem request sends the typed code and reports the outcome
 * by status. A tap outside a focused text field hides the soft keyboard.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.InviteGetBean;
import com.cyvofen.android.slimcoach.bean.InviteReceiveBean;
import com.cyvofen.android.slimcoach.event.InviteGetEvent;
import com.cyvofen.android.slimcoach.event.InviteReceiveEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.InviteManager;

import listener.EmptyActionBarListener;

import app.prefs.AppPref;

/**
 * 邀请码
 */
public class InviteCodeActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, LoadingView.OnReloadingListener {


    private TextView codeView;
    /**
     * The redeem panel: the lookup's status decides whether it is visible, and a successful redeem
     * hides it.
     */
    private LinearLayout receiveLayout;
    private EditText inputEdit;
    private Button receiveButton;
    /**
     * Bottom drawables for the input field, loaded in initAfterData: focusDrawable while the field
     * holds text, noFocusDrawable while it is empty.
     */
    private Drawable focusDrawable, noFocusDrawable;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPref.putBoolean("notShowInviteCode", true);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        // afterTextChanged relies on both drawables being non-null, so they must be loaded before
        // the first edit.
        focusDrawable = getResources().getDrawable(R.drawable.bg_invite_edit_focus);
        noFocusDrawable = getResources().getDrawable(R.drawable.bg_invite_edit_nofocus);
        InviteManager.getInstance().loadInviteGet();//加载邀请码信息
        loadingView = new LoadingView(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        loadingView.setOnReloadingListener(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invite_code);
        initActionBar();
        initViews();
        // Requires initAfterData to have run already, because loadingView is created there and
        // would be null otherwise.
        loadingView.attachTo(findViewById(R.id.ll_root));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the class's simple name and paired across onResume
        // and onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initViews() {
        codeView = (TextView) findViewById(R.id.tv_your_code);
        findViewById(R.id.btn_copy_code).setOnClickListener(this);

        receiveLayout = (LinearLayout) findViewById(R.id.ll_receive);
        inputEdit = (EditText) findViewById(R.id.et_input_code);
        inputEdit.addTextChangedListener(this);

        receiveButton = (Button) findViewById(R.id.btn_receive_code);
        // The button's enabled state and the field's drawable change only in afterTextChanged, so
        // until the first edit both come from the layout.
        receiveButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_code:
                MobclickAgent.onEvent(this,"btn_giftcode_copy");
                copyCode();
                break;
            case R.id.btn_receive_code:
                MobclickAgent.onEvent(this,"btn_giftcode_use");
                receiveCode();
                break;
        }
    }

    /**
     * 复制邀请码
     */
    private void copyCode() {
        // The displayed code is inserted into the user_invite_copy format string, so the clipboard
        // receives that whole text rather than the bare code.
        String code = getResources().getString(R.string.user_invite_copy, codeView.getText().toString());
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(code);
        ToastUtil.showToast(R.string.toast_user_invite_copy_success);
    }

    /**
     * 领取邀请码
     */
    private void receiveCode() {
        String inputCode = inputEdit.getText().toString();
        // Codes shorter than 5 characters are rejected locally without a request: "abcd" shows the
        // too-short toast, while "abcde" is sent. The text is not trimmed, so spaces count toward
        // the length.
        if (inputCode.length() < 5) {
            ToastUtil.showToast(R.string.invite_code_short);
        } else {
            // The dialog opened here is closed at the start of the InviteReceiveEvent handler.
            showLoading(R.string.loading_save_data);
            InviteManager.getInstance().loadInviteReceive(inputCode);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text, even one character, enables the button; the 5-character minimum is
        // only enforced later, in receiveCode.
        if (inputEdit.getText().toString().length() > 0) {
            receiveButton.setEnabled(true);
            inputEdit.setCompoundDrawablesWithIntrinsicBounds
                    (null, null, null, focusDrawable);
        } else {
            receiveButton.setEnabled(false);
            inputEdit.setCompoundDrawablesWithIntrinsicBounds
                    (null, null, null, noFocusDrawable);
        }
    }

    @Override
    public void reloading(View view) {
        // Retries only the code lookup. A failed redeem also sets the error state, and tapping
        // reload then repeats the lookup, not the redeem.
        InviteManager.getInstance().loadInviteGet();

        loadingView.setStatus(LoadingView.STATUS_LOADING);

    }

    public void onEventMainThread(InviteGetEvent event) {
        if (event.isEnabled()) {//成功
            // The loaded state is set before the bean is checked, so a success that carries no
            // data leaves the code and the panel as the layout had them.
            loadingView.setStatus(LoadingView.STATUS_LOADED);

            InviteGetBean bean = event.getBean();
            if (bean != null && bean.getData() != null) {
                int status = bean.getData().getStatus();
                if (1 == status) {//可以显示兑换窗口
                    receiveLayout.setVisibility(View.VISIBLE);
                } else {
                    receiveLayout.setVisibility(View.GONE);
                }

                String code = bean.getData().getCode();
                // Only the literal string "false" is filtered out; any other value, null included,
                // is passed to setText.
                if (!"false".equals(code)) {//显示自己的兑换码
                    codeView.setText(bean.getData().getCode());
                }

            }
        } else {//失败
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
            loadingView.setStatus(LoadingView.STATUS_ERROR);

        }
    }

    public void onEventMainThread(InviteReceiveEvent event) {
        // Closes the dialog opened by receiveCode before either branch runs.
        dismissLoading();
        if (event.isEnabled()) {//成功
            // A successful response also switches the loading view to loaded, clearing an error
            // state left by an earlier failure.
            loadingView.setStatus(LoadingView.STATUS_LOADED);

            InviteReceiveBean bean = event.getBean();
            if (bean != null && bean.getData() != null) {
                // Status 1 shows the success toast and hides the redeem panel, 2 shows the
                // invite_code_myself toast, and any other status shows the generic error toast.
                if (1 == bean.getData().getStatus()) {
                    ToastUtil.showToast(R.string.invite_code_success);
                    receiveLayout.setVisibility(View.GONE);
                } else if (2 == bean.getData().getStatus()) {
                    ToastUtil.showToast(R.string.invite_code_myself);
                } else {
                    ToastUtil.showToast(R.string.invite_code_error);
                }

            }
        } else {//失败
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
            loadingView.setStatus(LoadingView.STATUS_ERROR);

        }
    }

    //******************软键盘相关的处理**************************

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so the tap
        // still reaches its target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; null focus or any other kind of view returns
        // false.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The inequalities are strict, so a touch exactly on an edge counts as outside. For
            // example, a field at left 40, top 200, sized 300 by 60 keeps the keyboard for a touch
            // at (100, 230) and hides it for (100, 270), since 270 is past the bottom at 260.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    protected void hideKeyboard(IBinder token) {
        // A null token skips the system service lookup entirely.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With HIDE_NOT_ALWAYS, a keyboard that was opened with SHOW_FORCED stays visible.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
