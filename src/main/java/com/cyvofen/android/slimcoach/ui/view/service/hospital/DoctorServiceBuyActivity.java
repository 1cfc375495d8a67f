/*
 * Collects phone, name, ID card and sex to buy the hospital service, and submits them as a direct
 * service order. afterTextChanged enables the start button only while all three text fields are
 * non-empty, and submitOrder validates the values before calling
 * HospitalApi.createServiceOrderDirect. The reply arrives as HospitalServiceBuyEvent. A charge of
 * "0" goes to DoctorServiceUploadActivity, any other charge goes to PayHospitalActivity, and both
 * paths close this screen. A separate toggle switches the header between a small and a big image
 * and flips the expand label.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalServiceOrderBean;
import com.cyvofen.android.slimcoach.event.HospitalServiceBuyEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.service.PayHospitalActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.HospitalApi;

import listener.EmptyActionBarListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务购买页面
 */
public class DoctorServiceBuyActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener {

    private EditText phoneInput;
    private EditText nameInput;
    private EditText idCardInput;
    private RadioButton manRadio;
    private TextView startServiceButton;
    private TextView priceText;
    private TextView moneyLabel;
    /**
     * Price string from startWithPrice, shown with a per-month suffix. It is not sent with the
     * order.
     */
    private String price;
    private ImageView headerImage;
    private TextView expandText;
    private ScrollView scrollView;
    public static void startWithPrice(Context context, String price) {
        Intent intent = new Intent(context, DoctorServiceBuyActivity.class);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        price = getIntent().getStringExtra("price");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_doctor_service_buy);
        initActionBar();
        initViews();
        // For a price of "99" the text reads "99元/月". moneyLabel is hidden, so only this text is
        // visible.
        priceText.setText(price + "元/月");
        moneyLabel.setVisibility(View.GONE);
        // The header gets the full screen width and wraps its height, and maxWidth caps it at that
        // same width.
        int screenWidth = ViewUtil2.getScreenWidth((Context) this);
        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
        params.width = screenWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        headerImage.setLayoutParams(params);
        headerImage.setMaxWidth(screenWidth);
        headerImage.setImageResource(R.drawable.ic_doctor_service_buy_header_small);
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone);
        nameInput = (EditText) findViewById(R.id.et_name);
        idCardInput = (EditText) findViewById(R.id.et_id);
        manRadio = (RadioButton) findViewById(R.id.rb_man);
        startServiceButton = (TextView) findViewById(R.id.tv_start_service);
        priceText = (TextView) findViewById(R.id.tv_money);
        moneyLabel = (TextView) findViewById(R.id.tv_money_label);
        expandText = (TextView) findViewById(R.id.tv_expand);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        // Stays disabled until afterTextChanged finds all three fields filled.
        startServiceButton.setEnabled(false);
        startServiceButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        nameInput.addTextChangedListener(this);
        idCardInput.addTextChangedListener(this);
        findViewById(R.id.ll_expand).setOnClickListener(this);
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("多囊卵巢综合征健康管理平台");
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                DoctorServiceBuyActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_service:
                // Connectivity is checked before submitting, and an offline tap only shows a
                // toast.
                if (NetWork.isConnected(this)) {
                    MobclickAgent.onEvent(this, "clk_buy_pcos");
                    submitOrder();
                } else {
                    ToastUtil.showToast(R.string.network_error);
                }
                break;
            case R.id.ll_expand:
                toggleDetails();
                break;
        }
    }

    private void toggleDetails() {
        // The state is read from the label text itself, so these strings must match the ones set
        // in updateExpandState exactly. Any other label does nothing.
        String expand = expandText.getText().toString();
        if ("点击查看详细".equals(expand)) {
            updateExpandState(2);
            headerImage.setImageResource(R.drawable.ic_doctor_service_buy_header_big);
        } else if ("收起".equals(expand)) {
            updateExpandState(1);
            headerImage.setImageResource(R.drawable.ic_doctor_service_buy_header_small);
            // After collapsing, the view scrolls back to the top so it does not stay scrolled past
            // the shorter content.
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * State 1 is collapsed with a down arrow and state 2 expanded with an up arrow. Other values
     * change nothing. setBounds is required because setCompoundDrawables draws nothing without
     * bounds.
     */
    private void updateExpandState(int state) {
        if (state == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_footer_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandText.setCompoundDrawables(null, null, drawable, null);
            expandText.setText("点击查看详细");
        } else if (state == 2) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_footer_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandText.setCompoundDrawables(null, null, drawable, null);
            expandText.setText("收起");
        }
    }

    private void submitOrder() {
        // The button is disabled first to block double submits. Each failed check re-enables it
        // before returning, and the event handler re-enables it after the response.
        startServiceButton.setEnabled(false);
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            startServiceButton.setEnabled(true);
            return;
        }
        // The format checks come after the emptiness checks. An empty phone gets the "enter"
        // toast, not the "correct" toast.
        if (!NumberUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast("请输入正确的手机号");
            startServiceButton.setEnabled(true);
            return;
        }
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入姓名");
            startServiceButton.setEnabled(true);
            return;
        }
        String idCard = idCardInput.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showToast("请输入身份证号");
            startServiceButton.setEnabled(true);
            return;
        }
        if (!NumberUtils.isIdCardNumber(idCard)) {
            ToastUtil.showToast("请输入正确的身份证号");
            startServiceButton.setEnabled(true);
            return;
        }
        // Sex is "男" only when the man radio is checked, otherwise "女".
        String sex = manRadio.isChecked() ? "男" : "女";
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("sex", sex);
        params.put("phone", phone);
        params.put("idcard", idCard);
        // The loading dialog is dismissed in onEventMainThread.
        showLoading(R.string.loading_save_data);
        HospitalApi.getInstance().createServiceOrderDirect(params);
    }

    public void onEventMainThread(HospitalServiceBuyEvent event) {
        // Loading and the button are reset first, so any response, success or failure, unlocks the
        // screen.
        dismissLoading();
        startServiceButton.setEnabled(true);
        if (event.isEnabled()) {
            HospitalServiceOrderBean serviceOrderBean = event.getServiceOrder();
            if (serviceOrderBean != null && serviceOrderBean.getData() != null) {
                // A charge of "0" is treated as free: the screen toasts success and opens the
                // upload screen with "0". Otherwise the nested data goes to PayHospitalActivity.
                if ("0".equals(serviceOrderBean.getData().getCharge())) {
                    ToastUtil.showToast("购买成功");
                    DoctorServiceUploadActivity.start(this, "0");
                    finish();
                } else {
                    PayHospitalActivity.start(this, serviceOrderBean.getData().getData());
                    finish();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three fields, so each field is read directly instead of s. For
        // example, phone and name filled but ID empty keeps the button disabled.
        String phone = phoneInput.getText().toString();
        String name = nameInput.getText().toString();
        String idCard = idCardInput.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
            startServiceButton.setEnabled(true);
        } else {
            startServiceButton.setEnabled(false);
        }
    }
}
