/*
 * Shows a list of image paths in a swipeable, zoomable pager, lets the user delete images, and
 * hands the remaining list back to the caller. launch starts it for a result with the paths, a
 * start page and a limit flag. onCreate copies the paths into selectedUrls, which
 * ImagePagerAdapter reads directly, so a removal followed by refreshPager changes the pages.
 * currentIndex follows the visible page through the page-change listener and is the position that
 * deletion removes. Back, the left button, empty input and deleting the last image all go through
 * checkAutoLogin, which returns the current list with RESULT_OK and finishes.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ExtendedViewPager;
import com.cyvofen.android.slimcoach.ui.widget.TouchImageView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.TouchListener;

import java.util.ArrayList;
import java.util.List;

public class ShowSelectedImagesActivity extends BaseFragmentActivity implements View.OnClickListener {

	private final static String KEY_URLS = "EXTRA_KEY_URLS";            // 图片路径列表
	private final static String KEY_SITE = "EXTRA_KEY_SITE";            // 初始显示页位置

	/**
	 * When true, which is also the default if the extra is missing, the last remaining image
	 * cannot be deleted.
	 */
	private final static String KEY_IS_LIMIT_ONE = "EXTRA_KEY_IS_LIMIT_ONE";    // 判断是选择一张图片还是多张图片
	public static final int REQUEST_CODE = 4001;

	private ImagePagerAdapter adapter;
	private ExtendedViewPager viewPager;

	private ArrayList<String> selectedUrls = new ArrayList<String>();
	/**
	 * Zero-based index of the visible page. It is set from the start-page extra, updated on every
	 * page selection and clamped after a deletion.
	 */
	private int currentIndex = 0;

	private View             actionBarLayout;
	private ImageView        leftButton;
	private TextView         indexText;
	private ImageView        deleteButton;
	/**
	 * Starts false, so the first tap on an image calls showActionBar.
	 */
	private boolean          actionBarVisible;
	private boolean          limitOne;

	/**
	 * 功能描述：启动显示选中的图片的Activity。<br>.
	 *
	 * @param context 上下文
	 * @param urls    图片的路径
	 */
	public static void launch(Context context, ArrayList<String> urls, int site, boolean isLimitOne) {
		// A null list starts nothing. A context that is not an Activity also starts nothing,
		// because startActivityForResult is an Activity method.
		if (urls == null) {
			return;
		}

		Intent intent = new Intent(context, ShowSelectedImagesActivity.class);
		intent.putStringArrayListExtra(KEY_URLS, urls);
		intent.putExtra(KEY_SITE, site);
		intent.putExtra(KEY_IS_LIMIT_ONE, isLimitOne);
		if (context instanceof Activity) {
			((Activity)context).startActivityForResult(intent, REQUEST_CODE);
			((Activity)context).overridePendingTransition(R.anim.image_enter, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackEnabled(false);
		setContentView(R.layout.activity_show_selected_images);

		findViews();
		bindListeners();
		// The pager is moved to this page in onStart, after the adapter has been set.
		currentIndex = getIntent().getIntExtra(KEY_SITE, 0);
		limitOne = getIntent().getBooleanExtra(KEY_IS_LIMIT_ONE, true);
		List<String> urls = getIntent().getStringArrayListExtra(KEY_URLS);
		// With no paths there is nothing to show, so the user sees a toast and the empty list is
		// returned at once.
		if (urls == null || urls.size() == 0) {
			ToastUtil.showToast(R.string.str_message_box_data_empty);

			checkAutoLogin();
			return;
		}

		selectedUrls.addAll(urls);

		// Worked example: a start page of 0 with three paths passes 1 and 3 to the index format
		// string.
		indexText.setText(getString(R.string.str_show_local_images_index_2, (currentIndex + 1), selectedUrls.size()));
		refreshPager();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the pager goes back to currentIndex, which the page listener
		// keeps current.
		viewPager.setCurrentItem(currentIndex);
	}

	private void findViews() {
		viewPager = (ExtendedViewPager)findViewById(R.id.view_pager);
		actionBarLayout = findViewById(R.id.ll_actionBar);
		leftButton = (ImageView)findViewById(R.id.actionbar_ibtn_left);
		indexText = (TextView)findViewById(R.id.actionbar_btn_index);
		deleteButton = (ImageView)findViewById(R.id.actionbar_btn_delete);
	}

	private void bindListeners() {
		leftButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// 更新当前索引
				currentIndex = position;
				// This text uses a plain "position/size" form rather than the format resource used
				// elsewhere.
				indexText.setText((position + 1) + "/" + selectedUrls.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void showDeleteDialog(){

		// Under the one-image limit, the dialog is not shown at all when only one image is left.
		if (limitOne && selectedUrls.size() <= 1){
			ToastUtil.showToast(R.string.str_show_select_images_only_one_image);
			return;
		}
		final SelectDialog2 dialog = new SelectDialog2(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentRes(R.string.str_show_select_images_delete_image);
		dialog.setLeftTextRes(R.string.btn_cancel);
		dialog.setRightTextRes(R.string.btn_confirm);
		dialog.setListener(new TouchListener() {
			@Override
			public void onDown(View v, int x, int y, Object obj) {
				// onDown only closes the dialog and leaves the list untouched.
				dialog.dismiss();
			}
			@Override
			public void onUp(View v, int x, int y, Object obj) {
				dialog.dismiss();
				// Minimum number of images that must remain: 1 under the limit, otherwise 0.
				int size = 0;
				if (limitOne){
					size = 1;
				}
				if (selectedUrls.size() > size){
					// The adapter holds this same list object, so removing here and then
					// refreshing drops the page.
					selectedUrls.remove(currentIndex);
					refreshPager();
					// Clamp the index when the removed image was the last one. For example, three
					// images with currentIndex 2 leave two, so currentIndex becomes 1. Removing
					// the only image gives -1, and the empty list is then returned.
					if (currentIndex+1 > selectedUrls.size()){
						currentIndex = selectedUrls.size()-1;
					}
					indexText.setText(getString(R.string.str_show_local_images_index_2, (currentIndex + 1), selectedUrls.size()));
					if (selectedUrls.size() == 0){
						checkAutoLogin();
					}
				} else {
					checkAutoLogin();
				}
			}
		});
		dialog.show();
	}

	/**
	 * The first call creates the adapter over selectedUrls. Later calls rely on getItemPosition
	 * returning POSITION_NONE, so every page is rebuilt.
	 */
	private void refreshPager() {
		if (adapter == null) {
			adapter = new ImagePagerAdapter(selectedUrls);
			viewPager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK with the edited list, so deletions are kept rather than
		// cancelled.
		checkAutoLogin();
	}

	public void checkAutoLogin() {
		Intent intent = new Intent();
		// 请择好图片路径并放入Intent中
		intent.putExtra("intent_selected_picture", selectedUrls);

		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(0, R.anim.image_exit);
	}

	/**
	 * Runs on each tap of an image, switching between the two bar animations and flipping
	 * actionBarVisible after each one starts.
	 */
	public void createPasswordTipDialog() {
		if (actionBarVisible) {
			hideActionBar();
			actionBarVisible = false;
		}
		else {
			showActionBar();
			actionBarVisible = true;
		}
	}

	/**
	 * Slides the bar up by its own height over 200 ms and leaves it INVISIBLE.
	 */
	private void showActionBar() {
		float y = getResources().getDimension(R.dimen.actionbar_height);
		TranslateAnimation loc = new TranslateAnimation(0, 0, 0, -y * 1);
		loc.setDuration(200);
		actionBarLayout.startAnimation(loc);
		actionBarLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides the bar down from one bar-height above into place, starting 100 ms late, and makes it
	 * VISIBLE.
	 */
	private void hideActionBar() {
		float y = getResources().getDimension(R.dimen.actionbar_height);
		TranslateAnimation loc = new TranslateAnimation(0, 0, -y * 1, 0);
		loc.setDuration(200);
		loc.setStartOffset(100);
		actionBarLayout.startAnimation(loc);
		actionBarLayout.setVisibility(View.VISIBLE);
	}

	class ImagePagerAdapter extends PagerAdapter {
		private List<String>             urls    = null;
		/**
		 * Sets loading and empty-URI placeholders, a failure image, memory and disk caching,
		 * power-of-two downsampling and RGB_565 decoding. RGB_565 uses 2 bytes per pixel instead
		 * of 4, so a 1000×1000 image takes about 2 MB rather than 4 MB.
		 */
		private DisplayImageOptions      options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_network_error).showImageOnLoading(R.drawable.ic_none_picture)
		.showImageForEmptyUri(R.drawable.ic_none_picture).cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}

		public ImagePagerAdapter(List<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return (urls == null) ? 0 : urls.size();
		}

		public View createItemView(ViewGroup container, int position) {
			// Each page is a new zoomable view capped at 2x zoom, and a tap on it toggles the
			// action bar.
			TouchImageView mPageView = new TouchImageView(container.getContext());
			mPageView.setMaxZoom(2f);
			mPageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createPasswordTipDialog();
				}
			});
			ImageLoader.getInstance().displayImage(urls.get(position), mPageView, options);
			container.addView(mPageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The view itself is the page key, which isViewFromObject compares by identity and
			// destroyItem removes.
			return mPageView;
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every page as gone on notifyDataSetChanged, so after a deletion the pages are
			// recreated with the shifted URLs.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_ibtn_left:
			checkAutoLogin();
			break;
		case R.id.actionbar_btn_delete:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}
}
