/*
 * Shows the outcome of a WeChat payment and passes it to other screens over EventBus. A result
 * arrives in one of two ways: as a "pay_state" extra read in onCreate, or as a pay response that
 * the WeChat API routes to onResp from handleIntent, both at creation and again in onNewIntent.
 * Both paths fill the same views through showSuccess or showFailure. Those two methods read the
 * order title, order number, pay type and shopping flag from the AppRoot singleton. The views are
 * looked up at the start of onCreate because both paths write to them.
 */
package com.cyvofen.android.slimcoach.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.event.HospitalPayEvent;
import com.cyvofen.android.slimcoach.event.TitleCountEvent;
import com.cyvofen.android.slimcoach.ui.view.service.ISlimQAActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.LogUtils;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String logTag = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI wxApi;
    private ActionBar actionBar;
    private TextView stateText,detailText,orderText,startButton;
    private LinearLayout successLayout,failedLayout;
    private View rootView;

    /**
     * Only "success" and "failed" change the screen. Null or any other value leaves the root
     * view's visibility as the layout sets it.
     */
    private String payState; // success, failed

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        stateText = (TextView) findViewById(R.id.tv_state);
        detailText = (TextView) findViewById(R.id.tv_detail);
        orderText = (TextView) findViewById(R.id.tv_order);
        successLayout = (LinearLayout) findViewById(R.id.lly_success);
        failedLayout= (LinearLayout) findViewById(R.id.lly_failed);
        startButton = (TextView) findViewById(R.id.btn_start);
        rootView = findViewById(R.id.root);

        payState = getIntent().getStringExtra("pay_state");

        // When the extra is present, the root view is made visible before it is filled. A success
        // on this path posts TitleCountEvent with "1", while the WeChat response path posts "2".
        if (payState != null) {
            rootView.setVisibility(View.VISIBLE);
            if (payState.equals("success")) {
                showSuccess();
                EventBus.getDefault().post(new TitleCountEvent("1",1,AppRoot.getInstance().getPayType()));
            } else if (payState.equals("failed")) {
                showFailure();
            }
        }

        // The API object must exist before handleIntent runs. handleIntent dispatches any pay
        // response carried by the launching intent to onResp, which fills the views again.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);

        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                WXPayEntryActivity.this.finish();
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

        // Start opens ISlimQAActivity and closes this screen. showSuccess enables the button,
        // showFailure disables it, and both hide it for shopping orders.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.startActivity(new Intent(WXPayEntryActivity.this, ISlimQAActivity.class));
                WXPayEntryActivity.this.finish();
            }
        });
    }

    /**
     * Fills the success layout from AppRoot's order fields and enables Start. INVISIBLE is used
     * rather than GONE, so the button keeps its space for shopping orders.
     */
    public void showSuccess(){
        stateText.setText(getString(R.string.pay_result_success));
        successLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        startButton.setEnabled(true);
        detailText.setText(AppRoot.getInstance().getOrderTitle());
        orderText.setText(AppRoot.getInstance().getOutOrderNo());

        // 云购不显示开始使用按钮
        if (AppRoot.getInstance().isShoppingOrder()) {
            startButton.setVisibility(View.INVISIBLE);
        } else {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike showSuccess, this leaves the order texts untouched. Start is disabled in every case
     * and is also hidden for shopping orders.
     */
    public void showFailure(){
        stateText.setText(getString(R.string.pay_result_failed));
        successLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
        if (AppRoot.getInstance().isShoppingOrder()) {
            startButton.setVisibility(View.INVISIBLE);
        } else {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
	public void onReq(BaseReq req) {
	}

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.debug(logTag, "微信支付checkArgs：" + resp.checkArgs());
        LogUtils.debug(logTag, "微信支付errStr：" + resp.errStr);
        LogUtils.debug(logTag, "微信支付openId：" + resp.openId);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.debug(logTag, "微信支付结果码：" + resp.errCode);
            if (resp.errCode == 0) {
                // Pay type 8 also gets a HospitalPayEvent and a finish() call. finish only
                // schedules the close, so the lines below still run and fill the views.
                if (AppRoot.getInstance().getPayType() == 8) {
                    EventBus.getDefault().post(new HospitalPayEvent(true));
                    finish();
                }
                rootView.setVisibility(View.VISIBLE);
                showSuccess();
                EventBus.getDefault().post(new TitleCountEvent("2",1,AppRoot.getInstance().getPayType()));
            } else {
                if (AppRoot.getInstance().getPayType() == 8) {
                    EventBus.getDefault().post(new HospitalPayEvent(false));
                    finish();
                }
                rootView.setVisibility(View.VISIBLE);
                showFailure();
            }
        }
    }
}
