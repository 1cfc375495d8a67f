/*
 * Payload level of GroupBean that holds one GroupInfo under the group field.
 */
package com.cyvofen.android.slimcoach.bean.party;

public class GroupOfData {

	private GroupInfo group;

	public GroupInfo getGroup() {
		return group;
	}

	public void setGroup(GroupInfo group) {
		this.group = group;
	}
}
