/*
 * Checkout screen for one shopping order: initData reads the order JSON passed to start, initView
 * finds the views and shows the title and price, and the pay button asks OrderService to create an
 * Alipay or a WeChat order depending on which of the two mutually exclusive check boxes is set.
 * Order events arrive through the two onEventMainThread handlers, and each writes the order title,
 * the out trade number and a shopping flag into the AppRoot singleton before handing off to the
 * payment app. The Alipay result string comes back through payHandler, which closes this screen
 * and opens WXPayEntryActivity with a success or failed state.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.PayResult;
import com.cyvofen.android.slimcoach.bean.ShoppingOrderInfo;
import com.cyvofen.android.slimcoach.bean.WeChatOrderInfo;
import com.cyvofen.android.slimcoach.event.AlipayOrderInfoEvent;
import com.cyvofen.android.slimcoach.event.WeChatOrderInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.OrderService;

import listener.EmptyActionBarListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingPayActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Callers pass the order as a JSON string, and initData parses it. The string needs the keys
     * title, description, price and out_trade_no, or the screen closes itself.
     */
    public static void start(Context context, String orderInfo) {
        Intent intent = new Intent(context, ShoppingPayActivity.class);
        intent.putExtra(ORDER_EXTRA_KEY, orderInfo);
        context.startActivity(intent);
    }

    /**
     * This is the only message code payHandler acts on, and it ignores any other code.
     */
    private static final int MSG_PAYMENT_RESULT = 1;

    private static final String ORDER_EXTRA_KEY = "EXTRA_KEY_ORDER";

    private ActionBar actionBar;

    private RelativeLayout rootLayout;

    /**
     * Parsed once in initData, then read by initView for display and by onClick as the order to
     * create.
     */
    private ShoppingOrderInfo orderInfo;

    private TextView titleView;

    private TextView priceView;

    private CheckBox alipayCheckBox;

    private CheckBox wechatCheckBox;

    private TextView payButton;

    @Override
    protected void initData() {
        super.initData();
        String orderJson = getIntent().getStringExtra(ORDER_EXTRA_KEY);
        orderInfo = parseOrderInfo(orderJson != null ? orderJson.replace("/u", "\\u") : orderJson);
        // Null here means the JSON was malformed or lacked one of the four keys.
        if (orderInfo == null) {
            finish();
        }
    }

    private ShoppingOrderInfo parseOrderInfo(String orderJson) {
        ShoppingOrderInfo orderInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(orderJson);
            // getString throws JSONException for any missing key, so a partial order yields null
            // rather than an object with empty fields.
            orderInfo = new ShoppingOrderInfo(jsonObj.getString("title"), jsonObj.getString("description"), jsonObj.getString("price"),
                                              jsonObj.getString("out_trade_no"));
        } catch (JSONException e) {
        }
        return orderInfo;
    }

    @Override
    protected void initView() {
        // Created with no app id. The id is registered later, just before a WeChat request is
        // sent.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_pay);
        // This only looks up the view fields. It must run after setContentView and before any
        // field is used below.
        checkAutoLogin();
        // Binds the listeners and selects Alipay. It dereferences the fields found just above, so
        // these two calls cannot swap order.
        createPasswordTipDialog();
        // 设置页面内容
        titleView.setText(orderInfo.getTitle());
        priceView.setText(getString(R.string.pay_price, orderInfo.getPrice()));

    }

    /**
     * 查找页面控件
     */
    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        rootLayout = (RelativeLayout) findViewById(R.id.lly_root);
        titleView = (TextView) findViewById(R.id.tv_title);
        priceView = (TextView) findViewById(R.id.tv_price);
        alipayCheckBox = (CheckBox) findViewById(R.id.cb_alipay);
        wechatCheckBox = (CheckBox) findViewById(R.id.cb_wechat);
        payButton = (TextView) findViewById(R.id.btn_pay);

    }

    private void createPasswordTipDialog() {
        alipayCheckBox.setOnCheckedChangeListener(payTypeListener);
        wechatCheckBox.setOnCheckedChangeListener(payTypeListener);
        // This runs after the listeners are attached, so payTypeListener also sets the WeChat box
        // to unchecked, which leaves Alipay as the default method.
        alipayCheckBox.setChecked(true);
        payButton.setOnClickListener(this);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // payTypeListener keeps exactly one box checked, so the first matching branch decides the
        // payment method.
        if (alipayCheckBox.isChecked()) {
            /**
             * 创建支付宝订单
             */
            if (orderInfo != null) {
                OrderService.getInstance().createAlipayOrder(orderInfo);
            }
        } else if (wechatCheckBox.isChecked()) {
            /**
             * 创建微信订单
             */
            if (orderInfo != null) {
                // WeChat payment needs the WeChat app, detected by its package name. Without it, a
                // centered toast is shown and no order is created.
                if (DeviceUtils2.isPackageInstalled("com.tencent.mm")) {
                    OrderService.getInstance().createWeChatOrder(orderInfo);
                } else {
                    ToastUtil.showCenterToast(resources.getString(R.string.consult_with_adviser_uninstall));
                }
            }
        }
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

    /**
     * There are three outcomes. An enabled event with an order starts payment, an event marked
     * finished asks the base activity to show login if needed, and anything else shows an
     * order-error toast. An enabled event with a null order does nothing.
     */
    public void onEventMainThread(AlipayOrderInfoEvent event) {
        if (event.isEnabled()) {
            if (event.getOrderInfo() != null) {
                // PayTask.pay blocks until the Alipay flow returns its result string. So it runs
                // on a new thread, and the result is posted to payHandler to be handled on the
                // main thread.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ShoppingPayActivity.this);
                        String result = alipay.pay(event.getOrderInfo().getOrder(), true);
                        // These values are stored after pay returns but before the message is
                        // posted, so they are already in AppRoot when handleMessage opens
                        // WXPayEntryActivity.
                        AppRoot.getInstance().setOrderTitle(event.getOrderInfo().getTitle());
                        AppRoot.getInstance().setOutOrderNo(event.getOrderInfo().getOutTradeNo());
                        AppRoot.getInstance().setIsShoppingOrder(true);
                        Message msg = new Message();
                        msg.what = MSG_PAYMENT_RESULT;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

        } else if (event.isFinished()) {
            showLoginIfNeeded();
        } else {
            ToastUtil.showToast(R.string.str_order_info_error);
        }
    }

    /**
     * Keeps the two boxes mutually exclusive: checking one unchecks the other, and unchecking one
     * checks the other. Example: tapping the checked Alipay box unchecks it, which checks WeChat,
     * whose callback then unchecks Alipay. Alipay is already unchecked, so setChecked fires no
     * further callback and the loop ends.
     */
    private CompoundButton.OnCheckedChangeListener payTypeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_alipay:
                    if (isChecked) {
                        wechatCheckBox.setChecked(false);
                    } else {
                        wechatCheckBox.setChecked(true);
                    }
                    break;
                case R.id.cb_wechat:
                    if (isChecked) {
                        alipayCheckBox.setChecked(false);
                    } else {
                        alipayCheckBox.setChecked(true);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * initView creates this, and the WeChat event handler registers the app id on it and sends the
     * request.
     */
    IWXAPI wxApi;

    /**
     * Same three outcomes as the Alipay handler. The PayReq is filled from the order fields, with
     * the numeric timestamp turned into a string, and registerApp runs before sendReq on every
     * payment.
     */
    public void onEventMainThread(WeChatOrderInfoEvent event) {
        if (event.isEnabled()) {
            if (event.getOrderInfo() != null) {
                WeChatOrderInfo orderInfo = event.getOrderInfo();
                AppRoot.getInstance().setOrderTitle(orderInfo.getTitle());
                AppRoot.getInstance().setOutOrderNo(orderInfo.getOutTradeNo());
                AppRoot.getInstance().setIsShoppingOrder(true);
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                req.prepayId = orderInfo.getPrepayid();
                req.packageValue = orderInfo.getPackageName();
                req.nonceStr = orderInfo.getNoncestr();
                req.timeStamp = String.valueOf(orderInfo.getTimestamp());
                req.sign = orderInfo.getSign();
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(req);
                // The screen closes right after the request is handed to WeChat, so this activity
                // never receives the WeChat result itself.
                finish();
            }
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        } else {
            ToastUtil.showToast(R.string.str_order_info_error);
        }
    }

    // 处理支付宝支付结果
    private Handler payHandler = new Handler() {

        // Both outcomes close this screen, log an analytics event and open WXPayEntryActivity.
        // Only the pay_state extra differs between them.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAYMENT_RESULT: {
                    // PayResult parses the raw string that PayTask.pay returned on the worker
                    // thread.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // TextUtils.equals is null-safe, so a missing status falls to the failure
                    // branch.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	finish();
                        MobclickAgent.onEvent(appContext,"in_iSlimPayOK");
                        Intent paySuccess = new Intent(ShoppingPayActivity.this, com.cyvofen.android.slimcoach.wxapi.WXPayEntryActivity.class);
                        paySuccess.putExtra("pay_state", "success");
                        startActivity(paySuccess);
                    } else {
                    	finish();
                        MobclickAgent.onEvent(appContext,"in_iSlimPayErr");
                        Intent payFaild = new Intent(ShoppingPayActivity.this, com.cyvofen.android.slimcoach.wxapi.WXPayEntryActivity.class);
                        payFaild.putExtra("pay_state", "failed");
                        startActivity(payFaild);
                    }
                }
                break;
            }
        };
    };

}
