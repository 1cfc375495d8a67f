/*
 * Hosts two tabs in a single container, one for recommended shared content and one for the user's
 * own shares. The radio buttons drive onCheckedChanged, which hides any fragment that exists and
 * then adds the chosen one on first selection or shows it on later ones. Each fragment is
 * therefore created at most once and keeps its state between switches. The recommendation time and
 * list are read from the intent for the first tab, and the right action bar button opens
 * EditArticleShareActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.MyArticleShareFragment;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.SlimShareContentFragment;

import java.util.ArrayList;

public class SlimShareArticleListActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private View backButton;
    private View editButton;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private Fragment leftFragment;
    private Fragment rightFragment;
    private long recommendTime;
    private ArrayList<ShareContentInfo> recommendContents;

    @Override
    protected void initData() {
        super.initData();
        Intent i = getIntent();
        // Falls back to the current time when the intent has no recommend_content_time extra.
        recommendTime = i.getLongExtra("recommend_content_time", System.currentTimeMillis());
        // This is null when the extra is missing, and it is passed straight to
        // SlimShareContentFragment.
        recommendContents = i.getParcelableArrayListExtra("recommend_content");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_slim_article_share);
        backButton = findViewById(R.id.actionbar_ibtn_left);
        editButton = findViewById(R.id.actionbar_ibtn_right);
        leftRadio  = (RadioButton) findViewById(R.id.rbtn_left);
        rightRadio = (RadioButton) findViewById(R.id.rbtn_right);
        checkAutoLogin();

        // Checking the left radio after the listeners are registered fires onCheckedChanged, which
        // builds and shows the first tab. Checking it before that line would leave the container
        // empty.
        leftRadio.setChecked(true);
    }


    private void checkAutoLogin() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        leftRadio.setOnCheckedChangeListener(this);
        rightRadio.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        hideFragments(transaction);

        switch (buttonView.getId()){
            case R.id.rbtn_left:
                if (buttonView.isChecked()) {
                    if (leftFragment == null) {
                        // Created lazily on first selection and added to fly_container. Later
                        // selections only show it, so it is not recreated.
                        leftFragment = SlimShareContentFragment.newInstance(recommendTime,recommendContents);
                        transaction.add(R.id.fly_container, leftFragment);
                    } else {
                        transaction.show(leftFragment);
                    }
                    transaction.commit();
                }
                break;

            case R.id.rbtn_right:
                if (buttonView.isChecked()) {
                    // Records the my-share tap with Umeng analytics before switching tabs.
                    MobclickAgent.onEvent(this, "clk_MyShare");
                    if (rightFragment == null) {
                        rightFragment = new MyArticleShareFragment();
                        transaction.add(R.id.fly_container, rightFragment);
                    } else {
                        transaction.show(rightFragment);
                    }
                    transaction.commit();
                }
                break;
            default:
                break;
        }

    }

    private void hideFragments(FragmentTransaction transaction){
        if (leftFragment != null) {
            transaction.hide(leftFragment);
        }
        if (rightFragment != null) {
            transaction.hide(rightFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_ibtn_left:
                finish();
                break;
            case R.id.actionbar_ibtn_right:
                MobclickAgent.onEvent(SlimShareArticleListActivity.this, "clk_WriteShare");
                Intent i = new Intent(this, EditArticleShareActivity.class);
                // Opens the editor with isModify set to false.
                i.putExtra("isModify", false);
                startActivity(i);
                break;
            default:
                break;
        }

    }

}
