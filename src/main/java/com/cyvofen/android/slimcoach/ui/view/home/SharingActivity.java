/*
 * Builds a sharing card with the user's avatar and name and two intent-supplied stat strings, over
 * two pagers of images and sayings. initData requests share data. A successful ShareEvent fills
 * both pagers, swaps the saying pager's scroller for SlowScroller, and starts ShareHandler's
 * auto-advance. onShare captures rootLayout's drawing cache with the navigation views hidden, sets
 * platform by button id, then calls checkAutoLogin. The navigation views reappear right after the
 * capture and again in onActivityResult.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import manager.ShareManager;

import adapter.ShareFragmentAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Rhesis;
import com.cyvofen.android.slimcoach.bean.Share;
import com.cyvofen.android.slimcoach.event.ShareEvent;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.ShareImageShowFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.ShareSayingShowFragment;
import com.cyvofen.android.slimcoach.ui.widget.SlowScroller;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SharingActivity extends BaseShareActivity {

	public static final String EXTRA_INSISTED_DAYS_KEY = "EXTRA_KEY_USER_INSISTED_DAYS";
	public static final String EXTRA_LOSE_WEIGHT_KEY = "EXTRA_KEY_USER_LOSE_WEIGHT";

	private Share share;

	private ImageView avatarView;

	private TextView userNameView;
	private TextView insistedDaysView;
	private TextView loseWeightView;

	private ViewPager imagesPager;
	ViewPager sayingPager;

	private View closeButton;
	private View leftArrow;
	private View rightArrow;

	private View rootLayout;

	/**
	 * Both values are display strings. A null leaves the layout's own text in place.
	 */
	public static Intent createIntent(Context context,
	                                  String insistedDays, String loseWeight) {
		Intent intent = new Intent(context, SharingActivity.class);
		intent.putExtra(EXTRA_INSISTED_DAYS_KEY, insistedDays);
		intent.putExtra(EXTRA_LOSE_WEIGHT_KEY, loseWeight);
		return intent;
	}

	@Override
	protected void initData() {
		// The answer arrives in onEventMainThread(ShareEvent).
		ShareManager.getInstance().requestShareData();
	}

	public void onEventMainThread(ShareEvent event) {
		if (event.isSuccess()) {
			// share must be set before setupPagers, because both fragment builders read it.
			share = event.getShare();
			setupPagers();
		} else {
			ToastUtil.showMessage(resources
					.getString(R.string.get_share_data_fail));
		}
	}

	private void setupPagers() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		imagesPager.setAdapter(new ShareFragmentAdapter(fragmentManager,
				this.<Fragment> buildImageFragments()));

		sayingPager.setAdapter(new ShareFragmentAdapter(fragmentManager,
				this.<Fragment> buildSayingFragments()));

		setPagerScroller();

		// The first auto-advance message is posted 500 ms after the pagers are filled.
		delayHandler.sendEmptyMessageDelayed(0, 500);
	}

	private void setPagerScroller() {
		try {
			// This replaces ViewPager's private mScroller through reflection on sayingPager only.
			// Any reflection failure is swallowed, and the pager keeps its default scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new AccelerateDecelerateInterpolator();

			SlowScroller scroller = new SlowScroller(
					sayingPager.getContext(), sInterpolator);
			mScroller.set(sayingPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	private ArrayList<Fragment> buildImageFragments() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// One image fragment is created per URL, in list order.
		for (String uri : share.getImageurl()) {
			fragments.add(ShareImageShowFragment.newInstance(uri));
		}
		return fragments;
	}

	private ArrayList<Fragment> buildSayingFragments() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// One saying fragment is created per Rhesis, and ShareHandler cycles through them.
		for (Rhesis rhesis : share.getFamous()) {
			fragments.add(ShareSayingShowFragment.newInstance(rhesis));
		}
		return fragments;
	}

	/**
	 * ShareHandler checks this flag before each advance.
	 */
	boolean autoScroll = true;

	/**
	 * onDestroy removes its pending messages.
	 */
	Handler delayHandler = new ShareHandler(this);

	@Override
	protected void initView() {

		setContentView(R.layout.activity_sharing);

		rootLayout = findViewById(R.id.root_layout);

		closeButton = findViewById(R.id.iv_close);
		leftArrow = findViewById(R.id.ic_arrow_left);
		rightArrow = findViewById(R.id.ic_arrow_right);

		imagesPager = (ViewPager) findViewById(R.id.imagesPager);
		sayingPager = (ViewPager) findViewById(R.id.sayingPager);

		avatarView = (ImageView) findViewById(R.id.iv_avatar);

		userNameView = (TextView) findViewById(R.id.tv_user_name);

		insistedDaysView = (TextView) findViewById(R.id.tv_insisted_days);
		TextView insistedDaysText1 = (TextView) findViewById(R.id.tv_insisted_days_text1);
		TextView insistedDaysText2 = (TextView) findViewById(R.id.tv_insisted_days_text2);

		loseWeightView = (TextView) findViewById(R.id.tv_todays_lose_weight);
		TextView loseWeightText1 = (TextView) findViewById(R.id.tv_todays_lose_weight_text1);
		TextView loseWeightText2 = (TextView) findViewById(R.id.tv_todays_lose_weight_text2);

		// The drawing cache is enabled so captureShareImage can read the whole layout as a bitmap.
		rootLayout.setDrawingCacheEnabled(true);
		rootLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		// One asset typeface is applied to the six stat text views.
		Typeface typeHeavy = Typeface.createFromAsset(getAssets(),
				"fonts/MiniFANGSO.TTF");
		insistedDaysView.setTypeface(typeHeavy);
		insistedDaysText1.setTypeface(typeHeavy);
		insistedDaysText2.setTypeface(typeHeavy);

		loseWeightView.setTypeface(typeHeavy);
		loseWeightText1.setTypeface(typeHeavy);
		loseWeightText2.setTypeface(typeHeavy);

		loadUserInfo();
		showInsistedStats();
	}

	private void showInsistedStats() {
		Intent intent = getIntent();
		String insistedDays = intent
				.getStringExtra(EXTRA_INSISTED_DAYS_KEY);
		if (insistedDays != null) {
			insistedDaysView.setText(insistedDays);
		}

		String loseWeight = intent.getStringExtra(EXTRA_LOSE_WEIGHT_KEY);
		if (loseWeight != null) {
			loseWeightView.setText(loseWeight);
		}
	}

	private void loadUserInfo() {
		User user = AppRoot.getUser();
		if (user != null) {
			// A non-empty avatar URL is loaded through ImageLoader. Otherwise gender 0 shows the
			// boy icon and any other value shows the girl icon.
			if (!TextUtils.isEmpty(user.getAvatar())) {
				ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView);
			} else {
				if (user.getGender() == 0) {
					avatarView.setImageResource(R.drawable.ic_gender_boy);
				} else {
					avatarView.setImageResource(R.drawable.ic_gender_girl);
				}
			}

			// The nickname is preferred, and the username is the fallback.
			if (!TextUtils.isEmpty(user.getNickname())) {
				userNameView.setText(user.getNickname());
			} else {
				userNameView.setText(user.getUsername());
			}
		}
	}

	public void onClose(View v) {
		int i = v.getId();
		// Only the close button id finishes the screen, and other ids are ignored.
		if (i == R.id.iv_close) {
			finish();
		}
	}

	// 分享 picture为分享图片
	public void onShare(View v) {
		// The capture runs first, hiding the close and arrow views, so the bitmap leaves them out
		// before they are shown again.
		UMImage picture = new UMImage(this, captureShareImage());

		setNavHidden(false);

		// An id that matches no branch leaves platform unchanged.
		int i = v.getId();
		if (i == R.id.iv_share_weixin) {
			platform = SHARE_MEDIA.WEIXIN;
			shareToWeixin("", "", "", picture);
		} else if (i == R.id.iv_share_friends) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			shareToWeixinCircle("", "", "", picture);
		} else if (i == R.id.iv_share_qzone) {
			platform = SHARE_MEDIA.QZONE;
			shareToQzone("", "", "", picture);
		} else if (i == R.id.iv_share_weibo) {
			platform = SHARE_MEDIA.SINA;
			shareToSina("", picture);
		}
		// Sends the share the matching branch above prepared.
		checkAutoLogin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This shows the navigation views again after returning from a platform and tells
		// ShareManager the share is over.
		setNavHidden(false);
		ShareManager.getInstance().onShareFinished();
	}

	@Override
	protected void onDestroy() {
		// Pending auto-scroll messages are dropped so the handler stops touching the pager.
		delayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setNavHidden(boolean hidden) {
		// INVISIBLE keeps the views' layout space, so hiding them before a capture does not shift
		// the rest of the card.
		int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
		closeButton.setVisibility(visibility);
		leftArrow.setVisibility(visibility);
		rightArrow.setVisibility(visibility);
	}

	// 截图前隐藏关闭和翻页按钮
	private Bitmap captureShareImage() {
		setNavHidden(true);
		return rootLayout.getDrawingCache();
	}

	/** 名言区自动翻页: 每 500 毫秒翻到下一条, 最后一条之后回到第一条 */
	static class ShareHandler extends Handler {
		private final SharingActivity activity;

		ShareHandler(SharingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			android.support.v4.view.PagerAdapter adapter = activity.sayingPager.getAdapter();
			// The guard stops the loop when there is no adapter or no items, and it avoids a
			// modulo by zero. For example, 3 sayings at item 2 gives (2+1)%3 = 0. When the guard
			// fails, no new message is posted and the cycle ends.
			if (msg.what == 0 && activity.autoScroll && adapter != null && adapter.getCount() > 0) {
				activity.sayingPager.setCurrentItem((activity.sayingPager.getCurrentItem() + 1) % adapter.getCount());
				sendEmptyMessageDelayed(0, 500);
			}
		}
	}
}
