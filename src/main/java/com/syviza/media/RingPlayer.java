/*
 * Previews a ringtone or music entry on the alarm stream using one MediaPlayer. playRingEntity
 * stops any running playback, then plays the entry's URI. play(String) resets the player,
 * recreating it if it was released. It then picks the data source from the URI form and starts
 * only when alarm volume is above zero. The playing flag records whether playback started and
 * decides whether stopPlayer releases the player.
 */
package com.syviza.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.syviza.entity.RingEntity;
import com.cyvofen.android.slimcoach.R;

import java.io.IOException;

/**
 *  铃声播放器
 *
 */
public class RingPlayer {

	private static final String TAG = "RingPlayer";
	private MediaPlayer mPlayer;
	private Context mContext;

	/**
	 * Set from isPlaying after each play attempt; while false, stopPlayer leaves mPlayer alive for
	 * reuse.
	 */
	boolean playing = false;
	
	public RingPlayer(Context context) {
		this.mContext = context;
		initMediaPlayer();
	}

	public void play(RingEntity ringEntity) {
		playRingEntity(ringEntity);
	}

	public void playRingEntity(RingEntity ringEntity) {
		stopPlayer();
		if (ringEntity != null) {
			String uri = ringEntity.getUri();
			play(uri);
		}
	}

	public void play(String uri) {
		if (uri != null) {
			String uriStr = uri.toString();
			try {
				// mPlayer is null after stopPlayer or the error listener released it, so a new
				// player is created before reset.
				if (mPlayer == null) {
					initMediaPlayer();
				}
				mPlayer.reset();

				if ("default".equals(uriStr)) {
					setDataSourceFromResource(mContext.getResources(), mPlayer, R.raw.deault);
				} else if (uriStr.startsWith("content://")) {
					mPlayer.setDataSource(mContext, Uri.parse(uri));
				} else if (uriStr.startsWith("file://")) {
					mPlayer.setDataSource(uri);
				}
				Log.i(TAG, "playing uri: " + uri);
				startMediaPlayer(mPlayer);

				playing = mPlayer.isPlaying();
			} catch (Exception e) {
				Log.e(TAG, "playing Exception uri: " + uri+", \n"+e);
				e.printStackTrace();
			}
		} else {
			Log.w(TAG, "uri is null ");
		}
	}

	public void startMediaPlayer(MediaPlayer mediaPlayer) throws IOException,
			IllegalArgumentException, IllegalStateException {
		// Only play when the alarm volume is not muted
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
	    // With alarm volume 0 the player is neither prepared nor started, so isPlaying stays false
	    // and nothing is heard.
	    if (volume != 0) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			// prepare is synchronous and blocks the calling thread until the source is ready.
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
	}

	void initMediaPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.v(TAG, "Error occurred while playing audio.");
				mp.stop();
				mp.release();
				// Clearing the field after release makes the next play call build a new player
				// instead of using a released one.
				mPlayer = null;
				return true;
			}
		});
	}

	public void stopPlayer() {
		if(playing){
			playing = false;
			Log.i(TAG, "stop Player: " + (mPlayer != null ? mPlayer.getClass() : null));
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			} 	
		}else{
			Log.w(TAG, "no music is playing");
		}
	}
	
	public void setDataSourceFromResource(Resources resources, MediaPlayer player, int res)
	        throws IOException {
	    // openRawResourceFd returns null for a compressed resource; offset and length select the
	    // resource's bytes inside the package file, and the descriptor is closed once the player
	    // has it.
	    AssetFileDescriptor afd = resources.openRawResourceFd(res);
	    if (afd != null) {
	        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
	                afd.getLength());
	        afd.close();
	    }
	}
}
