/*
 * A sound list with an int version. Each Sound is a read-only pair of an int id and a filename.
 */
package com.cyvofen.android.slimcoach.bean.parser;

public class AudioInfo implements java.io.Serializable {

	private Sound[] sounds;
	/**
	 * version is stored as given, and any comparison against a cached version happens outside this
	 * class.
	 */
	private int version;

	public Sound[] getSounds() {
		return sounds;
	}

	public void setSounds(Sound[] sounds) {
		this.sounds = sounds;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}


	/** 一个语音文件 */
	public static class Sound implements java.io.Serializable {
		private int id;
		private String filename;

		public int getId() {
			return id;
		}

		public String getFilename() {
			return filename;
		}
	}
}
