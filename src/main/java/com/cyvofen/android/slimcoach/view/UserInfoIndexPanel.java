/*
 * The header of the user's profile page. It inflates the avatar, nickname, manifesto and three
 * stat rows, and routes their clicks to editing screens or other activities. Callers fill it with
 * setUserData, which stores the user and plan that the manifesto and nickname click handlers read
 * later, so it must run before those clicks. The target weight, lost weight and persist days rows
 * and the user centre open only when PrefConf reports a logged-in state; otherwise a must-login
 * screen starts. The constructor's context is cast to Activity on clicks, so it must be an
 * Activity.
 */
package com.cyvofen.android.slimcoach.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.interfaces.AnimationEndListener;
import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.ui.common.UserCenterActivity;
import com.cyvofen.android.slimcoach.ui.common.WeightCalendarActivity;
import com.cyvofen.android.slimcoach.ui.common.WeightChartActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.plan.FormulateTargetWeightActivity;

/**
 * 个人主页的头部区域
 * 
 */
public class UserInfoIndexPanel extends LinearLayout implements View.OnClickListener {

	private final static String TAG = "UserInfoIndexPanel";
	/**
	 * While true, setUserData logs the lost weight it read.
	 */
	boolean debug = true;
	ImageView avatarIcon;
	View avatarLayout;
	TextView manifetoTv;
	TextView nicknameTv;
	TextView targetWeightValueTv;
	TextView lostWeightTextTv;
	TextView lostWeightValueTv;
	TextView persistDaysTv;

	LinearLayout mLlytTargetWeight;
	LinearLayout mLlytLostWeight;
	LinearLayout mLlytPersistDays;

	Plan plan;
	User user;
	/**
	 * Holds the manifesto from the last setUserData call and is null until then.
	 */
	String manifesto = null;
	Context context;

