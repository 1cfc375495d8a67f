/*
 * Keeps per-account settings, flags, counters, dates and JSON text in one SharedPreferences opened
 * through PrefsHelper, with each key exposed as static getter and setter methods. A single static
 * store is shared by every accessor. It is opened lazily for AppPref.getAccount() on first use,
 * and openPreferences or initPreferences swap in another account's store, so every later call
 * reads and writes that account. Several methods treat the string "string_default" from
 * PrefsHelper.getString as an unset value. Some "is…" and "has…" methods write as well as read, so
 * calling them changes the next answer.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.io.File;

/**
 * 保存App基础数据 <br>
 * 
 */

public class AppPrefs {
    // 隐私密码
    public static final String PRIVATE_PASSWORD_KEY ="5.3.1_private_password";
    /**
     * Private key names are used only through the accessors below. Renaming any of these strings
     * leaves values saved under the old name unreachable.
     */
    private static final String THEME_DEFAULT_POSITION = "theme_default_position";
    private static final String THEME_BACKGROUND = "theme_background";
    private static final String PRE_NAME = "pre_name";
    private static final String PRE_PHONE = "pre_phone";
    private static final String PRE_ADDRESS = "pre_address";
    private static final String HAS_LAST_GET_REWARD_INFO = "hasLastGetRewardInfo";
    private static final String ACTIVITY_RESULT_DIALOG_SHOW_DATE = "ACTIVITY_RESULT_DIALOG_SHOW_DATE";

    /**
     * This cached store is shared by every accessor. It stays null until preferences() or
     * openPreferences sets it. Any call to openPreferences with an account other than
     * "string_default" replaces it.
     */
    private static SharedPreferences preferences;

    private AppPrefs() {

    }

    /**
     * Opens the current account's store only on first use and keeps it. Later account changes in
     * AppPref are not picked up unless openPreferences is called again.
     */
    private static SharedPreferences preferences() {
        if (preferences == null) {
            preferences = PrefsHelper.openPrefs(AppPref.getAccount());
        }
        return preferences;
    }

    /**
     * 打开指定账户的SharedPreferences并返回,账户为"string_default"时返回null
     */
    public static SharedPreferences openPreferences(String account) {
        SharedPreferences sharedPreference = null;
        // For "string_default", nothing is opened, the cached store is left as it was, and null is
        // returned.
        if (!"string_default".equals(account)) {
            preferences = PrefsHelper.openPrefs(account);
            sharedPreference = preferences;
        }
        return sharedPreference;
    }

    /**
     * 打开指定账户的SharedPreferences,并标记为已初始化
     */
    public static void initPreferences(String account) {
        openPreferences(account);
        // The flag is written through preferences(). For "string_default" it therefore lands in
        // whatever store was cached before, or in the lazily opened default-account store.
        setInit(true);
    }

    /**
     * 设置初始化状态
     */
    public static void setInit(boolean isInit) {
        // IS_INIT is declared further down. It is a static constant read at call time, so
        // declaration order has no effect.
        PrefsHelper.putBoolean2(preferences(), IS_INIT, isInit);
    }

    /**
     * 获得初始化状态
     */
    public static boolean isInit() {
        return PrefsHelper.getBoolean(preferences(), IS_INIT);
    }

