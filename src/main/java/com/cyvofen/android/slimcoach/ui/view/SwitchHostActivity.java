/*
 * Lets the user choose which server host the app talks to. Each of three buttons reads the stored
 * host and shows either that it is the current server or that tapping it switches to it. A tap
 * stores the matching host, logs the account out and restarts to the main screen.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import api.AccountService;
import app.prefs.AppPref;

public class SwitchHostActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_switch_host);
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle("切换服务器");

        TextView btnTestHost = (TextView) findViewById(R.id.btn_test_host);
        // A stored host equal to the default marker string is also labelled as the test server.
        if(AppPref.getHost().equals("string_default")||AppPref.getHost().equals("http://203.0.113.1:8009")) {
            btnTestHost.setText("现在是测试服");
        } else {
            btnTestHost.setText("切换到测试服并退出应用");
        }
        btnTestHost.setOnClickListener(this);

        TextView btnProductHost = (TextView) findViewById(R.id.btn_product_host);
        if(AppPref.getHost().equals("https://api.example")) {
            btnProductHost.setText("现在是正式服");
        } else {
            btnProductHost.setText("切换到正式服并退出应用");
        }
        btnProductHost.setOnClickListener(this);

        TextView btnAnalogHost = (TextView) findViewById(R.id.btn_analog_host);
        if(AppPref.getHost().equals("http://203.0.113.2")) {
            btnAnalogHost.setText("现在是模拟线上服");
        } else {
            btnAnalogHost.setText("切换到模拟线上服并退出应用");
        }
        btnAnalogHost.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_test_host:
                AppPref.setHost("http://203.0.113.1:8009");
                break;
            case R.id.btn_product_host:
                AppPref.setHost("https://api.example");
                break;
            case R.id.btn_analog_host:
                AppPref.setHost("http://203.0.113.2");
                break;
            default:
                break;
        }

        // Runs for every tap, including a tap on the host already in use, so the session is
        // dropped before each restart.
        AccountService.getInstance().logout();
        restartToMain();
    }
}
