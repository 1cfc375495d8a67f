/*
 * Queries about which tasks belong to a user and when stages were finished. Unlike its siblings it
 * is not generic: it returns concrete Task beans and Integer type id lists.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.bean.task.Task;

import java.util.List;

public interface ITaskId{
	public boolean isUserTaskIds(int uid, int taskid);
	public List<Integer> getTypeIdList(int uid);
	public String getUserTableTaskIds(int uid);
	public List<Integer> getTypeIdListByStarNum(int starNum);
	public long getStageDoneTime(int stage);
	/**
	 * It takes a task type id, while getStageDoneTime takes a stage.
	 */
	public void setStageDoneTime(int taskTypeid);
	public Task getUploadedTask(int uId,int typeId,int taskId);
	public Task getDoneTask(int uId,int typeId,int taskId);
	public boolean isDoneLocalLog(int uid, int taskId,long createTimeDB);
	public boolean isUploadedLocalLog(int uid, int taskId,long createTimeDB);
}
