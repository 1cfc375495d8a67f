/*
 * Computes a user's actual food and sport energy for the day along with a predicted weight loss,
 * stores them as a ForecastPlan row, and posts the row to the server on a new thread. The server
 * reply maps local row ids to server ids, which are written back with status 0. calculateHadEnergy
 * is the entry point, and formatBean reads the fields it sets. postData and handleResult run on
 * the background thread.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.ContentValues;
import android.content.Context;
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

/**
 * Singleton that keeps per-call state in fields. calculateHadEnergy sets mUser, mPlan,
 * insertForcast and mLocalId, and builds the upload from them before the upload thread starts.
 */
public class ForecastPlanManager {
    private String TAG = "ForecastPlanManager";
    private User mUser;
    private Plan mPlan;
    /**
     * Id returned by the last save or update. formatBean sends it as localid and, for modify or
     * delete, uses it to look up the stored row.
     */
    private int mLocalId=0;
    /**
     * BroadcastReceiver's action
     */
    public static final String FORECASTRECEIVER = "com.cyvofen.android.forecastreceiver";
    /**
     * keys for the handle status
     */
    public static final String ADD = "add";
    public static final String MODIFY = "modify";
    public static final String DELETE = "delete";
    /**
     * Row built by the latest calculateHadEnergy call. formatBean reads every upload value from
     * it, so it must be set first.
     */
    private ForecastPlan insertForcast;

    private ForecastPlanManager() {
    }
    private static ForecastPlanManager mForecastPlanManager = null;
    private static synchronized void syncInit() {
        if (mForecastPlanManager == null) {
            mForecastPlanManager = new ForecastPlanManager();
        }
    }

    /**
     * Lazily creates the shared instance under the synchronized syncInit.
     */
    public static ForecastPlanManager getInstance() {
        if (mForecastPlanManager == null) {
            syncInit();
        }
        return mForecastPlanManager;
    }
    
    /***
     * Records the actual food or sport energy of a day in the database and
     * uploads it to the server.
     * @param handle
     *            one of ADD, MODIFY or DELETE
     * @param recipeOrSport
     *            0: sport, otherwise food
     * @param date
     *            record date as int
     */

    public void calculateHadEnergy(Context context, int uid, String handle, int recipeOrSport, int date) {
        // Loads the user data for uid, so the user, plan and energy figures below refer to that
        // user.
        UserData.init(uid);
        mUser = UserData.get().getUser(true);
        mPlan = UserData.get().getPlan();
        int recipeSuggestEgy = 0;// user recipe energy
        int listSize;
        int sportSuggestEgy = 0;
        int sportRecordEgy = 0;
        int recipeRecordEgy = 0;
        int nowDate = 0;
        int recipeControlEgy = 0;
        ContentValues values = new ContentValues();
        // Selects the row with this uid and date; it is used only by the MODIFY and DELETE
        // updates.
        String where = new StringBuilder().append("u_id").append(" = ")
                .append(uid).append(" and ").append("date").append(" = ")
                .append(date).toString();

        // calculate sport and food energy
        recipeSuggestEgy = Formula.getSuggestEnergy(mUser, mPlan);
        nowDate = DateTimeUtil.toAsIntDate(System.currentTimeMillis());
        List<Record> listRecord = Dao.getRecordDao().getCalery(uid, "all", nowDate);
        sportSuggestEgy = DataManager.getInstance().getSportEnergy(mPlan.getDegree(), mUser.getLabor_level());
        recipeControlEgy = DataManager.getInstance().getLessEnergy(context, mUser, mPlan);
        insertForcast = new ForecastPlan();
        // has this record data
        if (listRecord != null) {
            //has record 
            listSize = listRecord.size();
            Log.v(TAG, "listrecord : " + listRecord + ", listSize" + listSize);
            // Sport records add to sportRecordEgy and every other record type adds to
            // recipeRecordEgy. A null list leaves both sums at zero.
            for (int i = 0; i < listSize; i++) {
                Record record = listRecord.get(i);
                if (record.getRecordType() == RecordManager.RECORD_SPORT) {  
                    sportRecordEgy += record.getCalorie();
                } else {
                    recipeRecordEgy += record.getCalorie();
                }
            }

        } else {
            //has no record
            Log.v(TAG, "ForecastPlanReceiver insertForcast is null! ");
        }

        // Predicted loss is the energy deficit divided by 7.7. Within the suggested intake, the
        // deficit is control plus sport energy, e.g. 300 + 470 = 770 gives 100.0. Above the
        // suggestion the excess is subtracted, so an intake of 1954 against 1800 gives (770 - 154)
        // / 7.7 = 80.0. The value is stored as text in #0.00 form.
        float loseWeight=0;
        //excess energy —— recipeControlEgy(control) + sportRecordEgy(actual) - (recipeRecordEgy - recipeSuggestEgy) [ExcessRecipeEnergy (scheme)]
        if (recipeRecordEgy <= recipeSuggestEgy) {

            loseWeight = (float) ((recipeControlEgy + sportRecordEgy) / 7.7);
            String inserweight = DataUtils.formateDecimal(loseWeight, "#0.00");
            values.put("forecast_value", inserweight);
            insertForcast.setForecastValue(inserweight);
        } else {

            loseWeight = (float) ((recipeControlEgy + sportRecordEgy - (recipeRecordEgy - recipeSuggestEgy)) / 7.7);
            String inserweight = DataUtils.formateDecimal(loseWeight, "#0.00");
            values.put("forecast_value", inserweight);
            insertForcast.setForecastValue(inserweight);
        }

        // insert the sport or food value, result to the format sport or food
        if (recipeOrSport == 0) {
            // Only the column for the changed record kind goes into the update values, while the
            // in-memory row gets both sums.
            values.put("sport_had", sportRecordEgy);
        } 
        else {
            values.put("recipe_had", recipeRecordEgy);
        }
        insertForcast.setSportHad(sportRecordEgy);
        insertForcast.setRecipeHad(recipeRecordEgy);
        insertForcast.setUid(uid);
        insertForcast.setDate(date);// save date into Db
        insertForcast.setRecipeTotal(recipeSuggestEgy);
        insertForcast.setSportTotal(sportSuggestEgy);
        insertForcast.setRecipeControl(recipeControlEgy);
        // put the values into the db
        if (ADD.equals(handle)) {
            // ADD inserts the row marked for upload and keeps its id in mLocalId, while MODIFY and
            // DELETE instead update the row matched by where. Any other handle writes nothing and
            // leaves mLocalId from an earlier call.
            insertForcast.setStatus(ForecastPlan.STATUS_UPLOAD_ENABLED);
            mLocalId=Dao.getForcastPlanDao().save(insertForcast);
        } else if (MODIFY.equals(handle)||DELETE.equals(handle)) {
            values.put("status", ForecastPlan.STATUS_UPLOAD_ENABLED);
            mLocalId = Dao.getForcastPlanDao().update(values, where);
        }
        //save data into server
        final String data = new Gson().toJson(formatBean(handle));
        // The JSON is built before the thread starts, so the upload carries this call's values,
        // and the network post runs off the calling thread.
        new Thread() {
            @Override
            public void run() {
                postData(data, context);
            }
        }.start();
    }

