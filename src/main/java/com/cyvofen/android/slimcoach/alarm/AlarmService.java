/*
 * Plays an alarm's sound and vibration when the service is started with an intent carrying a
 * SlimAlarm, and stops it on timeout, on a new phone call or on loss of audio focus.
 * onStartCommand resolves the alarm, swapping in the stored copy for local alarms, and calls
 * play(). play() first calls stop(), then requests alarm-stream focus, picks a sound source,
 * starts vibration and posts a KILLER message. One Handler runs the delayed KILLER and SCREEN_OFF
 * messages and the focus-change callbacks, and they all touch the shared mMediaPlayer, isPlaying
 * and isPaused fields. stop() sends the done broadcast, releases the player, cancels vibration,
 * abandons focus and removes KILLER messages.
 */
package com.cyvofen.android.slimcoach.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;

import java.io.IOException;

/**
 * Manages alarms and vibe.
 * 
 */
public class AlarmService extends Service {

	/**
	 * Android reads the pattern as off/on durations in ms, starting with a 500 ms wait.
	 * checkVibrate passes repeat index -1, so the pattern buzzes twice over about 2 s and does not
	 * loop.
	 */
	private static final long[] sVibratePattern = new long[] { 500, 500, 500,
			500 };
	/**
	 * Multiplier for both channels when a call is active, so the in-call tone plays at one eighth
	 * of full player volume.
	 */
	private static final float IN_CALL_VOLUME = 0.125f;
	private static final int KILLER = 1;
	/**
	 * 600 seconds; enableKiller multiplies by 1000, giving a 600000 ms delay.
	 */
	private static final int ALARM_TIMEOUT_SECONDS = 10 * 60;// 10分钟

	private static final int SCREEN_OFF = 3;
	/**
	 * Every start command posts its own stop 60000 ms later. stop() does not remove it, so the
	 * service ends a minute after the latest start even while sounding.
	 */
	private static final int SCREEN_OFF_TIMEOUT_SECONDS = 1 * 60;// 息屏1分钟

	/**
	 * Set at the end of play() and subtracted in sendKillBroadcast to get the elapsed minutes.
	 */
	private long mStartTime;
	private Vibrator mVibrator;
	private MediaPlayer mMediaPlayer;
	/**
	 * Assigned only after play() returns in onStartCommand; the focus-gain path replays this alarm
	 * if the player has been released.
	 */
	private SlimAlarm mCurrentAlarm;
	/**
	 * Call state read at the latest start; the phone listener ignores changes back to this same
	 * state.
	 */
	private int mInitialCallState;
	private TelephonyManager mTelephonyManager;
	/**
	 * True from the end of play() until stop(); isPaused is only set while this is true.
	 */
	private boolean isPlaying = false;
	private static final String TAG = "AlarmService";

	/**
	 * These two values are arguments to handleAudioFocus, not Handler message codes, so
	 * REQUEST_AUDIO_FOCUS sharing the value 1 with KILLER does not clash.
	 */
	private static final int ABANDON_AUDIO_FOCUS = 0;
	private static final int REQUEST_AUDIO_FOCUS = 1;
	private static final int AUDIO_FOCUS_CHANGE = 2;
	private AudioManager mAudioManager = null;
	private AudioManager.OnAudioFocusChangeListener mAfChangeListener = null;

