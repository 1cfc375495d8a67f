/*
 * Personal profile row for one user, covering identity, body data, account credentials, sync
 * timestamps and task progress. The fields are public and have defaults, so a row built from just
 * an id is usable. Each constructor chains to the id-only form and adds fields. getDate and
 * setDate use create_time, and the name and avatar accessors use the nickname and avatar fields.
 */
package com.cyvofen.android.slimcoach.bean.userinfo;

import com.cyvofen.android.slimcoach.db.Base;

/**
 * 用户个人信息
 */
public class User extends Base {
	private static final long serialVersionUID = 7904039453231857132L;
	
	public static final int USER_ID_DEF = 1;

	/**
	 * Allowed values for labor_level; the default of 1 equals LABOR_LEVEL_LIGHT.
	 */
	public static final int LABOR_LEVEL_LIGHT = 1;
	public static final int LABOR_LEVEL_MEDIUM = 2;
	public static final int LABOR_LEVEL_HEAVY = 3;

	/**
	 * Defaults to "01" until the two- or three-argument constructor replaces it.
	 */
	public String slimnum = "01"; // Slim系统自动分配的ID
	public String mobel_id; // 手机id
	public String nickname = null; // 对外名称
	public String avatar = null; // 对外头像
	public int height;	  // 身高
	public String weight = "0";	  // 体重
	public int gender = 1;// 性别
	public int age = 0; // 年龄
	public int labor_level = 1; // 劳动强度
	/**
	 * These three times default to -1 rather than 0 until they are set.
	 */
	public long create_time = -1; // 记录创建时间
	public long update_time = -1; // 记录更新时间
	public long syn_time = -1; // 上次有效同步时间
	public String account = null; //手机账户
	public String accountPwd = null; //账户密码
	public String privacyPwd = null; //隐私密码
	public String token = null; // 用户令牌
	public String birthday = "1990-1-1"; //生日
	public int stars = 0;
	public int day = 0;
	/**
	 * Empty by default and kept as one string; this class does no parsing of it.
	 */
	public String taskIds = ""; //任务列表

	public User(int u_id) {
		this.u_id = u_id;
	}

	public User(int u_id, String slimnum) {
		this(u_id);
		this.slimnum = slimnum;
	}

	/**
	 * Chains through the two-argument form, so the id and slimnum are set before the token.
	 */
	public User(int u_id, String slimnum, String token) {
		this(u_id, slimnum);
		this.slimnum = slimnum;
		this.token = token;
	}

	/**
	 * The signature puts labor_level before age, so callers must pass them in that order even
	 * though the body assigns age first.
	 */
	public User(int u_id, String slimnum, String token, int height,
			String weight, int gender, int labor_level, int age,String brithday) {
		this(u_id, slimnum, token);
		this.height = height;
		this.weight = weight;
		this.gender = gender;
		this.age = age;
		this.labor_level = labor_level;
		this.birthday = brithday;
	}

	public String getSlimNum() {
		return slimnum;
	}

	public void setSlimnum(String slimnum) {
		this.slimnum = slimnum;
	}

	@Override
	public String toString() {
		// Includes body data, nickname, avatar and task progress, but leaves out the account, both
		// passwords, the token and all timestamps.
		return "{id=" + getId() + ",u_id= " + u_id + ", slimnum= " + slimnum
				+ ", mobel_id=" + mobel_id + ", height=" + height + ", weight="
				+ weight + ", gender=" + gender + ", age=" + age + ",birthday="+birthday
				+ ", labor_level=" + labor_level + ", name= " + nickname
				+ ", avatarUrl= " + avatar + ", stars= " + stars + ", day= "+day + ", taskIds= " + taskIds
				 + "}";
	}

	public String getName() {
		return nickname;
	}

	public void setName(String name) {
		this.nickname = name;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatar = avatarUrl;
	}
	

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getMobelId() {
		return mobel_id;
	}

	public void setMobelId(String mobelId) {
		this.mobel_id = mobelId;
	}

	public int getHeight() {
		return height;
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

	public void setHeight(int height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getLabor_level() {
		return labor_level;
	}

	public void setLabor_level(int labor_level) {
		this.labor_level = labor_level;
	}

	public long getUpdateTime() {
		return update_time;
	}

	public void setUpdateTime(long update_time) {
		this.update_time = update_time;
	}

	@Override
	public long getDate() {
		return create_time;
	}

	@Override
	public void setDate(long time) {
		create_time = time;
	}

	public long getCreateTime() {
		return create_time;
	}

	public void setCreateTime(long create_time) {
		this.create_time = create_time;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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
	
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public long getSyncTime() {
		return syn_time;
	}

	public void setSyncTime(long syncTime) {
		this.syn_time = syncTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public String getTaskIds() {
		return taskIds;
	}

	public void setTaskIds(String taskIds) {
		this.taskIds = taskIds;
	}
	
}
