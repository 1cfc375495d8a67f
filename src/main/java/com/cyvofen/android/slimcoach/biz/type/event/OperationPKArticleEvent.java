/*
 * Carries a PK vote result: an optional OperationArticlePK and a text string, both stored through
 * their setters.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.OperationArticlePK;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * PK结果返回
 */
public class OperationPKArticleEvent extends BaseForeEvent {
	private OperationArticlePK pk;
	private String text;

	/**
	 * pk stays null here, so receivers read only the text, and must check getPk for null.
	 */
	public OperationPKArticleEvent(boolean success, String text) {
		super(success);
		setText(text);
	}

	public OperationPKArticleEvent(boolean success, OperationArticlePK pk, String text) {
		super(success);
		setPk(pk);
		setText(text);
	}

	public OperationArticlePK getPk() {
		return pk;
	}

	public void setPk(OperationArticlePK pk) {
		this.pk = pk;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
