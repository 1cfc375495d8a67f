// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): a result without a place.
package com.baidu.location;

public class BDLocation {

	/** TypeServerError-like code: no position could be found. */
	public static final int TYPE_NONE = 167;

	private final int locType;
	private final String city;
	private final String address;

	BDLocation(int locType, String city, String address) {
		this.locType = locType;
		this.city = city;
		this.address = address;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return address;
	}
}
