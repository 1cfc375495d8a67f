/*
 * Pays for a product chosen by the payType extra, plus an order id for order-linked types. On open
 * it asks OrderService for the product, and ProductInfoEvent fills in the title and price. Alipay
 * and WeChat checkboxes are kept mutually exclusive. The pay button requests a signed order for
 * the checked method. AlipayOrderInfoEvent runs PayTask on a background thread and posts the
 * result to payHandler, which finishes and opens WXPayEntryActivity with a pay_state.
 * WeChatOrderInfoEvent sends a PayReq to the WeChat app and finishes. Both paths store the order
 * title, pay type and trade number in AppRoot. initView must call checkAutoLogin before
 * createPasswordTipDialog, because the second one uses views the first one finds.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.wxapi.WXPayEntryActivity;

import api.OrderService;

import listener.EmptyActionBarListener;

/**
 * 支付中心
 */
public class PayActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Pay type values carried in EXTRA_PAY_TYPE. The same value selects the product through
     * fetchProductByIndex and decides between the plain and by-order requests.
     */
    public static final int PAY_TYPE_DEFAULT = 0;
    public static final int PAY_TYPE_SERVICE = 2;
    public static final int PAY_TYPE_PACKAGE = 3;
    public static final int PAY_TYPE_RENEW = 4;
    public static final int PAY_TYPE_ORDER = 6;
    public static final int PAY_TYPE_UPGRADE = 8;
    public static final int PAY_TYPE_EXTRA = 8;

    private static final String EXTRA_PAY_TYPE = "key_pay_type";
    private static final String EXTRA_PAY_ORDER_ID = "key_pay_order_id";

    private static final int MSG_PAY_RESULT = 1;


    private ProductInfo product;
    private int payType = PAY_TYPE_DEFAULT;
    private String orderId;

    private ActionBar actionBar;
    private LoadingView loadingView;

    private RelativeLayout rootLayout;
    private TextView titleText;
    private TextView priceText;
    private CheckBox alipayCheckBox;
    private LinearLayout wechatLayout;
    private CheckBox wechatCheckBox;
    private TextView payButton;


    /**
     * Created in initView. The WeChat event handler uses it to register and send the pay request.
     */
    IWXAPI wxApi;


    /**
     * Starts payment without waiting for a result and without an order id.
     */
    public static void start10(Context context, int type) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_PAY_TYPE, type);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, int type, int requestCode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_PAY_TYPE, type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The order id given here is sent with the by-order requests for renew, order and upgrade
     * types.
     */
    public static void startForResultWithOrder(Activity context, int type, String orderId, int requestCode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_PAY_TYPE, type);
        intent.putExtra(EXTRA_PAY_ORDER_ID, orderId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_pay);

        // Must run first, because it assigns every view field used below.
        checkAutoLogin();

        createPasswordTipDialog();

        // A missing intent falls back to PAY_TYPE_DEFAULT and leaves orderId null.
        if (getIntent() != null) {
            payType = getIntent().getIntExtra(EXTRA_PAY_TYPE, PAY_TYPE_DEFAULT);
            orderId = getIntent().getStringExtra(EXTRA_PAY_ORDER_ID);
        } else {
            payType = PAY_TYPE_DEFAULT;
        }

        // The WeChat row is visible only for the default, renew, order and upgrade types. Other
        // types hide it, leaving Alipay, which is checked by default.
        if (payType == PAY_TYPE_DEFAULT || payType == PAY_TYPE_RENEW || payType == PAY_TYPE_ORDER || payType == PAY_TYPE_UPGRADE) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }

        // Starts the product request. The loading status set in checkAutoLogin stays on until
        // ProductInfoEvent arrives.
        OrderService.getInstance().fetchProductByIndex(payType);
    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        rootLayout = (RelativeLayout) findViewById(R.id.lly_root);

        titleText = (TextView) findViewById(R.id.tv_title);
        priceText = (TextView) findViewById(R.id.tv_price);
        alipayCheckBox = (CheckBox) findViewById(R.id.cb_alipay);

        wechatLayout = (LinearLayout) findViewById(R.id.lly_wechat);
        wechatCheckBox = (CheckBox) findViewById(R.id.cb_wechat);

        payButton = (TextView) findViewById(R.id.btn_pay);
        loadingView = new LoadingView(this);
        loadingView.attachTo(rootLayout);

        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    // 支付宝和微信支付二选一
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking one box checks the other, so exactly one stays checked. Since setChecked
            // fires the listener only on a real change, the cascade stops after one step. For
            // example, unchecking Alipay checks WeChat, whose listener then sets Alipay to false,
            // which it already is.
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
            }
        }
    };

    private void createPasswordTipDialog() {

        alipayCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        wechatCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        // The listeners are attached first, so this call also unchecks WeChat through the
        // listener.
        alipayCheckBox.setChecked(true);

        payButton.setOnClickListener(this);

        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                PayActivity.this.finish();
            }
        });

        loadingView.setOnReloadingListener(new LoadingView.OnReloadingListener() {
            @Override
            public void reloading(View v) {
                // A retry from the error state repeats the product request for the same payType.
                OrderService.getInstance().fetchProductByIndex(payType);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a product has loaded, because product stays null until then.
        if (alipayCheckBox.isChecked()) {
            if (product != null) {
                showLoading(R.string.loading_save_data);
                // Renew, order and upgrade types ask for an order tied to orderId and log the
                // btn_pay event. Other types ask by product id only.
                if (payType == PAY_TYPE_RENEW || payType == PAY_TYPE_ORDER || payType == PAY_TYPE_UPGRADE) {
                    MobclickAgent.onEvent(this, "btn_pay");
                    OrderService.getInstance().fetchAlipayOrderByOrder(product.getPid(), orderId);
                } else {
                    OrderService.getInstance().fetchAlipayOrder(product.getPid());
                }
            }
        } else if (wechatCheckBox.isChecked()) {
            if (product != null) {
                // WeChat payment is started only when the WeChat package is installed; otherwise a
                // centred toast is shown and no request is made.
                if (!DeviceUtils2.isPackageInstalled("com.tencent.mm")) {
                    ToastUtil.showCenterToast(resources.getString(R.string.consult_with_adviser_uninstall));
                } else {
                    showLoading(R.string.loading_save_data);
                    if (payType == PAY_TYPE_RENEW || payType == PAY_TYPE_ORDER || payType == PAY_TYPE_UPGRADE) {
                        MobclickAgent.onEvent(this, "btn_pay");
                        OrderService.getInstance().fetchWeChatOrderByOrder(product.getPid(), orderId);
                    } else {
                        OrderService.getInstance().fetchWeChatOrder(product.getPid());
                    }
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

    public void onEventMainThread(ProductInfoEvent event) {
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);

            // A null product leaves the old state in place, so the pay button stays inactive if
            // nothing loaded before.
            if (event.getProductInfo() != null) {
                product = event.getProductInfo();
                titleText.setText(product.getTitle());
                priceText.setText(getString(R.string.pay_price, product.getPrice()));
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }

    }

    public void onEventMainThread(AlipayOrderInfoEvent event) {
        dismissLoading();

        if (event.isEnabled()) {
            final AliPayOrderInfo orderInfo = event.getOrderInfo();
            if (orderInfo != null) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask.pay is run on a separate thread because the call blocks until
                        // the Alipay flow returns its result string.
                        PayTask alipay = new PayTask(PayActivity.this);

                        String result = alipay.pay(orderInfo.getOrder(), true);

                        AppRoot appRoot = AppRoot.getInstance();
                        appRoot.setOrderTitle(orderInfo.getTitle());
                        appRoot.setPayType(payType);

                        // For the default type the whole trade number is stored as a non-shopping
                        // order. Other types keep only the part before the first "-", so "123-4"
                        // is stored as "123", and are flagged as shopping orders.
                        if (payType == PAY_TYPE_DEFAULT) {
                            appRoot.setOutOrderNo(orderInfo.getOutTradeNo());
                            appRoot.setIsShoppingOrder(false);
                        } else {
                            // 只保留第一个"-"之前的部分
                            appRoot.setOutOrderNo(orderInfo.getOutTradeNo().split("-")[0]);
                            appRoot.setIsShoppingOrder(true);
                        }

                        // The result is sent to payHandler so that its handling and the activity
                        // switch run on the main thread.
                        Message msg = new Message();
                        msg.what = MSG_PAY_RESULT;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }

    }

    /**
     * 支付宝回调后的消息
     */
    private Handler payHandler = new Handler() {
        // Created on the main thread with no Looper argument, so it handles messages there.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    System.out.println("msg.obj=" + msg.obj);

                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResultStatus();

                    // TextUtils.equals accepts null, so a missing status takes the failure branch.
                    // In both branches the screen finishes and opens WXPayEntryActivity, with
                    // pay_state set to success or failed.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        finish();

                        // 支付成功

                        MobclickAgent.onEvent(appContext, "in_iSlimPayOK");

                        Intent intent = new Intent(PayActivity.this, WXPayEntryActivity.class);

                        intent.putExtra("pay_state", "success");

                        startActivity(intent);
                    } else {
                        finish();
                        // 支付失败
                        MobclickAgent.onEvent(appContext, "in_iSlimPayErr");

                        Intent intent = new Intent(PayActivity.this, WXPayEntryActivity.class);

                        intent.putExtra("pay_state", "failed");

                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void onEventMainThread(WeChatOrderInfoEvent event) {
        // The loading dialog from onClick is dismissed before the reply is checked, whatever the
        // outcome.
        dismissLoading();

        if (event.isEnabled()) {
            if (event.getOrderInfo() != null) {
                final WeChatOrderInfo orderInfo = event.getOrderInfo();

                // AppRoot is filled the same way as on the Alipay path, but before the WeChat
                // request is sent.
                AppRoot appRoot = AppRoot.getInstance();
                appRoot.setOrderTitle(orderInfo.getTitle());
                appRoot.setPayType(payType);

                if (payType == PAY_TYPE_DEFAULT) {
                    appRoot.setOutOrderNo(orderInfo.getOutTradeNo());
                    appRoot.setIsShoppingOrder(false);
                } else {
                    // 只保留第一个"-"之前的部分
                    appRoot.setOutOrderNo(orderInfo.getOutTradeNo().split("-")[0]);
                    appRoot.setIsShoppingOrder(true);
                }

                // The PayReq fields come from the server's order info. The timestamp is passed as
                // a string.
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                request.prepayId = orderInfo.getPrepayid();
                request.packageValue = orderInfo.getPackageName();
                request.nonceStr = orderInfo.getNoncestr();
                request.timeStamp = String.valueOf(orderInfo.getTimestamp());
                request.sign = orderInfo.getSign();
                // The app id is registered on the api before sendReq is called.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(request);

                // The screen closes right after handing off to WeChat; this path does not wait
                // here for the payment result.
                finish();
            }
        } else {
            // A failed order request only calls showLoginIfNeeded when finished; the screen stays
            // open for another try.
            if (event.isFinished()) {
                showLoginIfNeeded();
            }

        }

    }
}
