/*
 * Drives a three-page circular pager of diet, exercise and forecast energy pages, with buttons to
 * open the record and search screens. init builds the three EnergyPagerBean pages once, in a fixed
 * order. updateData then computes today's suggested and actual calories and the forecast loss,
 * writes them into the beans and pushes the list to the pager. When the pager reports a selected
 * page, its position indexes back into the same list to set the main progress.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syviza.log.SlimLog;
import com.syviza.widget.PlanActionCirclePager;
import com.syviza.widget.PlanEnergyPager;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.EnergyPagerBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.ForecastPlan;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.RecordManager;
import com.cyvofen.android.slimcoach.ui.annal.AnnalActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.search.SearchCategryActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.util.ArrayList;
import java.util.List;

public class PlanActionView extends LinearLayout implements View.OnClickListener,PlanEnergyPager.OnSelectedEnergyPageListener{
	private static final String TAG = "PlanActionView";
	private Context mContext;
	PlanActionCirclePager planActionCirclePager;
	PlanEnergyPager energyPager;
	
	EnergyPagerBean dietBean,
	exerciseBean,
	forcastBean;
	List<EnergyPagerBean> pagerData;

	Button recordBtn,queryBtn;
	
	public PlanActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PlanActionView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.plan_action_view, this);
		// In the layout editor it stops after inflating, so the child fields stay null there.
		if (isInEditMode())
			return;
		
		planActionCirclePager = (PlanActionCirclePager)view.findViewById(R.id.circle_view);
		
		recordBtn = (Button)view.findViewById(R.id.record_btn);
		queryBtn = (Button)view.findViewById(R.id.query_btn);
	
		energyPager = (PlanEnergyPager)view.findViewById(R.id.energy_pager);
		//add listener
		recordBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		planActionCirclePager.setOnSelectedEnergyPageListener(this);
		
		// Creates the page list, or empties it if it already holds pages, so exactly the three
		// beans below are in it.
		if(pagerData == null) {
			pagerData = new ArrayList<EnergyPagerBean>();
		} else {
			pagerData.clear();
		}
		
		// page types: 1 diet, 2 exercise, 3 forecast
		dietBean = new EnergyPagerBean(1);
		exerciseBean = new EnergyPagerBean(2);
		forcastBean = new EnergyPagerBean(3);

		dietBean.setRemark("kcal");
		exerciseBean.setRemark("kcal");
		forcastBean.remark = getResources().getString(R.string.forecast_lost_value, "");
		
		// The order here is the pager's order. onSelectedPage reads pagerData by position, so
		// position 0 is diet, 1 is exercise and 2 is forecast.
		pagerData.add(dietBean);
		pagerData.add(exerciseBean);
		pagerData.add(forcastBean);
		
	}
	
	private String getString(int resId) {
		return getResources().getString(resId);
	}
	

	private void setClickListener(View v) {
		v.setOnClickListener(new OnNextPagerListener());
	}

	/**
	 * Fills all three pages for today's date. Suggested diet and sport totals and the remaining
	 * allowance always come from Formula and DataManager first. When logged in, actual totals come
	 * from today's records. When not logged in, a stored forecast plan for today, if one exists,
	 * replaces the suggested and actual totals.
	 */
	public void updateData(User user, Plan plan) {
		
		DataManager dm = DataManager.getInstance();
		
		int recipeRealEgy = 0;
		int sportRealEgy = 0;
		int recipeSugEgy = 0;
		int sportSugEgy = 0;
		int recipeLessEgy = 0;
		
		int lostEgy = 0;
		recipeSugEgy = Formula.getSuggestEnergy(user, plan);
		sportSugEgy = dm.getSportEnergy(plan.getDegree(), user.getLabor_level());
		recipeLessEgy = dm.getLessEnergy(mContext,user, plan);
	
		//forecast value
		int uid = user.getUid();
		long now = System.currentTimeMillis();
		int date = DateTimeUtil.toAsIntDate(now);
		if (PrefConf.getLoginState()) {
			List<Record> rList = null;
			try {
				// A failed query is printed and leaves rList null, so the totals and the loss stay
				// 0.
				rList = Dao.getRecordDao().getCalery(uid, "all", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (rList != null && !rList.isEmpty()) {
				for (int i = 0, listSize = rList.size(); i < listSize; i ++) {
					Record record = rList.get(i);
					// record type 0 is sport, anything else is diet
					if (record.getRecordType() == RecordManager.RECORD_SPORT) {
						sportRealEgy += record.getCalorie();
					} else {
						recipeRealEgy += record.getCalorie();
					}
				}
				// The loss is the remaining allowance plus actual sport, divided by 7.7 and
				// rounded half up. Eating over the suggestion subtracts the excess first. Example:
				// allowance 500, sport 200, diet 1500 of a suggested 1600 gives (700)/7.7 + 0.5 =
				// 91.4, so 91. Diet 1800 subtracts 200 and gives 65.
				if (recipeRealEgy <= recipeSugEgy) {
					lostEgy = (int)((recipeLessEgy + sportRealEgy) / 7.7 + 0.5);
				} else {
					lostEgy = (int)((recipeLessEgy + sportRealEgy - (recipeRealEgy - recipeSugEgy)) / 7.7 + 0.5);
				}
			}
		} else {
			// Without a login, the first stored forecast plan for today supplies all four totals
			// and a loss parsed from its text value. The parsed value is rounded half up.
			List<ForecastPlan> fList = Dao.getForcastPlanDao().getForecastByDate(uid, date);
			if (fList != null && !fList.isEmpty()) {
				ForecastPlan f = fList.get(0);
				recipeSugEgy = f.getRecipeTotal();
				sportSugEgy = f.getSportTotal();
				recipeRealEgy = f.getRecipeHad();
				sportRealEgy = f.getSportHad();
				lostEgy = (int)(Double.parseDouble(f.getForecastValue()) + 0.5);
			} else {
				// With no stored plan, the actual totals here are still 0, so the loss reduces to
				// the allowance divided by 7.7, rounded.
				if (recipeRealEgy <= recipeSugEgy) {
					lostEgy = (int)((recipeLessEgy + sportRealEgy) / 7.7 + 0.5);
				} else {
					lostEgy = (int)((recipeLessEgy + sportRealEgy - (recipeRealEgy - recipeSugEgy)) / 7.7 + 0.5);
				}
			}
		}

		//运动减去总量
		int diffSport = Math.abs(sportSugEgy - sportRealEgy);
		exerciseBean.setValue(diffSport);
		int resId;
		if (sportRealEgy <= sportSugEgy) {
			resId = R.string.forecast_sport_less;
		} else {
			resId = R.string.forecast_sport_more;
		}
		exerciseBean.setLabel(mContext.getString(resId));
		
		//摄入减去总量
		int diffRecipe = Math.abs(recipeSugEgy - recipeRealEgy);
		dietBean.setValue(diffRecipe);
		if (recipeRealEgy <= recipeSugEgy) {
			resId = R.string.forecast_food_less;
		} else {
			resId = R.string.forecast_food_more;
		}
		dietBean.setLabel(mContext.getString(resId));
		forcastBean.setLabel(mContext.getString(R.string.forecast_lost));
		//计算百分比
		if (recipeSugEgy == 0)
			recipeSugEgy = 1;
		if (sportSugEgy == 0) {
			sportSugEgy = 1;
		}
		// Integer percentages truncate and can exceed 100. For example, diet 1800 of 1600 gives
		// 112, and sport 150 of 300 gives 50.
		int dietPer = (recipeRealEgy*100)/recipeSugEgy;
		int sportPer = (sportRealEgy*100)/sportSugEgy;
		
		dietBean.setPer(dietPer);
		exerciseBean.setPer(sportPer);
		// The forecast page reuses the sport percentage as its progress.
		forcastBean.setPer(sportPer);
		// The loss is set before the list is handed over, so the pager receives the complete data.
		setForecastLostValue(lostEgy); 
		SlimLog.v(TAG, "dietPer= "+dietPer+", recipeRealEgy= "+recipeRealEgy+", recipeSugEgy= "+recipeSugEgy
				+", sportPer= "+sportPer+", sportRealEgy= "+sportRealEgy+", sportSugEgy= "+sportSugEgy);
		planActionCirclePager.updatePagerViewData(pagerData);
		
	}


	/**
	 * Refreshes the pager right away, so a caller can change only the forecast value without a
	 * full updateData.
	 */
	public void setForecastLostValue(int value) {
		forcastBean.setValue(value);
		planActionCirclePager.updatePagerViewData();
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.record_btn:
			if(PrefConf.getLoginState()){
				Intent intent = new Intent(mContext, AnnalActivity.class);
				mContext.startActivity(intent);
				
			}else {
				// Not logged in: the login screen opens for result with login_tag 1 and request
				// code 35. This casts the context, so it must be an Activity.
				Intent intentLogin = new Intent(mContext, LoginActivity2.class);
				intentLogin.putExtra("login_tag", 1);
				((Activity)mContext).startActivityForResult(intentLogin, 35);
			}
			break;
		case R.id.query_btn:
			Intent intent = new Intent(mContext, SearchCategryActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}

	public void switchToNextPager() {
		planActionCirclePager.switchToNextPager();
	}

	@Override
	public void onSelectedPage(int position, View view) {
		// The position indexes pagerData directly, so it must stay within the three pages added in
		// init.
		EnergyPagerBean bean = pagerData.get(position);
		if(bean != null) {
			int type = bean.getType();
			int progress = bean.getPer();
			planActionCirclePager.setMainProgress(progress);
			SlimLog.v(TAG, "tye= "+type+", persentage  progress= "+progress);
		}
	}

	/**
	 * Any view given this listener through setClickListener advances the circle pager one page
	 * when clicked.
	 */
	private class OnNextPagerListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			switchToNextPager();			
		}


		
	}

}