    /**
     * These key names are public, so other code can read the same entries. Changing a value
     * orphans data already saved under the old name.
     */
    public static final String IS_ENTER_IDIET = "is_enter_idiet";
    public static final String SHOW_NEW_VERSION_GIFT_PACKS = "show_new_version_gift_packs";
    public static final String IS_INIT = "is_init";
    public static final String GET_INSISTENT_DAY_DATE = "get_insistent_day_date";
    public static final String SHOW_INSIST_SCHEME_DAY_DATE = "show_insist_scheme_day_date";
    public static final String SCHEME_OVER_CREATE_TIME = "scheme_over_create_time";
    public static final String INSISTENT_CALENDAR_DATE = "insistent_calendar_date";
    public static final String NICKNAME_AVAILABLE = "nickname_available";
    public static final String IS_ALARMS_CLOSE = "is_alarms_close";
    public static final String HISTORY_FOOD = "history_food";
    public static final String HISTORY_SPORT = "history_sport";
    public static final String HISTORY_ALL = "history_all";
    public static final String ENTER_ISLIM = "enter_islim";
    public static final String IS_SHOW_INIT_DIET = "is_show_init_diet";
    public static final String SHOW_DIET_ANALYSIS = "show_diet_analysis";
    private static final String CONTACT_ENTRY_ENABLED = "contact_entry_enabled";
    private static final String CURVE_FLOATING_SHOWN = "curve_floating_shown";
    private static final String SPORT_SCHEME_TIP_SHOWN = "sport_scheme_tip_shown";
    private static final String HISTORY_DELETE_TIP_SHOWN = "history_delete_tip_shown";
    public static final String IS_SHOW_INIT_SPORT = "is_show_init_sport";
    public static final String IS_SHOW_DATA_CENTER = "is_show_data_center";
    public static final String IMPORT_SCHEME = "import_scheme";
    public static final String IS_AUNT_COME = "is_aunt_come";
    public static final String RECOMMEND_GROUP = "recommend_group";
    public static final String ACTIVE_GROUP = "active_group";
    public static final String GROUP_NEW_POST = "group_new_post";
    public static final String OPERATION_STATUS = "operation_status";
    public static final String SCHEME_DAYS = "scheme_days";
    public static final String WEIGHT_JSON = "weight_json";
    public static final String NO_SPORT_RECORD_UNIT_TIP = "no_sport_record_unit_tip";

    /**
     * Date strings are stored and returned exactly as given; no format is checked here.
     */
    public static void setInsistentDayDate(String insistentDayDate) {
        PrefsHelper.putString2(preferences(), GET_INSISTENT_DAY_DATE, insistentDayDate);
    }

    public static String getInsistentDayDate() {
        return PrefsHelper.getString(preferences(), GET_INSISTENT_DAY_DATE);
    }

    public static void setInsistSchemeDayDate(String insistSchemeDayDate) {
        PrefsHelper.putString2(preferences(), SHOW_INSIST_SCHEME_DAY_DATE, insistSchemeDayDate);
    }

    public static String getInsistSchemeDayDate() {
        return PrefsHelper.getString(preferences(), SHOW_INSIST_SCHEME_DAY_DATE);
    }

    public static void setSchemeOverCreateTime(String schemeOverCreateTime) {
        PrefsHelper.putString2(preferences(), SCHEME_OVER_CREATE_TIME, schemeOverCreateTime);
    }

    public static String getSchemeOverCreateTime() {
        return PrefsHelper.getString(preferences(), SCHEME_OVER_CREATE_TIME);
    }

    /**
     * History texts are plain strings stored as given. Only the JSON getters below decode &quot;.
     */
    public static void setHistoryFood(String historyFood) {
        PrefsHelper.putString2(preferences(), HISTORY_FOOD, historyFood);
    }

    public static String getHistoryFood() {
        return PrefsHelper.getString(preferences(), HISTORY_FOOD);
    }

    public static void setHistorySport(String historySport) {
        PrefsHelper.putString2(preferences(), HISTORY_SPORT, historySport);
    }

    public static String getHistorySport() {
        return PrefsHelper.getString(preferences(), HISTORY_SPORT);
    }

    public static void setHistoryAll(String historyAll) {
        PrefsHelper.putString2(preferences(), HISTORY_ALL, historyAll);
    }

    public static String getHistoryAll() {
        return PrefsHelper.getString(preferences(), HISTORY_ALL);
    }

    public static void setNicknameAvailable(boolean isAvailable) {
        PrefsHelper.putBoolean2(preferences(), AppPrefs.NICKNAME_AVAILABLE, isAvailable);
    }

    public static boolean isNicknameAvailable() {
        return PrefsHelper.getBoolean(preferences(), AppPrefs.NICKNAME_AVAILABLE);
    }

    public static void setAlarmsClose(boolean isClose) {
        PrefsHelper.putBoolean2(preferences(), IS_ALARMS_CLOSE, isClose);
    }

