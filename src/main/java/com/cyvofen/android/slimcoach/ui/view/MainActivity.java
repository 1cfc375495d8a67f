/*
 * Runs the app's main screen, where four radio-button tabs switch among fragments stacked in one
 * container, and event-bus messages drive tab badges, notice and group-selection dialogs, and
 * jumps to other screens. Startup work is split across base-class hooks: initBeforeData starts the
 * alarm receiver, initView builds the tabs and the home fragment, and initAfterData checks login,
 * uploads the push token, starts syncs and shows pending push content. onNewIntent runs
 * initAfterData again and then picks a tab from an intent extra. The fragment references, the
 * pending group ids and the device token are fields shared by these handlers, and the last two are
 * carried across recreation by saveState and restoreState.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.bean.MyNotification;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.FeedBackEvent;
import com.cyvofen.android.slimcoach.event.GroupActiveListEvent;
import com.cyvofen.android.slimcoach.event.GroupMultiAddEvent;
import com.cyvofen.android.slimcoach.event.IfNewEvent;
import com.cyvofen.android.slimcoach.event.InsistDayEvent;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.event.MyNotificationEvent;
import com.cyvofen.android.slimcoach.event.NewMessageEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.service.AutoPushNotificationService;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;
import com.cyvofen.android.slimcoach.ui.view.home.HomeGuideActivity;
import com.cyvofen.android.slimcoach.ui.view.home.InsistSchemeDaysActivity;
import com.cyvofen.android.slimcoach.ui.view.home.NewVersionGiftActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationArticleActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SetNickNameActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeEmptyFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.view.record.DiscoverFragment2;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverMomentsFragment;
import com.cyvofen.android.slimcoach.ui.view.service.ServiceFragment;
import com.cyvofen.android.slimcoach.ui.view.user.HelpFeedbackActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserFragment;
import com.cyvofen.android.slimcoach.ui.widget.ClickCountTouchListener;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.GroupManager;
import api.InsistDayApi;
import api.NotificationManager2;
import api.RankListManager;
import api.SlimApi;
import api.StartupManager;

import app.db.AlarmDatabase;

import listener.TouchListener;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

import adapter.GroupSelectAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as the checked-change listener for all four tabs and as the unread-count callback of the
 * feedback library, whose success result is posted on the event bus so it is handled in
 * onEventMainThread on the main thread.
 */
