/*
 * JSON wrapper whose data field carries one UserAllMessage holding the user's profile, plan and
 * sync time.
 */
package com.cyvofen.android.slimcoach.bean.userinfo;

import com.syviza.transaction.gson.JsonBase;

/**
 * 同步个人信息数据
 */
public class UserSync extends JsonBase {
	private static final long serialVersionUID = -7895233763501538792L;

	private UserAllMessage data;

	public UserAllMessage getData() {
		return data;
	}

	public void setData(UserAllMessage data) {
		this.data = data;
	}

}
