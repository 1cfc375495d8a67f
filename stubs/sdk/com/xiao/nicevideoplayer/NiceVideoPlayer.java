// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayer): a FrameLayout that plays one URL with MediaPlayer and keeps the player states the controller shows.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements VideoPlayerController {

	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_BUFFERING_PLAYING = 5;
	public static final int STATE_BUFFERING_PAUSED = 6;
	public static final int STATE_COMPLETED = 7;

	public static final int MODE_NORMAL = 10;
	public static final int MODE_FULL_SCREEN = 11;
	public static final int MODE_TINY_WINDOW = 12;

	/** Last positions by URL, for continueFromLastPosition. */
	private static final Map<String, Integer> lastPositions = new HashMap<String, Integer>();

	private final FrameLayout container;
	private final AudioManager audioManager;
	private SurfaceView surfaceView;
	private MediaPlayer mediaPlayer;
	private TxVideoPlayerController controller;
	private String url;
	private Map<String, String> headers;
	/**
	 * Stored but never read: playback always uses Android's MediaPlayer, whereas the library picks
	 * IjkMediaPlayer or the native player from this type.
	 */
	private int playerType;
	private int screenScale;
	private boolean continueFromLastPosition = true;
	private int currentState = STATE_IDLE;
	private int currentMode = MODE_NORMAL;
	private int bufferPercentage;

	public NiceVideoPlayer(Context context) {
		this(context, null);
	}

	public NiceVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		container = new FrameLayout(context);
		container.setBackgroundColor(0xFF000000);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public void continueFromLastPosition(boolean continueFromLastPosition) {
		this.continueFromLastPosition = continueFromLastPosition;
	}

	public void setController(TxVideoPlayerController controller) {
		if (this.controller != null) {
			container.removeView(this.controller);
		}
		this.controller = controller;
		controller.reset();
		controller.setNiceVideoPlayer(this);
		container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setUp(String url, Map<String, String> headers) {
		this.url = url;
		this.headers = headers;
	}

	private void setState(int state) {
		currentState = state;
		if (controller != null) {
			controller.onPlayStateChanged(state);
		}
	}

	private void setMode(int mode) {
		currentMode = mode;
		if (controller != null) {
			controller.onPlayModeChanged(mode);
		}
	}

	@Override
	public void start() {
		if (currentState != STATE_IDLE) {
			return;
		}
		VideoPlayerManager.getInstance().setCurrentPlayer(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				setState(STATE_PREPARED);
				mp.start();
				if (continueFromLastPosition && lastPositions.containsKey(url)) {
					mp.seekTo(lastPositions.get(url));
				}
				setState(STATE_PLAYING);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				lastPositions.remove(url);
				setState(STATE_COMPLETED);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				setState(STATE_ERROR);
				return true;
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					setState(currentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					setState(currentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
				}
				return true;
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferPercentage = percent;
			}
		});
		// The picture is drawn on a SurfaceView here, while the library draws it on a TextureView
		// of its own.
		surfaceView = new SurfaceView(getContext());
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(null);
				}
			}
		});
		container.addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		try {
			mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
			setState(STATE_PREPARING);
			mediaPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			LogUtil.d("打开播放器发生错误: " + e);
			setState(STATE_ERROR);
		}
	}

	@Override
	public void pause() {
		if (currentState == STATE_PLAYING) {
			mediaPlayer.pause();
			setState(STATE_PAUSED);
		} else if (currentState == STATE_BUFFERING_PLAYING) {
			mediaPlayer.pause();
			setState(STATE_BUFFERING_PAUSED);
		}
	}

	@Override
	public void resume() {
		if (currentState == STATE_PAUSED || currentState == STATE_COMPLETED) {
			mediaPlayer.start();
			setState(STATE_PLAYING);
		} else if (currentState == STATE_BUFFERING_PAUSED) {
			mediaPlayer.start();
			setState(STATE_BUFFERING_PLAYING);
		} else if (currentState == STATE_ERROR) {
			release();
			start();
		} else if (currentState == STATE_IDLE) {
			start();
		}
	}

	@Override
	public void stop() {
		if (mediaPlayer != null && (isPlaying() || isPaused() || isBufferingPlaying() || isBufferingPaused())) {
			mediaPlayer.stop();
		}
	}

	@Override
	public void release() {
		if (isPlaying() || isBufferingPlaying() || isBufferingPaused() || isPaused()) {
			// Positions are kept only in this static map for the life of the process, while the
			// library saves them in SharedPreferences so they survive a restart.
			lastPositions.put(url, getCurrentPosition());
		} else if (isCompleted()) {
			lastPositions.remove(url);
		}
		if (isFullScreenState()) {
			exitFullScreen();
		}
		if (isTinyWindowState()) {
			exitTinyWindow();
		}
		currentMode = MODE_NORMAL;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (surfaceView != null) {
			container.removeView(surfaceView);
			surfaceView = null;
		}
		currentState = STATE_IDLE;
		if (controller != null) {
			controller.reset();
		}
	}

	private boolean isBufferingPlaying() {
		return currentState == STATE_BUFFERING_PLAYING;
	}

	@Override
	public boolean isIdle() {
		return currentState == STATE_IDLE;
	}

	@Override
	public boolean isPreparing() {
		return currentState == STATE_PREPARING;
	}

	@Override
	public boolean isStarted() {
		return currentState == STATE_PREPARED;
	}

	@Override
	public boolean isPaused() {
		return currentState == STATE_PAUSED;
	}

	@Override
	public boolean isPlaying() {
		return currentState == STATE_PLAYING;
	}

	@Override
	public boolean isBuffering() {
		return currentState == STATE_BUFFERING_PLAYING;
	}

	@Override
	public boolean isBufferingPaused() {
		return currentState == STATE_BUFFERING_PAUSED;
	}

	@Override
	public boolean isCompleted() {
		return currentState == STATE_COMPLETED;
	}

	@Override
	public boolean isError() {
		return currentState == STATE_ERROR;
	}

	@Override
	public boolean isFullScreenState() {
		return currentMode == MODE_FULL_SCREEN;
	}

	@Override
	public boolean isTinyWindowState() {
		return currentMode == MODE_TINY_WINDOW;
	}

	@Override
	public boolean isNormalState() {
		return currentMode == MODE_NORMAL;
	}

	private boolean hasMedia() {
		return mediaPlayer != null && currentState != STATE_IDLE && currentState != STATE_PREPARING
				&& currentState != STATE_ERROR;
	}

	@Override
	public int getDuration() {
		return hasMedia() ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getBufferPercentage() {
		return bufferPercentage;
	}

	@Override
	public void seekTo(int msec) {
		if (hasMedia()) {
			mediaPlayer.seekTo(msec);
		}
	}

	@Override
	public void setVolume(int volume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	@Override
	public void setMuted(boolean isMute) {
		if (mediaPlayer != null) {
			float v = isMute ? 0f : 1f;
			mediaPlayer.setVolume(v, v);
		}
	}

	@Override
	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	private Activity findActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** Moves the picture onto the whole window, in landscape. */
	@Override
	public void enterFullScreen() {
		Activity activity = findActivity();
		if (currentMode == MODE_FULL_SCREEN || activity == null) {
			return;
		}
		// Only the orientation changes here. The library also hides the action bar and the status
		// bar when entering full screen, and shows them again when leaving it.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (currentMode == MODE_TINY_WINDOW) {
			content.removeView(container);
		} else {
			removeView(container);
		}
		content.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setMode(MODE_FULL_SCREEN);
	}

	@Override
	public boolean exitFullScreen() {
		Activity activity = findActivity();
		if (currentMode != MODE_FULL_SCREEN || activity == null) {
			return false;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((ViewGroup) activity.findViewById(android.R.id.content)).removeView(container);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setMode(MODE_NORMAL);
		return true;
	}

	/** Moves the picture into a small window at the bottom right. */
	@Override
	public void enterTinyWindow() {
		Activity activity = findActivity();
		if (currentMode == MODE_TINY_WINDOW || activity == null) {
			return;
		}
		removeView(container);
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
		LayoutParams params = new LayoutParams(width, width * 9 / 16, Gravity.BOTTOM | Gravity.END);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, params);
		setMode(MODE_TINY_WINDOW);
	}

	@Override
	public boolean exitTinyWindow() {
		Activity activity = findActivity();
		if (currentMode != MODE_TINY_WINDOW || activity == null) {
			return false;
		}
		((ViewGroup) activity.findViewById(android.R.id.content)).removeView(container);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setMode(MODE_NORMAL);
		return true;
	}

	@Override
	public void setScreenScale(int screenScale) {
		this.screenScale = screenScale;
	}
}
