/*
 * Uploads pending forecast plan rows for the current user and records the server ids they are
 * given. uploadForecast, run on this thread, serialises formatBean's list to JSON, posts it with
 * the token to the saveForecast URL, and hands the reply to handleResult. formatBean reads the
 * rows with status -1 and maps each to a food and sport energy bean that carries its local id and
 * server id. On success, handleResult writes each returned server id into f_id of the row with the
 * matching local id.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastEnergyBase;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastFoodEnergyBase;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastFoodSportEnergyBase;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.ForecastPlan;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.gson.parser.StringParser;

public class UploadPlanForecastTask extends Thread {
    private static String TAG = "UploadPlanForecastTask";

    private Context mContext;
    Handler mHandler;

    public UploadPlanForecastTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void run() {
        // Thread.run only calls a Runnable target, and none is given here, so all the work is in
        // uploadForecast.
        super.run();
        uploadForecast();
    }

    private void uploadForecast() {
        Gson gson = new Gson();
        Map<String, String> mapBind = new HashMap<String, String>();
        // The same uid selects the rows to send and is passed to handleResult.
        int uid = PrefConf.getUid();
        String data = gson.toJson(formatBean(uid));
        mapBind.put("data", data);
        mapBind.put("token", PrefConf.getToken());
        String url = ServerUrl.siteUrl + ServerUrl.saveForecast;
        NetTask task = new NetTask(mContext, SlimAuth.getHttpHeader(mContext));
        String result = task.doPost(url, mapBind);
        SlimLog.i(TAG, "result == " + result);
        // The boolean from handleResult is dropped on this path; only its database updates take
        // effect.
        handleResult(result, uid);

    }

    // 公用方法

    // 把表的内容转为bean格式
    public static List<ForecastFoodSportEnergyBase> formatBean(int uid) {
        // Only rows with status -1 for this uid are sent; an empty result gives an empty list,
        // which still serialises to "[]" and is posted.
        List<ForecastPlan> uploadList = Dao.getForcastPlanDao().getForecastByStatus(uid, -1);
        List<ForecastFoodSportEnergyBase> list = new ArrayList<ForecastFoodSportEnergyBase>();
        for (int i = 0, size = uploadList.size(); i < size; i++) {
            ForecastPlan plan = uploadList.get(i);
            ForecastFoodSportEnergyBase ffsb = new ForecastFoodSportEnergyBase();
            // Food energy takes the had, total and control values; sport energy takes only had and
            // total.
            ForecastFoodEnergyBase foodbase = new ForecastFoodEnergyBase(plan.getRecipeHad(),
                    plan.getRecipeTotal(), plan.getRecipeControl());
            ForecastEnergyBase sportbase = new ForecastEnergyBase(plan.getSportHad(), plan.getSportTotal());
            ffsb.setFoodEnergy(foodbase);
            ffsb.setSportEnergy(sportbase);
            int date = plan.getDate();
            // The stored int date goes out as a formatted day string.
            ffsb.setDay(DateTimeUtil.formatDate(date));
            ffsb.setBeforehand(plan.getForecastValue());
            // The local id travels with each entry so the reply can be matched back; the server id
            // is whatever fid the row already holds.
            ffsb.setLocalid(plan.getId());
            ffsb.setServerid(plan.getFid());
            list.add(ffsb);
        }

        return list;
    }

    /**
     * Returns true only when the reply parsed and reported success; empty or unparsable JSON
     * returns false and changes nothing.
     */
    public static boolean handleResult(String resultJson,int uid) {
        StringParser parser = null;
        if (!TextUtils.isEmpty(resultJson)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<StringParser>() {
                }.getType();
                parser = gson.fromJson(resultJson, type);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        boolean isSuccess = false;
        SlimLog.i(TAG, "parser: " + parser);
        if (parser != null) {
            isSuccess = parser.isSuccess();
            if (isSuccess && !TextUtils.isEmpty(parser.getData())) {
                // Data is a comma-separated list of "localId_serverId" pairs; for example
                // "12_340,13_341" sets f_id 340 on row 12 and f_id 341 on row 13.
                String[] listString = parser.getData().split(",");
                for (String s : listString) {
                    String[] keyValue = s.split("_");
                    // A pair without "_" or with a non-numeric part is skipped.
                    if (keyValue.length < 2) {
                        continue;
                    }
                    int locId;
                    int fId;
                    try {
                        locId = Integer.valueOf(keyValue[0]);
                        fId = Integer.valueOf(keyValue[1]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("f_id", Integer.valueOf(keyValue[1]));
                    // Only f_id is written; the row's status is not changed here.
                    Dao.getForcastPlanDao().updateById(values, locId);
                }
            }
        }
        return isSuccess;

    }
}
