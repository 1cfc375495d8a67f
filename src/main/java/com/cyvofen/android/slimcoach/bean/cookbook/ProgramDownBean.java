/*
 * Response for a cookbook's details: an integer success flag and a ProgramDownData payload that
 * stays null until set. toString prints both, using the payload's own toString.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

/**
 * 食谱详情
 * 
 * @see {@link ProgramDownData}
 */
public class ProgramDownBean {
	private int success;

	private ProgramDownData data = null;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public ProgramDownData getData() {
		return data;
	}

	public void setData(ProgramDownData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ProgramDownBean [success=" + success + ", data=" + data + "]";
	}

}