    /***
     * 存在网络操作,最好起线程调用
     * @param handle
     */
    private void saveData(String handle, Context context) {

        // Does the same upload as calculateHadEnergy but on the calling thread, so it blocks until
        // the post and the reply handling finish.
        Gson gson = new Gson();
        postData(gson.toJson(formatBean(handle)), context);
    }

    /**
     * Posts the JSON and the stored token to the save-forecast URL with headers from SlimAuth,
     * then hands the raw reply to handleResult.
     */
    private void postData(String data, Context context) {
        Map<String, String> mapBind = new HashMap<String, String>();
        mapBind.put("data", data);
        mapBind.put("token", PrefConf.getToken());
        String url = ServerUrl.siteUrl + ServerUrl.saveForecast;
        NetTask task = new NetTask(context, SlimAuth.getHttpHeader(context));
        String result = task.doPost(url, mapBind);
        SlimLog.i(TAG, "result == " + result);
        handleResult(context,result);
    }
  //处理服务器返回数据
    private void handleResult(Context context, String result) {
        GsonBase bean = null;
        // An empty or unparsable reply leaves bean null, and nothing is updated.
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
                    // Entries are separated by the acomma string resource. For example, the entry
                    // 12_345 sets f_id to 345 and status to 0 on the row with id 12.
                    String[] listString = valueString.split(context.getString(R.string.acomma));
                    for (String s : listString) {
                        // each entry is "localId_serverId"
                        String[] keyValue = s.split("_");
                        ContentValues values = new ContentValues();
                        values.put("f_id", Integer.valueOf(keyValue[1]));
                        values.put("status", 0);
                        Dao.getForcastPlanDao().updateById(values, Integer.valueOf(keyValue[0]));
                    }

                } else {
                    // Non-string data is only logged, and no rows are updated.
                    SlimLog.i(TAG, "bean.getData() == " + bean.getData());
                }
            } else {
                SlimLog.i(TAG, " --bean.getError().getMsg()-  " + bean.getError().getMsg());
            }
        }
    }

    /**
     * Wraps insertForcast into a one-element list holding the food and sport energy, the formatted
     * day, the forecast value and mLocalId. ADD sends server id 0. MODIFY and DELETE send the fid
     * of the row found by mLocalId, and leave the default when no row is found.
     */
    private List<ForecastFoodSportEnergyBase> formatBean(String handle) {
        List<ForecastFoodSportEnergyBase> list = new ArrayList<ForecastFoodSportEnergyBase>();
        ForecastFoodSportEnergyBase ffsb = new ForecastFoodSportEnergyBase();
        ForecastFoodEnergyBase foodbase = new ForecastFoodEnergyBase(insertForcast.getRecipeHad(), insertForcast.getRecipeTotal(), insertForcast.getRecipeControl());
        ForecastEnergyBase sportbase = new ForecastEnergyBase(insertForcast.getSportHad(), insertForcast.getSportTotal());
        ffsb.setFoodEnergy(foodbase);
        ffsb.setSportEnergy(sportbase);
        int date = insertForcast.getDate();
        ffsb.setDay(DateTimeUtil.formatDate(date));
        ffsb.setBeforehand(insertForcast.getForecastValue());
        ffsb.setLocalid(mLocalId);
        if (ADD.equals(handle)) {
            ffsb.setServerid(0);
        } else if (MODIFY.equals(handle)||DELETE.equals(handle)) {
            SlimLog.i(TAG, "handle :" + handle );
            ForecastPlan plan = Dao.getForcastPlanDao().getForecastById(mLocalId);
            if(plan != null)
                ffsb.setServerid(plan.getFid());
        }
        SlimLog.i(TAG, ffsb.toString());
        list.add(ffsb);
        return list;
    }
}
