/*
 * Shows the outcome of a doctor-service purchase and lets the user act on it. start or
 * startWithDetails put the status, price, order id and the optional refusal text, repeat count,
 * name and identity number into the Intent, and initData copies them into fields. initView builds
 * the action bar and views, then calls updateViews, which reads those fields to pick the result
 * text and decide which actions are visible. The refund confirmation calls HospitalApi.refund; the
 * HospitalRefundEvent handler then sets status to "3" and reruns updateViews, so the screen
 * switches to the refunded state in place.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.HospitalRefundEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import api.HospitalApi;

import listener.EmptyActionBarListener;
import listener.TouchListener;

/**
 * 支付结果 界面
 */
public class DoctorServiceBuyResultActivity extends BaseFragmentActivity implements View.OnClickListener{

	private TextView tvResult;

	private TextView tvPhone;

	private TextView tvUpload;

	private TextView tvRefund;

	private String status;

	private String price;

	private String orderId;

    private String refuse;

    private ActionBar actionBar;
    /**
     * Only startWithDetails supplies this value; when the screen is opened through start it
     * defaults to 0, so the upload tap goes to DoctorServiceUploadActivity rather than to the web
     * questionnaire.
     */
    private int repeat;
    private String name;
    private String identity;

	public static void start(Context context, String status, String price, String orderId) {
		Intent intent = new Intent(context, DoctorServiceBuyResultActivity.class);
		intent.putExtra("status", status);
		intent.putExtra("price", price);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

    /**
     * Variant of start that also passes the refusal reason and the values used by the upload tap;
     * start leaves refuse, name and identity null.
     */
    public static void startWithDetails(Context context, String status, String price, String orderId, String refuse, int repeat, String name, String identity) {
        Intent intent = new Intent(context, DoctorServiceBuyResultActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("price", price);
        intent.putExtra("orderId", orderId);
        intent.putExtra("refuse", refuse);
        intent.putExtra("repeat", repeat);
        intent.putExtra("name", name);
        intent.putExtra("identity", identity);
        context.startActivity(intent);
    }

	@Override
	protected void initData() {
		super.initData();
		status = getIntent().getStringExtra("status");
		price = getIntent().getStringExtra("price");
		orderId = getIntent().getStringExtra("orderId");
        refuse = getIntent().getStringExtra("refuse");
        repeat = getIntent().getIntExtra("repeat", 0);
        name = getIntent().getStringExtra("name");
        identity = getIntent().getStringExtra("identity");
    }

	@Override
	protected void initView() {
		setContentView(R.layout.activity_doctor_service_buy_result);
        // setupActionBar must run before updateViews, because updateViews calls
        // actionBar.setShowRightText and would fail while actionBar is still null.
        setupActionBar();
		findViews();
		updateViews();
	}

    private void findViews() {
        tvResult = (TextView) findViewById(R.id.tv_result);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvUpload = (TextView) findViewById(R.id.tv_upload);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        // The in-layout refund text stays hidden, so refunds are reached through the action bar's
        // right text, which updateViews shows or hides.
        tvRefund.setVisibility(View.INVISIBLE);
        tvPhone.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvUpload.setOnClickListener(this);
    }

    private void updateViews() {
        tvPhone.setText(Html.fromHtml(getString(R.string.hospital_result_phone)));
        // A status other than "1", "2" or "3" leaves tvResult and tvUpload as the layout set them;
        // only the refund action below is still updated.
        if ("1".equals(status)) {
            tvResult.setText(Html.fromHtml(getString(R.string.hospital_result_wait)));
            tvUpload.setVisibility(View.INVISIBLE);
        }
        else if ("2".equals(status)) {
            // Falls back to the stock refusal string when no reason was passed, as happens
            // whenever the screen was opened with start.
            if (TextUtils.isEmpty(refuse)) {
                tvResult.setText(Html.fromHtml(getString(R.string.hospital_result_refuse)));
            }
            else {
                tvResult.setText(refuse);
            }
            tvUpload.setVisibility(View.VISIBLE);
        }
        else if ("3".equals(status)) {
            tvResult.setText(getString(R.string.hospital_result_refund));
            tvUpload.setVisibility(View.INVISIBLE);
        }
        // The refund action shows only when price is not exactly "0" and status is not "3". For
        // example, price "99" with status "2" shows it, while price "0" or status "3" hides it; a
        // null price also shows it.
        if ("0".equals(price)) {
            actionBar.setShowRightText(false);
        } else {
            if ("3".equals(status)) {
                actionBar.setShowRightText(false);
            }
            else {
                actionBar.setShowRightText(true);
            }
        }
    }

    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("");
        actionBar.setRightText("退款");

        TextView summit = (TextView) actionBar.getRootView().findViewById(R.id.actionbar_btn_right);
        summit.setTextColor(getResources().getColor(R.color.gray_4));
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                showRefundDialog();
            }
        });
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
            AdClickHandler.handleClick(this, "");
			break;
		case R.id.tv_upload:
            // When repeat is above 1, the user gets the web questionnaire, whose URL carries name
            // and the age derived from the identity number. For example, repeat 2, name N and an
            // identity that gives age 30 produce host + "/wap/question/index.html?name=N&age=30".
            // Otherwise the native upload screen opens and receives the price.
            if (repeat > 1) {
                int age = NumberUtils.getAgeFromIdCard(identity);
                String url = String.format(app.prefs.AppPref.getHost() + "/wap/question/index.html?name=%s&age=%s", name, String.valueOf(age));
                DoctorWebViewActivity.startWithTitle(this, url, "", true, true, orderId);
            }
            else {
                DoctorServiceUploadActivity.start(this, price);
            }
            // This screen closes on either path, so going back skips the result screen.
            finish();
			break;
		case R.id.tv_refund:
			showRefundDialog();
			break;
		default:
			break;
		}
	}

    private void showRefundDialog() {
        final SelectDialog2 dialog = new SelectDialog2(DoctorServiceBuyResultActivity.this);
        dialog.setContent("确认退款？");
        dialog.setLeftText("取消");
        dialog.setRightText("确认");
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int arg1, int arg2, Object tag) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int arg1, int arg2, Object tag) {
                dialog.dismiss();
                // The loading indicator stays up until the HospitalRefundEvent handler dismisses
                // it.
                showLoading(R.string.loading_save_data);
                HospitalApi.getInstance().refund(orderId);
            }
        });
        dialog.show();
    }

    /**
     * Handles the reply to the refund request. On success, status becomes "3", so updateViews
     * shows the refund text and hides both the upload and refund actions. On failure, the handler
     * defers to showLoginIfNeeded.
     */
    public void onEventMainThread(HospitalRefundEvent event) {
		dismissLoading();
		if (event.isSuccess()) {
			status = "3";
            updateViews();
		}
		else if (event.isFailure()) {
			showLoginIfNeeded();
		}
	}

}
