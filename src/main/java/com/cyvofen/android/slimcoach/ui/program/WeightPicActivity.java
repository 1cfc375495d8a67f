/*
 * Screen that shows one or more drawables for the item chosen by the intent's integer "id", titled
 * with its "name" extra. init picks, per id, either a single background picture with the tab bar
 * hidden, or a list of two or three drawables paired with the radio-button tabs. setImageAndTab
 * keeps the checked tab, the tab colors and the picture in step, both at start and on each tab
 * click.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class WeightPicActivity extends ActivityBase implements View.OnClickListener {

	private String name;
	private int id;
	
	private List<Integer> imgs = new ArrayList<Integer>();
	private List<RadioButton> tabs = new ArrayList<RadioButton>();
	
	private LinearLayout mBottom;
	private RadioButton mFirst;
	private RadioButton mSecond;
	private RadioButton mThird;
	private ImageView mPic;
	private ImageView mDivder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weight_pic_layout);
		
		name = getIntent().getStringExtra("name");
		// A missing extra defaults to 0, which is the first case.
		id = getIntent().getIntExtra("id", 0);
		
		initBase();
		// initRes must run before init, because init writes tab texts on the views that initRes
		// finds.
		initRes();
		init();
	}

	private void initRes() {
		mHeadTv.setText(name);
		mBottom = (LinearLayout) findViewById(R.id.weight_bottom_layout);
		
		mFirst = (RadioButton) findViewById(R.id.weight_tab_first);
		mSecond = (RadioButton) findViewById(R.id.weight_tab_second);
		mThird = (RadioButton) findViewById(R.id.weight_tab_third);
		mDivder = (ImageView) findViewById(R.id.weight_tab_divder);
		mPic = (ImageView) findViewById(R.id.weight_pic);
		
		mFirst.setOnClickListener(this);
		mSecond.setOnClickListener(this);
		mThird.setOnClickListener(this);
		
		// The list order gives the positions 0, 1 and 2 that onClick passes to setImageAndTab.
		tabs.add(mFirst);
		tabs.add(mSecond);
		tabs.add(mThird);
	}
	
	private void init() {
		// ids 1, 3 and 6 show a single picture and hide the tab bar, leaving imgs empty. An id
		// outside 0 to 6 sets no picture.
		switch (id) {
		case 0:
			imgs.add(R.drawable.rice_pic_one);
			imgs.add(R.drawable.rice_pic_two);
			mFirst.setText(R.string.bowl);
			mSecond.setText(R.string.grid_plate);
			setImageAndTab(0);
			break;
		case 1:
			mPic.setBackgroundResource(R.drawable.gruel_pic);
			mBottom.setVisibility(View.GONE);
			break;
		case 2:
			imgs.add(R.drawable.noodles_pic_one);
			imgs.add(R.drawable.noodles_pic_two);
			mFirst.setText(R.string.soup_bowl);
			mSecond.setText(R.string.plate);
			setImageAndTab(0);
			break;
		case 3:
			mPic.setBackgroundResource(R.drawable.pie_pic);
			mBottom.setVisibility(View.GONE);
			break;
		case 4:
			imgs.add(R.drawable.dishes_pic_one);
			imgs.add(R.drawable.dishes_pic_two);
			imgs.add(R.drawable.dishes_pic_third);
			// Only id 4 reveals the third tab and its divider, matching its three images.
			mDivder.setVisibility(View.VISIBLE);
			mThird.setVisibility(View.VISIBLE);
			mFirst.setText(R.string.vegetable_dish);
			mSecond.setText(R.string.meat_dish);
			mThird.setText(R.string.semi_semi_prime_meat);
			setImageAndTab(0);
			break;
		case 5:
			imgs.add(R.drawable.soup_pic_one);
			imgs.add(R.drawable.soup_pic_two);
			mFirst.setText(R.string.bowl);
			mSecond.setText(R.string.cup);
			setImageAndTab(0);
			break;
		case 6:
			mPic.setBackgroundResource(R.drawable.drinks_pic);
			mBottom.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.weight_tab_first:
			setImageAndTab(0);
			break;
		case R.id.weight_tab_second:
			setImageAndTab(1);
			break;
		case R.id.weight_tab_third:
			setImageAndTab(2);
			break;
		}
	}

	private void setImageAndTab(int position) {
		// Every tab is updated, including a hidden third one, so only the chosen position ends up
		// checked.
		for (int i = 0; i < tabs.size(); i++) {
			if (i == position) {
				tabs.get(i).setChecked(true);
				tabs.get(i).setTextColor(getResources().getColor(R.color.xk_tone_main));
				continue;
			}
			tabs.get(i).setChecked(false);
			tabs.get(i).setTextColor(getResources().getColor(R.color.foodinfo_tabscolor_unselect));
		}
		// position indexes imgs, so it must be less than the number of images added for this id.
		// For example, position 2 exists only for id 4.
		mPic.setBackgroundResource(imgs.get(position));
	}
	
}