	public UserInfoIndexPanel(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public UserInfoIndexPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	@SuppressLint("NewApi")
	public UserInfoIndexPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.user_info_index_panel, this);
		// In the layout editor only inflation runs, so no fields are bound and no listeners are
		// attached. The setters rely on the fields bound here.
		if (!isInEditMode()) {
			avatarLayout = v.findViewById(R.id.avatar_layout);
			avatarIcon = (ImageView) v.findViewById(R.id.ic_avatar);
			mLlytTargetWeight = (LinearLayout) v
					.findViewById(R.id.llyt_target_weight);
			mLlytLostWeight = (LinearLayout) v
					.findViewById(R.id.llyt_lost_weight);
			mLlytPersistDays = (LinearLayout) v
					.findViewById(R.id.llyt_persist_days);
			targetWeightValueTv = (TextView) v
					.findViewById(R.id.target_weight_value_tv);
			lostWeightValueTv = (TextView) v
					.findViewById(R.id.lost_weight_value_tv);
			lostWeightTextTv = (TextView) v
					.findViewById(R.id.lost_weight_text_tv);
			persistDaysTv = (TextView) v.findViewById(R.id.persist_days_tv);
			nicknameTv = (TextView) v.findViewById(R.id.nickname_tv);
			manifetoTv = (TextView) v.findViewById(R.id.slim_manifesto_tv);
			avatarLayout.setOnClickListener(this);
			manifetoTv.setOnClickListener(this);
			nicknameTv.setOnClickListener(this);
			mLlytTargetWeight.setOnClickListener(this);
			mLlytLostWeight.setOnClickListener(this);
			mLlytPersistDays.setOnClickListener(this);
			// The avatar image gets a touch listener for the press animation, while clicks go
			// through avatarLayout's click listener.
			avatarIcon.setOnTouchListener(new MyTouchListener(avatarIcon));
			this.initData();
		}

	}

	private void initData() {

	}

	public ImageView getAvatarIcon() {
		return avatarIcon;
	}

	public void setAvatarIcon(Bitmap avatar) {
		this.avatarIcon.setImageBitmap(avatar);
	}

	public TextView getNicknameTv() {
		return nicknameTv;
	}

	public void setNicknameText(CharSequence text) {
		this.nicknameTv.setText(text);
	}

	public TextView getManifetoTv() {
		return manifetoTv;
	}

	public void setManifetoText(CharSequence text) {
		this.manifetoTv.setText(text);
	}

	public TextView getTargetWeightValueTv() {
		return targetWeightValueTv;
	}

	public void setTargetWeightValueText(CharSequence text) {
		this.targetWeightValueTv.setText(text);
	}

	public TextView getLostWeightTextTv() {
		return lostWeightTextTv;
	}

	public void setLostWeightTextTv(CharSequence text) {
		this.lostWeightTextTv.setText(text);
	}
	
	public void setLostWeightTextTv(int textId) {
		this.lostWeightTextTv.setText(textId);
	}	

	public TextView getLostWeightValueTv() {
		return lostWeightValueTv;
	}

	public void setLostWeightValueText(CharSequence text) {
		this.lostWeightValueTv.setText(text);
	}

	public void setLostWeightValue(float value) {
		// The float is the format argument of kgs_value; for example, a loss of 2.5 is passed as
		// 2.5, and the resource decides how it is rendered.
		setLostWeightValueText(context.getString(R.string.kgs_value, value));
	}
	/**
	 * Both arguments are dereferenced, so neither may be null. Lost weight comes from UserData
	 * keyed by the user's uid, and target weight from the plan; both are formatted with kgs_value.
	 */
	public void setUserData(User user, Plan plan) {
		this.user = user;
		this.plan = plan;
		int uid = user.getUid();
		float lostWeight = UserData.get().getLostWeight(uid);
		setLostWeightValue(lostWeight);
		setTargetWeightValueText(context.getString(R.string.kgs_value, plan.getTargetWeight()));
		// An empty or null name leaves the nickname text already shown.
		if (!TextUtils.isEmpty(user.getName())) {
			setNicknameText(user.getName());
		}
		manifesto = user.getManifesto();
		// An empty or null manifesto shows the add_slim_declaration string instead.
		if (!TextUtils.isEmpty(manifesto)) {
			setManifetoText(manifesto);
		} else {
			setManifetoText(this.getResources().getString(R.string.add_slim_declaration));
		}
		this.loatAvatarIcon(user);

		if (debug) {
			Log.d(TAG, "lostWeight= " + lostWeight);
		}
	}

	/**
	 * The remote URL is used only when the user is logged in and has a non-empty avatar URL.
	 * Otherwise the default avatar resource from UserData is set, so a logged-out user never loads
	 * a remote image.
	 */
	public void loatAvatarIcon(User user) {
		if (PrefConf.getLoginState()
				&& !TextUtils.isEmpty(user.getAvatarUrl())) {
			SlimApp.getIconManager().loadBitmap(avatarIcon, user.getAvatarUrl(),
					false);
		} else {
			int avatarId = UserData.get().getAvatarDef();
			avatarIcon.setImageResource(avatarId);
		}
	}

	public TextView getPersistDaysTv() {
		return persistDaysTv;
	}

	public void setPersistDaysText(CharSequence text) {
		this.persistDaysTv.setText(text);
	}

	public void setPersistDays(int days) {
		// days is the format argument of days_value; for example, 12 is passed as 12.
		this.persistDaysTv.setText(context.getString(R.string.days_value, days));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each case matches a view registered in init. Clicks from any other view fall to default
		// and do nothing.
		switch (id) {
		case R.id.avatar_layout:
			gotoUserCenter();
			break;
		case R.id.slim_manifesto_tv:
			// Reads the stored user, so setUserData must have run first.
			UserDataManager.openEditManifesto((Activity)context, user.getUid(), user.getManifesto());
			break;
		case R.id.nickname_tv:
			UserDataManager.openEditNickname((Activity)context, user.getUid(), user.getName());
			break;
		case R.id.llyt_target_weight:
			if (PrefConf.getLoginState()) {
				// 计划相关
				Intent intent = new Intent(context,
						FormulateTargetWeightActivity.class);
				// This extra marks the caller as "index" for the started activity.
				intent.putExtra("fromview", "index");
				context.startActivity(intent);
			} else {
				// A logged-out tap starts the must-login screen with a code for each entry point:
				// 39 here, 40 for lost weight, 41 for persist days and 35 for the user centre.
				LoginActivity2.startMustLogin((Activity)context, 39);
			}

			break;
		case R.id.llyt_lost_weight:
			if (PrefConf.getLoginState()) {
				Intent intent = new Intent(context, WeightChartActivity.class);
				context.startActivity(intent);
			} else {
				LoginActivity2.startMustLogin((Activity)context, 40);
			}

			break;
		case R.id.llyt_persist_days:
			if (PrefConf.getLoginState()) {
				Intent intent = new Intent(context, WeightCalendarActivity.class);
				context.startActivity(intent);
			} else {
				LoginActivity2.startMustLogin((Activity)context, 41);
			}

			break;

		default:
			break;
		}
	}

	public void gotoUserCenter() {
		if (PrefConf.getLoginState()) {
			// Started for a result with request code 36, so the hosting Activity's
			// onActivityResult receives the outcome.
			Intent it = new Intent(context, UserCenterActivity.class);
			((Activity)context).startActivityForResult(it, 36);
		} else {
			LoginActivity2.startMustLogin((Activity)context, 35);
		}
	}

	/**
	 * Forwards touches on the avatar to the press animation. It returns false so the event is not
	 * consumed and normal touch handling continues.
	 */
	private class MyTouchListener implements OnTouchListener {
		View scalView;

		public MyTouchListener(View scalView) {
			this.scalView = scalView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			doTouchEvent(scalView, event);
			return false;
		}
	}

	/**
	 * Each event goes to doTouchAction with 0.9f and 300. When the animation it starts ends,
	 * cancleTouchAction runs on the same view with the same values and a null listener, so the
	 * calls do not chain again.
	 */
	private void doTouchEvent(final View scalView, MotionEvent event) {
		AnimationEndListener l = new AnimationEndListener() {
			public void onAnimationEnd(Animation animation) {
				UIHelper.cancleTouchAction(scalView, 0.9f, 300, null);
			}
		};

		UIHelper.doTouchAction(scalView, event, 0.9f, 300, l);
	}
}
