/*
 * Lets the user split one meal's suggested energy across up to three foods held in a shared
 * RecipeInfo list, then saves the result as a recipe. The meal picker fixes the suggested total,
 * and onStart fills one to three rows from the list. Each row's bar holds a percentage; the
 * seek-bar listener caps the visible bars at 100, hands the rest to the other bars, and rewrites
 * energy and gram text. A handler places a floating percentage label over the dragged bar, and a
 * touch listener fades it in and out. The store action writes the recipe locally and queues an
 * upload when online; finish() then clears the shared list and opens the next screen.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.syviza.transaction.TransactionBundle;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.bean.cookbook.CookbookDetail;
import com.cyvofen.android.slimcoach.bean.cookbook.Cookbooks;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.common.FoodEnergyActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 类描述 ：自定义餐例的类
 */

@SuppressLint("HandlerLeak")
public class DiyRecipeActivity extends Activity implements
		View.OnClickListener {

	private ImageButton mHead; 
	private RadioButton mRecipeBreakfirst;
	private RadioButton mRecipeLaunch;
	private RadioButton mRecipeDinner;
	private RadioButton mRecipeAddedDish; 
	private TextView mTextHead;	
	private RelativeLayout mR1;
	private RelativeLayout mR2;
	private RelativeLayout mR3;
	private RelativeLayout mRl;	
	private TextView mTv11;
	private TextView mTv12;
	private TextView mTv13;
	private TextView mTv21;
	private TextView mTv22;
	private TextView mTv23;
	private TextView mTv31;
	private TextView mTv32;
	private TextView mTv33;	
	private ToggleButton mT1;
	private ToggleButton  mT2;
	private ToggleButton  mT3;
	private ImageButton mIb1;
	private ImageButton mIb2;
	private ImageButton mIb3;	
	private SeekBar mSb1;
	private SeekBar mSb2;
	private SeekBar mSb3;	
	private Button mStore;
	private RelativeLayout mLinearLa;
	
	/**
	 * Per-row views in row order, so the store loop can walk rows by index 0 to 2.
	 */
	private RelativeLayout[] mR = new RelativeLayout[3];
	/**
	 * Each of these holds one row's name, energy and gram views in that order. initHandle fills
	 * them so that index 1 is the view ending in 3 (energy) and index 2 the view ending in 2
	 * (grams).
	 */
	private TextView[] mArrayTv1 = new TextView[3];
	private TextView[] mArrayTv2 = new TextView[3];
	private TextView[] mArrayTv3 = new TextView[3];
	private SeekBar[] mSeekBs = new SeekBar[3];
	/**
	 * Bar maximum: a row's progress is its percent of the meal's suggested energy.
	 */
	private final int FULLVALUE = 100;
	private final int HALFVALUE = 50;
	/**
	 * Per-row share used by the default three-item split.
	 */
	private final int THIRDVALUE = 30;
	/**
	 * These serve both as item counts passed to the show methods and as handler message codes;
	 * FOURTH is the label-move message.
	 */
	private final int ONE = 1;
	private final int TWO = 2;
	private final int THREE = 3;
	private final int FOURTH = 4;
	/**
	 * Row energies for rows one to three, in the unit of the killc string; each row's text is
	 * rebuilt from these.
	 */
	private int mFirstEnergy = 0;
	private int mSecondEnergy = 0;
	private int mThirdEnergy = 0;
	/**
	 * Fallback value for the whichrecipe and recipeid extras.
	 */
	private final int DIY = 1;
	private RadioButton[] mRadioButton;
	private Animation mInAnimation = null;
	private Animation mOutAnimation = null;
	private RelativeLayout mControlRl;
	private TextView mControlTv;
	/**
	 * Read once when the activity object is built; the handler uses it to turn a bar's percent
	 * into a horizontal offset.
	 */
	private int mDeviceWidth = SlimConf.getDeviceWidth();
	/**
	 * Energy per gram or millilitre for each row. getEnergy fills it outside the system-recipe
	 * path, and the store action saves it with each food.
	 */
	private float[] mEnergyPerG = new float[3];
	/**保存餐次*/
	static int flag = 0;
	/**
	 * Suggested energy for the selected meal, set by setCheck; every row energy is a share of it.
	 */
	private int suggest;
	float marginMax = (float) 30.0; 
	float pxMargin = (float)45.0;
	/**关闭时决定跳转目标的来源标识*/
	static String tagForJump = "";
	/**
	 * Entry source from the "from" extra. It picks the header text and the saving path, is reset
	 * in onPause and is read again in onStart.
	 */
	private String fromWhich;
	/**
	 * Shared holder whose diy list supplies the rows; its entries are maps read by keys such as
	 * name, percent, energy and mount.
	 */
	private RecipeInfo app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creating_add_activity);
		init();
		
	}
	
	/**
	 * Loads the label animations and binds the header, meal and action views. It then selects the
	 * meal held in the static flag, so a new instance reopens on the last chosen meal. initHandle
	 * binds the rows afterwards.
	 */
	private void init() {
		// marginMax is read from the dimension resource, already in pixels, and used as pxMargin,
		// which is the vertical gap used when placing the overlay on the second and third bars.
		marginMax = getResources().getDimension(R.dimen.margin_max);
		pxMargin = marginMax;
		mInAnimation = AnimationUtils.loadAnimation(this, R.anim.in_animation);
		mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.out_animation);
		mOutAnimation.setDuration(100);
		// When the fade-out ends the label is removed from layout; after a drag this is the only
		// place it is hidden.
		mOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mControlRl != null) {
					mControlRl.setVisibility(View.GONE);
				}
			}
		});
		mHead = (ImageButton)findViewById(R.id.back);
		mRecipeBreakfirst = (RadioButton)findViewById(R.id.recipe_btn_breakfirst);
		mRecipeLaunch = (RadioButton)findViewById(R.id.recipe_btn_launch);
		mRecipeDinner = (RadioButton)findViewById(R.id.recipe_btn_dinner);
		mRecipeAddedDish  =  (RadioButton)findViewById(R.id.recipe_btn_addeddish);	
		// The array order is breakfast, lunch, added dish, dinner, so index 2 is the added dish
		// and 3 is dinner. setCheck and onClick both rely on this order.
		mRadioButton = new RadioButton[]{mRecipeBreakfirst,mRecipeLaunch,
				mRecipeAddedDish, mRecipeDinner};
		mTextHead = (TextView)findViewById(R.id.head_text);
		
		mRl = (RelativeLayout)findViewById(R.id.recipe_rl);
		mStore = (Button)findViewById(R.id.store_diy);
		mLinearLa = (RelativeLayout)findViewById(R.id.create_new);
		mControlRl = (RelativeLayout) findViewById(R.id.move_perc);
		mControlTv = (TextView) findViewById(R.id.percentage);
		mControlRl.setVisibility(View.GONE);
		mRecipeBreakfirst.setOnClickListener(this);
		mRecipeLaunch.setOnClickListener(this);
		mRecipeDinner.setOnClickListener(this);
		mRecipeAddedDish.setOnClickListener(this);
		mLinearLa.setOnClickListener(this);
		mHead.setOnClickListener(this);
		mStore.setOnClickListener(this);
		// Selecting here also computes suggest, which onStart needs for the row energies.
		setCheck(flag, true);
		initHandle();
		
	}
	
	//对三个temp赋值
	private void initHandle() {
		
		// Binds the three food rows with their lock toggles, remove buttons and bars. Each bar is
		// capped at 100 and gets its own change and touch listeners.
		mR1 = (RelativeLayout)findViewById(R.id.temp1);
		mR2 = (RelativeLayout)findViewById(R.id.temp2);
		mR3 = (RelativeLayout)findViewById(R.id.temp3);
		mR[0] = mR1;
		mR[1] = mR2;
		mR[2] = mR3;
		mTv11 = (TextView)findViewById(R.id.ad_list_name11);
		mTv12 = (TextView)findViewById(R.id.ad_list_name12);
		mTv13 = (TextView)findViewById(R.id.ad_list_name13);
		mTv21 = (TextView)findViewById(R.id.ad_list_name21);
		mTv22 = (TextView)findViewById(R.id.ad_list_name22);
		mTv23 = (TextView)findViewById(R.id.ad_list_name23);
		mTv31 = (TextView)findViewById(R.id.ad_list_name31);
		mTv32 = (TextView)findViewById(R.id.ad_list_name32);
		mTv33 = (TextView)findViewById(R.id.ad_list_name33);
		
		// Views ending in 3 hold energy and those ending in 2 hold grams, hence the 1, 3, 2 order.
		mArrayTv1[0] = mTv11;
		mArrayTv1[1] = mTv13;
		mArrayTv1[2] = mTv12;
		mArrayTv2[0] = mTv21;
		mArrayTv2[1] = mTv23;
		mArrayTv2[2] = mTv22;
		mArrayTv3[0] = mTv31;
		mArrayTv3[1] = mTv33;
		mArrayTv3[2] = mTv32;
		
		mT1 = (ToggleButton)findViewById(R.id.ad_ad1);
		mT2 = (ToggleButton)findViewById(R.id.ad_ad2);
		mT3 = (ToggleButton)findViewById(R.id.ad_ad3);
		mIb1 = (ImageButton)findViewById(R.id.lose_food1);
		mIb2 = (ImageButton)findViewById(R.id.lose_food2);
		mIb3 = (ImageButton)findViewById(R.id.lose_food3);
		mSb1 = (SeekBar)findViewById(R.id.seekbar_ad1);
		mSb2 = (SeekBar)findViewById(R.id.seekbar_ad2);
		mSb3 = (SeekBar)findViewById(R.id.seekbar_ad3);
		mSeekBs[0] = mSb1;
		mSeekBs[1] = mSb2;
		mSeekBs[2] = mSb3;
		
		mT1.setOnClickListener(this);
		mT2.setOnClickListener(this);
		mT3.setOnClickListener(this);
		// Toggles start unchecked, so no bar is locked until the user picks one.
		mT1.setChecked(false);
		mT2.setChecked(false);
		mT3.setChecked(false);
		mIb1.setOnClickListener(this);
		mIb2.setOnClickListener(this);
		mIb3.setOnClickListener(this);	
		
		mSb1.setMax(FULLVALUE);
		mSb2.setMax(FULLVALUE);
		mSb3.setMax(FULLVALUE);
		mSb1.setOnSeekBarChangeListener(new MySeekBarChangingListener());
		mSb2.setOnSeekBarChangeListener(new MySeekBarChangingListener());
		mSb3.setOnSeekBarChangeListener(new MySeekBarChangingListener());
		
		mSb1.setOnTouchListener(new MyOntouchListener());
		mSb2.setOnTouchListener(new MyOntouchListener());
		mSb3.setOnTouchListener(new MyOntouchListener());
		
	}
	/**
	 * Re-reads the entry source on each start, sets the header and meal picker for it, then shows
	 * as many rows as the shared list holds. The system-recipe entry hides the remove buttons and
	 * the add row and makes the meal buttons unclickable. The two recipe entries hide the mRl
	 * area.
	 */
	@Override
	protected void onStart() {
		super.onStart();		
		fromWhich = getIntent().getStringExtra("from");
		if ("recipea".equals(fromWhich) || "recipe_setting".equals(fromWhich))
		{
			mTextHead.setText(getResources().getString(R.string.self_create_rep));
			mRl.setVisibility(View.GONE);
			// Falls back to index 0 (breakfast) here, but to DIY, index 1 (lunch), for the
			// system-recipe entry.
			int temp = getIntent().getIntExtra("whichrecipe", 0);
			setCheck(temp, true);
			tagForJump = fromWhich;
		} else if ("calerysa".equals(fromWhich))
		{
			mTextHead.setText(getResources().getString(R.string.self_create_rep));
			mRl.setVisibility(View.VISIBLE);
			tagForJump = fromWhich;
		}
		else if ("systemrecipe".equals(fromWhich))
		{
			mTextHead.setText(getResources().getString(R.string.adjust_recipe));
			mRl.setVisibility(View.VISIBLE);
			mIb1.setVisibility(View.GONE);
			mIb2.setVisibility(View.GONE);
			mIb3.setVisibility(View.GONE);
			mLinearLa.setVisibility(View.GONE);
			int temp = getIntent().getIntExtra("whichrecipe", DIY);
			setCheck(temp, false);
			tagForJump = fromWhich;
		}
		app = RecipeInfo.get();
		// Rows are shown cumulatively, showOne then showTwo then showThree, because later methods
		// use energies set by earlier ones. Only sizes zero to three are handled, and an empty
		// list hides the store button.
		int k = app.getDiyList().size();
		if (k == 0)
		{
			mStore.setVisibility(View.GONE);
		} else if (k == 1)
		{
			showOne(ONE);
			mStore.setVisibility(View.VISIBLE);
		} else if (k == 2)
		{
			showOne(TWO);
			showTwo(TWO);
			mStore.setVisibility(View.VISIBLE);
		} else if (k == 3)
		{
			showOne(THREE);
			showTwo(THREE);
			showThree(THREE);
			mStore.setVisibility(View.VISIBLE);
		}
	}
	//设置餐饮的选中状态
	private void setCheck(int temp, boolean enabled) {
		// Marks one meal as chosen and recolours the rest. With enabled false every button becomes
		// unclickable, and this method never makes them clickable again.
		for (int i = 0; i < mRadioButton.length; i++) 
		{
			if (!enabled)
			{
				mRadioButton[i].setClickable(false);
			}
			if (temp == i)
			{
				mRadioButton[i].setChecked(true);
				mRadioButton[i].setTextColor(getResources().getColor(
						R.color.white));				

				// The chosen index is kept in the static flag, so it outlives this activity; it is
				// also stored as meal number flag + 1.
				flag = temp;			
				double x = 0.00;//该餐次占每日能量的比例
				if (i == 0)
				{
					x = PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100.0;
				} else if (i == 1)
				{
					x = PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100.0;
				} else if (i == 2)
				{
					x = PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100.0;
				} else
				{
					x = PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER) / 100.0;
				}
				 // For example, a daily energy of 1800 with a lunch share of 40 gives x = 0.4 and
				 // suggest = 720; the cast drops any fraction.
				 suggest = (int) (Integer.valueOf(PrefConf.getDailyEnergy()) * x);			

			} else
			{
				mRadioButton[i].setChecked(false);
				mRadioButton[i].setTextColor(getResources().getColor(
						R.color.string_bgblue_main));
			}
		}
		
	}
	/**
	 * Replacing the stored intent lets the next onStart read the new from and whichrecipe extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Until onStart reads the extra again, any code that runs takes the non-system paths.
		fromWhich = "nothing";
	}
		
	/**
	 * Returns energy per unit amount for list item num. System recipes store it directly under
	 * energy_per_gram. Otherwise the number before the last killc text in energy is divided by the
	 * number before the last gram text in mount, or the last ml text if there is no gram text. For
	 * example, an energy number of 200 over an amount of 100 gives 2.0, and an amount of zero or
	 * less gives 0.
	 */
	private float getEnergy(int num)
	{
		float floatValue = 0;
		if ("systemrecipe".equals(fromWhich))
		{
			String c_energy = app.getDiyList().get(num).get("energy_per_gram");				
			floatValue = Float.valueOf(c_energy);
		} else
		{
			String c_energy = app.getDiyList().get(num).get("energy");
			int k = c_energy.lastIndexOf(getText(R.string.killc).toString());
			String temp_e = c_energy.substring(0, k);
			String c_mount = app.getDiyList().get(num).get("mount");	
			int w = c_mount.lastIndexOf(getText(R.string.gram).toString());
			if (w == -1)
			{
				w = c_mount.lastIndexOf(getText(R.string.ml).toString());
			}
			String temp_m = c_mount.substring(0, w);
			float f;
			// The amount part is parsed as an integer, so a fractional amount throws
			// NumberFormatException here.
			if (Integer.valueOf(temp_m) <= 0)
			{
				f = 0.0f;
			} else
			{
				f = Float.valueOf(temp_e) / Float.valueOf(temp_m);
			}
			// Only this branch caches the value in mEnergyPerG, which the store action saves with
			// each new food.
			mEnergyPerG[num] = DataManager.getInstance().getFormatFloat(f, "#00.00");
			floatValue = mEnergyPerG[num];
		}
		return floatValue;
	}
	//显示第一项的内容
	private void showOne(int flag)
	{
		// Shows the first row with all of suggest or a share of it; the parameter is the item
		// count and hides the static flag. The bar is set full and disabled here, as a single food
		// takes 100 percent; showTwo enables it again.
		viewWillSee(ONE);
		if ("calerysa".equals(fromWhich))
		{
			mFirstEnergy = suggest / flag;
		} else 
		{
			if (flag == 1)
			{
				mFirstEnergy = suggest / flag;
			}else {
				// With two or more stored items the first share comes from the saved percent, e.g.
				// suggest 720 and percent 25 give 180.
				mFirstEnergy = suggest *Integer.valueOf(app.getDiyList().get(0).get("percent"))/100;
			}
		}
		
		mSb1.setProgress(FULLVALUE);
		mSb1.setEnabled(false);
		mTv11.setText(app.getDiyList().get(0).get("name"));
		mTv13.setText(mFirstEnergy+getText(R.string.killc).toString());
		mTv12.setText((int)(mFirstEnergy/getEnergy(0))+getText(R.string.gram).toString());
		
	}
	
	/**
	 * Shows the second row. Both bars are set to 50 for a fresh split, or to the stored percents
	 * otherwise.
	 */
	private void showTwo(int flag) 
	{
		viewWillSee(TWO);
		mSb1.setEnabled(true);
		if ("calerysa".equals(fromWhich))
		{
			mSb1.setProgress(HALFVALUE);
			mSb2.setProgress(HALFVALUE);
			if (flag == 2)
			{
				// With exactly two items the second row gets the remainder, so the pair adds up to
				// suggest; in a fresh split, 541 becomes 270 and 271.
				mSecondEnergy = suggest - mFirstEnergy;
			} else
			{
				// With three items in a fresh split this value is temporary, because showThree
				// replaces it.
				mSecondEnergy  =  suggest / flag;
			}
		} else
		{
			mSb1.setProgress(Integer.valueOf(app.getDiyList().get(0).get("percent")));
			mSb2.setProgress(Integer.valueOf(app.getDiyList().get(1).get("percent")));
			if (flag == 2)
			{
				mSecondEnergy = suggest - mFirstEnergy;
			} else
			{
				mSecondEnergy  =  suggest *Integer.valueOf(app.getDiyList().get(1).get("percent"))/100;
			}
			
		}
		
		mTv21.setText(app.getDiyList().get(1).get("name"));
		mTv23.setText(mSecondEnergy+getText(R.string.killc).toString());
		mTv22.setText((int)(mSecondEnergy/getEnergy(1))+getText(R.string.gram).toString());
	}
		
	/**
	 * Shows the third row and hides the add row, as three foods is the most these rows hold.
	 */
	private void showThree(int flag) 
	{
		viewWillSee(THREE);
		mSb1.setEnabled(true);
		if ("calerysa".equals(fromWhich))
		{
			// Default split for three items is 30/30/40, so the bars total 100. The third energy
			// is the remainder, e.g. 541 gives 162, 162 and 217.
			mSb1.setProgress(THIRDVALUE);
			mSb2.setProgress(THIRDVALUE);
			mSb3.setProgress(40);
			mFirstEnergy = suggest * THIRDVALUE / 100;
			mSecondEnergy = suggest * THIRDVALUE / 100;
			setViewOne(mFirstEnergy);
			setViewTwo(mSecondEnergy);
			
			mThirdEnergy = suggest - mFirstEnergy - mSecondEnergy;
		}
		else
		{
			mSb1.setProgress(Integer.valueOf(app.getDiyList().get(0).get("percent")));
			mSb2.setProgress(Integer.valueOf(app.getDiyList().get(1).get("percent")));
			mSb3.setProgress(Integer.valueOf(app.getDiyList().get(2).get("percent")));
			// The third row takes whatever the first two left, so rounding loss lands here and the
			// three energies add up to suggest.
			mThirdEnergy = suggest - mFirstEnergy - mSecondEnergy;
		}
		
		mLinearLa.setVisibility(View.GONE);
		mTv31.setText(app.getDiyList().get(2).get("name"));
		mTv33.setText(mThirdEnergy+getText(R.string.killc).toString());
		mTv32.setText((int)(mThirdEnergy/getEnergy(2))+getText(R.string.gram).toString());
	}
	
	//移除第一项
	private void removeOne() 
	{
		// Removes the first food from both the screen and the shared list, then repairs the bars.
		// With one food left its bar is set to 100; with two left, handler message 1 resets them
		// to 50 each. The add row is shown again because there is room.
		viewWillNoSee(ONE);
		Log.i("TAG", app.getDiyList().size()+"app.getDiyList().size()");
		app.getDiyList().remove(0);
		Log.i("TAG", app.getDiyList().size()+"app.getDiyList().size()");
		if (app.getDiyList().size() != 0)
		{
			// The bar's own visibility, not its row's, decides which bar gets 100.
			if (app.getDiyList().size() == 1)
			{
				if (mSb2.getVisibility() == View.VISIBLE)
				{
					mSb2.setProgress(FULLVALUE);
				} else
				{
					mSb3.setProgress(FULLVALUE);
				}
			} else if (app.getDiyList().size() == 2)
			{
				handler.sendEmptyMessage(1);
			}
		}
		mLinearLa.setVisibility(View.VISIBLE);
	}
	//移除第二项
	private void removeTwo() 
	{
		// Same repair as removeOne, applied to the second row.
		viewWillNoSee(TWO);
		// With the first row hidden, the second row's item sits at position 0.
		if (mR1.getVisibility() != View.VISIBLE)
		{
			app.getDiyList().remove(0);
		} else 
		{
			app.getDiyList().remove(1);
		}
		if (app.getDiyList().size() != 0)
		{
			if (app.getDiyList().size() == 1)
			{
				if (mSb1.getVisibility() == View.VISIBLE)
				{
					mSb1.setProgress(FULLVALUE);
				} else
				{
					mSb3.setProgress(FULLVALUE);
				}
			} else if (app.getDiyList().size() == 2)
			{
				handler.sendEmptyMessage(2);
				
			}
		}
		mLinearLa.setVisibility(View.VISIBLE);
	}
	//移除第三项
	private void removeThree() 
	{
		
		// The third row's food is the last list entry, since the rows show the list from the
		// front.
		viewWillNoSee(THREE);
		app.getDiyList().remove(app.getDiyList().size() - 1);
		if (app.getDiyList().size() != 0)
		{
			if (app.getDiyList().size() == 1)
			{
				if (mSb1.getVisibility() == View.VISIBLE)
				{
					mSb1.setProgress(FULLVALUE);
				} else
				{
					mSb2.setProgress(FULLVALUE);
				}
			} else if (app.getDiyList().size() == 2)
			{
				handler.sendEmptyMessage(3);				
			}
		}
		mLinearLa.setVisibility(View.VISIBLE);
		
	}
	//哪个可见
	private void viewWillSee(int k)
	{
		// Shows row k. Showing row 1 hides rows 2 and 3, and showing row 2 hides row 3, so calls
		// in order 1, 2, 3 leave exactly the needed rows.
		switch (k)
		{
		case 1:
			mR1.setVisibility(View.VISIBLE);
			viewWillNoSee(TWO);
			viewWillNoSee(THREE);
			break;
		case 2:
			mR2.setVisibility(View.VISIBLE);
			viewWillNoSee(THREE);
			break;
		case 3:
			mR3.setVisibility(View.VISIBLE);
			mT1.setVisibility(View.VISIBLE);
			mT2.setVisibility(View.VISIBLE);
			mT3.setVisibility(View.VISIBLE);
			break;
		}
		
	}
	//哪个不可见
	private void viewWillNoSee(int k) 
	{
		// Hiding any row also hides all three lock toggles; only case 3 of viewWillSee shows them,
		// so locks appear only with all three rows.
		switch(k)
		{
		case 1:
			mR1.setVisibility(View.GONE);
			mT1.setVisibility(View.GONE);
			mT2.setVisibility(View.GONE);
			mT3.setVisibility(View.GONE);
			break;
		case 2:
			mR2.setVisibility(View.GONE);
			mT1.setVisibility(View.GONE);
			mT2.setVisibility(View.GONE);
			mT3.setVisibility(View.GONE);
			break;
		case 3:
			mR3.setVisibility(View.GONE);
			mT1.setVisibility(View.GONE);
			mT2.setVisibility(View.GONE);
			mT3.setVisibility(View.GONE);
			break;
		}		
		
	}

	/**
	 * Rebalances the bars when the user drags one. Only the pressed bar acts, so its setProgress
	 * calls on the other bars reach this listener without starting another rebalance.
	 */
	public class MySeekBarChangingListener implements OnSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Shares of hidden rows count as zero, so a removed row's old progress does not hold
			// back the others.
			int k1 = mR1.getVisibility() == View.VISIBLE ? mSb1.getProgress() : 0;
			int k2 = mR2.getVisibility() == View.VISIBLE ? mSb2.getProgress() : 0;
			int k3 = mR3.getVisibility() == View.VISIBLE ? mSb3.getProgress() : 0;

			switch (seekBar.getId()) 
			{
			case R.id.seekbar_ad1:
				if (mSb1.isPressed())
				{
					// Clamps the dragged bar so the visible shares never exceed 100; e.g. k2 = 30
					// and k3 = 40 cap bar 1 at 30. progress is re-read so the splits below use the
					// clamped value.
					if (k1 + k2 + k3 > 100)
					{
						mSb1.setProgress(100 - k2 - k3);
						progress = mSb1.getProgress();
					}
					mFirstEnergy = (int) ((float)suggest * mSb1.getProgress() / 100);
					setViewOne(mFirstEnergy);
					if (mR2.getVisibility() == View.VISIBLE && mR3.getVisibility() == View.VISIBLE)
					{
						// With three rows, a locked bar keeps its share and the unlocked one takes
						// the rest. With no lock the rest is halved, e.g. bar 1 at 41 gives 29 and
						// 29, a total of 99. One energy is always computed as the remainder, so
						// the three energies still add up to suggest.
						if (mT2.isChecked())
						{
							 mSb3.setProgress(100 - progress - mSb2.getProgress());
							 mSecondEnergy = (int) ((float)suggest * mSb2.getProgress() / 100);
							 setViewTwo(mSecondEnergy);
							 mThirdEnergy = suggest - mFirstEnergy - mSecondEnergy;
							 setViewThree(mThirdEnergy);
						} else if (mT3.isChecked())
						{
							mSb2.setProgress(100 - progress - mSb3.getProgress());
							mThirdEnergy = (int) ((float)suggest * mSb3.getProgress() / 100);
							setViewThree(mThirdEnergy);
							mSecondEnergy = suggest - mFirstEnergy - mThirdEnergy;
							setViewTwo(mSecondEnergy);
						} else if (!mT2.isChecked() && !mT3.isChecked())
						{
							mSb2.setProgress((100 - progress) / 2);
							mSb3.setProgress((100 - progress) / 2);
							mSecondEnergy = (int) ((float)suggest * mSb2.getProgress() / 100);
							setViewTwo(mSecondEnergy);
							mThirdEnergy = suggest - mFirstEnergy - mSecondEnergy;
							setViewThree(mThirdEnergy);
						}
					
					} else if (mR2.getVisibility() == View.GONE && mR3.getVisibility() == View.GONE)
					{
						// A lone row has no other bar to adjust.
						mSb1.setHorizontalScrollBarEnabled(true);
					} 
					else if (mR2.getVisibility() == View.GONE && mR3.getVisibility() == View.VISIBLE) 
					{
						// With only rows 1 and 3, bar 3 mirrors bar 1; e.g. suggest 600 with bar 1
						// at 35 gives energies of 210 and 390.
						mSb3.setProgress(100 - progress);
						mThirdEnergy = suggest - mFirstEnergy;
						setViewThree(mThirdEnergy);
					}else if (mR2.getVisibility() == View.VISIBLE && mR3.getVisibility() == View.GONE)
					{
						mSb2.setProgress(100-progress);
						mSecondEnergy = suggest - mFirstEnergy;
						setViewTwo(mSecondEnergy);
					} 	
					// Row 1's label sits at the top of the rows, hence a top offset of 0.
					moveView(mSb1, 0);
				}
				break;
			case R.id.seekbar_ad2:
				if (mSb2.isPressed()) 
				{
					if (k1 + k2 + k3 > 100)
					{
						mSb2.setProgress(100 - k1 - k3);
						progress = mSb2.getProgress();
					}
					mSecondEnergy = (int) ((float)suggest * mSb2.getProgress() / 100);
					setViewTwo(mSecondEnergy);
					if (mR1.getVisibility() == View.VISIBLE && mR3.getVisibility() == View.VISIBLE)
					{
						if (mT1.isChecked())
						{
							 mSb3.setProgress(100 - progress - mSb1.getProgress());
							 mFirstEnergy = (int) ((float)suggest * mSb1.getProgress() / 100);
							 setViewOne(mFirstEnergy);
							 mThirdEnergy = suggest - mFirstEnergy - mSecondEnergy;
							 setViewThree(mThirdEnergy);
						}else if (mT3.isChecked())
						{
							mSb1.setProgress(100 - progress - mSb3.getProgress());
							mThirdEnergy = (int) ((float)suggest * mSb3.getProgress() / 100);
							setViewThree(mThirdEnergy);
							mFirstEnergy = suggest - mSecondEnergy - mThirdEnergy;
							setViewOne(mFirstEnergy);
						}else if (!mT1.isChecked() && !mT3.isChecked())
						{
							mSb1.setProgress((100 - progress) / 2);
							mSb3.setProgress((100 - progress) / 2);
							mFirstEnergy = (int) ((float)suggest * mSb1.getProgress() / 100);
							setViewOne(mFirstEnergy);
							mThirdEnergy = suggest - mFirstEnergy - mSecondEnergy;
							setViewThree(mThirdEnergy);
						}
					} else if (mR1.getVisibility() == View.GONE && mR3.getVisibility() == View.GONE)
					{
						mSb2.setHorizontalScrollBarEnabled(true);
					} else if (mR1.getVisibility() == View.GONE && mR3.getVisibility() == View.VISIBLE)
					{
						mSb3.setProgress(100 - progress);
						mThirdEnergy = suggest - mSecondEnergy;
						setViewThree(mThirdEnergy);
					}else if (mR1.getVisibility() == View.VISIBLE && mR3.getVisibility() == View.GONE)
					{
						mSb1.setProgress(100 - progress );
						mFirstEnergy = suggest - mSecondEnergy;
						setViewOne(mFirstEnergy);
					}
					// Row 2's label is placed one row height plus the gap below the top.
					moveView(mSb2, (int)(mR1.getHeight()+ pxMargin));	
					
				}
				break;
				
			case R.id.seekbar_ad3:
				if (mSb3.isPressed())
				{
					if (k1 + k2 + k3 > 100)
					{
						mSb3.setProgress(100 - k1 - k2);
						progress = mSb3.getProgress();
					}
					mThirdEnergy = (int) ((float)suggest * mSb3.getProgress() / 100);
					setViewThree(mThirdEnergy);
					if (mR1.getVisibility() == View.VISIBLE && mR2.getVisibility() == View.VISIBLE)
					{
						// The bars are set first, then the first energy is taken from bar 1's
						// share and the second is the remainder.
						if (mT2.isChecked())
						{
							  mSb1.setProgress(100 - progress - mSb2.getProgress());
						}else if (mT1.isChecked())
						{
							mSb2.setProgress(100 - progress - mSb1.getProgress());
						}else if (!mT2.isChecked() && !mT1.isChecked())
						{
							mSb2.setProgress((100 - progress) / 2 );
							mSb1.setProgress((100 - progress) / 2 );
						}
						mFirstEnergy = (int) ((float)suggest * mSb1.getProgress() / 100);
						setViewOne(mFirstEnergy);
						mSecondEnergy = suggest - mFirstEnergy - mThirdEnergy;
						setViewTwo(mSecondEnergy);
						
					}else if (mR1.getVisibility() == View.GONE && mR2.getVisibility() == View.GONE)
					{
						mSb3.setHorizontalScrollBarEnabled(true);
					}else if (mR1.getVisibility() == View.GONE && mR2.getVisibility() == View.VISIBLE)
					{
						mSb2.setProgress(100 - progress);
						mSecondEnergy = suggest - mThirdEnergy;
						setViewTwo(mSecondEnergy);
					}else if (mR1.getVisibility() == View.VISIBLE && mR2.getVisibility() == View.GONE)
					{
						mSb1.setProgress(100 - progress);
						mFirstEnergy = suggest - mThirdEnergy;
						setViewOne(mFirstEnergy);
					}
					// Row 3's label sits below two rows and two gaps.
					moveView(mSb3, (int)(mR1.getHeight() + mR2.getHeight() + 2 * pxMargin));
					
				}
				break;
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}
	//发送消息调用handle移动控制条
	private void moveView(SeekBar view, int higher)
	{
		// Posts the dragged bar and the label's top offset to the handler as message FOURTH.
		Message msg = new Message();
		msg.arg1 = higher;
		msg.obj = view;
		msg.what = FOURTH;
		handler.sendMessage(msg);
	}
	//处理进度条重置及控制条移动的消息
	Handler handler = new Handler()
	{
		// Messages 1 to 3 name the removed row and reset the other two bars to 50. Message FOURTH
		// moves the label and shows the percent as its text. Its left margin is the bar's percent
		// of the device width less two margins: e.g. width 1080, margin 45 and 50 percent give
		// 495.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case ONE:
				mSb2.setProgress(HALFVALUE);
				mSb3.setProgress(HALFVALUE);
				break;
			case TWO:
				mSb1.setProgress(HALFVALUE);
				mSb3.setProgress(HALFVALUE);
				break;
			case THREE:
				mSb2.setProgress(HALFVALUE);
				mSb1.setProgress(HALFVALUE);
				break;
			case FOURTH:
				int higher =msg.arg1;
				SeekBar view = (SeekBar)msg.obj;
				MarginLayoutParams layoutParams = (MarginLayoutParams) mControlRl.getLayoutParams();
				// Dividing by 100 as a float keeps the fraction until the final cast.
				int k = (int) ((mDeviceWidth - (2 * getResources().getDimension(R.dimen.margin_max)))
						/ (float)100 * view.getProgress());
				layoutParams.setMargins(k, higher, 0, 0);
				mControlTv.setText(view.getProgress() + "%");
				mControlRl.setLayoutParams(layoutParams);
				break;
			}
		}
	};
	
	/**
	 * Fades the label in when a bar is touched and starts the fade-out on release; the fade-out's
	 * end listener hides it. Returning false leaves the touch to the bar, so dragging still works.
	 */
	private class MyOntouchListener implements OnTouchListener
	{

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mControlRl.startAnimation(mInAnimation);
				mControlRl.setVisibility(View.VISIBLE);
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				mControlRl.startAnimation(mOutAnimation);
			}
			return false;
		}
		
	}
	/**
	 * Routes taps on the header, meal buttons, row toggles, remove buttons, add row and store
	 * button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.recipe_btn_breakfirst:
				setCheck(0, true);
				break;
			case R.id.recipe_btn_launch:
				setCheck(1, true);
				break;
			case R.id.recipe_btn_addeddish:
				setCheck(2, true);
				break;
			case R.id.recipe_btn_dinner:
				setCheck(3, true);
				break;
			case R.id.ad_ad1:
				// Locking a bar disables it and clears and re-enables the other two, so at most
				// one bar is locked at a time. Unlocking only enables this bar again.
				if (mT1.isChecked())
				{
					mSb1.setEnabled(false);
				
					mT2.setChecked(false);
					mSb2.setEnabled(true);
					mT3.setChecked(false);
					mSb3.setEnabled(true);
				}else
				{
					mSb1.setEnabled(true);
				}
				break;
			case R.id.lose_food1:				
				removeOne();
				break;
			case R.id.ad_ad2:
				if (mT2.isChecked())
				{
					mSb2.setEnabled(false);
					
					mT1.setChecked(false);
					mSb1.setEnabled(true);
					mT3.setChecked(false);
					mSb3.setEnabled(true);
				}else
				{
					mSb2.setEnabled(true);
				}
				break;
			case R.id.lose_food2:
				removeTwo();
				break;
			case R.id.ad_ad3:
				if (mT3.isChecked())
				{
					mSb3.setEnabled(false);
					mT2.setChecked(false);
					mSb2.setEnabled(true);
					mT1.setChecked(false);
					mSb1.setEnabled(true);
				}else
				{
					mSb3.setEnabled(true);
				}
				break;
			case R.id.lose_food3:
				removeThree();
				break;
			case R.id.create_new:
				Intent intent = new  Intent(this,FoodEnergyActivity.class);
				intent.putExtra("pickMode", true);
				startActivity(intent);
				break;
			case R.id.store_diy:
				RecipeData rd = new RecipeData();
				// The dash-free UUID goes both into the new RecipeBean and into the cookbook cid.
				String uuid = UUID.randomUUID().toString().replace("-", "");
				int id = 0;
				// A system recipe is updated in place using the recipeid extra. Otherwise a new
				// recipe named diy plus the current millis is inserted, and its id is looked up by
				// that name. The meal number stored is flag + 1.
				if ("systemrecipe".equals(fromWhich))
				{
					id = getIntent().getIntExtra("recipeid", DIY);
					rd.updateRecipeData(id, "1");
				} else{
					String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
					RecipeBean rb = new RecipeBean(flag + 1, "diy" + time, 
							time, time, time, "1", 1, 1, PrefConf.getUid(),uuid);
					rd.insertRecipeData(rb);				
					id = rd.getRecipeId("diy" + time);
				}
				
				List<Cookbooks> list = new ArrayList<Cookbooks>();
				List<CookbookDetail> bookList = new ArrayList<CookbookDetail>();
				Cookbooks books = new Cookbooks();
				books.setCid(uuid);
				books.setCanci(flag +1);
				for (int i = 0; i < 3; i++) 
				{
					// Only visible rows are saved, each with its name text and bar percent. In the
					// detail, weight and percent both take the bar value.
					if (mR[i].getVisibility() == View.VISIBLE)
					{
						String name = "";
						int percentage = 0;
						if (i == 0)
						{
							name = mArrayTv1[0].getText().toString();
							percentage = mSeekBs[0].getProgress();
							
						} else if (i == 1)
						{
							name = mArrayTv2[0].getText().toString();
							percentage = mSeekBs[1].getProgress();
						} else
						{
							name = mArrayTv3[0].getText().toString();
							percentage = mSeekBs[2].getProgress();
						}
						String temp_energy = String.valueOf(mEnergyPerG[i]);
						// System recipes only update each food's percent, found by name within the
						// recipe, so the cookbook detail list stays empty.
						if ("systemrecipe".equals(fromWhich))
						{
							int recipeId = rd.getRecipeFoodId(name, id);
							rd.updateRecipeFoodData(recipeId, String.valueOf(percentage));
						} else{
							RecipeFoodBean rfb = new RecipeFoodBean(id, name, 
								temp_energy, String.valueOf(percentage), "0", 0);
							rd.insertRecipeFoodData(rfb);
							CookbookDetail detail = new CookbookDetail();
							detail.setName(name);
							detail.setWeight(percentage);
							detail.setPercent(percentage);
							detail.setEnergy(Float.valueOf(temp_energy));
							bookList.add(detail);
						}
						
					}
				}
				books.setCookbook_detail(bookList);
				list.add(books);
				Gson gson = new Gson();
				String json = gson.toJson(list);
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", PrefConf.getToken());
				map.put("cookbooks", json);
				// Only new recipes reach the network step. Online, it starts the transaction
				// service in this package with the recipe id. Offline, it marks the recipe, sets
				// the submit_recipe preference and shows a warning.
				if (!"systemrecipe".equals(fromWhich))
				{
					if (NetWork.isConnected(this))
					{
						String url = ServerUrl.siteUrl + ServerUrl.uploadRecipe;
						Intent up_intent = new Intent("com.syviza.START_TRANSACTION_SERVICE_ACTION");
						TransactionBundle bundle = new TransactionBundle(0, 
								1008, url, null, String.valueOf(id));
						up_intent.putExtra("intent_extra", bundle);
						up_intent.setPackage(getPackageName());
						this.startService(up_intent);
					} else
					{
						rd.updateRecipeData(id, 1);
						PrefConf.setSubmitPref("submit_recipe", 1);
						Toast.makeText(this, this.getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
					}
				}		
				// finish here also runs jumpToRecipe, which clears the shared list and opens the
				// next screen.
				finish();
				break;
		}		
	}
	
	/**
	 * Empties the shared list so the next visit starts with no rows. It then opens the recipe
	 * settings screen, or the main tabs on tab 3, passing the chosen meal index as targetrecipe.
	 */
	@SuppressLint("NewApi")
	private void jumpToRecipe()
	{
		app.getDiyList().clear();
		Intent intent = new Intent();
		// tagForJump is static and is set from the "from" extra of the known entries. Any value
		// other than "recipe_setting" sends the user to tab 3 of the main screen.
		if ("recipe_setting".equals(tagForJump)){		
			intent.setClass(DiyRecipeActivity.this, RecipeSettingActivity.class);
			intent.putExtra("targetrecipe", flag);
			MobclickAgent.onEvent(DiyRecipeActivity.this, "save self_food");				
			
		}else
		{
			intent.setClass(DiyRecipeActivity.this, MainTabActivity.class);
			intent.putExtra("tab_which", 3);
			intent.putExtra("targetrecipe", flag);	
			intent.putExtra("from", "diyRecipe");
			
		}
		startActivity(intent);
	}
	/**
	 * Each call to finish, whether from the header back button or after storing, also starts the
	 * next activity through jumpToRecipe.
	 */
	@Override
	public void finish() {
		super.finish();
		jumpToRecipe();
  	}
	//设置第一个视图的内容
	private void setViewOne(int firstenergy)
	{
		// Rewrites the first row from list item 0 and the given energy; grams are energy divided
		// by energy per unit, cut to a whole number.
		if (app.getDiyList() != null && app.getDiyList().size() >= 1)
		{
			mTv11.setText(app.getDiyList().get(0).get("name"));
			mTv13.setText(firstenergy + getText(R.string.killc).toString());
			mTv12.setText((int)(firstenergy / getEnergy(0)) + getText(R.string.gram).toString());
		}
	}
	//设置第二个视图的内容
	private void setViewTwo(int secondenergy)
	{
		// Once row 1 is removed, the second row's food sits at list index 0, so the index follows
		// row 1's visibility.
		int i = mR1.getVisibility() == View.VISIBLE ? 1 : 0;
		if (app.getDiyList() != null && app.getDiyList().size() >= TWO)
		{
			mTv21.setText(app.getDiyList().get(i).get("name"));
			mTv23.setText(secondenergy + getText(R.string.killc).toString());
			mTv22.setText((int)(secondenergy / getEnergy(i)) + getText(R.string.gram).toString());
		}
	}
	//设置第三个视图的内容
	private void setViewThree(int thirdenergy)
	{
		// Writes the given energy to the third row only when the list holds exactly three items.
		// It first resets mThirdEnergy to bar 3's share of suggest.
		if (app.getDiyList() != null && app.getDiyList().size() == THREE)
		{
			mThirdEnergy = (int) ((float)suggest * mSb3.getProgress() / 100);
			mTv31.setText(app.getDiyList().get(2).get("name"));
			mTv33.setText(thirdenergy + getText(R.string.killc).toString());
			mTv32.setText((int)(thirdenergy / getEnergy(2)) + getText(R.string.gram).toString());
		}
	}
	
}
