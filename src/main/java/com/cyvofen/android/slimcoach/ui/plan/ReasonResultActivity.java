/*
 * Turns the questionnaire answers passed in the intent into a list of weight-gain reasons ordered
 * by reason index, and plays one audio clip per row through a single shared MediaPlayer.
 * initVariables maps each answer string to FatReason entries and sorts them into a TreeSet, which
 * initViews then shows either as a good-health image (when empty) or as a FatReasonAdapter list. A
 * row click runs onAudioPlayClick, then configMediaPlayer (prepare from the cache, or download and
 * prepare in mDownloadHandler), then onToggleClick, which starts or pauses the player and keeps at
 * most one row checked. The click listener must set mViewHolder, mAudioId and mNeedPlayIndex
 * first, because the progress runnable, the completion listener and the toggle all read them.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.FatReasonAdapter;
import com.cyvofen.android.slimcoach.biz.FatReasonBiz;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.SlimAudioManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.NumUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public class ReasonResultActivity extends ActivityBase {

	private static final String TAG = ReasonResultActivity.class
			.getSimpleName();

	public static final String PAGE_TAG = "ReasonResult";
	
	private FatReasonBiz mFatReasonBiz;

	private ImageView mIvCurtain;
	
	private Button mBtnGetIt;
	private TextView mTvConsult;

	private ListView mLvFat;
	
	/**
	 * Ordered by FatReason.compareTo, which compares index only. Copying the linked set in keeps
	 * the first entry for each index, so a reason added from two answers appears once.
	 */
	private TreeSet<FatReason> mSortedFatReasons;

	/**
	 * Holds the reasons in the order initVariables adds them, before sorting.
	 */
	private LinkedHashSet<FatReason> mLinkedFatReasons;

	FatReasonAdapter mFatReasonAdapter;

	private MediaPlayer mMediaPlayer;
	private Resources mResources;
	private ProgressDialog mAudioLoadingDialog;

	private String mFromPageTag;
	/**
	 * One string per question, each a comma-separated list of chosen option indexes. The array
	 * position selects the question in the switch of initVariables.
	 */
	private String[] mAnswerIndexes;
	/**
	 * Checked state of each row, taken from the adapter once it is built. It stays null when there
	 * are no reasons.
	 */
	private SparseBooleanArray mSelectedStatus;

	private int mUserId;
	/**
	 * Clip id of the row last clicked; FileUtils.getAudioCachePath looks up the cached file by
	 * this id.
	 */
	private int mAudioId;

	/**
	 * mNeedPlayIndex is the row just clicked. mPlayIndex is the row last toggled and starts at -1,
	 * so the first click never counts as the same row.
	 */
	private int mNeedPlayIndex;
	private int mPlayIndex;

	/**
	 * Holder of the clicked row. The progress runnable, the completion listener and onToggleClick
	 * all write to it.
	 */
	private FatReasonAdapter.ViewHolder mViewHolder;
	
	Handler mHandler = new Handler();
	/**
	 * Reposts itself every 100 ms while the player exists, until removeCallbacks stops it.
	 */
	Runnable mProgressRunnable = new Runnable() {

		public void run() {
			if (null != mMediaPlayer) {
				int position = mMediaPlayer.getCurrentPosition();
				int duration = mMediaPlayer.getDuration();
				mViewHolder.pbarSchedule.setMax(duration);
				mViewHolder.pbarSchedule.setProgress(position);
				// Example: duration 65400 ms and position 3000 ms give 62400 / 1000 = 62, shown as
				// 62 plus the seconds string. With under 1000 ms left, the text is cleared
				// instead.
				int length = (duration - position) / 1000;
				if (duration - position < 1000) {
					mViewHolder.tvPlay.setText("");
				} else {
					mViewHolder.tvPlay.setText(length
							+ mResources.getString(R.string.init_seconds));
				}
				mHandler.postDelayed(mProgressRunnable, 100);
			}
		}

	};

	/**
	 * Handed to FileUtils.downLoadAudioToFiles. Only message code 9 is acted on: the cache path is
	 * read again for mAudioId, the player is prepared from it, and the row is toggled.
	 */
	Handler mDownloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				String audioCachePath = FileUtils.getAudioCachePath(
						ReasonResultActivity.this, mAudioId);
				// A null player means onDestroy has already run, so nothing is played after the
				// screen is gone.
				if (audioCachePath != null && mMediaPlayer != null) {
					FileInputStream fis = null;
					try {
						File file = new File(audioCachePath);
						fis = new FileInputStream(file);
						// reset returns the player to idle from any state, since setDataSource is
						// not accepted otherwise.
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(fis.getFD());
						mMediaPlayer.prepare();
						mMediaPlayer.setLooping(false);
						// Only a prepared clip is toggled.
						onToggleClick();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The caller owns the file descriptor, so the stream is closed after
						// prepare whether or not preparing succeeded.
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.reason_result);
		ActManager.addActivityList(this);
		// initVariables has to run before initViews, because initViews reads mSortedFatReasons and
		// mMediaPlayer.
		initBase();
		initVariables();
		initViews();
	}

	void initVariables() {
		mResources = getResources();
		mUserId = PrefConf.getUid();
		mFatReasonBiz = new FatReasonBiz();
		mFromPageTag = getIntent().getStringExtra("fromview");
		// The intent must carry "answers": the loop below reads its length without a null check.
		mAnswerIndexes = getIntent().getStringArrayExtra("answers");

		mMediaPlayer = new MediaPlayer();
		SlimAudioManager.updateAudioInfo(this);
		mLinkedFatReasons = new LinkedHashSet<FatReason>();
		mAudioId = 0;
		mNeedPlayIndex = 0;
		mPlayIndex = -1;

		// Only positions 0, 1 and 3 to 8 add reasons. Position 2 and any later positions add
		// nothing.
		for (int i = 0; i < mAnswerIndexes.length; i++) {
			String answerIndex = mAnswerIndexes[i];
			String[] arrAnswerIndexes = null;
			// A null or empty answer selects no options, so that question is skipped.
			if (!TextUtils.isEmpty(answerIndex)) {
				arrAnswerIndexes = answerIndex.split(",");
			}
			if (arrAnswerIndexes != null) {
				List<String> listAnswerIndexes = Arrays
						.asList(arrAnswerIndexes);
				switch (i) {
				case 0:
					if (listAnswerIndexes.contains("0")) {
						addFatReason(mLinkedFatReasons, 0,
								getString(R.string.fat_reason_1_title),
								getString(R.string.fat_reason_1_content),
								R.drawable.reason_diet_oily);
					}

					if (listAnswerIndexes.contains("1")) {
						addFatReason(mLinkedFatReasons, 1,
								getString(R.string.fat_reason_2_title),
								getString(R.string.fat_reason_2_content),
								R.drawable.reason_snaks);
					}
					break;

				// Count questions read the first listed option as an integer, and a non-numeric
				// value throws NumberFormatException. Example: "2" gives 2 * 4 = 8 as text, and 8
				// * 1490 = 11920 is passed with 7700 and 2 to NumUtils.divide.
				case 3:
					int whiteValue = Integer.parseInt(listAnswerIndexes.get(0));
					addFatReason(mLinkedFatReasons, 2,
							getString(R.string.fat_reason_3_title),
							getString(R.string.fat_reason_3_content,
									String.valueOf(whiteValue * 4), NumUtils
											.divide(whiteValue * 4 * 1490,
													7700L, 2)),
							R.drawable.reason_white);
					break;

				case 4:
					int redValue = Integer.parseInt(listAnswerIndexes.get(0));
					addFatReason(mLinkedFatReasons, 3,
							getString(R.string.fat_reason_4_title),
							getString(R.string.fat_reason_4_content,
									String.valueOf(redValue * 4), NumUtils
											.divide(redValue * 4 * 370, 7700L, 2)),
							R.drawable.reason_red);
					break;
				case 5:
					int beerValue = Integer.parseInt(listAnswerIndexes.get(0));
					addFatReason(mLinkedFatReasons, 4,
							getString(R.string.fat_reason_5_title),
							getString(R.string.fat_reason_5_content, String
									.valueOf(beerValue * 4), NumUtils.divide(
									beerValue * 4 * 160, 7700L, 2)),
							R.drawable.reason_bear);
					break;
				case 1:
					int value = Integer.parseInt(listAnswerIndexes.get(0));
					addFatReason(mLinkedFatReasons, 5,
							getString(R.string.fat_reason_6_title),
							getString(R.string.fat_reason_6_content, String
									.valueOf(value * 4), NumUtils.divide(
									value * 4 * 215, 7700L, 2)),
							R.drawable.reason_soda);
					break;
				// Option 0 here and option 0 of question 0 both add index 0, as do option 2 here
				// and option 1 of question 0 for index 1. The sorted set keeps one of each.
				case 6:
					if (listAnswerIndexes.contains("0")) {
						addFatReason(mLinkedFatReasons, 0,
								getString(R.string.fat_reason_1_title),
								getString(R.string.fat_reason_1_content),
								R.drawable.reason_diet_oily);
					}

					if (listAnswerIndexes.contains("1")) {
						addFatReason(mLinkedFatReasons, 6,
								getString(R.string.fat_reason_7_title),
								getString(R.string.fat_reason_7_content),
								R.drawable.reason_meat);
					}

					if (listAnswerIndexes.contains("2")) {
						addFatReason(mLinkedFatReasons, 1,
								getString(R.string.fat_reason_2_title),
								getString(R.string.fat_reason_2_content),
								R.drawable.reason_snaks);
					}

					if (listAnswerIndexes.contains("3")) {
						addFatReason(mLinkedFatReasons, 7,
								getString(R.string.fat_reason_8_title),
								getString(R.string.fat_reason_8_content),
								R.drawable.reason_nuts);
					}
					break;
				case 7:
					if (listAnswerIndexes.contains("0")) {
						addFatReason(mLinkedFatReasons, 8,
								getString(R.string.fat_reason_9_title),
								getString(R.string.fat_reason_9_content),
								R.drawable.reason_addeddish);
					}

					if (listAnswerIndexes.contains("1")) {
						addFatReason(mLinkedFatReasons, 9,
								getString(R.string.fat_reason_10_title),
								getString(R.string.fat_reason_10_content),
								R.drawable.reason_latesupper);
					}

					if (listAnswerIndexes.contains("2")) {
						addFatReason(mLinkedFatReasons, 10,
								getString(R.string.fat_reason_11_title),
								getString(R.string.fat_reason_11_content),
								R.drawable.reason_eatfast);
					}

					if (listAnswerIndexes.contains("3")) {
						addFatReason(mLinkedFatReasons, 11,
								getString(R.string.fat_reason_12_title),
								getString(R.string.fat_reason_12_content),
								R.drawable.reason_dietrules);
					}
					break;
				case 8:
					if (listAnswerIndexes.contains("0")) {
						addFatReason(mLinkedFatReasons, 12,
								getString(R.string.fat_reason_13_title),
								getString(R.string.fat_reason_13_content),
								R.drawable.reason_lowactive);

					}
					if (listAnswerIndexes.contains("1")) {
						addFatReason(mLinkedFatReasons, 13,
								getString(R.string.fat_reason_14_title),
								getString(R.string.fat_reason_14_content),
								R.drawable.reason_lackactive);
					}
					break;
				}
			}
		}
		// Sorting by index fixes the row order regardless of which question added a reason.
		mSortedFatReasons = new TreeSet<FatReason>(mLinkedFatReasons);
	}

	void initViews() {

		mIvCurtain = (ImageView) findViewById(R.id.curt);
		mTvConsult = (TextView) findViewById(R.id.consult);
		mBtnGetIt = (Button) findViewById(R.id.bt_helpme);
		mLvFat = (ListView) findViewById(R.id.lv_reason_fat);

		mHeadTv.setText(R.string.reason_type_title);
		mBtnGetIt.setText(R.string.i_see);
		
		mBtnGetIt.setOnClickListener(new View.OnClickListener() {

			// The answers are saved and the reason quiz is marked done before playback is
			// paused. The player is kept for a return to this screen, and onDestroy releases it.
			public void onClick(View v) {
				mFatReasonBiz.saveDB(mUserId, mAnswerIndexes);
				PrefConf.setBoolean(PrefConf.IS_SLIMREASON_DONE, true);
				PrefConf.setSubmitPref(PrefConf.SUBMIT_QUESTION
						+ PrefConf.getUid(), -1);
				UserDataManager.checkUploadReason(ReasonResultActivity.this);
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					mViewHolder.tbtnPlay.setChecked(false);
					mHandler.removeCallbacks(mProgressRunnable);
				}
				// Only the default branch closes this screen; the other two open the next screen
				// on top of it.
				if ("ReasonSix".equals(mFromPageTag)) {
					// 重新规划减肥
					Intent intent = new Intent();
					intent.setClass(ReasonResultActivity.this,
							FormulateGenderActivity.class);
					intent.putExtra("fromview", PAGE_TAG);
					startActivity(intent);
				}else if("ReasonAnalysis".equals(mFromPageTag)){
					Intent intent = new Intent();
					intent.setClass(ReasonResultActivity.this,
							ReasonAnalysisActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		// With no reasons, no adapter or completion listener is set and mSelectedStatus stays
		// null, so there are no rows to click.
		if (mSortedFatReasons.isEmpty()) {
			mTvConsult.setText(mResources.getString(R.string.good_health));
			mIvCurtain.setVisibility(View.VISIBLE);
			mIvCurtain.setImageResource(R.drawable.good_pabbit);

		} else {
			mFatReasonAdapter = new FatReasonAdapter(SlimApp.getContext(),
					mSortedFatReasons, new FatReasonAdapter.OnAudioPlayClickListener() {

						@Override
						public void onAudioPlayClick(int position,
								FatReasonAdapter.ViewHolder holder) {
							// Playback runs only after the audio info has been marked complete.
							// Otherwise a toast is shown and the info is requested again.
							boolean isComPlete = PrefConf.getBoolean(
									PrefConf.AUDIO_COMPLETE, false);
							if (isComPlete) {
								mHandler.removeCallbacks(mProgressRunnable);
								mViewHolder = holder;
								mAudioId = mViewHolder.audioId;
								mNeedPlayIndex = position;
								// A different row stops any playing clip and prepares the new one.
								// If nothing is playing, an unchecked row is prepared, while a
								// checked one is only resumed. The same row just toggles between
								// pause and play.
								if (mNeedPlayIndex != mPlayIndex) {
									if (mMediaPlayer != null
											&& mMediaPlayer.isPlaying()) {
										mMediaPlayer.stop();
										configMediaPlayer();
									} else {
										if (!mSelectedStatus.get(position)) {
											configMediaPlayer();
										} else {
											onToggleClick();
										}
									}
								} else {
									onToggleClick();
								}
							} else {
								ToastManager.show(ReasonResultActivity.this,
										R.string.get_audio_path_error);
								SlimAudioManager
										.updateAudioInfo(ReasonResultActivity.this);
							}
						}
					});
			mSelectedStatus = mFatReasonAdapter.getSelectedStatus();

			mTvConsult.setText(mResources.getString(R.string.reason));
			mLvFat.setAdapter(mFatReasonAdapter);
			mLvFat.setItemsCanFocus(false);
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mViewHolder.tbtnPlay.setChecked(false);
							mHandler.removeCallbacks(mProgressRunnable);
						}
					});
		}
	}

	/**
	 * Builds one FatReason; whether it is kept or merged with another depends on its index.
	 */
	private void addFatReason(LinkedHashSet<FatReason> linkedFatReasons,
			int index, String title, String content, int imageResId) {
		FatReason fatReason = new FatReason();
		fatReason.setIndex(index);
		fatReason.setTitle(title);
		fatReason.setContent(content);
		fatReason.setImageResId(imageResId);
		linkedFatReasons.add(fatReason);

	}

	/**
	 * Does nothing if the clip is not cached. Otherwise it flips the row toggle and records its
	 * state, clears every other row so at most one is checked, and refreshes the list.
	 */
	private void onToggleClick() {
		String audioCachePath = FileUtils.getAudioCachePath(this, mAudioId);
		if (audioCachePath != null) {
			mViewHolder.tbtnPlay.toggle();
			mSelectedStatus.put(mNeedPlayIndex, mViewHolder.tbtnPlay.isChecked());
			for (int i = 0; i < mLvFat.getCount(); i++) {
				if (i != mNeedPlayIndex) {
					mSelectedStatus.put(i, false);
				}
			}
			mFatReasonAdapter.notifyDataSetChanged();
			mPlayIndex = mNeedPlayIndex;
			// The player's real state, not the toggle, decides between pause and start. Starting
			// also begins the progress updates.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			} else {
				mMediaPlayer.start();
				mViewHolder.tvPlay.setText("");
				mHandler.post(mProgressRunnable);
			}
		}
	}

	/**
	 * If the clip is not cached, it is downloaded and then prepared in mDownloadHandler. Otherwise
	 * it is prepared here synchronously. A failed prepare is logged, and the toggle is then
	 * skipped.
	 */
	private void configMediaPlayer() {
		String audioPath = FileUtils.getAudioCachePath(this, mAudioId);
		if (audioPath == null) {
			// The dialog is kept so that onDestroy can dismiss it if the screen closes during the
			// download.
			mAudioLoadingDialog = FileUtils.downLoadAudioToFiles(mAudioId,
					getFilesDir().getAbsolutePath(), this, mDownloadHandler);
		} else {
			FileInputStream fis = null;
			try {
				File file = new File(audioPath);
				fis = new FileInputStream(file);
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(fis.getFD());
				mMediaPlayer.prepare();
				mMediaPlayer.setLooping(false);
			} catch (Exception e) {
				SlimLog.e(TAG, e.getMessage());
				return;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						SlimLog.e(TAG, e.getMessage());
					}
				}
			}
			onToggleClick();
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		// Sends a screen-entry event and session resume to Umeng analytics on every resume.
		MobclickAgent.onEvent(this, "in_fatResult");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	protected void onDestroy() {
		// Callbacks are removed before release so the runnable cannot query a released player.
		// Nulling the player then makes mDownloadHandler skip late downloads.
		mHandler.removeCallbacks(mProgressRunnable);
		if (mAudioLoadingDialog != null) {
			mAudioLoadingDialog.dismiss();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	void onBackClick() {
		// When opened from ReasonSix, the existing ReasonSixActivity is brought back with the
		// activities above it cleared, and the current answers are handed back. Otherwise the
		// screen just finishes.
		if ("ReasonSix".equals(mFromPageTag)) {
			Intent intent = new Intent(ReasonResultActivity.this,
					ReasonSixActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("answers", mAnswerIndexes);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
		} else {
			finish();
		}
	}

	/**
	 * A reason row whose identity is its index. The title, content and image are only display
	 * data.
	 */
	public class FatReason implements Comparable<FatReason> {

		private int mIndex = -1;
		private String mTitle;
		private String mContent;
		private int mImageResId;

		public int getIndex() {
			return mIndex;
		}

		public void setIndex(int index) {
			mIndex = index;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getContent() {
			return mContent;
		}

		public void setContent(String content) {
			mContent = content;
		}

		public int getImageResId() {
			return mImageResId;
		}

		public void setImageResId(int imageResId) {
			mImageResId = imageResId;
		}

		@Override
		public boolean equals(Object o) {
			boolean result = false;
			// An unset index of -1 is never equal to anything, itself included.
			if (o != null && o instanceof FatReason && mIndex != -1) {
				FatReason fatReason = (FatReason) o;
				if (mIndex == fatReason.getIndex()) {
					result = true;
				}
			}
			return result;
		}

		@Override
		public int compareTo(FatReason another) {
			int result = 0;
			if (mIndex > another.getIndex()) {
				result = 1;
			} else if (mIndex < another.getIndex()) {
				result = -1;
			} else {
				result = 0;
			}
			return result;
		}

	}
}
