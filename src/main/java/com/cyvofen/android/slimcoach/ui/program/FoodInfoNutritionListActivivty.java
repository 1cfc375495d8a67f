/*
 * Lists all of a food's nutrients on a separate screen, built from the comma-separated
 * name-quantity string in the food_nutri extra. onCreate reads the extra and sets up the header
 * and back button, then init builds the rows and binds them to the ListActivity's list.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodInfoNutritionListActivivty extends ListActivity implements View.OnClickListener {
	/*********************
	 * variable
	 ***************************/
	private String Nutri;

	/*********************
	 * View
	 ***************************/
	protected ListView lv;
	protected SimpleAdapter mAdapter;
	private ImageButton mBack;
	private TextView mHeadText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom ListActivity layout must contain a ListView with the android list id, and it
		// has to be set before getListView runs in init.
		setContentView(R.layout.foodinfo_nutrition);
		Nutri = getIntent().getStringExtra("food_nutri");
		initRes();
		init();
	}

	private void init() {
		lv = getListView();
		List<? extends Map<String, ?>> data = initData();
		String[] from = {"key", "value"};
		int[] to = {R.id.foodinfo_key, R.id.foodinfo_precent};
		// Uses the same row layout and key/value mapping as the composition list on the detail
		// screen.
		mAdapter = new SimpleAdapter(this, data, R.layout.foodinfo_composition_item, from, to);
		lv.setAdapter(mAdapter);
	}

	private void initRes() {
		mHeadText = (TextView) findViewById(R.id.head_text);
		mBack = (ImageButton) findViewById(R.id.back);
		mHeadText.setText(R.string.foodinfo_nutrition_title);
		mBack.setOnClickListener(this);
	}

	/**
	 * Unlike the detail screen there is no upper bound: every entry after index 0 becomes a row,
	 * so a-1,b-2,c-3,d-4,e-5,f-6 gives five rows. A null or empty extra gives an empty list.
	 */
	public List<? extends Map<String, ?>> initData() {
		String FoodNutris[];
		ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
		if (!TextUtils.isEmpty(Nutri)) {
			FoodNutris = Nutri.split(",");

			for (int i = 1; i < FoodNutris.length; i++) {
				String Nutrs[] = FoodNutris[i].split("-");
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("key", Nutrs[0]);
				hm.put("value", Nutrs[1]);
				alist.add(hm);
			}
		}

		return alist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				this.finish();
			default:
				break;
		}
	}
}
