/*
 * Settings menu with three entries: meal proportions (AdjustActivity), energy intake
 * (EnergySettingActivity) and adding a custom recipe (DiyRecipeAddActivity). The last entry needs
 * login. onClick routes each view by id and logs an analytics event for each entry it opens.
 * finish is overridden, so any exit first opens MainTabActivity on tab 3. The login result path
 * opens the main tab, then the recipe editor, and closes through super.finish.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.view.SettingView;

public class RecipeSettingActivity extends ActivityBase{
	private static final String TAG = "RecipeSettingActivity";
	private SettingView mSetPerc;
	private SettingView mSetEnerg;
	private SettingView mAddNew;
	private ImageButton mBack;
	private TextView mHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_setting_activity);
		initBase();

		init();
	}

	protected void init() {
		mBack = (ImageButton) findViewById(R.id.back);
		mHead = (TextView) findViewById(R.id.head_text);
		mSetPerc = (SettingView) findViewById(R.id.setpercent);
		mSetEnerg = (SettingView) findViewById(R.id.setenergy);
		mAddNew = (SettingView) findViewById(R.id.addnew);

		mSetPerc.setText(R.string.setting_meal);
		mSetPerc.setImage(R.drawable.setpercentage);
		mSetEnerg.setText(R.string.setting_energy);
		mSetEnerg.setImage(R.drawable.setrecipe_energy);
		mAddNew.setText(R.string.recipe_set_add);
		mAddNew.setImage(R.drawable.add_btn_bg);
		// This activity is the listener for all four views; onClick dispatches on the view id.
		mSetPerc.setOnClickListener(this);
		mSetEnerg.setOnClickListener(this);
		mAddNew.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mHead.setText(R.string.recipe_setting);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		Intent intentNewRecipe = null;
		switch (arg0.getId()) {
		case R.id.setpercent:
			intent = new Intent(this, AdjustActivity.class);
			// Tags the caller as recipe_setting under the key fromwhich.
			intent.putExtra("fromwhich", "recipe_setting");
			startActivity(intent);
			MobclickAgent.onEvent(this, "in_Scale");
			break;

		case R.id.setenergy:
			startActivity(new Intent(this, EnergySettingActivity.class));
			MobclickAgent.onEvent(this, "in_Intake");
			break;

		case R.id.addnew:
			// Adding a recipe needs login. Otherwise login opens with request code LOGIN_REQUEST_CODE, and
			// onActivityResult carries on to DiyRecipeAddActivity.
			if(PrefConf.getLoginState()){
				intentNewRecipe = new Intent(this, DiyRecipeAddActivity.class);
				intentNewRecipe.putExtra("from", "recipe_setting");
				startActivity(intentNewRecipe);
				MobclickAgent.onEvent(this, "in_RecipeSelf");
			}else{
				intent = new Intent(this, LoginActivity2.class);
				intent.putExtra("login_tag", LoginActivity2.MUST_LOGIN);
				startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
			}
			break;

		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		goToTab();
		super.finish();
	}

	void goToTab() {
		// Sets the plan_init_enabled preference to true before opening tab index 3.
		PrefConf.setBoolean("plan_init_enabled", true);
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("which_tab", 3);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode= "+requestCode+",resultCode= "+resultCode);
		switch (requestCode) {
		case LoginActivity2.LOGIN_REQUEST_CODE:
			// Only RESULT_OK with non-null data continues. whichrecipe is copied from this
			// activity's own launching intent and defaults to 0.
			if(resultCode == Activity.RESULT_OK && data != null) {
				Intent intentNewRecipe = new Intent(this, DiyRecipeAddActivity.class);
				int whichView = this.getIntent().getIntExtra("whichrecipe", 0);
				intentNewRecipe.putExtra("from", "recipe_setting");
				intentNewRecipe.putExtra("whichrecipe", whichView);
				goToTab();
				startActivity(intentNewRecipe);
				MobclickAgent.onEvent(this, "in_RecipeSelf");
				// goToTab already ran above, so MainTabActivity is started before
				// DiyRecipeAddActivity.
				super.finish();
			} else {
				// On a cancelled login, nothing is opened and the screen stays.
				Log.i(TAG, "login canceled resultCode= "+resultCode);
			}				
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
