/*
 * Shows the user's weight change next to their nickname and avatar, and shares a bitmap of that
 * screen to a chosen social platform. start puts the two comparison strings into the Intent;
 * initData reads them and fixes the share time; saveState and restoreState carry all three across
 * recreation; and initView fills the text views from them. onShare snapshots the root view through
 * createPasswordTipDialog, which hides the close button and share content only for the capture. It
 * then hands the image to the base class's per-platform share method and logs an analytics event.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares the user's weight change as an image of the screen.
 */
public class WeightShareActivity extends BaseShareActivity {

	public final static String TAG = WeightShareActivity.class
			.getSimpleName();

	public static final String EXTRA_COMPARE_TO_ORIGIN = "compare_to_origin";
	public static final String EXTRA_COMPARE_TO_PREVIOUS = "compare_to_previous";
	public static final String EXTRA_SHARE_TIME = "share_time";

	private ImageView closeView;
	private ImageView avatarView;
	private TextView nicknameView;
	private View rootView;
	private View contentView;

	private String originWeight;
	private String previousWeight;
	private String shareTime;

	/**
	 * Avatar options load without memory or disk caching and fall back to the default avatar while
	 * loading, on failure and for an empty URI. Images decode at a power-of-two sample size into
	 * RGB_565, which uses half the bytes per pixel of ARGB_8888.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.user_avatar_default)
			.showImageOnLoading(R.drawable.user_avatar_default)
			.showImageForEmptyUri(R.drawable.user_avatar_default)
			.cacheInMemory(false).cacheOnDisk(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * compareToPrevious must be a non-empty number string, because initData finishes the screen
	 * when it is empty and initView parses it with Float.valueOf. compareToOrigin may be empty,
	 * which only hides its line.
	 */
	public static void start(Context context, String compareToOrigin,
			String compareToPrevious) {
		Intent intent = new Intent(context, WeightShareActivity.class);
		intent.putExtra(EXTRA_COMPARE_TO_ORIGIN, compareToOrigin);
		intent.putExtra(EXTRA_COMPARE_TO_PREVIOUS, compareToPrevious);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		originWeight = intent.getStringExtra(EXTRA_COMPARE_TO_ORIGIN);
		previousWeight = intent.getStringExtra(EXTRA_COMPARE_TO_PREVIOUS);
		// An empty previous-change value is reported through LogUtils, with a NullPointerException
		// as the marker, and the screen is asked to finish.
		if (TextUtils.isEmpty(previousWeight)) {
			LogUtils.logAndReport(this, TAG, "initInputs",
					new NullPointerException());
			finish();
		}
		// The share time is fixed when the screen is first created. saveState keeps it so
		// a recreated screen shows the same time.
		shareTime = TimeUtils.formatChineseDateTime(System.currentTimeMillis());
	}

	@Override
	protected void saveState(Bundle values) {
		super.saveState(values);
		values.putString(EXTRA_SHARE_TIME, shareTime);
		values.putString(EXTRA_COMPARE_TO_ORIGIN, originWeight);
		values.putString(EXTRA_COMPARE_TO_PREVIOUS, previousWeight);
	}

	@Override
	protected void restoreState(Bundle values) {
		super.restoreState(values);
		shareTime = values.getString(EXTRA_SHARE_TIME);
		originWeight = values.getString(EXTRA_COMPARE_TO_ORIGIN);
		previousWeight = values.getString(EXTRA_COMPARE_TO_PREVIOUS);
	}

	@Override
	protected void initView() {
		super.initView();
		this.setContentView(R.layout.activity_weight_share);

		rootView = findViewById(R.id.llyt_root);
		// The drawing cache is enabled on the root so that createPasswordTipDialog can read the
		// whole screen back as a bitmap.
		rootView.setDrawingCacheEnabled(true);
		rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		closeView = (ImageView) findViewById(R.id.iv_close);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);

