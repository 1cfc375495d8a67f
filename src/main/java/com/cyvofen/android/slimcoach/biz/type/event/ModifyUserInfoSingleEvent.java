/*
 * Reports the outcome of changing one user-info item as a field name and value pair. The two
 * constructors differ in whether they fill field or fromLocal.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/******************************************************************************
 * File name   :  ModifyUserInfoSingleEvent.java
 * <p/>
 * Description :  修改用户信息事件。
 ******************************************************************************/
public class ModifyUserInfoSingleEvent extends BaseForeEvent {
	/**
	 * Names the changed item; it stays null when the value-plus-fromLocal constructor is used.
	 */
	private String field;
	private String value;

	/**
	 * 修改用户信息事件。
	 * 
	 * @param success
	 *            返回是否修改用户信息成功，true为成功，false为失败。
	 */
	public ModifyUserInfoSingleEvent(boolean success, String value, boolean fromLocal) {
		// Only value is stored here. Receivers that need the field name must not rely on getField.
		super(success);
		this.value = value;
		setFromLocal(fromLocal);
	}

	/**
	 * Does not touch fromLocal, which keeps the base default.
	 */
	public ModifyUserInfoSingleEvent(boolean success, String field, String value) {
		super(success);
		this.field = field;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
