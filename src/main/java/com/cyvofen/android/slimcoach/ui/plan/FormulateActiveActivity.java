/*
 * Lets the user pick a daily activity (labor) level on a three-item wheel, then either stores it
 * for the survey or uploads it as a profile change. The wheel listener turns the chosen index into
 * mFlag, and onStart puts the saved level on the wheel once. mNextListener acts on mFlag. From the
 * user center it uploads through UploadSelfinfoTask; the result comes back to uiHandler and is
 * then written to the local user table. Otherwise it sets the level on the shared user object and
 * opens the target-weight step.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;
import com.cyvofen.android.slimcoach.widget.pickerview.ArrayWheelAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import lib.queue.transaction.gson.parser.LongParser;

@SuppressLint("HandlerLeak")
public class FormulateActiveActivity extends FormulateBase {

	WheelView ages;
	private String[] mTarget;
	private TextView mMidTitle;
	/**
	 * User object from UserData, read once in onCreate; the survey path writes the picked level
	 * into it, and finish may reset it.
	 */
	private User mUser_t;
	private TextView mBelowAdd;
	private RelativeLayout mBelowLayout;
	/**
	 * Level to save, from 1 to 3; it starts at 1 and changes only through the wheel listener.
	 */
	private int mFlag = 1;
	private TextView mMidTitleSub;

	/**
	 * Runs on the main thread. 0 enables Next, SHOWDLOG opens the progress dialog, and UPLOAD_USERINFO
	 * carries the upload result as a LongParser.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mNext.setEnabled(true);
			} else if (msg.what == SHOWDLOG) {
				showDl((String) msg.obj);
			} else if (msg.what == UploadSelfinfoTask.UPLOAD_USERINFO) {
				// The dialog was opened through startShowDlg before the upload started, so it is
				// closed whatever the result.
				cancleDl();
				LongParser lp = (LongParser) msg.obj;
				if (lp != null && lp.isSuccess()) {
					// The server took the new level, so the local row for mUid is updated too; a
					// count of 0 means no row changed and is reported as a failed save.
					int updateData = Dao.getUserDao().updateLaborLevel(mUid,
							mFlag);
					if (updateData > 0) {
						ToastManager
								.show(FormulateActiveActivity.this, getString(R.string.userinfo_save_succ));
						finish();
					} else {
						ToastManager.show(FormulateActiveActivity.this, getString(R.string.userinfo_save_fatal));
					}
				} else {
					ToastManager.show(FormulateActiveActivity.this, getString(R.string.userinfo_save_fatal));
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formulate);
		ActManager.addActivityList(this);
		// Fetched before the base setup so that onStart and both click listeners can read it.
		mUser_t = UserData.get().getUser(true);
		initFormulateBase();
		// init runs after initBase because it uses mBack, which this class never assigns.
		initBase();
		init();
	}

	protected void init() {
		mBelowAdd = (TextView) findViewById(R.id.formulate_below_add);
		mMidTitle = (TextView) findViewById(R.id.formulate_mid_title);
		mBelowLayout = (RelativeLayout) findViewById(R.id.below_layout);
		mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
		mMidTitleSub.setVisibility(View.INVISIBLE);
		mBelowAdd.setVisibility(View.GONE);
		mMidTitle.setText(R.string.formulate_message3_midtitle);
		mTarget = getResources().getStringArray(R.array.manual);
		ages = (WheelView) findViewById(R.id.formulate_mid_main);
		ages.setVisibleItems(5);
		ages.setAdapter(new ArrayWheelAdapter<String>(mTarget));
		// The label argument is not used by the listener.
		addChangingListener(ages, null);
		mBack.setOnClickListener(this);
		mBelowLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds changing listener for wheel that maps the selected item to the
	 * labor level
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0, 1 and 2 map to levels 1, 2 and 3; any other index keeps the previous
				// mFlag.
				if (newValue == 2) {
					mFlag = 3;
				}
				if (newValue == 1) {
					mFlag = 2;
				}
				if (newValue == 0) {
					mFlag = 1;
				}
			}
		});
	}

	private boolean mValueShown;

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start and disables Next again on the survey path; the delayed message
		// posted from onResume enables it later.
		initFormulateView();
		mNextListener listener = new mNextListener();
		mNext.setOnClickListener(listener);
		mStoreBtn.setOnClickListener(listener);
		if (isFromUserCenter) {
			MobclickAgent.onEvent(this, "in_daliy_activity_level_changed");
		} else {
			MobclickAgent.onEvent(this, "in_daily_activity_level");
		}
		// The stored level is shown on the first start only, so a pick not yet saved is kept
		// when the screen starts again.
		if (mValueShown) return;
		mValueShown = true;
		int label = mUser_t.getLabor_level();
		// A stored level L selects index L-1, so level 3 selects item 2; a level of 0 or less
		// falls back to the first item.
		if (label >= 1) {
			ages.setCurrentItem(label - 1);
		} else {
			ages.setCurrentItem(0);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// On the survey path, leaving this step puts level 1 back on the shared user; the
		// user-center path keeps the value it saved.
		if (!isFromUserCenter) {
			mUser_t.setLabor_level(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Next is enabled half a second after each resume by sending message 0 to uiHandler from a
		// background thread.
		new Thread() {
			public void run() {
				super.run();
				try {
					Thread.sleep(500);
					uiHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class mNextListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the user-center source uploads; any other source, including index, takes the
			// survey path.
			if (isFromUserCenter) {
				if (NetWork.isConnected(FormulateActiveActivity.this)) {
					// An unchanged level sends nothing and shows no message.
					if (mFlag != mUser_t.getLabor_level()) {
						startShowDlg(uiHandler, getString(R.string.userinfo_saving));
						UploadSelfinfoTask ust = new UploadSelfinfoTask(
								FormulateActiveActivity.this, PrefConf.getToken(),
								uiHandler, "labor_level", Integer.valueOf(mFlag));
						ust.start();
					}
				} else {
					ToastManager.show(FormulateActiveActivity.this,
							getString(R.string.network_not_connected));
				}
			} else {
				// The level is kept only in memory here; the next step receives FORMULATE set to
				// true.
				mUser_t.setLabor_level(mFlag);
				Intent intent = new Intent();
				intent.setClass(FormulateActiveActivity.this,
						FormulateTargetWeightActivity.class);
				intent.putExtra(FormulateBase.FORMULATE, true);
				startActivity(intent);
			}
		}
	}

}
