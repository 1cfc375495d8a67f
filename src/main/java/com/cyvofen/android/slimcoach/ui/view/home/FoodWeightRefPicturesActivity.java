/*
 * Shows a swipeable set of pictures whose URLs arrive in the "picture_url_list" extra, with a
 * "page/total" counter in the action bar. PictureAdapter feeds the ViewPager. onPageSelected
 * converts the pager's zero-based page into the one-based number that updateIndicator shows. The
 * list is saved and restored under the same key.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.adapter.PictureAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class FoodWeightRefPicturesActivity extends BaseFragmentActivity
		implements ViewPager.OnPageChangeListener {

	public static final String TAG = FoodWeightRefPicturesActivity.class
			.getSimpleName();

	private ViewPager viewPager;
	private PictureAdapter pictureAdapter;

	private ActionBar actionBar;
	/**
	 * Comes from the intent or the saved state; its size is the total in the page counter.
	 */
	private ArrayList<String> pictureUrls;

	/**
	 * number is one-based; for example, the second of five pictures shows "2/5".
	 */
	private void updateIndicator(int number) {
		actionBar.setRightText(number + "/" + pictureUrls.size());
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new WeightRefActionBarListener(this));
		// The pager opens on its first page, so the counter starts at 1.
		updateIndicator(1);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pictureAdapter = new PictureAdapter(this, pictureUrls);
		viewPager.setAdapter(pictureAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	// ---------------------------------------------------------------------------
	// Activity Cycle
	// ---------------------------------------------------------------------------
	@Override
	protected void initView() {
		setContentView(R.layout.activity_food_weight_reference_picture);
		initActionBar();
		initViewPager();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int page) {
		// The pager reports zero-based pages; the counter is one-based.
		updateIndicator(page + 1);
	}

	@Override
	protected void saveState(Bundle savedInstanceState) {
		savedInstanceState.putStringArrayList("picture_url_list",
				pictureUrls);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		pictureUrls = savedInstanceState
				.getStringArrayList("picture_url_list");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		pictureUrls = intent.getStringArrayListExtra("picture_url_list");
	}

	/** 标题栏左键关闭页面，右边只显示页码 */
	private static class WeightRefActionBarListener implements ActionBar.ActionBarListener {
		private final FoodWeightRefPicturesActivity activity;

		WeightRefActionBarListener(FoodWeightRefPicturesActivity activity) {
			this.activity = activity;
		}

		public void onLeftTextClick() {
			activity.finish();
		}

		public void onLeftBtnClick() {
			activity.finish();
		}

		public void onRightTextClick() {
		}

		public void onRightBtnClick() {
		}
	}
}
