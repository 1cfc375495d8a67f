/*
 * Shows a list of food categories for estimating portion weight and opens WeightPicActivity for
 * the tapped one. init loads the category names and finds the list. initLocalData pairs each of
 * the first seven names with a picture, and FoodWeightAdapter renders those beans.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.util.ArrayList;

/**
 * 选择食物量
 */
public class FoodWeightActivity extends ActivityBase
{
	ListView foodinfo_elvalute_gv;
	private String [] names;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodinfo_elvalute_weight);
		initBase();
		// init must run before initLocalData and setAdapter, since both use the names and the list
		// view it sets.
		init();

		ListAdapter adapter = new FoodWeightAdapter(this, initLocalData());
		foodinfo_elvalute_gv.setAdapter(adapter);
		foodinfo_elvalute_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				Intent intent = new Intent(getApplicationContext(), WeightPicActivity.class);
				intent.putExtra("name",names[position]);
				// The list position, not the bean id, is sent as id; position 0 is the first
				// category.
				intent.putExtra("id", position);
				startActivity(intent);
			}
		});
	}

	public void init()
	{
		// The names array needs at least seven entries, or initLocalData throws.
		names = getResources().getStringArray(R.array.food_weight_name);
		
		mHeadTv.setText(R.string.estimate_food_weight);
		foodinfo_elvalute_gv = (ListView) findViewById(R.id.food_weight_list);
		
	}

	public ArrayList<FoodWeightBean> initLocalData()
	{
		ArrayList<FoodWeightBean> list = new ArrayList<FoodWeightBean>();
		// Every bean gets id 1, and the drawables are fixed in the same order as names.
		list.add(new FoodWeightBean(1, R.drawable.rice_weight, names[0]));
		list.add(new FoodWeightBean(1, R.drawable.gruel_weight, names[1]));
		list.add(new FoodWeightBean(1, R.drawable.noodles_weight, names[2]));
		list.add(new FoodWeightBean(1, R.drawable.pie_weight, names[3]));
		list.add(new FoodWeightBean(1, R.drawable.dishes_weight, names[4]));
		list.add(new FoodWeightBean(1, R.drawable.soup_weight, names[5]));
		list.add(new FoodWeightBean(1, R.drawable.drinks_weight, names[6]));
		return list;
	}

	/**
	 * Holder for one row: an id, a drawable resource id and a display name.
	 */
	class FoodWeightBean
	{
		private int id;
		private int drawable;
		private String name;

		public FoodWeightBean(int id, int drawable, String name)
		{
			this.id = id;
			this.drawable = drawable;
			this.name = name;
		}

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public int getDrawable()
		{
			return drawable;
		}

		public void setDrawable(int drawable)
		{
			this.drawable = drawable;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

	}

}
