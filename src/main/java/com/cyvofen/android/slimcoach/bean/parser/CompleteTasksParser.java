/*
 * Response for a task upload: the inherited JsonBase fields plus a TasksUploadData that holds a
 * syntime value and a star count, both 0 by default.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import java.io.Serializable;

import lib.queue.transaction.gson.JsonBase;

public class CompleteTasksParser extends JsonBase{
	
	private static final long serialVersionUID = 8735377309100699622L;
	/**
	 * A non-static inner class, so each instance is tied to an enclosing CompleteTasksParser.
	 */
	public class TasksUploadData implements Serializable{

		private static final long serialVersionUID = 1L;
		
		int syntime= 0, starNum=0;
		
		@Override
		public String toString() {
			 return "syntime= "+syntime+", starNum= "+starNum;
		};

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
	
	/**
	 * Stays null until set; toString then prints "data: null" after the inherited text.
	 */
	TasksUploadData data = null;
	
	@Override
	public String toString() {
		return super.toString()+", data: "+ data;
	}

	public TasksUploadData getData() {
		return data;
	}

	public void setData(TasksUploadData data) {
		this.data = data;
	}
	
	
	
}
