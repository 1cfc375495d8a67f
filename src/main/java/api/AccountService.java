/*
 * Signs users in against the server and keeps the local current user in step with it. register,
 * login and thirdPartyLogin each send credentials together with a device id, a source version and
 * a device token, and store the returned token. They then call syncUserState, which fetches the
 * user info and stores it through parseUser and saveUser, and then calls handleAuthResult, which
 * reads the import-scheme flag and hands off to RecordSyncManager. Results of the network steps
 * reach callers only as EventBus events posted from the callbacks. The current user is shared
 * between AppRoot and the greenDAO user table, and parseUser empties that table before each save.
 */
package api;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.app.AppRoot;
import app.json.JsonUtils;
import app.prefs.AppPref;
import app.prefs.AppPrefs;
import app.prefs.PrefsHelper;
import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.db.dao.UserDao;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.LoginEvent;
import com.cyvofen.android.slimcoach.event.RegistEvent;
import com.cyvofen.android.slimcoach.event.SchemeMarkCalendarEvent;
import com.cyvofen.android.slimcoach.event.SendSMSEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户基本操作的相关服务，登录、保存、设置当前用户数据等服务
 */
public class AccountService {

	/**
	 * State codes carried through syncUserState and handleAuthResult to choose between the
	 * register and login branches; they only need to differ from each other.
	 */
	public static final int REGISTER_STATE = 273;
	public static final int LOGIN_STATE = 546;
	public static final int HOME_STATE = 819;

	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile AccountService instance;

	public static final String TAG = AccountService.class.getSimpleName();

	/**
	 * Read once, when the class is initialised, so AppRoot must already hold a context the first
	 * time this class is touched; it is used for the device id.
	 */
	private static Context context = AppRoot.getContext();

	/**
	 * Lazy double-checked singleton; the lock is ApiClient2.class, the same monitor AlarmService2
	 * uses, not this class.
	 */
	public static AccountService getInstance() {
		if (null == instance) {
			synchronized (ApiClient2.class) {
				if (instance == null) {
					instance = new AccountService();
				}
			}
		}
		return instance;
	}

	private AccountService() {
	}

	/**
	 * 拉取schemeMarkCalendar数据
	 */
	public void fetchSchemeMarkCalendar() {
		// Sends no parameters; every outcome ends in exactly one SchemeMarkCalendarEvent, and
		// failures carry 0L.
		ApiClient2.getDefaultInstance().requestJson(ApiUrls.getSchemeMarkCalendarUrl(), null,
				new ApiClient2.ResultCallback() {

					@Override
					public void onResult(boolean success, JSONObject jobj,
							boolean fromRemote) {
						if (success) {
							try {
								// optLong yields 0 when "data" is missing or not numeric, so a
								// successful event can still carry 0.
								long data = jobj.optLong("data");
								EventBus.getDefault().post(
										new SchemeMarkCalendarEvent(success,
												data, fromRemote));
							} catch (Exception e) {
								EventBus.getDefault().post(
										new SchemeMarkCalendarEvent(false, 0L,
												fromRemote));
							}
						} else {
							EventBus.getDefault().post(
									new SchemeMarkCalendarEvent(false, 0L,
											fromRemote));
						}
					}
				});
	}

	/**
	 * 注册
	 * 
	 * @param account
	 * @param password
	 * @param appKey
	 * @param code
	 */
	public void register(String account, String password, String appKey,
			String code) {
		// The zone is fixed to "86" for every registration.
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("appkey", appKey);
		params.put("zone", "86");
		params.put("code", code);
		// A device id that is null, empty or "0" is replaced with a fixed non-empty value, so the
		// "device" parameter is always filled.
		String deviceId = DeviceUtils.getDeviceId2(context);
		if (deviceId == null || TextUtils.isEmpty(deviceId)
				|| deviceId.equals("0")) {
			deviceId = "123456789";
		}
		params.put("device", deviceId);
		// For example, a sourceId of 12 is sent as "a12".
		params.put("ver", "a" + Configs.AppInfo.sourceId);
		params.put("device_token", AppPref.fetchDeviceToken(true));

		ApiClient2.getDefaultInstance().requestJson(ApiUrls.getRegisterUrl(), params,
				new ApiClient2.ResultCallback() {

					@Override
					public void onResult(boolean success, JSONObject jobj,
							boolean fromRemote) {
						if (success) {
							try {
								// optString returns "" when "data" is absent, so no exception is
								// raised here; the token is saved before syncUserState makes its
								// user-info request.
								String token = jobj.optString("data");
								AppPref.setToken(token);
								// From here syncUserState owns the outcome and posts
								// RegistEvent(false) itself if fetching or parsing the user fails.
								syncUserState(REGISTER_STATE);
							} catch (Exception e) {
								EventBus.getDefault().post(
										new RegistEvent(false));
							}
						} else {
							EventBus.getDefault().post(new RegistEvent(false));
						}
					}
				});
	}

