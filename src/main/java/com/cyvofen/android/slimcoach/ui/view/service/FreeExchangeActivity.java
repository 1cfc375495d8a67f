/*
 * Shows the free-exchange screen, where a two-state button either starts a 60-day countdown or
 * claims an exchange, and a text field redeems a typed code. The part-in button's tag holds its
 * state: -1 means tapping asks for the code status, 0 means tapping asks to claim, and a positive
 * value is the number of days left, shown on a disabled button. The result handlers below set that
 * tag, text and enabled flag, and onClick reads the tag to choose the request. Both result dialogs
 * share one SelectDialog2, so each handler installs its own listener before showing it.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DoExchange;
import com.cyvofen.android.slimcoach.event.AchieveExchangeEvent;
import com.cyvofen.android.slimcoach.event.DoExchangeEvent;
import com.cyvofen.android.slimcoach.event.ExchangeDayEvent;
import com.cyvofen.android.slimcoach.event.UserStartCdKeyEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.TipPopupWindow;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.ExchangeApi;

import listener.EmptyActionBarListener;
import listener.TouchListener;

public class FreeExchangeActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {

    private ActionBar actionBar;
    private TextView getFreeExchangeView;
    private CheckBox tipCheckBox;
    private TextView partInButton;
    private TextView exchangeButton;
    private EditText codeEditText;
    /**
     * Shared by the claim and redeem handlers; whichever shows it last decides what its buttons
     * do.
     */
    private SelectDialog2 exchangeDialog;
    private SelectDialog2 partInDialog;

    @Override    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_exchange);
        // Dialogs are built before the views, which is fine: their callbacks touch partInButton
        // only when tapped, after initViews has run.
        initExchangeDialog();
        initPartInDialog();
        initViews();
        bindListeners();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        getFreeExchangeView = (TextView) findViewById(R.id.tv_get_free_exchange);
        tipCheckBox = (CheckBox) findViewById(R.id.cb_tip);
        partInButton = (TextView) findViewById(R.id.btn_part_in);
        // Starts disabled with tag -1 until the exchange-day response sets the real state.
        partInButton.setEnabled(false);
        partInButton.setTag(-1);
        exchangeButton = (TextView) findViewById(R.id.btn_exchange);
        codeEditText = (EditText) findViewById(R.id.et_code);

        getFreeExchangeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The day response drives the button through the ExchangeDayEvent handler.
        ExchangeApi.getInstance().fetchExchangeDay();
    }

    /**
     * Layout setup happens in onCreate here, so this hook is left empty.
     */
    @Override    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the countdown current after returning from another
        // screen.
        ExchangeApi.getInstance().fetchExchangeDay();
    }

    private void bindListeners() {
        tipCheckBox.setOnCheckedChangeListener(this);
        partInButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        getFreeExchangeView.setOnClickListener(this);

        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    /**
     * On a successful claim, one dialog callback opens ISlimQAActivity and the other returns the
     * button to the not-joined state.
     */
    public void onEventMainThread(AchieveExchangeEvent event) {
        if (event.isSuccess()) {
            exchangeDialog.setListener(new TouchListener() {
                @Override
                public void onDown(View view, int id, int period, Object object) {
                    exchangeDialog.dismiss();
                    startActivity(new Intent(FreeExchangeActivity.this, ISlimQAActivity.class));
                }
                @Override
                public void onUp(View view, int id, int period, Object object) {
                    exchangeDialog.dismiss();
                    // Resetting both text and tag keeps onClick's tag check consistent with what
                    // the button shows.
                    partInButton.setText(getResources().getString(R.string.str_free_exchange_part_in));
                    partInButton.setTag(-1);
                }
            });
            showExchangeDialog();
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
    }

    /**
     * A successful start begins the full 60-day countdown: tag 60, disabled, then an explanatory
     * dialog.
     */
    public void onEventMainThread(UserStartCdKeyEvent event) {
        if (event.isSuccess()) {
            partInButton.setText(String.format(getResources().getString(R.string.str_free_exchange_remainder), 60));
            partInButton.setEnabled(false);
            partInButton.setTag(60);
            showPartInDialog();
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
    }

    /**
     * Maps the day count to the button state. Day -1 gives tag -1; day 45 gives tag 15 and a
     * disabled button showing 15; day 60 or more gives tag 0 and the claim text.
     */
    public void onEventMainThread(ExchangeDayEvent event) {
        if (event.isSuccess()) {
            partInButton.setEnabled(true);
            if (event.getDay() == -1) {
                partInButton.setText(getResources().getString(R.string.str_free_exchange_part_in));
                partInButton.setTag(-1);
            } else if (event.getDay() >= 0 && event.getDay() < 60) {
                partInButton.setText(String.format(getResources().getString(R.string.str_free_exchange_remainder), 60 - event.getDay()));
                partInButton.setTag(60 - event.getDay());
                partInButton.setEnabled(false);
            } else if (event.getDay() >= 60){
                partInButton.setText(getResources().getString(R.string.str_free_exchange_now_exchange));
                partInButton.setTag(0);
            } else {
                // Any other negative day keeps the button enabled with tag -1 but leaves its text
                // unchanged.
                partInButton.setTag(-1);
            }
        } else {
            // On a failed request the button stays disabled, so no tag-based action can run.
            partInButton.setEnabled(false);
        }
    }

    /**
     * Only a successful request is handled here; a failed one shows nothing and gives no login
     * prompt.
     */
    public void onEventMainThread(DoExchangeEvent event) {
        if (event.isSuccess()) {
            DoExchange doExchange = event.getExchange();
            if (doExchange.getIsSuccess()) {
                exchangeDialog.setListener(new TouchListener() {
                    @Override
                    public void onDown(View view, int id, int period, Object object) {
                        exchangeDialog.dismiss();
                        startActivity(new Intent(FreeExchangeActivity.this, ISlimQAActivity.class));
                    }
                    @Override
                    public void onUp(View view, int id, int period, Object object) {
                        exchangeDialog.dismiss();
                    }
                });
                showExchangeDialog();
            } else {
                // A rejected code shows the message carried in the response.
                ToastUtil.showCenterToast(doExchange.getMsg());
            }
        }
    }

    /**
     * No listener is set here; each result handler installs its own before showing.
     */
    private void initExchangeDialog() {
        exchangeDialog = new SelectDialog2(this);
        exchangeDialog.setCanceledOnTouchOutside(true);
        exchangeDialog.setContentRes(R.string.str_free_exchange_dialog_content);
        exchangeDialog.setLeftTextRes(R.string.btn_confirm);
        exchangeDialog.setRightTextRes(R.string.btn_cancel);
    }

    /**
     * Cannot be dismissed by an outside touch; only the onDown callback closes it, since onUp is
     * empty.
     */
    private void initPartInDialog() {
        partInDialog = new SelectDialog2(this);
        partInDialog.setCanceledOnTouchOutside(false);
        partInDialog.setContentRes(R.string.str_free_exchange_dialog_part_in);
        partInDialog.setLeftTextRes(R.string.btn_know);
        partInDialog.setSingleButtonMode(false);
        partInDialog.setListener(new TouchListener() {
            @Override
            public void onDown(View view, int id, int period, Object object) {
                partInDialog.dismiss();
            }
            @Override
            public void onUp(View view, int id, int period, Object object) {

            }
        });
    }

    private void showExchangeDialog() {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the show is skipped then.
        if(!isFinishing()){
            exchangeDialog.show();
        }
    }

    private void showPartInDialog() {
        if (!isFinishing()) {
            partInDialog.show();
        }
    }

    /**
     * The checkbox only toggles a tip: checking it shows a popup anchored to the box.
     */
    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean check) {
        if (check) {
            TipPopupWindow tip = new TipPopupWindow(checkBox);
            tip.setTipTextRes(R.string.str_free_exchange_tip2);
            tip.setOnDismissListener(this);
            if (!isFinishing()) {
                tip.showAutoPosition();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Unchecking calls onCheckedChanged with false, which does nothing, so no new tip opens.
        tipCheckBox.setChecked(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_free_exchange: {
                startActivity(new Intent(FreeExchangeActivity.this, HowFreeExchangeActivity.class));
                break;
            }
            case R.id.btn_part_in: {
                MobclickAgent.onEvent(appContext,"in_iSlimPayFree1");
                // Only tags -1 and 0 send a request; a positive countdown tag does nothing, and
                // the button is disabled then anyway.
                Object index = view.getTag();
                if (index != null) {
                    if ((Integer) index == -1) {//未参加
                        ExchangeApi.getInstance().fetchCdKeyStatus();
                    } else if ((Integer) index == 0) {//领码
                        ExchangeApi.getInstance().fetchAchieveExchange();
                    }
                }
                break;
            }
            case R.id.btn_exchange: {
                // The text is sent as typed, without trimming, so only a fully empty field is
                // rejected.
                String cdKey = codeEditText.getText().toString();
                if (!TextUtils.isEmpty(cdKey)) {
                    ExchangeApi.getInstance().redeemCdKey(cdKey);
                } else {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_free_exchange_input_null));
                }
                break;
            }
            default:
                break;
        }
    }
}
