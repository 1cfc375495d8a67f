/*
 * Holds a user's slimnum, status, self and team_nu strings plus avatar and nickname, filled
 * through constructors or setters.
 */
package com.cyvofen.android.slimcoach.bean;

public class UserBean {

	/**
	 * These four fields start non-null ("01" and "0"), while avatar and nickname stay null until
	 * set.
	 */
	private String slimnum = "01";
	private String status = "0";
	private String self = "0";
	private String team_nu = "0";
	private String avatar; // 头像
	private String nickname; // 昵称

	public UserBean() {
	}

	/**
	 * Leaves team_nu and self at "0"; no constructor sets self, so only setSelf changes it.
	 */
	public UserBean(String slimnum, String avatar, String nickname,
			String status) {
		super();
		this.slimnum = slimnum;
		this.avatar = avatar;
		this.nickname = nickname;
		this.status = status;
	}

	/**
	 * Same as the four-argument form but also sets team_nu; passing null replaces its "0" default
	 * with null.
	 */
	public UserBean(String slimnum, String avatar, String nickname,
			String status, String team_nu) {
		super();
		this.slimnum = slimnum;
		this.avatar = avatar;
		this.nickname = nickname;
		this.status = status;
		this.team_nu = team_nu;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSlimnum() {
		return slimnum;
	}

	public void setSlimnum(String slimnum) {
		this.slimnum = slimnum;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSelf() {
		return self;
	}

	public void setSelf(String self) {
		this.self = self;
	}

	public String getTeam_nu() {
		return team_nu;
	}

	public void setTeam_nu(String team_nu) {
		this.team_nu = team_nu;
	}
}
