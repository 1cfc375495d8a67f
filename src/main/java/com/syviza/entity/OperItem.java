/*
 * Describes one row of an operations list: a fixed numeric id, a type, title and description
 * texts, an attached Operation, a checked state, and the looks of the row. The looks are five
 * optional resource ids and two visibility flags for the flag button and the right icon.
 * Everything except the id can be changed after construction through setters, so a list can
 * restyle a row in place.
 */
package com.syviza.entity;

import com.cyvofen.android.slimcoach.db.entity.Operation;

/**
 * 运营列表的一项. 资源 id 为 -1 表示不设置
 */
public class OperItem {

	/**
	 * Set only by the constructor; there is no setter, so a row's id cannot change after creation.
	 */
	private int nid;
	private int type;
	private String title;
	private String descText;
	/**
	 * Null until setOperation is called; the constructor does not set it.
	 */
	private Operation operation;
	private boolean checked;
	/**
	 * Holds a resource id like the four fields below it; it keeps the same -1 default.
	 */
	private int flagButtonDrawable = -1;
	private int rightIconResId = -1;
	private int bodyBgResId = -1;
	private int bgResId = -1;
	private int iconLeftResId = -1;
	/**
	 * The two visibility flags are separate from the resource ids and default to false. Setting
	 * flagButtonDrawable or rightIconResId alone does not make the button or icon visible.
	 */
	private boolean flagButtonVisible;
	private boolean rightIconVisible;

	/**
	 * Only the id and type are given here; all texts start as null and checked starts as false.
	 */
	public OperItem(int nid, int type) {
		this.nid = nid;
		this.type = type;
	}

	public int getNid() {
		return nid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescText() {
		return descText;
	}

	public void setDescText(String descText) {
		this.descText = descText;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getFlagButtonDrawable() {
		return flagButtonDrawable;
	}

	public void setFlagButtonDrawable(int flagButtonDrawable) {
		this.flagButtonDrawable = flagButtonDrawable;
	}

	public int getRightIconResId() {
		return rightIconResId;
	}

	public void setRightIconResId(int rightIconResId) {
		this.rightIconResId = rightIconResId;
	}

	public int getBodyBgResId() {
		return bodyBgResId;
	}

	public void setBodyBgResId(int bodyBgResId) {
		this.bodyBgResId = bodyBgResId;
	}

	public int getBgResId() {
		return bgResId;
	}

	public void setBgResId(int bgResId) {
		this.bgResId = bgResId;
	}

	public int getIconLeftResId() {
		return iconLeftResId;
	}

	public void setIconLeftResId(int iconLeftResId) {
		this.iconLeftResId = iconLeftResId;
	}

	public boolean isFlagButtonVisible() {
		return flagButtonVisible;
	}

	public void setFlagButtonVisible(boolean flagButtonVisible) {
		this.flagButtonVisible = flagButtonVisible;
	}

	public boolean isRightIconVisible() {
		return rightIconVisible;
	}

	public void setRightIconVisible(boolean rightIconVisible) {
		this.rightIconVisible = rightIconVisible;
	}
}
