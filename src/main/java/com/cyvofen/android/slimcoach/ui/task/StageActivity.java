/*
 * Shows the cover screen for the user's current plan stage (1 to 5), with a stage image, a title,
 * and a description that mixes HTML-highlighted numbers and an inline star image. onCreate loads
 * the plan length and the user's day, weight and star counts first, because init and updatehData
 * format those values into the views. Unless review mode is on, the start button stays locked
 * behind a countdown. Pressing start records the stage in preferences and opens TaskListActivity.
 * The share button captures the curtain layout to a JPEG and hands it, with a plain-text
 * description, to ShareManager.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.cache.bitmap.ImageManager;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.Stage;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.cfg.UmengMessage;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnCompleteListener;
import com.cyvofen.android.slimcoach.manager.ShareManager;
import com.cyvofen.android.slimcoach.manager.TaskManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import lib.cache.bitmap.utils.ImageUtils;
import com.cyvofen.android.slimcoach.utils.MediaUtils;

import java.io.File;
import java.io.IOException;

/**
 * 阶段任务
 */
public class StageActivity extends StageBaseActivity implements View.OnClickListener {
	private static final String TAG = " ";

	private final int STAGEONE = 1;
	private final int STAGETWO = 2;
	private final int STAGETHREE = 3;
	private final int STAGEFOUR = 4;
	private final int STAGEFIVE = 5;

	private int mdaynum = 0;// 跟练的天数
	private int msumday = 0;// 该计划需要的天数
	private int mstarnum = 0;// 用户获得的星星数量
	private float mWeight = 0;// 用户的总/相比减重是多少
	Stage stage = null;
	TextView stage_desc_txt;
	TextView head_text;
	TextView desc_text;
	ImageButton mShareBtn;
	Button mStartBtn;