    public static boolean isAlarmsClose() {
        return PrefsHelper.getBoolean(preferences(), IS_ALARMS_CLOSE);
    }

    public static void setEnterIslim(boolean isShow) {
        PrefsHelper.putBoolean2(preferences(), ENTER_ISLIM, isShow);
    }

    public static boolean isEnterIslim() {
        return PrefsHelper.getBoolean(preferences(), ENTER_ISLIM);
    }

    public static void setInsistentCalendarDate(String json) {
        PrefsHelper.putString2(preferences(), INSISTENT_CALENDAR_DATE, json);
    }

    public static String getInsistentCalendarDate() {
        // Entity-encoded quotes are only decoded on read. The setter stores the text as given, so
        // {&quot;a&quot;:1} is returned as {"a":1}.
        return PrefsHelper.getString(preferences(), INSISTENT_CALENDAR_DATE).replaceAll("&quot;", "\"");
    }

    public static void setImportScheme(boolean importScheme) {
        PrefsHelper.putBoolean2(preferences(), IMPORT_SCHEME, importScheme);
    }

    public static boolean isImportScheme() {
        return PrefsHelper.getBoolean(preferences(), IMPORT_SCHEME);
    }

    public static void setShowInitDiet(boolean showInitDiet) {
        PrefsHelper.putBoolean2(preferences(), IS_SHOW_INIT_DIET, showInitDiet);
    }

    public static boolean isShowInitDiet() {
        return PrefsHelper.getBoolean(preferences(), IS_SHOW_INIT_DIET);
    }

    public static void setShowDietAnalysis(boolean showDietAnalysis) {
        PrefsHelper.putBoolean2(preferences(), SHOW_DIET_ANALYSIS, showDietAnalysis);
    }

    public static boolean isShowDietAnalysis() {
        return PrefsHelper.getBoolean(preferences(), SHOW_DIET_ANALYSIS);
    }

    /** 反馈页显示联系方式入口 */
    public static boolean isContactEntryEnabled() {
        // Unlike the other flags, this reads SharedPreferences directly with a default of true.
        // The entry stays enabled until false is stored under this key, and no setter in this
        // class writes it.
        return preferences().getBoolean(CONTACT_ENTRY_ENABLED, true);
    }

    public static boolean isCurveFloatingShown() {
        return PrefsHelper.getBoolean(preferences(), CURVE_FLOATING_SHOWN);
    }

    /**
     * Only ever stores true, so once set, this flag cannot be cleared through this class. The same
     * holds for the other no-argument setters that store true.
     */
    public static void setCurveFloatingShown() {
        PrefsHelper.putBoolean2(preferences(), CURVE_FLOATING_SHOWN, true);
    }

    public static boolean isSportSchemeTipShown() {
        return PrefsHelper.getBoolean(preferences(), SPORT_SCHEME_TIP_SHOWN);
    }

    public static void setSportSchemeTipShown() {
        PrefsHelper.putBoolean2(preferences(), SPORT_SCHEME_TIP_SHOWN, true);
    }

    public static boolean isHistoryDeleteTipShown() {
        return PrefsHelper.getBoolean(preferences(), HISTORY_DELETE_TIP_SHOWN);
    }

    public static void setHistoryDeleteTipShown(boolean shown) {
        PrefsHelper.putBoolean2(preferences(), HISTORY_DELETE_TIP_SHOWN, shown);
    }

    /** 没有关闭全部提醒时显示提醒对话框 */
    public static boolean shouldShowAlarm() {
        return !isAlarmsClose();
    }

    public static void setAuntCome(boolean isAuntCome) {
        PrefsHelper.putBoolean2(preferences(), IS_AUNT_COME, isAuntCome);
    }

    public static boolean isAuntCome() {
        return PrefsHelper.getBoolean(preferences(), IS_AUNT_COME);
    }

    public static void setShowInitSport() {
        PrefsHelper.putBoolean2(preferences(), IS_SHOW_INIT_SPORT, true);
    }

    public static boolean isShowInitSport() {
        return PrefsHelper.getBoolean(preferences(), IS_SHOW_INIT_SPORT);
    }

