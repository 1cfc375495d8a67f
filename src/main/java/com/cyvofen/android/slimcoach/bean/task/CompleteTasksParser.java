/*
 * Response holder that adds a TasksUploadData payload, made of a syntime value and a star count,
 * both ints starting at zero.
 */
package com.cyvofen.android.slimcoach.bean.task;

import com.syviza.transaction.gson.JsonBase;

import java.io.Serializable;

public class CompleteTasksParser extends JsonBase {
	private static final long serialVersionUID = 8735377309100699622L;
	
	TasksUploadData data = null;

	public String toString(){
		// Appends the payload's text, for example syntime 0 and starNum 12 give ", data: syntime=
		// 0, starNum= 12"; a missing payload prints as null.
		return super.toString() + ", data: " + data;
	}
	
	public TasksUploadData getData() {
		return data;
	}

	public void setData(TasksUploadData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class that implements Serializable; as an inner class it also refers to its
	 * enclosing CompleteTasksParser.
	 */
	public class TasksUploadData implements Serializable {
		private static final long serialVersionUID = 1L;
		int syntime = 0;
		int starNum = 0;
		
		public String toString(){
			return "syntime= "+syntime + ", starNum= "+starNum;
		}

		public int getSyntime() {
			return syntime;
		}

		public void setSyntime(int syntime) {
			this.syntime = syntime;
		}

		public int getStarNum() {
			return starNum;
		}

		public void setStarNum(int starNum) {
			this.starNum = starNum;
		}
		
	}
}
