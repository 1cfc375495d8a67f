/*
 * Shows the activity's declaration page with a sign-up and a cancel button. Sign-up shows a
 * loading dialog and asks RankListManager to sign the user up. The RanklistSignupEvent reply
 * closes the page on success, lets showLoginIfNeeded decide after a finished failure, and
 * dismisses the dialog in every case. RankListExplainActivity, which opens this page, has its own
 * handler for the same event type.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.RanklistSignupEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

import api.RankListManager;

public class RankListDeclareActivity extends BaseFragmentActivity {

    /**
     * Fetched in initView, so it is set before any button can be tapped.
     */
    private RankListManager rankListService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rank_list_declare);
        rankListService = RankListManager.getInstance();
        TextView title = (TextView) findViewById(R.id.actionbar_tv_title);
        title.setText("活动声明");
        ImageView back = (ImageView) findViewById(R.id.actionbar_ibtn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView signBtn = (TextView) findViewById(R.id.sign_btn);
        signBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown before the request and dismissed only in the event handler,
                // so it covers the screen until the reply arrives.
                showLoading(R.string.loading_save_data);
                rankListService.requestRanklistSignup();
            }
        });

        TextView cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void onEventMainThread(RanklistSignupEvent event) {
        if (event.isEnabled()) {
            finish();
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
        // Runs on every outcome, so a failed sign-up does not leave the dialog on screen.
        dismissLoading();
    }
}
