/*
 * Web screen for a sport recommendation with a single done button. The button starts hidden and is
 * shown only when the network is available and actions are enabled. A click sends message 1001 to
 * the inherited mHandler, and each new operation re-applies the visibility.
 */
package com.cyvofen.android.slimcoach.ui.operation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Operation;

/**
 * 运动推荐  网页显示  界面
 */
public class SportRecommendActivity extends OperWebActivityBase {
    private static final String TAG = "SportRecommendActivity";
    Button mDoneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
        initData();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_sport_recommend;
    }

    private void initRes() {
        mDoneBtn = (Button) findViewById(R.id.sport_done_num_btn);
        mDoneBtn.setVisibility(View.GONE);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the message id is sent; what it triggers is decided by mHandler.
                mHandler.sendEmptyMessage(1001);
            }
        });
        // Calls the override below, which only hides the button here, because the enable state
        // changes only when the button is visible.
        enableActionBtn(View.GONE,false);
    }

    private void initData() {
        SlimLog.i(TAG, "sport operation: " + operation);
        if (!netEnable) {
            //无网络
            mDoneBtn.setVisibility(View.GONE);
        } else {
            // Visible only when netEnable and actionEnable are both true; if either is false the
            // button is hidden.
            mDoneBtn.setVisibility(actionEnable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void updateViewData(Operation oper) {
        // New operation data only re-applies the button visibility; nothing is read from oper.
        initData();
    }

    @Override
    protected void showReloadView(boolean isShow, String text) {
        super.showReloadView(isShow, text);
    }

    @Override
    protected void enableActionBtn(int visibility, boolean enable) {
        mDoneBtn.setVisibility(visibility);
        // Enabled and clickable change only when the button is shown, so a hidden button keeps its
        // previous state.
        if (visibility == View.VISIBLE) {
            mDoneBtn.setEnabled(enable);
            mDoneBtn.setClickable(enable);
        }
    }

    @Override
    public void onOverrideUrlLoading(WebView view, String url) {
        super.onOverrideUrlLoading(view, url);
    }
}
