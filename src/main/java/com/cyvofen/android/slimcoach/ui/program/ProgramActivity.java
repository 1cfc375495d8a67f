/*
 * Shows the user's plan for today: a list of four meal recipes plus a sport row, each with a
 * suggested calorie count and an optional alarm time, under a header with daily energy figures and
 * above a footer of tips. The recipe data is fetched from the server at most once per calendar day
 * and saved to the local database. Otherwise the stored rows with creater 2 are read back. Worker
 * threads load data into the shared recipeList and then send message 0 to mHandler. On the UI
 * thread, that message fills alarmList and suggestList and rebuilds the adapter. The adapter reads
 * those three lists by row position, so they must stay aligned at 4 recipes and 5 rows.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.syviza.widget.WechatView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.SportNews;
import com.cyvofen.android.slimcoach.bean.SportProgramBean;
import com.cyvofen.android.slimcoach.bean.SportProgramDownBean;
import com.cyvofen.android.slimcoach.bean.cookbook.DietBean;
import com.cyvofen.android.slimcoach.bean.cookbook.DownImageBean;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramDownBean;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramDownData;
import com.cyvofen.android.slimcoach.bean.parser.TipsParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.OperManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.QueryScaleTask;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.recipe.AdjustActivity;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeListActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

/**
 * Handler subclasses are created as anonymous inner instances, so the lint check about handler
 * leaks is suppressed. Pending messages are cleared in onDestroy instead.
 */
@SuppressLint("HandlerLeak")
public class ProgramActivity extends ActivityBase {

	protected static final String TAG = "ProgramActivity";
	/**
	 * Message code that mHandler handles by showing an update-failed toast.
	 */
	protected static final int NET_TIMEOUT = 0x00000004;

	private TextView mNormalEnergyTextview;
	private TextView mProgramEnergyTextview;
	private TextView mLessEnergyTextview;
	private ProgressBar mClockView;
	private View header;
	private View footer;
	private RelativeLayout reloadLayout;
	private LinearLayout mTipLayout;
	private Button diySign;
	private Button mQuery;
	private SlimAlarm alarm;
	/**
	 * Five entries, one per list row; the snack entry at index 2 is always null.
	 */
	List<SlimAlarm> alarmList;
	List<RecipeBean> recipeList;
	/**
	 * Five calorie values: breakfast, lunch, snack, dinner, then sport, in list-row order.
	 */
	List<Integer> suggestList;
	private ProgressDialog mDialog;
	MyAdapter mProgramAdapter;
	private ListView mProgramList;
	protected LayoutInflater mInflater;
	/**
	 * Scratch value reused across the iterations of loadEnergy; only its final per-row value
	 * matters.
	 */
	int suggest = 0;
	int[] energys = new int[4];
	private Calendar calendar = Calendar.getInstance();
	// 获取情况时的信息
	private User mUser;
	private Plan mPlan;

	/**
	 * Shared tip manager; the footer's tip layout and handler message 119 both go through it.
	 */
	OperManager mTipManager = OperManager.get();

	/**
	 * The user and plan must be loaded before the daily energy is computed and stored. The views
	 * must be found before init wires them. The progress dialog cannot be dismissed by the user
	 * and closes only through code.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);
		initUserInfo();
		// 将计算好的值保存到preference
		PrefConf.setDailyEnergy(String.valueOf(Formula.getSuggestEnergy(mUser,
				mPlan)));
		mDialog = DataManager.getInstance().getProgressDialog(this,
				getString(R.string.today_program_update), true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mInflater = LayoutInflater.from(this);
		initRes();
		init();
	}

	private void initRes() {
		diySign = (Button) findViewById(R.id.action_btn_3);
		mQuery = (Button) findViewById(R.id.left_btn);
		mProgramList = (ListView) findViewById(R.id.program_list);
		reloadLayout = (RelativeLayout) findViewById(R.id.program_reload_layout);
	}

	private void initUserInfo() {
		mUser = UserData.get().getUser();
		mPlan = UserData.get().getPlan();
	}

	/**
	 * The header and footer are attached here, before setProgramView sets any adapter on the list.
	 */
	private void init() {
		initBase();
		recipeList = new ArrayList<RecipeBean>();
		alarmList = new ArrayList<SlimAlarm>();
		suggestList = new ArrayList<Integer>();
		header = getProgramHeadView();
		footer = getProgramFootView();

		mProgramList.addHeaderView(header);
		mProgramList.addFooterView(footer);

		mHeadTv.setText(getResources().getString(R.string.plan));
		mBack.setVisibility(View.GONE);

		diySign.setOnClickListener(this);
		diySign.setText(getString(R.string.diy_recipe));
		((View) diySign).setVisibility(View.VISIBLE);

		mQuery.setText(getResources().getString(R.string.each_meal_carl_number));
		mQuery.setVisibility(View.VISIBLE);
		mQuery.setOnClickListener(this);

		// 先判断有网络没，有网络判断时间，没网络直接显示数据库本地数据
		updateNetData();
	}

