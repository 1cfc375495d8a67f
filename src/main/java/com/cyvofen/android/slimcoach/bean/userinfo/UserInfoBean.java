/*
 * User profile that also carries a group id, which starts out empty.
 */
package com.cyvofen.android.slimcoach.bean.userinfo;

/**
 * 用户的基本信息
 */
public class UserInfoBean extends User {

	private String group_id = "";
	
	public UserInfoBean(int u_id) {
		super(u_id);
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

}
