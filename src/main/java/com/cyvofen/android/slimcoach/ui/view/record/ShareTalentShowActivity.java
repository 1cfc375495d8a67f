/*
 * Shows a weekly ranking of users, built from a serialized ShareTalentShowInfo passed in the
 * intent. The ranking fills a list of users, a footer with the viewer's like count and a header
 * label with the week range. Tapping a user row opens that user's profile by nickname, and the
 * action bar's left button closes the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareTalentShowInfo;
import com.cyvofen.android.slimcoach.bean.ShareUserInfo;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

import adapter.TalentShowAdapter;

import java.util.ArrayList;

/**
 * 功能介绍：晒达人界面<br>
 */
public class ShareTalentShowActivity extends BaseFragmentActivity {

    /**
     * Intent key for the serialized ShareTalentShowInfo, read with getSerializableExtra.
     */
    public static String DATA_EXTRA_KEY = "key_share_talent_show_data";
    private ActionBar actionBar;
    private TextView cycleText;
    private ArrayList<ShareUserInfo> userList = new ArrayList<ShareUserInfo>();
    private ListView listView;
    private TextView likeCountText;
    private TalentShowAdapter adapter;
    private ShareTalentShowInfo talentShowInfo;

    /**
     * Left empty because onCreate sets the layout and calls initViews itself.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_talent_show);
        Intent intent = getIntent();
        // Without the extra, talentShowInfo stays null, and the screen shows an empty list with
        // the texts unchanged.
        if (intent != null) {
            talentShowInfo = (ShareTalentShowInfo) intent.getSerializableExtra(DATA_EXTRA_KEY);
        }
        initViews();
        setListeners();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        cycleText = (TextView) findViewById(R.id.tv_time_cycle);

        listView = (ListView) findViewById(R.id.lv_content);
        View footerView = View.inflate(appContext, R.layout.footer_share_talent_show, null);
        // The footer is added before setAdapter, as older ListView versions require for footer
        // views.
        listView.addFooterView(footerView);
        likeCountText = (TextView) footerView.findViewById(R.id.tv_number);

        // 分享界面数据填充
        if(talentShowInfo != null){
            userList.clear();
            userList.addAll(talentShowInfo.getShareUserInfoList());
            // Concatenating with "" passes a String, because setText with an int would look up a
            // resource id instead.
            likeCountText.setText(""+talentShowInfo.getMyLikeNumber());
            // The label text is followed by the week start, "~" and the week end.
            cycleText.setText(getResources().getString(R.string.str_share_talent_show_cycle)+talentShowInfo.getWeekStart()+"~"+talentShowInfo.getWeekEnd());
        }
        adapter = new TalentShowAdapter(this, userList);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(ShareTalentShowActivity.this, "clk_TopUser");
                // A footer added this way has null data, so a tap on the footer returns null here
                // and is skipped by the check below.
                ShareUserInfo info = (ShareUserInfo)parent.getAdapter().getItem(position);
                if(info != null){
                    OtherUserInfoActivity.start(ShareTalentShowActivity.this,info.getNickname());
                }
            }
        });

        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