	/**
	 * 登录
	 * 
	 * @param account
	 * @param password
	 */
	public void login(String account, String password) {
		// Takes the same device, version and token parameters as register, but sends no appkey,
		// zone or code.
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		String deviceId = DeviceUtils.getDeviceId2(context);
		if (deviceId == null || TextUtils.isEmpty(deviceId)
				|| deviceId.equals("0")) {
			deviceId = "123456789";
		}
		params.put("device", deviceId);
		params.put("ver", "a" + Configs.AppInfo.sourceId);
		params.put("device_token", AppPref.fetchDeviceToken(true));

		ApiClient2.getDefaultInstance().requestJson(ApiUrls.getLoginUrl(), params,
				new ApiClient2.ResultCallback() {

					@Override
					public void onResult(boolean success, JSONObject jobj,
							boolean fromRemote) {
						if (success) {
							try {
								String token = jobj.optString("data");
								AppPref.setToken(token);
								// LOGIN_STATE makes syncUserState leave the login flag unchanged
								// and post LoginEvent(false) on failure.
								syncUserState(LOGIN_STATE);
							} catch (Exception e) {
								EventBus.getDefault()
										.post(new LoginEvent(false));
							}
						} else {
							EventBus.getDefault().post(new LoginEvent(false));
						}
					}
				});
	}

	/**
	 * 第三方登录
	 * 
	 * @param type
	 * @param token
	 *            accessToken
	 * @param openId
	 */
	public void thirdPartyLogin(String type, String token, String openId) {
		// Sends the provider type, access token and openid in place of an account and password;
		// the rest of the flow matches login.
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_type", type);
		params.put("access_token", token);
		params.put("openid", openId);
		String deviceId = DeviceUtils.getDeviceId2(context);
		if (deviceId == null || TextUtils.isEmpty(deviceId)
				|| deviceId.equals("0")) {
			deviceId = "123456789";
		}
		params.put("device", deviceId);
		params.put("ver", "a" + Configs.AppInfo.sourceId);
		params.put("device_token", AppPref.fetchDeviceToken(true));

		ApiClient2.getDefaultInstance().requestJson(ApiUrls.getThirdPartyLoginUrl(), params,
				new ApiClient2.ResultCallback() {

					@Override
					public void onResult(boolean success, JSONObject jobj,
							boolean fromRemote) {
						if (success) {
							try {
								String token = jobj.optString("data");
								AppPref.setToken(token);
								// A third-party sign-in continues as an ordinary login, so its
								// failures also surface as LoginEvent.
								syncUserState(LOGIN_STATE);
							} catch (Exception e) {
								EventBus.getDefault()
										.post(new LoginEvent(false));
							}
						} else {
							EventBus.getDefault().post(new LoginEvent(false));
						}
					}
				});
	}

	/**
	 * 拉取是否需要导入方案，再按登录或注册继续处理
	 * 
	 * @param state
	 *            登录或者注册
	 */
	public void handleAuthResult(final int state) {
		// Called by syncUserState once the user has been parsed and saved, so AppRoot.getUser() is
		// set when the login branch runs.
		ApiClient2.getDefaultInstance().requestJson(ApiUrls.getImportSchemeUrl(), null,
				new ApiClient2.ResultCallback() {

					@Override
					public void onResult(boolean success, JSONObject jobj,
							boolean fromRemote) {
						if (success) {
							try {
								// If "data" is not an object, optJSONObject returns null and the
								// next call throws; the catch below turns that into a failure
								// event for the given state.
								JSONObject data = jobj.optJSONObject("data");
								AppPrefs.setImportScheme(data
										.optBoolean("import_scheme"));
								// On login, the records for the stored user are synced; queryUser
								// looks that user up by username in the account column.
								if (state == LOGIN_STATE) {
									RecordSyncManager.getInstance().syncData(
											queryUser(AppRoot.getUser()
													.getUsername()));
								} else {
									// Any state other than LOGIN_STATE goes into the scheme
									// import.
									RecordSyncManager.getInstance()
											.importScheme(state);
								}
							} catch (Exception e) {
								// Every state except REGISTER_STATE, LOGIN_STATE included, reports
								// failure as a LoginEvent.
								if (state == REGISTER_STATE) {
									EventBus.getDefault().post(
											new RegistEvent(false));
								} else {
									EventBus.getDefault().post(
											new LoginEvent(false));
								}
							}
						} else {
							if (state == REGISTER_STATE) {
								EventBus.getDefault().post(
										new RegistEvent(false));
							} else {
								EventBus.getDefault().post(
										new LoginEvent(false));
							}
						}
					}
				});
	}

	/**
	 * 登出操作
	 */
	public void logout() {
		// Clears only the login flag, the analytics profile and the lifecycle registration; the
		// stored user row and AppRoot's user are left in place.
		AppPref.setLogin(false);
		MobclickAgent.onProfileSignOff();
		StartupManager.unregisterLifecycle();
	}