		contentView = findViewById(R.id.llyt_share_content);
		TextView timeView = (TextView) findViewById(R.id.tv_time);
		TextView originView = (TextView) findViewById(R.id.tv_compare_to_original_weight);
		TextView prevView = (TextView) findViewById(R.id.tv_compare_to_previous_weight);
		timeView.setText(shareTime);
		// Without an origin value the line is made INVISIBLE rather than GONE, so it keeps its
		// space and the rest of the layout does not move.
		if (TextUtils.isEmpty(originWeight)) {
			originView.setVisibility(View.INVISIBLE);
		} else {
			originView.setText(getString(R.string.weight_share_loss_total,
					originWeight));
		}
		// A non-negative value is shown as weight lost, using the original string unchanged. A
		// negative value is shown as weight gained with its absolute value, reformatted through
		// Float, so "-2" appears as "2.0" in the weight_share_fat text.
		float prev = Float.valueOf(previousWeight);
		if (prev >= 0) {
			prevView.setText(getString(R.string.weight_share_loss, previousWeight));
		} else {
			String a = String.valueOf(Math.abs(prev));
			prevView.setText(getString(R.string.weight_share_fat, a));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With a signed-in user, the close button and share content are hidden (true hides them)
		// while the avatar loads. The listener shows them again once loading fails, completes or
		// is cancelled. With no user they stay as the layout sets them.
		User user = AppRoot.getUser();
		if (null != user) {
			setShareViewsVisible(true);
			nicknameView.setText(user.getNickname());
			ImageLoader.getInstance().displayImage(user.getAvatar(),
					avatarView, displayOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							setShareViewsVisible(false);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							setShareViewsVisible(false);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							setShareViewsVisible(false);
						}
					});
		}
	}

	public void onClose(View view) {
		if (view.getId() == R.id.iv_close) {
			this.finish();
		}
	}

	/**
	 * title, target and text stay empty for every platform except Sina, which gets a fixed text.
	 * platform is set before each share call for use by the base class. A view id outside the four
	 * share buttons still captures the bitmap and logs the event with an empty map.
	 */
	public void onShare(View view) {
		String title = "";
		String target = "";
		String text = "";
		Bitmap image = createPasswordTipDialog();
		UMImage uMImage = new UMImage(this, image);
		Map<String, String> map = new HashMap<String, String>();
		switch (view.getId()) {
		case R.id.iv_share_weixin:
			platform = SHARE_MEDIA.WEIXIN;
			shareToWeixin(title, target, text, uMImage);
			map.put("type", "wx");
			break;
		case R.id.iv_share_friends:
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			shareToWeixinCircle(title, target, text, uMImage);
			map.put("type", "pyq");
			break;
		case R.id.iv_share_qzone:
			platform = SHARE_MEDIA.QZONE;
			shareToQzone(title, target, text, uMImage);
			map.put("type", "qqz");
			break;
		case R.id.iv_share_weibo:
			platform = SHARE_MEDIA.SINA;
			text = "\u7626\u7626--\u91cf\u8eab\u5b9a\u5236\u7626\u8eab\u51cf\u80a5\u65b9\u6848~_~";
			shareToSina(text, uMImage);
			map.put("type", "wb");
			break;
		default:
			break;
		}
		MobclickAgent.onEvent(this, "btn_share_via", map);
		checkAutoLogin();
	}

	/**
	 * Builds the shared image: hides the close button and share content, builds the cache, and
	 * copies it to an RGB_565 bitmap. The copy stays usable after destroyDrawingCache frees the
	 * cache. The two views are then shown again.
	 */
	private Bitmap createPasswordTipDialog() {
		setShareViewsVisible(true);
		rootView.buildDrawingCache(true);
		Bitmap view = rootView.getDrawingCache(true);
		Bitmap bitmap = view.copy(Bitmap.Config.RGB_565, false);
		rootView.destroyDrawingCache();
		setShareViewsVisible(false);
		return bitmap;
	}

	/**
	 * The parameter acts as hide: true sets both views to GONE, false sets them to VISIBLE.
	 */
	private void setShareViewsVisible(boolean hide) {
		if (hide) {
			closeView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
		} else {
			closeView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
		}
	}
}