    public static void setShowDataCenter() {
        PrefsHelper.putBoolean2(preferences(), IS_SHOW_DATA_CENTER, true);
    }

    public static boolean isShowDataCenter() {
        return PrefsHelper.getBoolean(preferences(), IS_SHOW_DATA_CENTER);
    }

    public static void setRecommendGroup(boolean hasGroupUnRead) {
        PrefsHelper.putBoolean2(preferences(), RECOMMEND_GROUP, hasGroupUnRead);
    }

    public static boolean isRecommendGroup() {
        return PrefsHelper.getBoolean(preferences(), RECOMMEND_GROUP);
    }

    public static void setOperationStatus(String status) {
        PrefsHelper.putString2(preferences(), AppPrefs.OPERATION_STATUS, status);
    }

    public static String getOperationStatus() {
        // Same read-side decoding of &quot; as the other JSON values.
        return PrefsHelper.getString(preferences(), OPERATION_STATUS).replaceAll("&quot;", "\"");
    }

    public static void setGroupNewPost(String str) {
        PrefsHelper.putString2(preferences(), GROUP_NEW_POST, str);
    }

    public static String getGroupNewPost() {
        // Same read-side decoding of &quot; as the other JSON values.
        return PrefsHelper.getString(preferences(), GROUP_NEW_POST).replaceAll("&quot;", "\"");
    }

    // 上次参加活动的圈子Id
    public static void setActiveGroup(long groupId) {
        PrefsHelper.putLong2(preferences(), ACTIVE_GROUP, groupId);
    }

    public static long getActiveGroup() {
        long id = PrefsHelper.getLong(preferences(), ACTIVE_GROUP);
        // Stored ids of zero or below collapse to 0, so callers can treat 0 as "no group". For
        // example, -1 becomes 0 and 42 stays 42.
        return id <= 0 ? 0 : id;
    }

    // 记录用户已坚持的计划天数
    public static void setSchemeDays(int days) {
        PrefsHelper.putInt2(preferences(), AppPrefs.SCHEME_DAYS, days);
    }

    public static int getSchemeDays() {
        return PrefsHelper.getInt(preferences(), AppPrefs.SCHEME_DAYS);
    }

    // 体重变化记录
    public static String getWeightJson() {
        // Same read-side decoding of &quot; as the other JSON values.
        return PrefsHelper.getString(preferences(), WEIGHT_JSON).replaceAll("&quot;", "\"");
    }

    public static void setWeightJson(String json) {
        PrefsHelper.putString2(preferences(), WEIGHT_JSON, json);
    }

    private static String FIRST_OPEN_APP_53 = "FIRST_OPEN_APP_FOR_5_3_VERSION";

    // 判断是否是第一次打开5.3版本
    public static boolean isFirstOpenForVersion53() {
        // firstOpen never changes, so the result is simply !hasOpen.
        boolean firstOpen = true;
        boolean hasOpen = PrefsHelper.getBoolean(preferences(), FIRST_OPEN_APP_53);
        // On the first call, today's date is saved under FIRST_OPEN_APP_DATE. getFirstOpenAppDate
        // and the time fallbacks below read that date; later calls leave it unchanged.
        if (hasOpen == false) {
            // 第一次写入数据，记下第一次打开版本的时间
            PrefsHelper.putString2(preferences(), FIRST_OPEN_APP_DATE, TimeUtils.getTodayDate());
        }
        // The flag is rewritten to true on every call, so only the first call ever returns true.
        // Calling this just to check the state uses up the first-open answer.
        PrefsHelper.putBoolean2(preferences(), FIRST_OPEN_APP_53, true);
        return firstOpen && !hasOpen;
    }

    private static String FIRST_OPEN_APP_5_3_3 = "FIRST_OPEN_APP_FOR_5_3_3_VERSION";

    // 判断是否是第一次打开5.3.3版本
    public static boolean isFirstOpenForVersion533() {
        // Same read-then-mark pattern, but without recording a date: the first call returns true
        // and every later call returns false.
        boolean hasOpen = PrefsHelper.getBoolean(preferences(), FIRST_OPEN_APP_5_3_3);
        PrefsHelper.putBoolean2(preferences(), FIRST_OPEN_APP_5_3_3, true);
        return !hasOpen;
    }

