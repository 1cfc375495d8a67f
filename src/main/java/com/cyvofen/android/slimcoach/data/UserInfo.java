/*
 * Keeps one shared, cached view of the current user's profile and weight-loss plan, loaded through
 * the user and plan DAOs, and answers profile, weight, body-metric and stage-schedule questions
 * from it. get() builds the instance lazily for the uid stored in PrefConf, and init(uid) and
 * initAsDefUser() replace it. Several getters re-read the user record for PrefConf's uid and
 * overwrite the cached user field, while others read the cached user and plan directly, so an
 * ordinary read can change what later reads see. Stage lengths come from XMLManager for stages 1
 * and 2 and from the plan's target reduction for stage 3, and are cached in stageDays.
 */
package com.cyvofen.android.slimcoach.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.bean.userinfo.PersonalInfo;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.api.IPlan;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.HabitManager;
import com.cyvofen.android.slimcoach.manager.XMLManager;
import com.cyvofen.android.slimcoach.ui.plan.IntrActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserInfo {
	private static final String TAG = "UserInfo";
	
	/**
	 * Shared instance, null until get(), init() or initAsDefUser() builds one.
	 */
	static UserInfo mInstance = null;
	
	User user;
	Plan plan;
	List<UserQARelation>QARelations;
	int userId = 1;
	float weight = 0;
	float weightInitial = 0;
	float weightTarget = 0;
	float targetReduce = 0;
	int purpose = 1;
	float bmi = -1;
	float bm = -1;
	SparseIntArray stageDays = null; // 各阶段减肥天数
	/**
	 * Cached length of stage 3; recomputed by getStageDays() only while it is zero or negative.
	 */
	int thirdStageDays = 0;

	
	/**
	 * A missing user or plan record is replaced by an in-memory object for uId that is not saved;
	 * any exception is logged and swallowed, leaving later fields at their defaults.
	 */
	private UserInfo(int uId) {
		try {
			userId = uId;
			IUser<User> userDao = Dao.getUserDao();
			if (userDao != null)
				this.user = userDao.getUserByID(userId);
			
			SlimLog.v(TAG, "userId= " + userId + ", user: " + user);
			
			if (this.user==null) 
				user = new User(uId);
			
			IPlan<Plan> planDao = Dao.getPlanDao();
			if (planDao != null) {
				this.plan = planDao.getPlanByUid(userId);
				// 为了同步plan.account和user.account
				if (this.plan != null && TextUtils.isEmpty(this.plan.getAccount())
						&& !TextUtils.isEmpty(this.user.getAccount())) {
					ContentValues v = new ContentValues();
					v.put("account", this.user.getAccount());
					Dao.getPlanDao().update(v, "u_id = " + userId);
				}
			}
			SlimLog.v(TAG, "userId= " + userId + ", plan: " + plan);
			if ( plan == null) 
				this.plan = new Plan(uId);
			weightInitial = SlimConf.formateDecimal(Float.valueOf(this.plan.initial_weigth));
			targetReduce = Float.valueOf(this.plan.target_reduce);
			// When only a reduction is stored, the target is derived and written back; e.g.
			// initial 70 and reduce 5 give a target of 65, written for PrefConf's uid.
			if (targetReduce != 0
					&& (TextUtils.isEmpty(plan.target_weight) || "0".equals(plan.target_weight))) {
				weightTarget = SlimConf.formateDecimal(weightInitial - targetReduce);

				ContentValues v = new ContentValues();
				v.put("target_weight", weightTarget);
				Dao.getPlanDao().update(v, "u_id = " + PrefConf.getUid());

			} else {
				weightTarget = Float.valueOf(this.plan.target_weight);
			}
			// Must run after plan and targetReduce are set, because the stage-3 length is computed
			// from both.
			stageDays = getStageDays();
			HabitManager.get().init();
			
			QARelations = Dao.getUserQARelationDao().getByUid(uId);
			
		} catch (Exception e) {
			Log.e(TAG, "UserInfo Exception : " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Built only once; a later change of uid in PrefConf is not picked up until init() is called.
	 */
	public static UserInfo get() {
		if (mInstance == null) 
			mInstance = new UserInfo(PrefConf.getUid());
			
		return mInstance;
	}
	
	public static void init(int uid) {
		// clear prev
		mInstance = null;
		
		mInstance = new UserInfo(uid);
	}

	public static final String NICKNAME = "nickname";
	public static final String AVATAR = "avatar";

	/**
	 * Resets preferences to the logged-out local user 1 before rebuilding PersonalInfo and this
	 * instance, so both load uid 1.
	 */
	public static void initAsDefUser() {
		PrefConf.setUid(1);
		PrefConf.setLoginState(false);

		PrefConf.setAccount("1");
		PrefConf.setToken("1");
		PrefConf.setSlimNum("1");

		PrefConf.setStarNum(0);
		PrefConf.setScheduleDay(1);
		PrefConf.setUserInitialized(true);
		PrefConf.setBoolean("plan_init_enabled", true);
		PrefConf.setBoolean("login_state_changed", true);
		
		PersonalInfo.get().init( 1);
		
		init(1);
		
		Log.i(TAG, "set user as default id = 1");
	}
	
	public static void startMakePlan(Context context, boolean isReset) {
		Intent it = new Intent(context, IntrActivity.class);
		it.putExtra("reset_plan", isReset);
		it.putExtra("logout", true);
		it.putExtra("u_id", PrefConf.getUid());
		context.startActivity(it);	
	}

public void initWeight() {
		
		weight = getWeightCurrent();

	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Falls back to a new User(1) whatever the current uid is, so callers never get null.
	 */
	public User getUser() {
		user = getUser(PrefConf.getUid());
		if (this.user==null) 
			user = new User(1);
		
		return user;
	}

	/**
	 * Returns null when no record exists, after logging it.
	 */
	public User getUser(int u_id) {
		User ret = Dao.getUserDao().getUserByID(u_id);
		if (ret == null) Log.e(TAG, "not exist User: u_id == " + u_id);
		return ret;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Plan getPlan() {

		plan = getPlan(PrefConf.getUid());
		if (this.plan==null) 
			plan = new Plan(1);
		
		return plan;
	}
	
	public Plan getPlan(int u_id) {
		Plan ret = Dao.getPlanDao().getPlanByUid(u_id);
		if (ret == null) Log.e(TAG, "not exist Plan: u_id == " + u_id);
		return ret;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}
	
	public List<UserQARelation>getQARelation() {
		return this.QARelations;
	}
	
	public void setQARelation(List<UserQARelation>relations) {
		this.QARelations = relations;
	}

	public String getName() {
		// Also replaces the cached user. If no record exists, the field falls back to the default
		// user with uid 1, as in getUser(), and an empty string is returned.
		user = getUser(PrefConf.getUid());
		String name="";
		if (user != null)
			name = this.user.getName();
		else
			user = new User(1);
		return name;
	}
	
	/**
	 * Same reload-and-fallback pattern as getName(): an empty string when no record exists.
	 */
	public String getSlimNum() {
		user = getUser(PrefConf.getUid());
		String slimNum="";
		if (user != null)
			slimNum = this.user.getSlimNum();
		else
			user = new User(1);
		return slimNum;
	}
	
	/**
	 * These accessors use the cached user as set by the last reload, without querying the
	 * database.
	 */
	public String getPrivacyPwd() {
		return this.user.getPrivacyPwd();
	}

	public void setPrivacyPwd(String privacyPwd) {
		this.user.setPrivacyPwd(privacyPwd);
	}

	public String getAccount() {
		return this.user.getAccount();
	}

	public void setAccount(String account) {
		this.user.setAccount(account);
	}	
	
	public String getToken() {
		return this.user.getToken();
	}
	
	public void setToken(String token) {
		this.user.setToken(token);
	}	
	
	public String getBirthday() {
		return this.user.getBirthday();
	}
	
	public void setBirthday(String birthday) {
		this.user.setBirthday(birthday);
	}
	
	public String getAvatarUrl() {
		user = getUser(PrefConf.getUid());
		String avatarUrl="";
		if (user != null)
			avatarUrl =  this.user.getAvatarUrl();
		else
			user = new User(1);
		return avatarUrl;
	}
	
	public String getMobelId() {
		return this.user.getMobelId();
	}	
	
	public int getHeight() {
		return this.user.getHeight();
	}	

	public int getAge() {
		int age =this.user.getAge();
		SlimLog.i(TAG, "age == " + age);
		// A stored age of zero or less is replaced by one derived from the birthday when a
		// birthday exists; the result is not saved.
		if (age <= 0) if (this.user.getAge() <= 0  && !TextUtils.isEmpty(user.birthday)) {
			age = DateTimeUtil.getAge(user.birthday);
		}
		return age;
	}	
	
	public int getGender() {
		// Defaults when nothing is loaded: gender 0, plan degree 1, labor level 1.
		return user != null ? user.getGender() : 0;
	}	
	
	public int getPlanDegree() {
		return  plan == null ? 1 : plan.getDegree();
	}	

	public int getLaborLevel() {
		return user != null ? user.getLabor_level() : 1;
	}	
	
	public int getPlanPurpose() {
		return this.plan.getPurpose();
	}	
	
	public int getPlanDuration() {
		return  this.plan.getDuration();
	}	

	public int getPartTarget() {
		return this.plan.getPart();
	}	
	
	public float getWeightInitial() {
		return Float.valueOf(this.plan.initial_weigth);
	}
	
	public String getWeight() {
			// Returns null rather than "null" when the user has no weight.
			return this.user.getWeight() == null ? null : String.valueOf(this.user.getWeight());
	}
	
	/**
	 * Reads a fresh record for PrefConf's uid without touching the cached user; returns 0 when no
	 * record exists.
	 */
	public float getWeightCurrent() {
		User user = getUser(PrefConf.getUid());
		return user != null ? Float.valueOf(user.getWeight()) : 0;
	}

	public String getUserRemak() {
		// Uses the userId field rather than PrefConf's uid, unlike getName() and getAvatarUrl().
		user = getUser(userId);
		return user != null? user.getRemark() : "";
	}
	
	public Map<String, String> getUserRemakMap() {
		return Dao.getUserDao().getRemarkMap(userId);
	}
	
	public int putUserRemarkMap(Map<String, String> newMap) {
		return Dao.getUserDao().updateRemarkMap(userId, newMap);
	}
	
	public int getUserDay() {
		user = getUser(userId);
		if (user == null)
			user = new User(userId);
		return user.getDay();
	}
	
	public int getUserStars() {
		user = getUser(userId);
		if (user == null)
			user = new User(userId);
		return user.getStars();
	}
	
	public int getUserCreateDays() {
		int ret = 0;
		// The default user 1 counts days since install; other users count from their record's
		// create_time.
		if (userId == 1) {
			ret = DateTimeUtil.calculateInstallDay();
		} else {
			user = getUser(userId);
			if (user == null) {
				int prefDay = PrefConf.getScheduleDay();
				ret = prefDay;
				Log.i(TAG, "getUserDay no user id = " + userId + ", prefDay= " + prefDay);
				user = new User(userId);
			} else {
				long userCT = user.getCreateTime();
				// A value of 10 digits or fewer is taken as seconds, scaled to milliseconds and
				// saved, so it is converted only once. A create_time of 0 has one digit, stays 0
				// and falls through to the stored day field.
				if (String.valueOf(userCT).length() <= 10) {
					userCT = userCT * 1000;
					ContentValues v = new ContentValues();
					v.put("create_time", userCT);
					Dao.getUserDao().update(v, "u_id = " + user.getUid());
				}
			
				if (userCT > 0) {
					ret = DateTimeUtil.caculatePeriodDays(userCT) ;
					String ct = new Date(userCT).toLocaleString();
					Log.i(TAG, "user Id=" + userId + ", create time: " + ct + ", userDay= " + ret);
				} else {
					ret = user.getDay();
					Log.i(TAG, "user Id=" + userId + ", user field Day= " + ret);
				}
			}
		}
		return ret;
	}

	public float getWeightLost() {
		// Compares the initial weight cached at construction with the current stored weight; e.g.
		// 70 and 67.5 give 2.5.
		float ret = weightInitial - getWeightCurrent();
		return SlimConf.formateDecimal(ret);
	}
	
	public float getWeightTarget() {
		// A plan target that is non-empty and not "0" wins; otherwise the value derived in the
		// constructor is kept.
		if (!TextUtils.isEmpty(plan.target_weight)
				&& !"0".equals(plan.target_weight)) {
			weightTarget = Float.valueOf(plan.target_weight);
		}	
		
		return SlimConf.formateDecimal(weightTarget);
	}
	
	public float getTargetReduceWeight() {
		targetReduce = Float.valueOf(plan.target_reduce);
		return SlimConf.formateDecimal(targetReduce);
	}

	public int getSportTime() {
		return DataManager.getInstance().getTimeForSports(plan.degree);
	}
	
	public String getSportLevel(Context c) {
		String levelStr = "";
		String[] manual = c.getResources().getStringArray(R.array.manual);
		try {
			// labor_level is 1-based; a level outside the array is caught and the result is an
			// empty string.
			levelStr = manual[user.labor_level - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return levelStr;
	}

	public String getWeightRange() {
		return Formula.getWeightRange(user.height);
	}

	public String getWeightStandard() {
		return String.valueOf(Formula.getStandardWeight(user.height));
	}

	
	public float getBMI() {
		float curr = getWeightCurrent();
		// Also writes the current weight into the cached user as a side effect.
		user.weight = curr;
		return Formula.getBmi(curr, user.height);
	}

	public float getBM() {
		float curr = getWeightCurrent();
		return Formula.getBM(curr, user.height, user.getAge(), user.gender);
	}

	// 没有头像返回“avatar”，有头像但没有名字返回“name”，头像和名字都有返回“set”
		public String getAvatorNameSet(Activity activity) {
			String result = "set";
			boolean isFileExist = true;
			User user = Dao.getUserDao().getUserByID(
					PrefConf.getUid());
			if (user == null) {
				result = "avatar";
			} else {
				
				// 数据库没有，去sd文件去看一下
				String avatorurl = UserInfo.get().getAvatarUrl();
				// "".endsWith(x) is true only when x is empty, so this tests for a null or empty
				// URL. The avatar counts as present if the record's URL, the cached URL or the
				// saved avator.jpg file exists; UserInfo.get().getAvatarUrl() also reloads the
				// shared cached user.
				if (!FileUtils.getInstance().isBitmapInSys(activity, "avator.jpg")&&(avatorurl==null||""
						.endsWith(avatorurl))) {
					isFileExist = false;
				}
				if ((user.getAvatarUrl() == null || "".equals(user
						.getAvatarUrl())) && !isFileExist) {
					result = "avatar";
				}else{
					if((user.getName()!=null&&!"".equals(user.getName()))){
						result = "set";
					}else{
						result="name";
					}
				}
			}
			return result;
		}

	
	
	// 获取天数对应的阶段编号
	public int getStageId(int dayId) {
		SparseIntArray days = getStageDays();
		
		int stage = 1;
		// Boundaries are cumulative. With stage lengths 7, 14 and 30: day 7 gives stage 1, day 21
		// stage 2, day 22 stage 3, day 52 stage 4.
		if (dayId > days.get(1) + days.get(2) + days.get(3))
			stage = 4;
		else if (dayId > days.get(1) + days.get(2)) 
			stage = 3;
		else if (dayId > days.get(1)) 
			stage = 2;
		return stage;
	}
			
	// 获取阶段id对应的天数
	public int getStageDays(int stageId) {
		int res = 0;
		// Ids above 4 return 0; ids not in the array also read as 0, the SparseIntArray default.
		if (stageId > 4) {
			Log.i(TAG, "getDays : invalid stage id = " + stageId);
		} else {
			res = getStageDays().get(stageId);
		}
		return res;
	}

	public SparseIntArray getStageDays() {
		// Built once and reused until setStageDays() replaces it. Stage 4 is stored as -1 and
		// getStageId() never uses it as a boundary.
		if (stageDays == null) {
			XMLManager xml = XMLManager.get();
			int tmp;
			stageDays = new SparseIntArray();
			tmp = Integer.valueOf(xml.getStage(1).get("days"));
			stageDays.put(1, tmp);
			tmp = Integer.valueOf(xml.getStage(2).get("days"));
			stageDays.put(2, tmp);
			if (thirdStageDays <= 0) {
				thirdStageDays = SlimUtils.calculateThirdStageDays(
						targetReduce, plan.degree);
			}
			stageDays.put(3, thirdStageDays);
			stageDays.put(4, -1);
		}
		
		return stageDays;
	}

	public void setStageDays(SparseIntArray stageDays) {
		this.stageDays = stageDays;
	}
	
	// 获取各阶段中的减肥天数
	public int getStepOfStage(int dayId) {
		SparseIntArray days = getStageDays();
		int stageId = getStageId(dayId);
		int dayOfStage = 0;
		// Gives the 1-based day inside the stage. With lengths 7, 14 and 30, day 22 is day 1 of
		// stage 3 and day 21 is day 14 of stage 2.
		if (stageId > 3)
			dayOfStage = dayId - (days.get(1) + days.get(2) + days.get(3));
		else if (stageId == 3) 
			dayOfStage = dayId - (days.get(1) + days.get(2));
		else if (stageId == 2) 
			dayOfStage = dayId - (days.get(1));
		else 
			dayOfStage = dayId;
		
		return dayOfStage;
	}

}
