/*
 * Previews alarm bells through a MediaPlayer the caller owns: prepare loads a raw resource on the
 * alarm stream with looping on, play and stop then toggle it, and release frees it. The singleton
 * keeps only the application context.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 提醒铃声的试听: 用传入的 MediaPlayer 播放 raw 资源
 */
public class BellPlayer {

	private static BellPlayer instance;

	private final Context context;

	private BellPlayer(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BellPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new BellPlayer(context);
		}
		return instance;
	}

	/** 载入 raw 资源 resId, 准备好后可 play */
	public void prepare(MediaPlayer player, int resId) {
		// reset lets a player in any state take a new data source; on IOException the player is
		// left unprepared.
		player.reset();
		AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void play(MediaPlayer player) {
		if (!player.isPlaying()) {
			player.start();
		}
	}

	public void stop(MediaPlayer player) {
		if (player.isPlaying()) {
			player.pause();
			// Rewinding after the pause makes the next play start the bell from the beginning.
			player.seekTo(0);
		}
	}

	public void release(MediaPlayer player) {
		player.release();
	}
}
