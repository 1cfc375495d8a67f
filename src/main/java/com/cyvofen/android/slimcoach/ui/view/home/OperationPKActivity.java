/*
 * Shows one PK vote item, identified by the "pk_nid" extra. loadPkInfo asks OperationManager for
 * the item and its vote counts, and two reply events fill the screen. OperationPKArticleEvent
 * binds the title, picture, deadline and both positions, and decides from the deadline and the
 * stored operation value whether the vote buttons are live. OperationVoteEvent, sent for both the
 * initial fetch and a real vote, fills the counts and locks the buttons once voted. Both handlers
 * ignore events for other nids, and a LoadingView over the description area shows load state and
 * offers a retry that repeats loadPkInfo.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.OperationArticlePK;
import com.cyvofen.android.slimcoach.event.OperationPKArticleEvent;
import com.cyvofen.android.slimcoach.event.OperationVoteEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.OperationManager;

import listener.EmptyActionBarListener;

public class OperationPKActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {
    public static final String TAG = OperationPKActivity.class.getSimpleName();

    /**
     * Launches the screen for one PK nid, which initData reads back and saveState keeps under
     * EXTRA_PK_NID.
     */
    public static void start(Context context, String pkNid) {
        Intent intent = new Intent(context, OperationPKActivity.class);
        intent.putExtra(EXTRA_PK_NID, pkNid);
        context.startActivity(intent);
    }

    private OperationArticlePK articlePK;

    // extra
    public static final String EXTRA_PK_NID = "pk_nid";

    private String pkNid;

    private ActionBar actionBar;
    private LoadingView loadingView;
    private ScrollView descView;

    private ImageView picImageView;
    private TextView titleTv;
    private TextView deadlineLabel;
    private TextView deadlineTv;
    private TextView positiveBtn;
    private TextView negativeBtn;

    private TextView positiveVotesTv;
    private TextView positiveDescTv;
    private TextView negativeVotesTv;
    private TextView negativeDescTv;
    private TextView xbdhTv;
    private LinearLayout xbdhLayout;

    /**
     * Images are cached in memory and on disk, downsampled by powers of two and decoded as
     * RGB_565, which uses two bytes per pixel instead of four. A placeholder shows while loading
     * or for an empty URI, and an error image on failure.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.sport_detail_pic_loading)
            .showImageForEmptyUri(R.drawable.sport_detail_pic_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    protected void initData() {
        super.initData();
        pkNid = getIntent().getStringExtra(EXTRA_PK_NID);

    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString(EXTRA_PK_NID, pkNid);
    }

    @Override
    protected void restoreState(Bundle inState) {
        // pkNid is read from the key saveState wrote, before the base restore runs.
        pkNid = inState.getString(EXTRA_PK_NID);
        super.restoreState(inState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pk_vote);

        // checkAutoLogin sets up the action bar here; its back button goes through onBackPressed,
        // so RESULT_OK is set either way.
        checkAutoLogin();

        // createPasswordTipDialog binds all the PK views and attaches the LoadingView before it
        // sends the requests.
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setShowRightText(false);
        actionBar.setTitle("大家来PK");
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                OperationPKActivity.this.onBackPressed();
            }
        });
    }

    private void createPasswordTipDialog() {

        descView = (ScrollView) findViewById(R.id.desc_view);
        loadingView = new LoadingView(appContext);
        loadingView.attachTo(descView);
        loadingView.setOnReloadingListener(this);

        titleTv = (TextView) findViewById(R.id.title_tv);
        picImageView = (ImageView) findViewById(R.id.pic_imageview);

        deadlineLabel = (TextView) findViewById(R.id.deadline_text);
        deadlineTv = (TextView) findViewById(R.id.deadline_tv);
        positiveVotesTv = (TextView) findViewById(R.id.positive_votes_tv);
        positiveDescTv = (TextView) findViewById(R.id.positive_desc_tv);
        negativeVotesTv = (TextView) findViewById(R.id.negative_votes_tv);
        negativeDescTv = (TextView) findViewById(R.id.negative_desc_tv);
        xbdhTv = (TextView) findViewById(R.id.tv_xbdh);
        xbdhLayout = (LinearLayout) findViewById(R.id.llyt_xbdh);
        positiveBtn = (TextView) findViewById(R.id.positive_btn);
        negativeBtn = (TextView) findViewById(R.id.negative_btn);

        loadPkInfo();
    }

    private void loadPkInfo() {
        // The null-choice vote call pairs with loadArticle: bindPkInfo sets no counts, so the
        // counts shown come from the OperationVoteEvent this call produces.
        OperationManager.getInstance().vote(pkNid, null);
        OperationManager.getInstance().loadArticle(pkNid, "pkinfo");
    }

    public void onEventMainThread(OperationPKArticleEvent event) {
        // Events for other nids are ignored; a successful event with a null PK leaves the loading
        // view in its current status.
        if (pkNid != null && pkNid.equals(event.getText())) {
            if (event.isSuccess()) {
                articlePK = event.getPk();
                if (articlePK != null) {
                    bindPkInfo();
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                }
            } else {
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        }
    }

    private void bindPkInfo() {
        titleTv.setText(articlePK.getTitle());
        ImageLoader.getInstance().displayImage(articlePK.getPic(), picImageView, displayOptions);

        // The deadline gets ":59" appended and is compared as a string with the current date-time
        // string. The comparison is lexicographic, so it holds only when both strings share field
        // order and widths; an equal or later deadline counts as still open.
        String jzrq = articlePK.getJzrq() + ":59";
        if (jzrq.compareTo(TimeUtils.getCurrentDateTimeString()) >= 0) {

            deadlineTv.setText(articlePK.getJzrq());

            // An operation value of 2 for this nid under "pk" means a vote is already recorded, so
            // the buttons are locked and the xbdh text is shown.
            int operationValue = OperationManager.getOperationValue(articlePK.getNid(), "pk");
            boolean voted = operationValue == 2;

            // The vote buttons are wired only while the PK is open. After the deadline the
            // whole action layout is hidden instead.
            positiveBtn = (TextView) findViewById(R.id.positive_btn);
            negativeBtn = (TextView) findViewById(R.id.negative_btn);

            if (voted) {
                positiveBtn.setEnabled(false);
                negativeBtn.setEnabled(false);

                xbdhLayout.setVisibility(View.VISIBLE);
                xbdhTv.setText(articlePK.getXbdh());
            } else {
                // Click listeners are attached only while the PK is open and not yet voted on.
                positiveBtn.setOnClickListener(this);
                negativeBtn.setOnClickListener(this);
            }
        } else {
            deadlineLabel.setText(R.string.pk_end);
            findViewById(R.id.action_btn_layout).setVisibility(View.GONE);
            deadlineTv.setVisibility(View.GONE);
            xbdhLayout.setVisibility(View.VISIBLE);
        }

        positiveDescTv.setText(articlePK.getZfgd());
        negativeDescTv.setText(articlePK.getFfgd());
        // The xbdh text is set on every bind, even when its layout stays hidden.
        xbdhTv.setText(articlePK.getXbdh());
    }

    public void onEventMainThread(OperationVoteEvent event) {
        if (pkNid != null && pkNid.equals(event.getNid())) {
            if (event.isSuccess()) {
                // Both the null-choice fetch and a real vote land here. Only a reply marked as
                // voted locks the buttons, while the counts are updated for any success.
                if (event.isVoted()) {
                    positiveBtn.setEnabled(false);
                    negativeBtn.setEnabled(false);

                    xbdhLayout.setVisibility(View.VISIBLE);
                    if (articlePK != null) {
                        xbdhTv.setText(articlePK.getXbdh());
                    }
                }

                positiveVotesTv.setText(positiveVotesText(event.getPositiveVotes()));
                negativeVotesTv.setText(negativeVotesText(event.getNegativeVotes()));
            } else if (event.needLogin()) {
                showLoginIfNeeded();
            }
            // Cleared for every matching reply, which also covers the loading started by a vote
            // click.
            dismissLoading();
        }
    }

    private String positiveVotesText(int zfps) {
        // The count is appended to the label text, so 12 votes gives the label followed by "12".
        return resources.getString(R.string.pk_positive_vites) + String.valueOf(zfps);
    }

    private String negativeVotesText(int ffps) {
        return resources.getString(R.string.pk_negative_vites) + String.valueOf(ffps);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positive_btn:
                // "1" votes for the positive side and "0" for the negative; the reply comes back
                // as an OperationVoteEvent.
                OperationManager.getInstance().vote(pkNid, "1");
                showLoading(R.string.loading_save_data);
                break;
            case R.id.negative_btn:
                OperationManager.getInstance().vote(pkNid, "0");
                showLoading(R.string.loading_save_data);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, which reads pkNid from getIntent(), so the reload
        // targets the new nid.
        setIntent(intent);
        initData();
        loadPkInfo();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press, including the action bar's back button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void reloading(View view) {
        // A retry from the LoadingView repeats both the article and the count requests.
        loadPkInfo();
    }
}