    /**
     * This key is declared after its use in isFirstOpenForVersion53. It is a static initializer,
     * so the value is already set whenever a method runs.
     */
    private static String FIRST_OPEN_APP_DATE = "FIRST_OPEN_APP_DATE_FOR_NEW_VERSION";

    // 取出第一次打开新版本的时间
    public static String getFirstOpenAppDate() {
        return PrefsHelper.getString(preferences(), FIRST_OPEN_APP_DATE);
    }

    private static String RESET_SCHEME_DATE = "KEY_RESET_SCHEME_DATE";

    // 记录重新生成计划的日期
    public static void resetSchemeDate() {
        // Overwrites any earlier reset date with today's date string from TimeUtils.
        PrefsHelper.putString2(preferences(), RESET_SCHEME_DATE, TimeUtils.getTodayDate());
    }

    public static String getResetSchemeDate() {
        return PrefsHelper.getString(preferences(), RESET_SCHEME_DATE);
    }

    private static String UPDATE_WEIGHT_TIME = "TIME_OF_UPDATE_WEIGHT";

    // 记录更新体重的日期
    public static String getUpdateWeightTime() {
        String timeStmp = PrefsHelper.getString(preferences(), UPDATE_WEIGHT_TIME);
        // If no update time was saved, the getter yields "string_default", and the first-open date
        // of the new version is used instead. If that date was never written either, its own unset
        // value comes back.
        return "string_default".equals(timeStmp) ? getFirstOpenAppDate() : timeStmp;
    }

    public static void setUpdateWeightTime() {
        PrefsHelper.putString2(preferences(), UPDATE_WEIGHT_TIME, TimeUtils.getTodayDate());
    }

    private static String OPEN_TIME_ALL_SCHEME = "OPEN_TIME_FOR_ALL_SCHEME";

    // 开启全部计划的时间,未记录时取第一次打开新版本的时间
    public static String getOpenTimeForAllScheme() {
        String timeStmp = PrefsHelper.getString(preferences(), OPEN_TIME_ALL_SCHEME);
        // Uses the same fallback as getUpdateWeightTime: an unset value falls back to the
        // first-open date.
        return "string_default".equals(timeStmp) ? getFirstOpenAppDate() : timeStmp;
    }

    private static String OPEN_TIME_FOOD_SCHEME = "OPEN_TIME_FOR_FOOD_SCHEME";
    private static String OPEN_TIME_SPORT_SCHEME = "OPEN_TIME_FOR_SPORT_SCHEME";
    private static String OPEN_TIME_HABIT_SCHEME = "OPEN_TIME_FOR_HABIT_SCHEME";

    // 是否显示过圈子的浮层
    private static String FLOATING_LAYOUT_GROUP_KEY = "floating_layout_group";

    public static boolean hasShownFloatingLayoutGroup() {
        // Read-and-mark: returns the value stored before this call and then stores true. Every
        // call after the first therefore returns true.
        boolean hadShown = PrefsHelper.getBoolean(preferences(), FLOATING_LAYOUT_GROUP_KEY);
        PrefsHelper.putBoolean2(preferences(), FLOATING_LAYOUT_GROUP_KEY, true);
        return hadShown;
    }

    private static String OLD_USER_COURSE_CHANGE_SHOWN = "HAS_SHOW_OLD_USER_COURSE_CHANGE_DAILOG";

    // 记录最近一次的体脂率是通过称填充，还是手工填充
    private static String BODY_FAT_AUTO_FILL_STATE = "BODY_FAT_RATE_AUTO_FILL_STATE";

    private static String LAST_RECORD_DATE = "last_record_date";

    // 保存时带上目录前缀
    public static void setLastRecordDate(String date) {
        // The saved value is the prefix followed by the date. With prefix P and date d, the store
        // holds "Pd", and getLastRecordDate depends on this shape.
        PrefsHelper.putString2(preferences(), LAST_RECORD_DATE, getRecordDirPrefix() + date);
    }

