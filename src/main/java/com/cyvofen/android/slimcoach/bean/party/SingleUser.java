/*
 * Payload of SlimUserBean that holds one UserBean under the user field; it is null until set.
 */
package com.cyvofen.android.slimcoach.bean.party;

import com.cyvofen.android.slimcoach.bean.UserBean;

public class SingleUser {

	private UserBean user = null;

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
