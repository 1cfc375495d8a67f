// Stand-in for the QN scale SDK's BleScale (com.qingniu.scale.model.BleScale): the scale a measuring service connects to.
package com.qingniu.scale.model;

public class BleScale {

	private String mac;
	private int algorithm;
	private int protocolVersion;
	private String type;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setAlgorithm(int algorithm) {
		this.algorithm = algorithm;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setType(String type) {
		this.type = type;
	}
}
