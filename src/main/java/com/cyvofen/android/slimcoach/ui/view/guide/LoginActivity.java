/*
 * Drives the sign-in screen: account and password fields with clear icons, a password login, and
 * WeChat, QQ and Weibo login through UMShareAPI authorization. Password login normalizes and
 * validates input in login() before handing it to AccountService. authorize() deletes any stored
 * platform authorization, verifies again, and passes the returned token to
 * AccountService.thirdPartyLogin. Both paths end in onEventMainThread, which on success sets the
 * push alias, may resync alarms, and picks the next screen from the restore flag, the passed
 * account and the user info state. initView reads mFromView and mExtraAccount, so initData or
 * restoreState must set them first.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.event.LoginEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.AppUtil;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AccountService;
import api.FavoritesApi;
import api.OperationManager;
import api.StartupManager;

import app.db.AlarmDatabase;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

import listener.EmptyActionBarListener;

import java.util.Map;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

  public static final String TAG = LoginActivity.class.getSimpleName();
  public static final String FROM_VIEW = TAG;

  /**
   * Intent 中是否需要恢复 token 的键。
   */
  public static final String EXTRA_RESTORE_TOKEN = "is_restore_token";
  /**
   * Intent key for an account passed in by the caller; it prefills the account field and is
   * compared with the typed account after a successful login.
   */
  public static final String EXTRA_ACCOUNT = "account";

  private EditText mAccountEdit;
  private EditText mPasswordEdit;
  private ImageView mDeleteAccountIv;
  private ImageView mDeletePasswordIv;
  private TextView mLoginBtn;
  /**
   * Last account submitted by login(), trimmed, lowercased and stripped of spaces;
   * onEventMainThread reads it to choose the next screen.
   */
  private String mAccount;
  /**
   * Caller marker from the "fromview" extra: RegisterActivity.tag switches the action bar and the
   * back key to plain back navigation, and UserAddressActivity.TAG makes a restore login simply
   * finish.
   */
  private String mFromView;
  private boolean mNeedRestoreToken;
  private String mExtraAccount;
  private UMShareAPI mShareAPI;
  private boolean mIsOpenLogin;
  private ImageView mWxIv;
  private ImageView mQqIv;
  private ImageView mWbIv;
  private TextView mUserAgreementTv;
  private TextView mPrivacyStatementTv;

  @Override
  protected void onDestroy() {
    // Clears the app-wide flag that marks this screen as open, before the base teardown runs.
    AppRoot.getInstance().setLoginActivityOpen(false);
    super.onDestroy();
  }

  @Override
  protected void initBeforeData() {
    // Back navigation is switched off here, and the share API handle is taken early so onClick,
    // authorize and onActivityResult can all use it.
    setBackEnabled(false);
    mShareAPI = UMShareAPI.get(this);
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    mFromView = intent.getStringExtra("fromview");
    // Defaults to false when the caller sends no flag, which sends a successful login down the
    // non-restore branches.
    mNeedRestoreToken = intent.getBooleanExtra(LoginActivity.EXTRA_RESTORE_TOKEN, false);
    mExtraAccount = intent.getStringExtra(LoginActivity.EXTRA_ACCOUNT);
  }

  @Override
  protected void saveState(Bundle outState) {

    outState.putString("fromview", mFromView);
    outState.putBoolean(LoginActivity.EXTRA_RESTORE_TOKEN, mNeedRestoreToken);
    outState.putString(LoginActivity.EXTRA_ACCOUNT, mExtraAccount);
    // Uses the same keys as the intent extras so restoreState can read them back; isOpenLogin
    // exists only in saved state.
    outState.putBoolean("isOpenLogin", mIsOpenLogin);
  }

  @Override
  protected void restoreState(Bundle savedInstanceState) {
    // Overwrites the values initData took from the intent with those saved before recreation;
    // isOpenLogin falls back to false when absent.
    mFromView = savedInstanceState.getString("fromview");
    mNeedRestoreToken = savedInstanceState.getBoolean(LoginActivity.EXTRA_RESTORE_TOKEN, false);
    mExtraAccount = savedInstanceState.getString(LoginActivity.EXTRA_ACCOUNT);
    mIsOpenLogin = savedInstanceState.getBoolean("isOpenLogin");
  }

  @Override
  protected void initView() {
    // The layout must be set before the helpers below, because each looks up its views in it; the
    // old login block is hidden.
    setContentView(R.layout.activity_login);
    findViewById(R.id.llyt_old_login).setVisibility(View.GONE);
    checkAutoLogin();
    createPasswordTipDialog();
    initButtons();
  }

  /**
   * Despite its name, this only sets up the action bar. Coming from registration shows a back
   * button that finishes this screen; otherwise the right text opens registration with this screen
   * tagged as the caller.
   */
  private void checkAutoLogin() {
    final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
    if (RegisterActivity.tag.equals(mFromView)) {
      actionBar.setShowLeftBtn(true);
      actionBar.setShowRightText(false);
    } else {
      actionBar.setShowLeftBtn(false);
      actionBar.setShowRightText(true);
    }
    actionBar.setActionBarListener(new EmptyActionBarListener() {
      @Override
      public void onLeftBtnClick() {
        LoginActivity.this.finish();
      }

      @Override
      public void onRightTextClick() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        intent.putExtra("fromview", LoginActivity.TAG);
        LoginActivity.this.startActivity(intent);
      }
    });
  }

  /**
   * Despite its name, builds no dialog: it binds the account and password fields, prefills the
   * account, and keeps each clear icon visible only while its field has focus and holds text.
   */
  private void createPasswordTipDialog() {
    mAccountEdit = (EditText) findViewById(R.id.et_account);
    mDeleteAccountIv = (ImageView) findViewById(R.id.iv_delete_account);
    mPasswordEdit = (EditText) findViewById(R.id.et_psw);
    mDeletePasswordIv = (ImageView) findViewById(R.id.iv_delete_psw);
    // The passed account wins if it is non-empty, not the literal "string_default" and valid.
    // Otherwise the stored account is used if valid; otherwise the field stays empty. The cursor
    // goes after the text.
    if (!TextUtils.isEmpty(mExtraAccount) && !"string_default".equals(mExtraAccount)
        && NumberUtils.isValidAccount(mExtraAccount)) {
      mAccountEdit.setText(mExtraAccount);
      mAccountEdit.setSelection(mExtraAccount.length());
    } else if (AppPref.getAccount() != null && NumberUtils.isValidAccount(AppPref.getAccount())) {
      mAccountEdit.setText(AppPref.getAccount());
      mAccountEdit.setSelection(AppPref.getAccount().length());
    }
    mDeleteAccountIv.setOnClickListener(this);
    mDeletePasswordIv.setOnClickListener(this);
    mAccountEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The focus check keeps text set in code on an unfocused field from showing the icon; the
        // focus listeners below handle focus changes.
        if (mAccountEdit.isFocused()) {
          if (s.toString().length() > 0) {
            mDeleteAccountIv.setVisibility(View.VISIBLE);
          } else {
            mDeleteAccountIv.setVisibility(View.GONE);
          }
        }
      }
    });
    mPasswordEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (mPasswordEdit.isFocused()) {
          if (s.toString().length() > 0) {
            mDeletePasswordIv.setVisibility(View.VISIBLE);
          } else {
            mDeletePasswordIv.setVisibility(View.GONE);
          }
        }
      }
    });

    mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus with text shows the icon; losing focus always hides it.
        if (hasFocus && mAccountEdit.getText().toString().length() > 0) {
          mDeleteAccountIv.setVisibility(View.VISIBLE);
        } else {
          mDeleteAccountIv.setVisibility(View.GONE);
        }
      }
    });

    mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && mPasswordEdit.getText().toString().length() > 0) {
          mDeletePasswordIv.setVisibility(View.VISIBLE);
        } else {
          mDeletePasswordIv.setVisibility(View.GONE);
        }
      }
    });
  }

  private void initButtons() {
    ImageView iv_register = (ImageView) findViewById(R.id.iv_register);
    iv_register.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
        finish();
      }
    });
    TextView tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
    mLoginBtn = (TextView) findViewById(R.id.btn_login);
    tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MobclickAgent.onEvent(LoginActivity.this, "btn_forgetpswd");
        forgetPassword();
      }
    });
    mLoginBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MobclickAgent.onEvent(appContext, "clk_RgstLogin");
        login();
      }
    });
    // Login starts enabled; login() disables it while a request runs and onEventMainThread enables
    // it again.
    mLoginBtn.setEnabled(true);
    LinearLayout llt_thereParty = (LinearLayout) findViewById(R.id.llyt_third_party);
    mWxIv = (ImageView) findViewById(R.id.iv_wx);
    mQqIv = (ImageView) findViewById(R.id.iv_qq);
    mWbIv = (ImageView) findViewById(R.id.iv_wb);

    mWxIv.setOnClickListener(this);
    mQqIv.setOnClickListener(this);
    mWbIv.setOnClickListener(this);

    mUserAgreementTv = (TextView) findViewById(R.id.tv_user_agreement);
    mUserAgreementTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(LoginActivity.this, ClauseActivity.class);
        startActivity(intent);
      }
    });
    mPrivacyStatementTv = (TextView) findViewById(R.id.tv_privacy_statement);
    mPrivacyStatementTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewActivity.start(LoginActivity.this, "http://ss.vendor.example/privacy-policies.html", "隐私声明");
      }
    });
  }

  private void forgetPassword() {
    // The reset page opens only with a network connection; otherwise a network error toast is
    // shown.
    if (NetWork.isConnected(appContext)) {
      WebViewActivity.start(this, "http://passport.vendor"
                                  + ".example/aq/mobileusersystem/security/mobileresetpwd.html?userTypeParam=1",
          getString(R.string.login_pwd_forgot_title));
    } else {
      ToastUtil.showToast(R.string.network_error);
    }
  }

  /**
   * Validates in a fixed order and stops at the first failure with its own toast: empty account,
   * account format, empty password, password length. Only when all pass does it show loading, call
   * AccountService.login and disable the button against repeat taps.
   */
  private void login() {
    hideKeyboard(mPasswordEdit.getWindowToken());
    mAccount = mAccountEdit.getText().toString().trim().toLowerCase().replace(" ", "");
    String psw = mPasswordEdit.getText().toString().trim();
    if (!TextUtils.isEmpty(mAccount)) {
      if (NumberUtils.isValidAccount(mAccount)) {
        if (!TextUtils.isEmpty(psw)) {
          if (NumberUtils.isValidPasswordLength(psw)) {
            showLoading(R.string.login);
            AccountService.getInstance().login(mAccount, psw);
            mLoginBtn.setEnabled(false);
          } else {
            ToastUtil.showToast(R.string.toast_pwd_format_error);
          }
        } else {
          ToastUtil.showToast(R.string.toast_pwd_null);
        }
      } else {
        ToastUtil.showToast(R.string.toast_account_format_error);
      }
    } else {
      ToastUtil.showToast(R.string.toast_account_null);
    }
  }

  /**
   * Handles the outcome of a password or third-party login. On failure it only dismisses the
   * loading indicator. On success it prepares startup state and the push alias, then picks the
   * next screen.
   */
  public void onEventMainThread(LoginEvent aEvent) {
    if (aEvent.isEnabled()) {
      StartupManager.registerLifecycle();
      StartupManager.initLockTimeout();

      LogUtils.debug(TAG, "mNeedRestoreToken : " + mNeedRestoreToken);
      LogUtils.debug(TAG, "mExtraAccount : " + mExtraAccount);
      LogUtils.debug(TAG, "mAccount : " + mAccount);
      LogUtils.debug(TAG, "mFromView : " + mFromView);
      //登录成功后设置别名，为消息推送做准备。
      PushAgent.getInstance(this).setAlias(AppRoot.getUser().getAccount(), "slim_coach", new UTrack.ICallBack() {
        @Override
        public void onMessage(boolean isSuccess, String message) {
        }
      });
      if (mNeedRestoreToken && mExtraAccount != null && mExtraAccount.equals(mAccount)) {
        LogUtils.debug(TAG, "finish : ");
        // If the user info state equals 2457, alarms are resynced, the home scheme is refreshed
        // and the screen closes. Otherwise a caller from the address screen just finishes, and any
        // other caller is routed by StartActivity using that state.
        if (AppRoot.getUserInfoState() == 2457) {
          syncAlarm(AppRoot.getUser().getAlarmCreateTime());
          HomeFragment3.updateSchemeDateInfo();
          finish();
        } else if (UserAddressActivity.TAG.equals(mFromView)) {
          finish();
        } else {
          StartActivity.dispatchActivity(this, AppRoot.getUserInfoState());
        }
      } else {
        // The same account without a restore opens MainActivity on the user tab. A different or
        // missing account resyncs alarms for state 2457 and is then routed by StartActivity.
        if (mExtraAccount != null && mExtraAccount.equals(mAccount)) {
          Intent intent = new Intent(this, MainActivity.class);
          intent.putExtra(MainActivity.EXTRA_TAG_NAME, R.id.tab_user);
          startActivity(intent);
          finish();
        } else {
          LogUtils.debug(TAG, "StartActivity: ");
          if (AppRoot.getUserInfoState() == 2457) {
            syncAlarm(AppRoot.getUser().getAlarmCreateTime());
          }
          StartActivity.dispatchActivity(this, AppRoot.getUserInfoState());
        }
      }
      // Runs after every successful branch, whichever screen was chosen.
      OperationManager.getInstance().fetchStars();
      FavoritesApi.getInstance().syncFavorites();
    } else {
      dismissLoading();
    }
    // Runs for both outcomes, so the next tap can start a new login.
    mIsOpenLogin = false;
    mLoginBtn.setEnabled(true);
  }

  /**
   * Resyncs the account's alarm rows with the user's alarm creation time; zero skips everything.
   * If the account has no first type-10 alarm, or that alarm's time differs (stored 900, user
   * 1000), its alarms are deleted and rebuilt from the new time and the scheme day count. Equal
   * times leave them alone.
   */
  private void syncAlarm(long createTime) {
    if (createTime != 0l) {
      AlarmDatabase.init(this);
      UserAlarm type10Alarm = AlarmDatabase.getFirstType10Alarm(AppRoot.getUser().getAccount());
      if (type10Alarm == null || type10Alarm.getCreateTime() != createTime) {
        //对创建时间不同修改闹钟做处理
        AlarmDatabase.deleteByAccountAndType(AppRoot.getUser().getAccount());
        AlarmDatabase.replaceAlarm(AppRoot.getUser().getAccount(), createTime, AppPrefs.getSchemeDays());
      }
      AlarmDatabase.close();
    }
  }

  @Override
  public void onBackPressed() {
    // Coming from registration, back returns there; otherwise the app restarts to the main screen
    // instead of a normal back.
    if (RegisterActivity.tag.equals(mFromView)) {
      super.onBackPressed();
    } else {
      restartToMain();
    }
  }

  @Override
  public void onClick(View v) {
    // The clear icons empty their field and show the keyboard on it. WeChat and QQ need their
    // client installed and otherwise only log and toast; Weibo is authorized without that check.
    switch (v.getId()) {
    case R.id.iv_delete_account:
      showKeyboard(mAccountEdit);
      mAccountEdit.setText(null);
      break;
    case R.id.iv_delete_psw:
      showKeyboard(mPasswordEdit);
      mPasswordEdit.setText(null);
      break;
    case R.id.iv_wx:
      MobclickAgent.onEvent(appContext, "clk_RgstWc");
      if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
        authorize(SHARE_MEDIA.WEIXIN);
      } else {
        LogUtils.warn(appContext, TAG, "~~~~~~~~~~~~~~微信客户端未安装，请确认");
        ToastUtil.showToast("微信客户端未安装，请确认");
      }
      break;
    case R.id.iv_qq:
      MobclickAgent.onEvent(appContext, "clk_RgstQQ");
      if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
        authorize(SHARE_MEDIA.QQ);
      } else {
        LogUtils.warn(appContext, TAG, "~~~~~~~~~~~~~~QQ客户端未安装，请确认");
        ToastUtil.showToast("QQ客户端未安装，请确认");
      }
      break;
    case R.id.iv_wb:
      MobclickAgent.onEvent(appContext, "clk_RgstWb");
      authorize(SHARE_MEDIA.SINA);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onNewIntent(Intent aIntent) {
    super.onNewIntent(aIntent);
    // Replaces the stored intent so later getIntent calls see the new extras; fields already read
    // in initData are not refreshed here.
    setIntent(aIntent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.debug(TAG, "onActivityResult=====================" + requestCode);
    /** 将授权结果交给 UMShareAPI 处理 */
    mShareAPI.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Disables all three third-party icons so only one authorization runs at a time. It deletes any
   * stored authorization for the platform and starts a fresh doOauthVerify only after that
   * completes. Every complete, error and cancel callback enables the icons again, and so does
   * onResume.
   */
  private void authorize(final SHARE_MEDIA platform) {
    setThirdPartyEnabled(false);
    mShareAPI.deleteOauth(this, platform, new UMAuthListener() {
      @Override
      public void onStart(SHARE_MEDIA share_media) {
      }

      @Override
      public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
          @Override
          public void onStart(SHARE_MEDIA share_media) {
          }

          @Override
          public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            setThirdPartyEnabled(true);
            LogUtils.debug(TAG, "onComplete: value= " + map.keySet());
            // The user id is unionid for WeChat and uid for the others; an empty id ends with a
            // failure toast before any login request.
            String uid = SHARE_MEDIA.WEIXIN.equals(platform) ? map.get("unionid") : map.get("uid");
            if (!TextUtils.isEmpty(uid)) {
              // Weibo sends its token from accessToken, falling back to access_token, with an
              // empty second value; WeChat and QQ send access_token and openid.
              if (SHARE_MEDIA.SINA.equals(platform)) {
                LogUtils.debug(TAG, "value = " + map.keySet());
                LogUtils.debug(TAG, "data = " + map.keySet());
                showLoading(R.string.login);
                AccountService.getInstance()
                    .thirdPartyLogin("wb", map.get("accessToken") == null ? map.get("access_token") : map.get("accessToken"), "");
              } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                showLoading(R.string.login);
                AccountService.getInstance().thirdPartyLogin("wx", map.get("access_token"), map.get("openid"));
              } else {
                showLoading(R.string.login);
                AccountService.getInstance().thirdPartyLogin("qq", map.get("access_token"), map.get("openid"));
              }
            } else {
              LogUtils.debug(TAG, "value = TextUtils.isEmpty(uid)" + map.keySet());
              ToastUtil.showToast("授权失败");
            }
          }

          @Override
          public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            setThirdPartyEnabled(true);
            LogUtils.debug(TAG, "SocializeException = " + throwable.toString());
            ToastUtil.showToast("授权错误");
          }

          @Override
          public void onCancel(SHARE_MEDIA share_media, int i) {
            setThirdPartyEnabled(true);
            LogUtils.debug(TAG, "onCancel=====================");
            ToastUtil.showToast("授权取消");
          }
        });
      }

      @Override
      public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        setThirdPartyEnabled(true);
        ToastUtil.showToast("授权错误");
      }

      @Override
      public void onCancel(SHARE_MEDIA share_media, int i) {
        setThirdPartyEnabled(true);
        ToastUtil.showToast("授权取消");
      }
    });
  }

  private void setThirdPartyEnabled(boolean enabled) {
    mWxIv.setEnabled(enabled);
    mQqIv.setEnabled(enabled);
    mWbIv.setEnabled(enabled);
  }

  private void fetchPlatformInfo(final SHARE_MEDIA platform) {
    mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
      @Override
      public void onStart(SHARE_MEDIA share_media) {
      }

      @Override
      public void onComplete(final SHARE_MEDIA share_media, final int i, final Map<String, String> map) {
        if (map != null) {
          showLoading(R.string.login);
          LogUtils.debug(TAG, "data = " + map.keySet());
          AccountService.getInstance().thirdPartyLogin("wb", map.get("access_token"), "");
        } else {
          ToastUtil.showToast("授权失败");
        }
      }

      @Override
      public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
      }

      @Override
      public void onCancel(SHARE_MEDIA share_media, int i) {
      }
    });
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Cancelling the dialog restarts to the main screen, the same as back when not coming from
    // registration.
    restartToMain();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Enables the third-party icons again in case an authorization left them disabled without
    // calling back.
    setThirdPartyEnabled(true);
    /** 
     * 设置友盟统计
     */
    MobclickAgent.onEvent(this, "pg_log");
    // The page start here and the page end in onPause use the same name, so the analytics page
    // records pair up.
    MobclickAgent.onPageStart(this.getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On each touch down, the keyboard is hidden when the touch falls outside the focused view;
    // the event is always passed on.
    switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
      View v = getCurrentFocus();
      AppUtil.hideSoftInputIfOutside(ev, v, this);
      break;
    default:
      break;
    }
    return super.dispatchTouchEvent(ev);
  }

}
