/*
 * Shows one test result entirely from Intent extras: a test date and two images, a report and a
 * cardiogram. initData copies the extras, and initView binds the views and then fills them.
 * Nothing is fetched apart from the two images by URL. Tapping either image opens the network
 * image viewer with that single URL, sized to the tapped view.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.EmptyActionBarListener;

import java.util.ArrayList;
import java.util.List;

public class ResultDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView timeView;
    private ImageView reportView;
    private ImageView cardiogramView;

    /**
     * Raw date string from the Intent; formatTime turns it into the displayed form.
     */
    private String time;
    private String reportUrl;
    private String cardiogramUrl;

    /**
     * The extra keys must match the ones read in initData; the report and cardiogram values are
     * image URLs.
     */
    public static void start(Context context, String time, String report, String cardiogram) {
        Intent intent = new Intent(context, ResultDetailActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("report", report);
        intent.putExtra("cardiogram", cardiogram);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        time = getIntent().getStringExtra("time");
        reportUrl = getIntent().getStringExtra("report");
        cardiogramUrl = getIntent().getStringExtra("cardiogram");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_result_detail);
        // checkAutoLogin uses the views that createPasswordTipDialog binds, so this call order
        // must stay.
        initActionBar();
        createPasswordTipDialog();
        checkAutoLogin();
    }

    /**
     * Fills the views from the extras; an empty or null time leaves only the label prefix.
     */
    private void checkAutoLogin() {
        timeView.setText("测试日期：" + formatTime(time));
        ImageLoader.getInstance().displayImage(reportUrl, reportView);
        ImageLoader.getInstance().displayImage(cardiogramUrl, cardiogramView);
    }

    /**
     * Binds the date and image views, and makes both images open the viewer on tap.
     */
    private void createPasswordTipDialog() {
        timeView = (TextView) findViewById(R.id.tv_time);
        reportView = (ImageView) findViewById(R.id.iv_report);
        cardiogramView = (ImageView) findViewById(R.id.iv_cardiogram);
        reportView.setOnClickListener(this);
        cardiogramView.setOnClickListener(this);
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The right-hand text is hidden, although a click handler is still attached for it below.
        actionBar.setShowRightText(false);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                ToastUtil.showToast("修改");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each image opens the viewer with its own URL.
        switch (view.getId()) {
            case R.id.iv_report:
                showImage(view, reportUrl);
                break;
            case R.id.iv_cardiogram:
                showImage(view, cardiogramUrl);
                break;
        }
    }

    /**
     * Null or empty input gives an empty string. Otherwise the text is parsed with
     * TimeUtils.parseDate and rewritten in a year-month-day pattern.
     */
    private String formatTime(String time) {
        String result = "";
        if (!TextUtils.isEmpty(time)) {
            result = TimeUtils.parseDateWithFormat(TimeUtils.parseDate(time), "yyyy年MM月dd日");
        }
        return result;
    }

    /**
     * An empty or null URL does nothing. The tapped view's measured width and height are set as
     * the viewer's image size before it starts, because that setting is static and is read at
     * start.
     */
    private void showImage(View view, String url) {
        if (!TextUtils.isEmpty(url)) {
            List<String> imageUrls = new ArrayList<>();
            imageUrls.add(url);
            ShowNetImagesActivity.setImageSize(new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight()));
            ShowNetImagesActivity.startWithList(this, imageUrls);
        }
    }
}