	/**
	 * 当天计划标题组件
	 */
	private View getProgramHeadView() {
		// Keeps references to the header's energy text views and progress bar so that
		// setEnergyMark can fill them later.
		View headlayout = LayoutInflater.from(this).inflate(
				R.layout.program_titleview, null);
		mNormalEnergyTextview = (TextView) headlayout
				.findViewById(R.id.program_normal_energy);
		mProgramEnergyTextview = (TextView) headlayout
				.findViewById(R.id.program_energy_tv);
		mLessEnergyTextview = (TextView) headlayout
				.findViewById(R.id.less_energy_tv);
		mClockView = (ProgressBar) headlayout.findViewById(R.id.clock_view);

		return headlayout;
	}

	/**
	 * 推荐建议尾栏布局
	 */
	private View getProgramFootView() {
		View footlayout = LayoutInflater.from(this).inflate(
				R.layout.program_foot_view, null);
		WechatView wechatView = (WechatView) footlayout.findViewById(R.id.wechat_view);
		wechatView.setTitleKeyText("");
		// The tip layout asks for 6 tips and reports back through mHandler. The handler's case 119
		// then fills this layout with the parsed tips.
		mTipLayout = (LinearLayout) footlayout.findViewById(R.id.tip_layout);
		mTipManager.initTips(this, mTipLayout, 6, mHandler, true);
		return footlayout;
	}

	/**
	 * 加载数据
	 */
	private void LoadData() {

		// A stored time of 0, the default, is never today, so the first run always goes to the
		// network when it is connected.
		long up_time_utc = PrefConf.getLong(PrefConf.PROGRAM_UPDATE_TIME, 0);
		// Because the date is checked first, today's cached plan is shown even without a network,
		// with no toast. The meal-scale query below runs on every branch.
		if (DateTimeUtil.isToday(up_time_utc)) {
			loadLocalData();
		} else if (NetWork.isConnected(this)) {
			new NewDataTask().start();
		} else {
			ToastManager.show(this, R.string.no_network_to_update);
			loadLocalData();
		}
		// 获取用户饮食量预测数据
		if (PrefConf.queryMealsScaleEnable(false)) {
			new QueryScaleTask(this, mHandler).start();
		}

	}

	/**
	 * 更新网络数据返回
	 */
	private void updateNetData() {
		// The network is checked first: when offline, a toast is shown even if today's data is
		// already cached. The meal-scale query here runs only when new data is fetched.
		if (NetWork.isConnected(this)) {
			long up_time_utc = PrefConf.getLong(PrefConf.PROGRAM_UPDATE_TIME, 0);
			if (DateTimeUtil.isToday(up_time_utc)) {
				loadLocalData();

			} else {
				new NewDataTask().start();

				// 获取用户饮食量预测数据
				if (PrefConf.queryMealsScaleEnable(false)) {
					new QueryScaleTask(this, mHandler).start();
				}
			}
		} else {
			ToastManager.show(this, R.string.no_network_to_update);
			loadLocalData();
		}
	}

