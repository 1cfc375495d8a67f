/*
 * Shows a two-tab sport page below a blank spacer, with a close button and an overflow menu. The
 * spacer height and a date string arrive through start(). initData reads them, saveState and
 * restoreState keep them across recreation, and the date is handed to the pager adapter. initView
 * inflates the layout, binds the views, attaches the listeners and then builds the tab titles, so
 * the adapter and indicator already exist when refreshTitles notifies them. The titles are rebuilt
 * again whenever a ReadOnlyResultEvent arrives.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HomeActionItem;
import com.cyvofen.android.slimcoach.event.ReadOnlyResultEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment2;
import com.cyvofen.android.slimcoach.ui.widget.ActionPopupWindow;
import com.cyvofen.android.slimcoach.util.DeviceUtils;

import listener.OnItemClickListener;

import adapter.HomeActionAdapter;
import adapter.SportPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SportActivity extends BaseFragmentActivity implements
	OnClickListener,OnItemClickListener{

	/**
	 * Intent key for the spacer height; the date travels under the literal key "date".
	 */
	private static final String EXTRA_PAGE_HEIGHT="EXTRA_PAGE_HEIGHT";

	private LinearLayout spaceLayout;
	private LinearLayout rootLayout;
	private ImageView closeButton;
	private ImageView moreButton;

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private int pageHeight;
	/**
	 * Tab labels handed to the pager adapter; refreshTitles replaces its two elements in place
	 * rather than creating a new array, then notifies the adapter.
	 */
	private SpannableString[] titles=new SpannableString[2];
	private SportPagerAdapter pagerAdapter;
	private String date;
	
	/**
	 * The height is later used as the spacer's pixel height in its LinearLayout params.
	 */
	public static void start(Context context,int height,String date) {
		Intent intent = new Intent(context, SportActivity.class);
		intent.putExtra(EXTRA_PAGE_HEIGHT, height);
		intent.putExtra("date", date);
		context.startActivity(intent);
	}



	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras leave the height at 0, which collapses the spacer, and the date null.
			pageHeight= intent.getIntExtra(EXTRA_PAGE_HEIGHT, 0);
			date = intent.getStringExtra("date");
		}
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putString("date", date);
		outState.putInt("height", pageHeight);
	}

	/**
	 * Reads back the "date" and "height" keys written by saveState; an absent height reads as 0.
	 */
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		date = savedInstanceState.getString("date");
		pageHeight = savedInstanceState.getInt("height");
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sport);
		setSwipeBackEnabled(false);
		bindViews();
		bindListeners();
		// Must come after bindViews, because refreshTitles notifies pagerAdapter and tabIndicator,
		// which are created there.
		refreshTitles();
	}

	private void bindViews() {
		spaceLayout=(LinearLayout) findViewById(R.id.lly_space);
		rootLayout=(LinearLayout) findViewById(R.id.lly_root);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		moreButton = (ImageView) findViewById(R.id.iv_more);
		viewPager = (ViewPager) findViewById(R.id.vp_content);

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator_title);

		DeviceUtils.getStatusBarHeight(this);

		// The spacer fills the width and takes pageHeight pixels, pushing the tabs down by that
		// amount.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,this.pageHeight);
		spaceLayout.setLayoutParams(params);

		String[] items = getResources().getStringArray(R.array.home_sport);
		// Placeholder titles (label plus newline) for constructing the adapter; initView replaces
		// them right away through refreshTitles.
		titles[0]=new SpannableString(items[0]+"\n");
		titles[1]=new SpannableString(items[1]+"\n");
		pagerAdapter = new SportPagerAdapter(getSupportFragmentManager(), this,titles,date);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setCurrentItem(0);
	}

	private void bindListeners() {
		spaceLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Tapping the spacer above the tabs closes the page, just like the close button.
		case R.id.lly_space:
			finish();
			break;
			
		case R.id.iv_close:
			finish();
			break;

		case R.id.iv_more:
			// Logs an analytics event tagged with type "fit" before opening the menu.
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "fit");
			MobclickAgent.onEvent(SportActivity.this,"btn_option",map);
			showMoreMenu();
			break;
		}
	}


	/**
	 * Builds a fresh item list and a new popup on each tap; toggle anchors it to moreButton, and
	 * because the activity is the item listener, selections arrive in onItemClick.
	 */
	private void showMoreMenu() {
		String[] actions = getResources().getStringArray(R.array.home_sport_action);
		ArrayList<HomeActionItem> items = new ArrayList<HomeActionItem>();
		for (int i = 0; i < actions.length; i++) {
			HomeActionItem item = new HomeActionItem();
			item.setTitle(actions[i]);
			items.add(item);
		}
		HomeActionAdapter adapter = new HomeActionAdapter(this, items);
		ActionPopupWindow popupWindow = new ActionPopupWindow(this, adapter, this);
		popupWindow.toggle(moreButton);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the first menu entry has an action: it opens the alarm screen in sport mode; any
		// other position is ignored.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, AlarmActivity.class);
			intent.putExtra(AlarmActivity.ALARM_TYPE_EXTRA,AlarmActivity.SPORT_TYPE);
			startActivity(intent);
			
			break;

		default:
			break;
		}

	}
	
	public void onEventMainThread(ReadOnlyResultEvent event){
		refreshTitles();
	}

	/**
	 * Builds both tab titles from the R.array.home_sport labels and the recorded and planned
	 * values reported by HomeFragment2. When HomeFragment2 reports a date record status of 3, the
	 * first label is replaced by the sport-plan string.
	 */
	private void refreshTitles(){
		String[] items = getResources().getStringArray(R.array.home_sport);
		
		if(HomeFragment2.getDateRecordStatus()==3){
			items[0]=getString(R.string.str_common_sport_plan);
		}
		
		
		// With a record, the title becomes label, newline, value and "kCal", with two text sizes.
		// For example, label "Run" and value 120 give "Run\n120kCal" (11 chars): span 0–3 gets
		// text_size_2 and span 3–11 (newline included) gets text_size_1.
		if(HomeFragment2.hasRecord(true)){
			String content=items[0]+"\n"+HomeFragment2.getRecordValue(true)+"kCal";
			SpannableString spanContent=new SpannableString(content);
			int textSize1=this.getResources().getDimensionPixelSize(R.dimen.text_size_2);
			int textSize2=this.getResources().getDimensionPixelSize(R.dimen.text_size_1);
			int firstEndIndex=items[0].length();
			spanContent.setSpan(new AbsoluteSizeSpan(textSize1), 0, firstEndIndex,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanContent.setSpan(new AbsoluteSizeSpan(textSize2), firstEndIndex, content.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			titles[0]=spanContent;
		}else{
			titles[0]=new SpannableString(items[0]);
		}
		
		// Read before the hasScheme check, but used only when a scheme exists.
		int value=HomeFragment2.getSchemeValue(true);
		
		if(HomeFragment2.hasScheme(true)){
			String content=items[1]+"\n"+value+"kCal";
			SpannableString spanContent=new SpannableString(content);
			int textSize1=this.getResources().getDimensionPixelSize(R.dimen.text_size_2);
			int textSize2=this.getResources().getDimensionPixelSize(R.dimen.text_size_1);
			int firstEndIndex=items[1].length();
			spanContent.setSpan(new AbsoluteSizeSpan(textSize1), 0, firstEndIndex,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanContent.setSpan(new AbsoluteSizeSpan(textSize2), firstEndIndex, content.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			titles[1]=spanContent;
		}else{
			titles[1]=new SpannableString(items[1]);
		}
		
		// Both the adapter and the indicator are notified, so the pages and the tab strip pick up
		// the new titles.
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
	}
}