	/**
	 * Stays 1 until updatehData reads the real stage; the countdown's onFinish and the share path
	 * both read it later.
	 */
	int stageId = STAGEONE;
	Throwable errorThrowable = null;
	/**
	 * When true, no countdown runs, the button reads "back", and a click only closes the screen.
	 */
	boolean mReviewMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_jn);
		// Must run before init, because setStageDescToView formats msumday, mstarnum, mdaynum and
		// mWeight into the description.
		getParamsDayWeightAndStars();
		// Read before init, because initRes and setBtnText branch on it.
		mReviewMode = getIntent().getBooleanExtra("review_mode", false);
		PrefConf.setLastPosition(6);
		init();
		mImageMg = ImageManager.get(this);
		// Passes the base-class handler, whose handleMessage processes ShareManager.RESULT_CODE
		// messages. Share callbacks come back to this activity through the listener set below.
		mShareManager = new ShareManager(this, handler);
		mShareManager.setWeiboActionListener(this);
		PrefConf.setString("stage_cover_enable", "false");
	}

	void init() {
		// initRes must come before updatehData, because updatehData writes into stage_desc_txt,
		// which initRes looks up.
		initBase();
		initRes();
		updatehData();
	}

	public void getParamsDayWeightAndStars() {
		Plan plan = Dao.getPlanDao().getPlanByUid(PrefConf.getUid());
		if (plan != null) {
			// Duration is multiplied by 7, so a duration of 4 gives 28 days. With no plan for the
			// uid, msumday stays 0 and stage 1 shows 0.
			msumday = 7 * plan.getDuration();
		}
		mdaynum = UserInfo.get().getUserCreateDays();
		mWeight = UserInfo.get().getWeightLost();// 用户的总/相比减重是多少
		mstarnum = UserInfo.get().getUserStars();

	}

	void initRes() {
		stage_desc_txt = ((TextView) findViewById(R.id.stage_desc_txt));
		TextView stage_cover_date = (TextView) findViewById(R.id.stage_cover_date);
		stage_cover_date.setText(DateTimeUtil.getCurrentDate(this));
		curtain = (RelativeLayout) findViewById(R.id.curtain);
		head_text = (TextView) findViewById(R.id.head_text);
		head_text.setText(getString(R.string.daily_counseling));
		mShareBtn = (ImageButton) findViewById(R.id.action_btn_1);
		mShareBtn.setOnClickListener(this);
		mShareBtn.setBackgroundResource(R.drawable.bar_share_bg);
		mShareBtn.setVisibility(View.VISIBLE);
		mStartBtn = (Button) findViewById(R.id.start_stage);
		mStartBtn.setOnClickListener(this);
		if (!mReviewMode) {
			try {
				// The button is locked for 6000 ms with 1000 ms ticks. onTick shows the whole
				// seconds left by integer division, so 5400 ms left shows 5.
				mStartBtn.setEnabled(false);
				long difference = 6000;
				CountDownTimer timer = new CountDownTimer(difference, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						mStartBtn.setText(millisUntilFinished / 1000 + getString(R.string.second));
					}

					@Override
					public void onFinish() {
						// Ticks arrive later on the main thread, after updatehData has built
						// stage, so setBtnText can read stage.getAction().
						mStartBtn.setEnabled(true);
						setBtnText();
					}
				};
				timer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void updatehData() {
		// The view setters index resource arrays with num - 1, so they expect a stage from 1 to 5.
		stageId = TaskManager.get().getStageId(PrefConf.getUid());// 得到第几个阶段.
		setStageDesctxtToView(stage_desc_txt, stageId);
		// Built before setBtnText, because for stages other than 5 the button label comes from
		// stage.getAction().
		stage = new Stage(this, stageId);
		setBtnText();
		ImageView stage_num_iv = (ImageView) findViewById(R.id.stage_num);
		setStageNumToView(stage_num_iv, stageId);// 设置阶段的图片
		TextView title = ((TextView) findViewById(R.id.desc_title));
		setStageDescTitleToView(title, stageId);
		title.getPaint().setFakeBoldText(true);
		desc_text = (TextView) findViewById(R.id.desc_text);
		setStageDescToView(desc_text, stageId);
	}

	/**
	 * 设置按钮提示语
	 */
	void setBtnText() {
		if (mReviewMode) {
			mStartBtn.setText(R.string.back);
		} else {
			String goinnextstatge = null;
			// Stage 5 uses a fixed resource string instead of the stage's action text.
			if (stageId == 5) {
				goinnextstatge = getString(R.string.stage_cover_fivestage);
			} else {
				goinnextstatge = stage.getAction();// 进入下一个阶段的提示语
			}
			mStartBtn.setText(goinnextstatge);
		}
	}

	@Override
	public void onClick(View v) {
		// Only mStartBtn and mShareBtn register this listener, so any other click is the share
		// button.
		if (v == mStartBtn) {
			if (!mReviewMode) {
				PrefConf.setLastPosition(7);
				// Stores a per-stage flag such as "started_stage_3", then saves the stage as the
				// schedule stage and flags the task list to initialize before opening it and
				// logging the stage's analytics event.
				PrefConf.setBoolean("started_stage_" + stageId, true);
				PrefConf.setScheduleStage(stageId);// 设置到哪个阶段了
				PrefConf.setBoolean("task_list_init_enabled", true);
				Intent intent = new Intent(this, TaskListActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(this, UmengMessage.getStageEventId(stageId));
			}
			Log.i(TAG, "-------------------------");
			// Runs in both modes, so in review mode the button simply closes the screen.
			finish();
		} else {
			share();
		}
	}

	/**
	 * Indexed with stage - 1, so stage 1 maps to stage_text_1 and stage 5 to stage_text_5.
	 */
	public int[] stagenums = new int[] { R.drawable.stage_text_1, R.drawable.stage_text_2, R.drawable.stage_text_3, R.drawable.stage_text_4,
			R.drawable.stage_text_5 };

	/**
	 * 设置图片
	 * @param iv
	 * @param num
	 */
	public void setStageNumToView(ImageView iv, int num) {
		iv.setImageResource(stagenums[num - 1]);
	}

	/**
	 * 设置标题
	 * @param tv
	 * @param num
	 */
	public void setStageDescTitleToView(TextView tv, int num) {
		String[] stage_title_desc_arrs = this.getResources().getStringArray(R.array.stage_title_desc_arrs);
		tv.setText(stage_title_desc_arrs[num - 1]);
	}

	/**
	 * 设置描述-阶段提示
	 * @param tv
	 * @param num
	 */
	public void setStageDesctxtToView(TextView tv, int num) {
		String[] stage_title_desc_arrs = this.getResources().getStringArray(R.array.stage_desc_txt_arrs);
		// Clamps a stage of 0 or below to 1, so those values show the first description.
		if ((num - 1) < 0) {
			num = 1;
		}
		tv.setText(stage_title_desc_arrs[num - 1]);
	}

	/**
	 * 设置描述
	 * @param tv
	 * @param num
	 */
	public void setStageDescToView(TextView tv, int num) {
		String front_cover_stage_desc = null;
		// Each value is wrapped in a font tag so Html.fromHtml renders it red; for example,
		// msumday 28 becomes the string font_F + "28" + font_B passed as a format argument.
		String font_F = "<font size=\"3\" color=\"red\">";
		String font_B = "</font>";
		switch (num) {
		case 1:
			front_cover_stage_desc = getString(R.string.front_cover_stage_01, font_F + msumday + font_B);
			break;
		case 2:
			front_cover_stage_desc = getString(R.string.front_cover_stage_02, font_F + mstarnum + font_B, font_F + mdaynum + font_B, font_F + mWeight + font_B);
			break;
		case 3:
			front_cover_stage_desc = getString(R.string.front_cover_stage_03, font_F + mstarnum + font_B, font_F + mdaynum + font_B, font_F + mWeight + font_B);
			break;
		case 4:
			front_cover_stage_desc = getString(R.string.front_cover_stage_04, font_F + mstarnum + font_B, font_F + mdaynum + font_B, font_F + mWeight + font_B);
			break;
		case 5:
			front_cover_stage_desc = getString(R.string.front_cover_stage_05, font_F + mstarnum + font_B, font_F + mWeight + font_B);
			break;

		default:
			break;
		}
		/******** 判断是否需要转换成图片显示（星星）**************/
		String star_weight = getString(R.string.stage_cover_star);
		// If the formatted text contains the star placeholder string, it is split around it and a
		// star image is shown in its place. split treats the placeholder as a regular expression,
		// and only the first two pieces are used.
		if (front_cover_stage_desc.contains(star_weight)) {
			String[] arrs = front_cover_stage_desc.split(star_weight);
			insertPicToTextView(tv, arrs);
		} else {
			tv.setText(Html.fromHtml(front_cover_stage_desc));
		}
	}

	/**
	 * 用于分享
	 * 
	 * @param num
	 * @return
	 */
	public String setStageDescToShare(int num) {
		// Uses the same format resources as setStageDescToView but with raw values and no HTML.
		// The star count is followed by the star unit string, because the shared text carries no
		// image.
		String front_cover_stage_desc = null;
		switch (num) {
		case 1:
			front_cover_stage_desc = getString(R.string.front_cover_stage_01, msumday);
			break;
		case 2:
			front_cover_stage_desc = getString(R.string.front_cover_stage_02, mstarnum + getString(R.string.stage_cover_starunit), mdaynum, mWeight);
			break;
		case 3:
			front_cover_stage_desc = getString(R.string.front_cover_stage_03, mstarnum + getString(R.string.stage_cover_starunit), mdaynum, mWeight);
			break;
		case 4:
			front_cover_stage_desc = getString(R.string.front_cover_stage_04, mstarnum + getString(R.string.stage_cover_starunit), mdaynum, mWeight);
			break;
		case 5:
			front_cover_stage_desc = getString(R.string.front_cover_stage_05, mstarnum + getString(R.string.stage_cover_starunit), mWeight);
			break;
		default:
			break;
		}
		return front_cover_stage_desc;
	}

	@Override
	public void share() {
		// Nothing happens when the device is offline.
		if (NetWork.checkConnected(this)) {// 判断网络
			// Sets bitmap and stage_cover_path. A failed save clears the path, which sends the
			// flow to the image_invalid toast below.
			shotCurtain();
			if (bitmap != null && !TextUtils.isEmpty(stage_cover_path)) {
				// The share call is posted 100 ms later on the base handler rather than made
				// inline.
				handler.postDelayed(new Runnable() {
					public void run() {
						OnCompleteListener IComplete = new OnCompleteListener() {
							@Override
							public void onComplete(boolean status, int shareId, Object content) {
								// Stored in the base-class platformId, which onComplete and
								// onRestart compare against ShareManager.platformIcons entries.
								platformId = shareId;
								if (platformId == ShareManager.platformIcons[4]) {
									// The name "message" is not "Email", so this success toast
									// passes the filter in handleToastText.
									handleToastText(true, "message");
								}
							}
						};
						mShareManager.share(StageActivity.this, "" + setStageDescToShare(stageId), stage_cover_path, IComplete);
					}
				}, 100);
			} else {
				ToastManager.show(this, R.string.image_invalid);
			}
		}
	}

	@Override
	public void handleToastText(boolean status, String name) {
		// Email results never toast. For the rest, the failure text is built, but only a true
		// status shows a toast.
		if (!"Email".equals(name)) {
			handler.post(new Runnable() {
				public void run() {
					int result_string = (status) ? R.string.share_result_success : R.string.share_result_failed;
					final String text = getString(result_string);// 得到提示
					if (status) {
						ToastManager.show(StageActivity.this, text);
					}
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Any exception is logged and swallowed. If curtain is null, bitmap and stage_cover_path keep
	 * their earlier values.
	 */
	private void shotCurtain() {
		try {
			if (curtain != null) {
				bitmap = ImageUtils.shotViewScreen(this, curtain);
				if (bitmap != null) {
					// The file name depends on the stage, so stage 3 gives "stagecover2.jpg". An
					// existing file is overwritten, which means the latest screenshot for a stage is
					// the one shared.
					stage_cover_path = (MediaUtils.getImagePath() + "stagecover" + (stageId - 1) + ".jpg");
					try {
						File file = new File(stage_cover_path);
						ImageUtils.saveImage(bitmap, stage_cover_path);
					} catch (IOException e) {
						e.printStackTrace();
						// A null path makes share() show the image_invalid toast instead of
						// sharing.
						stage_cover_path = null;
					}
					if (bitmap != null) {
						// Only the saved file is shared, so the bitmap is recycled once written.
						// The field keeps its reference, so share()'s non-null test still passes.
						bitmap.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap = null;
		}
		System.gc();
	}

	/**
	 * 插入图片
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			// source is the drawable resource id written as a decimal string by
			// insertPicToTextView.
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			// Sets bounds to the drawable's intrinsic size; a drawable with empty bounds draws
			// nothing inside the text.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * 在两段文字之间插入星星图片
	 * @param arrs
	 */
	public void insertPicToTextView(TextView html_fix_tv, String[] arrs) {
		// Puts an img tag whose src is the star drawable's numeric id between the two text halves;
		// imageGetter turns that id back into the drawable.
		html_fix_tv.setText(Html.fromHtml(arrs[0] + "<img src='" + R.drawable.stage_cover_star + "'  />" + arrs[1], imageGetter, null));
	}
}
