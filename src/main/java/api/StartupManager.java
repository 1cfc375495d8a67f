/*
 * Gathers startup-time helpers behind one singleton and a set of static methods, most of them thin
 * wrappers over AppPref and AppPrefs values. The startup picture comes through ApiClient2's cached
 * request. When the returned image URL differs from the stored one, the picture is downloaded,
 * shown in the given ImageView, written to the index image file, and only then recorded; otherwise
 * the stored file is displayed. The gesture-password methods share static lock state:
 * recordLockTime stamps a time, initLockTimeout sets the threshold, and isLockTimedOut compares
 * them. registerLifecycle and clearGesture attach and detach AppRoot's activity lifecycle
 * callbacks.
 */
package api;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.AdPicInfo;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.event.IndexPicEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.MediaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import app.file.AppStorage;
import app.json.JsonUtils;
import app.prefs.AppPref;
import app.prefs.AppPrefs;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StartupManager {

    /**
     * Read once when the class is loaded, so later changes to AppRoot's context are not seen here.
     */
    private static Context context = AppRoot.getContext();
    public final static String tag = StartupManager.class.getSimpleName();
    /**
     * Wall-clock milliseconds set by recordLockTime, and zeroed by resetLockTime and by
     * isLockTimedOut after it reports a timeout.
     */
    private static long sLockTime;
    /**
     * Threshold that isLockTimedOut compares with elapsed whole seconds. initLockTimeout sets it
     * to 3000, and every isLockTimedOut call that passes the gesture check replaces it with 2 for
     * the next call.
     */
    private static int sLockTimeout;
    private static volatile StartupManager instance;

    public static StartupManager getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    private StartupManager() {

    }

    /**
     * 功能： 进行网络请求，加载首页广告图片
     */
    public void loadAdPicture(ImageView adPicture) {
        requestAdPicture(16, ApiUrls.getBaseUrl(), adPicture);
    }

    /**
     * 功能：执行网络请求，获取图片， 将图片地址保存到Preference，图片数据保存到本地文件
     * 上传的字段： way startup imgwh
     */
    private void requestAdPicture(int cacheMode, String url, final ImageView adPicture) {

        // Logs the screen width and height at error level, with no throwable, before the
        // parameters are built.
        LogUtils.error(context, tag, "screenWidth = " + ViewUtil2.getScreenWidth(context) + "=========================",null);
        LogUtils.error(context, tag, "screenHeight = " + ViewUtil2.getScreenHeight(context) + "=========================",null);
        Map<String, String> params = new HashMap<String, String>();
        //返回开机首图
        params.put("startup", "1");
        params.put("way", AppPref.getChannel());
        // imgwh carries the screen-size name that DeviceUtils returns for this context.
        params.put("imgwh", DeviceUtils.getScreenSizeName(context));

        ApiClient2.getDefaultInstance().requestCached(url, params, cacheMode, false, System.currentTimeMillis(), new ApiClient2.CacheResponseCallback() {
            @Override
            public void onCachedResponse(boolean isNewData, long serverTime, JSONObject response) {
                // A missing data object gives null here, which is passed to parseAdPicInfo as is.
                // A null result means there is no picture and is posted as a successful
                // IndexPicEvent without info.
                AdPicInfo adPicInfo = JsonUtils.parseAdPicInfo(response.optJSONObject("data"));

                if (adPicInfo != null) {
                    // Downloads only when the server's image URL differs from the one saved after
                    // the last successful save. For example, if a.jpg is stored and the server
                    // sends b.jpg, b.jpg is fetched; if it sends a.jpg again, the stored file is
                    // reused.
                    if (!AppPref.getIndexPicUrlKey().equals(adPicInfo.getImage())) {
                        ImageLoader.getInstance().loadImage(adPicInfo.getImage(), new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The view is updated before the save. A failed save therefore
                                // still shows the picture but leaves the stored URL unchanged, so
                                // the next response downloads the image again.
                                boolean isSaved = false;
                                if (loadedImage != null) {
                                    // 显示图片
                                    adPicture.setImageBitmap(loadedImage);
                                    isSaved = MediaUtils.saveBitmap(loadedImage, AppStorage.getIndexImageUri().getPath(), false);
                                }
                                if (isSaved) {
                                    AppPref.setIndexPicUrl(adPicInfo.getImage());//只有成功加载了，并且图片保存成功才真正修改，以后再从preference读取
                                    EventBus.getDefault().post(new IndexPicEvent(true, adPicInfo));
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    } else {
                        ImageLoader.getInstance().displayImage("file://" + AppStorage.getIndexImageUri().getPath(), adPicture);
                    }

                } else {
                    EventBus.getDefault().post(new IndexPicEvent(true));
                }

            }

            @Override
            public void onResponse2(boolean isSuccess, JSONObject response, boolean fromCache) {
                // Every call of this callback is reported as a failed IndexPicEvent, without
                // reading its arguments.
                EventBus.getDefault().post(new IndexPicEvent(false));
            }
        });
    }


    /**
     * 功能： 未添加过快捷方式时创建快捷方式
     */
    public void createShortcutIfNeeded(Activity activity) {
        // Failures are logged and swallowed. This method does not set the added flag itself.
        if (AppPref.isShortCutAdded() == false) {
            try {
                AdClickHandler.createShortcut(activity);
            } catch (Exception e) {
                LogUtils.error(context, tag, "创建快捷方式失败", e);
            }
        }
    }

    /**
     * 功能： 保存新的版本号
     */
    public void saveAppVersion() {
        AppPref.setAppVersion(Configs.AppInfo.sourceId);
    }

    /**
     * 功能： 判断是否刚刚更新过版本（安装新的版本）
     */
    public boolean isVersionChanged() {
        // Compares the stored version with the current sourceId. saveAppVersion has to run after
        // this check, or the next call reports no change.
        return !AppPref.getAppVersion().equals(Configs.AppInfo.sourceId);
    }

    /**
     * 功能： 查看用户是否是新用户
     * @return true已经不是新用户了    false该用户是新用户
     */
    public boolean isNewUser() {
        // Returns the stored ever-started flag directly, which setFirstRunDone sets to true. Per
        // the javadoc, true means the user is no longer new.
        return AppPref.isEverStarted();
    }

    /**
     * 功能： 标记新老用户状态
     */
    public void setFirstRunDone() {
        AppPref.setEverStarted(true);
    }

    /**
     * 功能： 查看用户是否进过Islim〈第一次〉
     */
    public boolean isSlotFlagSet() {
        return AppPrefs.isEnterIslim();
    }

    /**
     * 功能： 表示第一次进过Islim
     */
    public void setSlotFlag() {
        AppPrefs.setEnterIslim(true);
    }

    /**
     * 功能： 获取以前的反馈数量
     */
    public int getLaunchCount() {
        // Backed by the feedback reply count preference, which setLaunchCount writes.
        return AppPref.getFeedbackReplyNum();
    }

    /**
     * 功能： 设置以前的反馈数量
     */
    public void setLaunchCount(int launchCount) {
        AppPref.setFeedbackReplyNum(launchCount);
    }

    /**
     * Maps type 1 to food history, 2 to sport history and 3 to the combined history. Any other
     * type, an empty stored string or the string_default marker gives an empty list. The dash
     * separator passed to splitToList matches the one that setSlotValues joins with.
     */
    public List<String> getSlotValues(int type) {
        List<String> arrayList = new ArrayList<String>();
        if (type < 1 || type > 3) {
            return arrayList;
        }
        String historyString = null;
        switch (type) {
            case 1:
                historyString = AppPrefs.getHistoryFood();
                break;
            case 2:
                historyString = AppPrefs.getHistorySport();
                break;
            case 3:
                historyString = AppPrefs.getHistoryAll();
                break;
            default:
                return arrayList;
        }

        if (!TextUtils.isEmpty(historyString) && !"string_default".equals(historyString)) {
            List<String> slotValues = NumberUtils.splitToList(historyString, "-");
            // A null result from splitToList leaves the returned list empty instead of failing.
            if (slotValues != null) {
                arrayList.addAll(slotValues);
            }
        }
        return arrayList;
    }

    /**
     * Types outside 1 to 3 write nothing. The list is joined with the same dash separator that
     * getSlotValues splits on.
     */
    public void setSlotValues(int type, List<String> slotValues) {
        if (type < 1 || type > 3) {
            return;
        }
        String historyString = NumberUtils.joinList(slotValues, "-");
        switch (type) {
            case 1:
                AppPrefs.setHistoryFood(historyString);
                break;
            case 2:
                AppPrefs.setHistorySport(historyString);
                break;
            case 3:
                AppPrefs.setHistoryAll(historyString);
                break;
            default:
                break;
        }
    }

    /**
     * 复制到剪贴板并提示复制成功
     */
    public void copyConsultText(Activity activity) {
        ClipboardManager mClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the stored about-wechat preference, set as a plain-text clip with no
        // label. The toast follows once the clip is set.
        mClipboard.setPrimaryClip(ClipData.newPlainText(null, AppPref.getAboutWechat()));
        ToastUtil.showCenterToast(activity.getResources().getString(R.string.consult_with_adviser_copy_succeed));
    }

    /**
     * 功能： 保存用户设置的手势密码
     */
    public void setGesturePassword(final String password) {
        AppPrefs.setPrivatePassword(password);
    }

    /**
     * 功能： 判断用户设置的手势密码是否正确
     */
    public boolean isGestureMatch(final String password) {
        // Compares the stored string with the input exactly. After clearGesture, the stored value
        // is the string_default marker.
        return AppPrefs.getPrivatePassword().equals(password);
    }

    /**
     * 功能： 判断用户有没有设置手势密码
     * @return true表示用户设置过手势密码
     */
    public static boolean isGestureSet() {
        // string_default is the value that clearGesture writes when the password is removed.
        return !AppPrefs.getPrivatePassword().equals("string_default");
    }
    /**
     * 功能： 清空设置的手势密码，并解除手势密码
     */
    public static void clearGesture(){

        // Resets the stored password to the marker first, so isGestureSet is already false when
        // the callbacks are removed.
        AppPrefs.setPrivatePassword("string_default");
        unregisterLifecycle();
    }


    /**
     * 功能： 注册手势密码
     */
    public static void registerLifecycle() {

        Application app = AppRoot.getApp();
        AppRoot appRootListener = AppRoot.getInstance();

        // Registers only while a password exists. Unregistering first keeps AppRoot from being
        // added to the callback list twice when this runs again.
        if (isGestureSet()) {
            app.unregisterActivityLifecycleCallbacks(appRootListener);
            app.registerActivityLifecycleCallbacks(appRootListener);
        }
    }

    /**
     * 功能： 解注册手势密码
     */
    public static void unregisterLifecycle() {
        AppRoot.getApp().unregisterActivityLifecycleCallbacks(AppRoot.getInstance());
    }

    // 检测是否超过锁屏时间: 返回true表示超过了锁屏时间
    public static boolean isLockTimedOut() {
        if (!isGestureSet()) {
            return false;
        }

        // The current timeout is read before it is replaced by 2. So only the first check after
        // initLockTimeout uses 3000, and later checks use 2 until initLockTimeout runs again.
        int timeout = sLockTimeout;
        sLockTimeout = 2;

        // Elapsed milliseconds are cast to int and then divided by 1000 into whole seconds. For
        // example, 5500 ms against a timeout of 2 gives 5, which is not below 2, so the check
        // times out; 1500 ms gives 1, which is below 2, so it does not.
        if (Math.abs(((int) (System.currentTimeMillis() - sLockTime)) / 1000) < timeout) {
            return false;
        }

        // Clears the recorded time once a timeout is reported, until recordLockTime sets it again.
        sLockTime = 0;
        return true;
    }

    // 记录解锁的时间，用来检测是否应该锁屏
    public static void recordLockTime() {
        // Uses the same wall-clock milliseconds that isLockTimedOut subtracts from.
        sLockTime = System.currentTimeMillis();
    }

    /** 打开过首页的课程页 (HomeCourseActivity); 程序里没有读它的地方 */
    private static boolean sHomeCourseOpened;

    public static void markHomeCourseOpened() {
        sHomeCourseOpened = true;
    }

    /** 旧首页广告卡片的图片地址 (成功的广告结果时保存, 加载失败时显示, 关掉卡片时清除) */
    private static final String HOME_AD_IMAGE_KEY = "home_ad_image";
    /** 评分对话框已答过 (好评或差评) */
    private static final String GRADE_SHOWN_KEY = "grade_shown";

    public static void saveAdImage(String url) {
        AppPref.putString(HOME_AD_IMAGE_KEY, url);
    }

    public static String getSavedAdImage() {
        String url = AppPref.getString(HOME_AD_IMAGE_KEY);
        // Maps the string_default marker to an empty string, so callers get an empty string both
        // for that marker and after clearAd.
        return "string_default".equals(url) ? "" : url;
    }

    public static void clearAd() {
        // Writes an empty string rather than removing the key, and getSavedAdImage returns it as
        // is.
        AppPref.putString(HOME_AD_IMAGE_KEY, "");
    }

    public static boolean isGradeShown() {
        return AppPref.getBoolean(GRADE_SHOWN_KEY);
    }

    public static void setGradeShown() {
        // Only ever written as true; no method here clears the flag.
        AppPref.putBoolean(GRADE_SHOWN_KEY, true);
    }

    // 重置时间
    public static void resetLockTime() {
        sLockTime = 0;
    }

    // 设置锁屏的时间
    public static void initLockTimeout() {
        // Applies to one isLockTimedOut check only, because each check replaces the value with 2.
        sLockTimeout = 3000;
        LogUtils.debug(tag, "sLockTimeOut : " + sLockTimeout);
    }
}