	/**
	 * 从配置文件中有可能实例化当前用户
	 */
	public void restoreUser() {
		// Double-checked on AppRoot's user under the AccountService.class lock, so concurrent
		// callers restore the user at most once.
		if (AppRoot.getUser() == null) {
			synchronized (AccountService.class) {
				if (AppRoot.getUser() == null) {
					String account = AppPref.getAccount();
					// Returns early only when the account is empty and also differs from
					// PrefsHelper.DEFAULT_STRING; in every other case the query runs, and a
					// missing row ends the method at the null check below.
					if (TextUtils.isEmpty(account)
							&& !PrefsHelper.DEFAULT_STRING.equals(account)) {
						return;
					}
					User user = queryUser(account);
					if (user == null) {
						return;
					}
					// Pairs with logout, which unregisters the lifecycle this call registers.
					AppRoot.setUser(user, true);
					StartupManager.registerLifecycle();
				}
			}
		}
	}

	/**
	 * 根据状态来获取用户当前状态并通知更新
	 */
	public void syncUserState(final int state) {
		// status starts as the request result and becomes false when parseUser throws, so a reply
		// that cannot be parsed counts as a failure.
		ApiClient2.getDefaultInstance().requestJson(ApiUrls.getUserInfoUrl(), null,
				new ApiClient2.ResultCallback() {

					@Override
					public void onResult(boolean success, JSONObject jobj,
							boolean fromRemote) {
						boolean status = success;
						if (success) {
							try {
								parseUser(jobj);
								// 更新用户状态成功
							} catch (Exception e) {
								status = false;
							}
						}
						// Any other state value, such as HOME_STATE, still has its user parsed and
						// saved, but posts no event and moves on to no further step.
						switch (state) {
						case REGISTER_STATE:
							if (status) {
								// Only registration sets the login flag here, and it does so
								// before the import step starts.
								AppPref.setLogin(true);
								handleAuthResult(AccountService.REGISTER_STATE);
							} else {
								AppPref.setLogin(false);
								EventBus.getDefault().post(
										new RegistEvent(false));
							}
							break;
						case LOGIN_STATE:
							if (status) {
								handleAuthResult(AccountService.LOGIN_STATE);
							} else {
								EventBus.getDefault().post(
										new LoginEvent(false));
							}
							break;
						}
					}
				});
	}

	/**
	 * 解析用户
	 * 
	 * @param jobj
	 * @return
	 */
	public User parseUser(JSONObject jobj) {
		// Fills a new User from "data" through JsonUtils; the int it returns decides whether the
		// scheme days are recomputed below.
		JSONObject json = jobj.optJSONObject("data");
		User user = new User();
		int status = JsonUtils.fillUser(json, user);
		// The saved account is the key restoreUser later uses to find this user again.
		AppPref.setAccount(user.getUsername());
		MobclickAgent.onProfileSignIn(user.getUsername());
		// Deletes every stored user, so the table holds only the user saved at the end of this
		// method.
		AppRoot.getDaoSession().getUserDao().deleteAll();
		AppPrefs.setNicknameAvailable(json.optBoolean("nickname_enabled"));
		JSONObject slim = json.optJSONObject("slim_bak0");
		if (slim != null) {
			AppPrefs.setRecommendGroup(slim.optBoolean("add_group"));
		}
		// The remaining scheme days are recomputed only when fillUser returns 2457.
		if (2457 == status) {
			AppPrefs.setSchemeDays(FormulaUtils.getRemainingDays(user));
		}
		return saveUser(user, true);
	}

	/**
	 * 删除指定用户
	 * 
	 * @param user
	 */
	private void deleteUser(User user) {
		AppRoot.getDaoSession().getUserDao().delete(user);
	}

	/**
	 * 保存指定用户
	 * 
	 * @param user
	 * @return
	 */
	public User saveUser(User user) {
		// Stores the user and makes it current with cache set to false.
		return saveUser(user, false);
	}

	/**
	 * 保存指定的用户，并设为当前用户
	 * 
	 * @param user
	 * @param cache
	 * @return
	 */
	public User saveUser(User user, boolean cache) {
		// Inserts or replaces, then reads the row back by username, so AppRoot holds the entity as
		// the DAO returns it and not the object passed in.
		AppRoot.getDaoSession().getUserDao().insertOrReplace(user);
		AppRoot.setUser(queryUser(user.getUsername()), cache);
		return AppRoot.getUser();
	}

	/**
	 * 查询指定的用户
	 * 
	 * @param account
	 * @return
	 */
	public User queryUser(String account) {
		// Matches the account column; unique() returns null when no row matches and throws when
		// several do, and parseUser's deleteAll keeps the count at one or fewer.
		return AppRoot.getDaoSession().getUserDao().queryBuilder()
				.where(UserDao.Properties.account.eq(account)).build()
				.forCurrentThread().unique();
	}

	/**
	 * 获取验证码
	 * 
	 * @param account
	 */
	public void sendSms(String account) {
		// Only the status reaches SendSMSEvent; the response body is not read.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", account);
		final String apikey = ApiKeys.SMS_SEND;
		final String requestUrl = ApiUrls.appendTokenAndVersion(apikey);
		ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(
				requestUrl, params, BaseJsonBean.class,
				new ApiClient.SimpleCallback<BaseJsonBean>() {

					@Override
					public void onResult(boolean status,
							BaseJsonBean jsonObject, boolean fromCache) {
						EventBus.getDefault().post(new SendSMSEvent(status));
					}
				});
	}

}
