/*
 * Shows the end-of-camp result card and lets the user share a snapshot of it. start derives the
 * success flag from the fee and passes the term number, the flag and the amount as extras;
 * initAfterData reads them and loads the current user, falling back to an account lookup. initView
 * switches between the success and fail layouts, and the share-to-friend link swaps the action
 * links for a panel of share targets, which onBackPressed undoes. Each target calls onShare, which
 * renders the success content to a bitmap and hands it to BaseShareActivity's share methods.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppPref;

import api.AccountService;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;

import java.util.Locale;

public class SuperviseCampResultActivity extends BaseShareActivity {
	private static final String EXTRA_TERM_NUM_KEY = "EXTRA_TERM_NUM";
	private static final String EXTRA_SUCCESS_KEY = "EXTRA_SUCCESS_FLAG";
	private static final String EXTRA_MONEY_KEY = "EXTRA_MONEY";
	
	private String termNum;
	private boolean success;
	private double money;
	private User user;
	private View closeView;
	private View successContent;
	private View shareLayout;
	private View seeActivityView;
	private View shareFriendView;
	
	/**
	 * Shows the default avatar while loading, on failure and for an empty URL; caches in memory
	 * and on disk, and decodes at a power-of-two sample size in RGB_565.
	 */
	private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.user_avatar_default)
			.showImageOnLoading(R.drawable.user_avatar_default)
			.showImageForEmptyUri(R.drawable.user_avatar_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	public static void start(Context context, String termNum, double money) {
		Intent intent = new Intent(context, SuperviseCampResultActivity.class);
		intent.putExtra(EXTRA_TERM_NUM_KEY, termNum);
		// Success is derived rather than passed: a fee of 12.5 gives true, while 0 or a negative
		// fee gives false.
		intent.putExtra(EXTRA_SUCCESS_KEY, money > 0);
		intent.putExtra(EXTRA_MONEY_KEY, money);
		context.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initAfterData() {
		super.initAfterData();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		termNum = getIntent().getStringExtra(EXTRA_TERM_NUM_KEY);
		success = getIntent().getBooleanExtra(EXTRA_SUCCESS_KEY, false);
		money = getIntent().getDoubleExtra(EXTRA_MONEY_KEY, 0);
		user = AppRoot.getUser();
		// If AppRoot has no cached user, the account stored in preferences is looked up through
		// AccountService.
		if (user == null) {
			user = AccountService.getInstance().queryUser(AppPref.getAccount());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		setContentView(R.layout.activity_supervise_camp_result);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		closeView = findViewById(R.id.iv_close);
		View failContent = findViewById(R.id.ll_content_fail);
		successContent = findViewById(R.id.ll_content_success);
		shareLayout = findViewById(R.id.llyt_share_button);
		View moneyTag = findViewById(R.id.tv_money_tag);
		seeActivityView = findViewById(R.id.tv_see_activity);
		shareFriendView = findViewById(R.id.tv_share_to_friend);
		ImageView avatarView = (ImageView) findViewById(R.id.iv_avatar);
		TextView moneyView = (TextView) findViewById(R.id.tv_money);
		
		// Every success-dependent view is set from the one flag; the money tag and the share link
		// use INVISIBLE, so the layout keeps its shape on failure.
		titleView.setText(success ? R.string.str_camp_result_title_success : R.string.str_camp_result_title_fail);
		failContent.setVisibility(success ? View.GONE : View.VISIBLE);
		successContent.setVisibility(success ? View.VISIBLE : View.GONE);
		moneyTag.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
		shareFriendView.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
		
		if (success) {
			// Locale.CHINA fixes the number format, so 12.5 shows as "12.50" whatever the device
			// locale.
			moneyView.setText(getString(R.string.str_camp_money, 
					String.format(Locale.CHINA, "%.2f", money)));
			ImageLoader.getInstance().displayImage(
					user.getAvatar(),
					avatarView,
					avatarOptions);
		}
		
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		seeActivityView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the detail screen for the same term and finishes this one, so the two do
				// not stack.
				SuperviseCampDetailActivity.start(SuperviseCampResultActivity.this, termNum);
				finish();
			}
		});
		
		shareFriendView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(appContext, "btn_ycj_end_share");
				// Enters share mode: the share panel replaces the close, share and see-activity
				// controls until onBackPressed restores them.
				shareLayout.setVisibility(View.VISIBLE);
				closeView.setVisibility(View.INVISIBLE);
				shareFriendView.setVisibility(View.INVISIBLE);
				seeActivityView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The first back press leaves share mode; only a press outside share mode closes the
		// screen.
		if (shareLayout.getVisibility() == View.VISIBLE) {
			shareLayout.setVisibility(View.INVISIBLE);
			closeView.setVisibility(View.VISIBLE);
			shareFriendView.setVisibility(View.VISIBLE);
			seeActivityView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Takes the snapshot before choosing the platform, stores the platform in the inherited field,
	 * and calls checkAutoLogin for every view id, unknown ones included.
	 */
	public void onShare(View view) {
		UMImage umImage = new UMImage(this, createPasswordTipDialog());
		switch (view.getId()) {
		case R.id.iv_share_weixin:
            platform = SHARE_MEDIA.WEIXIN;
            shareToWeixin("", "", "", umImage);
            break;
        case R.id.iv_share_friends:
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            shareToWeixinCircle("", "", "", umImage);
            break;
        case R.id.iv_share_qzone:
            platform = SHARE_MEDIA.QZONE;
            shareToQzone("", "", "", umImage);
            break;
        case R.id.iv_share_weibo:
            platform = SHARE_MEDIA.SINA;
			shareToSina(
					"瘦瘦--量身定制瘦身减肥方案~_~",
					umImage);
			break;
		default:
			break;
		}
		checkAutoLogin();
	}
	
	// Snapshot of the success content view used as the share image
	private Bitmap createPasswordTipDialog() {
		// Builds the view's drawing cache, copies it into an immutable RGB_565 bitmap, then
		// destroys the cache; the copy is needed because the cached bitmap goes away with the
		// cache.
		successContent.buildDrawingCache(true);
		Bitmap bitmap = successContent.getDrawingCache(true).copy(Config.RGB_565, false);
		successContent.destroyDrawingCache();
		return bitmap;
	}
}
