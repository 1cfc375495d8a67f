package com.cyvofen.android.slimcoach.bean.parser;

public class AudioInfo {

	private String sounds;
	private String version;

	public String getSounds() {
		return sounds;
	}

	public void setSounds(String sounds) {
		this.sounds = sounds;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
