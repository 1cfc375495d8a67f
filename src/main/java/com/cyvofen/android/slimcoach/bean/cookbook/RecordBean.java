/*
 * Wraps a Record with the extra fields used for manual entry: the entry name, a type code, the
 * chosen item and the meal division. The only constructor takes all five values, and setters can
 * change them later.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.db.entity.Record;

public class RecordBean {
	private Record record;
	
	// 手打录入食物部分内容
	private String name; // 手打录入项目的名称或点击录入的食物名称

	private int type; // 类别chose 是饮食的选择；0是针对手打录入； 1是针对运动的手打

	private int catogrey; // 手打录入时点击的项

	private int divide; // 餐分类： 早中晚

	/**
	 * Stores each argument as given without checks, so record and name may be null.
	 */
	public RecordBean(Record record, String name, int type, int catogrey,
			int divide) {
		this.record = record;
		this.name = name;
		this.type = type;
		this.catogrey = catogrey;
		this.divide = divide;
	}

	


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCatogrey() {
		return catogrey;
	}

	public void setCatogrey(int catogrey) {
		this.catogrey = catogrey;
	}

	public int getDivide() {
		return divide;
	}

	public void setDivide(int divide) {
		this.divide = divide;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}
}