    @NonNull
    private static String getRecordDirPrefix() {
        // Built from ApiKeys.APP_DIR, the platform path separator and the fixed segment "12".
        // Setter and getter must build the same prefix. Changing any part makes dates saved
        // earlier come back as "string_default".
        return ApiKeys.APP_DIR + File.separator + "12" + File.separator;
    }

    // 去掉目录前缀后返回,前缀不符时返回"string_default"
    public static String getLastRecordDate() {
        String saved = PrefsHelper.getString(preferences(), LAST_RECORD_DATE);
        String prefix = getRecordDirPrefix();
        // Strips the prefix when it is present, so "Pd" gives "d". A value without the prefix,
        // including the unset value, gives "string_default".
        return saved.startsWith(prefix) ? saved.substring(prefix.length()) : "string_default";
    }

    private static String ENTER_TODAY_ANALYSIS_TIME = "TIME_OF_ENTER_TODAY_ANALYSIS";

    private static String ENTER_APP_TIME = "TIME_OF_ENTER_APP";

    // 进入当天分析的次数为5的倍数时返回true
    public static boolean isTodayAnalysisDue() {
        boolean isDue = false;
        int time = PrefsHelper.getInt(preferences(), ENTER_TODAY_ANALYSIS_TIME);
        // Zero is excluded explicitly because 0 % 5 == 0. Counts 5, 10 and 15 are due; 0 and 7 are
        // not.
        if (time > 0 && time % 5 == 0) {
            isDue = true;
        }
        return isDue;
    }

    // 进入当天分析的次数加一
    public static void incrementTodayAnalysisCount() {
        int time = PrefsHelper.getInt(preferences(), ENTER_TODAY_ANALYSIS_TIME);
        // A negative stored count is treated as 0 before the increment, so -3 becomes 1. A count
        // of 4 becomes 5, which makes isTodayAnalysisDue return true.
        time = time < 0 ? 0 : time;
        PrefsHelper.putInt2(preferences(), ENTER_TODAY_ANALYSIS_TIME, ++time);
    }

    // 重置当天分析的次数
    public static void resetTodayAnalysisCount() {
        // After a reset, isTodayAnalysisDue stays false until five more increments.
        PrefsHelper.putInt2(preferences(), ENTER_TODAY_ANALYSIS_TIME, 0);
    }

    // 进入app的次数为5的倍数时返回true
    public static boolean isAppEntryDue() {
        boolean isDue = false;
        int time = PrefsHelper.getInt(preferences(), ENTER_APP_TIME);
        // Same multiple-of-five rule as isTodayAnalysisDue, applied to the app-entry counter.
        if (time > 0 && time % 5 == 0) {
            isDue = true;
        }
        return isDue;
    }

    // 进入app的次数加一
    public static void incrementAppEntryCount() {
        int time = PrefsHelper.getInt(preferences(), ENTER_APP_TIME);
        // Same clamp-then-increment as incrementTodayAnalysisCount: a negative count becomes 0
        // before adding one.
        time = time < 0 ? 0 : time;
        PrefsHelper.putInt2(preferences(), ENTER_APP_TIME, ++time);
    }

    // 重置进入app的次数
    public static void resetAppEntryCount() {
        // After a reset, isAppEntryDue stays false until five more increments.
        PrefsHelper.putInt2(preferences(), ENTER_APP_TIME, 0);
    }

    private static String FORBID_APP_GRADE_DIALOG = "FORBID_SHOW_APP_GRADE_DIALOG";

    // 是否永久禁止弹出应用评分窗口
    public static boolean isAppGradeDialogForbidden() {
        return PrefsHelper.getBoolean(preferences(), FORBID_APP_GRADE_DIALOG);
    }

    /**
     * Only ever stores true, so nothing in this class lifts the ban once it is set.
     */
    public static void setAppGradeDialogForbidden() {
        PrefsHelper.putBoolean2(preferences(), FORBID_APP_GRADE_DIALOG, true);
    }

    public static void setNoSportRecordUnitTip() {
        PrefsHelper.putBoolean2(preferences(), NO_SPORT_RECORD_UNIT_TIP, true);
    }

