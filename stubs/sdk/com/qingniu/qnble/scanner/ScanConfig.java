// Stand-in for the QN BLE SDK's ScanConfig (com.qingniu.qnble.scanner.ScanConfig): how long a scan and a connection attempt may last.
package com.qingniu.qnble.scanner;

public class ScanConfig {

	private final long scanDuration;
	private final long connectTimeout;

	private ScanConfig(Builder builder) {
		scanDuration = builder.scanDuration;
		connectTimeout = builder.connectTimeout;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public long getScanDuration() {
		return scanDuration;
	}

	public long getConnectTimeout() {
		return connectTimeout;
	}

	public static class Builder {
		private long scanDuration = 10 * 1000;
		private long connectTimeout = 6 * 1000;

		public Builder setScanDuration(long scanDuration) {
			this.scanDuration = scanDuration;
			return this;
		}

		public Builder setConnectTimeout(long connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public ScanConfig build() {
			return new ScanConfig(this);
		}
	}
}
