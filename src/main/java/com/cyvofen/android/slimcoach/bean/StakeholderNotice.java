/*
 * A notice with text fields for content, status, term number and action. Beside the plain
 * accessors, it builds a click listener that opens the supervise-camp detail screen for this
 * notice's term number.
 */
package com.cyvofen.android.slimcoach.bean;

public class StakeholderNotice implements java.io.Serializable {

	private String content;
	private String status;
	private String term_num;
	private String acionListener;
	private String action;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTerm_num() {
		return term_num;
	}

	public void setTerm_num(String term_num) {
		this.term_num = term_num;
	}

	public String getAcionListener() {
		return acionListener;
	}

	public void setAcionListener(String acionListener) {
		this.acionListener = acionListener;
	}

	/** 提示上的按钮: 打开这一期监督营 */
	public android.view.View.OnClickListener getAcionListener(final android.content.Context context) {
		// A new listener is made on each call and is never cached. It holds the given context for
		// as long as the listener is referenced, so passing a short-lived context ties that
		// context to the view.
		return new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// term_num is read from this notice when the click happens, not when the listener
				// is built. A later setTerm_num therefore changes which term opens, and a null
				// term_num is passed on as null.
				com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampDetailActivity.start(context, term_num);
			}
		};
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
