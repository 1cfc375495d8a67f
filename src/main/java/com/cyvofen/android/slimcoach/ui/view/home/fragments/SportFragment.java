/*
 * Shows today's sport plan card on the home screen and lets the user mark today's result. A
 * successful HomeSportSchemeEvent stores sportScheme, fills the title and text, then
 * refreshSchemeState looks up today's SchemeRecord to choose the stamp and which of the three
 * buttons looks pressed. A HomeSchemeDataEvent reruns that refresh with animation. The left and
 * middle buttons change the button images at once, upload a record with value 1 or 2 and show the
 * matching stamp. onResume requests the plan when logged in, sets the alarm switch text and, for
 * gender 1, shows the period checkbox, whose state is saved to preferences before a dialog opens.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.RecordSyncManager;
import api.SchemeManager;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeSportScheme;
import com.cyvofen.android.slimcoach.event.HomeSchemeDataEvent;
import com.cyvofen.android.slimcoach.event.HomeSportSchemeEvent;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.AlarmNewActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordElseActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportSchemeActivity;
import com.cyvofen.android.slimcoach.ui.widget.DeleteRecordDialog;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.ClickThrottle;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import app.db.AlarmDatabase;
import app.prefs.AppPrefs;

import de.greenrobot.event.EventBus;

/**
 * 运动计划页
 */
public class SportFragment extends FragBase implements OnClickListener {
	/**
	 * Null until the first successful HomeSportSchemeEvent. The click handlers check it before
	 * use, and OpenAuntListener reads it directly, which is why it is not private.
	 */
	HomeSportScheme sportScheme;

	private ImageView stampImage;
	private TextView titleText;
	private TextView contentText;
	private TextView amountText;
	private TextView remindSwitchText;
	private FrameLayout contentFrame;
	private ImageView leftButton;
	private ImageView middleButton;
	private ImageView rightButton;
	private LinearLayout contentLayout;
	private LinearLayout alarmLayout;
	private LinearLayout auntLayout;
	private CheckBox auntCheckBox;

	/**
	 * Takes no arguments; all data arrives later through EventBus events and onResume.
	 */
	public static SportFragment newInstance() {
		SportFragment sportFragment = new SportFragment();
		return sportFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, not from view creation to view
		// destruction, so the register and unregister calls must stay paired across these two
		// callbacks.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		View view = inflater.inflate(R.layout.activity_home_sport, null, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentFrame = (FrameLayout) view.findViewById(R.id.fly_content);
		stampImage = (ImageView) view.findViewById(R.id.iv_stamp);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		contentText = (TextView) view.findViewById(R.id.tv_content);
		amountText = (TextView) view.findViewById(R.id.tv_amount);
		remindSwitchText = (TextView) view.findViewById(R.id.tv_remind_switch);
		auntLayout = (LinearLayout) view.findViewById(R.id.lly_aunt_come);
		auntCheckBox = (CheckBox) view.findViewById(R.id.cb_aunt_come);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		leftButton = (ImageView) view.findViewById(R.id.iv_left);
		middleButton = (ImageView) view.findViewById(R.id.iv_mid);
		rightButton = (ImageView) view.findViewById(R.id.iv_right);
		contentLayout = (LinearLayout) view.findViewById(R.id.lly_content);
		alarmLayout = (LinearLayout) view.findViewById(R.id.lly_alarm);
		// All six clickable views share this fragment as their listener, and onClick tells them
		// apart by view id.
		contentFrame.setOnClickListener(this);
		alarmLayout.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		auntCheckBox.setOnClickListener(this);
	}


	/**
	 * 显示打开例假的对话框
	 */
	private void showOpenAuntDialog() {
		// The title, content and both button labels come from the open-period string resources.
		// The dialog can't be dismissed by touching outside it, so the user must press a button.
		final DeleteRecordDialog dialog = new DeleteRecordDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(getResources().getString(
				R.string.str_dialog_open_aunt_title));
		dialog.setContent(getResources().getString(
				R.string.str_dialog_open_aunt_content));
		dialog.setLeftButtonText(getResources().getString(
				R.string.str_dialog_open_aunt_left_btn));
		dialog.setRightButtonText(getResources().getString(
				R.string.str_dialog_open_aunt_right_btn));
		dialog.setOnButtonClickListener(new OpenAuntListener(this, dialog));
		dialog.show();

	}

