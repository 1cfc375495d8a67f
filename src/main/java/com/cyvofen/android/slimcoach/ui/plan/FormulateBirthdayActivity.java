/*
 * Lets the user pick a birth date on a date wheel, shows the matching age, and either stores the
 * date for the survey or uploads it as a profile change. onStart loads the shared user and, on the
 * first start only, sets the wheel to the stored birthday or to 1 January 1988. Each wheel change
 * goes through onValueChange, which updates the age text and the under-18 link. mNextListener
 * checks the date with DateTimeUtil. From the user center it uploads the date through
 * UploadSelfinfoTask, and uiHandler handles the result; otherwise it saves the date on the user
 * object and opens the height step.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.WheelDoubleView;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelMain;

import java.util.Calendar;

import lib.queue.transaction.gson.parser.LongParser;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class FormulateBirthdayActivity extends FormulateBase implements
		WheelDoubleView.onValueChangeListener, View.OnClickListener {
	private TextView mBelowWords;
	private TextView mMidTitle;
	private TextView mMidTitleSub;
	private TextView mTakeCareItem;
	// Shared user object, fetched again on every onStart; the survey path and the under-18 link
	// write birthday and age into it.
	private User mUser_t;
	private WheelMain wheelMain;

	// Same message codes as the other survey steps; UPLOAD_USERINFO carries the upload result.
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mNext.setEnabled(true);
			} else if (msg.what == SHOWDLOG) {
			    // 弹出正在保存数据的对话框
				showDl((String) msg.obj);
			} else if (msg.what == UploadSelfinfoTask.UPLOAD_USERINFO) {
			    // 取消正在保存数据的对话框
				cancleDl();
				LongParser lp = (LongParser) msg.obj;
				String msgText = null;
				if (lp != null && lp.isSuccess()) {
					// After the server accepts the change, the wheel's date string is written to
					// the local row for mUid; 0 rows updated counts as a failed save.
					int updateData = Dao.getUserDao().updateBirthday(mUid,
							wheelMain.getTime());
					if (updateData > 0) {
						ToastManager.show(
								FormulateBirthdayActivity.this,
								getString(R.string.userinfo_save_succ));
						finish();
					} else {
						msgText = getString(R.string.userinfo_save_fatal);
					}
				} else if (lp != null && lp.getError() != null) {
					msgText = lp.getError().getMsg();
				} else {
					msgText = getString(R.string.userinfo_save_fatal);
				}
				// An empty message, as after a successful save or an empty server text, shows no
				// toast.
				if (!TextUtils.isEmpty(msgText)) {
					ToastManager
							.show(FormulateBirthdayActivity.this, msgText);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formulate_age);
		ActManager.addActivityList(FormulateBirthdayActivity.this);
		initFormulateBase();
		initBase();
		init();
	}

	/* 初始化 */
	protected void init() {
		mTakeCareItem = (TextView) this.findViewById(R.id.takecare_item);
		mBelowWords = (TextView) findViewById(R.id.formulate_below_add);
		mMidTitle = (TextView) findViewById(R.id.formulate_mid_title);
		mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
		mMidTitleSub.setVisibility(View.INVISIBLE);
		LinearLayout view = (LinearLayout) findViewById(R.id.timePicker);

		wheelMain = new WheelMain(view);
		mTakeCareItem.setText(R.string.teenager_selfinfo);
		wheelMain.setmOnValueChangListner(this);
		mTakeCareItem.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.takecare_item) {
			// Birthday and age are stored on the user before the details screen opens, so that
			// screen sees the current pick.
			mUser_t.setBirthday(wheelMain.getTime());
			mUser_t.setAge(DateTimeUtil.getAge(wheelMain.getTime()));
			Intent intent = new Intent(FormulateBirthdayActivity.this,
					FormulateDiseaseDetailsActivity.class);
			intent.putExtra("from", "formulatebirthday");
			startActivity(intent);
		} else if (v.getId() == R.id.back) {
			finish();
		}
	}

	private boolean mValueShown;

	@Override
	protected void onStart() {
		super.onStart();
		// Fetched here rather than in onCreate, so the under-18 check below and both listeners use
		// the current user object.
		mUser_t = UserData.get().getUser(true);
		initFormulateView();
		mNextListener listener = new mNextListener();
		mNext.setOnClickListener(listener);
		mStoreBtn.setOnClickListener(listener);
		// The stored birthday is shown on the first start only, so a pick not yet saved is kept
		// when the screen starts again.
		if (mValueShown) return;
		mValueShown = true;
		// The under-18 link follows the stored birthday here and follows the wheel afterwards.
		if (DateTimeUtil.getAge(mUser_t.getBirthday()) < 18) {
			mTakeCareItem.setVisibility(View.VISIBLE);
		} else {
			mTakeCareItem.setVisibility(View.GONE);
		}
		if (isFromUserCenter) {
			mMidTitle.setText(R.string.birthday);
			MobclickAgent.onEvent(this, "in_birthdate_changed");
		} else {
			MobclickAgent.onEvent(this, "in_birthdate");
			mHeadTv.setText(R.string.birthday);
		}
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(mUser_t.getBirthday())) {
			Long dateTime = DateTimeUtil.parseDate(mUser_t.getBirthday());
			calendar.setTimeInMillis(dateTime);
			setAgeText(DateTimeUtil.getAge(mUser_t.getBirthday()));
		} else {
			calendar.set(Calendar.YEAR, 1988);
			// Calendar months start at 0, so 1 - 1 is January; the default date matches the string
			// passed to getAge.
			calendar.set(Calendar.MONTH, 1 - 1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			setAgeText(DateTimeUtil.getAge("1988-1-1"));
		}
		wheelMain.initDateTimePicker(calendar, false, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enables Next half a second after each resume; initFormulateView in onStart disabled it
		// on the survey path.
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
		// Logged on every resume, not only on the first start.
		MobclickAgent.onEvent(this, "in_makePlan");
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

	@Override
	public void onValueChange() {
		// The update is posted to uiHandler, which was created with the activity on the main
		// thread, so the views change on that thread.
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				int age = DateTimeUtil.getAge(wheelMain.getTime());
				setAgeText(age);
				// Ages under 18 show the link to the details screen: age 17 shows it and age 18
				// hides it.
				if (age < 18) {
					mTakeCareItem.setVisibility(View.VISIBLE);
				} else {
					mTakeCareItem.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// On the survey path, leaving the step resets birthday and age to the 1988-1-1 default;
		// the user-center path keeps the saved value.
		if (!isFromUserCenter) {
			mUser_t.setBirthday("1988-1-1");
			mUser_t.setAge(DateTimeUtil.getAge("1988-1-1"));
		}
	}

	void setAgeText(int age) {
		// Builds HTML with the age number in one color and the years-of-age label in another.
		mBelowWords.setText(Html.fromHtml("<font color='"
				+ getResources().getColor(R.color.xk_tone_main) + "'>" + age
				+ "</font>" + "<font color='"
				+ getResources().getColor(R.color.text_bg_main) + "'>"
				+ getText(R.string.years_of_age).toString() + "</font>"));
	}

	private class mNextListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String result = "";
			Long birthLong = DateTimeUtil.parseDate(wheelMain.getTime());
			// The check returns a string; the handled values are ok, tooold and toooyoung, and any
			// other result leaves the click without effect.
			result = DateTimeUtil.isTimeYoungerOrTooOld(birthLong);

			if (("ok").equals(result)) {
				if (isFromUserCenter) {
					if (NetWork.isConnected(FormulateBirthdayActivity.this)) {
						// Dates are compared as strings; an unchanged date sends nothing and shows
						// no message.
						if (!wheelMain.getTime().equals(mUser_t.getBirthday())) {
							startShowDlg(uiHandler, getString(R.string.userinfo_saving));
							UploadSelfinfoTask ust = new UploadSelfinfoTask(
									FormulateBirthdayActivity.this,
									PrefConf.getToken(),
									uiHandler,
									"birthday",
									wheelMain.getTime());
							ust.start();
						}
					} else {
						ToastManager
								.show(FormulateBirthdayActivity.this,
										getString(R.string.network_not_connected));
					}
				} else {
					mUser_t.setBirthday(wheelMain.getTime());
					mUser_t.setAge(DateTimeUtil.getAge(wheelMain.getTime()));
					Intent intent = new Intent(FormulateBirthdayActivity.this,
							FormulateHeightActivity.class);
					intent.putExtra(FormulateBase.FORMULATE, true);
					startActivity(intent);
				}
			} else if (("tooold").equals(result)) {
				ToastManager.show(FormulateBirthdayActivity.this,
						R.string.special_age);
			} else if (("toooyoung").equals(result)) {
				ToastManager.show(FormulateBirthdayActivity.this,
						R.string.special_age);
			}
		}
	}

}
