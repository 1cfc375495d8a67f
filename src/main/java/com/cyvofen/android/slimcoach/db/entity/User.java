/*
 * Holds one user's profile on top of Base's uid: sign-in data, body measures, plan settings,
 * survey answers and several times. Many accessors are second names for one field: account sits
 * behind username, userId and userName; dateAdd behind registerTime, sport, startDate, startTime
 * and registerDate; planTime behind schemeDate, alarmCreateTime and schemeStartTime; slimQa behind
 * diet, indexList, habitAnswers, habitReasonData, profileField and badHabits; mealRatio behind
 * profile and userKey; stars behind loginCount; weight behind initWeight and initialWeight. A
 * write through any one name therefore changes what all its aliases return. Twelve fields are
 * public, so code can also change them without any setter.
 */
package com.cyvofen.android.slimcoach.db.entity;

import android.text.TextUtils;

/**
 * 用户。One row of the old slim.db table user (db.impl.UserDao) and of the greenDAO table USER
 * (db.dao.UserDao, keyed by account).
 */
public class User extends Base {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getAccount, getUsername, getUserId and getUserName and written by setAccount,
	 * setUsername and setUserId.
	 */
	private String account;
	private String token;
	private String name;
	public String nickname;
	private String avatar;
	private String avatarUrl;
	private String avatarHd;
	private String cover;
	/**
	 * Also returned as sex and calorie base; isMale treats only 1 as male.
	 */
	public Integer gender;
	public Integer height;
	/**
	 * Nullable: getWeightValue maps null to 0, while getWeight, getInitWeight and getInitialWeight
	 * return it as is.
	 */
	public Float weight;
	/**
	 * Kept apart from weight; no alias reads it.
	 */
	private Float targetWeight;
	public Integer age;
	public String birthday;
	/**
	 * Plain int, so getActivityLevel's boxed result is never null and reads 0 when unset;
	 * getLabor_level, getLaborLevel and the activity-level pair all share it.
	 */
	public int labor_level;
	/**
	 * Also read and written as targetDays and planType.
	 */
	private Integer degree;
	public Integer crowd_type;
	public String disease_type;
	public String address;
	private String email;
	private String phone;
	/**
	 * Shared by the part, goal and slimPart accessors.
	 */
	private String part;
	private String habit;
	private String mealRatio;
	private String manifesto;
	/**
	 * Returned by both getSlimnum and getSlimNum.
	 */
	private String slimnum;
	/**
	 * setDiet writes here too, so it changes every survey-answer alias at once.
	 */
	private String slimQa;
	private String mobelId;
	private String deviceId;
	private String accountPwd;
	private String privacyPwd;
	private String doneNids;
	/**
	 * maxWeight, minWeight and eldestweight are text, not numbers, unlike weight.
	 */
	private String maxWeight;
	private String minWeight;
	private String eldestweight;
	/**
	 * waistline and hips are public ints, 0 when unset.
	 */
	public int waistline;
	public int hips;
	/**
	 * The loginCount accessors read and write this same field.
	 */
	private int stars;
	/**
	 * getInsistentDays returns it as well.
	 */
	private int day;
	private boolean pusgEnable;
	/**
	 * These five times are primitive longs, 0 until set.
	 */
	private long createTime;
	private long updateTime;
	private long syncTime;
	/**
	 * getSchemeDate boxes it, so that Long is never null and is 0 when no plan time was set.
	 */
	private long planTime;
	private long lastLoginTime;
	/**
	 * Only setDateAdd writes it, though five other getters read it.
	 */
	private String dateAdd;
	private String dateUpd;
	private String dateReset;
	private int daily;
	private int star;
	private String habits;
	/**
	 * Boxed, so null until set.
	 */
	private Integer exerciseLevel;
	private Float startWeight;
	private int planDuration;

	public User() {
	}

	/**
	 * Sets only the inherited uid; every other field keeps its default of null, 0 or false.
	 */
	public User(int uid) {
		this.uid = uid;
	}

	/** The account is the user name the server signs in with. */
	public String getUsername() {
		return account;
	}

	/**
	 * Same write as setAccount and setUserId.
	 */
	public void setUsername(String username) {
		this.account = username;
	}

	/**
	 * Returns the inherited uid, the same one the int constructor sets.
	 */
	public int getU_id() {
		return uid;
	}

	public String getSlimNum() {
		return slimnum;
	}

	public Integer getSex() {
		return gender;
	}

	public boolean isMale() {
		// The null check comes first so an unset gender gives false instead of a
		// NullPointerException on unboxing; 1 gives true, 2 gives false.
		return gender != null && gender == 1;
	}

	public float getWeightValue() {
		// For example, an unset weight yields 0.0f and 61.5f yields 61.5f.
		return weight == null ? 0 : weight;
	}

