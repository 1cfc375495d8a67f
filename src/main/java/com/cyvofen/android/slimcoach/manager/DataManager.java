/*
 * Stateless helpers shared through one eagerly created instance. They cover health and energy
 * figures (mostly delegated to Formula), questionnaire answers kept through the user-QA-relation
 * DAO, and splitting a meal's energy budget into per-food portion maps for display. The selection
 * helpers read ReasonListAdapter's static selection map, so the adapter must have filled it for
 * every list position before they run. The remaining methods handle unit conversion, progress
 * dialogs and a refresh broadcast after a food or sport record changes.
 */
package com.cyvofen.android.slimcoach.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.ReasonListAdapter;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.db.api.IUserQARelation;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataManager {
	
	private static DataManager mInstance = new DataManager();
	
	private static final String TAG = "DataManager";
	
	private DataManager(){
	   Log.d(TAG, " DataManager() is called...");
	}
	
	public static DataManager getInstance() {
		// mInstance is assigned when the class loads, so callers normally receive that one shared
		// instance.
		return (mInstance == null) ? new DataManager() : mInstance;
	}
	
    public String getDayOfYear() {
		Date today = new Date();
		// Returns the current time in milliseconds since the epoch, as a decimal string.
		return String.valueOf(today.getTime());
	}
    

	public Map<String,String> getHabitItemMap(int id){
		return XMLManager.get().getHabitByID(id);
	}
	
	public String getHealthState(Context mContext, int gender, int age, int height, float weight_real){
		 String str = "";
		 // The upper BMI bound for the user's gender and age is turned into a weight limit, with
		 // height in cm: height² × BMI / 10000. For example, 170 cm and a BMI of 24 give 69.36 kg.
		 // A gender other than 0 or 1 gives a BMI of 0, so any positive weight is reported as fat.
		 double bim_high = getBmiByAgeMaleAndLow(gender, age, 1);
		 float weight_high = (float)(height * bim_high * height / 10000);
		 if(weight_real <= DataUtils.formateFloat(weight_high)){
			 // Inside the healthy range, the exact weight 21.0 for an adult selects the "normal"
			 // string instead of "health".
			 if (weight_real == (float)21.0 && age >= 18) {
				str = mContext.getString(R.string.weight_normal);
			} else {
				str = mContext.getString(R.string.weight_health);
			}
		 }
		 else {
			str = mContext.getString(R.string.weight_fat);
		 }
		 return str;
	}

	public boolean checkCheckBoxState(ListView listView) {
		boolean flag = false;
		// Stops at the first selected position. The static map needs an entry for every position,
		// because a missing one returns null and fails on unboxing.
		for(int i = 0; i < listView.getCount(); i++){
			if(ReasonListAdapter. mMapSelectedStatus.get(i)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public double getBmiByAgeMaleAndLow(int male, int age ,int low){
		double data = 0;
		// Gender codes: 0 is man, 1 is woman; any other value leaves the result at 0.
		switch (male) {
		//Man
		case 0:
			data = Formula.getMenBmiByAgeAndLow(age, low);
			break;
		//Woman
		case 1:
			data = Formula.getWomenBmiByAgeAndLow(age, low);
			break;
		default:
			break;
		}
		return data;
	}

	public boolean insertListValues(Context mContext, ListView listView, int qid) {
		boolean flag = false;
		IUserQARelation<UserQARelation> rdUQAR = Dao.getUserQARelationDao();
		// Existing answers for this question are deleted first, so the inserts below replace the
		// old answers instead of adding to them.
		rdUQAR.deleteUserQuestionByQid(qid);
		//If check the last item,don't write input layout value;
		if(ReasonListAdapter. mMapSelectedStatus.get(listView.getCount()-1)){
			UserQARelation rduqar = new UserQARelation(1,
					PrefConf.getUid(), qid,
					String.valueOf(listView.getCount()));
			flag = rdUQAR.insertUserQuestionAnswerRelation(rduqar);
		}
		else {
			// Each selected item among the rest gets an answer id offset by question: qid 7 uses
			// i+9, 8 uses i+14, 9 uses i+19, and others use i+1. For example, qid 8 with i = 2
			// stores "16". The result reflects only the last insert, and stays false when nothing
			// is selected.
			for(int i = 0; i < listView.getCount()-1; i++){
				//Judge checkbox state
				if(ReasonListAdapter. mMapSelectedStatus.get(i)){
					if (qid == 7) {
						UserQARelation rduqar = new UserQARelation(
								1, PrefConf.getUid(), qid,
								String.valueOf((i + 9)));
						flag = rdUQAR.insertUserQuestionAnswerRelation(rduqar);
						continue;
					}
					if(qid==8){
						UserQARelation rduqar = new UserQARelation(
								1, PrefConf.getUid(), qid,
								String.valueOf((i + 14)));
						flag = rdUQAR.insertUserQuestionAnswerRelation(rduqar);
						continue;
					}
					if(qid==9){
						UserQARelation rduqar = new UserQARelation(
								1, PrefConf.getUid(), qid,
								String.valueOf((i + 19)));
						flag = rdUQAR.insertUserQuestionAnswerRelation(rduqar);
						continue;
					}
					UserQARelation rduqar = new UserQARelation(
							1, PrefConf.getUid(), qid,
							String.valueOf((i + 1)));
					flag = rdUQAR.insertUserQuestionAnswerRelation(rduqar);
				}
			}
		}
		return flag;
	}

	public boolean insertReasonValues(Context context, String pids, int question_type){
		return insertReasonValues(context, pids, question_type, 0);
	}
	public boolean insertReasonValues(Context context, String pids, int question_type, int status){
		Dao.getUserQARelationDao().deleteUserQuestionByQid(question_type);
		// Questions 2, 4, 5 and 6 are stored with type 0 and all others with type 1; pids is saved
		// as one string.
		int type = 1;
		if(question_type == 2 ||
				question_type == 4 ||
				question_type == 5 ||
				question_type == 6){
			type = 0;
		}
		UserQARelation rduqar = new UserQARelation(
				type, PrefConf.getUid(), question_type,
				pids);
		rduqar.setStatus(status);
		return Dao.getUserQARelationDao().replaceUserQuestionAnswerRelation(rduqar);
	}

	public int getHandLel(User user){
		int gender = user.getGender();
		// Weight is stored as a string, so a non-numeric value makes Float.valueOf throw
		// NumberFormatException.
		float weight = Float.valueOf(user.getWeight());
		return Formula.getUserLel(gender, DateTimeUtil.getAge(user), weight
				, user.getHeight(),user.getLabor_level());
	}
	/**
	 * Returns a prefix of str whose length grows with the calorie band, so str needs at least four
	 * entries once the top band is reached. For example, a man at 2300 gets three entries, while a
	 * woman at 2300 gets four, because the woman's top band starts at 2300. Any gender other than
	 * 0 uses the woman's thresholds.
	 */
	public List<String> getStringArray(String[] str, float calery, int gender){
		List<String> list = new ArrayList<String>();
		//man
		if(gender==0){
			if (calery < 1950) {
				list.add(str[0]);
			}else if(calery >=1950 &&calery < 2280){
				list.add(str[0]);
				list.add(str[1]);
			}else if(calery >=2280 &&calery < 2500){
				list.add(str[0]);
				list.add(str[1]);
                list.add(str[2]);
			}else {
				list.add(str[0]);
				list.add(str[1]);
                list.add(str[2]);
                list.add(str[3]);
			}
			return list;
		}
		//woman
		else{
			if (calery < 1750) {
				list.add(str[0]);
			}else if(calery >=1750 &&calery < 2080){
				list.add(str[0]);
				list.add(str[1]);
			}else if(calery >=2080 &&calery < 2300){
				list.add(str[0]);
				list.add(str[1]);
                list.add(str[2]);
			}else {
				list.add(str[0]);
				list.add(str[1]);
                list.add(str[2]);
                list.add(str[3]);
			}
			return list;
		}
	}
	public String getHardLevel(Context mContext, float wpd){
		// Thresholds are inclusive upper bounds; for example, 0.5 maps to normal and anything
		// above 0.81 maps to harder.
		return wpd <= 0.31 ? mContext.getString(R.string.hard_level_easeier) 
				:wpd <= 0.61 ? mContext.getString(R.string.hard_level_normal)
				    :wpd <= 0.81 ? mContext.getString(R.string.hard_level_hard)
				    :mContext.getString(R.string.hard_level_harder);
	}

	public int getThirtyMin(float mets, float weight, int minites){
		// kcal = minutes × METs × 3.5 × weight / 200, rounded up. For example, 30 min at 8 METs
		// for 60 kg gives 4.2 × 60 = 252.
		return (int)Math.ceil(((minites*mets*3.5/200)*weight));
	}
	
	
	public int getDayilyEnergy(Context mContext, User user){
		int age = DateTimeUtil.getAge(user);
		float bm = Formula.getBM(Float.valueOf(user.getWeight()), user.getHeight(), age, user.getGender());
		float pal = Formula.getPAL(user.getLabor_level(), user.getGender());
		// Basal metabolism times the labor coefficient, truncated toward zero.
		int shoudEat = (int)(bm*pal);
		return shoudEat;
	}

	public int getForecastEnergy(int recipeRecordEgy, int recipeSuggestEgy, int recipeControlEgy,
			int sportRecordEgy){
		// Intake above the suggestion eats into the forecast. For example, record 1800, suggest
		// 1500, control 500 and sport 300 give 800 − 300 = 500.
		if(recipeRecordEgy<=recipeSuggestEgy){
			return recipeControlEgy+sportRecordEgy;
		}else{
			return (recipeControlEgy+sportRecordEgy)-(recipeRecordEgy-recipeSuggestEgy);
		}
	}
	
	/**
	 * 
	 * @param mContext
	 * @param user
	 * @param plan
	 * @return notice:return 0, if the target weight is not below the current weight
	 */
	public int getLessEnergy(Context mContext, User user, Plan plan){
		float target_weight = Float.valueOf(plan.getTargetWeight());
		float kag = 0;
		// The reduction applies only when the target weight is below the current weight, and the
		// value is truncated to int.
		if(target_weight<Float.valueOf(user.getWeight())){
			kag = Formula.getKaByDegree(user, plan.getDegree());
		}
		return (int)kag;
	}
	
	public int getSportEnergy(int degree, int laborlel){
		int flag = Formula.getCalByDegree(degree, laborlel);
		return flag;
	}
	
	/**
	 * Judge whether contains "Late" and "Unnormal"
	 * @param context
	 * @return boolean
	 */
	public boolean getMealsAlarmEnabled(Context context){
		Map<String, Map<String , String>> m_map_for_reason = new HashMap<String, Map<String , String>>();
		m_map_for_reason = Dao.getReasonDao().getResultsByUid(PrefConf.getUid());
		Set<Map.Entry<String,Map<String,String>>> set = m_map_for_reason.entrySet();
		Iterator<Map.Entry<String ,Map<String , String>>> ite = set.iterator();
		while(ite.hasNext()){
			Map.Entry<String ,Map<String , String>> entry = ite.next();
			// Iteration stops at the entry keyed "-1", so entries reached after it are never
			// checked.
			if("-1".equals(entry.getKey())){
				break;
			}
			// The late reason matches when the title is a suffix of the resource string; the
			// irregular reason needs an exact match.
			if(context.getString(R.string.reason_late).endsWith(entry.getValue().get("title"))
					|| context.getString(R.string.reason_unnormal).equals(entry.getValue().get("title"))){
				return true;
			}
		}
		return false;
	}

	public float getFormatFloat(float a, String formatString) {
		// US symbols keep '.' as the decimal separator, so Float.valueOf can parse the formatted
		// text. For example, 3.14159 with "0.00" gives "3.14", then 3.14f.
		DecimalFormat df = new DecimalFormat(formatString, new DecimalFormatSymbols(Locale.US));
		float current = Float.valueOf(df.format(a));
		return current;
	}

	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
		// 10.3 dip at density 2.0 gives 21.1, then 21.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public ProgressDialog getProgressDialog(Context context,
			String msg, boolean flag1) {
		ProgressDialog c_pd = new ProgressDialog(context);
		c_pd.setMessage(msg);
		// The same flag controls both back-button cancel and cancel on outside touch.
		c_pd.setCancelable(flag1);
		c_pd.setCanceledOnTouchOutside(flag1);
		return c_pd;
	}
	@SuppressLint("FloatMath")
	public List<Map<String, String>> getFoodList(Context mContext, RecipeBean recipe, int suggestEat){
		List<Map<String, String>> list_for_food = new ArrayList<Map<String, String>>();
		int recipeId = recipe.getRid();
		List<RecipeFoodBean> listFood = RecipeData.getInstance().getRecipeFoodData(recipeId);
		if(listFood!=null&&listFood.size()>0){
		    int category = recipe.getCategory();
		    int creater = recipe.getCreater();
		    String remark = recipe.getRemark();
		    // The meal budget comes from preferences by category (1 breakfast, 2 lunch, 3 added, 4
		    // dinner); any other category keeps 500. flag holds the energy left after each food,
		    // and leavePercent holds the percentage left.
		    int calery = 500;
		    int leavePercent = 100;
		    if(category == 1){
		    	calery = PrefConf.getMealEnergy("energy_break");
		    }
		    if(category == 2){
		    	calery = PrefConf.getMealEnergy("energy_lunch");
		    }
		    if(category == 3){
		    	calery = PrefConf.getMealEnergy("energy_added");
		    }
		    if(category == 4){
		    	calery = PrefConf.getMealEnergy("energy_dinner");    	
		    }
		    int flag = calery;
		    RecipeFoodBean rfb;
		    for(int i = 0; i < listFood.size(); i++){
		    	rfb = listFood.get(i);
		    	Map<String, String> c_map = new HashMap<String, String>();
		    	String percentOfFood = rfb.getPercentage();
		    	String s_kg = rfb.getEnergy();
		    	Float f_kg = Float.valueOf(s_kg);
		    	Float c_calery;
		    	String c_k = rfb.getWeight();
		    	int int_weight = Integer.valueOf(c_k);
		    	int int_calery;
		    	int c_mount;
		    	// The first branch runs unless creater is 1, or creater is 0 with remark "1". In
		    	// it, energy ÷ weight gives energy per unit of weight, and amount = energy share ÷
		    	// that ratio. The last food takes whatever energy and percentage remain, so the
		    	// shares add up to the budget. For example, with a budget of 500, a food at 40%
		    	// with 200 energy per 100 weight gets 200 kcal and 100 g. A last food with 150 per
		    	// 100 then gets 300 kcal, 200 g and 60%.
		    	if(creater != 1 && (!"1".equals(remark) || creater != 0)){
		    		if(i==listFood.size()-1){
		    			c_map.put("percent", String.valueOf(leavePercent));
		    			c_map.put("mount", (int)(flag/(f_kg/Float.valueOf(rfb.getWeight())))+""+mContext.getResources().getText(R.string.gram));
		    			c_map.put("energy",flag+""+mContext.getResources().getText(R.string.killc));
		    		}else if(i < listFood.size()-1){
		        		if(Integer.valueOf(percentOfFood)>0){
		        			c_map.put("percent", percentOfFood);
		        			c_calery = Integer.valueOf(percentOfFood)*calery/100f;
					    	int_calery = (int) Math.floor(c_calery);
					    	c_mount = (int)(c_calery/(Float.valueOf(rfb.getEnergy())/Float.valueOf(rfb.getWeight())));
		        			c_map.put("mount", c_mount + ""+mContext.getResources().getText(R.string.gram));
			        		c_map.put("energy", int_calery+""+mContext.getResources().getText(R.string.killc));
			        		flag = flag - int_calery;
			        		leavePercent = leavePercent - Integer.valueOf(percentOfFood);
			        		    			        		
			        	}else{
			        	    c_map.put("percent", "0");
			        		c_map.put("mount", c_k + ""+mContext.getResources().getText(R.string.gram));
			        		c_map.put("energy", f_kg.intValue() +""+mContext.getResources().getText(R.string.killc));
			        		flag = flag - f_kg.intValue();
			        	}
			        }
		    	}else{
		    		// In this branch the amount divides the energy by the food's energy value
		    		// alone, without the weight ratio, and a zero percentage gets no special
		    		// handling.
		    		if(i==listFood.size()-1){
		    			c_map.put("percent", String.valueOf(leavePercent));
		    			c_map.put("mount", (int)(flag/Float.valueOf(rfb.getEnergy()))+""+mContext.getResources().getText(R.string.gram));
			    		c_map.put("energy",(int)Math.floor(flag)+""+mContext.getResources().getText(R.string.killc));
		    		}else{
		    			c_map.put("percent", percentOfFood);
		    			c_calery = Integer.valueOf(percentOfFood)*calery/100f;
		    			int_calery = (int) Math.floor(c_calery);
		    			c_mount = (int)(c_calery/Float.valueOf(rfb.getEnergy()));
		    			c_map.put("mount", c_mount + ""+mContext.getResources().getText(R.string.gram));
		    			c_map.put("energy", int_calery+""+mContext.getResources().getText(R.string.killc));
		    			flag = flag - int_calery;
		    			leavePercent = leavePercent - Integer.valueOf(percentOfFood);
		    		}
		    	}
		    	// Stored in every branch as energy ÷ weight, whichever formula produced the
		    	// amount.
		    	c_map.put("energy_per_gram", f_kg/Float.valueOf(rfb.getWeight())+"");
		    	c_map.put("name", rfb.getName());
		    	c_map.put("food_id", rfb.getFoodId()+"");
		    	list_for_food.add(c_map);
		    }
    }
    return list_for_food;
}
	@SuppressLint("FloatMath")
	public List<Map<String, String>> getDiyFoodList(Context mContext, List<RecipeBean> list, int i, int suggestEat){
		List<Map<String, String>> list_for_food = new ArrayList<Map<String, String>>();
		List<String> list_for_foodName = new ArrayList<String>();
		// Same split as getFoodList, but for the recipe at index i of the given list, using its
		// detail list directly; an empty detail list returns an empty list.
		List<RecipeFoodBean> listFood = list.get(i).getDetailList();
		int category = list.get(i).getCategory();
		int creater = list.get(i).getCreater();
		String remark = list.get(i).getRemark();
		int calery = 500;
	    int leavePercent = 100;
		if(category == 1){
	    	calery = PrefConf.getMealEnergy("energy_break");
	    }
	    if(category == 2){
	    	calery = PrefConf.getMealEnergy("energy_lunch");
	    }
	    if(category == 3){
	    	calery = PrefConf.getMealEnergy("energy_added");
	    }
	    if(category == 4){
	    	calery = PrefConf.getMealEnergy("energy_dinner");    	
	    }
		int flag = calery;
		RecipeFoodBean rfb;
		for(int i1 = 0; i1 < listFood.size(); i1++){
			rfb = listFood.get(i1);
			Map<String, String> c_map = new HashMap<String, String>();
			String percentOfFood = rfb.getPercentage();
			String s_kg = rfb.getEnergy();
			Float f_kg = Float.valueOf(s_kg);
			Float c_calery;
		    int int_calery;
		    int c_mount;
			String c_k = rfb.getWeight();
			int int_weight = Integer.valueOf(c_k);
			// Same branch condition and arithmetic as getFoodList's first branch.
			if(creater != 1 && (!"1".equals(remark) || creater != 0)){
	    		if(i1==listFood.size()-1){
	    			c_map.put("percent", String.valueOf(leavePercent));
	    			c_map.put("mount", (int)(flag/(f_kg/Float.valueOf(rfb.getWeight())))+""+mContext.getResources().getText(R.string.gram));
	    			c_map.put("energy",flag+""+mContext.getResources().getText(R.string.killc));
	    		}else if(i1 < listFood.size()-1){
	        		if(Integer.valueOf(percentOfFood)>0){
	        			c_map.put("percent", percentOfFood);
	        			c_calery = Integer.valueOf(percentOfFood)*calery/100f;
				    	int_calery = (int) Math.floor(c_calery);
				    	c_mount = (int)(c_calery/(Float.valueOf(rfb.getEnergy())/Float.valueOf(rfb.getWeight())));
	        			c_map.put("mount", c_mount + ""+mContext.getResources().getText(R.string.gram));
		        		c_map.put("energy", int_calery+""+mContext.getResources().getText(R.string.killc));
		        		flag = flag - int_calery;
		        		leavePercent = leavePercent - Integer.valueOf(percentOfFood);
	        		    			        		
		        	}else{
		        	    c_map.put("percent", "0");
		        		c_map.put("mount", c_k + ""+mContext.getResources().getText(R.string.gram));
		        		c_map.put("energy", f_kg.intValue() +""+mContext.getResources().getText(R.string.killc));
		        		flag = flag - f_kg.intValue();
		        	}
		        }
	    	}else{
	    		if(i1==listFood.size()-1){
	    			c_map.put("percent", String.valueOf(leavePercent));
	    			// Unlike getFoodList, this branch multiplies by 100 before dividing by the
	    			// energy value; for example, a remainder of 200 with energy 400 gives 50 g.
	    			c_map.put("mount", (int)(flag*100/Float.valueOf(rfb.getEnergy()))+""+mContext.getResources().getText(R.string.gram));
		    		c_map.put("energy",(int)Math.floor(flag)+""+mContext.getResources().getText(R.string.killc));
	    		}else{
	    			c_map.put("percent", percentOfFood);
	    			c_calery = Integer.valueOf(percentOfFood)*calery/100f;
	    			int_calery = (int) Math.floor(c_calery);
	    			c_mount = (int)(c_calery*100/Float.valueOf(rfb.getEnergy()));
	    			c_map.put("mount", c_mount + ""+mContext.getResources().getText(R.string.gram));
	    			c_map.put("energy", int_calery+""+mContext.getResources().getText(R.string.killc));
	    			flag = flag - int_calery;
	    			leavePercent = leavePercent - Integer.valueOf(percentOfFood);
	    		}
	    	}
	    	c_map.put("energy_per_gram", f_kg/Float.valueOf(rfb.getWeight())+"");
	    	c_map.put("name", rfb.getName());
	    	c_map.put("food_id", rfb.getFoodId()+"");
	    	list_for_food.add(c_map);
	}
	return list_for_food;
}

	/**
	 * get level by id, eg: simple, normal ...
	 * @param context
	 * @param level
	 * @return
	 */
	public String getHardnessString(Context context, int level) {
		// level is 1-based and clamped to the array: 0 or less maps to the first entry, and 10
		// with a four-entry array maps to index 3.
		String[] hardLevel = context.getResources().getStringArray(R.array.hard_lel);
		int index = 0;
		if (level >= 1) {
			index = level - 1;
		}
		if (index > hardLevel.length - 1) {
			index = hardLevel.length - 1;
		}
		if (index < 0) {
			index = 0;
		}
		return hardLevel[index];
	}

	/**
	 * refresh food or sport record
	 * @param flag
	 * @param activity
	 * @param motifiType
	 * @param recordBean
	 */
	public void setRecordChangeBroadcast(int flag, Activity activity, String motifiType, Record recordBean){
		Intent refresh_intent = new Intent("com.cyvofen.android.forecastreceiver");
		refresh_intent.putExtra("handle", motifiType);
		// Any nonzero flag is sent as 1; receivers of this action read the handle type, uid and
		// int date from the extras.
		if(flag==0){
			refresh_intent.putExtra("recipe_or_sport", 0);
		}else{
			refresh_intent.putExtra("recipe_or_sport", 1);
		}
		refresh_intent.putExtra("u_id", PrefConf.getUid());
		refresh_intent.putExtra("date", DateTimeUtil.parseIntDate(recordBean.getDate()));
		activity.sendBroadcast(refresh_intent);
	}
	
	/**
	 * get suggest energy, its args is user and plan bean
	 * @param user
	 * @param plan
	 * @return
	 */
	public int getSuggestEnergy(User user, Plan plan){
		return Formula.getSuggestEnergy(user, plan);
	}

	/** 基础代谢 (千卡) */
	public float getBM(float weightKg, int heightCm, int age, int sex) {
		return Formula.getBM(weightKg, heightCm, age, sex);
	}

	/** 劳动系数 */
	public float getPAL(int laborLevel, int sex) {
		return Formula.getPAL(laborLevel, sex);
	}

	/** 该难度每天运动的分钟数 */
	public int getTimeForSports(int hardLevel) {
		return Formula.getTimeForSports(hardLevel);
	}

	/** 按难度减去 lose 千克需要的周数 */
	public int getNeededWeek(float lose, int hardLevel) {
		// Days are converted to whole weeks, rounded up; for example, 10 days gives 2.
		return (int) Math.ceil(Formula.getNeededDays(lose, hardLevel) / 7.0);
	}

	/** 队员完成任务的说明: 任务名, 有内容时加上内容 */
	public String getTaskMsgTeam(Context context, String taskType, String param) {
		// A non-numeric taskType makes parseInt throw; when no task entry exists, the raw taskType
		// is used as the title.
		Map<String, String> task = XMLManager.get().getTaskType(Integer.parseInt(taskType));
		String title = task == null ? taskType : task.get("title");
		return android.text.TextUtils.isEmpty(param) ? title : title + "：" + param;
	}

	/** 当前用户按难度每天要少摄入的热量 */
	public int getKaByDegree(int degree) {
		// Uses the user currently held by UserData.
		return Formula.getKaByDegree(com.cyvofen.android.slimcoach.data.UserData.get().getUser(), degree);
	}

	/** 该难度每周的运动次数 */
	public int getNumForSports(int hardLevel) {
		return Formula.getNumForSports(hardLevel);
	}
}