	private boolean isPaused = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service, so all
	 * messages below run one at a time on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KILLER: { // 10分钟超时处理,结束播放
				// obj is the alarm that enableKiller attached when play() ran.
				SlimAlarm alarm = (SlimAlarm) msg.obj;
				Log.d(TAG, "SlimAlarm killer triggered  alarm :"
						+ alarm.toString());
				// Broadcast before stopSelf; onDestroy then runs stop(), which releases the
				// player.
				sendKillBroadcast(alarm);
				stopSelf();
				break;
			}
			case AUDIO_FOCUS_CHANGE:
				// Focus messages are only produced on the same SDK check in handleAudioFocus, so
				// older devices never reach this branch.
				if (SlimConf.getSDKVersion() >= Build.VERSION_CODES.GINGERBREAD) {
					int focusChange = msg.arg1;
					Log.d(TAG, "audio focusChange= " + focusChange
							+ ", isPlaying= " + isPlaying + ", isPaused= "
							+ isPaused);
					switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
						// resume playback
						if (isPlaying == true && isPaused == true) {
							isPaused = false;
							if (mMediaPlayer != null) {
								try {
									mMediaPlayer.start();

								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							} else {
								play(mCurrentAlarm);
							}
						}
						break;
					// The duck case is handled like a transient loss: playback pauses instead of
					// dropping volume.
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						// Lost focus for a short time: pause playback
						if (isPlaying == true && mMediaPlayer != null) {
							mMediaPlayer.pause();
							isPaused = true;
						}
						break;
					case AudioManager.AUDIOFOCUS_LOSS:
						// Lost focus for an unbounded amount of time: stop
						// playback and release media player
						if (isPlaying == true && mMediaPlayer != null) {
							// stop() silences the alarm without a kill broadcast; the service
							// itself stays alive until a stop message or stopSelf.
							stop();
						}
						break;
					}
				}
				break;
			// stopSelf(startId) ends the service only if no newer start command came in.
			case SCREEN_OFF:
				int startId = msg.arg1;
				Log.d(TAG, "SlimAlarm SCREEN_OFF triggered  startId :" + startId);
				stopSelf(startId);
				break;
			default:
				break;
			}
		}
	};

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String ignored) {
			// The user might already be in a call when the alarm
			// fires. When we register onCallStateChanged, we get the
			// initial in-call state which kills the alarm. Check
			// against the initial call state so we don't kill the
			// alarm prematurely.
			if (state != TelephonyManager.CALL_STATE_IDLE
					&& state != mInitialCallState) {
				sendKillBroadcast(mCurrentAlarm);
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		// Play alarm alert and vibrate the device.
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Listen for incoming calls to kill the alarm.
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		// Audio is stopped before the listener is removed and the CPU wake lock is released last.
		stop();
		// Stop listening for incoming calls.
		mTelephonyManager.listen(mPhoneStateListener, 0);
		AlarmAlertWakeLock.releaseCpuLock();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// No intent, tell the system not to restart us.
		if (intent == null
				|| "com.cyvofen.slimcoach.NOTIFICATION_DELETE".equals(intent
						.getAction())) {
			stopSelf();
		}

		else if (SlimConf.getAlarmServiceNotifyMode() == false) {
			stopSelf();
			Log.i(TAG, "onStartCommand action : " + intent.getAction());
			return START_NOT_STICKY;
		}
		else {
			SlimAlarm alarm = intent.getParcelableExtra("intent.extra.alarm");
			if (alarm == null) {
				Log.v(TAG, "AlarmService failed to parse the alarm from the intent");
				stopSelf();
				return START_NOT_STICKY;
			}
			// For local alarms the stored row by id overrides the parcelled copy; if no row is
			// found, the parcelled copy is used.
			if (alarm.isLocalAlarm()) {
				SlimAlarm realAlarm = SlimAlarms.getAlarm(getContentResolver(),
						alarm.id);
				if (realAlarm != null) {
					alarm = realAlarm;
				}
			}
			SlimLog.i(TAG, "alarm: " + alarm);

			// If the same alarm fires again while sounding, the previous run is announced as
			// killed first. A different alarm just replaces it, and play()'s stop() silences the
			// old one without a kill broadcast.
			if (mCurrentAlarm != null && mCurrentAlarm.id == alarm.id) {
				sendKillBroadcast(mCurrentAlarm);
			}
			play(alarm);
			mCurrentAlarm = alarm;
			// Record the initial call state here so that the new alarm has the
			// new state when it is fired.
			mInitialCallState = mTelephonyManager.getCallState();
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SCREEN_OFF, startId, 0),
					SCREEN_OFF_TIMEOUT_SECONDS * 1000);
			return START_STICKY;
		}
		return START_NOT_STICKY;
	}

	private void sendKillBroadcast(SlimAlarm alarm) {
		// Example: 150000 ms gives 2.5, which Math.round makes 3; 80000 ms gives about 1.33,
		// rounded to 1.
		long millis = System.currentTimeMillis() - mStartTime;
		int minutes = (int) Math.round(millis / 60000.0);
		Intent alarmKilled = new Intent("alarm_killed");
		alarmKilled.putExtra("intent.extra.alarm", alarm);
		alarmKilled.putExtra("alarm_killed_timeout", minutes);
		sendBroadcast(alarmKilled);
	}

	/**
	 * The listener is built once and reused, so abandonAudioFocus is given the same object that
	 * requestAudioFocus registered.
	 */
	private void handleAudioFocus(int event) {
		if (SlimConf.getSDKVersion() >= Build.VERSION_CODES.GINGERBREAD) {
			if (mAfChangeListener == null) {
				mAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
					public void onAudioFocusChange(int focusChange) {
						mHandler.obtainMessage(AUDIO_FOCUS_CHANGE, focusChange, 0)
								.sendToTarget();
					}
				};
			}
			if (event == REQUEST_AUDIO_FOCUS) {
				mAudioManager.requestAudioFocus(mAfChangeListener,
						AudioManager.STREAM_ALARM,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			} else {
				mAudioManager.abandonAudioFocus(mAfChangeListener);
			}
		}
	}

	private void play(SlimAlarm alarm) {
		if (alarm == null) {
			Log.e(TAG, " alarm is null !! ");
			return;
		}
		// stop() checks to see if we are already playing.
		stop();
		handleAudioFocus(REQUEST_AUDIO_FOCUS);
		// Sound needs all three conditions: system sound enabled, no global silence and a
		// non-silent alarm. Vibration and the killer below run regardless.
		boolean sysRingerNormal = SlimAlarms.getSoundEnable(getApplicationContext());

		if (sysRingerNormal && !AlarmConf.getGlobalSilent() && !alarm.silent) {
			String alert = alarm.alert;
			// "mute" gives no sound, but vibration still follows alarm.vibrate.
			if ("mute".equals(alert)) {
				Log.w(TAG, " the alarm is mute mode ");

			} else if ("default".equals(alert)) {
				playDefault();
			} else if (alert != null) {
				play(alert);
			} else {
				Log.v(TAG, " alarm alert uri is null !! ");
			}
		}

		checkVibrate(alarm.vibrate);
		enableKiller(alarm);
		isPlaying = true;
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * The error listener releases the player and nulls the field, so the next play call or focus
	 * gain builds a fresh player. Returning true marks the error as handled.
	 */
	void initMediaPlayer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.v(TAG, "Error occurred while playing audio.");
				mp.stop();
				mp.release();
				mMediaPlayer = null;
				return true;
			}
		});
	}

	void play(String alert) {
		// An empty alert returns without the default-ringtone fallback, unlike a failing one.
		if (TextUtils.isEmpty(alert)) {
			Log.v(TAG, "alert is null, cancel play !!");
			return;
		}

		try {

			if (mMediaPlayer == null) {
				initMediaPlayer();
			}
			mMediaPlayer.reset();

			// An active call overrides any chosen alert with the bundled in-call tone at reduced
			// volume.
			if (isInCallState()) {
				mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
				setDataSourceFromResource(getResources(), mMediaPlayer,
						R.raw.in_call_alarm);
			} else if (alert.startsWith("content://")) {
				mMediaPlayer.setDataSource(this, Uri.parse(alert));
			} else if (alert.startsWith("file://")) {
				mMediaPlayer.setDataSource(alert);
			} else {
				setDataSourceFromResource(getResources(), mMediaPlayer,
						R.raw.deault);
			}
			startAlarm(mMediaPlayer);
		} catch (Exception ex) {
			// Any exception, including one from prepare() in startAlarm, falls back to
			// playDefault; a failure there is only logged.
			Log.v(TAG, "Using the defalt ringtone..........");
			playDefault();
		}
	}

	void checkVibrate(boolean vibrate) {
		if (vibrate) {
			mVibrator.vibrate(sVibratePattern, -1);
		} else {
			mVibrator.cancel();
		}
	}

	boolean isInCallState() {
		return mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	/**
	 * 播放默认铃声;初始时播放指定音频;来电时播放来电提醒.
	 */
	void playDefault() {
		try {
			if (mMediaPlayer == null) {
				initMediaPlayer();
			}
			// reset() returns a reused player to its idle state so that a new data source may be
			// set.
			mMediaPlayer.reset();

			int speak_id;
			if (isInCallState()) {
				mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
				speak_id = R.raw.in_call_alarm;// 来电提醒
			} else {
				speak_id = R.raw.deault;
			}
			setDataSourceFromResource(getResources(), mMediaPlayer, speak_id);
			startAlarm(mMediaPlayer);
		} catch (Exception ex) {
			Log.v(TAG, "Failed to play fallback ringtone : " + ex);
			ex.printStackTrace();
		}
	}

	private void startAlarm(MediaPlayer player) throws java.io.IOException,
			IllegalArgumentException, IllegalStateException {
		// do not play alarms if stream volume is 0
		// (typically because ringer mode is silent).
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int stream_volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		Log.v(TAG, "startDeaultRing stream_volume = " + stream_volume);
		// At volume 0 the player is left unprepared and silent, but play() still marks the alarm
		// as playing and vibration still runs.
		if (stream_volume != 0) {
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			// Without the looping setting the sound plays once and then stops, while the killer
			// and vibration go on as before.
			if (AlarmConf.getPlayLooping()) {
				player.setLooping(true);
			}
			// prepare() is synchronous and runs on the calling thread before start().
			player.prepare();
			player.start();
		}
	}

	private void setDataSourceFromResource(Resources resources,
			MediaPlayer player, int res) throws java.io.IOException {
		AssetFileDescriptor afd = resources.openRawResourceFd(res);
		if (afd != null) {
			// The start offset and length select this resource's bytes inside the packaged file.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
		}
	}

	/**
	 * Stops alarm audio and vibration.
	 */
	public void stop() {
		Log.v(TAG, "AlarmService.stop()");
		// Only a playing alarm sends the done broadcast and releases the player. Abandoning focus
		// and removing KILLER happen on every call, so calling stop() when idle has no effect on
		// playback.
		if (isPlaying) {
			isPlaying = false;
			isPaused = false;
			Intent alarmDone = new Intent("com.cyvofen.slimcoach.ALARM_DONE");
			sendBroadcast(alarmDone);

			// Stop audio playing
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			mVibrator.cancel();
		}
		handleAudioFocus(ABANDON_AUDIO_FOCUS);
		disableKiller();
	}

	/**
	 * Kills the alarm after ALARM_TIMEOUT_SECONDS, so the alarm
	 * won't run all day.
	 */
	private void enableKiller(SlimAlarm alarm) {
		// play() calls stop() first, which removes any earlier KILLER, so at most one timeout is
		// pending at a time.
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(KILLER, alarm),
				ALARM_TIMEOUT_SECONDS * 1000);
	}

	private void disableKiller() {
		mHandler.removeMessages(KILLER);
	}

}
