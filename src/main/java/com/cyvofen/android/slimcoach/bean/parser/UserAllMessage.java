package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;

/**
 * Plain holder for a user's synced data: the User, a qa string, a Plan and the last log sync time.
 * It does not extend JsonBase itself.
 */
public class UserAllMessage {

	private User user;// 用户信息
	/**
	 * Starts as an empty string rather than null, so a caller that reads it before it is set gets
	 * "".
	 */
	private String qa = "";// 用户qa信息
	private Plan plan = null;// 用户计划
	private Long synTime = 0l;//上次日志同步时间

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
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

	public long getSynTime() {
		return synTime;
	}

	public void setSynTime(long synTime) {
		this.synTime = synTime;
	}

	@Override
	public String toString() {
		return "UserAllMessage [user=" + user + ", qa=" + qa + ", plan=" + plan + ", synTime=" + synTime + "]";
	}

}
