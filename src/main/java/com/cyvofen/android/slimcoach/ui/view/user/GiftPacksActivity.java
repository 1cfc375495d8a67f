/*
 * Shows a gift-pack password and a web address handed in through start, and lets the user copy the
 * password or open the address in an external app. start packs both strings as "password" and
 * "url" extras. initView reads those extras back before initViews fills the text views and wires
 * both buttons to onClick.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.EmptyActionBarListener;

public class GiftPacksActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView passwordView;
    private TextView urlView;
    private String password, url;


    /**
     * Either value may be null or empty; initViews then leaves the matching text view with
     * whatever text the layout gives it.
     */
    public static void start(Activity activity, String password, String url) {
        Intent intent = new Intent(activity, GiftPacksActivity.class);
        intent.putExtra("password", password);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_gift_packs);

        // Read before initViews runs, since initViews and onClick both depend on these fields.
        password = getIntent().getStringExtra("password");
        url = getIntent().getStringExtra("url");

        initActionBar();
        initViews();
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
        passwordView = (TextView) findViewById(R.id.tv_password);
        urlView = (TextView) findViewById(R.id.tv_url);

        if (!TextUtils.isEmpty(password)) {
            passwordView.setText(password);
        }
        if (!TextUtils.isEmpty(url)) {
            urlView.setText(url);
        }

        findViewById(R.id.btn_copy_password).setOnClickListener(this);
        findViewById(R.id.btn_copy_url).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_password:
                // Copies whatever the view currently shows, so without a password extra the
                // layout's default text is what lands on the clipboard.
                String password = passwordView.getText().toString();
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(password);
                ToastUtil.showToast(R.string.toast_user_invite_copy_success);
                break;
            case R.id.btn_copy_url:
                //跳转到浏览器
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
        }
    }
}
