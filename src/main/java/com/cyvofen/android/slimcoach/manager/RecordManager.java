/*
 * Sends locally stored diet and exercise records to the server and updates the local database from
 * each reply, and recomputes the calories of sport records after a weight change. The save and
 * modify methods build the same flat field map and serialize it with Gson into a single "data"
 * parameter next to the token. They post it through NetTask and wait for the reply, and write the
 * record back only when the parsed RecordResultBean reports success 1. Delete sends only the
 * server id and removes the local row on success. Every network method returns only after the
 * reply has been handled.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.RecordResultBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

public class RecordManager {

    /**
     * Lazily created single instance. getInstance reads it without a lock, and syncInit checks it
     * again under the class lock, so two first calls that race do not both construct one.
     */
    private static RecordManager mRecordManager = null;

    /**
     * Codes stored in a record's record_type column. changeSportRecordByWeight selects rows by
     * RECORD_SPORT.
     */
    public static final int RECORD_SPORT = 0;
    public static final int RECORD_BREAKFAST = 1;
    public static final int RECORD_LUNCH = 2;
    public static final int RECORD_SUPPER = 3;
    public static final int RECORD_ADD = 4;
    public static final int RECORD_WEIGHT = 5;

    private RecordManager() {

    }

    private static synchronized void syncInit() {
        if (mRecordManager == null) {
            mRecordManager = new RecordManager();
        }
    }

    public static RecordManager getInstance() {
        if (mRecordManager == null) {
            syncInit();
        }
        return mRecordManager;
    }

    /**
     * 同步网络保存饮食记录
     *
     * @param record      运动或者饮食对象
     * @param context 调用上下文
     */
    public void saveRecordThread(Record record, Context context) {

        // Stays null if the post throws. The reply handling below is then skipped and the local
        // record is left exactly as it was.
        QueueResponce result = null;
        NetTask netTask = new NetTask(context);
        netTask.setHttpHeader(SlimAuth.getHttpHeader(context));
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + PrefConf.getUid());
        params.put("foodId", "" + record.getFoodSportId());
        params.put("foodName", record.getFoodSportName()); // 食物名字
        params.put("recordType", "" + record.getRecordType());
        params.put("day", DateTimeUtil.formatDate(record.getDate()));

        params.put("calorie", "" + record.getCalorie());
        params.put("weight", record.getWeight());
        params.put("interval", "" + record.getInterval());// 食物摄取份量或运动时长
        params.put("unit", "" + record.getUnit());
        Gson gson = new Gson();
        // The whole field map becomes one JSON string. The server receives it as the "data" form
        // field, with the token sent beside it rather than inside it.
        String json = gson.toJson(params);
        System.out.println(json);
        Map<String, String> param = new HashMap<String, String>();
        param.put("data", json);
        param.put("token", PrefConf.getToken());

        try {
            result = netTask
                    .doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.saveRecord,
                            param, true);
            System.out.println(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        RecordResultBean base = null;
        // A missing or empty reply, or a parse failure that leaves base null, leaves the local row
        // untouched.
        if (result != null && !TextUtils.isEmpty(result.getJson())) {
            try {
                Type type = new TypeToken<RecordResultBean>() {
                }.getType();
                base = gson.fromJson(result.getJson(), type);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only success == 1 counts. The id the server returns in data is stored as the server
            // id, and deleteRecord later addresses the record by that id.
            if (base != null && base.getSuccess() == 1) {
                record.setServerId(base.getData());
                // 已与服务器同步
                record.setStatus(0);
                // The row is matched by create_time, not by local id, so each record's creation
                // timestamp must identify it uniquely.
                Dao.getRecordDao().update(record, "create_time = " + record.getCreateTime());
            }
        }
    }

    /**
     * 同步网络修改饮食记录
     *
     * @param record      运动或者饮食对象
     * @param context 调用上下文
     */
    public void modifyRecordThread(Record record, Context context) {

        // Works like saveRecordThread but posts to the update address. On success it keeps the
        // server id already stored instead of replacing it.
        QueueResponce result = null;
        NetTask netTask = new NetTask(context);
        netTask.setHttpHeader(SlimAuth.getHttpHeader(context));
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + PrefConf.getUid());
        params.put("foodId", "" + record.getFoodSportId());
        params.put("foodName", record.getFoodSportName()); // 食物名字
        params.put("recordType", "" + record.getRecordType());
        params.put("day", DateTimeUtil.formatDate(record.getDate()));

        params.put("calorie", "" + record.getCalorie());
        params.put("weight", record.getWeight());
        params.put("interval", "" + record.getInterval());// 食物摄取份量或运动时长
        params.put("unit", "" + record.getUnit());
        Gson gson = new Gson();
        String json = gson.toJson(params);
        System.out.println(json);
        Map<String, String> param = new HashMap<String, String>();
        param.put("data", json);
        param.put("token", PrefConf.getToken());

        try {
            result = netTask
                    .doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.updateRecord,
                            param, true);
            System.out.println(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        RecordResultBean base = null;
        if (result != null && !TextUtils.isEmpty(result.getJson())) {
            try {
                Type type = new TypeToken<RecordResultBean>() {
                }.getType();
                base = gson.fromJson(result.getJson(), type);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (base != null && base.getSuccess() == 1) {
                // 已与服务器同步
                record.setStatus(0);
                // Matched by create_time in the same way as the save path.
                Dao.getRecordDao().update(record, "create_time = " + record.getCreateTime());
            }
        }
    }

    /**
     * 删除饮食记录
     *
     * @param record 运动或者饮食对象
     * @param context    调用上下文
     */
    public void deleteRecord(Record record, Context context) {

        QueueResponce result = null;
        // Passes the auth header through the constructor instead of the setter used by the save
        // and modify methods.
        NetTask netTask = new NetTask(context, SlimAuth.getHttpHeader(context));

        Map<String, String> params = new HashMap<String, String>();
        // Only the server id and the token are sent, as plain form fields without the JSON "data"
        // wrapper.
        params.put("id", "" + record.getServerId());
        params.put("token", PrefConf.getToken());

        try {
            result = netTask.doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.deleteRecord, params, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        RecordResultBean base = null;
        if (result != null && !TextUtils.isEmpty(result.getJson())) {
            System.out.println(result.getJson());
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<RecordResultBean>() {
                }.getType();
                base = gson.fromJson(result.getJson(), type);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The local row is removed by its local id only after the server confirms. Any failure
            // keeps the row.
            if (base != null && base.getSuccess() == 1) {
                record.setStatus(0);
                Dao.getRecordDao().delete(record.getId());

            }
        }
    }

    /**
     * 根据体重变化修改运动记录，重新计算有mets的运动的消耗热量
     *
     * @param context
     * @param currentWeight
     */
    public void changeSportRecordByWeight(Context context, float currentWeight) {

        Calendar calendar = Calendar.getInstance();
        // Moves the calendar forward one day, so the query covers records dated today or tomorrow.
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        // 获取今天和明天的运动记录
        List<Record> sportRecords = Dao.getRecordDao().get("u_id = " + PrefConf.getUid() + " AND record_type = " + RECORD_SPORT
                + " AND (date = " + DateTimeUtil.getDateTime(System.currentTimeMillis()) + " or date = " + DateTimeUtil.getDateTime(calendar.getTimeInMillis()) + ")");

        if (sportRecords != null && sportRecords.size() > 0) {

            for (Record record : sportRecords) {
                // Only records with a non-empty mets value are recalculated. Every other sport
                // record keeps its stored calorie.
                if (record.getMets() != null && !"".equals(record.getMets())) {

                    // weight holds the duration followed by the minutes string. For example, "30"
                    // plus that suffix gives temp_m "30". If weight is null, or the suffix is
                    // missing or starts the text, temp_m stays empty and the record is skipped.
                    int w = record.getWeight() == null ? -1 : record.getWeight().lastIndexOf(context.getText(R.string.minutes).toString());
                    String temp_m = "";
                    if (w > 0 && w < record.getWeight().length()) {

                        temp_m = record.getWeight().substring(0, w);
                    }
                    if (temp_m.isEmpty()) {
                        continue;
                    }
                    // The new body weight, the minutes and the mets value go to FormulaUtils, and
                    // the result is truncated to int. temp_m must parse as an integer, otherwise
                    // Integer.valueOf throws out of this method.
                    int calorie = (int) FormulaUtils.calcExerciseCalories(currentWeight, Integer.valueOf(temp_m), Float.parseFloat(record.getMets()));
                    record.setCalorie(calorie);
                    // 标记为待同步
                    record.setStatus(Record.STATUS_MARK_UPDATED);
                    // Unlike the save and modify paths, this update matches the row by id. It
                    // marks the row for upload rather than posting it now.
                    Dao.getRecordDao().update(record, "id = " + record.getId());
                }
            }
        }
    }

}
