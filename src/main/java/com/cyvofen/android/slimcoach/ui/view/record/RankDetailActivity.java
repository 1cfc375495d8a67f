/*
 * Shows the user's honor value and rank placement for a ranking activity, and sends taps to the
 * board, exchange, reward and certificate screens. The bean comes from the "bean" extra. If that
 * is absent, RankListManager is asked for it, and a LoadingView covers rl_root until the
 * RankListInfoEvent reply comes back; the loading view's reload tap repeats the request. initView
 * uses the loading view made in initAfterData, so initAfterData has to run first. showRankInfo
 * writes the looked-up views according to act_status, and the click handlers read the same shared
 * rankInfo field.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.event.RankExchangeSuccessEvent;
import com.cyvofen.android.slimcoach.event.RankListInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.RankExchangeBiz;
import api.RankListManager;

import listener.EmptyActionBarListener;

/**
 * Handles clicks on its own views and takes the loading view's reload callback.
 */
public class RankDetailActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {

    /**
     * Null until either the extra or the first successful RankListInfoEvent supplies it; the
     * board, exchange and certificate taps check it for null before acting.
     */
    private RankListInfoBean rankInfo; //排行榜信息
    private TextView valueText; //荣耀值
    private TextView rankPlaceText; //排行榜位次
    private RelativeLayout rewardLayout; //领取奖励
    private RelativeLayout exchangeLayout; //荣耀值兑换
    private ImageView certificateImage; //荣耀证书
    private LoadingView loadingView; //进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAfterData() {
        // Expects the starting Intent to carry an extras bundle; a missing or null "bean" entry
        // sends the screen down the loading path.
        rankInfo = (RankListInfoBean) getIntent().getExtras().getSerializable("bean");
        // A loading view is made only when no bean came in, so loadingView stays null otherwise,
        // and the event handler tests for that.
        if (rankInfo == null) {
            loadingView = new LoadingView(this);  //进度条加载
            loadingView.setStatus(LoadingView.STATUS_LOADING);
            loadingView.setOnReloadingListener(this);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rank_detail);
        // Sets up the action bar: the left button closes the screen and the right text opens the
        // rules screen.
        checkAutoLogin();
        // Looks up the value, rank, reward, exchange and certificate views and registers this
        // activity as their click listener; it must run before showRankInfo, which writes to those
        // views.
        createPasswordTipDialog();
        if (rankInfo == null) {
            loadingView.attachTo(findViewById(R.id.rl_root)); //获取信息，装入进度条
            // The reply arrives through onEventMainThread(RankListInfoEvent), which stores the
            // bean, fills the views and ends the loading view's wait.
            RankListManager.getInstance().requestRankList();
        } else {
            showRankInfo();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //排行榜规则
    private void checkAutoLogin() {
        ((ActionBar) findViewById(R.id.actionbar)).setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                Intent rankExplainIntent = new Intent(RankDetailActivity.this, RankExplainActivity.class);
                Bundle bundle = new Bundle();
                // Passes whatever rankInfo holds at tap time, so before the request returns the
                // rules screen gets null and skips its time texts.
                bundle.putSerializable("bean", rankInfo);
                rankExplainIntent.putExtras(bundle);
                startActivity(rankExplainIntent);
            }
        });
    }

    private void createPasswordTipDialog() {
        valueText = (TextView) findViewById(R.id.tv_value);
        rankPlaceText = (TextView) findViewById(R.id.tv_rank_place);
        findViewById(R.id.rl_list).setOnClickListener(this);  //排行榜
        exchangeLayout = (RelativeLayout) findViewById(R.id.rl_exchange);  //荣耀值兑换
        exchangeLayout.setOnClickListener(this);
        rewardLayout = (RelativeLayout) findViewById(R.id.rl_get_reward);
        rewardLayout.setOnClickListener(this);
        certificateImage = (ImageView) findViewById(R.id.iv_certificate);
        certificateImage.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_list:  //排行榜
                // The analytics event is logged before the status check, so it is recorded even
                // when the board stays closed.
                MobclickAgent.onEvent(RankDetailActivity.this, "btn_honor_board_on");
                if (rankInfo != null && rankInfo.getData() != null) {
                    // Status 3 is the state in which showRankInfo shows the final rank and
                    // certificate; only then does the board open, and any other status shows the
                    // open-time toast.
                    if (3 == rankInfo.getData().getAct_status()) {
                        intent = new Intent(RankDetailActivity.this, ExpRankListActivity.class);
                        // An ifjoin of 1 maps to true; any other value maps to false.
                        intent.putExtra("ifjoin", rankInfo.getData().getIfjoin() == 1 ? true : false);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(getString(R.string.rank_list_open_time));
                    }
                }
                break;
            case R.id.rl_exchange: //荣耀值兑换(奖品兑换)
                MobclickAgent.onEvent(RankDetailActivity.this, "pg_honor_gift");
                if (rankInfo != null) {
                    // No bean is passed on; the exchange screen requests its own status.
                    startActivity(new Intent(RankDetailActivity.this, RankExchangeActivity.class));
                }
                break;
            case R.id.rl_get_reward: //领取奖励
                // Opens without checking rankInfo; showRankInfo makes this layout visible when
                // act_status is 3 and bingo is 1.
                startActivity(new Intent(RankDetailActivity.this, GetRewardActivity.class));
                break;
            case R.id.iv_certificate:
                if (rankInfo != null) {
                    Intent certificateIntent = new Intent(RankDetailActivity.this, CertificateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", rankInfo);
                    certificateIntent.putExtras(bundle);
                    startActivity(certificateIntent);
                }
                break;
        }
    }

    //礼物兑换成功显示荣耀值的回调，onEvent(适用于简单事件通知)
    public void onEventMainThread(RankExchangeSuccessEvent event) {
        if (event.isEnabled()) { //重复查询，刷新荣耀值
            // Only sends a new exchange-status request; this activity has no handler here that
            // updates the views from that reply.
            RankExchangeBiz.getInstance().getRankExchangeStatus();
        }
    }

    //获取排行榜信息的返回后的回调
    public void onEventMainThread(RankListInfoEvent event) {
        // On success the bean replaces any earlier one and the views are rewritten; a finished
        // failure instead lets showLoginIfNeeded decide about login.
        if (event.isEnabled()) {
            rankInfo = event.getRankListInfo();
            showRankInfo();
        } else if (event.isFinished()) {
            showLoginIfNeeded(); //检测登录
        }
        if (loadingView != null) {
            // Without a bean yet, a failure shows the error tip, whose tap reloads.
            loadingView.setStatus(rankInfo != null ? LoadingView.STATUS_LOADED : LoadingView.STATUS_ERROR);
        }
    }

    private void showRankInfo() {
        if (rankInfo != null && rankInfo.getData() != null) {
            // Appending "" turns the number into a string, so setText receives text rather than an
            // int, which it would treat as a resource id.
            valueText.setText(rankInfo.getData().getEmp() + ""); //荣耀值
            //排行榜结束前
            if (rankInfo.getData().getAct_status() == 2) {
                // First place gets a fixed sentence; any other rank gets the distance formatted
                // into rank_online_place and parsed as HTML, so the string resource can carry
                // markup.
                if (1 == rankInfo.getData().getRank()) {
                    rankPlaceText.setText("你当前为第一名");
                } else {
                    rankPlaceText.setText(Html.fromHtml(getString(R.string.rank_online_place, rankInfo.getData().getDistance() + "")));
                }
            }
            //排行榜当前结束后
            else if (rankInfo.getData().getAct_status() == 3) {
                // After the end, the final rank number is formatted into rank_over_place instead
                // of the distance.
                rankPlaceText.setText(Html.fromHtml(getString(R.string.rank_over_place, rankInfo.getData().getRank() + ""))); //排名
                if (rankInfo.getData().getBingo() == 1) {
                    //中奖时显示领取奖励按钮
                    rewardLayout.setVisibility(View.VISIBLE);
                }
                //显示荣耀证书
                certificateImage.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    public void reloading(View v) {
        // The reply comes back through the same RankListInfoEvent handler, which clears or
        // re-shows the error state.
        RankListManager.getInstance().requestRankList(); //当重新加载的时候，请求排行榜数据。

    }
}
