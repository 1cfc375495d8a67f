/*
 * Builds one daily task for a given day and task type. Its title, text, type label and icon come
 * from the XML task tables, the icon table and the user's stage for that day. The main constructor
 * does all the lookups. The TaskLog constructor reuses it and then copies the done flag, and the
 * context-free constructor uses the application context. When the XML has no entry for the type,
 * title, text and type label stay null and the stage keeps its default of 1.
 */
package com.cyvofen.android.slimcoach.bean.task;

import android.content.Context;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.TaskMessage;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.Base;
import com.cyvofen.android.slimcoach.manager.IconManager;
import com.cyvofen.android.slimcoach.manager.XMLManager;
import com.cyvofen.android.slimcoach.utils.MapUtils;

import java.util.Map;

public class Task extends Base {
	private static final long serialVersionUID = 9204966638270465924L;
	
	public static final int STATE_DONE = 1;
	public static final int STATE_UNDONE = 0;
	public static final int STATE_GENERIC = -1;
	public static final int STATE_INITIAL = -2;

	public final String TITLE = "title";
	/**
	 * Key used to read the type label out of the XML task map into typeStr.
	 */
	public final String TYPE = "type";
	public final String TEXT = "text";
	private int typeId;
	private int dayId = 1; // 任务日
	private int stageId = 1; // 减肥阶段
	private int iconId = -1;
	private String typeStr;
	/**
	 * Starts false and changes only through setDone, which the TaskLog constructor calls.
	 */
	private boolean done = false;
	private String title;
	private String text;
	private int stars = 1;
	private Map<String, String> xmlTask;
	private XMLManager xml = XMLManager.get();

	/**
	 * 每日任务对象构造函数
	 * 
	 * @param context
	 * @param dayId
	 *            日数
	 * @param taskTypeId
	 *            任务编号
	 */

	public Task(Context context,int dayId, int taskTypeId) {
		xmlTask = xml.getTaskType(taskTypeId);
		setId(taskTypeId);
		setTypeId(taskTypeId);
		setDayId(dayId);
		iconId = IconManager.get().getTaskIcons(taskTypeId);
		if (xmlTask != null) {
			typeStr = xmlTask.get(TYPE);
			// This local holds the user's stage and is copied to the stageId field. The cases
			// below may adjust the local only to pick an XML entry.
			int stageId = UserInfo.get().getStageId(dayId);
			this.stageId = stageId;
			switch (taskTypeId) {
			case TaskMessage.TYPE_TELL_FRIEND: // 减肥宣言
				title = MapUtils.getTitle(xml.getTaskTellFriend(stageId));
				text = MapUtils.getText(xml.getTaskTellFriend(stageId));
				break;
			case TaskMessage.TYPE_SHOUT: // 气泡
				// Shout entries exist only for days 2, 4 and 6, which halve to entries 1, 2 and 3;
				// on any other day title and text remain null.
				if (dayId == 2 || dayId == 4 || dayId == 6) {
					stageId = dayId/2;
					title = MapUtils.getTitle(xml.getTaskShout(stageId));
					text = MapUtils.getText(xml.getTaskShout(stageId));
				}
				break;
			case TaskMessage.TYPE_TAKE_PHOTO: // 打卡
				// Stage 1 reads photo entry 1 and every other stage reads entry 2, so stage 3 also
				// reads entry 2.
				if (stageId == 1)
					stageId = 1;
				else
					stageId = 2;
				title = MapUtils.getTitle(xml.getTaskPhotogragh(stageId));
				text = MapUtils.getText(xml.getTaskPhotogragh(stageId));
				break;
			case TaskMessage.TYPE_SPORT: // 运动
				int sportTime = UserInfo.get().getSportTime();
				// The title is the formatted sports-time string filled with the user's sport time
				// rather than an XML title; only the text comes from the type entry.
				title = context.getString(R.string.sports_time, sportTime);
				text = MapUtils.getText(xmlTask);
				break;
			default: // 默认
				title = MapUtils.getTitle(xmlTask);
				text = MapUtils.getText(xmlTask);
			}
		}
	}

	public Task(int dayId, int taskTypeId) {
		this(SlimApp.getContext(), dayId, taskTypeId);
	}

	/**
	 * 每日任务对象构造函数 （从任务日志构建）
	 * 
	 * @param context
	 * @param tasklog
	 *            任务日志
	 */
	public Task(Context context, TaskLog tasklog) {
		// Java requires this() to run first, so the log's done flag is applied only after all the
		// lookups have filled the task.
		this(context, tasklog.getDayId(), tasklog.getTypeId());
		setDone(tasklog.isDone());
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Also copies the type id into the inherited id so the two stay equal, which the constructor
	 * relies on.
	 */
	public void setTypeId(int task_id) {
		this.typeId = task_id;
		setId(task_id);
	}

	public int getDayId() {
		return dayId;
	}

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isUploaded() {
		// True exactly when the inherited status equals UPLOAD_DISABLED.
		return this.status == UPLOAD_DISABLED ? true : false;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public Map<String, String> getXmlTask() {
		return xmlTask;
	}

	public void setXmlTask(Map<String, String> xmlTask) {
		this.xmlTask = xmlTask;
	}
	
	public boolean isSyncTask() {
		return typeId == TaskMessage.TYPE_SYNC;
	}

	@Override
	public String toString() {
		return super.toString() 
				+ ",typeId=" + typeId + ",title=" + title + ",stars=" + stars + ",done=" + done;
	}

}
