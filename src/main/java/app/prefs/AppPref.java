/*
 * Keeps app-wide settings in one private SharedPreferences file named by PREF_NAME, with a typed
 * getter and setter per key, all built on PrefsHelper. The handle is opened during class
 * initialization, and on the very first load the static block seeds the contact details and sets
 * the init flag. Keys that were never written come back as PrefsHelper.DEFAULT_STRING, which
 * several getters turn into "", "0" or a fixed host. Login and account writes are mirrored into
 * SessionPrefs. The two push-data keys exclude each other, and each is read once through a pop
 * method.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.LogUtils;

/**
 * 应用全局偏好设置
 */
public class AppPref {

	public static final String PREF_NAME = "apppref";
	public static final String INIT_KEY = "is_init";
	public static final String HOST_KEY = "host";
	public static final String INDEX_PIC_EXPIRE_KEY = "index_pic_expire";
	public static final String INDEX_PIC_URL_KEY = "index_pic_url";
	public static final String LOGIN_KEY = "is_login";
	public static final String ACCOUNT_KEY = "sAccount";
	public static final String TOKEN_KEY = "token";
	public static final String DEVICE_TOKEN_KEY = "device_token";
	public static final String EVER_STARTED_KEY = "is_ever_start";
	public static final String SHORT_CUT_ADDED_KEY = "is_short_cut_added";
	public static final String ABOUT_WECHAT_KEY = "about_wechat";
	public static final String ABOUT_QQ_KEY = "about_qq";
	public static final String ABOUT_CONTACT1_KEY = "about_contact1";
	public static final String ABOUT_CONTACT2_KEY = "about_contact2";
	public static final String ABOUT_PHONE1_KEY = "about_phone1";
	public static final String ABOUT_PHONE2_KEY = "about_phone2";
	public static final String ABOUT_EMAIL1_KEY = "about_email1";
	public static final String ABOUT_EMAIL2_KEY = "about_email2";
	public static final String CHANNEL_KEY = "channel";
	public static final String AVATAR_URL_KEY = "avatar_url";
	public static final String AVATAR_BACKGROUND_URL_KEY = "avatar_background_url";
	public static final String LAST_SERVER_MESSAGE_TIME_KEY = "LAST_TIME_OF_GET_SERVER_MESSAGE";
	public static final String FEEDBACK_REPLY_NUM_KEY = "feedback_reply_num";
	/**
	 * Joined with a version name to make a separate help-post count key per version; see
	 * getOldTotalCount.
	 */
	private static String OLD_COUNT_KEY_PREFIX = "OLD_TOTAL_COUNT_OF_HELP_POST";
	private static String USER_AGENT_KEY = "USER_AGENT";
	private static final String PUSH_DATA_URL_KEY = "PUSH_DATA_URL";
	private static final String PUSH_DATA_CONTENT_KEY = "PUSH_DATA_CONTENT";
	private static final String NOTIFICATION_ID_KEY = "MY_NOTIFICATION_ID_KEY";
	public static final String HOME_HIDE_WEIGHT_KEY = "home_hide_weight";
	public static final String THEME_PHOTO_TIPS_KEY = "theme_photo_tips";
	public static final String HOME_GUIDE_KEY = "home_guide_594";
	public static final String DEVICE_MAC_KEY = "device_yolanda_mac";
	public static final String DEVICE_MODEL_KEY = "device_yolanda_model";
	public static final String WELFARE_KEY = "my_welfare_575";
	public static final String READ_PHONE_STATE_REFUSE_KEY = "readPhoneStateRefuse";
	public static final String NOT_SHOW_INVITE_CODE_KEY = "notShowInviteCode";
	public static final String APP_VERSION_KEY = "app_version";
	
	/**
	 * Set through getPrefs by this initializer, which runs before the static block below because
	 * static initializers execute in source order.
	 */
	private static SharedPreferences prefs = getPrefs();
	
	private AppPref() {}

	static {
		// Opens the same file again and discards the handle; the first-run check below reads
		// through prefs, which is already set.
		PrefsHelper.openPrefs(PREF_NAME);
		// is_init reads false when absent, so defaults are written only on the first load; later
		// loads find it true and keep any values changed since.
		if (!isInitialized()) {
			initDefaults();
		}
	}
	
	/**
	 * Opens the file only while prefs is still null; the field initializer is the call that first
	 * sets it.
	 */
	private static SharedPreferences getPrefs() {
		if (prefs==null) {
			prefs = PrefsHelper.openPrefs(PREF_NAME);
		}
		return prefs;
	}
	
