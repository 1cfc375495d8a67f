/*
 * Handles a broadcast whose extras name an operation, a record kind, a user and a day, then
 * recalculates that day's energy totals and predicted weight loss. It stores the result in the
 * local forecast table and posts it to the server. onReceive loads the user and plan and hands off
 * to calculateHadEnergy, whose worker thread fills the shared fields insertForcast and mLocalId
 * and then calls saveData. saveData builds its request body through formatBean, which reads those
 * fields, and handleResult writes the server ids back. Status is set to -1 on each local write and
 * to 0 only for rows named in a successful reply.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastEnergyBase;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastFoodEnergyBase;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastFoodSportEnergyBase;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.ForecastPlan;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.gson.GsonBase;

public class ForecastPlanReceiver extends BroadcastReceiver {
    /** 广播标示符*/
	public static final String FORECASTRECEIVER = "com.cyvofen.android.forecastreceiver";

	/**
	 * Values of the "handle" extra: ADD saves a new forecast row, while MODIFY and DELETE both
	 * update the existing row for that user and day.
	 */
	public static final String ADD = "add";
	public static final String MODIFY = "modify";
	public static final String DELETE = "delete";

	private String TAG = "ForecastPlanReceiver";

	/**
	 * Filled by the worker thread and read afterwards by formatBean on that same thread.
	 */
	private ForecastPlan insertForcast;
	/**
	 * Holds what save returned for ADD, or what update returned for MODIFY and DELETE; formatBean
	 * sends it as the local id.
	 */
	private int mLocalId = 0;
	private User mUser;
	private Plan mPlan;

	/**
	 * Set on each broadcast and read by the worker thread instead of the date parameter.
	 */
	private long recordDate;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.v(TAG, "ForecastPlanReceiver action = " + action);
		// Only this action is processed; the extras must carry handle, recipe_or_sport, u_id and
		// date.
		if (action.equals(FORECASTRECEIVER)) {
		    /** 操作 添加、删除、修改*/ 
			String handle = intent.getExtras().getString("handle");
			 /** 类型 饮食 or 运动*/
			int recipeOrSport = intent.getExtras().getInt("recipe_or_sport");
			/** 用户id */
			int uid = intent.getExtras().getInt("u_id");
			/** 日期 */
			recordDate = intent.getExtras().getLong("date");

			// UserData is initialised for the broadcast's uid before the user and plan are read,
			// so the calculation uses that user's data.
			UserData.init(uid);
			mUser = UserData.get().getUser(true);
			mPlan = UserData.get().getPlan();
			// The day is stored as an int date, so this clause matches rows by user and day.
			String where = "u_id = " + uid + " and date = " + DateTimeUtil.toAsIntDate(recordDate);
			calculateHadEnergy(context, uid, handle, recipeOrSport, where,recordDate);

			SlimLog.i(TAG,"recipeOrSport == " + recipeOrSport + ", uid" + uid
					+ ", date" + recordDate + ", where" + where);
		}
	}

	void calculateHadEnergy(final Context context, final int uid,
			final String handle, final int recipeOrSport, final String where,
			final long date) {

		// The database and network calls run on this new thread rather than inside onReceive.
		new Thread() {
			public void run() {
				int recipeSuggestEgy = Formula
						.getSuggestEnergy(mUser, mPlan);
				// Shadows the long date parameter; this int form is what both the record query and
				// the forecast row use.
				int date = DateTimeUtil.toAsIntDate(recordDate);
				List<Record> listRecord = Dao.getRecordDao().getCalery(uid,
						"all", date);
				int sportSuggestEgy = DataManager.getInstance().getSportEnergy(
						mPlan.getDegree(), mUser.getLabor_level());

				int recipeControlEgy = DataManager.getInstance()
						.getLessEnergy(context, mUser, mPlan);

				int sportRecordEgy = 0;
				int recipeRecordEgy = 0;

				ContentValues values = new ContentValues();
				insertForcast = new ForecastPlan();
				// Record type 0 adds to the sport total and any other type to the diet total; a
				// null list leaves both at 0.
				if(listRecord!=null){
					int listSize = listRecord.size();
					Log.v(TAG, "listrecord : " + listRecord + ", listSize" + listSize);

					for (int i = 0; i < listSize; i++) {
						Record record = listRecord.get(i);

						// 0 为运动记录
						if (record.getRecordType() == 0) {
							sportRecordEgy += record.getCalorie();

						} else {
							recipeRecordEgy += record.getCalorie();
						}
					}
				}else {
					Log.v(TAG, "ForecastPlanReceiver insertForcast is null! ");
				}


				// Predicted loss is (control energy + sport burned) / 7.7, less any diet intake
				// above the suggestion: control 500, sport 270, intake 1800 and suggestion 1600
				// give (500+270-200)/7.7 ≈ 74.03, stored as "74.03".
				if (recipeRecordEgy <= recipeSuggestEgy) {
					float loseWeight = (float) ((recipeControlEgy + sportRecordEgy) / 7.7);
					String inserweight = DataUtils.formateDecimal(loseWeight, "#0.00");
					values.put("forecast_value", inserweight);
					insertForcast.setForecastValue(inserweight);
				} else {
					float loseWeight = (float) ((recipeControlEgy
							+ sportRecordEgy - (recipeRecordEgy - recipeSuggestEgy)) / 7.7);
					String inserweight = DataUtils.formateDecimal(loseWeight, "#0.00");
					values.put("forecast_value", inserweight);
					insertForcast.setForecastValue(inserweight);
				}
				// The update values carry only the total for the record kind named in the
				// broadcast, while the ForecastPlan object gets both totals.
				if (recipeOrSport == 0) {
					values.put("sport_had", sportRecordEgy);
				} else {
					values.put("recipe_had", recipeRecordEgy);
				}

				insertForcast.setSportHad(sportRecordEgy);
				insertForcast.setRecipeHad(recipeRecordEgy);
				insertForcast.setUid(uid);
				insertForcast.setDate(date);
				insertForcast.setRecipeTotal(recipeSuggestEgy);
				insertForcast.setSportTotal(sportSuggestEgy);
				insertForcast.setRecipeControl(recipeControlEgy);

				// A handle other than the three constants writes nothing locally but still
				// uploads.
				if (ADD.equals(handle)) {
					insertForcast.setStatus(-1);
					mLocalId = Dao.getForcastPlanDao().save(insertForcast);
				} else if (MODIFY.equals(handle) || DELETE.equals(handle)) {

					// Status -1 is set on update as well, matching the new rows saved for ADD.
					values.put("status", -1);
					mLocalId = Dao.getForcastPlanDao().update(values, where);
				}

				// upload to server
				saveData(handle, context);
			};
		}.start();
	}

	/**
	 * Runs on the worker thread because doPost returns only once the server answers; the body is
	 * the JSON list from formatBean plus the stored token.
	 */
	private void saveData(final String handle, final Context context) {

		Gson gson = new Gson();
		Map<String, String> mapBind = new HashMap<String, String>();

		String data = gson.toJson(formatBean(handle));

		mapBind.put("data", data);
		mapBind.put("token", PrefConf.getToken());
		String url = ServerUrl.siteUrl + ServerUrl.saveForecast;

		NetTask task = new NetTask(context, SlimAuth.getHttpHeader(context));
		String result = task.doPost(url, mapBind);
		SlimLog.i(TAG, "result == " + result);

		handleResult(context, result);
	}
	
	/**
	 * Expects a GsonBase reply; empty text or JSON that fails to parse leaves bean null, and
	 * nothing is updated.
	 */
	private void handleResult(final Context context, String result) {
    
    GsonBase bean = null;
    if (!TextUtils.isEmpty(result)) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<GsonBase>() {
            }.getType();
            bean = gson.fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    if (bean != null) {
        if (bean.isSuccess()) {
            if (bean.getData() instanceof String) {
                String valueString = (String) bean.getData();
                SlimLog.i(TAG, "valueString == " + valueString);

                // On success the data string is split by the acomma string resource; each item is
                // "localId_serverId", whose first part picks the row and whose second part becomes
                // f_id, with status set to 0.
                String[] listString = valueString.split(context
                        .getString(R.string.acomma));
                for (String s : listString) {
                    String[] keyValue = s.split("_");
                    ContentValues values = new ContentValues();
                    values.put("f_id", Integer.valueOf(keyValue[1]));
                    values.put("status", 0);
                    Dao.getForcastPlanDao().updateById(values,
                            Integer.valueOf(keyValue[0]));
                }
            } else {
                SlimLog.i(TAG, "bean.getData() == " + bean.getData());
            }
        } else {
            SlimLog.i(TAG,
                    " --bean.getError().getMsg()-  "
                            + bean.getError().getMsg());

        }

    }
		
	}

	/**
	 * Wraps this single day in a one-element list: diet had, total and control, sport had and
	 * total, the formatted day, the forecast string and the local id.
	 */
	private List<ForecastFoodSportEnergyBase> formatBean(String handle) {

		List<ForecastFoodSportEnergyBase> list = new ArrayList<ForecastFoodSportEnergyBase>();
		ForecastFoodSportEnergyBase ffsb = new ForecastFoodSportEnergyBase();
		ForecastFoodEnergyBase foodbase = new ForecastFoodEnergyBase(insertForcast.getRecipeHad(),
				insertForcast.getRecipeTotal(),insertForcast.getRecipeControl());
		ForecastEnergyBase sportbase = new ForecastEnergyBase(insertForcast.getSportHad(),
				insertForcast.getSportTotal());

		ffsb.setFoodEnergy(foodbase);
		ffsb.setSportEnergy(sportbase);
		int date = insertForcast.getDate();
		ffsb.setDay(DateTimeUtil.formatDate(date));
		ffsb.setBeforehand(insertForcast.getForecastValue());
		ffsb.setLocalid(mLocalId);

		// ADD sends server id 0; MODIFY and DELETE send the f_id of the row found by mLocalId and
		// leave the server id unset if no row is found.
		if (ADD.equals(handle)) {
			ffsb.setServerid(0);
		} else if (MODIFY.equals(handle) || DELETE.equals(handle)) {
			SlimLog.i(TAG, "handle :" + handle);
			ForecastPlan plan = Dao.getForcastPlanDao().getForecastById(mLocalId);
			if (plan != null) {
				ffsb.setServerid(plan.getFid());
			}
		}

		SlimLog.i(TAG, ffsb.toString());
		list.add(ffsb);
		return list;
	}
}