	/**
	 * Reads the database off the UI thread. Message 0 then makes the UI thread build the alarm and
	 * energy lists and redraw.
	 */
	private void loadLocalData() {
		new Thread() {
			public void run() {
				loadProgram();
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Guards against showing the dialog twice, because NewDataTask posts this call each time it
	 * runs.
	 */
	public void showDl() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Alarms and energies must be rebuilt before setProgramView, because the adapter indexes both
	 * lists by row.
	 */
	private void RefreshData() {
		loadAlarm();
		loadEnergy();
	}

	/**
	 * Clearing first means a failed or partial read leaves the list empty, and setProgramView then
	 * shows the reload layout instead of the list.
	 */
	private void loadProgram() {
		recipeList.clear();

		List<RecipeBean> list = Dao.getRecipeDao().getOrderData(
				"category asc", "creater = 2");
		// The rows are accepted only when there are exactly four, one per meal category sorted
		// ascending. For example, three stored rows load nothing.
		if (list != null && list.size() > 0 && list.size() == 4) {
			for (RecipeBean bean : list) {
				recipeList.add(bean);
			}
		}

	}

	/**
	 * Splits the suggested daily energy across the four meals by their stored percentages, saves
	 * each meal's share, and appends the sport suggestion as a fifth value.
	 */
	private void loadEnergy() {
		suggestList.clear();

		int energy = 0;
		// Each meal share is the daily suggestion times its percent over 100, cut to an int. The
		// running total lets dinner absorb what the cuts lost.
		for (int i = 0; i < 5; i++) {
			double x = 0;
			if (i == 0) {
				x = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100;
				suggest = (int) (DataManager.getInstance().getSuggestEnergy(
						mUser, mPlan) * x);
				energy = energy + suggest;
				PrefConf.setMealEnergy(PrefConf.ENERGY_BREAK, suggest);
			} else if (i == 1) {
				x = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100;
				suggest = (int) (DataManager.getInstance().getSuggestEnergy(
						mUser, mPlan) * x);
				energy = energy + suggest;
				PrefConf.setMealEnergy(PrefConf.ENERGY_LUNCH, suggest);
			} else if (i == 2) {
				x = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100;
				suggest = (int) (DataManager.getInstance().getSuggestEnergy(
						mUser, mPlan) * x);
				energy = energy + suggest;
				PrefConf.setMealEnergy(PrefConf.ENERGY_ADDED, suggest);
			} else if (i == 3) {
				x = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER) / 100;

				suggest = (int) (DataManager.getInstance().getSuggestEnergy(
						mUser, mPlan) * x);
				energy = energy + suggest;
				// Worked example: with 1555 kcal and 30/40/10/20 percent, the shares are 466, 622,
				// 155 and 311, which total 1554. If Formula gives the same 1555, the 1 kcal gap is
				// added to dinner, making 312.
				if (energy != DataManager.getInstance().getSuggestEnergy(mUser,
						mPlan)) {
					suggest = suggest
							+ (Formula.getSuggestEnergy(mUser, mPlan) - energy);
				}
				PrefConf.setMealEnergy(PrefConf.ENERGY_DINNER, suggest);

			} else if (i == 4) {
				// The sport value comes from the plan degree and labor level, not from a
				// percentage. It is not added to the meal total.
				suggest = DataManager.getInstance().getSportEnergy(
						mPlan.getDegree(), mUser.getLabor_level());
			}

			suggestList.add(suggest);
		}

	}

	/**
	 * Fills five entries to match the list rows. The snack row has no alarm, so it gets null.
	 */
	private void loadAlarm() {
		alarmList.clear();

		// The alarm type numbers used for each row are passed as they stand to getAlarmData.
		for (int i = 0; i < 5; i++) {

			if (i == 0) {
				alarm = getAlarmData(6);
			} else if (i == 1) {
				alarm = getAlarmData(7);
			} else if (i == 2) {
				alarm = null;
			} else if (i == 3) {
				alarm = getAlarmData(8);
			} else if (i == 4) {
				alarm = getAlarmData(3);
			}
			alarmList.add(alarm);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Other screens set these flags when they change recipes or sport. The user and plan are
		// reloaded so that the header and the energy split use the new values.
		boolean recipechange = PrefConf.getBoolean(PrefConf.RECIPE_DATA_CHANGE, false);
		if (recipechange) {
			mUser = UserData.get().getUser();
			mPlan = UserData.get().getPlan();
			setEnergyMark();
			
			loadAlarm();
			loadEnergy();
		}

		boolean sportchange = PrefConf.getBoolean(PrefConf.SPORT_DATA_CHANGE, false);
		if (sportchange) {
			mUser = UserData.get().getUser();
			mPlan = UserData.get().getPlan();
			// New sport suggestions are fetched only for labor levels below 3. NewSportTask posts
			// no UI message when it finishes.
			if (mUser.getLabor_level() < 3) {
				new NewSportTask().start();
			}
		}

		// Both flags are cleared together on the UI thread. Message 3 falls to the handler's
		// default case, which only calls notifyDataSetChanged on the existing adapter.
		if (recipechange || sportchange) {
			PrefConf.setBoolean(PrefConf.RECIPE_DATA_CHANGE, false);
			PrefConf.setBoolean(PrefConf.SPORT_DATA_CHANGE, false);

			mHandler.sendEmptyMessage(3);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs on the UI thread and is the single place where background threads hand results back to
	 * the views.
	 */
	private UIHandler mHandler = new UIHandler() {

		@Override
		public void handleMessage(Message msg, boolean appExited) {
			switch (msg.what) {
			case NET_TIMEOUT:
				ToastManager.show(ProgramActivity.this.getApplicationContext(),
						R.string.update_failed);
				break;
			// Sent after each local load or network load. It dismisses the dialog, rebuilds the
			// alarm and energy lists, replaces the adapter and refreshes the header figures.
			case 0:

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				RefreshData();
                setProgramView();
				setEnergyMark();
				break;
			// Tip results arrive as a TipsParser in msg.obj. They are parsed into up to 6
			// operations and drawn only if the footer layout exists.
			case 119:
				List<Operation> tips;
				int tipType = msg.arg2;
				TipsParser tParser = (TipsParser) msg.obj;
				SlimLog.v(TAG,"DETAILS tipType= " + tipType + ", tipsParser: " + tParser);
				if (tParser != null) {
					tips = mTipManager.parseTipsData(ProgramActivity.this, tParser, 6);
					if (mTipLayout != null) {
						mTipManager.updateTipsViewData(ProgramActivity.this,
								mTipLayout, tips);
					}
				}
				break;
			// Any other code, such as 3 or 111, only asks the current adapter to redraw. It does
			// nothing before the first message 0 has created an adapter.
			default:
				if (mProgramAdapter != null) {
					mProgramAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * 设置计划列表
	 */

	private void setProgramView() {
		// An empty recipeList means neither the database nor the server supplied the four meals.
		// The reload layout is shown and wired to onClick, where tapping it calls updateNetData
		// again.
		if (recipeList != null && recipeList.size() > 0) {
			reloadLayout.setVisibility(View.GONE);
			mProgramAdapter = new MyAdapter();
			mProgramList.setAdapter(mProgramAdapter);

			mProgramList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long id) {
							// The list wraps the adapter with the header and footer, which report
							// id -1, so this check opens details only for adapter rows, whose id
							// is 0.
							if (id > -1) {
								Intent i = new Intent(ProgramActivity.this,
										DietProgramActivity.class);
								// Because the header takes list position 0, breakfast arrives as 1
								// and the sport row as 5. Both branches pass that position on
								// unchanged as program_type.
								if (position == 5) {
									i.putExtra("program_type", 5);
								} else {
									i.putExtra("program_type",
											position);
								}
								startActivityForResult(i, 1);
							}
						}
					});
			footer.setOnClickListener(null);
			header.setOnClickListener(null);
		} else {
			reloadLayout.setOnClickListener(this);
			reloadLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 计划列表item组件
	 * */
	public static class ViewHolder {
		/**
		 * Holds the row's views in the view tag so that recycled rows skip findViewById.
		 */
		ImageView iconImg;
		TextView typeTv;
		TextView energyTv;
		TextView nameTv;
		TextView alarmTv;
	}

	/**
	 * Rows 0 to 3 are the meals from recipeList, and row 4 is the sport row. The energy and alarm
	 * values come from the parallel lists at the same position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Four recipes plus one sport row gives 5 rows; an empty recipeList still reports 1.
			return recipeList != null ? recipeList.size() + 1 : 0;
		}

		@Override
		public RecipeBean getItem(int position) {
			return recipeList != null ? recipeList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return super.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {

			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;

			// A new row view is inflated only when there is no recycled one; otherwise the cached
			// holder is reused.
			if (view == null) {
				view = mInflater.inflate(R.layout.program_noswpie_item, null);

				holder = new ViewHolder();
				holder.iconImg = (ImageView) view
						.findViewById(R.id.program_type_icon);
				holder.typeTv = (TextView) view
						.findViewById(R.id.program_type_name);
				holder.nameTv = (TextView) view
						.findViewById(R.id.program_meal_name);
				holder.energyTv = (TextView) view
						.findViewById(R.id.program_meal_carloire);
				holder.alarmTv = (TextView) view
						.findViewById(R.id.program_meal_alarm);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.nameTv.setSingleLine(true);
			// suggestList must already hold 5 entries. RefreshData fills it before the adapter is
			// created.
			holder.energyTv.setText(suggestList.get(position)
					+ getString(R.string.killc));

			// A null alarm, always the case for the snack row, leaves the alarm text view as it
			// is.
			if (alarmList.get(position) != null) {
				int day;
				// Calendar numbers Sunday as 1 through Saturday as 7. This maps Monday to 0
				// through Saturday to 5, and Sunday to 6, for the alarm's daysOfWeek. The day
				// comes from the current date when the row is drawn.
				calendar = Calendar.getInstance();
				if (calendar.get(Calendar.DAY_OF_WEEK) >= 2) {
					day = calendar.get(Calendar.DAY_OF_WEEK) - 2;
				} else {
					day = 6;
				}

				if (alarmList.get(position).daysOfWeek.isSet(day)
						&& alarmList.get(position).enabled) {
					holder.alarmTv.setVisibility(View.VISIBLE);
					holder.alarmTv.setText(SlimAlarms.formatTime(
							ProgramActivity.this,
							alarmList.get(position).hour,
							alarmList.get(position).minutes, null)
							+ getResources().getString(R.string.remind));
				} else {
					holder.alarmTv.setVisibility(View.GONE);
				}
			}

			// Row 4 has no recipe behind it. It uses a fixed icon and fixed texts, and recipeList
			// is not read for it.
			if (position == 4) {
				holder.iconImg.setImageResource(R.drawable.record_sport_icon);
				holder.typeTv.setText(getResources().getString(R.string.sport)); // 运动
				holder.nameTv.setText(getResources().getString(
						R.string.sport_today)); // 今日运动

			} else {
				// The icon and type label follow the recipe's category, 1 to 4, rather than the
				// row position. A category outside that range keeps the recycled icon and label.
				RecipeBean bean = recipeList.get(position);

				if (bean.getCategory() == 1) {
					holder.iconImg.setImageResource(R.drawable.breakfast); // 图标
					holder.typeTv.setText(getString(R.string.breakfast)); // 早餐
				} else if (bean.getCategory() == 2) {
					holder.iconImg.setImageResource(R.drawable.lunch);
					holder.typeTv.setText(getString(R.string.lunch)); // 午餐
				} else if (bean.getCategory() == 3) {
					holder.iconImg.setImageResource(R.drawable.extrameal);
					holder.typeTv.setText(getString(R.string.snacks)); // 加餐
				} else if (bean.getCategory() == 4) {
					holder.iconImg.setImageResource(R.drawable.supper);
					holder.typeTv.setText(getString(R.string.dinner)); // 晚餐
				}
				holder.nameTv.setText(bean.getName());

			}

			return view;
		}

	}
	
	/**
	 * Fills the header with the plan, normal and reduced energy figures, and stores the suggested
	 * energy in preferences.
	 */
	private void setEnergyMark(){
		mProgramEnergyTextview.setText(String.format(
				getString(R.string.program_energy_need),
				DataManager.getInstance().getSuggestEnergy(mUser, mPlan)));

		mNormalEnergyTextview.setText(String.format(
				getString(R.string.normal_energy_need),
				DataManager.getInstance().getDayilyEnergy(this, mUser)));

		mLessEnergyTextview.setText(String.format(
				getString(R.string.less_energy_need),
				DataManager.getInstance().getLessEnergy(this, mUser,
						mPlan)));
		PrefConf.setInt(PrefConf.SUGGEST_ENERGY,
				DataManager.getInstance().getSuggestEnergy(mUser, mPlan));

		// The progress shows the suggested share of suggested plus reduced energy, using integer
		// division. For example, 1500 and 500 give 1500*100/2000 = 75.
		mClockView.setProgress(DataManager.getInstance().getSuggestEnergy(
				mUser, mPlan)
				* 100
				/ (DataManager.getInstance().getSuggestEnergy(mUser, mPlan) + DataManager
						.getInstance().getLessEnergy(this, mUser, mPlan)));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The DIY recipe list opens without a result request; the adjust screen uses request code
		// 11.
		case R.id.action_btn_3:
			// Both buttons require login. Otherwise they open the login screen with request code
			// LOGIN_REQUEST_CODE.
			if (PrefConf.getLoginState()) {
				intent.setClass(getApplicationContext(),
						DiyRecipeListActivity.class);
				intent.putExtra("from", "calerysa");
				startActivity(intent);
			} else {
				intent.setClass(getApplicationContext(), LoginActivity2.class);
				startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
			}
			break;
		// Shown only when no recipes loaded; it retries the same network-or-local decision as the
		// first load.
		case R.id.program_reload_layout:
			updateNetData();
			break;		
		case R.id.left_btn:
			if (PrefConf.getLoginState()) {
				intent.setClass(getApplicationContext(), AdjustActivity.class);
				intent.putExtra("fromwhich", "recipe_setting");
				startActivityForResult(intent, 11);
			} else {
				intent.setClass(getApplicationContext(), LoginActivity2.class);
				startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
			}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping pending messages keeps late results from worker threads from touching the views
		// after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Looks up the alarm of the given type for the current user id.
	 */
	SlimAlarm getAlarmData(int alarmType) {
		return SlimAlarms.getAlarm(ProgramActivity.this, PrefConf.getUid(),
				alarmType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are applied only for RESULT_OK with data. Each extra flag refreshes only the
		// list it affects, and message 3 then redraws the rows.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (data.getBooleanExtra("alarm_change", false)) {
				loadAlarm();
			}
			if (data.getBooleanExtra("program_change", false)) {
				RecipeBean bean = (RecipeBean) data
						.getSerializableExtra("recipe");
				// recipe_category 1 to 4 maps to index 0 to 3, so the edited recipe replaces its
				// meal in place. A missing category defaults to breakfast.
				recipeList.remove(data.getIntExtra("recipe_category", 1) - 1);
				recipeList.add(data.getIntExtra("recipe_category", 1) - 1, bean);
			}
			if (data.getBooleanExtra("adjust_change", false)) {
				loadEnergy();
			}
			
			mHandler.sendEmptyMessage(3);
		}
	}

	/******************************************* 异步更新功能模块 *********************************************/
	/**
	 * 刷新配方获取整一天数据
	 */
	class NewDataTask extends Thread {
		/**
		 * Downloads today's four recipes and the sport list, replaces the locally stored copies,
		 * and fills recipeList. Every path ends by sending message 0, either directly or through
		 * loadLocalData.
		 */
		QueueResponce result = null;

		public void run() {
			super.run();
			// The dialog must be shown from the UI thread, so the call is posted to the handler.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					showDl();
				}

			});

			NetTask netTask = new NetTask(ProgramActivity.this,
					SlimAuth.getHttpHeader(ProgramActivity.this));
			ProgramDownBean base = null;

			// The server receives labor_level 1 only for users whose labor level is 2; every other
			// level sends 0.
			int labor = 0;
			if (UserData.get().getUser().getLabor_level() == 2) {
				labor = 1;
			}
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("labor_level", "" + labor);
			try {
				result = netTask.doPostOrThrowable(ServerUrl.siteUrl
						+ ServerUrl.getProgramRecipe, datas, false);
			} catch (Throwable e1) {
				// On a failed request the cached data is shown instead, and the timeout toast is
				// queued after it.
				e1.printStackTrace();

				loadLocalData();
				mHandler.sendEmptyMessage(NET_TIMEOUT);
				return;
			}
			System.out.println(result);
			SlimLog.i(TAG, "NewDataTask result: " + result);
			// An empty body skips parsing and falls through to the local load at the end of this
			// task.
			if (!TextUtils.isEmpty(result.getJson())) {

				// A parse failure reloads the cached recipes and leaves base null, so nothing is
				// overwritten before message 0.
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<ProgramDownBean>() {
					}.getType();
					base = gson.fromJson(result.getJson(), type);

				} catch (Exception e) {
					e.printStackTrace();
					loadProgram();
				}
				if (base != null) {
					// Any success code other than 1 keeps the cached recipes, and message 111 only
					// redraws the existing adapter.
					if (base.getSuccess() != 1) {
						loadProgram();

						mHandler.sendEmptyMessage(111);

					} else {
						// The update time is saved before the rows are written, so later loads
						// today read the database even if the writes below fail.
						PrefConf.setLong(PrefConf.PROGRAM_UPDATE_TIME, Calendar
								.getInstance().getTimeInMillis());

						recipeList.clear();

						ProgramDownData data = base.getData();
						// Old server recipes are removed first. Then, for each meal, its food and
						// image rows are deleted by recipe id before reinsertion, so repeated
						// downloads do not duplicate them.
						Dao.getRecipeDao().delete("creater = 2");

						for (int i = 0; i < 4; i++) {
							RecipeBean bean = new RecipeBean();
							List<RecipeFoodBean> foods = new ArrayList<RecipeFoodBean>();

							bean.setUpdate_time(String.valueOf(Calendar
									.getInstance().getTimeInMillis()));
							bean.setStatus(0);
							bean.setRemark("0");
							bean.setLove("0");
							bean.setCreater(2);
							if (i == 0) {
								bean.setId(data.getBreakfast().getId());
								bean.setCategory(1);
								bean.setName(data.getBreakfast().getTitle());
								bean.setUid(PrefConf.getUid());
								// The breakfast, lunch, snack and dinner branches repeat the same
								// steps with categories 1 to 4, taken from the matching field of
								// the response.
								Dao.getRecipeFoodDetailsDao().delete(
										"recipe_id = " + bean.getId());
								Dao.getRecipeImgDao().delete(
										"recipe_id = " + bean.getId());
								Dao.getRecipeDao().insert(bean);
								for (DownImageBean image : data.getBreakfast()
										.getPicture()) {
									if (image.getImages() != null) {
										for (int x = 0; x < image.getImages()
												.size(); x++) {
											if (!TextUtils.isEmpty(image
													.getImages().get(x))) {
												RecipeImageBean img = new RecipeImageBean();
												img.setRecipe_id(bean.getId());
												img.setImage(image.getImages()
														.get(x));
												// Each image's sort value is its index within its
												// own images list. Empty strings are skipped without
												// closing the gap in the numbering.
												img.setSort(x);
												Dao.getRecipeImgDao()
														.insert(img);
											}
										}
									}
								}
								for (DietBean diet : data.getBreakfast()
										.getFoods()) {
									RecipeFoodBean object = new RecipeFoodBean(
											bean.getId(), diet.getFoodName(),
											"" + diet.getCalorie(), ""
													+ diet.getUnit().getScale(), "100", "");
									// Breakfast turns an empty or null remark into "0". The other
									// three meals replace only a null remark, so an empty one is
									// stored as empty.
									object.setRemark(!TextUtils.isEmpty(diet
											.getRemark()) ? diet.getRemark() : "0");
									object.setStatus(0);
									object.setUid(PrefConf
											.getUid());
									object.setFoodId(diet.getId());
									Dao.getRecipeFoodDetailsDao()
											.insert(object);
									foods.add(object);
								}
								bean.setDetailList(foods);
								recipeList.add(bean);
							} else if (i == 1) {
								bean.setId(data.getLunch().getId());
								bean.setCategory(2);
								bean.setName(data.getLunch().getTitle());
								bean.setUid(PrefConf.getUid());
								Dao.getRecipeFoodDetailsDao().delete(
										"recipe_id = " + bean.getId());
								Dao.getRecipeImgDao().delete(
										"recipe_id = " + bean.getId());
								Dao.getRecipeDao().insert(bean);
								for (DownImageBean image : data.getLunch()
										.getPicture()) {
									if (image.getImages() != null) {
										for (int x = 0; x < image.getImages()
												.size(); x++) {
											if (!TextUtils.isEmpty(image
													.getImages().get(x))) {
												RecipeImageBean img = new RecipeImageBean();
												img.setRecipe_id(bean.getId());
												img.setImage(image.getImages()
														.get(x));
												img.setSort(x);
												Dao.getRecipeImgDao()
														.insert(img);
											}
										}
									}
								}
								for (DietBean diet : data.getLunch().getFoods()) {
									RecipeFoodBean object = new RecipeFoodBean(
											bean.getId(), diet.getFoodName(),
											"" + diet.getCalorie(), ""
													+ diet.getUnit().getScale(), "100", "");
									object.setRemark(diet.getRemark() != null ? diet
											.getRemark() : "0");
									object.setStatus(0);
									object.setUid(PrefConf
											.getUid());
									object.setFoodId(diet.getId());
									Dao.getRecipeFoodDetailsDao()
											.insert(object);
									foods.add(object);
								}
								bean.setDetailList(foods);
								recipeList.add(bean);
							} else if (i == 2) {
								bean.setId(data.getExtm().getId());
								bean.setCategory(3);
								bean.setName(data.getExtm().getTitle());
								bean.setUid(PrefConf.getUid());
								Dao.getRecipeFoodDetailsDao().delete(
										"recipe_id = " + bean.getId());
								Dao.getRecipeImgDao().delete(
										"recipe_id = " + bean.getId());
								Dao.getRecipeDao().insert(bean);
								for (DownImageBean image : data.getExtm()
										.getPicture()) {
									if (image.getImages() != null) {
										for (int x = 0; x < image.getImages()
												.size(); x++) {
											if (!TextUtils.isEmpty(image
													.getImages().get(x))) {
												RecipeImageBean img = new RecipeImageBean();
												img.setRecipe_id(bean.getId());
												img.setImage(image.getImages()
														.get(x));
												img.setSort(x);
												Dao.getRecipeImgDao()
														.insert(img);
											}
										}
									}
								}
								for (DietBean diet : data.getExtm().getFoods()) {
									RecipeFoodBean object = new RecipeFoodBean(
											bean.getId(), diet.getFoodName(),
											"" + diet.getCalorie(), ""
													+ diet.getUnit().getScale(), "100", "");
									object.setRemark(diet.getRemark() != null ? diet
											.getRemark() : "0");
									object.setStatus(0);
									object.setUid(PrefConf
											.getUid());
									object.setFoodId(diet.getId());
									Dao.getRecipeFoodDetailsDao()
											.insert(object);
									foods.add(object);
								}
								bean.setDetailList(foods);
								recipeList.add(bean);
							} else if (i == 3) {
								bean.setId(data.getSupper().getId());
								bean.setCategory(4);
								bean.setName(data.getSupper().getTitle());
								bean.setUid(PrefConf.getUid());
								Dao.getRecipeFoodDetailsDao().delete(
										"recipe_id = " + bean.getId());
								Dao.getRecipeImgDao().delete(
										"recipe_id = " + bean.getId());
								Dao.getRecipeDao().insert(bean);
								for (DownImageBean image : data.getSupper()
										.getPicture()) {
									if (image.getImages() != null) {
										for (int x = 0; x < image.getImages()
												.size(); x++) {
											if (!TextUtils.isEmpty(image
													.getImages().get(x))) {
												RecipeImageBean img = new RecipeImageBean();
												img.setRecipe_id(bean.getId());
												img.setImage(image.getImages()
														.get(x));
												img.setSort(x);
												Dao.getRecipeImgDao()
														.insert(img);
											}
										}
									}
								}
								for (DietBean diet : data.getSupper()
										.getFoods()) {
									RecipeFoodBean object = new RecipeFoodBean(
											bean.getId(), diet.getFoodName(),
											"" + diet.getCalorie(), ""
													+ diet.getUnit().getScale(), "100", "");
									object.setRemark(diet.getRemark() != null ? diet
											.getRemark() : "0");
									object.setStatus(0);
									object.setUid(PrefConf
											.getUid());
									object.setFoodId(diet.getId());
									Dao.getRecipeFoodDetailsDao()
											.insert(object);
									foods.add(object);
								}
								bean.setDetailList(foods);
								recipeList.add(bean);
							}
						}

						// The stored sport list is cleared even when the response has no sport
						// data, leaving it empty in that case.
						Dao.getSportInfoDao().deleteAll();

						if (data.getSport() != null) {
							if (data.getSport().getParams() != null) {
								if (data.getSport().getParams().size() > 0) {
									for (SportNews sport : data.getSport()
											.getParams()) {
										SportInfoBean info = new SportInfoBean();
										info.setId(sport.getSport_id());
										info.setName(sport.getSport_name());
										info.setMets(""
												+ sport.getSport_mets());
										// Blank suggested rate and duration strings are stored as
										// 0. The server rows are marked with remark "2".
										info.setSuggRate((TextUtils
												.isEmpty(sport
														.getAnbilituijian()) ? 0
												: Integer.valueOf(sport
														.getAnbilituijian())));
										info.setSuggDuration((TextUtils
												.isEmpty(sport
														.getAnshijiantuijian()) ? 0
												: Integer.valueOf(sport
														.getAnshijiantuijian())));
										info.setUid(PrefConf
												.getUid());
										info.setRemark("2");

										Dao.getSportInfoDao().insert(info);
									}
								}
							}
						}

					}
				}

				// The handler rebuilds the screen from recipeList, and the dialog is dismissed in
				// a separate posted step.
				mHandler.sendEmptyMessage(0);

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

				});
			} else {
				// An empty response body shows the cached recipes without the timeout toast.
				loadProgram();
				mHandler.sendEmptyMessage(0);
			}

		}

	}

	/**
	 * 今日建议运动计划
	 */
	class NewSportTask extends Thread {
		/**
		 * Fetches one sport plan from the server and replaces the stored sport list with it. Only
		 * the database and preferences change; the list on screen is not told.
		 */
		QueueResponce sportResult = null;

		public void run() {
			super.run();

			SportProgramBean sportnews = null;
			SportProgramDownBean sportbase = null;

			// This uses the same labor mapping as NewDataTask, but it reads the cached mUser
			// instead of reloading it.
			int labor = 0;
			if (mUser.getLabor_level() == 2) {
				labor = 1;
			}

			NetTask netTask = new NetTask(ProgramActivity.this,
					SlimAuth.getHttpHeader(ProgramActivity.this));
			Map<String, String> params = new HashMap<String, String>();
			// The last plan id is sent as no_fangan_id; 0 is sent when none is stored yet.
			params.put("no_fangan_id", PrefConf.getInt(
					PrefConf.SPORT_ID, 0)
					+ "");
			params.put("type_id", labor + "");
			try {
				sportResult = netTask.doPostOrThrowable(ServerUrl.siteUrl
						+ "/schemeapi/get_rand_sportfangan", params, true);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}

			SlimLog.i(TAG, "NewSportTask sportResult: " + sportResult);
			if (sportResult != null && !TextUtils.isEmpty(sportResult.getJson())) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<SportProgramDownBean>() {
					}.getType();
					sportbase = gson.fromJson(sportResult.getJson(), type);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (sportbase != null) {
					// Only success code 1 replaces the data; any other value, including 0, leaves
					// the stored sport list and SPORT_ID as they are.
					if (sportbase.getSuccess() != 0) {
						if (sportbase.getSuccess() == 1) {
							// The old rows are deleted and the new plan id is saved before the
							// params are checked, so an empty param list still clears the stored
							// sports.
							Dao.getSportInfoDao().deleteAll();
							sportnews = sportbase.getData();
							PrefConf.setInt(PrefConf.SPORT_ID,
									sportnews.getId());

							if (sportnews.getParams() != null
									&& sportnews.getParams().size() > 0) {
								for (SportNews sport : sportnews.getParams()) {
									SportInfoBean info = new SportInfoBean();
									info.setId(sport.getSport_id());
									info.setName(sport.getSport_name());
									info.setMets("" + sport.getSport_mets());
									info.setSuggRate((TextUtils.isEmpty(sport
											.getAnbilituijian()) ? 0 : Integer
											.valueOf(sport.getAnbilituijian())));
									info.setSuggDuration((TextUtils
											.isEmpty(sport.getAnshijiantuijian()) ? 0
											: Integer.valueOf(sport
													.getAnshijiantuijian())));
									info.setUid(PrefConf
											.getUid());

									Dao.getSportInfoDao().insert(info);
								}
								// The change flag is cleared only when at least one sport row was
								// written.
								PrefConf.setBoolean(PrefConf.SPORT_DATA_CHANGE,
										false);
							}
						}
					}
				}
			}

		}

	}

}