	/**
	 * Sets the init flag first and then the contact defaults. Each write goes through
	 * PrefsHelper.putString2, which rejects empty values, so every default here must be non-empty.
	 */
	private static void initDefaults() {
		setInitialized(true);
		setAboutWechat("example_wechat");
		setAboutQq("100000000");
		setAboutContact1("张三");
		setAboutContact2("李四");
		setAboutPhone1("13800000000");
		setAboutPhone2("13800000001");
		setAboutEmail1("contact1@mail.example");
		setAboutEmail2("contact2@mail.example");
	}
	
	/**
	 * PrefsHelper checks that the key is non-empty and saves with apply(), which writes in the
	 * background.
	 */
	public static void putBoolean(String prefKey, boolean value) {
		PrefsHelper.putBoolean2(getPrefs(), prefKey, value);
	}
	
	public static boolean getBoolean(String prefKey) {
		return PrefsHelper.getBoolean(getPrefs(), prefKey);
	}
	
	/**
	 * An empty or null value makes PrefsHelper.putString2 throw IllegalArgumentException; callers
	 * that may pass empty text must check first, as setDeviceToken does.
	 */
	public static void putString(String prefKey, String value) {
		PrefsHelper.putString2(getPrefs(), prefKey, value);
	}
	
	/**
	 * Returns PrefsHelper.DEFAULT_STRING, not null, for a key that was never written.
	 */
	public static String getString(String prefKey) {
		return PrefsHelper.getString(getPrefs(), prefKey);
	}
	
	/***** 是否完成初始赋值 ********/
	public static void setInitialized(boolean isInitialized) {
		putBoolean(INIT_KEY, isInitialized);
	}
	
	public static boolean isInitialized() {
		return getBoolean(INIT_KEY);
	}
	
	/***** App版本信息 ********/
	public static String getAppVersion() {return getString(APP_VERSION_KEY);}
	
	public static void setAppVersion(String version) {putString(APP_VERSION_KEY, version);}
	
	/***** 是否登录 ********/
	public static void setLogin(boolean isLogIn) {
		// Writes the multi-process copy in SessionPrefs before this file's own flag, so both
		// stores end up with the same login state.
		SessionPrefs.setLogin(isLogIn);
		putBoolean(LOGIN_KEY, isLogIn);
	}
	
	/**
	 * False when the key was never written.
	 */
	public static boolean isLogin() {return getBoolean(LOGIN_KEY);}
	
	/***** 首页图-过期时间 ********/
	public static void setIndexPicExpire(String expire) {
		putString(INDEX_PIC_EXPIRE_KEY, expire);
	}
	
	public static String getIndexPicExpire() {
		return getString(INDEX_PIC_EXPIRE_KEY);
	}
	
	/***** 首页图-图片路径 ********/
	public static void setIndexPicUrl(String url) {
		putString(INDEX_PIC_URL_KEY, url);
	}
	
	/**
	 * Returns the key constant itself, not the stored URL.
	 */
	public static String getIndexPicUrlKey() {
		return INDEX_PIC_URL_KEY;
	}
	
	/***** 账号 ********/
	public static void setAccount(String account) {
		// Updates SessionPrefs, then this file, then calls AppPrefs.initPreferences with the same
		// account, in that order.
		SessionPrefs.setAccount(account);
		putString(ACCOUNT_KEY, account);
		AppPrefs.initPreferences(account);
	}
	
	public static String getAccount() {
		return getString(ACCOUNT_KEY);
	}
	
	/***** Token ********/
	public static void setToken(String token) {
		putString(TOKEN_KEY, token);
	}
	
	public static String getToken() {
		return getString(TOKEN_KEY);
	}
	
	/***** 推送设备ID(即Token) ********/
	public static void setDeviceToken(String token) {
		// Empty or null tokens are skipped, because putString2 would throw on them; the previously
		// stored token stays in place.
		if (!TextUtils.isEmpty(token)) {
			putString(DEVICE_TOKEN_KEY, token);
		}
	}
	
