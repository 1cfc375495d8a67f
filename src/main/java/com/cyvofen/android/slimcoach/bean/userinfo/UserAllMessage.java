/*
 * Bundles what is synced for a user: the basic profile, the questionnaire answers as one string,
 * the plan and the sync time. A new instance has no user or plan, an empty questionnaire and a
 * sync time of 0.
 */
package com.cyvofen.android.slimcoach.bean.userinfo;

public class UserAllMessage {
	/**
	 * 用户基本信息
	 */
	private UserInfoBean user;
	/**
	 * 问卷信息
	 */
	private String qa = "";
	/**
	 * 计划
	 */
	private Plan plan = null;
	/**
	 * 同步时间
	 */
	private Long synTime = 0L;

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

	public String getQa() {
		return qa;
	}

	public void setQa(String qa) {
		this.qa = qa;
	}

	public Plan getPlan() {
		return plan;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	public Long getSynTime() {
		return synTime;
	}

	public void setSynTime(Long synTime) {
		this.synTime = synTime;
	}

	@Override
	public String toString() {
		return "UserAllMessage [user=" + user + ", qa=" + qa + ", plan=" + plan
				+ ", synTime=" + synTime + "]";
	}

}
