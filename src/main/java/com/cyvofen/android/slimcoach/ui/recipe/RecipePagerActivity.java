/*
 * Shows the user's recipes as four swipeable meal pages (breakfast, lunch, added meal, dinner),
 * each a ListView fed from the local database. It can also sync recipes with the server. initRes
 * builds all four pages once. onStart then waits half a second on a worker thread, runs init to
 * start the sync threads, and calls inValidateView to recount the recipes and request the selected
 * page. Loading always passes through handler2: an odd message code starts getData on a worker
 * thread, and getData answers with the matching even code. The handler for that even code refills
 * the page's static list and refreshes its adapter. clearBeans empties the lists whenever the
 * activity stops, so the next page selection reloads from the database.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.TransactionBundle;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.adapter.RecipeListAdapter;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;
import com.cyvofen.android.slimcoach.db.entity.Submit;
import com.cyvofen.android.slimcoach.bean.cookbook.CookDownBean;
import com.cyvofen.android.slimcoach.bean.cookbook.CookDownData;
import com.cyvofen.android.slimcoach.bean.cookbook.CookbookDetail;
import com.cyvofen.android.slimcoach.bean.cookbook.SelfCookBook;
import com.cyvofen.android.slimcoach.bean.cookbook.SelfCookBooksBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.db.Slim;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.HttpTool;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.common.FoodEnergyActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.TextImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 :餐谱显示类
 */
@SuppressLint("HandlerLeak")
public class RecipePagerActivity extends ActivityBase {

	private ImageButton mBack;
	private ImageButton mButSet;

	private TextView mHeadText;

	/**
	 * footer1 to footer4 are the per-page loading footers that setVisiable toggles. footerNew1 to
	 * footerNew4 are the add-recipe footers, which are shown only when a page's loaded count
	 * equals its category total.
	 */
	View footer1, footer2, footer3, footer4, footerNew1, footerNew2, footerNew3,
			footerNew4;

	/**
	 * Holds the tab buttons in page order: breakfast, lunch, added meal, dinner. Index 1 is lunch
	 * and index 2 is the added meal, which differs from the field order below. It is static so the
	 * static getCheck can read it, which means initRes must run before getCheck.
	 */
	public static TextImageView[] mRadioButton;
	private TextImageView mRecipeLaunch, mRecipeBreakfirst, mRecipeDinner, mRecipeAddedDish;

	private LayoutInflater mInflater;

	private RecipeData rd;
	private ViewPager mRecipePager;

	private ListView mList1, mList2, mList3, mList4;

	private TextView mSuggest1, mSuggest2, mSuggest3, mSuggest4;

	/**
	 * Daily energy target read from PrefConf. It is scaled by each meal's percentage to give the
	 * header suggestions.
	 */
	private int suggest;

	private ArrayList<View> list;

	RecipeListAdapter rla1 = null, rla2 = null, rla3 = null, rla4 = null;

	/**
	 * Number of recipes currently loaded per page. These counts are reset to 0 by initNum, set to
	 * the list size when data arrives, and decremented by delOneRecipe.
	 */
	private int mCurrentNum1 = 3;
	private int mCurrentNum2 = 3;
	private int mCurrentNum3 = 3;
	private int mCurrentNum4 = 3;

	/**
	 * Per-category totals from RecipeData for pages 1 to 4. The handler compares each total with
	 * the loaded count to decide whether the add-recipe footer shows.
	 */
	public static int mNum1;
	public static int mNum2;
	public static int mNum3;
	public static int mNum4;

	private ProgressDialog c_pd;
 
	/**
	 * Backing lists for the four adapters. The handler clears and refills them in place, so each
	 * adapter keeps the list object it was constructed with.
	 */
	public static List<RecipeBean> mRecipeBean1 = new ArrayList<RecipeBean>();
	public static List<RecipeBean> mRecipeBean2 = new ArrayList<RecipeBean>();
	public static List<RecipeBean> mRecipeBean3 = new ArrayList<RecipeBean>();
	public static List<RecipeBean> mRecipeBean4 = new ArrayList<RecipeBean>();

	/**
	 * Index (0 to 3) of the selected page. setCheck keeps it current, and inValidateView reads it
	 * to decide which page to load.
	 */
	private int mSelect = 0;

	/**
	 * Message codes for handler2: odd values start loading a page and even values deliver the
	 * loaded list. The pairs are 1/2 for breakfast, 3/4 for lunch, 5/6 for the added meal and 7/8
	 * for dinner.
	 */
	private final int BREAK_1 = 1;
	private final int BREAK_2 = 2;
	private final int LUNCH_1 = 3;
	private final int LUNCH_2 = 4;
	private final int ADDED_1 = 5;
	private final int ADDED_2 = 6;
	private final int DINNER_1 = 7;
	private final int DINNER_2 = 8;
	private final int DIY = 1;
	private final int INITNUM = 3;
	/**
	 * Overwritten by each page builder in turn, so it holds 4 once initRes has built all pages.
	 */
	private int category = 1;
	
