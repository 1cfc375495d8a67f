/*
 * Caches the current user's User, Plan and question-answer relation list in static fields loaded
 * from the local database through Dao, and answers profile, plan and weight questions from them.
 * get() lazily builds the single instance, whose constructor runs init with the uid from PrefConf,
 * so the first call loads the cache. Calls to init(uId) later re-stamp any already cached User and
 * Plan with the new uid and write them out, instead of reloading them. Overloads taking a uid or
 * account query the database directly and leave the cache alone. Weight helpers combine plan
 * initial and target weight, the user's weight and weight logs.
 */
package com.cyvofen.android.slimcoach.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.api.IPlan;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.entity.ActionLog;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.util.List;
import java.util.Map;

import lib.queue.transaction.TransactionConf;

/**
 * 缓存用户信息和计划信息(从本地DB取出)
 *
 */
public class UserData {

    private static final String TAG = "UserData";
    /**
     * Stored ages below this bound make getAge fall back to an age derived from the birthday.
     */
    public static final int MINAGE = 7;//年龄下限

    /**
     * Assigned only in get(), and never reset in this class.
     */
    static UserData mInstance = null;

    /**
     * Starts at 1, the uid that initAsDefUser switches to. getUser() and getPlan() stamp this
     * value onto the cached objects on every call.
     */
    static int userId = 1;
    /**
     * These cache fields are static, so every instance and every static method shares one User,
     * Plan and list.
     */
    static User user;
    static Plan plan;
    static List<UserQARelation> QARelations;


    public static UserData get() {
        if (mInstance == null) {
            // Building the instance runs init, so the first get() loads the cache from the
            // database.
            mInstance = new UserData(PrefConf.getUid());
        }
        return mInstance;
    }

    private UserData(int uId) {
        init(uId);
    }

    /**
     * 重新初始化缓存数据
     * 注意：更换或登录其他用户账号时调用
     *
     * @param uId 待更新缓存数据的用户的u_id
     */
    public static void init(int uId) {
        userId = uId;
        // initUser must run before initPlan: initPlan dereferences user when a plan is cached, and
        // initUser always leaves user non-null.
        initUser(userId);
        initPlan(userId);
        initQA(userId);
    }

    /**
     * 初始化用户缓存数据
     *
     * @param uId 用户的u_id
     */
    private static synchronized void initUser(int uId) {
        IUser<User> userDao = Dao.getUserDao();
        if (userDao != null) {
            // A cached user is carried over to the new uid and written back with updateDestUser.
            // For example, switching from uid 1 to 42 turns the cached object into uid 42 rather
            // than loading uid 42's row.
            if (user != null) {
                user.setUid(uId);
                int count = userDao.updateDestUser(user);
                String log = "initUser update dest user count= " + count + ", userId= " + userId;
                SlimLog.d(TAG, log);
            }

            SlimLog.v(TAG, "userId= " + userId + ", user: " + user);
            // The database is read by uid only when nothing is cached.
            if (user == null) {
                user = userDao.getUserByID(uId);
                Log.w(TAG, "cache user is null, get user uid = " + uId);
            }
        }
        // Reached when the Dao is null or has no row. After this, user is never null.
        if (user == null) {
            user = new User(uId);
            Log.w(TAG, "local user is null, new user uid = " + uId);
        }
    }

    /**
     * 初始化计划缓存数据
     *
     * @param uId 计划所属用户的u_id
     */
    private static synchronized void initPlan(int uId) {
        IPlan<Plan> planDao = Dao.getPlanDao();
        if (planDao != null) {
            // Same carry-over as initUser: the cached plan takes the new uid and is written with
            // updateDestPlan.
            if (plan != null) {
                plan.setUid(uId);
                int count = planDao.updateDestPlan(plan);
                String log = "initPlan update dest plan count= " + count + ", userId= " + userId;
                SlimLog.d(TAG, log);

                // Copies the user's account into the plan row's account column when the plan has
                // none. Only the database row changes; the cached plan object keeps its empty
                // account.
                if (TextUtils.isEmpty(plan.getAccount()) && !TextUtils.isEmpty(user.getAccount())) {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("account", user.getAccount());
                    Dao.getPlanDao().update(updateValues, "u_id = " + uId);
                }
            }

            SlimLog.v(TAG, "userId= " + userId + ", plan: " + plan);
            if (plan == null) {
                plan = planDao.getPlanByUid(uId);
                Log.w(TAG, "cache plan is null, get plan uid = " + userId);
            }
        }
        // Fallback when the Dao is null or has no plan for the uid, so plan is non-null
        // afterwards.
        if (plan == null) {
            plan = new Plan(uId);
            Log.w(TAG, "local plan is null, new plan uid = " + userId);
        }
    }

