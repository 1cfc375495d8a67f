/*
 * Holds one GroupInfo and an array of TaskMsg records; both stay null until set.
 */
package com.cyvofen.android.slimcoach.bean.party;

//获取用户任务统计信息 --- data 数据解析
public class UserTasks {

	private GroupInfo group;

	private TaskMsg[] tasks;

	public GroupInfo getGroup() {
		return group;
	}

	public void setGroup(GroupInfo group) {
		this.group = group;
	}

	public TaskMsg[] getTasks() {
		return tasks;
	}

	public void setTasks(TaskMsg[] tasks) {
		this.tasks = tasks;
	}

}
