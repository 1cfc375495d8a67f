/*
 * Loads the prize-exchange status and shows it as a hint line above a RankExchangeFragment built
 * from the same status. initView sends the request and covers ll_root with a LoadingView. The
 * RankExchangeStatusEvent reply stores the status, sets the loading state, writes the hint and
 * swaps the fragment into the container. A later RankExchangeSuccessEvent rewrites the hint from
 * the event's code and the stored status's day count, so it depends on a status having loaded
 * before.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RankExchangeStatusBean;
import com.cyvofen.android.slimcoach.event.RankExchangeStatusEvent;
import com.cyvofen.android.slimcoach.event.RankExchangeSuccessEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.RankExchangeFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.RankExchangeBiz;

import listener.EmptyActionBarListener;

public class RankExchangeActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener {

    /**
     * Last successfully loaded exchange status; it is read both by the hint and by the success
     * handler.
     */
    private RankExchangeStatusBean status;
    private TextView hintText;  //提示文字
    private LoadingView loadingView; //进度条

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rank_exchange);
        checkAutoLogin();
        createPasswordTipDialog();
        // Sends the status request; its reply drives the loading view set up on the next lines.
        RankExchangeBiz.getInstance().getRankExchangeStatus();  //获取兑换信息
        loadingView = new LoadingView(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        loadingView.setOnReloadingListener(this);
        loadingView.attachTo(findViewById(R.id.ll_root)); //将进度条装入根布局
    }

    private void checkAutoLogin() {
        ((ActionBar) findViewById(R.id.actionbar)).setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    private void createPasswordTipDialog() {
        hintText = (TextView) findViewById(R.id.tv_hint);
    }

    private void showStatusHint() { //文字提示
        // Status 1 shows the not-started hint. Status 2 with day greater than 0 shows the start
        // hint, for example num 5 and day 3 give the arguments "5" and "3". Day 0 or less shows
        // the end hint with num only. Other statuses leave the hint unchanged.
        if (status != null && status.getData() != null) {
            //没有开始
            if (1 == status.getData().getStatus()) {
                hintText.setText(getString(R.string.rank_exchange_not_start_hint));
                //开始
            } else if (2 == status.getData().getStatus()) {
                if (status.getData().getDay() > 0) {
                    hintText.setText(getString(R.string.rank_exchange_start_hint, status.getData().getNum() + "", status.getData().getDay() + ""));
                } else { //结束
                    hintText.setText(getString(R.string.rank_exchange_end_hint, status.getData().getNum() + ""));
                }
            }
        }
    }

    //兑换信息事件的回调分发
    public void onEventMainThread(RankExchangeStatusEvent event) {
        if (event.isEnabled()) {  //如果能使用
            loadingView.setStatus(LoadingView.STATUS_LOADED); //表示成功
            status = event.getExchangeStatus();
            showStatusHint();

            // The fragment is replaced, not added, on each successful reply, so a reload swaps in
            // a fresh fragment for the new status instead of stacking another one.
            if (status != null) {
                FragmentManager fm = getSupportFragmentManager(); //开始加载碎片
                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragment = RankExchangeFragment.newInstance(status);
                ft.replace(R.id.container, fragment);
                ft.commit();
            }
        } else { //加载失败
            // Any failure shows the error state, whose tap calls reloading; only a finished
            // failure also lets showLoginIfNeeded decide about login.
            loadingView.setStatus(LoadingView.STATUS_ERROR);
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    //每一次兑换成功分发事件的回调
    public void onEventMainThread(RankExchangeSuccessEvent event) {
        if (event.isEnabled()) { //设置文字（开始）
            // The success code takes the place of num in the start hint, and the day count comes
            // from the stored status, so status and its data must already be set.
            hintText.setText(getString(R.string.rank_exchange_start_hint, event.getSuccessCode() + "", status.getData().getDay() + ""));
        }
    }

    @Override
    public void reloading(View v) {
        // Repeats the status request; the reply comes back through the same
        // RankExchangeStatusEvent handler.
        RankExchangeBiz.getInstance().getRankExchangeStatus();

    }
}