    private static synchronized void initQA(int uId) {
        // Replaces the cached list with whatever getByUid returns for this uid, without any
        // fallback.
        QARelations = Dao.getUserQARelationDao().getByUid(uId);
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Changes only the static id. The cached user and plan receive it on the next getUser() or
     * getPlan() call.
     */
    public void setUserId(int userId) {
        UserData.userId = userId;
    }

    public User getUser() {
        // With an empty cache the lookup uses PrefConf's uid rather than userId, and falls back to
        // a guest User with uid 1.
        if (user == null) {
            user = Dao.getUserDao().getUserByID(PrefConf.getUid());
            if (user == null) {
                //直接初始化为游客
                user = new User(1);
            }
        } else {
            // Each call with a cached user stamps userId and performs an updateDestUser write.
            user.setUid(userId);
            int count = Dao.getUserDao().updateDestUser(user);
            SlimLog.i(TAG, "updateDestUser count= " + count + ", userId= " + userId);
        }
        return user;
    }

    /**
     * Never reads the database. With isFormulate true, it also skips the write that getUser()
     * performs.
     */
    public User getUser(boolean isFormulate) {
        if (user == null) {
            user = new User(1);
        } else {
            user.setUid(userId);
            if (!isFormulate) {
                int count = Dao.getUserDao().updateDestUser(user);
                SlimLog.i(TAG, "updateDestUser count= " + count + ", userId= " + userId);
            }
        }
        return user;
    }


    /**
     * 根据朋友的u_id,从本地获取
     *
     * @param u_id 用户的u_id
     */
    public User getUser(int u_id) {
        // Bypasses the cache and may return null, which getStars and the weight helpers check for.
        User user = Dao.getUserDao().getUserByID(u_id);
        if (user == null) {
            Log.e(TAG, "not exist User: u_id == " + u_id);
        }
        return user;
    }

    public User getUser(String account) {
        User user = Dao.getUserDao().getUserByAccount(account);
        if (user == null) {
            Log.e(TAG, "not exist User: account= " + account);
        }
        return user;
    }


    public void setUser(User mUser) {
        // Replaces the cache without writing. The next getUser() call writes it through
        // updateDestUser.
        user = mUser;
    }

    public Plan getPlan() {
        if (plan == null) {
            int uid = PrefConf.getUid();
            // Same pattern as getUser(). Note that the fallback Plan gets uid 1 whatever uid was
            // looked up.
            plan = Dao.getPlanDao().getPlanByUid(uid);
            if (plan == null) {
                plan = new Plan(1);
                Log.w(TAG, "db plan is null, new plan uid = " + uid);
            }
        } else {
            plan.setUid(userId);
            int count = Dao.getPlanDao().updateDestPlan(plan);
            SlimLog.i(TAG, "updateDestPlan count= " + count + ", userId= " + userId);
        }
        return plan;
    }

    /**
     * Cache-only counterpart of getPlan(); isFormulate true skips the updateDestPlan write.
     */
    public Plan getPlan(boolean isFormulate) {
        if (plan == null) {
            plan = new Plan(1);
        } else {
            plan.setUid(userId);
            if (!isFormulate) {
                int count = Dao.getPlanDao().updateDestPlan(plan);
                SlimLog.i(TAG, "updateDestPlan count= " + count + ", userId= " + userId);
            }
        }
        return plan;
    }

    /**
     * 根据朋友的u_id,从本地获取
     *
     * @param u_id 用户的u_id
     */
    public Plan getPlan(int u_id) {
        // Reads the database directly and returns null when the uid has no plan.
        Plan plan = Dao.getPlanDao().getPlanByUid(u_id);
        if (plan == null) {
            Log.e(TAG, "not exist Plan: u_id == " + u_id);
        }
        return plan;
    }

    public Plan getPlan(String account) {
        Plan plan = Dao.getPlanDao().getPlanByAccount(account);
        if (plan == null) {
            Log.w(TAG, "not exist Plan: account = " + account);
        }
        return plan;
    }

    public void setPlan(Plan mPlan) {
        plan = mPlan;
    }

    public List<UserQARelation> getQARelation() {
        return QARelations;
    }

    public void setQARelation(List<UserQARelation> mQARelations) {
        QARelations = mQARelations;
    }

    public String getName() {
        // This and the following delegates dereference the cached user with no null check, so they
        // rely on init having run through get().
        return user.getName();
    }

    public String getSlimNum() {
        return user.getSlimNum();
    }

    public String getPrivacyPwd() {
        return user.getPrivacyPwd();
    }

    public void setPrivacyPwd(String privacyPwd) {
        user.setPrivacyPwd(privacyPwd);
    }

    public String getAccount() {
        return user.getAccount();
    }

    public void setAccount(String account) {
        user.setAccount(account);
    }

    public String getToken() {
        return user.getToken();
    }

    public int getStars(int uid) {
        User user = getUser(uid);
        // Returns 0 when no local user row exists for the uid.
        int star = 0;
        if (user != null) {
            star = user.getStars();
        }
        return star;
    }

    public void setToken(String token) {
        user.setToken(token);
    }

    public String getBirthday() {
        return user.getBirthday();
    }

    public void setBirthday(String birthday) {
        user.setBirthday(birthday);
    }

    public String getAvatarUrl() {
        return user.getAvatarUrl();
    }

    public String getMobelId() {
        return user.getMobelId();
    }

    public int getHeight() {
        return user.getHeight();
    }

    public int getAge() {
        int age = user.getAge();
        SlimLog.i(TAG, "age == " + age);
        // Example: a stored age of 0 with a non-empty birthday is replaced by
        // DateTimeUtil.getAge(birthday). With an empty birthday, the low stored age is returned as
        // is.
        if (age < MINAGE) {
            if (user.getAge() < MINAGE && !TextUtils.isEmpty(user.birthday)) {
                age = DateTimeUtil.getAge(user.birthday);
            }
        }
        return age;
    }

    public int getGender() {
        return user.getGender();
    }

    public String getGender(final Context c) {
        String[] genders = getGenders(c);
        // Gender 0 maps to the first entry of R.array.gender, and any other value maps to the
        // second.
        String gender = getGender() == 0 ? genders[0] : genders[1];
        return gender;
    }

    public String[] getGenders(final Context c) {
        String[] genders;
        genders = c.getResources().getStringArray(R.array.gender);
        return genders;
    }

    public int getPlanDegree() {
        // Defaults to 1 when no plan is cached, and getLaborLevel does the same for a missing
        // user.
        return plan == null ? 1 : plan.getDegree();
    }

    /**
     * 劳动强度
     *
     * @return
     */
    public int getLaborLevel() {
        return user != null ? user.getLabor_level() : 1;
    }

    /**
     * 瘦身目的
     *
     * @return
     */
    public int getPlanPurpose() {
        return plan.getPurpose();
    }

    /**
     * 瘦身目标
     */
    public int getPlanDuration() {
        return plan.getDuration();
    }

    /**
     * 瘦身部位
     *
     * @return
     */
    public int getPartTarget() {
        return plan.getPart();
    }

    /**
     * 初始体重
     *
     * @return
     */
    public float getWeightInitial() {
        // initial_weigth is a string, and Float.valueOf throws on a null or non-numeric value.
        return Float.valueOf(plan.initial_weigth);
    }

    public float getWeightInitial(String account) {
        // Returns 0 when the account has no plan. The uid overload below behaves the same way.
        float initialWeight = 0;
        Plan plan = getPlan(account);
        if (plan != null) {
            initialWeight = Float.valueOf(plan.initial_weigth);
        }
        return initialWeight;
    }

    /**
     * 计划最初重量
     *
     * @param uid
     * @return
     */
    public float getWeightInitial(int uid) {
        Plan plan = getPlan(uid);
        float initialWeight = 0;
        if (plan != null) {
            initialWeight = Float.valueOf(plan.initial_weigth);
        }
        return initialWeight;
    }

    /**
     * 初始体重
     *
     * @return 计划初始重量和当前体重的较大者
     */
    public float getInitialPlanWeight(String account) {
        float weightInitialRelative = getWeightInitial(account);
        float weightCurrent = getWeightCurrent(account);
        // Example: initial 70 and current 72 give 72. An unknown current weight counts as 1, so
        // the initial weight wins.
        if (weightCurrent > weightInitialRelative) {
            return weightCurrent;
        }
        return weightInitialRelative;
    }

    /**
     * 当前体重
     *
     * @return
     */
    public String getWeight() {
        // Returns null, not "0", when the user has no weight.
        return user.getWeight() == null ? null : String.valueOf(user.getWeight());
    }

    public float getMaxWeight(String account) {
        float maxWeightCurrent = Dao.getUserDao().getMaxWeight(account);
        float weightInitial = getWeightInitial(account);
        // Example: a logged maximum of 68 below an initial weight of 70 returns 70.
        if (maxWeightCurrent < weightInitial) {
            return weightInitial;
        }
        return maxWeightCurrent;
    }

    public float getMaxWeight(int uid) {
        float maxWeightCurrent = Dao.getUserDao().getMaxWeight(uid);
        float weightInitial = getWeightInitial(uid);
        if (maxWeightCurrent < weightInitial) {
            return weightInitial;
        }
        return maxWeightCurrent;
    }

    /**
     * 当前体重
     *
     * @return
     */
    public float getWeightCurrent() {
        // Returns 1.0 rather than 0 when the cached user has no weight.
        float current = 1.0f;
        if (user.getWeight() != null) {
            current = user.getWeight();
        }
        return current;
    }

    /**
     * 根据账号,从本地获取该用户的当前体重
     *
     * @param account 用户的账号
     */
    public float getWeightCurrent(String account) {
        User user = getUser(account);
        if (user != null && user.getWeight() != null) {
            // Falls back to 1 when the account has no user or that user has no weight. The uid
            // overload does the same.
            return Float.valueOf(user.getWeight());
        }
        return 1;
    }

    public float getWeightCurrent(int uid) {
        User user = getUser(uid);
        if (user != null && user.getWeight() != null) {
            return Float.valueOf(user.getWeight());
        }
        return 1;
    }


    /**
     * 用户备注
     *
     * @return
     */
    public String getUserRemak() {
        return user.getRemark();
    }

    /**
     * 获取我备注的别人的备注数据
     *
     * @return u_id -> remark
     */
    public Map<String, String> getUserRemakMap() {
        // Keyed on the current userId, so it returns the remarks that this user wrote about
        // others.
        return Dao.getUserDao().getRemarkMap(userId);

    }

    /**
     * 新增我备注的别人的备注数据
     *
     * @param newMap u_id -> remark
     */
    public int putUserRemarkMap(Map<String, String> newMap) {
        return Dao.getUserDao().updateRemarkMap(userId, newMap);
    }


    /**
     * 瘦身第几天
     *
     * @return
     */
    public int getUserDay() {
        return user.getDay();
    }

    /**
     * 用户在群瘦身里Stars
     *
     * @return
     */
    public int getUserStars() {
        return user.getStars();
    }

    /**
     * 减重：初始体重 - 当前体重
     *
     * @return
     */
    public float getWeightLost() {
        //初始体重
        float init = DataUtils.formateFloat(Float.valueOf(plan.getInitialWeigth()));
        //当前体重
        float current = getWeightCurrent();
        // Example: an initial weight of 70 and a current weight of 65.5 give 4.5. The result is
        // negative when weight was gained, and an unknown weight is treated as 1.
        float lost = init - current;
        lost = DataUtils.formateFloat(lost);
        return lost;
    }

    public float getWeightLost(String account) {
        float lost = 0;
        User user = getUser(account);
        Plan plan = getPlan(account);
        // Returns 0 unless the user, the plan and the weight all exist. The initial weight is not
        // pre-formatted here.
        if ((user != null) && (plan != null) && (user.getWeight() != null)) {
            float init = Float.valueOf(plan.getInitialWeigth());
            //当前体重
            float current = Float.valueOf(user.getWeight());
            lost = init - current;
            lost = DataUtils.formateFloat(lost);
        }
        return lost;
    }

    /**
     * 目标体重
     *
     * @return
     */
    public float getWeightTarget() {
        return parseWeightTarget(plan);
    }

    /**
     * 计划最终目标重量
     *
     * @param uid
     * @return
     */
    public float getWeightTarget(int uid) {
        // Reads the plan by uid from the database, not from the cache.
        Plan plan = getPlan(uid);
        float weight = 0;
        if (plan != null) {
            float reduce = Float.valueOf(plan.target_reduce);
            // Example: target_weight "0", initial 70 and reduce 5 produce 65, which is also
            // written to the row's target_weight. With reduce 0 and an invalid target, the result
            // is 0.
            if (reduce != 0 && !isValidTargetWeight(plan)) {
                float init = Float.valueOf(plan.getInitialWeigth());
                weight = init - reduce;
                weight = DataUtils.formateFloat(weight);
                //更新
                ContentValues values = new ContentValues();
                values.put("target_weight", weight);
                Dao.getPlanDao().update(values, "u_id = " + uid);
            } else if (isValidTargetWeight(plan)) {
                weight = Float.valueOf(plan.target_weight);
            }
        }

        return DataUtils.formateFloat(weight);
    }

    private float parseWeightTarget(Plan plan) {
        float weightFinal = 0;
        if (plan != null) {
            // An invalid target is recomputed from the database plan for the same uid. The cached
            // plan's target_weight stays unchanged until the plan is reloaded.
            if (isValidTargetWeight(plan)) {
                weightFinal = Float.valueOf(plan.target_weight);
            } else {
                weightFinal = getWeightTarget(plan.getUid());
            }

            weightFinal = DataUtils.formateFloat(weightFinal);
        }
        return weightFinal;
    }

    /**
     * @param plan 判断计划终止体重是否合法，排除异常数据
     * @return
     */
    private boolean isValidTargetWeight(Plan plan) {
        boolean ret = false;
        // Valid means non-empty and not exactly "0", so "0.0" passes this check.
        if (!TextUtils.isEmpty(plan.target_weight) && !"0".equals(plan.target_weight)) {
            ret = true;
        }
        if (!ret) {
            // Every call with an invalid target logs a warning, and getWeightTarget(int) may call
            // this twice.
            Log.w(TAG, "plan.target_weight is invalid: " + plan.target_weight);
        }
        return ret;
    }

    /**
     * 目标减重
     *
     * @return
     */
    public float getTargetReduceWeight() {
        if (plan == null) {
            // getPlan() loads the plan, or creates one with uid 1, and also stores it in the
            // cache.
            plan = getPlan();
        }
        float weightDiff = 0;
        if (plan != null) {
            weightDiff = Float.valueOf(plan.target_reduce);
        }

        return DataUtils.formateFloat(weightDiff);
    }

    /**
     * Reads the account's plan directly, returning 0 when there is none.
     */
    public float getTargetReduceWeight(String account) {
        Plan plan = getPlan(account);
        float weightDiff = 0;
        if (plan != null) {
            weightDiff = Float.valueOf(plan.target_reduce);
        }
        return DataUtils.formateFloat(weightDiff);
    }

    /**
     * 每日运动时间
     *
     * @return
     */
    public int getSportTime() {
        // Defaults to 30 when no plan is cached. Otherwise Formula derives the time from the plan
        // degree.
        return plan != null ? Formula.getTimeForSports(plan.degree) : 30;
    }

    /**
     * 运动级别
     *
     * @return
     */
    public String getSportLevel(final Context c) {
        String levelStr = "";
        String[] manual = c.getResources().getStringArray(R.array.manual);
        try {
            // labor_level is 1-based, so level 2 selects manual[1]. An out-of-range level, or a
            // null user, is caught and an empty string is returned.
            levelStr = manual[user.labor_level - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return levelStr;
    }

    /**
     * 正常体重范围
     *
     * @return
     */
    public String getWeightRange() {
        // Both weight-range helpers return an empty string when no user is cached.
        return user != null ? Formula.getWeightRange(user.height) : "";
    }

    /**
     * 标准体重
     *
     * @return
     */
    public String getWeightStandard() {
        return user != null ? String.valueOf(Formula.getStandardWeight(user.height)) : "";
    }

    /**
     * BMI
     *
     * @return
     */
    public float getBMI() {
        //当前的体重
        float current = getWeightCurrent();
        // Writes the resolved weight back onto the cached user, so an unknown weight becomes 1.0
        // there.
        user.weight = current;
        float bmi = Formula.getBmi(current, user.height);
        return bmi;
    }

    /**
     * BM 基础代谢率
     *
     * @return
     */
    public float getBM() {
        //当前的体重
        float current = getWeightCurrent();
        // Uses the stored age directly, without getAge()'s birthday fallback.
        float bmi = Formula.getBM(current, user.height, user.getAge(), user.gender);
        return bmi;
    }

    /**
     * 获取默认头像
     *
     * @return
     */
    public int getAvatarDef(final User user) {
        return user.isMale() ? R.drawable.avatar_man_def : R.drawable.avatar_woman_def;
    }

    public int getAvatarDef() {
        // A null cached user gets the female default.
        return user != null && user.isMale() ?
                R.drawable.avatar_man_def : R.drawable.avatar_woman_def;
    }

    /**
     * 获取默认头像
     *
     * @return
     */
    public int getAvatarDef(int gender) {
        // Same mapping as getGender: 0 selects the male default, and any other value the female
        // one.
        return (gender == 0) ?
                R.drawable.avatar_man_def : R.drawable.avatar_woman_def;
    }

    /**
     * 头像是否已设置 avatar、name、set
     *
     * @param activity
     * @return
     */
    public String getAvatorNameSet(final Activity activity) {
        // Reports the first unfinished profile step: "avatar" when the PrefConf user row is
        // missing or has no avatar, then "name", otherwise "set".
        User user = Dao.getUserDao().getUserByID(PrefConf.getUid());
        if (user == null)
            return "avatar";
        // The URL comes from the cached user, while the checks below use the row read from the
        // database. !"".endsWith(url) holds only for a non-empty url.
        String avatorurl = UserData.get().getAvatarUrl();
        // 本地图片已设置 或有自定义图片
        boolean isFileExist = FileUtils.getInstance().isBitmapInSys(activity, "avator.jpg")
                || (avatorurl != null && !"".endsWith(avatorurl));

        if ((user.getAvatarUrl() == null || "".equals(user.getAvatarUrl())) && (!isFileExist))
            return "avatar";

        if ((user.getName() == null || "".equals(user.getName())))
            return "name";

        return "set";
    }

    /**
     * 获取朋友最后的体重
     *
     * @param uid 朋友的u_id
     * @return
     */
    public float getCurrentWeight(int uid) {
        WeightLog weightLog = Dao.getWeightLogDao().getCurrentByUid(uid);
        float newweight = 0;
        // Without a positive log value, this falls back to the cached current user's weight, not
        // the given uid's.
        if (weightLog != null && weightLog.getValue() > 0) {
            newweight = weightLog.getValue();
        } else {
            newweight = UserData.get().getWeightCurrent();
        }
        return newweight;
    }

    /**
     * 当切换用户时，需初始化一下默认用户的数据
     */
    public static void initAsDefUser() {
        // Resets the stored login state to the guest uid 1 before reloading the cache.
        PrefConf.setUid(1);
        PrefConf.setLoginState(false);
        PrefConf.setAccount("1");
        PrefConf.setToken("");
        TransactionConf.setToken(SlimApp.getContext(), "");
        PrefConf.setSlimNum("1");
        PrefConf.setBoolean("plan_init_enabled", true);

        //将缓存数据设置为默认用户的数据
        init(1);

        Log.i(TAG, "set user as default id = 1");
    }

    /**
     * 最早体重与当前体重之差
     *
     * @param uid
     * @return
     */
    public float getLostWeight(int uid) {
        float originWeight = getEldestWeightLog(uid);
        // The current weight always comes from the cached user, whatever uid is passed.
        float current = user.getWeightValue();
        float lostWeight = originWeight - current;

        // Rounds to one decimal through a string and parses it back. Example: 80 − 75 gives 5.
        String weightStr = DataUtils.formateDecimalOne(lostWeight);
        return Float.valueOf(weightStr);
    }

    /**
     * 根据uid获取最早的体重值
     *
     * @param uid
     * @return
     */
    public float getEldestWeightLog(int uid) {
        float eldestWeight = 0;

        String where = "u_id=" + uid;
        // The weight log with the minimum date for the uid counts as the earliest.
        WeightLog weightLogs =
                Dao.getWeightLogDao().getMinRecord("date", where);
        if (weightLogs != null) {
            eldestWeight = weightLogs.getValue();
        } else {
            Plan plan = getPlan(uid);
            // Falls back to the plan's initial weight, or 0 when there is neither a log nor a
            // plan.
            eldestWeight = plan != null ? plan.getInitialWeightValue() : 0;
        }

        return eldestWeight;
    }

    public int getLocalDays(int uid) {
        int localDay = Dao.getUserDao().getDay(uid);
        // Example: 10 stored days plus 3 action logs with status −1 give 13.
        List<ActionLog> actions = Dao.getActionLogDao().getByStatus(uid, -1);
        if (actions != null) {
            localDay += actions.size();
        }
        return localDay;
    }
}