	/**
	 * Only the views are built here. No recipe data is requested until onStart's delayed thread
	 * runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_pager_activity);

		initRes();

	}

	
	/**
	 * Wires up the views, builds the four pages and sets the initial tab. It must run before any
	 * call that touches mRadioButton or the page lists.
	 */
	void initRes() {
		rd = new RecipeData();
		// The same dialog instance is shown by NewDataTask and dismissed by NewDataTask or
		// onPause.
		c_pd = DataManager.getInstance().getProgressDialog(this,this.getString(R.string.recipe_sync), true);

		mBack = (ImageButton) findViewById(R.id.back);
		mRecipeBreakfirst = (TextImageView) findViewById(R.id.recipe_btn_breakfirst);
		mRecipeLaunch = (TextImageView) findViewById(R.id.recipe_btn_launch);
		mRecipeDinner = (TextImageView) findViewById(R.id.recipe_btn_dinner);
		mRecipeAddedDish = (TextImageView) findViewById(R.id.recipe_btn_addeddish);
		mButSet = (ImageButton) findViewById(R.id.recipe_setting);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = new ArrayList<View>();
		mRecipePager = (ViewPager) findViewById(R.id.recipe_pager);

		mHeadText = (TextView) findViewById(R.id.head_text);
		// 添加4个窗口
		list.add(addView(1));
		list.add(addView(2));
		list.add(addView(3));
		list.add(addView(4));
		// The order of the list.add calls fixes the page index (0 to 3), which must match the
		// mRadioButton indices used by setCheck and MyListener.
		mRecipePager.setAdapter(new MyAdapter());
		mRecipePager.setOnPageChangeListener(new MyListener());

		// The left header button is given the search drawable, and clicking it opens
		// FoodEnergyActivity.
		mBack.setBackgroundResource(R.drawable.recipe_search);
		mButSet.setVisibility(View.VISIBLE);

		// Integer.valueOf throws NumberFormatException if the stored daily energy is not a decimal
		// integer.
		suggest = Integer.valueOf(PrefConf.getDailyEnergy());
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecipePagerActivity.this,
						FoodEnergyActivity.class));
			}

		});

		mButSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecipePagerActivity.this,
						RecipeSettingActivity.class);
				startActivity(intent);
				// Emptying the lists before settings opens makes MyListener and inValidateView
				// reload fresh data on return.
				clearBeans();
				MobclickAgent.onEvent(RecipePagerActivity.this, "in_RecipeSetting");
			}
		});

		mRadioButton = new TextImageView[4];
		mRadioButton[0] = mRecipeBreakfirst;
		mRadioButton[1] = mRecipeLaunch;
		mRadioButton[2] = mRecipeAddedDish;
		mRadioButton[3] = mRecipeDinner;

		// Each button's tag is its page index. Clicking scrolls the pager to that page, which
		// fires onPageSelected, and that updates the checks and loads the page.
		for (int i = 0; i < 4; i++) {
			mRadioButton[i].setTag(i);
			mRadioButton[i].setChecked(false);
			mRadioButton[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRecipePager.setCurrentItem((Integer) v.getTag(), true);
				}
			});
		}

		// mSelect is 0 at creation, so the breakfast tab starts checked.
		mRadioButton[mSelect].setChecked(true);
		mRecipePager.setCurrentItem(mSelect, true);
	}

	/**
	 * Called from onStart's worker thread. The sync work only starts when the device is online and
	 * DateTimeUtil reports no recipe update within its 24-hour window.
	 */
	protected void init() {

		try {
			if (NetWork.isConnected(this)) {
				if (!DateTimeUtil.isRecipeUpdateIn24(this)) {

					// Pending deletion ids stored in preferences are sent through the transaction
					// service. They are sent only when the stored string has at least 32
					// characters.
					String del_recipe_list = PrefConf.getString("del_recipe_list", "");
					if (del_recipe_list.length() >= 32) {
						Intent intentService = new Intent(
								"com.syviza.START_TRANSACTION_SERVICE_ACTION");
						String url = ServerUrl.siteUrl + ServerUrl.deleteRecipe;
						TransactionBundle tb = new TransactionBundle(0, 1016, url, null);
						tb.setRemark(del_recipe_list);
						intentService.putExtra("intent_extra", tb);
						intentService.setPackage(getPackageName());
						startService(intentService);
					}
					// The shared recipe download always runs once this branch is taken. The
					// personal recipe fetch also needs a logged-in user.
					new NewDataTask().start();

					if (PrefConf.getLoginState()) {
						new getSelfRecipeService().start();
					}
				}

			} else {
				ToastManager.show(this, getString(R.string.network_not_connected));
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}catch(Exception e1){
			e1.printStackTrace();
		}

	}
 
	/**
	 * Maps page numbers 1 to 4 to their builders. Any other value returns null.
	 */
	private View addView(int layout) {
		View view = null;
			if (layout == 1) {
				view = initBreakF();
			} else if (layout == 2) {
				view = initLunch();
			} else if (layout == 3) {
				view = initADD();
			} else if (layout == 4) {
				view = initDinner();
			}
	 
		return view;
	}

	/**
	 * The work runs on a separate thread after a 500 ms pause. init and inValidateView reach the
	 * UI only through handler2.
	 */
	@Override
	protected void onStart() {
		super.onStart(); 

		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
					init();
					inValidateView();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch(Exception e1){
					e1.printStackTrace();
				}
			};
		}.start();
	}
 
	/**
	 * Sends the ids of the user's recipes to the upload endpoint, but only when the
	 * "submit_recipe" preference equals 1 and the device is online.
	 */
	private void uploadRecipe(int status) {
		if (PrefConf.getSubmitPref("submit_recipe") == 1
				&& NetWork.isConnected(this)) {
			StringBuffer sb = new StringBuffer();
			String sql = "";
			// Status 0 selects every recipe of the current uid. Any other status selects only the
			// rows with status = 1.
			if (status == 0) {
				sql = "select id from recipe where u_id = "
						+ PrefConf.getUid();
			} else {
				sql = "select id from recipe where status = 1 and u_id = "
						+ PrefConf.getUid();
			}
			Cursor cursor = Slim.getSlimDB().rawQuery(sql, null);
			int k = 0;
			// Joins the ids with commas, with no comma before the first. For example, ids 4, 9 and
			// 12 give "4,9,12". With no rows the string is empty and the request is still queued.
			while (cursor.moveToNext()) {
				if (k == 0) {
					sb.append(cursor.getInt(0));
				} else {
					sb.append("," + cursor.getInt(0));
				}
				k++;
			}
			cursor.close();
			String url = ServerUrl.siteUrl + ServerUrl.uploadRecipe;
			Intent intentService = new Intent(
					"com.syviza.START_TRANSACTION_SERVICE_ACTION");
			TransactionBundle tb = new TransactionBundle(0, 1008, url, null,
					sb.toString());
			intentService.putExtra("intent_extra", tb);
			intentService.setPackage(getPackageName());
			startService(intentService);
		}
	}
 
	/**
	 * Downloads shared recipe changes since the last sync and writes them to the database. The
	 * Submit row with id 7 is read when the thread object is constructed, on the caller's thread.
	 */
	private class NewDataTask extends Thread {

		Submit mSubmit = Dao.getSubmitDao().getById(7);
		String result = "";

		@Override
		public void run() {
			super.run();

			// The dialog is shown through handler2 because this code runs off the main thread.
			handler2.post(new Runnable() {
				@Override
				public void run() {
					showDl();
				}
			});

			CookDownData reqData = null;
			// Without a Submit row no request is made, so result stays empty and the task only
			// shows and then hides the dialog.
			if (mSubmit != null) {
				// The stored time is in milliseconds and the URL needs seconds, so 90,500 ms
				// becomes 90. The request path is getRecipe + "/0/" + seconds.
				long syn_time = mSubmit.getSynTime() / 1000;
				result = new HttpTool(RecipePagerActivity.this)
						.get(ServerUrl.siteUrl
								+ ServerUrl.getRecipe
								+ "/"
								+ "0"
								+ "/"
								+ syn_time);
			}
			CookDownBean base = null;
			// A parse failure leaves base null, which skips every database write and the timestamp
			// update, so the next run asks for the same window again.
			if (!TextUtils.isEmpty(result)) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<CookDownBean>() {
					}.getType();
					base = gson.fromJson(result, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (base != null) {
				reqData = base.getData();
				List<RecipeBean> cookbooks = reqData.getCookbooks();
				RecipeData rec = new RecipeData();
				if (cookbooks != null && cookbooks.size() > 0) { // 解析添加

					// Each cookbook is upserted first, then its food details and images. Null or
					// empty sub-lists are skipped.
					for (RecipeBean app : cookbooks) {
						rec.insertOrUpdateRecipeData(app);

						List<RecipeFoodBean> detailList = app.getDetailList();

						if (detailList != null && detailList.size() > 0) {
							for (RecipeFoodBean detail : detailList) {
								rec.insertOrUpdateRecipeFoodData(detail);
							}
						}

						List<RecipeImageBean> picList = app.getPicList();
						if (picList != null && picList.size() > 0) {
							for (RecipeImageBean pic : picList) {

								rec.insertOrUpdateRecipeImageData(pic);
							}
						}
					}
				}

				// Deletions are applied whenever the response lists deleted ids.
				// The ids arrive as one comma-separated string, e.g. "12,15" becomes {"12", "15"}.
				if (!TextUtils.isEmpty(reqData.getDeletedCookbookIdArr())) {// 解析删除
					String deletedCookbookIdArr = reqData.getDeletedCookbookIdArr();
					String[] stringArray = deletedCookbookIdArr.split(",");
					rec.deleteRecipeData(stringArray);
				}
				// The sync time moves to now only after a response has been parsed, so the next
				// request asks for changes since this moment.
				Dao.getSubmitDao().update(7,
						Calendar.getInstance().getTimeInMillis());
			}

			// The dialog is dismissed whether or not the download succeeded.
			handler2.post(new Runnable() {
				@Override
				public void run() {

					if (c_pd != null && c_pd.isShowing()) {
						c_pd.dismiss();
					}
				}
			});

		}
	}

	/**
	 * Fetches the logged-in user's own recipes, stores any that are missing, then uploads the
	 * local recipe ids. The field initializer takes the first "self_recipe" Submit row for the
	 * uid, so such a row must exist when the thread is constructed.
	 */
	private class getSelfRecipeService extends Thread {

		Submit mSubmit = Dao.getSubmitDao().getByUid(PrefConf.getUid(), "module = 'self_recipe'").get(0);
		String result = "";

		@Override
		public void run() {
			try {
				// Posts the token and the last sync time in seconds.
				long syn_time = mSubmit.getSynTime() / 1000;
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", PrefConf.getToken());
				map.put("systime", String.valueOf(syn_time));

				result = new HttpTool(RecipePagerActivity.this).post(ServerUrl.siteUrl
						+ ServerUrl.getSelfRecipe, map);
				
				Gson gson = new Gson();
				Type type = new TypeToken<SelfCookBooksBean>() {
				}.getType();
				SelfCookBooksBean base = gson.fromJson(result, type);
				if (base != null) {
					if (base.getSuccess() == 1) {
						if (base.getData() != null) {
							// The server's update value is in seconds and is stored multiplied by
							// 1000. For example, "1700" becomes 1,700,000 ms.
							mSubmit.setSynTime(Long.parseLong(base.getData().getUpdate()) * 1000L);
							Dao.getSubmitDao().update(mSubmit);
							
							List<SelfCookBook> bookList = base.getData().getScheme();
							// Each scheme whose cid is not yet stored as a recipe rid is inserted
							// under the name "diy" plus the current millis. The new row id is then
							// looked up by that name so the foods can be attached to it.
							for (SelfCookBook i : bookList) {
								String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
								if (!rd.isRecipeExistByRid(i.getCid())) {
									RecipeBean rb = new RecipeBean(i.getCanci(), "diy" + time, time, time, time,
											"1", 1, 0, PrefConf.getUid(), i.getCid());
									rd.insertRecipeData(rb);
									int id = rd.getRecipeId("diy" + time);
									List<CookbookDetail> bookDetails = i.getDetails();
									for (CookbookDetail j : bookDetails) {
										// Energy and weight are stored as strings. The last two
										// arguments are the constants "0" and 0.
										RecipeFoodBean rfb = new RecipeFoodBean(id, j.getName(), 
												String.valueOf(j.getEnergy()), String.valueOf(j.getWeight()), "0", 0);
										rd.insertRecipeFoodData(rfb);
									}
								}
							}
						}
						
						// Once the call succeeds, an unmodified local set gets updateRecipeRid and
						// then a full upload (status 0). A modified set uploads only the rows with
						// status 1.
						boolean isRecipeModified = PrefConf.getBoolean(
								"modify_recipe", false);
						if (!isRecipeModified) {
							rd.updateRecipeRid();
							uploadRecipe(0);
						}else {
							uploadRecipe(1);
						}
						
					} else if (base.getSuccess() == 0) {
						ToastManager.show(RecipePagerActivity.this, base.getError().getMsg());
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initNum() {
		mCurrentNum1 = 0;
		mCurrentNum2 = 0;
		mCurrentNum3 = 0;
		mCurrentNum4 = 0;
	}
 
	/**
	 * 初始化View页面
	 */
	void inValidateView() {
		// The loaded counts are zeroed before reloading, so the footer comparison starts fresh.
		initNum();
		suggest = Integer.valueOf(PrefConf.getDailyEnergy());

		// Totals are counted per category on a worker thread. Logged-in users are counted by
		// category alone and guests by the local uid. Afterwards the odd message code 2 × mSelect
		// + 1 is posted, for example mSelect 2 → 5 (ADDED_1).
		new Thread() {
			@Override
			public void run() {
				if(PrefConf.getLoginState()) {
		 
					mNum1 = rd.getFoodEnergyNum(1);
					mNum2 = rd.getFoodEnergyNum(2);
					mNum3 = rd.getFoodEnergyNum(3);
					mNum4 = rd.getFoodEnergyNum(4);
	 
				}else {
					mNum1 = rd.getFoodEnergyNum(SlimConf.getLocalUid(), 1);
					mNum2 = rd.getFoodEnergyNum(SlimConf.getLocalUid(), 2);
					mNum3 = rd.getFoodEnergyNum(SlimConf.getLocalUid(), 3);
					mNum4 = rd.getFoodEnergyNum(SlimConf.getLocalUid(), 4);
				}

				if (mSelect == 0) {
					handler2.sendEmptyMessage(1);
				}
				if (mSelect == 1) {
					handler2.sendEmptyMessage(3);
				}
				if (mSelect == 2) {
					handler2.sendEmptyMessage(5);
				}
				if (mSelect == 3) {
					handler2.sendEmptyMessage(7);
				}
 
				setCheck(mSelect);
			};
 
		}.start();
		
		// The header texts are refreshed on the main thread. Each meal gets suggest × its
		// percentage / 100, truncated. For example, 1500 × 30 / 100 = 450.
		handler2.post(new Runnable() {
			@Override
			public void run() {

				mHeadText.setText(getString(R.string.slim_menu, suggest));
				if (mSuggest1 != null) {
					mSuggest1.setText(getResources().getString(
							R.string.recipe_suggest_b_ka,
							(int) (suggest * PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100.0F)));
				}

				if (mSuggest2 != null) {
					mSuggest2.setText(getResources().getString(
							R.string.recipe_suggest_l_ka,
							(int) (suggest * PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100.0F)));

				}

				if (mSuggest3 != null) {
					mSuggest3.setText(getResources().getString(
							R.string.recipe_suggest_a_ka,
							(int) (suggest * PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100.0F)));
				}

				if (mSuggest4 != null) {
					mSuggest4.setText(getResources().getString(
							R.string.recipe_suggest_l_ka2,
							(int) (suggest * PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER) / 100.0F)));
				}
			}
		});
		
		// Clearing the flag stops onNewIntent from rebuilding again until the login state changes
		// once more.
		PrefConf.setBoolean("login_state_changed", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (PrefConf.getBoolean("login_state_changed", false)) {
			inValidateView();
		}
	};

	/**
	 * 显示dialog
	 */
	public void showDl() {
		// The isShowing check keeps a second show call from stacking the dialog.
		if (c_pd != null && (!c_pd.isShowing())) {
			c_pd.show();
		}
	}
 
	/**
	 * 初始化早餐菜谱
	 */
	private View initBreakF() {
		// Builds the breakfast page from a fresh layout, so the header and footer checks below
		// always find zero existing views.
		View view = mInflater.inflate(R.layout.breakfast, null);
		mList1 = (ListView) view.findViewById(R.id.recipe_list1);

		/* 添加顶部的推荐热量 */
		if (mList1.getHeaderViewsCount() == 0) {
			View header = getLayoutInflater().inflate(R.layout.recipe_header,
					null);
			mSuggest1 = (TextView) header.findViewById(R.id.diet_sugget_ka1);
			mList1.addHeaderView(header);
		}

		/* 添加底部的mm图标 */
		if (mList1.getFooterViewsCount() == 0) {
			// The loading footer starts hidden and is shown by setVisiable while a load is in
			// progress.
			footer1 = getLayoutInflater().inflate(R.layout.footer, null);
			footer1.setVisibility(View.GONE);
			mList1.addFooterView(footer1);
		
			// The add-recipe footer starts hidden and is shown by handler2 once the loaded count
			// reaches the total. Clicking it goes through setAddRecipeJump.
			footerNew1 = getLayoutInflater().inflate(R.layout.footer_new, null);
			ImageView addIv = (ImageView) footerNew1.findViewById(R.id.add_new_iv);
			// If setting the first drawable throws, the fallback add_partner drawable is used.
			try{
				if(addIv!=null){
					addIv.setImageResource(R.drawable.recipe_add_new);
				}
			}catch (Exception e) {
				addIv.setImageResource(R.drawable.add_partner);
			}
			footerNew1.setVisibility(View.GONE);
			footerNew1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setAddRecipeJump();
				}
			});
			mList1.addFooterView(footerNew1);
		}

		mSuggest1.setText(getResources()
				.getString(
						R.string.recipe_suggest_b_ka,
						(int) (suggest * PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100.0F)));
		category = 1;

		if(PrefConf.getLoginState()) {
			// The total is needed before any data arrives, so the footer comparison in handler2
			// has a value to match.
			mNum1 = rd.getFoodEnergyNum(category);
		}else {
			mNum1 = rd.getFoodEnergyNum(SlimConf.getLocalUid(), category);
		}

		// BREAK_1 equals 1, which is the same category number the other pages pass directly.
		rla1 = new RecipeListAdapter(this, mRecipeBean1, BREAK_1, mList1);
		mList1.setAdapter(rla1);
		return view;
	}
	
	/**
	 * 初始化午餐菜谱
	 */
	private View initLunch() {
		// Same structure as initBreakF for category 2, with the lunch percentage in the header.
		View view = mInflater.inflate(R.layout.lunch, null);

		mList2 = (ListView) view.findViewById(R.id.recipe_list2);
		/* 添加顶部的推荐热量 */
		if (mList2.getHeaderViewsCount() == 0) {
			View header = getLayoutInflater().inflate(R.layout.recipe_header,
					null);
			mSuggest2 = (TextView) header.findViewById(R.id.diet_sugget_ka1);
			mList2.addHeaderView(header);
		}

		/* 添加底部的mm图标 */
		if (mList2.getFooterViewsCount() == 0) {
			footer2 = getLayoutInflater().inflate(R.layout.footer, null);
			footer2.setVisibility(View.GONE);
			mList2.addFooterView(footer2);
		
			footerNew2 = getLayoutInflater().inflate(R.layout.footer_new, null);
			footerNew2.setVisibility(View.GONE);
			
			ImageView addIv = (ImageView) footerNew2.findViewById(R.id.add_new_iv);
			try{
				if(addIv!=null){
					addIv.setImageResource(R.drawable.recipe_add_new);
				}
			}catch (Exception e) {
				addIv.setImageResource(R.drawable.add_partner);
			}
			footerNew2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setAddRecipeJump();
				}
			});
			mList2.addFooterView(footerNew2);
		}
		
		mSuggest2.setText(getResources()
				.getString(
						R.string.recipe_suggest_l_ka,
						(int) (suggest * PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100.0F)));

		category = 2;
		if(PrefConf.getLoginState()) {
			mNum2 = rd.getFoodEnergyNum(category);
			
		}else {
			mNum2 = rd.getFoodEnergyNum(SlimConf.getLocalUid(), category);
		}

		// The adapter shares mRecipeBean2, which LUNCH_2 refills.
		rla2 = new RecipeListAdapter(this, mRecipeBean2, 2, mList2);
		mList2.setAdapter(rla2);
		return view;
	}

	/**
	 * 初始化加餐菜谱
	 */
	private View initADD() {
		// Same structure as initBreakF for category 3, the added-meal page.
		View view = mInflater.inflate(R.layout.added, null);
	
		mList3 = (ListView) view.findViewById(R.id.recipe_list3);
		/* 添加顶部的推荐热量 */
		if (mList3.getHeaderViewsCount() == 0) {
			View header = getLayoutInflater().inflate(R.layout.recipe_header,
					null);
			mSuggest3 = (TextView) header.findViewById(R.id.diet_sugget_ka1);
			mList3.addHeaderView(header);
		}

		/* 添加底部的mm图标 */
		if (mList3.getFooterViewsCount() == 0) {
			footer3 = getLayoutInflater().inflate(R.layout.footer, null);
			footer3.setVisibility(View.GONE);
			mList3.addFooterView(footer3);
		
			footerNew3 = getLayoutInflater().inflate(R.layout.footer_new, null);
			footerNew3.setVisibility(View.GONE);
			
			ImageView addIv = (ImageView) footerNew3.findViewById(R.id.add_new_iv);
			try{
				if(addIv!=null){
					addIv.setImageResource(R.drawable.recipe_add_new);
				}
			}catch (Exception e) {
				addIv.setImageResource(R.drawable.add_partner);
			}
			footerNew3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setAddRecipeJump();
				}
			});
			mList3.addFooterView(footerNew3);
		}
		
		mSuggest3.setText(getResources()
				.getString(
						R.string.recipe_suggest_a_ka,
						(int) (suggest * PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100.0F)));
		category = 3;
		if(PrefConf.getLoginState()) {
			mNum3 = rd.getFoodEnergyNum(category);
			
		}else {
			mNum3 = rd.getFoodEnergyNum(SlimConf.getLocalUid(), category);
		}
 
		rla3 = new RecipeListAdapter(this, mRecipeBean3, 3, mList3);
		mList3.setAdapter(rla3);
		return view;
	}

	/**
	 * 初始化晚餐菜谱
	 */
	private View initDinner() {
		// Same structure as initBreakF for category 4. The dinner header uses the
		// recipe_suggest_l_ka2 string.
		View view = mInflater.inflate(R.layout.dinner, null);

		mList4 = (ListView) view.findViewById(R.id.recipe_list4);
		/* 添加顶部的推荐热量 */
		if (mList4.getHeaderViewsCount() == 0) {
			View header = getLayoutInflater().inflate(R.layout.recipe_header,
					null);
			mSuggest4 = (TextView) header.findViewById(R.id.diet_sugget_ka1);
			mList4.addHeaderView(header);
		}

		/* 添加底部的mm图标 */
		if (mList4.getFooterViewsCount() == 0) {
			footer4 = getLayoutInflater().inflate(R.layout.footer, null);
			footer4.setVisibility(View.GONE);
			mList4.addFooterView(footer4);
		
			footerNew4 = getLayoutInflater().inflate(R.layout.footer_new, null);
			footerNew4.setVisibility(View.GONE);
			
			ImageView addIv = (ImageView) footerNew4.findViewById(R.id.add_new_iv);
			try{
				if(addIv!=null){
					addIv.setImageResource(R.drawable.recipe_add_new);
				}
			}catch (Exception e) {
				addIv.setImageResource(R.drawable.add_partner);
			}
			footerNew4.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setAddRecipeJump();
				}
			});
			mList4.addFooterView(footerNew4);
		}
		
		mSuggest4.setText(getResources()
				.getString(
						R.string.recipe_suggest_l_ka2,
						(int) (suggest * PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER) / 100.0F)));
		category = 4;

		if(PrefConf.getLoginState()) {
			mNum4 = rd.getFoodEnergyNum(category);
			
		}else {
			mNum4 = rd.getFoodEnergyNum(SlimConf.getLocalUid(), category);
		}
 
		rla4 = new RecipeListAdapter(this, mRecipeBean4, 4, mList4);
		mList4.setAdapter(rla4);
		return view;
	}
	
	/**
	 * Logged-in users go straight to DiyRecipeActivity. Guests go to LoginActivity with extras
	 * naming the next screen. Both intents carry the checked page index (0 to 3) as "whichrecipe".
	 */
	void setAddRecipeJump(){
		if (PrefConf.getLoginState()) {
			Intent intent = new Intent(RecipePagerActivity.this, DiyRecipeActivity.class);
			intent.putExtra("from", "recipea");
			intent.putExtra("whichrecipe", getCheck());
			startActivity(intent);
		}else {
			Intent intentLogin = new Intent(RecipePagerActivity.this, LoginActivity.class);
			intentLogin.putExtra("jumpOrLater", 1);
			intentLogin.putExtra("logsuccess_next", "recipe_setting");
			intentLogin.putExtra("whichrecipe", getCheck());
			startActivity(intentLogin);
		}
	}
	
	/**
	 * 根据传来的boolean标识来确定addfooter的显示和隐藏
	 */
	void setVisiable(boolean i, boolean j, boolean k, boolean m) {
		// Each flag drives one page's loading footer, and footers not yet built are skipped.
		// handler2 passes true for the page being loaded and all false once its data arrives.
		if (footer1 != null) {
			if (i) {
				footer1.setVisibility(View.VISIBLE);
			} else {
				footer1.setVisibility(View.GONE);
			}
		}
		if (footer2 != null) {
			if (j) {
				footer2.setVisibility(View.VISIBLE);
			} else {
				footer2.setVisibility(View.GONE);
			}
		}
		if (footer3 != null) {
			if (k) {
				footer3.setVisibility(View.VISIBLE);
			} else {
				footer3.setVisibility(View.GONE);
			}
		}
		if (footer4 != null) {
			if (m) {
				footer4.setVisibility(View.VISIBLE);
			} else {
				footer4.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 改变radiobutton的选中状态
	 */
	private void setCheck(int i) {
		// Checks exactly one of the four tabs and records the index in mSelect. An index outside 0
		// to 3 unchecks all of them.
		boolean[] b = new boolean[4];

		for (int k = 0; k < 4; k++) {
			if (k == i) {
				b[k] = true;
			} else {
				b[k] = false;
			}
		}
	mRecipeBreakfirst.setChecked(b[0]);
	mRecipeLaunch.setChecked(b[1]);
		mRecipeAddedDish.setChecked(b[2]);
	mRecipeDinner.setChecked(b[3]);
		mSelect = i;
	}

	/**
	 * 获取被点击的位置
	 */
	public static int getCheck() {
		// Returns the first checked tab index, or 1 when none is checked.
		for (int i = 0; i < mRadioButton.length; i++) {
			if (mRadioButton[i].isChecked()) {
				return i;
			}
		}
		return 1;
	}
	/**
	 * Loads every stored recipe of a category on a worker thread and posts the list with the
	 * matching even code (1 → 2, 2 → 4, 3 → 6, 4 → 8). Logged-in users are queried by category and
	 * guests by the local uid. For any other category the message keeps what = 0, which handler2
	 * ignores.
	 */
	@SuppressWarnings("unused")
	private void getData(final int category, final int num) {
		new Thread() {
			@Override
			public void run() {
				int index = 0;
				if(category==1){
					index = mCurrentNum1;
				}else if(category==2){
					index = mCurrentNum2;
				}else if(category==3){
					index = mCurrentNum3;
				}else if(category==4){
					index = mCurrentNum4;
				}
				List<RecipeBean> cList = new ArrayList<RecipeBean>();
				
				if (PrefConf.getLoginState()) {
			 
					cList = Dao.getRecipeDao().getRecipes(category);
					
				}else{
					cList = Dao.getRecipeDao().getByUid(SlimConf.getLocalUid(), category);
				}

				Message message = handler2.obtainMessage();
				message.obj = cList;

				if(category==1){
					message.what = BREAK_2;
				}else if(category==2){
					message.what = LUNCH_2;
				}else if(category==3){
					message.what = ADDED_2;
				}else if (category == 4) {
					message.what = DINNER_2;
				}
				
				message.sendToTarget();
			}
		}.start();
	};

	/**
	 * Created in a field initializer while the activity is constructed, so its messages are
	 * handled on the main thread, where the views and adapters are updated.
	 */
	Handler handler2 = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			// The odd codes start a load and show only that page's loading footer.
			case BREAK_1:
				getData(1, 3);
				setVisiable(true, false, false, false);
				break;
				
			// Refills the list in place and records how many recipes were loaded. With a total of
			// 5, five loaded recipes show the add-recipe footer and three hide it. The loading
			// footers are then hidden and the adapter redrawn.
			case BREAK_2:
				if(mRecipeBean1!=null){
					mRecipeBean1.clear();
				}else {
					mRecipeBean1 = new ArrayList<RecipeBean>();
				}
				
				mRecipeBean1.addAll((List<RecipeBean>)msg.obj);
				mCurrentNum1 = ((List<RecipeBean>)msg.obj).size();
				
				if (mCurrentNum1 == mNum1) {
					footerNew1.setVisibility(View.VISIBLE);
				}else {
					footerNew1.setVisibility(View.GONE);
				}

				setVisiable(false, false, false, false);
				rla1.notifyDataSetChanged();
				msg.obj = null;
				break;
				
			case LUNCH_1: 
				getData(2, 3);
				setVisiable(false, true, false, false);
				break;
				
			// Same handling as BREAK_2 for the lunch page.
			case LUNCH_2:
				mRecipeBean2.clear();
				mRecipeBean2.addAll((List<RecipeBean>)msg.obj);
				mCurrentNum2 = ((List<RecipeBean>)msg.obj).size();
				
				if (mCurrentNum2== mNum2) {
					footerNew2.setVisibility(View.VISIBLE);
				}else {
					footerNew2.setVisibility(View.GONE);
				}
				
				setVisiable(false, false, false, false);
				rla2.notifyDataSetChanged();
				msg.obj = null;
				break;

			case ADDED_1:
				getData(3, 3);
				setVisiable(false, false, true, false);
				break;
				
			// Same handling as BREAK_2 for the added-meal page.
			case ADDED_2:
				mRecipeBean3.clear();
				mRecipeBean3.addAll((List<RecipeBean>)msg.obj);
				mCurrentNum3 = ((List<RecipeBean>)msg.obj).size();
				
				if (mCurrentNum3 == mNum3) {
					footerNew3.setVisibility(View.VISIBLE);
				}else {
					footerNew3.setVisibility(View.GONE);
				}
				
				setVisiable(false, false, false, false);
				rla3.notifyDataSetChanged();
				msg.obj = null;
				break;

			case DINNER_1:
				getData(4, 3);
				setVisiable(false, false, false, true);
				break;
				
			// Same handling as BREAK_2 for the dinner page.
			case DINNER_2:
				mRecipeBean4.clear();
				mRecipeBean4.addAll((List<RecipeBean>)msg.obj);
				mCurrentNum4 = ((List<RecipeBean>)msg.obj).size();
				
				if (mCurrentNum4 == mNum4) {
					footerNew4.setVisibility(View.VISIBLE);
				}else {
					footerNew4.setVisibility(View.GONE);
				}
				
				setVisiable(false, false, false, false);
				rla4.notifyDataSetChanged();
				msg.obj = null;
				break;

			}
		}
	};

	/**
	 * Fires when scrolling comes to rest (state 0) with the last position, footers included,
	 * visible. It then sends an empty message 0 to handler2.
	 */
	public AbsListView.OnScrollListener listen = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& scrollState == 0) {

				handler2.sendEmptyMessage(0);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};

	/**
	 * Serves the four prebuilt page views. instantiateItem adds the view and returns it as its own
	 * key, isViewFromObject compares by identity, and destroyItem removes it. The adapter never
	 * creates new views.
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size(); // 返回页卡的数量
		}

		@Override
		// 判断是否是由对象生成页卡
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		// 销毁页卡
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		// 返回一个对象
		public Object instantiateItem(ViewGroup container, int position) {
			// 添加页卡
			container.addView(list.get(position));

			// 返回填充的view
			return list.get(position);
		}
	}
 
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if(c_pd!=null && c_pd.isShowing()){
			c_pd.dismiss();
		}
	}
	@Override
	protected void onStop() {
		// Emptying the lists here means onPageSelected reloads each page the next time it is
		// shown.
		super.onStop();
		clearBeans();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void clearBeans(){
		mRecipeBean1.clear();
		mRecipeBean2.clear();
		mRecipeBean3.clear();
		mRecipeBean4.clear();
	}
	
	private class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			 
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			 
		}

		/**
		 * Updates the tab checks and loads the page only if its list is empty, so already-loaded
		 * pages are not reloaded. It then logs a page-view event to MobclickAgent.
		 */
		@Override
		public void onPageSelected(int arg0) {
		 
			setCheck(arg0);
			switch (arg0) {
			case 0:
				if(mRecipeBean1.isEmpty()){
					handler2.sendEmptyMessage(BREAK_1);
				}
			 
				MobclickAgent.onEvent(RecipePagerActivity.this, "in_RecipeBreak");
				break;
			case 1:
				if(mRecipeBean2.isEmpty()){
					handler2.sendEmptyMessage(LUNCH_1);
				}
			 
				MobclickAgent.onEvent(RecipePagerActivity.this, "in_RecipeLunch");

				break;
			case 2:
				if(mRecipeBean3.isEmpty()){
					handler2.sendEmptyMessage(ADDED_1);
				}
			 
				MobclickAgent.onEvent(RecipePagerActivity.this, "in_RecipeAdded");
				break;
			case 3:
				if(mRecipeBean4.isEmpty()){
					handler2.sendEmptyMessage(DINNER_1);
				}
			 
				MobclickAgent.onEvent(RecipePagerActivity.this, "In_RecipeDinner");
				break;
			}
		}

	}

	/**
	 * Recounts all four totals, removes the entry at currentPos from the category's list, and
	 * reloads that category. currentPos must be a valid index into that list. A category outside 1
	 * to 4 only recounts and then posts code 0.
	 */
	public void delOneRecipe(int category,int currentPos){
 		if (PrefConf.getLoginState()) {
			mNum1 = rd.getFoodEnergyNum(1);
			mNum2 = rd.getFoodEnergyNum(2);
			mNum3 = rd.getFoodEnergyNum(3);
			mNum4 = rd.getFoodEnergyNum(4);
		}else {
			mNum1 = rd.getFoodEnergyNum(SlimConf.getLocalUid(),1);
			mNum2 = rd.getFoodEnergyNum(SlimConf.getLocalUid(),2);
			mNum3 = rd.getFoodEnergyNum(SlimConf.getLocalUid(),3);
			mNum4 = rd.getFoodEnergyNum(SlimConf.getLocalUid(),4);
		}

		if(category==1){
			mCurrentNum1--;
			mRecipeBean1.remove(currentPos);			
		}else if(category==2){
			mCurrentNum2--;
			mRecipeBean2.remove(currentPos);
		}else if(category==3){
			mCurrentNum3--;
			mRecipeBean3.remove(currentPos);
		}else if(category==4){
			mCurrentNum4--;
			mRecipeBean4.remove(currentPos);
		}
		// The reload replaces the list with fresh database rows, and the handler then sets the
		// loaded count to the new size.
		getData(category,1);
	
	}
	
}
