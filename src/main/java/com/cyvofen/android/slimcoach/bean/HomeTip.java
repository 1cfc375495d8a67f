/*
 * Holds a message with an optional action text and click listener. The one-argument constructor
 * leaves actionText and action null, so callers must null-check both before showing or wiring an
 * action.
 */
package com.cyvofen.android.slimcoach.bean;

import android.view.View;

/**
 * 首页提示: 文字, 可选的操作文字和点击动作
 */
public class HomeTip implements java.io.Serializable {

	private View.OnClickListener action;
	private String actionText;
	private String message;

	public HomeTip(String message) {
		this.message = message;
	}

	public HomeTip(String message, String actionText, View.OnClickListener action) {
		this.message = message;
		this.actionText = actionText;
		this.action = action;
	}

	public View.OnClickListener getAction() {
		return action;
	}

	public void setAction(View.OnClickListener action) {
		this.action = action;
	}

	public String getActionText() {
		return actionText;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
