/*
 * Response bean that adds one AudioInfo payload, read and written through getData and setData, to
 * what JsonBase already carries.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.bean.parser.AudioInfo;

import lib.queue.transaction.gson.JsonBase;

public class AudioBean extends JsonBase {

	private static final long serialVersionUID = 8823900111451232831L;

	private AudioInfo data; // 音频信息

	public AudioInfo getData() {
		return data;
	}

	public void setData(AudioInfo data) {
		this.data = data;
	}

}
