/*
 * Holds five strings, avaterUrl, nickname, revGoods, levelUrl and manifesto, each with a getter
 * and setter.
 */
package com.cyvofen.android.slimcoach.bean;

public class ShareUserInfo implements java.io.Serializable {

	/**
	 * The avaterUrl spelling carries into getAvaterUrl and setAvaterUrl, so callers must use that
	 * exact name.
	 */
	private String avaterUrl;
	private String nickname;
	/**
	 * revGoods is text, so any numeric display or arithmetic on it needs a parse by the caller.
	 */
	private String revGoods;
	private String levelUrl;
	private String manifesto;

	public String getAvaterUrl() {
		return avaterUrl;
	}

	public void setAvaterUrl(String avaterUrl) {
		this.avaterUrl = avaterUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRevGoods() {
		return revGoods;
	}

	public void setRevGoods(String revGoods) {
		this.revGoods = revGoods;
	}

	public String getLevelUrl() {
		return levelUrl;
	}

	public void setLevelUrl(String levelUrl) {
		this.levelUrl = levelUrl;
	}

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}

}
