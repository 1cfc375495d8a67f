/*
 * Per-module upload switch on top of Base: enabled is kept as an int rather than a boolean, module
 * names the module and synTime holds a long time, all with plain accessors.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 上传开关：one row of slim.db table submit (db.impl.SubmitDao), per user and module.
 */
public class Submit extends Base {
	private static final long serialVersionUID = 1L;

	private int enabled;
	private String module;
	private long synTime;

	public Submit() {
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public long getSynTime() {
		return synTime;
	}

	public void setSynTime(long synTime) {
		this.synTime = synTime;
	}

}
