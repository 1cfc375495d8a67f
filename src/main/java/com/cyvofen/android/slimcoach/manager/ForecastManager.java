/*
 * Singleton that replaces the locally stored forecast plans with the list from a server JSON
 * reply. parseForecastResult deletes the stored rows first and parses the reply with Gson. It
 * writes one ForecastPlan per forecast day with status 0, then returns an error message or null.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastFoodSportEnergyBase;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastServerBase;
import com.cyvofen.android.slimcoach.bean.cookbook.ForecastServerBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.ForecastPlan;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.List;

public class ForecastManager {

    static ForecastManager instance = null;

    private ForecastManager() {
    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new ForecastManager();
        }
    }

    /**
     * Lazily creates the single instance; syncInit is synchronized, so concurrent first calls
     * create only one.
     */
    public static ForecastManager getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    public String parseForecastResult(Activity act, String result, int uid,
            boolean isReturnErrorMsg) {
        // This runs before parsing, so rows for the uid held in PrefConf are removed even when the
        // reply is empty or fails to parse. The saved rows below use the uid argument instead.
        Dao.getForcastPlanDao().delete("u_id=" + PrefConf.getUid());
        String errorMsg = null;
        ForecastServerBean bean = null;
        // An empty result returns null without writing anything, the same value as a success.
        if (!TextUtils.isEmpty(result)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ForecastServerBean>() {
                }.getType();
                // A malformed reply is only logged; bean stays null, and the method falls through
                // to return null.
                bean = gson.fromJson(result, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean != null && bean.isSuccess()) {
                ForecastServerBase data = bean.getData();
                if (data != null) {
                    List<ForecastFoodSportEnergyBase> forecast = data.getForecast();
                    long update = data.getUpdate();
                    DateTimeUtil.getDateTime(update);
                    int size = forecast.size();
                    // One ForecastPlan object is filled in and passed to save for every entry of
                    // the loop.
                    ForecastPlan fp = new ForecastPlan();
                    for (int i = 0; i < size; i++) {
                        // set data into object
                        fp.setFid(forecast.get(i).getServerid());
                        fp.setRecipeHad(forecast.get(i).getFoodEnergy().getActual());
                        fp.setRecipeControl(forecast.get(i).getFoodEnergy().getControl());
                        fp.setRecipeTotal(forecast.get(i).getFoodEnergy().getScheme());
                        fp.setSportHad(forecast.get(i).getSportEnergy().getActual());
                        fp.setSportTotal(forecast.get(i).getSportEnergy().getScheme());
                        fp.setForecastValue(forecast.get(i).getBeforehand());
                        // The day text is parsed to a timestamp, and the date column stores that
                        // timestamp converted by toAsIntDate.
                        long time = DateTimeUtil.parseDate(forecast.get(i).getDay());
                        fp.setTime(time);
                        fp.setDate(DateTimeUtil.toAsIntDate(time));
                        // set Uid, status is 0 because the data is updated from
                        // the server!
                        fp.setUid(uid);
                        fp.setStatus(0);
                        // save data into local database
                        Dao.getForcastPlanDao().save(fp);
                    }
                    // Clears the update_forecast preference once the server list has been written.
                    PrefConf.setBoolean("update_forecast", false);
                } else {
                    // A successful reply without data yields the connect_timeout text, but only
                    // when the caller asks for error messages; otherwise it yields null.
                    if (isReturnErrorMsg)
                        errorMsg = act.getString(R.string.connect_timeout);
                }
            } else {
                // A failed reply returns the server's error text, or null if the reply carries no
                // error.
                if (bean != null && bean.getError() != null)
                    errorMsg = bean.getError().getMsg();
            }
        }
        return errorMsg;
    }
}
