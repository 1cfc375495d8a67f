/*
 * Builds the maps and strings that describe a user, their plan and their questionnaire answers,
 * loading entities through UserData and the Dao layer. Most formatters come in two forms: one
 * loads the entity by uid, the other takes it directly. They return null when there is nothing to
 * send, so callers must check. The keyed formatePlanData rebuilds a plan map after target_weight
 * or degree changes, recomputing duration with Formula.getNeededDays. getRecipeUpLoadTime reads
 * the submit table directly.
 */
package com.cyvofen.android.slimcoach.data;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitData {
	private final static String TAG = "SubmitData";

	public SubmitData() {
	}

	public SubmitData(android.content.Context context) {
	}
	/**
	 * 根据uid封装用户数据
	 * @param u_id
	 * @return
	 */
	public static Map<String, Object> formateUserData(int u_id)
	{
		User user = UserData.get().getUser(u_id);
		
		// A uid of 0 or 1 is treated like a missing user: the call logs and returns null.
		if(user == null || user.getUid() <= 1)
		{
			Log.e(TAG, "NOT exist user uid= " + u_id);
			return null;
		}
		return formateUserData(user);
	}
	/**
	 * 根据传递过来的数据封装user data
	 * @param key
	 * @param value
	 * @return
	 */
	public static Map<String, Object> formateUserData(String key, Object value)
	{
		Map<String, Object> Dmap = new HashMap<String, Object>();
		// For the birthday key, age is also derived from the value through DateTimeUtil.getAge.
		// The value must be a String there, or the cast throws ClassCastException.
		if("birthday".equals(key))
		{
			Dmap.put("birthday", value);
			Dmap.put("age", DateTimeUtil.getAge((String) value));
		}
		else 
		{
			Dmap.put(key, value);
		}
		
		SlimLog.i(TAG, "user data: key=" + key + ", data map : " + Dmap);
		return Dmap;
	}
	/**
	 * 根据给定的user 封装数据
	 * @param user
	 * @return
	 */
	public static Map<String, Object> formateUserData(User user)
	{	
		// Returns null for a null user rather than an empty map.
		if(null == user) 
		{
			Log.i(TAG, "The user in null !! ");
			return null;
		}
		
		//将数据封装到Map集合中
		Map<String, Object> Dmap = new HashMap<String, Object>();
		
		//昵称
		Dmap.put("name", user.nickname);
		
		//生日
		Dmap.put("birthday", user.birthday);
		
		//年龄age
		Dmap.put("age", user.age);
		
		//身高
		Dmap.put("height", user.height);
		
		//当前体重
		Dmap.put("weight", user.weight);
		
		//性别
		Dmap.put("gender", user.gender);
		
		//劳动强度
		Dmap.put("labor_level", user.labor_level);
		
		//腰围
		Dmap.put("waistline", user.waistline);
		
		//臀围
		Dmap.put("hips", user.hips);
		
		//人群类型
		Dmap.put("crowd_type", user.crowd_type);
		
		//病症类型
		Dmap.put("disease_type", user.disease_type);
		
		//地址
		Dmap.put("address", user.address);
		
		SlimLog.i(TAG, "user data: u_id=" + user.getUid() + ", data map : " + Dmap);
		return Dmap;
	}
	
	/**
	 * 根据指定uid封装plan值
	 * @param u_id
	 * @return
	 */
	public static Map<String, Object> formatePlanData(int u_id)
	{
		Plan plan = UserData.get().getPlan(u_id);
		return formatePlanData(plan);
	}
	
	/**
	 * 根据给定的plan封装数据
	 * @param plan
	 * @return
	 */
	public static Map<String, Object> formatePlanData(Plan plan)
	{
		if(null == plan) {
			return null;
		}

		Map<String, Object> Dmap = new HashMap<String, Object>();
		Dmap.put("degree", plan.degree);
		
		Dmap.put("duration", plan.duration);
		
		Dmap.put("initial_weigth", plan.getInitialWeigth());
		
		// create_time is integer-divided by 1000, so 12345 is sent as 12.
		Dmap.put("create_time", plan.create_time / 1000l);
		
		Dmap.put("target_weight", plan.getTargetWeight());
		Dmap.put("current_weight", plan.getCurrentWeight());
		
		//减得哪里
		int purpose = plan.getPurpose();
		Dmap.put("purpose", purpose);
		
		// part is sent as 0 for purpose 1 and as plan.part for purpose 2. Any other purpose leaves
		// part out of the map.
		if(purpose == 1)
		{
			Dmap.put("part", 0);
		}
		else if(purpose == 2)
		{
			Dmap.put("part", plan.part);
		}
		SlimLog.i(TAG, "formatePlanData: " + Dmap);
		return Dmap;
	}
	
	/**
	 * 根据指定key和保存的数据封装plan值
	 * @param u_id
	 * @return
	 */
	public static Map<String, Object> formatePlanData(int u_id, String key, Object data){
		Plan plan = UserData.get().getPlan(u_id);
		if(null == plan) {
			return null;
		}

		Map<String, Object> Dmap = new HashMap<String, Object>();
		// Unlike the single-argument form, this reads the plan fields directly rather than through
		// getters.
		Dmap.put("initial_weigth", plan.initial_weigth);
		
		Dmap.put("create_time", plan.create_time / 1000l);
		
		String targetWht = plan.getTargetWeight();
		Dmap.put("current_weight", plan.current_weight);
		// Purpose is sent under its own key. The part check below adds part for purposes 1 and
		// 2.
		Dmap.put("purpose", plan.purpose);
		
		// data must be a String that parses as a float. Duration is getNeededDays(initial minus
		// the new target, degree minus 1). For example, initial "70", data "65" and degree 2 give
		// getNeededDays(5.0, 1).
		if("target_weight".equals(key))
		{
			Dmap.put("degree", plan.degree);
			Dmap.put("target_weight", data);
			
			int duration = Formula.getNeededDays((Float.valueOf(plan.initial_weigth) - Float.valueOf((String) data)),
					plan.degree - 1);
			
			Dmap.put("duration", duration);
		}
		else
		{
			Dmap.put("target_weight", targetWht);
			// For the degree key, data must be an Integer and is paired with the stored target
			// weight. Any other key sends the stored degree and duration; neither the key nor data
			// is added to the map.
			if("degree".equals(key))
			{
				int duration = (Formula.getNeededDays((Float.valueOf(plan.initial_weigth) - Float.valueOf(plan.target_weight)),
						((Integer) data).intValue() - 1));
				Dmap.put("degree", data);
				Dmap.put("duration", duration);
			}
			else
			{
				Dmap.put("degree", plan.degree);
				Dmap.put("duration", plan.duration);
			}
		}
		
		//减得哪里
		if(plan.purpose == 1)
		{
			Dmap.put("part", 0);
		}
		else if(plan.purpose == 2)
		{
			Dmap.put("part", plan.part);
		}

		SlimLog.i(TAG, "formatePlan key Data: " + Dmap);
		return Dmap;
	}

	/**
	 * 根据给定的uid封装用户行为方式问辩的数据
	 * @param uid
	 * @return
	 */
	public static String formateQAData(int uid)
	{	
		// The type -1 is passed to the Dao as it is. An empty result is only logged; the list is
		// still handed on, and the list form returns null for it.
		List<UserQARelation> relations = Dao.getUserQARelationDao().getByUidAndType(uid, -1);
		
		//问题
		if(relations == null || relations.isEmpty())
		{
			SlimLog.i(TAG, "formateReasonData null , uid= "+uid);
		}

		return formateQAData(relations);
	}
	
	/**
	 * 根据给定的UserQARelation List封装用户行为方式问辩的数据
	 * @param relations
	 * @return
	 */
	public static String formateQAData(List<UserQARelation> relations)
	{
		if(relations == null || relations.isEmpty())
		{
			return null;
		}
		StringBuffer q_content = new StringBuffer();
		// The uid of the first relation is kept only for the log line.
		int uid = -1;
		for(int i=0; i<relations.size(); i++){
			UserQARelation userQA = relations.get(i);
			if(uid == -1){
				uid = userQA.getUid();
			}
			
			// Relations with q_id of 0 or less are skipped. The rest are joined as
			// q_id_answer_type, separated by ";". For example, (3,"a",1) and (5,"b",2) give
			// "3_a_1;5_b_2".
			if(userQA.q_id > 0){
				String split = q_content.length() == 0 ? "" : ";";
				q_content.append(split + userQA.q_id+"_"+userQA.answer+ "_"+ userQA.type);
			}
		}
		String qa = q_content.toString();
		// When no relation had a positive q_id, null is returned, the same as for empty input.
		if(TextUtils.isEmpty(qa))
		{
			qa = null;
		}
		else
		{
			SlimLog.i(TAG, "formateReasonData: "+qa + ", uid= "+uid);
		}
		return qa;
	}
	
	
	//获取上传食谱的最后一次上传时间
	
	public static long getRecipeUpLoadTime() {
			long syntime = 0;
			// Reads the submit row with _id 7. Returns 0 when no row exists; if several rows
			// match, the last one read wins.
			String sql = "select syn_time from submit where _id = 7";
			Cursor cursor = DBManager.getSlimDB().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				syntime = cursor.getLong(0);
			}
			
			cursor.close();
			return syntime;
	}
	
	
}
