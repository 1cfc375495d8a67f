/*
 * Shows the current experience-ranking term and, if the user has joined, the user's own rank row.
 * initView sets the layout, wires the action bar, reads the "ifjoin" flag and asks RankListManager
 * to check for updates. The data arrives later as an ExpListItemEvent on the main thread. A
 * successful event fills the user row and the term dates, and a finished, unsuccessful event
 * defers to showLoginIfNeeded.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ExpListBean;
import com.cyvofen.android.slimcoach.event.ExpListItemEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import api.RankListManager;

import listener.EmptyActionBarListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 经验排行榜详情页面
 */

public class ExpRankListActivity extends BaseFragmentActivity {
    private LinearLayout curUserLayout;
    private TextView numberView, timeView;
    private ActionBar actionBar;
    private ExpListBean expListBean;
    /**
     * Taken from the "ifjoin" extra, defaulting to false; while false the current-user row is
     * never filled or made visible.
     */
    private boolean ifJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_exp_rank_list);
        checkAutoLogin();
        curUserLayout = (LinearLayout) findViewById(R.id.cur_user_info_layout);

        numberView = (TextView) findViewById(R.id.number);
        timeView = (TextView) findViewById(R.id.time);
        ifJoin = getIntent().getBooleanExtra("ifjoin",false);

        // Starts the check whose outcome is expected back through onEventMainThread rather than as
        // a return value.
        RankListManager.getInstance().checkIfNew();
    }

    /**
     * 初始化标题栏
     */
    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                Intent intent = new Intent(ExpRankListActivity.this, RankExplainActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Named for EventBus's main-thread delivery convention, so the view updates below run on the
     * UI thread.
     */
    public void onEventMainThread(ExpListItemEvent event) {
        if (event.isEnabled()){
            expListBean = event.getExpListBean();
            showCurUserInfo(expListBean.getData().getCur_user_info(), curUserLayout);
            showActInfo(expListBean.getData().getAct_data());
        }else if (event.isFinished()){
            // An event that finished without being enabled lets the base class decide whether the
            // login screen should be shown.
            showLoginIfNeeded();
        }

    }

    /**
     * 显示当前用户信息
     */
    private void showCurUserInfo(ExpListBean.ExpListDataBean.CurUserInfoBean beanItem, View view) {
        // A missing row or a user who has not joined leaves the layout's visibility unchanged
        // instead of hiding it.
        if (beanItem == null||!ifJoin){
            return;
        }else {
            view.setVisibility(View.VISIBLE);
        }
        // 设置背景色
        RelativeLayout itemLayout = (RelativeLayout) view
                .findViewById(R.id.item_layout);
        itemLayout.setBackgroundColor(getResources().getColor(
                R.color.exp_list_cur_user_bg));

        // 显示名次
        ImageView numImgView = (ImageView) view
                .findViewById(R.id.num_img);
        TextView numTextView = (TextView) view.findViewById(R.id.num_tv);
        int curRank = beanItem.getCur_rank();
        // Ranks 1 to 3 show a medal and larger ranks show the number, for example rank 12 shows
        // "12". A rank below 1 shows the image view without setting a new drawable.
        if (curRank < 4) {
            // 显示图标
            numTextView.setVisibility(View.GONE);
            numImgView.setVisibility(View.VISIBLE);
            switch (curRank) {
                case 1:
                    numImgView.setImageDrawable(getResources().getDrawable(
                            R.drawable.medal1));
                    break;
                case 2:
                    numImgView.setImageDrawable(getResources().getDrawable(
                            R.drawable.medal2));
                    break;
                case 3:
                    numImgView.setImageDrawable(getResources().getDrawable(
                            R.drawable.medal3));
                    break;

                default:
                    break;
            }
        } else {
            // 显示数字
            numTextView.setVisibility(View.VISIBLE);
            numImgView.setVisibility(View.GONE);
            numTextView.setText(curRank + "");
        }

        // 显示头像
        ImageView iconImgView = (ImageView) view.findViewById(R.id.iv_icon);
        // 显示等级图标
        ImageView levelView = (ImageView) view.findViewById(R.id.iv_level);
        // The avatar falls back to the default image when its URI is empty or loading fails; the
        // level icon loads without these options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                .showImageOnFail(R.drawable.user_avatar_default)
                .build();
        ImageLoader.getInstance()
                .displayImage(beanItem.getAvatar(), iconImgView, options);
        ImageLoader.getInstance().displayImage(beanItem.getLevel(),
                levelView);
        // 显示昵称
        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(beanItem
                .getNickname());
        TextView nameExpView = (TextView) view.findViewById(R.id.exp_tv);

        // 显示经验值
        nameExpView.setText(beanItem.getEmp() + "");
    }


    /**
     * Shows the term number as "第N期" and the period as the start and end dates in yyyy/MM/dd form
     * joined by "~".
     */
    private void showActInfo(ExpListBean.ExpListDataBean.ActDataBean bean) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        numberView.setText("第" + bean.getTerm() + "期");
        timeView.setText(formatter.format(new Date(bean.getStart_time())) + "~" + formatter.format(new Date(bean.getEnd_time())));
    }
}
