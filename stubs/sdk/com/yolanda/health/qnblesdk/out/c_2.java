// Stand-in for the QN/Yolanda scale SDK's stored-measurement class (obfuscated as out.c_2): a weighing the scale kept while offline.
package com.yolanda.health.qnblesdk.out;

import java.util.Date;

public class c_2 {

	private final String mac;
	private final double weight;
	private final Date measureTime;

	public c_2(String mac, double weight, Date measureTime) {
		this.mac = mac;
		this.weight = weight;
		this.measureTime = measureTime;
	}

	public String getMac() {
		return mac;
	}

	public double getWeight() {
		return weight;
	}

	public Date getMeasureTime() {
		return measureTime;
	}
}