	/**
	 * 推送设备ID(即Token)
	 * 
	 * @param doFetch 为true的话，没有获取到Token时，会尝试重新获取Token
	 * @return 返回设备ID 
	 */
	public static String fetchDeviceToken(boolean doFetch) {
		// Only when doFetch is true and nothing was stored does it ask the push agent for its
		// registration id, log it and try to store it.
		String token = getString(DEVICE_TOKEN_KEY);
		
		if (doFetch && PrefsHelper.DEFAULT_STRING.equals(token)) {
			token = PushAgent.getInstance(AppRoot.getContext()).getRegistrationId();
			LogUtils.debug("AppPref", "device_token==>"+token);
			try {
				setDeviceToken(token);
			} catch (Exception e) {
				LogUtils.error(AppRoot.getContext(), PREF_NAME, e.getMessage(), e);
			}
		}
		
		// The unset marker becomes ""; a freshly fetched value no longer equals the marker, so it
		// is returned exactly as fetched.
		return PrefsHelper.DEFAULT_STRING.equals(token) ? "" : token;
	}
	
	/***** 应用是否至少启动过一次 ********/
	public static void setEverStarted(boolean isEverStarted) {
		putBoolean(EVER_STARTED_KEY, isEverStarted);
	}
	
	public static boolean isEverStarted() {
		return getBoolean(EVER_STARTED_KEY);
	}
	
	/***** 是否添加了快捷方式 ********/
	public static void setShortCutAdded(boolean isAdded) {
		putBoolean(SHORT_CUT_ADDED_KEY, isAdded);
	}
	
	public static boolean isShortCutAdded() {
		return getBoolean(SHORT_CUT_ADDED_KEY);
	}
	
	/***** 关于"微信号" ********/
	public static void setAboutWechat(String wechat) {
		putString(ABOUT_WECHAT_KEY, wechat);
	}
	
	public static String getAboutWechat() {
		return getString(ABOUT_WECHAT_KEY);
	}
	
	/***** 关于"QQ" ********/
	public static void setAboutQq(String qq) {
		putString(ABOUT_QQ_KEY, qq);
	}
	
	public static String getAboutQq() {
		return getString(ABOUT_QQ_KEY);
	}
	
	/***** 关于"联系人1" ********/
	public static void setAboutContact1(String contact1) {
		putString(ABOUT_CONTACT1_KEY, contact1);
	}
	
	public static String getAboutContact1() {
		return getString(ABOUT_CONTACT1_KEY);
	}
	
	/***** 关于"联系人2" ********/
	public static void setAboutContact2(String contact2) {
		putString(ABOUT_CONTACT2_KEY, contact2);
	}
	
	public static String getAboutContact2() {
		return getString(ABOUT_CONTACT2_KEY);
	}
	
	/***** 关于"电话1" ********/
	public static void setAboutPhone1(String phone1) {
		putString(ABOUT_PHONE1_KEY, phone1);
	}
	
	public static String getAboutPhone1() {
		return getString(ABOUT_PHONE1_KEY);
	}
	
	/***** 关于"电话2" ********/
	public static void setAboutPhone2(String phone2) {
		putString(ABOUT_PHONE2_KEY, phone2);
	}
	
	public static String getAboutPhone2() {
		return getString(ABOUT_PHONE2_KEY);
	}
	
	/***** 关于"邮件1" ********/
	public static void setAboutEmail1(String email1) {
		putString(ABOUT_EMAIL1_KEY, email1);
	}
	
	public static String getAboutEmail1() {
		return getString(ABOUT_EMAIL1_KEY);
	}
	
	/***** 关于"邮件2" ********/
	public static void setAboutEmail2(String email2) {
		putString(ABOUT_EMAIL2_KEY, email2);
	}
	
	public static String getAboutEmail2() {
		return getString(ABOUT_EMAIL2_KEY);
	}
	
	/***** 推送中的网址 *******/
	public static void setPushDataUrl(String urlPath) {
		// Storing a URL drops any pending content, so at most one of the two push payloads is
		// waiting; the removal uses commit(), which writes synchronously.
		putString(PUSH_DATA_URL_KEY, urlPath);
		getPrefs().edit().remove(PUSH_DATA_CONTENT_KEY).commit();
	}
	
	public static String popPushDataUrl() {
		// Returns DEFAULT_STRING when no URL is pending, then removes the key so a second call
		// finds nothing.
		String urlPath = getString(PUSH_DATA_URL_KEY);
		getPrefs().edit().remove(PUSH_DATA_URL_KEY).commit();
		return urlPath;
	}
	
	/***** 推送中的文本内容 *******/
	public static void setPushDataContent(String content) {
		// Same pattern as setPushDataUrl: stores the content and drops any pending URL.
		putString(PUSH_DATA_CONTENT_KEY, content);
		getPrefs().edit().remove(PUSH_DATA_URL_KEY).commit();
	}
	
