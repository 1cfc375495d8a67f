/*
 * Entry page for the ranking activity: a sign button whose label, colors and action follow
 * act_status and ifjoin, enrollment and PK time texts, an experience list and a top picture. The
 * bean comes from the "bean" extra. If it is missing, RankListManager is asked for it while a
 * LoadingView covers scroll_view. Both paths end in checkAutoLogin, which styles the button, sends
 * the checkIfNew and top-picture requests and writes the time texts. A successful sign-up on
 * RankListDeclareActivity comes back as RanklistSignupEvent and marks the button as signed. The
 * top picture is scaled to screen width the same way as in RankExplainActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.event.RankListInfoEvent;
import com.cyvofen.android.slimcoach.event.RankTopPictureEvent;
import com.cyvofen.android.slimcoach.event.RanklistSignupEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ListViewForScrollView;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.RankListManager;

import adapter.GloryExpAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RankListExplainActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener {

    private static final String TAG = RankListExplainActivity.class.getSimpleName();

    private TextView signButton;
    private ImageView contentImage;
    /**
     * Shared by the sign button's click handler and checkAutoLogin; null until the extra or a
     * successful RankListInfoEvent supplies it.
     */
    private RankListInfoBean rankInfo;
    private TextView enrollTimeText;
    private TextView pkTimeText;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        // Expects the starting Intent to carry an extras bundle; a missing or null "bean" entry
        // leads to the loading path.
        rankInfo = (RankListInfoBean) getIntent().getExtras().getSerializable("bean");
        // A loading view exists only when no bean came in, which is what initView and the info
        // event handler test for.
        if (rankInfo == null) {
            loadingView = new LoadingView(this);
            loadingView.setStatus(LoadingView.STATUS_LOADING);
            loadingView.setOnReloadingListener(this);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rank_list_explain);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.smoothScrollBy(0, 0);
        TextView title = (TextView) findViewById(R.id.actionbar_tv_title);
        title.setText("勇者挑战瘦者荣耀");
        ImageView back = (ImageView) findViewById(R.id.actionbar_ibtn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListViewForScrollView expList = (ListViewForScrollView) findViewById(R.id.exp_list);
        GloryExpAdapter adapter = new GloryExpAdapter(this);
        expList.setAdapter(adapter);
        signButton = (TextView) findViewById(R.id.sign_btn);
        signButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap acts only when a bean exists, ifjoin is not 1, the button is enabled and
                // its label is not "已报名". Status 1 opens the declaration page, status 3 opens the
                // board, and any other status does nothing.
                if (rankInfo != null && rankInfo.getData().getIfjoin() != 1 && (signButton.isEnabled() && !signButton.getText().toString().equals("已报名"))) {
                    MobclickAgent.onEvent(RankListExplainActivity.this, "btn _honor_join");
                    if (rankInfo.getData().getAct_status() == 1) {
                        Intent signIntent = new Intent(RankListExplainActivity.this, RankListDeclareActivity.class);
                        startActivity(signIntent);
                    } else if (rankInfo.getData().getAct_status() == 3) {
                        MobclickAgent.onEvent(RankListExplainActivity.this, "btn_honor_board_off");
                        Intent intent = new Intent(RankListExplainActivity.this, ExpRankListActivity.class);
                        intent.putExtra("ifjoin", rankInfo.getData().getIfjoin() == 1 ? true : false);
                        startActivity(intent);
                    }
                }
            }
        });

        enrollTimeText = (TextView) findViewById(R.id.tv_rule_enroll_time);
        pkTimeText = (TextView) findViewById(R.id.tv_rule_pk_time);

        // loadingView is non-null here exactly when rankInfo is null, provided initAfterData ran
        // first.
        if (rankInfo == null) {
            loadingView.attachTo(findViewById(R.id.scroll_view));
            RankListManager.getInstance().requestRankList();
        } else {
            // With a bean from the extra, the button and texts are filled right away and no info
            // request is sent.
            checkAutoLogin();
        }
    }

    private void checkAutoLogin() {
        // Also called from the info event handler, so each successful load restyles the button and
        // sends the checkIfNew and picture requests again.
        if (rankInfo != null) {
            long startTime = rankInfo.getData().getStart_time();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            Calendar endCalender = Calendar.getInstance();
            // endTime is built from start_time, so the enrollment range shown below ends when the
            // PK range begins.
            endCalender.setTimeInMillis(startTime);

            long endTime = endCalender.getTimeInMillis();
            // Status 1 with ifjoin 1 gives a disabled gray "signed" button; status 1 without
            // joining keeps the layout's button. Status 2 gives a disabled "in progress" button,
            // and status 3 an enabled board button with the selector background. Other statuses
            // leave the button unchanged.
            if (rankInfo.getData().getAct_status() == 1) {
                if (rankInfo.getData().getIfjoin() == 1) {
                    signButton.setText("已报名");
                    signButton.setTextColor(getResources().getColor(R.color.gray_6));
                    signButton.setBackgroundColor(getResources().getColor(R.color.gray_3));
                    signButton.setEnabled(false);
                }
            } else if (rankInfo.getData().getAct_status() == 2) {
                signButton.setText("活动进行中");
                signButton.setTextColor(getResources().getColor(R.color.gray_6));
                signButton.setBackgroundColor(getResources().getColor(R.color.gray_3));
                signButton.setEnabled(false);
            } else if (rankInfo.getData().getAct_status() == 3) {
                signButton.setText("荣耀值排行榜");
                signButton.setTextColor(getResources().getColor(R.color.white));
                signButton.setBackgroundResource(R.drawable.sign_up_btn_bg_selector);
                signButton.setEnabled(true);
            }
            RankListManager.getInstance().checkIfNew();
            // contentImage is assigned before the picture request goes out, so the image callback
            // has a view to write to; without a bean it stays null and no picture is requested.
            contentImage = (ImageView) findViewById(R.id.activity_content);
            RankListManager.getInstance().requestTopPicture();
            enrollTimeText.setText(getString(R.string.rank_rule_enroll_time, sdf.format(new Date(rankInfo.getData().getOnline_time())), sdf.format(new Date(endTime))));
            pkTimeText.setText(getString(R.string.rank_rule_pk_time, sdf.format(new Date(rankInfo.getData().getStart_time())), sdf.format(new Date(rankInfo.getData().getEnd_time()))));
        }
    }

    public void onEventMainThread(RanklistSignupEvent event) {
        if (event.isEnabled()) {
            // The button stays enabled, but the click guard compares the label with "已报名", so this
            // label alone stops further taps.
            signButton.setText("已报名");
            signButton.setTextColor(getResources().getColor(R.color.gray_6));
            signButton.setBackgroundColor(getResources().getColor(R.color.gray_3));
            ToastUtil.showCenterToast("报名成功！获得200荣耀值！");
        } else if (event.isFinished()) {
            // A finished failure lets showLoginIfNeeded decide about login; the button keeps its
            // previous state.
            showLoginIfNeeded();
        }
    }

    public void onEventMainThread(RankTopPictureEvent event) {
        if (event.isEnabled() && event.getTopPicture() != null && event.getTopPicture().getData() != null) {
            // Only onLoadingComplete acts; on failure or cancellation the image view keeps its
            // current content and size.
            ImageLoader.getInstance().loadImage(event.getTopPicture().getData().getPic(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // Height is screen width divided by the bitmap's width-to-height ratio; a
                        // 600x300 bitmap on a 1080-pixel-wide screen gives 540, held in w.
                        float ration = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
                        int w = (int) ((float) ViewUtil2.getScreenWidth((Context) RankListExplainActivity.this) / ration);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w);
                        contentImage.setLayoutParams(lp);
                        contentImage.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    public void onEventMainThread(RankListInfoEvent event) {
        // Success stores the bean and runs the same setup as the extra path.
        if (event.isEnabled()) {
            rankInfo = event.getRankListInfo();
            checkAutoLogin();
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
        if (loadingView != null) {
            // The overlay state follows the event alone: success hides it, and any other outcome
            // shows the error state, whose tap calls reloading.
            loadingView.setStatus(event.isEnabled() ? LoadingView.STATUS_LOADED : LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void reloading(View v) {
        // The reply comes back through the RankListInfoEvent handler, which updates the overlay
        // again.
        RankListManager.getInstance().requestRankList();
    }
}
