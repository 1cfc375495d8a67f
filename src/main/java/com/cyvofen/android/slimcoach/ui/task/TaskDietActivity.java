/*
 * Presents the diet task as two tappable items, one opening the recipe pager and one opening the
 * diet principles page; completing the task needs no input from the user.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.recipe.RecipePagerActivity;
import com.cyvofen.android.slimcoach.ui.recipe.RecipePrincipleActivity;
import com.cyvofen.android.slimcoach.view.RoundCornerItem;

public class TaskDietActivity extends TaskSubActivityBase {

	RoundCornerItem mPrincipleItem, mRecipeItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_diet);
		init();
	}

	void init() {
		initBase();
		mRecipeItem = (RoundCornerItem) findViewById(R.id.view_recipe);
		mPrincipleItem = (RoundCornerItem) findViewById(R.id.view_diet_principle);
		mRecipeItem.setIconResource(R.drawable.plan_blue_sub);
		mPrincipleItem.setIconResource(R.drawable.plan_purple_sub);
		// The recipe label is formatted with the daily energy value read from PrefConf.
		mRecipeItem.setText(getString(R.string.view_diet_recipes,
				PrefConf.getDailyEnergy()));
		mPrincipleItem.setText(R.string.diet_caution);
		mRecipeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskDietActivity.this,
						RecipePagerActivity.class);
				// The recipe pager receives 0 under the "targetrecipe" extra.
				intent.putExtra("targetrecipe", 0);
				startActivity(intent);
			}
		});
		mPrincipleItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskDietActivity.this, RecipePrincipleActivity.class);
				startActivity(new Intent(intent));
			}
		});
	}

	/**
	 * Always returns the base log with no value set, so finishing this task records only what
	 * getLogBase fills in.
	 */
	@Override
	public TaskLog getNewLog() {
		return getLogBase();
	}
}
