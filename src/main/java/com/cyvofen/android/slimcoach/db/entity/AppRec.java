/*
 * Holds one recommended app: an id, a valid flag, a name, a number, download and icon addresses, a
 * description, a version and an update time. The fields can be set through the setters or copied
 * at once from a server response bean.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 推荐应用：one row of slim.db table app_rec (db.impl.AppRecDao).
 */
public class AppRec extends Base {
	private static final long serialVersionUID = 1L;

	private int appId;
	private int valid;
	private String name;
	private int number;
	private String downloadUrl;
	private String iconUrl;
	private String desc;
	private String version;
	/**
	 * Kept as a primitive long, so a row with no update time reads as 0 rather than null.
	 */
	private long updateTime;

	public AppRec() {
	}

	/** 由服务器返回的推荐应用生成 */
	public AppRec(com.cyvofen.android.slimcoach.bean.parser.ReqAppBean.ReqApp app) {
		// Copies each field of the server bean, whose snake_case getters map to the camelCase
		// fields here. A null app throws a NullPointerException at the first getter.
		appId = app.getId();
		valid = app.getValid();
		name = app.getName();
		number = app.getNumber();
		downloadUrl = app.getDownload_url();
		iconUrl = app.getIcon_url();
		desc = app.getDesc();
		version = app.getVersion();
		updateTime = app.getUpdate_time();
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
