/*
 * Lets the user rate a service record with a star bar and a text comment, then submits the rating.
 * The record arrives as the serializable intent extra "orderInfo". When that extra is present, its
 * score and text prefill the form. A commit click first checks for a nonzero rating and non-empty
 * text. It then sends the trade number, the whole-star rating and the text through ServiceApi. A
 * SetUserCommentOrderEvent is handled on the main thread: on success the screen returns RESULT_OK
 * and closes, and on failure it shows a toast and may ask the user to log in.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ServiceRecordItem;
import com.cyvofen.android.slimcoach.event.SetUserCommentOrderEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.ServiceApi;

/**
 * @description : 服务记录评分
 */
public class ServiceRecordScoreActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RatingBar ratingBar;
    private EditText contentEdit;
    private TextView commitButton;
    private TextView scoreText;
    private ActionBar actionBar;
    /**
     * Null when the intent has no "orderInfo" extra. In that case the form starts blank and a
     * click that passes validation sends nothing.
     */
    private ServiceRecordItem recordItem;

    @Override
    protected void initView() {
        // The layout must be set before both helpers, because they look views up by id. The
        // view-binding helper must run first, since the listener helper dereferences commitButton,
        // ratingBar and actionBar.
        setContentView(R.layout.activity_service_record_score);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        ratingBar = (RatingBar) findViewById(R.id.rb_star);
        contentEdit = (EditText) findViewById(R.id.et_content);
        commitButton = (TextView) findViewById(R.id.btn_commit);
        scoreText = (TextView) findViewById(R.id.tv_score);

        recordItem = (ServiceRecordItem) getIntent().getSerializableExtra("orderInfo");
        if (recordItem != null) {
            // The stored score fills both the formatted label and the star bar, so the two agree
            // when the screen opens.
            scoreText.setText(getString(R.string.service_record_evaluate_score, recordItem.getScore()));
            ratingBar.setRating(recordItem.getScore());
            contentEdit.setText(recordItem.getContent());
        }
    }

    private void createPasswordTipDialog() {
        commitButton.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops any fraction, so a bar value of 3.5 is shown as 3.
                scoreText.setText(getString(R.string.service_record_evaluate_score, (int) rating));
            }
        });
        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onLeftTextClick() {

            }

            @Override
            public void onRightBtnClick() {

            }

            @Override
            public void onRightTextClick() {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(appContext, "clk_AddReview");
        // A zero rating stops the submit with a toast.
        if (ratingBar.getRating() == 0) {
            ToastUtil.showCenterToast(getString(R.string.service_record_evaluate_score_null));
            return;
        }
        // TextUtils.isEmpty checks only for null or zero length, so text made only of spaces
        // passes this check.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil.showCenterToast(getString(R.string.service_record_evaluate_content_null));
            return;
        }

        if (recordItem != null) {
            // The rating is cast to int the same way as the label, so the value sent matches the
            // displayed score.
            ServiceApi.getInstance().submitComment(recordItem.getOutTradeNo(), (int) ratingBar.getRating(), contentEdit.getText().toString());
        }
    }

    public void onEventMainThread(SetUserCommentOrderEvent event) {
        if (event.isSuccess()) {
            ToastUtil.showCenterToast(getString(R.string.service_record_evaluate_success));
            // The result is set before finish() so the calling screen receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showCenterToast(getString(R.string.service_record_evaluate_failed));
            // A login prompt is shown only when the failed event reports that login is needed.
            if (event.needLogin()) {
                showLoginIfNeeded();
            }
        }
    }
}