	/** The old slim.db table keeps the weight as text. */
	public void setWeight(String weight) {
		// Null or empty text clears the weight to null; "58.5" stores 58.5f; text Float.valueOf
		// cannot parse throws NumberFormatException.
		this.weight = TextUtils.isEmpty(weight) ? null : Float.valueOf(weight);
	}

	/** The register date (date_add) that the server sends. */
	public String getRegisterTime() {
		return dateAdd;
	}

	public String getSport() {
		return dateAdd;
	}

	public String getStartDate() {
		return dateAdd;
	}

	public String getStartTime() {
		return dateAdd;
	}

	/** The start of the user's scheme (plan time, seconds). */
	public Long getSchemeDate() {
		return planTime;
	}

	/** The weight the user's plan starts from: the profile's weight, set with the plan. */
	public Float getInitWeight() {
		// Reads the live weight field, so any later setWeight changes this value too.
		return weight;
	}

	public Float getInitialWeight() {
		return weight;
	}

	public int getInsistentDays() {
		return day;
	}

	/** The calorie base of the daily target is the gender. */
	public Integer getCalorieBase() {
		return gender;
	}

	/** The plan reminder's create time is the start of the user's plan (plan time, seconds). */
	public long getAlarmCreateTime() {
		return planTime;
	}

	public String getRegisterDate() {
		return dateAdd;
	}

	/** The meals' shares of the daily calories (a JSON text keyed by meal name). */
	public String getProfile() {
		return mealRatio;
	}

	public String getUserKey() {
		return mealRatio;
	}

	/** The user id the screens send and key alarms by is the account. */
	public String getUserId() {
		return account;
	}

	public void setUserId(String userId) {
		this.account = userId;
	}

	public String getUserName() {
		return account;
	}

	/** The survey answers (slim_qa, an index list) are also read as the diet, habit and reason answers. */
	public String getDiet() {
		return slimQa;
	}

	public void setDiet(String diet) {
		this.slimQa = diet;
	}

	public String getIndexList() {
		return slimQa;
	}

	public String getHabitAnswers() {
		return slimQa;
	}

	public String getHabitReasonData() {
		return slimQa;
	}

	public String getProfileField() {
		return slimQa;
	}

	public long getSchemeStartTime() {
		return planTime;
	}

	/** The bad eating habits are the habit survey's answers (slim_qa), as the home data counts them. */
	public String getBadHabits() {
		return slimQa;
	}

	/*
	 * The plan screens read the profile the server sends under the names of the plan's steps (see
	 * DataUtils.getUserStatus): the group is the crowd type, the address the occupation, the medical
	 * history the city, the activity strength the labor level, the scheme difficulty the degree and
	 * the slim part the goal.
	 */
	public Integer getEducation() {
		return crowd_type;
	}

	/**
	 * Writes crowd_type, so getCrowdType changes with it.
	 */
	public void setEducation(Integer education) {
		this.crowd_type = education;
	}

	public String getOccupation() {
		return address;
	}

	/**
	 * Writes address, visible through getAddress.
	 */
	public void setOccupation(String occupation) {
		this.address = occupation;
	}

	public String getCity() {
		return disease_type;
	}

	/**
	 * Writes disease_type, visible through getDiseaseType.
	 */
	public void setCity(String city) {
		this.disease_type = city;
	}

	public Integer getActivityLevel() {
		return labor_level;
	}

	public void setActivityLevel(int activityLevel) {
		this.labor_level = activityLevel;
	}

	public Integer getTargetDays() {
		return degree;
	}

	/**
	 * Writes degree, shared with setDegree and setPlanType.
	 */
	public void setTargetDays(Integer targetDays) {
		this.degree = targetDays;
	}

	public String getGoal() {
		return part;
	}

	/**
	 * Writes part, shared with setPart and setSlimPart.
	 */
	public void setGoal(String goal) {
		this.part = goal;
	}

	public String getSlimPart() {
		return part;
	}

	public void setSlimPart(String slimPart) {
		this.part = slimPart;
	}

	/** The plan's grade is its degree. */
	public Integer getPlanType() {
		return degree;
	}

	public void setPlanType(Integer planType) {
		this.degree = planType;
	}

	/** The large avatar (avatar_hd). */
	public String getPushId() {
		// Reads the same avatarHd that getAvatarHd returns; setPushId likewise overwrites it.
		return avatarHd;
	}

	public void setPushId(String pushId) {
		this.avatarHd = pushId;
	}

