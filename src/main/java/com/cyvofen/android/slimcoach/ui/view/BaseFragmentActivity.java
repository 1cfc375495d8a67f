/*
 * Base activity that fixes the setup order for its subclasses and provides shared helpers for
 * dialogs, the loading indicator, the soft keyboard and login. onCreate restores a logged-in user
 * when needed, registers with EventBus, and then calls the hooks in order: initBeforeData,
 * restoreState or initData, initAfterData, initView and createDialog, before building the password
 * tip dialog. Login can be reopened either through the callback overload of startActivityForResult
 * or through showLoginIfNeeded; both log out first and use REQUEST_LOGIN, and onActivityResult
 * calls the stored callback by reflection after a successful login. onDestroy dismisses the
 * dialogs and unregisters from EventBus, matching onCreate.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.event.EmptyEvent;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingDialog;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import de.greenrobot.event.EventBus;

import listener.TouchListener;

import app.prefs.AppPref;

import api.AccountService;

import java.lang.reflect.Method;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseFragmentActivity extends SwipeBackActivity implements DialogInterface.OnCancelListener {

    public static final String TAG = BaseFragmentActivity.class.getSimpleName();
    public static final String EXTRA_FROM_VIEW = "fromview";
    /**
     * A subclass request with code 1 that returns RESULT_OK while a callback is stored would run
     * the login callback branch here.
     */
    public static final int REQUEST_LOGIN = 0x001;

    /**
     * Built in onCreate after createDialog, shown by showPasswordTip, and cleared in onDestroy.
     */
    private SelectDialog2 passwordTipDialog;

    protected Context appContext;
    protected Resources resources;

    protected LoadingDialog loadingDialog;
    /**
     * Subclasses assign this in createDialog; onDestroy dismisses it.
     */
    protected SelectDialog2 alertDialog;

    /**
     * Subclasses set this value; showPopup reads it to skip a popup right after a click.
     */
    protected long lastClickTime;

    protected InputMethodManager inputMethodManager;

    /**
     * True between onResume and onPause, so subclasses can tell whether the activity is in the
     * foreground.
     */
    protected boolean resumed = false;

    // 隐私密码锁：AppRoot在回到前台时只对开启的页面验证
    private boolean privacyLockEnabled = true;

    /**
     * The only abstract hook; it runs after the data hooks, so fields set in initData or
     * restoreState are ready.
     */
    protected abstract void initView();


    /**
     * ***************登录成功后通过反射回调用的变量***************************
     */
    // 执行登录用的对象
    private Object callbackTarget;
    // 登录后的回掉方法
    private String callbackMethod;
    // 登录后的回掉方法参数
    private Object[] callbackArgs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time for the cost-time debug log at the end of onCreate.
        long openTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        //check if the init is valid
        checkAutoLogin();

        // 注册EventBus
        EventBus.getDefault().register(this);

        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        // These fields hold the application context and its Resources, not the activity itself.
        appContext = AppRoot.getContext();
        resources = appContext.getResources();

        // In non-release builds, network access on the main thread is logged and then crashes the
        // app through penaltyDeath.
        if (!Configs.AppInfo.isRelease) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().penaltyDeath().build());
        }

        initBeforeData();

        // A recreated activity gets restoreState in place of initData, so a subclass that sets
        // fields in initData has to save and restore them itself.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            initData();
        }
        initAfterData();
        // Runs after the data hooks and before createDialog, so createDialog can use the views and
        // data that initView set up.
        initView();

        // 初始化对话框方法
        createDialog();
        // 创建密码提示对话框
        createPasswordTipDialog();

        // 友盟推送
        PushAgent.getInstance(this).onAppStart();

        // When EXTRA_FROM_VIEW is absent, getStringExtra returns null and the log shows "null".
        LogUtils.debug(this.getClass().getSimpleName(), " costTime : " + (System.currentTimeMillis() - openTime) + " -- from: " + getIntent().getStringExtra(EXTRA_FROM_VIEW));
    }

    /**
     * 已登录但内存中没有用户信息时，恢复用户信息
     */
    private void checkAutoLogin() {
        // Restores the user only when the preferences say the user is logged in but AppRoot holds
        // no user.
        if (AppPref.isLogin() && AppRoot.getUser() == null) {
            AccountService.getInstance().restoreUser();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Umeng session tracking, paired with MobclickAgent.onResume.
        MobclickAgent.onPause(this);

        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        //刷新
        refreshOnResume();

        resumed = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogUtils.debug(TAG, "onCancel================");
        // Cancelling a dialog that uses this listener behaves exactly like pressing back.
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Subclass state is written after the framework's own state.
        saveState(outState);
    }

    /**
     * Empty hooks that subclasses override as needed; onCreate calls them in a fixed order around
     * initView.
     */
    protected void initBeforeData() {

    }

    protected void initData() {

    }

    protected void saveState(Bundle outState) {

    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void initAfterData() {
    }

    protected void refreshOnResume() {
    }

    /**
     * 显示PopupWindow
     *
     * @param popupWindow 弹出框
     * @param parent      View 弹出框的内容
     * @param dismissable 为 true 时总是显示，否则刚点击过时不显示
     */
    protected void showPopup(PopupWindow popupWindow, View parent, boolean dismissable) {
        if (popupWindow == null) {
            return;
        }

        // With dismissable false, the popup is skipped when TimeUtils.isJustNow reports
        // lastClickTime as recent; lastClickTime is not updated here.
        if (!dismissable && TimeUtils.isJustNow(lastClickTime)) {
            return;
        }

        popupWindow.setContentView(parent);
        // Shown at the bottom of the content view, raised by ViewUtil2.getDefaultValue().
        popupWindow.showAtLocation(ViewUtil2.getContentView(this), Gravity.BOTTOM, 0, 0 + ViewUtil2.getDefaultValue());
    }

    /**
     * 重启对应主界面
     */
    protected void restartToMain() {
        AppRoot.needExit();
        // CLEAR_TASK together with NEW_TASK removes every activity in the task and makes
        // MainActivity the new root; finish() then ends this activity.
        Intent intent = new Intent(this, MainActivity.class);
        // 重新加载
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    protected void createDialog() {
    }

    protected void setPrivacyLockEnabled(boolean enabled) {
        privacyLockEnabled = enabled;
    }

    public boolean isPrivacyLockEnabled() {
        return privacyLockEnabled;
    }

    /**
     * 不需要登录的页面（引导、条款、问卷）不验证隐私密码
     */
    protected void setLoginRequired(boolean required) {
        // Sets the same flag as setPrivacyLockEnabled.
        setPrivacyLockEnabled(required);
    }

    /**
     * 关闭时页面自己处理返回，不允许滑动返回
     */
    protected void setBackEnabled(boolean enabled) {
        setSwipeBackEnable(enabled);
    }

    /**
     * 在setContentView之前调用，关闭时打开页面没有动画
     */
    protected void setTransitionEnabled(boolean enabled) {
        // Only disabling has an effect: overridePendingTransition(0, 0) turns off the animation,
        // and passing true does nothing.
        if (!enabled) {
            overridePendingTransition(0, 0);
        }
    }

    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    public void showLoading(int titleStringId) {
        // Cancelable variant: back or a tap outside cancels it, and onCancel then acts as back.
        showLoadingDialog(titleStringId, true);
    }

    public void showLoadingDialog(int resId, boolean isCanceledOnTouchOutside) {
        if (!isFinishing()) {
            // Any earlier loading dialog is dismissed first, and each call creates a new one, so
            // only one is on screen.
            dismissLoading();
            loadingDialog = new LoadingDialog(this);
            if (isCanceledOnTouchOutside) {
                loadingDialog.setOnCancelListener(this);
            }
            // A resId of 0 or less uses the default loading text.
            if (resId > 0) {
                loadingDialog.setLoadingMessage(getResources().getString(resId));
            } else {
                loadingDialog.setLoadingMessage(getResources().getString(R.string.loading_get_data));
            }
            // The cancel listener is attached only when the dialog is cancelable, so a
            // non-cancelable dialog never triggers onBackPressed.
            loadingDialog.setCancelable(isCanceledOnTouchOutside);

            // Checked again just before show, since showing a dialog for a finishing activity can
            // fail.
            if (!isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Logs out, remembers a method to call after a successful login, and opens LoginActivity with
     * REQUEST_LOGIN. For example, target this, method "reload" and args {"id", 3} later invoke
     * reload(String, Integer) on this.
     */
    public void startActivityForResult(Object callbackTarget, String callbackMethod, Object[] callbackArgs) {
        // 先登出
        AccountService.getInstance().logout();

        this.callbackTarget = callbackTarget;
        this.callbackMethod = callbackMethod;
        this.callbackArgs = callbackArgs;
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_RESTORE_TOKEN, true);
        startActivityForResult(intent, REQUEST_LOGIN);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    // The callback runs only for a successful login that returns data and only
                    // while a target and method name are stored.
                    if (data != null && callbackTarget != null && !TextUtils.isEmpty(callbackMethod)) {
                        try {
                            Class<?> cls = callbackTarget.getClass();
                            Class<?>[] parameterTypes = null;
                            if (callbackArgs != null) {
                                // Parameter types come from the runtime classes of the args, so
                                // the target method must declare exactly those types, such as
                                // boxed Integer rather than int. A null arg throws here and the
                                // error is logged. getDeclaredMethod finds only methods declared
                                // on the target's own class, private ones included, which
                                // setAccessible then allows to be called.
                                parameterTypes = new Class<?>[callbackArgs.length];
                                for (int i = 0; i < parameterTypes.length; i++) {
                                    parameterTypes[i] = callbackArgs[i].getClass();
                                }
                            } else {
                                // Null args mean the method takes no parameters.
                                parameterTypes = new Class<?>[0];
                                callbackArgs = new Object[0];
                            }
                            Method method = cls.getDeclaredMethod(callbackMethod, parameterTypes);
                            method.setAccessible(true);
                            method.invoke(callbackTarget, callbackArgs);
                        } catch (Exception e) {
                            // A failure in lookup or invocation is logged and not rethrown.
                            LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
                        } finally {
                            // The fields are cleared whenever a callback was attempted, so it runs
                            // at most once; after a result that is not OK, the stored callback
                            // stays until the next call overwrites it.
                            callbackTarget = null;
                            callbackArgs = null;
                            callbackMethod = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 创建密码提示对话框
     */
    private void createPasswordTipDialog() {
        passwordTipDialog = new SelectDialog2(this);
        // Tapping outside closes this dialog.
        passwordTipDialog.setCanceledOnTouchOutside(true);
        passwordTipDialog.setContentRes(R.string.private_password_setting_again);
        passwordTipDialog.setLeftTextRes(R.string.btn_know);
        // Two-button mode with only the left text set; onDown dismisses the dialog and onUp does
        // nothing.
        passwordTipDialog.setSingleButtonMode(false);
        passwordTipDialog.setListener(new TouchListener() {
            @Override
            public void onUp(View v, int action, int viewHight, Object object) {
            }

            @Override
            public void onDown(View v, int action, int viewHight, Object object) {
                passwordTipDialog.dismiss();
            }
        });
    }

    /**
     * 显示密码提示对话框
     */
    public void showPasswordTip() {
        // Works only between onCreate, which builds the dialog, and onDestroy, which sets it to
        // null.
        passwordTipDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy, so no dialog window is left open for
        // the destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (passwordTipDialog != null) {
            passwordTipDialog.dismiss();
            passwordTipDialog = null;
        }

        inputMethodManager = null;

        // 反注册EventBus
        EventBus.getDefault().unregister(this);

        // super.onDestroy runs last, after the EventBus unregister that matches the register in
        // onCreate.
        super.onDestroy();
    }

    /**
     * 显示软键盘
     */
    protected void showKeyboard(final EditText editText) {
        // Posted to the UI thread, so it can be called from any thread; requestFocus comes before
        // showSoftInput so the keyboard attaches to this field.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * 隐藏软键盘
     *
     * @param token ed.getWindowToken()
     */
    protected void hideKeyboard(IBinder token) {
        // The manager is fetched again on each call; a null manager skips hiding.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(token, 0);
        }
    }

    @Override
    protected void onStop() {
        // Hides any soft keyboard open on this window every time the activity stops.
        hideKeyboard(getWindow().getDecorView().getWindowToken());
        super.onStop();
    }

    /**
     * greenrobot EventBus 2 refuses to register a class that has no onEvent method, so this empty
     * handler lets every subclass register in onCreate.
     */
    public void onEventMainThread(EmptyEvent event) {
    }

    /**
     * Logs out and then opens LoginActivity, unless a login screen is already on top or AppRoot
     * marks one as open, so repeated calls do not stack login screens.
     */
    public void showLoginIfNeeded() {
        // 先登出
        AccountService.getInstance().logout();

        // 判断是否正在显示登录界面
        if (DeviceUtils2.isTopActivity(NumberUtils.getRelativeClassName(LoginActivity.class))
                || AppRoot.getInstance().isLoginActivityOpen()) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_RESTORE_TOKEN, true);
        // Prefills the account from the user in memory, or from the saved preference when there is
        // none.
        intent.putExtra(LoginActivity.EXTRA_ACCOUNT, (AppRoot.getUser() != null ? AppRoot.getUser().getAccount() : AppPref.getAccount()));
        intent.putExtra(EXTRA_FROM_VIEW, this.getClass().getSimpleName());
        startActivityForResult(intent, REQUEST_LOGIN);
        AppRoot.getInstance().setLoginActivityOpen(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent() calls return the new intent; the user restore check
        // then runs again as it does in onCreate.
        setIntent(intent);

        checkAutoLogin();
    }
}
