// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): keeps the settings.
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

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** In ms. */
	public void setScanSpan(int scanSpan) {
		// Stored only; Baidu's client repeats fixes at spans of 1000 ms or more, while
		// LocationClient here reports once per start.
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean b) {
		needAddress = b;
	}

	public void setOpenGps(boolean b) {
		openGps = b;
	}

	public void setLocationNotify(boolean b) {
		locationNotify = b;
	}

	public void setIsNeedLocationDescribe(boolean b) {
		needDescribe = b;
	}

	public void setIsNeedLocationPoiList(boolean b) {
		needLocationPoiList = b;
	}

	public void setIgnoreKillProcess(boolean b) {
		ignoreKillProcess = b;
	}

	public void SetIgnoreCacheException(boolean b) {
		ignoreCrashCatch = b;
	}

	public void setEnableSimulateGps(boolean b) {
		enableSimulateGps = b;
	}
}