	public static String popPushDataContent() {
		// Same read-then-remove pattern as popPushDataUrl.
		String content = getString(PUSH_DATA_CONTENT_KEY);
		getPrefs().edit().remove(PUSH_DATA_CONTENT_KEY).commit();
		return content;
	}
	
	/***** 通知ID *******/
	public static String getNotificationId() {
		String ids = getString(NOTIFICATION_ID_KEY);
		// An unset id is reported as "0"; any stored string is returned unchanged.
		return PrefsHelper.DEFAULT_STRING.equals(ids)?"0":ids;
	}
	
	
	public static void setNotificationId(String ids) {
		putString(NOTIFICATION_ID_KEY, ids);
	}
	
	/***** 头像 *******/
	public static void setAvatarUrl(String url) {
		PrefsHelper.putString2(getPrefs(), AVATAR_URL_KEY, url);
	}
	
	public static String getAvatarUrl() {
		return PrefsHelper.getString(getPrefs(), AVATAR_URL_KEY);
	}
	
	/***** 头像背景图 *******/
	public static void setAvatarBackgroundUrl(String url) {
		PrefsHelper.putString2(getPrefs(), AVATAR_BACKGROUND_URL_KEY, url);
	}
	
	public static String getAvatarBackgroundUrl() {
		return PrefsHelper.getString(
				getPrefs(), AVATAR_BACKGROUND_URL_KEY);
	}

	/***** 请求后台获取消息的最后的时间 *******/
	public static void setLastServerMessageTime(Long timeInMillis) {
		PrefsHelper.putLong2(getPrefs(), LAST_SERVER_MESSAGE_TIME_KEY, timeInMillis);
	}
	
	public static String getLastServerMessageTime() {
		String time;
		// Turns the stored millis into a decimal string, so 1500 gives "1500". An unset key reads
		// as PrefsHelper.DEFAULT_LONG and gives "", and a stored value equal to that marker also
		// gives "".
		long value = PrefsHelper.getLong(getPrefs(), LAST_SERVER_MESSAGE_TIME_KEY);
		if (value==PrefsHelper.DEFAULT_LONG) {
			time = "";
		}else {
			time = String.valueOf(value);
		}
		
		return time;
	}
	
	/********** 服务器地址 **********/
	public static void setHost(String url) {
		PrefsHelper.putString2(getPrefs(), HOST_KEY, url);
	}
	
	public static String getHost() {
		String host = PrefsHelper.getString(getPrefs(), HOST_KEY);
		// Uses a fixed default host when none has been stored.
		return PrefsHelper.DEFAULT_STRING.equals(host) ? 
				"http://203.0.113.1"
				: host;
	}
	/********** 反馈回复数 **********/
	public static void setFeedbackReplyNum(int num) {
		PrefsHelper.putInt2(getPrefs(), FEEDBACK_REPLY_NUM_KEY, num);
	}
	
	public static int getFeedbackReplyNum() {
		// An unset count reads back as PrefsHelper.DEFAULT_INT, -9999999, and is returned
		// unchanged rather than mapped to 0.
		return PrefsHelper.getInt(getPrefs(), FEEDBACK_REPLY_NUM_KEY);
	}
	
	/********** 帮助帖子的旧总数 **********/
	public static long getOldTotalCount(String versionName) {
		// For versionName "5.9" the key is OLD_TOTAL_COUNT_OF_HELP_POST5.9; a key never written
		// maps from DEFAULT_LONG to 0.
		String OLD_TOTAL_COUNT_KEY = OLD_COUNT_KEY_PREFIX + versionName;
		long value = PrefsHelper.getLong(getPrefs(), OLD_TOTAL_COUNT_KEY);
		return PrefsHelper.DEFAULT_LONG == value ? 0 : value;
	}
	
	public static void setOldTotalCount(String versionName, long count) {
		String OLD_TOTAL_COUNT_KEY = OLD_COUNT_KEY_PREFIX + versionName;
		PrefsHelper.putLong2(getPrefs(), OLD_TOTAL_COUNT_KEY, count);
	}
	
	
	/********* 渠道信息 **********/
	public static String getChannel() {
		// Returns DEFAULT_STRING when no channel has been stored.
		return getString(CHANNEL_KEY);
	}
	
	public static void setChannel(String channel) {
		putString(CHANNEL_KEY, channel);
	}
	
	/********* 用户代理信息 **********/
	public static void setUserAgent(String userAgent) {
		PrefsHelper.putString2(getPrefs(), USER_AGENT_KEY, userAgent);
	}
	
	public static String getUserAgent() {
		return PrefsHelper.getString(getPrefs(), USER_AGENT_KEY);
	}
}
