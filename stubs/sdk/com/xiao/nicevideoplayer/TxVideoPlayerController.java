// Stand-in for NiceVideoPlayer's TxVideoPlayerController (com.xiao.nicevideoplayer.TxVideoPlayerController): cover image, play/pause and full-screen buttons over the player.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener {

	private final ImageView imageView;
	private final TextView playButton;
	private final TextView fullScreenButton;
	private final TextView stateText;
	private NiceVideoPlayer player;
	private PlayerCallback playListener;

	public TxVideoPlayerController(Context context) {
		super(context);
		// Builds only a cover, a play/pause text button, a status line and a full-screen button.
		// The library's controller also has a title bar, a seek bar, time labels and touch
		// gestures for volume, brightness and seeking.
		float density = context.getResources().getDisplayMetrics().density;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		playButton = new TextView(context);
		playButton.setText("▶");
		playButton.setTextColor(Color.WHITE);
		playButton.setTextSize(36);
		addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		stateText = new TextView(context);
		stateText.setTextColor(Color.WHITE);
		stateText.setVisibility(GONE);
		LayoutParams stateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		stateParams.bottomMargin = (int) (48 * density);
		addView(stateText, stateParams);
		fullScreenButton = new TextView(context);
		fullScreenButton.setText("全屏");
		fullScreenButton.setTextColor(Color.WHITE);
		int pad = (int) (8 * density);
		fullScreenButton.setPadding(pad, pad, pad, pad);
		addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.END));
		playButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		// A tap on the controller itself reaches onClick but does nothing there, whereas the
		// library's controller shows or hides its top and bottom bars.
		setOnClickListener(this);
	}

	public void setPlayListener(PlayerCallback playListener) {
		this.playListener = playListener;
	}

	/** The cover image view. */
	public ImageView imageView() {
		return imageView;
	}

	void setNiceVideoPlayer(NiceVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {
		if (player == null) {
			return;
		}
		if (v == playButton) {
			if (player.isIdle()) {
				player.start();
			} else if (player.isPlaying() || player.isBuffering()) {
				player.pause();
			} else {
				player.resume();
			}
		} else if (v == fullScreenButton) {
			if (player.isFullScreenState()) {
				player.exitFullScreen();
			} else {
				player.enterFullScreen();
			}
		}
	}

	void onPlayStateChanged(int state) {
		switch (state) {
		case NiceVideoPlayer.STATE_PREPARING:
			imageView.setVisibility(GONE);
			stateText.setVisibility(VISIBLE);
			stateText.setText("正在准备...");
			break;
		case NiceVideoPlayer.STATE_PLAYING:
			stateText.setVisibility(GONE);
			playButton.setText("❚❚");
			if (playListener != null) {
				playListener.onPrepared();
			}
			break;
		case NiceVideoPlayer.STATE_PAUSED:
		case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
			playButton.setText("▶");
			break;
		case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
			stateText.setVisibility(VISIBLE);
			stateText.setText("正在缓冲...");
			break;
		case NiceVideoPlayer.STATE_COMPLETED:
			imageView.setVisibility(VISIBLE);
			playButton.setText("▶");
			if (playListener != null) {
				playListener.onCompleted();
			}
			break;
		case NiceVideoPlayer.STATE_ERROR:
			stateText.setVisibility(VISIBLE);
			stateText.setText("播放错误，请重试");
			playButton.setText("▶");
			break;
		default:
			break;
		}
	}

	void onPlayModeChanged(int mode) {
		fullScreenButton.setText(mode == NiceVideoPlayer.MODE_FULL_SCREEN ? "退出全屏" : "全屏");
		if (playListener != null) {
			playListener.onFullScreenChanged(mode == NiceVideoPlayer.MODE_FULL_SCREEN);
		}
	}

	/** Back to the cover, as before the first play. */
	void reset() {
		imageView.setVisibility(VISIBLE);
		stateText.setVisibility(GONE);
		playButton.setText("▶");
	}
}
