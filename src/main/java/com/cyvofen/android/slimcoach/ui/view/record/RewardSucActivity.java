/*
 * Displays a fixed reward-success screen titled "领奖", where both the back icon and the back button
 * only close the activity.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

public class RewardSucActivity extends BaseFragmentActivity {
    /**
     * Only delegates to the base class; the layout is built in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reward_suc);
        TextView title = (TextView) findViewById(R.id.actionbar_tv_title);
        title.setText("领奖");
        ImageView back = (ImageView) findViewById(R.id.actionbar_ibtn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardSucActivity.this.finish();
            }
        });

        TextView backBtn = (TextView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardSucActivity.this.finish();
            }
        });
    }

}
