/*
 * Plain holder for one option's id, text and checked state, with a getter and a setter for each;
 * it does no checks, and checked starts false.
 */
package com.syviza.entity;

/**
 * 选择题的一个选项
 */
public class ChoiceTextItem {

	private String id;
	private String text;
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
