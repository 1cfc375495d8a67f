/*
 * Shows a contact handle for an adviser, lets the user copy it to the clipboard, and then opens an
 * external messaging app to reach them. The handle is read from AppPref in initData and inserted
 * into the layout's own text in initView, so initData must run first. Copying disables the copy
 * button and enables the open button. Both actions log an analytics event chosen by the
 * scheme_type extra. Nothing extra is saved across recreation, because the scheme type is read
 * again from the intent.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import app.prefs.AppPref;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.EmptyActionBarListener;

public class ConsultWithAdviserActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = ConsultWithAdviserActivity.class.getSimpleName();
    private String adviserText;
    private Button copyButton;
    private Button attentionButton;

    /**
     * Read from the scheme_type extra, and -1 when the extra is absent. Values 0 to 4 choose
     * analytics event names; any other value logs nothing.
     */
    private int schemeType;  // 方案类型

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initText() {
        // The local TextView hides the field of the same name, so this.adviserText is the string
        // from AppPref.
        TextView adviserText = (TextView) findViewById(R.id.tv_content);
        // The layout text is the format template with one specifier for the handle, and the result
        // is read as HTML.
        adviserText.setText(Html.fromHtml(String.format(adviserText.getText().toString(), this.adviserText)));
    }

    private void initButtons() {
        copyButton = (Button) findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(this);
        attentionButton = (Button) findViewById(R.id.btn_attention);
        attentionButton.setOnClickListener(this);
    }

    private void copyAdviserText() {
        ClipboardManager clipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label is passed; only the plain text matters for pasting.
        clipManager.setPrimaryClip(ClipData.newPlainText(null, adviserText));
        ToastUtil.show(resources.getString(R.string.consult_with_adviser_copy_succeed));
        // The open button is only enabled here, and copy is disabled after its first use.
        attentionButton.setEnabled(true);
        copyButton.setEnabled(false);
        // Picks an event name for scheme types 0 to 4. Any other value, including the default -1,
        // sends nothing.
        switch (schemeType){
            case 0:
                MobclickAgent.onEvent(appContext, "clk_PlanSptWcCo");
                break;
            case 1:
                MobclickAgent.onEvent(appContext, "clk_PlanBrkWcCo");
                break;
            case 2:
                MobclickAgent.onEvent(appContext, "clk_PlanLunWcCo");
                break;
            case 3:
                MobclickAgent.onEvent(appContext, "clk_PlanDinWcCo");
                break;
            case 4:
                MobclickAgent.onEvent(appContext, "clk_PlanExtWcCo");
                break;
            default:
                break;
        }
    }

    private void openWeChat() {
        // If the package is missing, a toast is shown instead of launching. The analytics event
        // below is sent either way.
        if (!DeviceUtils2.isPackageInstalled("com.tencent.mm")) {
            ToastUtil.show(resources.getString(R.string.consult_with_adviser_uninstall));
        } else {
            Intent intent = new Intent();
            // Starts the app's launcher screen through an explicit component with the MAIN action
            // and LAUNCHER category, in a new task.
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            startActivity(intent);
        }
        switch (schemeType){
            case 0:
                MobclickAgent.onEvent(appContext, "clk_PlanSptWc");
                break;
            case 1:
                MobclickAgent.onEvent(appContext, "clk_PlanBrkWc");
                break;
            case 2:
                MobclickAgent.onEvent(appContext, "clk_PlanLunWc");
                break;
            case 3:
                MobclickAgent.onEvent(appContext, "clk_PlanDinWc");
                break;
            case 4:
                MobclickAgent.onEvent(appContext, "clk_PlanExtWc");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_consult_with_adviser);
        initActionBar();
        initText();
        initButtons();
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
    }

    @Override
    protected void initData() {
        adviserText = AppPref.getAboutWechat();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        // Read here rather than saved, so the value survives recreation through the intent.
        schemeType = getIntent().getIntExtra("scheme_type",-1);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so any view other than copyButton is the
        // open button.
        if (v == copyButton) {
            copyAdviserText();
        } else {
            openWeChat();
        }
    }

}