public class MainActivity extends BaseFragmentActivity
		implements CompoundButton.OnCheckedChangeListener, IUnreadCountCallback {
	private static final String TAG4 = MainActivity.class.getSimpleName();

	/**
	 * Intent extra read in onNewIntent that holds a tab view id; TAB_HOME_ID and TAB_USER_ID are
	 * the values it recognizes, and any other value rebuilds the home fragment.
	 */
	public static final String EXTRA_TAG_NAME = "tag_name";
	public static final int TAB_HOME_ID = R.id.tab_home;
	public static final int TAB_USER_ID  = R.id.tab_user;
	/**
	 * Push registration id read in uploadDeviceToken; it is kept so that a successful
	 * ModifyUserInfoEvent stores exactly the token that was sent.
	 */
	private String deviceToken;
	/**
	 * Ids of groups chosen in the group dialog: filled with every group's id when the list
	 * arrives, replaced by the adapter's selection on each item tap, and set to null when the
	 * dialog closes.
	 */
	private ArrayList<String> groupIds;
	private SelectDialog groupDialog;
	private SelectDialog2 noticeDialog;
	private GroupSelectAdapter groupAdapter;
	/**
	 * Time of the last back press that showed the exit toast; it starts at zero, so the first
	 * press always shows the toast.
	 */
	private long lastBackPressTime;

	private RadioButton userTab;
	private RadioButton homeTab;

	private RadioButton discoverTab;



	private TextView userMsgNumView;


	private TextView discoverMsgNumView;

	/**
	 * Typed as Fragment because it holds either HomeEmptyFragment or HomeFragment3, chosen by the
	 * user info state.
	 */
	private Fragment homeFragment;
	private DiscoverFragment2 discoverFragment;
	private ServiceFragment serviceFragment;
	private UserFragment userFragment;

	private static final int REQUEST_CODE_READ_PHONE_STATE = 0;
	/**
	 * Limits the server notification dialog to one per activity instance; later notification
	 * events still record their id but show nothing.
	 */
	private boolean notificationShown = false;
	/**
	 * Two back presses within this many milliseconds exit: presses at 5000 and 5800 exit, while
	 * presses at 5000 and 6200 only show the toast again. A gap of exactly 1000 also exits,
	 * because the test is strictly greater.
	 */
	private static final long EXIT_INTERVAL_MS = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(false);
		// Counted on every creation of this activity, including recreation after a configuration
		// change.
		AppPrefs.incrementAppEntryCount();
		startAutoPushService();

		// The phone-state permission is requested only on Android 6.0 and later, where runtime
		// permissions exist, and only if the user has not denied it before;
		// onRequestPermissionsResult writes that denial flag.
		boolean readPhoneStateRefused = AppPref.getBoolean("readPhoneStateRefuse");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !readPhoneStateRefused
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_READ_PHONE_STATE);
		}
	}

	/**
	 * 打开自动推送服务
	 */
	private void startAutoPushService() {
		startService(new Intent(this, AutoPushNotificationService.class));
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs each time the window gains focus, so showInsistSchemeIfNeeded protects itself with
		// a date stored in prefs.
		if (hasFocus && AppRoot.isUserInfoFull()) {
			showInsistSchemeIfNeeded();
		}
	}

	/**
	 * 提醒用户可以设置提醒
	 */
	private void showInsistSchemeIfNeeded() {
		// Opens the alarm database for this single lookup and closes it at the end. The screen
		// opens at most once per day: only when the stored date differs from today's formatted
		// date and the user's first type-10 alarm has status 1, and today's date is saved right
		// after it starts.
		AlarmDatabase.init(this);
		UserAlarm userAlarm = AlarmDatabase.getFirstType10Alarm(AppRoot.getUser().getUsername());
		String today = TimeUtils.formatDate(System.currentTimeMillis());
		if (!AppPrefs.getInsistSchemeDayDate().equals(today)
				&& FormulaUtils.getAlarmStatus(userAlarm) == 1
				) {
			startActivity(new Intent(this, InsistSchemeDaysActivity.class));
			AppPrefs.setInsistSchemeDayDate(today);
		}
		AlarmDatabase.close();
	}

	/**
	 * Stores each notification id, which initAfterData later passes to fetchNotification, but
	 * shows a dialog only for the first notification.
	 */
	public void onEventMainThread(MyNotificationEvent event) {
		if (event != null && event.isEnabled() && event.getNotification() != null) {
			MyNotification notification = event.getNotification();
			String id = notification.getId();
			if (!TextUtils.isEmpty(id)) {
				AppPref.setNotificationId(id);
			}
			if (!notificationShown) {
				notificationShown = true;
				showNotificationDialog(notification.getTitle(), notification.getContent());
			}
		}
	}

	private void showMessage(String message) {
		showNotificationDialog("", message);
	}

	/**
	 * Does nothing when the content is empty. The title is set only when it is non-empty, so
	 * showMessage produces a dialog with content only. The dialog cannot be cancelled by touching
	 * outside it, and its button dismisses on touch-down rather than on release.
	 */
	private void showNotificationDialog(String title, String content) {
		if (!TextUtils.isEmpty(content)) {
			noticeDialog = new SelectDialog2(this);
			noticeDialog.setCanceledOnTouchOutside(false);
			if (!TextUtils.isEmpty(title)) {
				noticeDialog.setTitle(title);
			}
			noticeDialog.setContent(content);
			noticeDialog.setLeftTextRes(R.string.btn_know);
			noticeDialog.setSingleButtonMode(false);
			noticeDialog.setListener(new TouchListener() {

				@Override
				public void onDown(View v, int axisX, int axisY, Object obj) {
					noticeDialog.dismiss();
				}

				@Override
				public void onUp(View v, int axisX, int axisY, Object obj) {
				}

			});
			noticeDialog.show();
		}
	}

	@Override
	protected void initBeforeData() {
		super.initBeforeData();
		AlarmServiceBroadcastReceiver.start(this);
	}

	@Override
	protected void restoreState(Bundle inState) {
		// Reads the same keys that saveState writes; the "device_token" and "groupIds" strings
		// must match in both methods.
		deviceToken = inState.getString("device_token");
		groupIds = inState.getStringArrayList("groupIds");
		LogUtils.debug(TAG4, "restoreInputs");
		super.restoreState(inState);
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putString("device_token", deviceToken);
		outState.putStringArrayList("groupIds", groupIds);
		LogUtils.debug(TAG4, "saveInputs");
	}

	@Override
	protected void initAfterData() {
		super.initAfterData();
		// Fetched here only for the debug log; uploadDeviceToken reads the id again itself.
		String device_token = PushAgent.getInstance(this).getRegistrationId();
		LogUtils.debug(TAG4, "device_token=" + device_token);
		LogUtils.debug(TAG4, "initTemps");
		LogUtils.debug(TAG4, "AppRoot.isExit() " + AppRoot.isExit());
		// When AppRoot reports an exit, the process is ended and none of the startup work below
		// runs.
		if (AppRoot.isExit()) {
			exitApp();
		} else {
			// The calls below run even when ensureLoggedIn has just opened the login screen;
			// uploadDeviceToken checks the login flag and the user itself.
			ensureLoggedIn();
			uploadDeviceToken();
			// 同步数据
			InsistDayApi.getInstance().syncInsistDay();
			NotificationManager2.getInstance().fetchNotification(AppPref.getNotificationId());
			// Push payload URL and content are each treated as absent when they are empty or equal
			// to the literal "string_default".
			String pushUrl = AppPref.popPushDataUrl();
			if (!TextUtils.isEmpty(pushUrl) && !pushUrl.equals("string_default")) {
				OperationArticleActivity.startWithUrl(this, pushUrl);
			}
			String pushContent = AppPref.popPushDataContent();
			if (!TextUtils.isEmpty(pushContent) && !pushContent.equals("string_default")) {
				showMessage(pushContent);
			}
			// 检查版本是否需要升级
			Beta.checkUpgrade(false, false);
		}
	}

	/**
	 * On success, opens the habit survey with this activity's name in "fromview" and finishes this
	 * activity. When the event is not enabled but finished, the outcome is handed to
	 * showLoginIfNeeded.
	 */
	public void onEventMainThread(ResetEvent event) {
		dismissLoading();
		if (event.isEnabled()) {
			Intent intent = new Intent();
			intent.setClass(this, HabitSurveyActivity.class);
			intent.putExtra("fromview", TAG4);
			startActivity(intent);
			finish();
		} else if (event.isFinished()) {
			showLoginIfNeeded();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);

		discoverMsgNumView = (TextView) findViewById(R.id.tv_discover_msg_num);
		userMsgNumView = (TextView) findViewById(R.id.tv_user_msg_num);
		homeTab = (RadioButton) findViewById(R.id.tab_home);

		discoverTab = (RadioButton) findViewById(R.id.tab_discover);


		RadioButton serviceTab = (RadioButton) findViewById(R.id.tab_service);
		userTab = (RadioButton) findViewById(R.id.tab_user);

		homeTab.setOnCheckedChangeListener(this);

		discoverTab.setOnCheckedChangeListener(this);
		// Only the discover tab also gets the multi-click touch listener.
		discoverTab.setOnTouchListener(onTabTouchListener);

		serviceTab.setOnCheckedChangeListener(this);
		userTab.setOnCheckedChangeListener(this);

		// Long-pressing the home tab logs an analytics event and opens help and feedback;
		// returning true marks the long press as handled.
		homeTab.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "btn_feedback_sc");
				Intent intent = new Intent(MainActivity.this, HelpFeedbackActivity.class);
				startActivity(intent);
				return true;
			}
		});

		// Existing fragments are looked up by tag first because the fragment manager restores them
		// after recreation, and adding new ones without checking would stack duplicates in
		// tab_content. Only home is added or shown here; the other tabs are created on first
		// selection in onCheckedChanged.
		homeFragment = getSupportFragmentManager().findFragmentByTag("home");
		discoverFragment = (DiscoverFragment2) getSupportFragmentManager().findFragmentByTag("discover");
		serviceFragment = (ServiceFragment) getSupportFragmentManager().findFragmentByTag("service");
		userFragment = (UserFragment) getSupportFragmentManager().findFragmentByTag("user");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideAllFragments(transaction);
		if (homeFragment == null) {
			// A user info state of 1 selects the empty home page and any other value selects the
			// full one; onNewIntent and onCheckedChanged repeat the same choice.
			if(AppRoot.getUserInfoState() == 1) {
				homeFragment = new HomeEmptyFragment();
			} else {
				homeFragment = new HomeFragment3();
			}
			transaction.add(R.id.tab_content, homeFragment, "home");
		} else {
			transaction.show(homeFragment);
		}
		// Lets the commit go through even after the state has been saved, though the change can
		// then be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}


	@Override
	public void onBackPressed() {
		// An open moments popup takes the back press first and is closed instead of counting
		// toward exit.
		if (DiscoverMomentsFragment.dismissPopupIfShowing()) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastBackPressTime > EXIT_INTERVAL_MS) {
			ToastUtil.showToast(R.string.exit_toast);
			lastBackPressTime = currentTime;
		} else {
			exitApp();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtils.debug(TAG4, "onNewIntent");
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see this one.
		setIntent(intent);
		initAfterData();
		int tabId = intent.getIntExtra(EXTRA_TAG_NAME, R.id.tab_home);

		if (TAB_USER_ID == tabId) {
			// performClick checks the radio button, and the resulting change runs onCheckedChanged
			// to show the tab; if the button is already checked, no change fires.
			userTab.performClick();
			showPasswordTip();
		} else if (TAB_HOME_ID == tabId) {
			homeTab.performClick();
		} else {
			// Any other tab id throws away the current home fragment and adds a new one chosen by
			// the current user info state, without changing which radio button is checked.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			hideAllFragments(transaction);
			if (homeFragment != null) {
				transaction.remove(homeFragment);
			}
			if(AppRoot.getUserInfoState() == 1) {
				homeFragment = new HomeEmptyFragment();
			} else {
				homeFragment = new HomeFragment3();
			}
			transaction.add(R.id.tab_content, homeFragment, "home");
			transaction.commitAllowingStateLoss();

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs twice per switch: once for the button being unchecked and once for the one being
		// checked. Each call hides every fragment, but only the call for the newly checked button
		// commits; the other call's transaction is never committed. A fragment that already exists
		// is shown and its onResume is called directly, because hide and show alone do not trigger
		// onResume.
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideAllFragments(transaction);
		switch (buttonView.getId()) {

			case R.id.tab_home:
				tabTouched = false;
				if (buttonView.isChecked()) {
					if (homeFragment == null) {
						if(AppRoot.getUserInfoState() == 1) {
							homeFragment = new HomeEmptyFragment();
						} else {
							homeFragment = new HomeFragment3();
						}
						transaction.add(R.id.tab_content, homeFragment, "home");
					} else {
						transaction.show(homeFragment);
						homeFragment.onResume();
					}
					transaction.commitAllowingStateLoss();
				}
				break;
			case R.id.tab_discover:
				if (buttonView.isChecked()) {
					// Each tab except home logs its own analytics event when it is entered.
					MobclickAgent.onEvent(appContext, "clk_Discover");
					if (discoverFragment == null) {
						discoverFragment = new DiscoverFragment2();
						transaction.add(R.id.tab_content, discoverFragment, "discover");
					} else {
						transaction.show(discoverFragment);
						discoverFragment.onResume();
					}
					transaction.commitAllowingStateLoss();
				}
				break;
			case R.id.tab_service:
				tabTouched = false;
				if (buttonView.isChecked()) {
					MobclickAgent.onEvent(appContext, "in_Service");
					if (serviceFragment == null) {
						serviceFragment = new ServiceFragment();
						transaction.add(R.id.tab_content, serviceFragment, "service");
					} else {
						transaction.show(serviceFragment);
						serviceFragment.onResume();
					}
					transaction.commitAllowingStateLoss();
				}
				break;
			case R.id.tab_user:
				tabTouched = false;
				if (buttonView.isChecked()) {
					MobclickAgent.onEvent(appContext, "in_Wo");
					if (userFragment == null) {
						userFragment = new UserFragment();
						transaction.add(R.id.tab_content, userFragment, "user");
					} else {
						transaction.show(userFragment);
						userFragment.onResume();
					}
					transaction.commitAllowingStateLoss();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Hides whichever of the four fragments exist; a null field means that tab has not been opened
	 * yet.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (discoverFragment != null) {
			transaction.hide(discoverFragment);
		}
		if (serviceFragment != null) {
			transaction.hide(serviceFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user-tab icon is first chosen from the launch count, then overridden below by the
		// invite-code flag whenever the message badge is hidden, so the launch-count choice only
		// remains while the badge shows a number.
		if (StartupManager.getInstance().getLaunchCount() > 0) {
			userTab.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.sl_tab_user_notice),
					null, null);
		} else {
			userTab.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.sl_tab_user), null, null);
		}
		// 消息未读数
		FeedbackAPI.getFeedbackUnreadCount(this);
		// The feedback unread count requested above is delivered to onSuccess, which posts a
		// FeedBackEvent that can change the user-tab icon again.
		updateDiscoverBadge();
		updateUserBadge();
		if (userMsgNumView.getVisibility() == View.GONE) {
			// The key is notShowInviteCode, so true selects the plain icon and false selects the
			// notice icon.
			boolean showInviteCode = AppPref.getBoolean("notShowInviteCode");
			LogUtils.debug("------------", "notShowInviteCode:" + showInviteCode);
			if (showInviteCode) {
				userTab.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sl_tab_user),
						null, null);
			} else {
				userTab.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sl_tab_user_notice), null, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs that are still open are dismissed before destruction, since a shown dialog that
		// outlives its activity leaks its window.
		if (groupDialog != null) {
			groupDialog.dismiss();
			groupDialog = null;
		}
		if (noticeDialog != null) {
			noticeDialog.dismiss();
			noticeDialog = null;
		}
		LogUtils.debug(TAG4, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Index 0 of AppRoot.getNewMessageCounts() is the discover count. Above 99 the badge shows a
	 * capped string resource, so 150 shows that string and 7 shows "7", while 0 hides the badge
	 * and asks the rank list manager to check for notices. A positive count also resets the tab to
	 * its plain icon, leaving the number badge as the only marker.
	 */
	private void updateDiscoverBadge() {
		if (discoverMsgNumView != null) {
			long[] num = AppRoot.getNewMessageCounts();
			if (num[0] > 0) {
				discoverTab.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sl_tab_discover),
						null, null);
			} 

			if (num[0] > 99) {
				discoverMsgNumView.setVisibility(View.VISIBLE);

				discoverMsgNumView.setText(resources.getString(R.string.other_user_info_new_been_praised_max_number));

			} else if (num[0] > 0) {
				discoverMsgNumView.setVisibility(View.VISIBLE);

				discoverMsgNumView.setText(String.valueOf(num[0]));

			} else {
				discoverMsgNumView.setVisibility(View.GONE);
				RankListManager.getInstance().checkNotice();
			}
		}
	}

	/**
	 * Index 1 is the user-tab count, with the same cap at 99 as the discover badge.
	 */
	private void updateUserBadge() {
		if (userMsgNumView != null) {
			long num = AppRoot.getNewMessageCounts()[1];
			if (num > 99) {
				userMsgNumView.setVisibility(View.VISIBLE);
				userMsgNumView.setText(resources.getString(R.string.other_user_info_new_been_praised_max_number));
			} else if (num > 0) {
				userMsgNumView.setVisibility(View.VISIBLE);
				userMsgNumView.setText(String.valueOf(num));
			} else {
				userMsgNumView.setVisibility(View.GONE);
			}
		}
	}

	public void onEventMainThread(NewMessageEvent event) {
		LogUtils.debug(TAG4, "NewMessageEvent : " + event.isEnabled());
		// 消息未读数小红点
		updateUserBadge();
		// 动态页小红点
		updateDiscoverBadge();
	}

	/**
	 * Uploads only when the user is logged in and no token has been stored yet. The stored copy is
	 * written only after ModifyUserInfoEvent reports success, so a failed upload is tried again on
	 * the next initAfterData. The body nests the device id, push id and token in an object under
	 * "slim_bak1", and any exception is logged rather than rethrown.
	 */
	private void uploadDeviceToken() {
		if (AppPref.isLogin() && TextUtils.isEmpty(AppPref.fetchDeviceToken(false))) {
			deviceToken = PushAgent.getInstance(this).getRegistrationId();
			LogUtils.debug(TAG4, "device_token==>" + deviceToken);
			User user = AppRoot.getUser();
			if (user != null && !TextUtils.isEmpty(deviceToken)) {
				try {
					JSONObject jsonObject = new JSONObject();
					JSONObject slim_bak2 = new JSONObject();
					slim_bak2.put("cover", user.getDeviceId());
					slim_bak2.put("avatar_hd", user.getPushId());
					slim_bak2.put("device_token", deviceToken);
					jsonObject.put("slim_bak1", slim_bak2);
					LogUtils.debug(TAG4, "jsonObject = " + jsonObject.toString());
					SlimApi.getInstance(this).modifyUserInfo(AppRoot.getUser().getUsername(), jsonObject);
				} catch (Exception e) {
					LogUtils.error(this.appContext, TAG4, e.getMessage(), e);
				}
			}
		}
	}

	public void onEventMainThread(ModifyUserInfoEvent event) {
		if (event.isEnabled()) {
			AppPref.setDeviceToken(deviceToken);
		} else if (event.isFinished()) {
			showLoginIfNeeded();
		}
	}

	/**
	 * checkNickName runs first, so when both screens are needed the login screen starts after the
	 * nickname screen and sits above it. The "fromview" extra is used only when the login screen
	 * is started.
	 */
	private void ensureLoggedIn() {
		checkNickName();
		Intent intent = new Intent();
		intent.putExtra("fromview", TAG4);
		if (AppRoot.getUser() == null) {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Starts a new task with this activity as its only entry, clearing whatever the task held, and
	 * finishes the calling activity.
	 */
	public static void startMain(Activity c) {
		Intent intent = new Intent(c, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		c.startActivity(intent);
		c.finish();
	}

	private void checkNickName() {
		if (!AppPrefs.isNicknameAvailable()) {
			startActivity(new Intent(this, SetNickNameActivity.class));
		}
	}

	/**
	 * Finishes the activity and notifies analytics, then kills the process; System.exit is reached
	 * only if the kill has not yet taken effect.
	 */
	private void exitApp() {
		finish();
		MobclickAgent.onKillProcess(appContext);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Builds a new dialog only when none is showing, so group-list events that arrive while it is
	 * open show nothing, even though the caller has already refilled groupIds. onDown closes the
	 * dialog and clears the selection. onUp sends the selected names to GroupManager and leaves
	 * the dialog open until GroupMultiAddEvent arrives, while an empty selection simply closes it.
	 */
	private void showGroupDialog(ArrayList<Group> groups) {
		if(groupDialog == null || !groupDialog.isShowing())  {
			groupAdapter = new GroupSelectAdapter(this, groups, groupIds);
			groupDialog = new SelectDialog(this);
			groupDialog.setCanceledOnTouchOutside(false);
			groupDialog.setTitle(R.string.discover_joing_active_group);
			groupDialog.setRightButtonText(R.string.discover_add);
			groupDialog.setOnSelectListener(new TouchListener() {
				@Override
				public void onDown(View v, int axisX, int axisY, Object obj) {
					groupDialog.dismiss();
					groupDialog = null;
					groupIds = null;
				}

				@Override
				public void onUp(View v, int axisX, int axisY, Object obj) {
					String selectedGroupIds = groupAdapter.getSelectedNames();
					LogUtils.debug(TAG4, "groupIds : " + selectedGroupIds);
					if(!TextUtils.isEmpty(selectedGroupIds)) {
						showLoading(R.string.loading_save_data);
						GroupManager.getInstance().addMultiGroups(selectedGroupIds);
					} else {
						groupDialog.dismiss();
						groupDialog = null;
						groupIds = null;
					}
				}
			});
			groupDialog.getListView().setAdapter(groupAdapter);
			groupDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each tap flips one row and replaces groupIds with the adapter's current
					// selection.
					groupAdapter.toggleSelection(position);
					groupIds = groupAdapter.getSelectedIds();
				}
			});
			groupDialog.show();
		}
	}

	/**
	 * groupIds is refilled with the gid of every listed group before being passed to the adapter
	 * that showGroupDialog builds.
	 */
	public void onEventMainThread(GroupActiveListEvent event) {
		if(event.isEnabled()) {
			ArrayList<Group> groups = event.getGroups();
			if(groupIds == null) {
				groupIds = new ArrayList<String>(groups.size());
			} else {
				groupIds.clear();
			}
			for(Group group : groups) {
				groupIds.add(group.getGid());
			}
			showGroupDialog(groups);
		} else if(event.isFinished()) {
			showLoginIfNeeded();
		}
	}

	/**
	 * The loading indicator is always dismissed; the dialog closes only on success while it still
	 * exists, so a failure leaves it open.
	 */
	public void onEventMainThread(GroupMultiAddEvent event) {
		dismissLoading();
		if(event.isEnabled() && groupDialog != null) {
			groupDialog.dismiss();
			groupDialog = null;
			groupIds = null;
		} else if(event.isFinished()) {
			showLoginIfNeeded();
		}
	}

	public void onEventMainThread(InsistDayEvent event) {
		if(event.isFinished()) {
			showLoginIfNeeded();
		}
	}

	@Override
	public void onSuccess(int i) {
		EventBus.getDefault()
				.post(new FeedBackEvent(true, i));
	}

	@Override
	public void onError(int i, String s) {
	}

	/**
	 * Stores the unread reply count and sets the user-tab icon from it, then applies the same
	 * invite-code override as onResume whenever the message badge is hidden.
	 */
	public void onEventMainThread(final FeedBackEvent event) {
		final int type = event.getType();
		AppPref.setFeedbackReplyNum(type);
		if (userTab != null) {
			if (type > 0) {
				userTab.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sl_tab_user_notice), null, null);
			} else {
				userTab.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sl_tab_user), null, null);
			}
			if (userFragment != null) {
				userFragment.updateRedDot();
			}
			if (userMsgNumView.getVisibility() == View.GONE) {
				boolean showInviteCode = AppPref.getBoolean("notShowInviteCode");
				if (showInviteCode) {
					userTab.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.sl_tab_user),
							null, null);
				} else {
					userTab.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.sl_tab_user_notice), null, null);
				}
			}
		}
	}

	/**
	 * Changes the discover icon only when there are no new discover messages; otherwise
	 * updateDiscoverBadge controls that tab through its number badge.
	 */
	public void onEventMainThread(final IfNewEvent event) {
		long[] num = AppRoot.getNewMessageCounts();
		if ((int) num[0] <= 0) {
			if (event.isNew()) {
				discoverTab.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sl_tab_dis_notice),
						null, null);
			} else {
				discoverTab.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sl_tab_discover),
						null, null);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A cancelled permission request delivers empty results, so the length is checked first;
		// only a denial sets the flag that stops onCreate from asking again.
		if (requestCode == REQUEST_CODE_READ_PHONE_STATE && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// 用户拒绝，重新启动也不再提示
				AppPref.putBoolean("readPhoneStateRefuse", true);
			}
		}
	}

	private final ClickCountTouchListener onTabTouchListener = new ClickCountTouchListener() {
		@Override
		public void onMultiClick(View v, MotionEvent event, int clickCount) {
			switch (v.getId()) {
				case R.id.tab_discover:
					if (tabTouched && clickCount == 2) {
					}
					break;
			}
			tabTouched = true;
		}
	};

	private boolean tabTouched = false;

	/**
	 * Opens the gift screen once and records in prefs that it has been shown.
	 */
	private void showNewVersionGift() {
		if (!AppPrefs.isShowNewVersionGiftPacks()) {
			startActivity(new Intent(this, NewVersionGiftActivity.class));
			AppPrefs.setShowNewVersionGiftPacks(true);
		}
	}


	/**
	 * Starts the home guide unless its pref flag is set; this method does not set the flag.
	 */
	private void showHomeGuide() {
		if (!AppPref.getBoolean("home_guide_594")) {
			HomeGuideActivity.start(this);
		}
	}
}