	/**
	 * 显示关闭例假的对话框
	 */
	public void showCloseAuntDialog() {
		final DeleteRecordDialog dialog = new DeleteRecordDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(getResources().getString(
				R.string.str_dialog_close_aunt_title));
		dialog.setContent(getResources().getString(
				R.string.str_dialog_close_aunt_content));
		dialog.setLeftButtonText(getResources().getString(
				R.string.str_dialog_close_aunt_left_btn));
		// Only the left button is shown, so this dialog offers the user a single choice.
		dialog.setRightButtonVisible(false);
		dialog.setOnButtonClickListener(new CloseAuntListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the subscription made in onCreate so that events are no longer delivered to this
		// fragment after it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 以动画方式显示完成状态印章
	 * 
	 * @param stampImage
	 *            印章ImageView
	 * @param imageId
	 *            印章id
	 * @param needAnimation
	 *            是否使用动画
	 */
	private void updateStamp(ImageView stampImage, int imageId,
			boolean needAnimation) {

		// The view's tag stores the drawable id last shown, so a repeated call with the same id
		// can be recognised.
		Integer prevImgId = (Integer) stampImage.getTag();
		// Both sides are compared as int values after unboxing. Example: the tag holds
		// emblem_lazy's id and the call passes the same id, so needChange is false and no
		// animation runs, even when needAnimation is true.
		boolean needChange = prevImgId == null || prevImgId != imageId;

		stampImage.setImageResource(imageId);
		// The tag is updated before the animation starts, so a second call during the animation
		// sees the new id and does not restart it.
		stampImage.setTag(imageId);

		if (needChange && needAnimation) {
			Animation scalAnimation = AnimationUtils.loadAnimation(context,
					R.anim.anim_scheme_execute_background_stamp);
			scalAnimation
					.setAnimationListener(new StampAnimationListener(this,
							stampImage));
			stampImage.startAnimation(scalAnimation);
		} else {
			// Without animation the stamp is simply made visible. This undoes the GONE that
			// refreshSchemeState sets when there is no record for today.
			stampImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新计划完成状态
	 * 
	 * @param needAnimation
	 *            是否使用动画
	 */
	private void refreshSchemeState(boolean needAnimation) {
		// Looks up the record for this scheme type on today's formatted date. This method reads
		// sportScheme without a null check, so it expects a HomeSportSchemeEvent to have set it
		// first.
		SchemeRecord record = SchemeManager.getInstance().findRecord(
				sportScheme.getUserScheme().getSchemeType(), DateUtil.formatDate(System.currentTimeMillis()));
		// Stamps and buttons are changed only for scheme type 0; for any other type this method
		// leaves the views as they are.
		if (sportScheme.getUserScheme().getSchemeType() == 0) {
			if (record != null) {
				// Value 1 is what the left button uploads, and value 2 is what the middle button
				// uploads. Any other stored value is shown as the "other" state, with the right
				// button pressed.
				if (record.getValue() == 1) {
					updateStamp(stampImage, R.drawable.emblem_lazy, needAnimation);
					leftButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_home_btn_laze_p));
					middleButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_home_btn_perfect));
					rightButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_home_btn_other));
				} else if (record.getValue() == 2) {
					updateStamp(stampImage, R.drawable.ic_emblem_get, needAnimation);
					leftButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_home_btn_laze));
					middleButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_home_btn_perfect_p));
					rightButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_home_btn_other));
				} else {
					updateStamp(stampImage, R.drawable.ic_progress_emblem_doother, needAnimation);
					leftButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_home_btn_laze));
					middleButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_home_btn_perfect));
					rightButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_home_btn_other_p));
				}
			} else {
				// With no record for today the stamp is hidden and all three buttons are shown
				// unpressed. A later updateStamp call makes the stamp visible again.
				stampImage.setVisibility(View.GONE);
				leftButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_laze));
				middleButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_perfect));
				rightButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_other));
			}
		}

	}

	/**
	 * 运动计划状态发生变化事件
	 */
	public void onEventMainThread(HomeSchemeDataEvent event) {
		// A successful event that carries null data is ignored, and nothing is refreshed.
		if (event.isSuccess()) {
			if (event.getData() != null) {
				// Animates the stamp here because the state has just changed. The initial load in
				// the HomeSportSchemeEvent handler passes false instead.
				refreshSchemeState(true);
			}
		} else if (event.isTokenExpired()) {
			((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
		}
	}

	/**
	 * 运动计划查询事件
	 */
	public void onEventMainThread(HomeSportSchemeEvent event) {
		if (event.isSuccess()) {
			// Replaces the plan object that the click handlers and the open-period listener pass
			// on to SportSchemeActivity.
			sportScheme = event.getData();
			titleText.setText(sportScheme.getUserScheme().getTitle());
			contentText.setText(sportScheme.getUserScheme().getContent());
			refreshSchemeState(false);

		} else if (event.isTokenExpired()) {
			((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fly_content:
			// Any pending scheme reset blocks this click, and the detail screen is not opened.
			if (CalorieUtil.needResetScheme(context)) {
				ToastUtil.showText(getResources().getString(
						R.string.str_home_reset_scheme));
				break;
			}
			if (sportScheme != null) {
				MobclickAgent.onEvent(context, "clk_SportDetail");
				Intent intent = new Intent();
				// Passes the plan under the literal key "EXTRA_KEY_VALUE". OpenAuntListener uses
				// the SportSchemeActivity.EXTRA_VALUE constant instead.
				intent.putExtra("EXTRA_KEY_VALUE", sportScheme);
				intent.setClass(getActivity(), SportSchemeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lly_alarm:
			MobclickAgent.onEvent(getActivity(), "clk_remind2");
			Intent alarmIntent = new Intent(getActivity(),
					AlarmNewActivity.class);
			alarmIntent.putExtra(AlarmNewActivity.EXTRA_ALARM_TYPE_KEY, AlarmNewActivity.TYPE_SPORT);
			startActivity(alarmIntent);
			break;
		case R.id.iv_left:
			// The analytics event is sent before the throttle check, so rapid repeat clicks are
			// still counted.
			MobclickAgent.onEvent(context, "clk_NoSport");
			// The guards run in this order: rapid click, then no network, then a pending reset.
			// The first one that matches ends the click with no upload.
			if (ClickThrottle.isRapidClick()) {
				break;
			}
			if (!NetWork.isConnected(context)) {
				ToastUtil.showResource(R.string.network_error);
				break;
			}
			if (CalorieUtil.needResetScheme(context)) {
				ToastUtil.showText(getResources().getString(
						R.string.str_home_reset_scheme));
				break;
			}
			if (sportScheme != null) {
				// The buttons are changed before the upload, so the UI shows the choice at once.
				// The same images appear when refreshSchemeState later finds value 1.
				leftButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_laze_p));
				middleButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_perfect));
				rightButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_other));
				// Uploads value 1 with 0 burned calories, dated at today's date converted to
				// seconds.
				SchemeManager.getInstance().uploadRecord(
						sportScheme.getUserScheme().getSchemeId().intValue(),
						sportScheme.getUserScheme().getSchemeType(),
						1, 0, TimeUtils.getDateTimeSeconds(DateUtil.getToday()));
				updateStamp(stampImage, R.drawable.emblem_lazy, true);
			}
			break;
		case R.id.iv_mid:
			MobclickAgent.onEvent(context, "clk_perfect2");
			if (ClickThrottle.isRapidClick()) {
				break;
			}
			if (!NetWork.isConnected(context)) {
				ToastUtil.showResource(R.string.network_error);
				break;
			}
			if (CalorieUtil.needResetScheme(context)) {
				ToastUtil.showText(getResources().getString(
						R.string.str_home_reset_scheme));
				break;
			}
			if (sportScheme != null) {

				leftButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_laze));
				middleButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_perfect_p));
				rightButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_home_btn_other));
				// Burned calories come from the user, their height and the weight recorded at the
				// current time. The result is uploaded with value 2.
				User user = AppRoot.getUser();
				int burnCalory = CalorieUtil
						.calcBurnCalories(user, user.getHeight(), RecordSyncManager.getInstance()
								.getWeightByTime(System.currentTimeMillis()));
				SchemeManager.getInstance().uploadRecord(
						sportScheme.getUserScheme().getSchemeId().intValue(),
						sportScheme.getUserScheme().getSchemeType(),
						2, burnCalory, TimeUtils.getDateTimeSeconds(DateUtil.getToday()));
				updateStamp(stampImage, R.drawable.ic_emblem_get, true);
			}
			break;
		case R.id.iv_right:
			// Unlike the left and middle buttons, this button has no network check, and its
			// analytics event is sent only after the guards pass.
			if (ClickThrottle.isRapidClick()) {
				break;
			}
			if (CalorieUtil.needResetScheme(context)) {
				ToastUtil.showText(getResources().getString(
						R.string.str_home_reset_scheme));
				break;
			}
			MobclickAgent.onEvent(context, "clk_other2");
			Intent otherIntent = new Intent(getActivity(), RecordElseActivity.class);
			// Opens the other-record screen with a record type of 0 and a date of 0.
			otherIntent.putExtra(RecordElseActivity.EXTRA_RECORD_TYPE, 0);
			otherIntent.putExtra(RecordElseActivity.EXTRA_RECORD_DATE, 0);
			startActivity(otherIntent);
			break;
		case R.id.cb_aunt_come:
			if (CalorieUtil.needResetScheme(context)) {
				ToastUtil.showText(getResources().getString(
						R.string.str_home_reset_scheme));
				break;
			}
			// The checkbox has already toggled when this click arrives, so isChecked gives the new
			// state.
			if (auntCheckBox.isChecked()) {
				User userOpen = AppRoot.getUser();
				if (userOpen != null) {
					// The preference is written before the dialog is shown and only when a user
					// exists. The dialog is shown in either case.
					AppPrefs.setAuntCome(true);
				}
				MobclickAgent.onEvent(context, "tips_mc_on");
				showOpenAuntDialog();
			} else {
				User userClose = AppRoot.getUser();
				if (userClose != null) {
					AppPrefs.setAuntCome(false);
				}
				MobclickAgent.onEvent(context, "tips_mc_off");
				showCloseAuntDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppRoot.isLogin()) {
			User user = AppRoot.getUser();
			// Requests the sport plan for flag 1, passing the saved period state.
			SchemeManager.getInstance().loadSportSchemeFlag(1, AppPrefs.isAuntCome());
			remindSwitchText
					.setText(isAlarmEnabled() ? getResources().getString(
							R.string.str_common_open) : getResources()
							.getString(R.string.str_common_close));
			// Only gender 1 sees the period row. Its checkbox is set from the saved preference
			// each time the fragment resumes.
			if (user.getGender() == 1) {
				auntLayout.setVisibility(View.VISIBLE);
				if (AppPrefs.isAuntCome()) {
					auntCheckBox.setChecked(true);
				} else {
					auntCheckBox.setChecked(false);
				}
			} else {
				auntLayout.setVisibility(View.GONE);
			}
		}
	}

	private boolean isAlarmEnabled() {
		boolean result = false;

		// AppRoot.getUser() is read directly here. The only caller is onResume, and it calls this
		// method only when AppRoot.isLogin() is true.
		String account = AppRoot.getUser().getAccount();
		// The database must be initialised before the query and is closed right after, so it stays
		// open only for this one lookup.
		AlarmDatabase.init(context);
		result = AlarmDatabase.isSportAlarmEnabled(account);
		AlarmDatabase.close();

		return result;
	}

	/**
	 * 开启例假的对话框: 左键取消, 右键 (开启) 打开运动方案并立即换成经期方案
	 */
	private static class OpenAuntListener implements DeleteRecordDialog.OnDialogBtnListener {
		/**
		 * Holds the fragment strongly for as long as the dialog keeps this listener.
		 */
		private final SportFragment fragment;

		OpenAuntListener(SportFragment fragment, DeleteRecordDialog dialog) {
			this.fragment = fragment;
		}

		@Override
		public void onOptionButtonClick() {
		}

		@Override
		public void onCancelButtonClick() {
			// Does nothing if no plan has loaded yet. Otherwise it opens the plan screen with the
			// change-at-once flag set to true.
			if (fragment.sportScheme != null) {
				Intent intent = new Intent(fragment.getActivity(), SportSchemeActivity.class);
				intent.putExtra(SportSchemeActivity.EXTRA_VALUE, fragment.sportScheme);
				intent.putExtra(SportSchemeActivity.EXTRA_CHANGE_PROMPTLY, true);
				fragment.startActivity(intent);
			}
		}
	}

	/**
	 * 关闭例假的对话框: 只有一个按钮, 对话框点击即关闭
	 */
	private static class CloseAuntListener implements DeleteRecordDialog.OnDialogBtnListener {

		/**
		 * Keeps neither argument, and both callbacks are empty, so pressing the dialog's button
		 * triggers no further action here.
		 */
		CloseAuntListener(SportFragment fragment, DeleteRecordDialog dialog) {
		}

		@Override
		public void onOptionButtonClick() {
		}

		@Override
		public void onCancelButtonClick() {
		}
	}
}
