/*
 * First step of an identity-verification application. It collects a nickname, phone number, real
 * name and ID number, then hands them to AuthenticateApplyNextActivity. The nickname field is
 * pre-filled from the current user held by AppRoot. The next button's enabled state follows the
 * three other fields through the TextWatcher callbacks. A tap runs format checks before launching
 * the next step, and when that step returns RESULT_OK under its REQUEST_CODE, this screen closes
 * too.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.EmptyActionBarListener;

/**
 * 认证申请Activity。
 */
public class AuthenticateApplyActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener {
	
    private EditText nicknameEdit;      // 用户名
    private EditText phoneEdit;         // 手机号码
    private EditText realNameEdit;      // 真实姓名
    private EditText idEdit;          // 身份证号

    private Button nextButton;
    /**
     * Taken from AppRoot both on a fresh start and after restore, so it always reflects the
     * current user rather than saved state.
     */
    private User user;

    private String nickname;            // 用户名

    @Override
    protected void initData() {
        user = AppRoot.getUser();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        user = AppRoot.getUser();
    }
    
    @Override
    protected void initAfterData() {
        // Reads user, so initData or restoreState must already have set it.
        nickname = user.getNickname();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_authenticate_apply);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        /* actionBar */
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                AuthenticateApplyActivity.this.finish();
            }
        });
    }

    private void createPasswordTipDialog() {
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        // The nickname is filled in but not watched, so editing or clearing it does not change the
        // button state.
        nicknameEdit.setText(nickname);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        realNameEdit = (EditText) findViewById(R.id.et_realname);
        idEdit = (EditText) findViewById(R.id.et_id);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // One watcher covers all three fields; afterTextChanged ignores which field changed and
        // rechecks every one.
        phoneEdit.addTextChangedListener(this);
        realNameEdit.addTextChangedListener(this);
        idEdit.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only when phone, name and ID are all non-empty, e.g. clearing the ID disables
        // it; before any edit the state comes from the layout.
        if (TextUtils.isEmpty(phoneEdit.getText().toString()) || TextUtils.isEmpty(realNameEdit.getText().toString())  || TextUtils.isEmpty(idEdit.getText().toString()) ) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                goToNextStep();
                break;
            default:
                break;
        }
    }

    private void goToNextStep() {
        String mobile = phoneEdit.getText().toString();
        // Checks run in order and stop at the first failure, which shows a toast, focuses that
        // field and moves the cursor to its end; nothing is launched then.
        if (!NumberUtils.isPhoneNumber(mobile)) {
            ToastUtil.showToast("手机号码不正确，请重新输入。");
            phoneEdit.requestFocus();
            phoneEdit.setSelection(mobile.length());
        } else if (realNameEdit.getText().toString().length() > 20) {
            ToastUtil.showToast("姓名过长，请重新输入。");
            realNameEdit.requestFocus();
            realNameEdit.setSelection(realNameEdit.getText().toString().length());
        } else if (idEdit.getText().toString().length() != 15 && idEdit.getText().toString().length() != 18) {
            ToastUtil.showToast("身份证号码不正确，请重新输入。");
            idEdit.requestFocus();
            idEdit.setSelection(idEdit.getText().toString().length());
        } else {
            // The nickname is sent as it stands in the field, whether edited or left empty.
            AuthenticateApplyNextActivity.launch(this, nicknameEdit.getText().toString(), phoneEdit.getText().toString(), realNameEdit.getText().toString(), idEdit.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when the next step reports RESULT_OK under its REQUEST_CODE, so the
        // user does not come back to this form.
        if (resultCode == RESULT_OK && requestCode == AuthenticateApplyNextActivity.REQUEST_CODE) {
            finish();
        }
    }

}
