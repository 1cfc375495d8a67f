// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption, obfuscated setters as the app calls them).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress, openGps, locationNotify, needDescribe, needLocationPoiList, ignoreKillProcess,
			ignoreCrashCatch, enableSimulateGps;

	/** setLocationMode */
	public void a(LocationMode mode) {
		this.mode = mode;
	}

	/** setCoorType */
	public void a(String coorType) {
		this.coorType = coorType;
	}

	/** setScanSpan (ms) */
	public void a(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** setIsNeedAddress */
	public void a(boolean b) {
		needAddress = b;
	}

	/** setOpenGps */
	public void b(boolean b) {
		openGps = b;
	}

	/** setLocationNotify */
	public void c(boolean b) {
		locationNotify = b;
	}

	/** setIsNeedLocationDescribe */
	public void e(boolean b) {
		needDescribe = b;
	}

	/** setIsNeedLocationPoiList */
	public void f(boolean b) {
		needLocationPoiList = b;
	}

	/** setIgnoreKillProcess */
	public void h(boolean b) {
		ignoreKillProcess = b;
	}

	/** SetIgnoreCacheException */
	public void i(boolean b) {
		ignoreCrashCatch = b;
	}

	/** setEnableSimulateGps */
	public void j(boolean b) {
		enableSimulateGps = b;
	}
}
