/*
 * Lets the user pay for one product tied to an order id, by Alipay or WeChat. start() passes the
 * order id, which initData reads back. initView shows a loading view and requests the product.
 * ProductInfoEvent fills the title and price and stores productInfo. The pay button then requests
 * order info for the checked method, using the product pid and the order id. For Alipay, the
 * payment runs on a background thread and the result goes back through handler, which closes the
 * screen and opens a result screen. For WeChat, a PayReq is handed to WeChat and the screen
 * closes.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.AliPayOrderInfo;
import com.cyvofen.android.slimcoach.bean.PayResult;
import com.cyvofen.android.slimcoach.bean.ProductInfo;
import com.cyvofen.android.slimcoach.bean.WeChatOrderInfo;
import com.cyvofen.android.slimcoach.event.AlipayOrderInfoEvent;
import com.cyvofen.android.slimcoach.event.ProductInfoEvent;
import com.cyvofen.android.slimcoach.event.WeChatOrderInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.wxapi.WXPayEntryActivity;

import api.OrderService;

import listener.EmptyActionBarListener;

/**
 * 确认订单，支付
 */

public class PayHospitalActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = PayHospitalActivity.class.getSimpleName();

    private TextView tvTitle;
    private TextView tvPrice;
    private CheckBox alipayCheckBox;
    private CheckBox wechatCheckBox;
    private LoadingView loadingView;
    /**
     * Null until a ProductInfoEvent delivers a product; while it is null the pay button does
     * nothing.
     */
    private ProductInfo productInfo;
    /**
     * Created in initView; used only when a WeChatOrderInfoEvent arrives, to register the app id
     * and send the payment request.
     */
    private IWXAPI wxApi;

    /**
     * The only message type handler reacts to; msg.obj carries the raw Alipay result string.
     */
    private static final int MSG_PAY_RESULT = 1;

    /**
     * Sent along with the product pid in both the Alipay and the WeChat order requests.
     */
    private String orderId;

    /**
     * Puts the order id under the "orderId" extra, the same key initData reads, so the two keys
     * must stay in step.
     */
    public static void start(Context context, String orderId) {
        Intent i = new Intent(context, PayHospitalActivity.class);
        i.putExtra("orderId", orderId);
        context.startActivity(i);
    }

    @Override
    protected void initData() {
        super.initData();
        orderId = getIntent().getStringExtra("orderId");
        LogUtils.debug(TAG, "orderId = " + orderId);
    }

    @Override
    protected void initView() {
        // Created with a null app id; the id is registered later, just before the WeChat request
        // is sent.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_pay_hospital);
        initActionBar();
        initPayViews();
        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        // The loading state lasts until ProductInfoEvent sets it to loaded or to error.
        loadingView.setStatus(LoadingView.STATUS_LOADING);

        // 请求商品
        OrderService.getInstance().fetchProductByIndex(8);
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("购买服务");
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                // The back button closes the screen without requesting any order.
                finish();
            }
        });
    }

    private void initPayViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        LinearLayout llAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
        LinearLayout llWechat = (LinearLayout) findViewById(R.id.lly_wechat);
        alipayCheckBox = (CheckBox) findViewById(R.id.cb_alipay);
        wechatCheckBox = (CheckBox) findViewById(R.id.cb_wechat);
        // Alipay is the default. The checkboxes are not clickable themselves, so only the row
        // click handlers change them, and each handler leaves exactly one checked.
        alipayCheckBox.setChecked(true);
        wechatCheckBox.setChecked(false);
        wechatCheckBox.setClickable(false);
        alipayCheckBox.setClickable(false);
        llAlipay.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    /**
     * 商品信息
     */
    public void onEventMainThread(ProductInfoEvent event) {
        // A disabled event shows the error state. An enabled event with a null product hides the
        // loading but leaves productInfo unset, so payment stays blocked.
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            if (event.getProductInfo() != null) {
                productInfo = event.getProductInfo();
                tvTitle.setText(productInfo.getTitle());
                tvPrice.setText(getString(R.string.hospital_pay_price, productInfo.getPrice()));
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        // The two rows act as a radio pair, and the pay button reads whichever box is checked.
        switch (v.getId()) {
            case R.id.ll_alipay:
                alipayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                break;
            case R.id.lly_wechat:
                alipayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(true);
                break;
            case R.id.btn_pay:
                // Alipay wins if both boxes are checked. Either branch needs productInfo loaded,
                // or the click is ignored without feedback.
                if (alipayCheckBox.isChecked()) {
                    if (productInfo != null) {
                        showLoading(R.string.loading_save_data);
                        MobclickAgent.onEvent(this, "btn_pay");
                        // The reply arrives as AlipayOrderInfoEvent.
                        OrderService.getInstance().fetchAlipayOrderByOrder(productInfo.getPid(), orderId);
                    }
                } else if (wechatCheckBox.isChecked()) {
                    if (productInfo != null) {
                        // Without the WeChat package installed, a toast is shown and no order is
                        // requested.
                        if (!DeviceUtils2.isPackageInstalled("com.tencent.mm")) {

                            ToastUtil.showCenterToast(resources.getString(R.string.consult_with_adviser_uninstall));
                            break;
                        }
                        showLoading(R.string.loading_save_data);
                        MobclickAgent.onEvent(this, "btn_pay");
                        // The reply arrives as WeChatOrderInfoEvent.
                        OrderService.getInstance().fetchWeChatOrderByOrder(productInfo.getPid(), orderId);
                    }
                }
                break;

        }
    }

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread. This lets
     * the background Alipay thread hand its result back for UI work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    // 获取alipay_open sdk的返回
                    LogUtils.debug(TAG, "alipay.pay msg.obj = " + msg.obj);
                    // PayResult parses the raw string, and only its resultStatus picks the branch.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both branches close this screen and open WXPayEntryActivity. They differ
                        // only in the analytics event and the pay_state extra, "success" or
                        // "failed".
                        finish();
                        MobclickAgent.onEvent(appContext, "in_iSlimPayOK");
                        Intent intent = new Intent(PayHospitalActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("pay_state", "success");
                        startActivity(intent);

                    } else {
                        finish();
                        MobclickAgent.onEvent(appContext, "in_iSlimPayErr");
                        Intent intent = new Intent(PayHospitalActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("pay_state", "failed");
                        startActivity(intent);
                    }
                    break;
                }

            }
        }
    };

    /**
     * 获取支付宝订单信息和checksum
     */
    public void onEventMainThread(AlipayOrderInfoEvent event) {
        // Hides the loading shown by the pay button, whatever the outcome.
        dismissLoading();
        if (event.isEnabled()) {
            final AliPayOrderInfo orderInfo = event.getOrderInfo();
            if (orderInfo != null) {

                // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new
                // thread and posts its result to handler.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(PayHospitalActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(orderInfo.getOrder(), true);

                        // save data
                        AppRoot appRoot = AppRoot.getInstance();
                        // These values are written to AppRoot after pay returns and before the
                        // result message is sent. outTradeNo is cut at the first '-', so "A123-7"
                        // is stored as "A123".
                        appRoot.setOrderTitle(orderInfo.getTitle());
                        appRoot.setPayType(8);
                        appRoot.setOutOrderNo(orderInfo.getOutTradeNo().split("-")[0]);
                        appRoot.setIsShoppingOrder(true);

                        Message msg = new Message();
                        msg.what = MSG_PAY_RESULT;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                new Thread(payRunnable).start();
            }
        } else {
            // On failure, only a finished event asks the base activity to show login if needed; an
            // unfinished one is ignored.
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    /**
     * 获取wechat订单信息和checksum
     */
    public void onEventMainThread(WeChatOrderInfoEvent event) {
        // Hides the loading shown by the pay button before the reply is checked.
        dismissLoading();
        if (event.isEnabled()) {
            if (event.getOrderInfo() != null) {
                WeChatOrderInfo orderInfo = event.getOrderInfo();

                // save data
                AppRoot appRoot = AppRoot.getInstance();
                // Sets the same AppRoot fields as the Alipay path, with the same '-' trimming,
                // before WeChat is launched.
                appRoot.setOrderTitle(orderInfo.getTitle());
                appRoot.setPayType(8);
                appRoot.setOutOrderNo(orderInfo.getOutTradeNo().split("-")[0]);
                appRoot.setIsShoppingOrder(true);

                // 微信支付
                PayReq request = new PayReq();
                // appId and partnerId are fixed values. The prepay id, package, nonce, timestamp
                // and sign come from the server order info, and the timestamp is turned into its
                // decimal string.
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                request.prepayId = orderInfo.getPrepayid();
                request.packageValue = orderInfo.getPackageName();
                request.nonceStr = orderInfo.getNoncestr();
                request.timeStamp = String.valueOf(orderInfo.getTimestamp());
                request.sign = orderInfo.getSign();
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(request);

                // The screen closes right after handing off to WeChat; unlike the Alipay path, no
                // result is waited for here.
                finish();
            }
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

}
