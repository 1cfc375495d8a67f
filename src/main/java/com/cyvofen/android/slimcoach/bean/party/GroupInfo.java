/*
 * Serializable, read-only holder of a group's id, its kouhao value and its array of member
 * UserBean objects; nothing in the class assigns these fields.
 */
package com.cyvofen.android.slimcoach.bean.party;

import com.cyvofen.android.slimcoach.bean.UserBean;

public class GroupInfo implements java.io.Serializable {

	private String id;
	private String kouhao;
	private UserBean[] users;

	public String getId() {
		return id;
	}

	public String getKouhao() {
		return kouhao;
	}

	public UserBean[] getUsers() {
		return users;
	}
}
