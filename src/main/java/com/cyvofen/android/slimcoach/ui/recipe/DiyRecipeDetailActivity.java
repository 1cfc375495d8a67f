/*
 * Shows the foods of a user-built recipe for one meal, giving each food its share of the meal's
 * suggested energy and the grams that share equals, and opens an editor from the Edit button.
 * onCreate reads the recipe from the intent and binds the views. onStart runs again on return from
 * the editor: it may reload the recipe from the database, sets the meal title and energy budget,
 * splits the budget over the foods and attaches a new adapter. The food rows live in the shared
 * RecipeInfo singleton, which getRecipeList fills and the adapter and getEnergy read, so the list
 * must be built before the adapter is set.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiyRecipeDetailActivity extends ActivityBase {

	private ListView mRecipeDetailList;
	
	private Button mDiyRecipe;
	
	private RecipeBean recipe;
	
	/**
	 * Energy budget for the meal, chosen in init from the recipe category; for a category outside
	 * 1 to 4 it keeps its previous value, which starts at 0.
	 */
	private int suggestEat;
	
	private int recipeSize;
	
	/**
	 * Energy per food, parallel by index to the food list in RecipeInfo, so position n in the
	 * adapter reads entry n here.
	 */
	List<Integer> suggestList = new ArrayList<Integer>();
	
	private RecipeInfo app;
	
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		ImageView iconImg;
		TextView typeTv;
		TextView nameTv;
		TextView energyTv;
		TextView numTv;
		TextView unitTv;
		ImageView arrowImg;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diyrecipe_detail);
        recipe = (RecipeBean) getIntent().getSerializableExtra("recipe");
        initRes();
    }
    
    @SuppressWarnings({ "unchecked", "static-access" })
	private void getRecipeList(RecipeBean diyRecipe){
		List<RecipeBean> c_recipe = new ArrayList<RecipeBean>();
		c_recipe.add(recipe);
		List<Map<String, String>> list_for_food = DataManager.getInstance().getDiyFoodList(DiyRecipeDetailActivity.this, c_recipe, 0, suggestEat);
		RecipeInfo.get().setDiyList(list_for_food);
		app = RecipeInfo.get();
		recipeSize = app.getDiyList().size();
		suggestList.clear();
		int lastEnergy = 0;
		// The last item takes the remainder so the items add up to suggestEat
        for(int i = 0; i < recipeSize; i++) {
        	if(i == recipeSize -1){
        		suggestList.add(suggestEat - lastEnergy );
        	}else{
        		// Integer division truncates, and the last item absorbs the loss: with a budget of
        		// 500 and percents 33, 33 and 34 the items get 165, 165 and 500 - 330 = 170, and
        		// the last percent is never read.
        		suggestList.add( (Integer.valueOf(app.getDiyList().get(i).get("percent")) * suggestEat / 100));
        		lastEnergy += (Integer.valueOf(app.getDiyList().get(i).get("percent")) * suggestEat / 100);
        	}
        	
        }
	}

    @Override
    protected void onStart() {
    	super.onStart();
    	// When the flag is set, the recipe is reloaded by the id held in RecipeInfo and the flag
    	// is cleared, so the reload happens once per setting; the query must return at least one
    	// row or get(0) throws.
    	if(ProgramInfo.get().isProgramDiy()){
    		ProgramInfo.get().setProgramDiy(false);
    		recipe = Dao.getRecipeDiyDao().get("r_id = "+ RecipeInfo.get().getRecipeId()).get(0);
    	}
    	// init must run first because it sets suggestEat, which getRecipeList splits; the adapter
    	// is attached last so it reads the new list.
    	init();
    	getRecipeList(recipe);
    	mRecipeDetailList.setAdapter(new DiyRecipeAdapter());
    }
    
    private void initRes(){
    	mRecipeDetailList = (ListView) findViewById(R.id.diydetail_list);
    	mDiyRecipe = (Button) findViewById(R.id.action_btn_3);
    	mDiyRecipe.setText(R.string.edit);
    	mDiyRecipe.setVisibility(View.VISIBLE);
    }
    
    private void init(){
    	initBase();
    	// Categories 1 to 4 stand for breakfast, lunch, dinner and snacks, each with its own
    	// stored energy budget.
    	if(recipe.getCategory() == 1){
    		mHeadTv.setText(getResources().getString(R.string.breakfast));
    		suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_BREAK);
		}else if(recipe.getCategory() == 2){
			mHeadTv.setText(getResources().getString(R.string.lunch));
			suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_LUNCH);
		}else if(recipe.getCategory() == 3){
			mHeadTv.setText(getResources().getString(R.string.dinner));
			suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_DINNER);
		}else if(recipe.getCategory() == 4){
			mHeadTv.setText(getResources().getString(R.string.snacks));
			suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_ADDED);
		}
    	mDiyRecipe.setOnClickListener(this);
    	mBack.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	if(v == mBack){
    		finish();
    	}else if(v == mDiyRecipe){
    		// Rebuilds the shared food list with the current budget so the editor opens on fresh
    		// rows.
    		List<RecipeBean> c_recipe = new ArrayList<RecipeBean>();
    		c_recipe.add(recipe);
    		List<Map<String, String>> list_for_food = DataManager.getInstance().getDiyFoodList(DiyRecipeDetailActivity.this, c_recipe, 0, suggestEat);
    		RecipeInfo.get().setDiyList(list_for_food);
    		Intent adjust = new Intent();
        	adjust.setClass(this, DiyRecipeModifyActivity.class);
        	adjust.putExtra("from", "cal");
        	RecipeInfo.get().setFrom("diy");
        	RecipeInfo.get().setMeals(getDiyMeals());
        	RecipeInfo.get().setRecipeId(Integer.valueOf(recipe.getCid()));
        	RecipeInfo.get().setRecipeStatus(recipe.getStatus());
        	// The editor gets the category as a zero-based index, so breakfast is 0 and snacks is
        	// 3.
        	adjust.putExtra("whichrecipe", recipe.getCategory()-1);
        	adjust.putExtra("suggest", suggestEat);
        	startActivity(adjust);
    	}
    }
    
    /**
     * Maps the category to a meal index: 1 gives 0, 2 gives 1, 3 gives 3, 4 gives 2, and any other
     * value gives 0; dinner and snacks are swapped compared with the zero-based category sent as
     * whichrecipe.
     */
    private int getDiyMeals() {
		int meals = 0;
		switch (recipe.getCategory()) {
		case 1:
			meals = 0;
			break;
		case 2:
			meals = 1;
			break;
		case 3:
			meals = 3;
			break;
		case 4:
			meals = 2;
			break;
		}
		return meals;
	}
    
    /**
     * Parses the food's energy_per_gram text as a float; text that does not parse throws
     * NumberFormatException.
     */
    private float getEnergy(int num) {
    	float item_energy = 0;
		String c_energy = app.getDiyList().get(num).get("energy_per_gram");
    	item_energy = Float.valueOf(c_energy);
		return item_energy;
	}
    
    class DiyRecipeAdapter extends BaseAdapter{

    	private LinearLayout numLayout;
    	
		@Override
		public int getCount() {
			return  app.getDiyList().size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return app.getDiyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = View.inflate(DiyRecipeDetailActivity.this, R.layout.program_noswpie_item, null);
				holder = new ViewHolder();
				holder.iconImg = (ImageView) convertView.findViewById(R.id.program_type_icon);
				holder.typeTv = (TextView) convertView.findViewById(R.id.program_type_name);
				holder.nameTv = (TextView) convertView.findViewById(R.id.program_meal_name);
				holder.energyTv = (TextView) convertView.findViewById(R.id.program_meal_carloire);
				holder.numTv = (TextView) convertView.findViewById(R.id.program_meal_num);
				holder.unitTv = (TextView) convertView.findViewById(R.id.program_meal_unit);
				numLayout = (LinearLayout) convertView.findViewById(R.id.program_meal_num_layout);
				holder.arrowImg = (ImageView) convertView.findViewById(R.id.program_meal_arrow);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			numLayout.setVisibility(View.VISIBLE);
			holder.arrowImg.setVisibility(View.INVISIBLE);
			holder.iconImg.setVisibility(View.GONE);
			holder.typeTv.setVisibility(View.GONE);
			holder.unitTv.setText(getResources().getString(R.string.gram));
			holder.nameTv.setText(app.getDiyList().get(position).get("name"));
			holder.energyTv.setText(String.valueOf(suggestList.get(position)) + getString(R.string.killc));
			// Grams are the food's energy divided by its energy per gram, truncated to an int: 170
			// kcal at 1.7 per gram gives 100; an energy per gram of 0 yields Infinity, which the
			// cast turns into Integer.MAX_VALUE.
			holder.numTv.setText((int)(suggestList.get(position) / getEnergy(position)) + "");
			return convertView;
		}
    	
    }
    
    
	  @Override
	  protected void onResume() {
	    super.onResume();
	    // Umeng analytics session tracking; each onResume call here is paired with the onPause
	    // call below.
	    MobclickAgent.onResume(this);
	  }
	  
	  @Override
	  protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	  }
}
