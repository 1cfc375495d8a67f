/*
 * Lists aerobic exercise suggestions, each with a name, an icon and the calories burned over a
 * time that depends on the plan degree. For every entry in the sports_name array, refreshData
 * parses the matching MET value and asks DataManager for the calories at the user's current
 * weight. The name, the text and a cached icon bitmap then go to HabbitSuggestListAdapter. A
 * part-slimming header with the chosen body part appears only when the plan purpose is 2. The
 * bitmap cache is cleared in onDestroy.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syviza.cache.api.BitmapCacheAPI;
import com.syviza.cache.api.CacheFactory;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.HabbitSuggestListAdapter;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.IconManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.view.ConsultView;

import java.util.ArrayList;
import java.util.List;

public class SportsActivity extends ActivityBase {
	private static final String TAG = "SportsActivity";
	private ListView mList;
	BitmapCacheAPI cacheAPI = null;
	int[] icons = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports_activity);
		init();
	}

	private void init() {
		initBase();
		mHeadText.setText(R.string.activity_aerobic_suggest);
		mList = (ListView) findViewById(R.id.sport_list);
		mList.setFocusable(false);
		ConsultView consult = (ConsultView) findViewById(R.id.consult);
		consult.setTitle(R.string.sports_consult_title);
		consult.setFocusable(true);
		consult.setText(R.string.sports_consult_text);
		
		LinearLayout partlayout = (LinearLayout)findViewById(R.id.part_slim_layout);
		// A purpose of 2 shows the header. Any other value hides the whole part-slim layout.
		boolean isPart = UserInfo.get().getPlanPurpose() == 2? true:false;
		if (isPart) {
			TextView desc_title = (TextView) findViewById(R.id.desc_title);
			int partTarget = UserInfo.get().getPartTarget();
			String [] parts = getResources().getStringArray(R.array.part_target);
			// partTarget is 1-based, so it must lie from 1 to the length of part_target. For
			// example, partTarget 1 selects parts[0].
			String text = getString(R.string.sports_desc_title, parts[partTarget-1]);
			desc_title.setText(text);
		}else {
			partlayout.setVisibility(View.GONE);
		}
		
		refreshData();
	}

	public void refreshData() {
		float weight = UserInfo.get().getWeightCurrent();
		List<String> message = new ArrayList<String>();
		List<String> message1 = new ArrayList<String>();
		List<Bitmap> mybitmap = new ArrayList<Bitmap>();
		int degree = UserInfo.get().getPlanDegree();
		int minites = DataManager.getInstance().getTimeForSports(degree);
		// The sports_name length sets the row count. sports_mets and the icon array need at least
		// that many entries, in the same order.
		int k = getResources().getStringArray(R.array.sports_name).length;
		String[] sports_mets = getResources().getStringArray(R.array.sports_mets);
		String[] sports_name = getResources().getStringArray(R.array.sports_name);
		
		// Each call creates a new cache and stores it in cacheAPI, which onDestroy clears.
		cacheAPI = CacheFactory.createBitmapCacheAPI(20);
		icons = IconManager.get().getSports_imgs();
		for (int i = 0; i < k; i++) {
			// A MET string that is not numeric throws NumberFormatException and stops the list
			// from being built.
			float mets = Float.valueOf(sports_mets[i]);
			int k1 = DataManager.getInstance().getThirtyMin(mets, weight,
					minites);
			message.add(sports_name[i]);
			// The same minute count is shown on every row. Only the calorie figure k1 varies with
			// each MET value.
			message1.add(getString(R.string.lose_calary, minites, k1));
			mybitmap.add(cacheAPI.getCacheBitmap(this, icons[i]));
		}
		HabbitSuggestListAdapter psla = new HabbitSuggestListAdapter(this,
				message, message1, mybitmap);
		mList.setAdapter(psla);
		mList.setClickable(false);
		mList.setItemsCanFocus(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleared after super.onDestroy. The null check covers the case where
		// refreshData never ran.
		icons = null;
		if (cacheAPI!= null) {
			cacheAPI.clearCache();
		}
	}
}