	public boolean isValidBirthday() {
		// Only checks for text: null and empty give false, any other text gives true whatever its
		// format.
		return !TextUtils.isEmpty(birthday);
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarHd() {
		return avatarHd;
	}

	public void setAvatarHd(String avatarHd) {
		this.avatarHd = avatarHd;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Float getWeight() {
		return weight;
	}

	/**
	 * Stores the Float as given, null included; the String overload parses text instead.
	 */
	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public Float getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(Float targetWeight) {
		this.targetWeight = targetWeight;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Underscore form kept next to getLaborLevel; both read labor_level.
	 */
	public int getLabor_level() {
		return labor_level;
	}

	public void setLabor_level(int labor_level) {
		this.labor_level = labor_level;
	}

	public int getLaborLevel() {
		return labor_level;
	}

	public void setLaborLevel(int laborLevel) {
		this.labor_level = laborLevel;
	}

	public Integer getDegree() {
		return degree;
	}

	public void setDegree(Integer degree) {
		this.degree = degree;
	}

	public Integer getCrowdType() {
		return crowd_type;
	}

	public void setCrowdType(Integer crowdType) {
		this.crowd_type = crowdType;
	}

	public String getDiseaseType() {
		return disease_type;
	}

	public void setDiseaseType(String diseaseType) {
		this.disease_type = diseaseType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public String getHabit() {
		return habit;
	}

	public void setHabit(String habit) {
		this.habit = habit;
	}

	public String getMealRatio() {
		return mealRatio;
	}

	public void setMealRatio(String mealRatio) {
		this.mealRatio = mealRatio;
	}

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}

	public String getSlimnum() {
		return slimnum;
	}

	public void setSlimnum(String slimnum) {
		this.slimnum = slimnum;
	}

	public String getSlimQa() {
		return slimQa;
	}

	public void setSlimQa(String slimQa) {
		this.slimQa = slimQa;
	}

	public String getMobelId() {
		return mobelId;
	}

	public void setMobelId(String mobelId) {
		this.mobelId = mobelId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAccountPwd() {
		return accountPwd;
	}

	public void setAccountPwd(String accountPwd) {
		this.accountPwd = accountPwd;
	}

	public String getPrivacyPwd() {
		return privacyPwd;
	}

	public void setPrivacyPwd(String privacyPwd) {
		this.privacyPwd = privacyPwd;
	}

	public String getDoneNids() {
		return doneNids;
	}

	public void setDoneNids(String doneNids) {
		this.doneNids = doneNids;
	}

	public String getMaxWeight() {
		return maxWeight;
	}

	public void setMaxWeight(String maxWeight) {
		this.maxWeight = maxWeight;
	}

	public String getMinWeight() {
		return minWeight;
	}

	public void setMinWeight(String minWeight) {
		this.minWeight = minWeight;
	}

	public String getEldestweight() {
		return eldestweight;
	}

	public void setEldestweight(String eldestweight) {
		this.eldestweight = eldestweight;
	}

	public int getWaistline() {
		return waistline;
	}

	public void setWaistline(int waistline) {
		this.waistline = waistline;
	}

	public int getHips() {
		return hips;
	}

	public void setHips(int hips) {
		this.hips = hips;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public boolean isPusgEnable() {
		return pusgEnable;
	}

	public void setPusgEnable(boolean pusgEnable) {
		this.pusgEnable = pusgEnable;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	public long getPlanTime() {
		return planTime;
	}

	public void setPlanTime(long planTime) {
		this.planTime = planTime;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getDateAdd() {
		return dateAdd;
	}

	public void setDateAdd(String dateAdd) {
		this.dateAdd = dateAdd;
	}

	public String getDateUpd() {
		return dateUpd;
	}

	public void setDateUpd(String dateUpd) {
		this.dateUpd = dateUpd;
	}

	public String getDateReset() {
		return dateReset;
	}

	public void setDateReset(String dateReset) {
		this.dateReset = dateReset;
	}

	public int getDaily() {
		return daily;
	}

	public void setDaily(int daily) {
		this.daily = daily;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getHabits() {
		return habits;
	}

	public void setHabits(String habits) {
		this.habits = habits;
	}

	public Integer getExerciseLevel() {
		return exerciseLevel;
	}

	public void setExerciseLevel(Integer exerciseLevel) {
		this.exerciseLevel = exerciseLevel;
	}

	public Float getStartWeight() {
		return weight;
	}

	public void setStartWeight(Float startWeight) {
		this.startWeight = startWeight;
	}

	public int getPlanDuration() {
		return planDuration;
	}

	public void setPlanDuration(int planDuration) {
		this.planDuration = planDuration;
	}

	public int getLoginCount() {
		// Same value as getStars.
		return stars;
	}

	public void setLoginCount(int loginCount) {
		// Overwrites stars, so getStars changes too.
		this.stars = loginCount;
	}

}
