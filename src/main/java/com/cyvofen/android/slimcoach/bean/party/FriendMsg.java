/*
 * Friend details taken from the data part of a response: an avatar address, the weight lost kept
 * as text, and an array of task records.
 */
package com.cyvofen.android.slimcoach.bean.party;

//好友信息 bean  数据解析 data 部分
public class FriendMsg {

	private String avatar="";//用户头像地址  可能为空字符串
	
	private String reduceWeight;//用户减掉的体重
	
	/**
	 * Task records of this friend, one TaskMsg each; null until set.
	 */
	private TaskMsg[] tasks;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getReduceWeight() {
		return reduceWeight;
	}

	public void setReduceWeight(String reduceWeight) {
		this.reduceWeight = reduceWeight;
	}

	public TaskMsg[] getTasks() {
		return tasks;
	}

	public void setTasks(TaskMsg[] tasks) {
		this.tasks = tasks;
	}
	
	
}
