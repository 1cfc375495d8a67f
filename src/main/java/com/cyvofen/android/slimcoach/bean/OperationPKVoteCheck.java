/*
 * Carries the support and opposition vote counts from a vote check. Both counts are kept as
 * strings, not numbers, and have plain accessors plus a toString for logging.
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 运营PK投票关系检查响应实体
 */
public class OperationPKVoteCheck {

	// 支持票数
	private String zfps;
	// 反对票数
	private String ffps;

	
	@Override
	public String toString() {
		// Each count is wrapped in single quotes, so a null count prints as 'null'.
		return "OperationPKVoteCheck{" +
				"zfps='" + zfps + '\'' +
				", ffps='" + ffps + '\'' +
				'}';
	}

	public String getZfps() {
		return zfps;
	}

	public void setZfps(String zfps) {
		this.zfps = zfps;
	}

	public String getFfps() {
		return ffps;
	}

	public void setFfps(String ffps) {
		this.ffps = ffps;
	}
	
	
}