    public static boolean isNoSportRecordUnitTip() {
        return PrefsHelper.getBoolean(preferences(), NO_SPORT_RECORD_UNIT_TIP);
    }

    public static void setPrivatePassword(String password) {
        PrefsHelper.putString2(preferences(), PRIVATE_PASSWORD_KEY, password);
    }

    public static String getPrivatePassword() {
        return PrefsHelper.getString(preferences(), PRIVATE_PASSWORD_KEY);
    }

    public static void setBodyFatAutoFill(boolean autoFill) {
        PrefsHelper.putBoolean2(preferences(), AppPrefs.BODY_FAT_AUTO_FILL_STATE, autoFill);
    }

    public static boolean isBodyFatAutoFill() {
        return PrefsHelper.getBoolean(preferences(), AppPrefs.BODY_FAT_AUTO_FILL_STATE);
    }

    public static void setShowNewVersionGiftPacks(boolean isShow) {
        PrefsHelper.putBoolean2(preferences(), SHOW_NEW_VERSION_GIFT_PACKS, isShow);
    }

    public static boolean isShowNewVersionGiftPacks() {
        return PrefsHelper.getBoolean(preferences(), SHOW_NEW_VERSION_GIFT_PACKS);
    }

    public static void setEnterIdiet(boolean isShow) {
        PrefsHelper.putBoolean2(preferences(), IS_ENTER_IDIET, isShow);
    }

    public static boolean isEnterIdiet() {
        return PrefsHelper.getBoolean(preferences(), IS_ENTER_IDIET);
    }

    public static boolean isActivityResultDialogShownToday() {
        String dialogShowDate = PrefsHelper.getString(preferences(), ACTIVITY_RESULT_DIALOG_SHOW_DATE);
        // Calling equals on today's string means a missing value gives false instead of throwing.
        // A value saved on any earlier day also gives false, so a new day resets the answer
        // without any write.
        return TimeUtils.getTodayDate().equals(dialogShowDate);
    }

    public static void markActivityResultDialogShown() {
        // isActivityResultDialogShownToday checks this stored date. A second call on the same day
        // stores the same value again.
        PrefsHelper.putString2(preferences(), ACTIVITY_RESULT_DIALOG_SHOW_DATE, TimeUtils.getTodayDate());
    }

    public static String getPreName() {
        return PrefsHelper.getString(preferences(), PRE_NAME);
    }

    public static void setPreName(String preName) {
        PrefsHelper.putString2(preferences(), PRE_NAME, preName);
    }

    public static String getPrePhone() {
        return PrefsHelper.getString(preferences(), PRE_PHONE);
    }

    public static void setPrePhone(String prePhone) {
        PrefsHelper.putString2(preferences(), PRE_PHONE, prePhone);
    }

    public static String getPreAddress() {
        return PrefsHelper.getString(preferences(), PRE_ADDRESS);
    }

    public static void setPreAddress(String preAddress) {
        PrefsHelper.putString2(preferences(), PRE_ADDRESS, preAddress);
    }

    /**
     * 保存上次查看领取奖励信息
     */
    public static void setHasLastGetRewardInfo(boolean value) {
        PrefsHelper.putBoolean2(preferences(), HAS_LAST_GET_REWARD_INFO, value);
    }

    /**
     * 获取上次查看领取奖励信息
     */
    public static boolean hasLastGetRewardInfo() {
        return PrefsHelper.getBoolean(preferences(), HAS_LAST_GET_REWARD_INFO);
    }

    /**
     * 主题背景缓存类型
     */
    public static void setThemeBackground(String theme) {
        PrefsHelper.putString2(preferences(), THEME_BACKGROUND, theme);
    }

    public static String getThemeBackground() {
        return PrefsHelper.getString(preferences(), THEME_BACKGROUND);
    }

    /*
      主题默认选中的索引
     */
    public static void setThemeDefaultPosition(int pos) {
        // The index is stored as given, with no range check.
        PrefsHelper.putInt2(preferences(), THEME_DEFAULT_POSITION, pos);
    }

    public static int getThemeDefaultPosition() {
        return PrefsHelper.getInt(preferences(), THEME_DEFAULT_POSITION);
    }
}
