/*
 * Plays four audio clips, each tied to one block of a scrolling page, through a single shared
 * MediaPlayer. A tap on a block's checked area goes to MediaClickListener, which sets progposition
 * and current_view, then pauses, resumes or reloads through setMediaInfo. setTargetMediaRes maps
 * the index to an audio id and either prepares the cached file synchronously or starts a download
 * whose result returns through downLoadHandler. Runnable r polls the player every 100 ms into the
 * current progress bar. Toggle states are set by posting check, which reads the shared field
 * checks. On completion the index can advance and handleMusic loads the next block.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.SlimAudioManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public class RecipePrincipleActivity extends ActivityBase {

	private TextView mHeadText;
	private ImageButton mBack;
	private MediaPlayer mediaPlayer;
	private RelativeLayout mBlock0, mBlock1, mBlock2;// 四个话题模方块
	private LinearLayout mBlock3;
	/**
	 * Indexed by progposition; handleMusic scrolls to the top of mBlocks[progposition].
	 */
	private View[] mBlocks = new View[4];
	private ScrollView mScrollv;
	private RelativeLayout mRl1, mRl2, mRl3, mRl4;// 播放方块
	private RelativeLayout mRlTime[] = new RelativeLayout[4];// 方块数组
	private LinearLayout mRelaProg1, mRelaProg2, mRelaProg3, mRelaProg4;//播放
	/**
	 * Same 0..3 indexing as progposition; setMediaChecked checks exactly one of these and unchecks
	 * the rest.
	 */
	private ToggleButton[] mToggleButtons = new ToggleButton[4];// 播放按钮
	private ToggleButton mToggle1, mToggle2, mToggle3, mToggle4;// 播放按钮
	/**
	 * setMax(0) is how these bars are emptied, both in clearMediaProgressBar and on completion.
	 */
	private ProgressBar mProgressBars[] = new ProgressBar[4];
	private ProgressBar mpro1, mpro2, mpro3, mpro4;// 播放进度条
	private TextView mTextMusic1, mTextMusic2, mTextMusic3, mTextMusic4;

	/**
	 * Holds 0..3 once a block is tapped; before that it keeps this initial value.
	 */
	protected int progposition = Integer.MAX_VALUE;// 当前进度条位置
	private int audioId = 0;
	private String mAudioFilePath;
	/**
	 * The block view tapped last whose audio was cached; a tap on the same view pauses or resumes
	 * instead of reloading.
	 */
	private View mTimePro;
	/**
	 * Read in onCompletion: true advances to the next index, false only flips the last tapped
	 * toggle. The fourth block sets it false.
	 */
	private boolean isShoudPlay = true;
	/**
	 * The tapped rl_checked layout; setTargetMediaRes reads its is_play toggle, so a click must
	 * set it before loading.
	 */
	private LinearLayout current_view;
	private ProgressDialog dialog;
	/**
	 * When true, onCompletion sends a message to handleMusic so the next block plays on its own.
	 */
	private boolean isContinue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_principle);
		SlimAudioManager.updateAudioInfo(this);
		init();
	}

	private void init() {
		
		mHeadText = (TextView) findViewById(R.id.head_text);
		mBack = (ImageButton) findViewById(R.id.back);
		// A single player serves all four blocks; onDestroy releases it and sets it to null.
		mediaPlayer = new MediaPlayer();
		mScrollv = (ScrollView) findViewById(R.id.scrollview);

		mRl1 = (RelativeLayout) findViewById(R.id.vedio1);
		mRl2 = (RelativeLayout) findViewById(R.id.vedio2);
		mRl3 = (RelativeLayout) findViewById(R.id.vedio3);
		mRl4 = (RelativeLayout) findViewById(R.id.vedio4);
		mRlTime[0] = mRl1;
		mRlTime[1] = mRl2;
		mRlTime[2] = mRl3;
		mRlTime[3] = mRl4;

		mBlock0 = (RelativeLayout) findViewById(R.id.block1);
		mBlock1 = (RelativeLayout) findViewById(R.id.block2);
		mBlock2 = (RelativeLayout) findViewById(R.id.block3);
		mBlock3 = (LinearLayout) findViewById(R.id.block4);
		mBlocks[0] = mBlock0;
		mBlocks[1] = mBlock1;
		mBlocks[2] = mBlock2;
		mBlocks[3] = mBlock3;

		// Each block includes the same child layout, so is_play, progressbar and tv_seconds are
		// looked up inside each container.
		mToggle1 = (ToggleButton) mRl1.findViewById(R.id.is_play);
		mToggle2 = (ToggleButton) mRl2.findViewById(R.id.is_play);
		mToggle3 = (ToggleButton) mRl3.findViewById(R.id.is_play);
		mToggle4 = (ToggleButton) mRl4.findViewById(R.id.is_play);
		mToggleButtons[0] = mToggle1;
		mToggleButtons[1] = mToggle2;
		mToggleButtons[2] = mToggle3;
		mToggleButtons[3] = mToggle4;

		mpro1 = (ProgressBar) mRl1.findViewById(R.id.progressbar);
		mpro2 = (ProgressBar) mRl2.findViewById(R.id.progressbar);
		mpro3 = (ProgressBar) mRl3.findViewById(R.id.progressbar);
		mpro4 = (ProgressBar) mRl4.findViewById(R.id.progressbar);
		mProgressBars[0] = mpro1;
		mProgressBars[1] = mpro2;
		mProgressBars[2] = mpro3;
		mProgressBars[3] = mpro4;

		mTextMusic1 = (TextView) mRl1.findViewById(R.id.tv_seconds);
		mTextMusic2 = (TextView) mRl2.findViewById(R.id.tv_seconds);
		mTextMusic3 = (TextView) mRl3.findViewById(R.id.tv_seconds);
		mTextMusic4 = (TextView) mRl4.findViewById(R.id.tv_seconds);

		mRelaProg1 = (LinearLayout) mRl1.findViewById(R.id.rl_checked);// 组合控件的模块1
		mRelaProg2 = (LinearLayout) mRl2.findViewById(R.id.rl_checked);// 模块2
		mRelaProg3 = (LinearLayout) mRl3.findViewById(R.id.rl_checked);// 模块3
		mRelaProg4 = (LinearLayout) mRl4.findViewById(R.id.rl_checked);

		mRl1.setBackgroundColor(getResources().getColor(R.color.transparent));
		mRl2.setBackgroundColor(getResources().getColor(R.color.transparent));
		mRl3.setBackgroundColor(getResources().getColor(R.color.transparent));
		mRl4.setBackgroundColor(getResources().getColor(R.color.transparent));

		// Only the rl_checked area reacts to taps; one listener class tells the blocks apart by
		// comparing the clicked view.
		mRelaProg1.setOnClickListener(new MediaClickListener());
		mRelaProg2.setOnClickListener(new MediaClickListener());
		mRelaProg3.setOnClickListener(new MediaClickListener());
		mRelaProg4.setOnClickListener(new MediaClickListener());

		mHeadText.setText(R.string.recipe_txt_principle);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mScrollv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {

					}
				}
				return false;
			}
		});

		// These labels show fixed durations before any audio is loaded.
		mTextMusic1.setText("35" + getText(R.string.init_seconds).toString());
		mTextMusic2.setText("31" + getText(R.string.init_seconds).toString());
		mTextMusic3.setText("55" + getText(R.string.init_seconds).toString());
		mTextMusic4.setText("19" + getText(R.string.init_seconds).toString());

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if (isShoudPlay) {
					if (tb != null) {
                        tb.setChecked(false);
                    }
					// Stops the polling loop so the finished bar is not redrawn.
					handler.removeCallbacks(r);
					mProgressBars[progposition].setMax(0);
					if (progposition >= 0 && progposition <= 3) {
						// Worked example: index 1 becomes 2; index 3 stays 3, so there is nothing
						// to advance past.
						progposition = (progposition == 3 ? 3 : ++progposition);
						
						if (isContinue) {
							handleMusic.sendEmptyMessage(0);
						}
						// After reaching the last block both flags drop, so the next completion
						// takes the else branch.
						if (progposition == 3) {
							isContinue = false;
							isShoudPlay = false;
						}
					}
				} else {
					if (mTimePro != null) {
                        ((ToggleButton) mTimePro.findViewById(R.id.is_play)).toggle();
                    }
				}
			}
		});
	}

	/**
	 * Set in onPause. After the player has been stopped, a tap on the same block must reload
	 * through setMediaInfo, because a stopped MediaPlayer has to be prepared again before start().
	 */
	private boolean backHome = false;

	// 设置目标资源
	private void setTargetMediaRes(int progposition) {
		// The index-to-id mapping is not in sequence: 0→21, 1→23, 2→22, 3→20.
		if (progposition == 0) {
			audioId = 21;
		} else if (progposition == 1) {
			audioId = 23;
		} else if (progposition == 2) {
			audioId = 22;
		} else if (progposition == 3) {
			audioId = 20;
		}
		
		mAudioFilePath = FileUtils.getAudioCachePath(RecipePrincipleActivity.this, audioId);
		// A null path means the clip is not cached. The download goes to getFilesDir, and the
		// returned dialog is kept so onDestroy can dismiss it.
		if (mAudioFilePath == null) {
			isDownload = true;
			mTimePro = null;
			dialog = FileUtils.downLoadAudioToFiles(audioId, getFilesDir()
					.getAbsolutePath(), RecipePrincipleActivity.this, downLoadHandler);
		} else {
			isDownload = false;
			setToggleButton((ToggleButton) current_view.findViewById(R.id.is_play), true);
			// Stays false if any step below throws IOException; callers then show the toggle
			// unchecked instead of starting.
			mPrepared = false;
			FileInputStream fis = null;
			try {
				File file = new File(mAudioFilePath);
				fis = new FileInputStream(file);
				// reset() returns the player to its idle state, so a new data source can be set
				// whatever was playing before.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fis.getFD());
				// prepare() runs synchronously here. The stream is closed in finally only after
				// prepare has read its descriptor.
				mediaPlayer.prepare();
				mediaPlayer.setLooping(false);
				mPrepared = true;
				backHome = false;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void setMediaChecked(int progposition) {
		for (int i = 0; i < mToggleButtons.length; i++) {
			if (i != progposition) {
				mToggleButtons[i].setChecked(false);
			} else {
				mToggleButtons[i].setChecked(true);
			}
		}
	}

	/**
	 * Clears every bar and toggle first, then starts the self-reposting progress loop.
	 */
	public void StrartbarUpdate() {
		clearMediaProgressBar();
		handler.post(r);
	}

	/**
	 * Used for auto-advance: focuses and scrolls to the new block, checks its toggle, then loads
	 * its audio.
	 */
	Handler handleMusic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBlocks[progposition].requestFocus();
			mScrollv.smoothScrollTo(0, mBlocks[progposition].getTop());
			setMediaChecked(progposition);
			setTargetMediaRes(progposition);
		}
	};

	private boolean isDownload = false;
	private boolean mPrepared = false;

	/**
	 * Loads the clip at progposition and starts it only if it was cached and prepared. While a
	 * download is pending the toggle is cleared, and downLoadHandler starts playback later.
	 */
	public void setMediaInfo(View v) {
		setTargetMediaRes(progposition);
		setMediaChecked(progposition);
		if (!isDownload && mPrepared) {
			try {
				setToggleButton(mToggleButtons[progposition], true);
				mediaPlayer.start();
				StrartbarUpdate();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} else {
			setToggleButton(mToggleButtons[progposition], false);
		}
	}

	/**
	 * Main-thread handler that runs both r and check.
	 */
	Handler handler = new Handler();
	Handler downLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:// 下载成功
				// Looks up the path again. If it is now present, setTargetMediaRes finds the
				// cached file and prepares it.
				mAudioFilePath = FileUtils.getAudioCachePath(RecipePrincipleActivity.this,
						audioId);
				if (mAudioFilePath != null && mediaPlayer != null) {
					isDownload = false;
					setTargetMediaRes(progposition);
					setMediaChecked(progposition);
					if (mPrepared) {
						mediaPlayer.start();
						StrartbarUpdate();
					} else {
						setToggleButton(mToggleButtons[progposition], false);
					}
				}
				break;
			case 8:// 下载失败
				// Clearing mTimePro makes the next tap load afresh instead of treating it as a
				// resume.
				mTimePro = null;
				break;
			default:
				break;
			}
		}
	};
	private boolean checks = false;
	/**
	 * Applies the latest value of checks to the button at progposition when it runs. Two
	 * setToggleButton calls before the queue drains, say true then false, both apply false.
	 */
	Runnable check = new Runnable() {
        @Override
        public void run() {
            mToggleButtons[progposition].setChecked(checks);
        }
    };
	Runnable r = new Runnable() {
		@Override
		public void run() {
			// Copies position and duration into the current bar and records its toggle in tb for
			// onCompletion. It reposts itself every 100 ms until removeCallbacks(r).
			int CurrentPosition = mediaPlayer.getCurrentPosition();
			int mMax = mediaPlayer.getDuration();
			ProgressBar pb = mProgressBars[progposition];
			tb = mToggleButtons[progposition];
			pb.setMax(mMax);
			pb.setProgress(CurrentPosition);
			handler.postDelayed(r, 100);
		}
	};

	private ToggleButton tb;
	
	/**
	 * The button is applied through check, which picks mToggleButtons[progposition] at run time.
	 */
	private void setToggleButton(ToggleButton btn, boolean checked) {
		checks = checked;
		handler.post(check);
	}

	private void clearMediaProgressBar() {
		for (int i = 0; i < mProgressBars.length; i++) {
			mProgressBars[i].setMax(0);
		}
		((ToggleButton) mRelaProg1.findViewById(R.id.is_play)).setChecked(false);
		((ToggleButton) mRelaProg2.findViewById(R.id.is_play)).setChecked(false);
		((ToggleButton) mRelaProg3.findViewById(R.id.is_play)).setChecked(false);
		((ToggleButton) mRelaProg4.findViewById(R.id.is_play)).setChecked(false);
	}

	/**
	 * Playback needs the AUDIO_COMPLETE preference; without it only a toast is shown.
	 */
	class MediaClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!PrefConf.getBoolean(PrefConf.AUDIO_COMPLETE, false)) {
				ToastManager.show(RecipePrincipleActivity.this, R.string.get_audio_path_error);
			} else {
				if (v == mRelaProg1) {
					current_view = mRelaProg1;
					progposition = 0;
					isContinue = false;
					isShoudPlay = true;
				} else if (v == mRelaProg2) {
					current_view = mRelaProg2;
					progposition = 1;
					isContinue = false;
					isShoudPlay = true;
				} else if (v == mRelaProg3) {
					progposition = 2;
					current_view = mRelaProg3;
					isContinue = false;
					isShoudPlay = true;
				} else if (v == mRelaProg4) {
					progposition = 3;
					current_view = mRelaProg4;
					isContinue = false;
					isShoudPlay = false;
				}
				// A different block from the last one stops the player and loads the new clip.
				if (mTimePro != null && !mTimePro.equals(v)) {
					mediaPlayer.stop();
					setMediaInfo(v);
				} else {
					// The same block, or no earlier block: pause if playing. Otherwise resume the
					// same block, reloading after onPause, or load afresh.
					if (mediaPlayer.isPlaying()) {
						setToggleButton(mToggleButtons[progposition], false);
						mediaPlayer.pause();
					} else {
						if (mTimePro != null && mTimePro.equals(v)) {
							setToggleButton(mToggleButtons[progposition], true);
							if (backHome) {
								setMediaInfo(v);
							} else {
								mediaPlayer.start();
							}
						} else {
							setMediaInfo(v);
						}
					}
				}
				// Records v only when its clip is cached, so a block with a pending download is
				// not taken as current.
				if (FileUtils.getAudioCachePath(RecipePrincipleActivity.this, audioId) != null) {
                    mTimePro = v;
                } else {
					mTimePro = null;
				}
			}
		}
	}

	/**
	 * Stops playback and clears the UI. backHome then makes the next tap on the same block
	 * re-prepare.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
		clearMediaProgressBar();
		backHome = true;
	}

	/**
	 * Stops polling before releasing the player, so r never reads a released player.
	 * downLoadHandler also checks the null set here.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(r);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
