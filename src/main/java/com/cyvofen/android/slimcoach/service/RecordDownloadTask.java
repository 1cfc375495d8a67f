/*
 * Downloads the user's food and sport records from the server and saves each one as a local Record
 * row. run posts the token and the stored "annal_update_time" preference (default "0") to the
 * getAllRecord URL, then parses the JSON into RecordDownBean. It copies every AnnalInfo into a new
 * Record owned by the current uid and sets the "annal_download_completed" flag. When a Handler is
 * set it receives a LOAD_LOACAL_DATA_CODE message whose arg1 is the number of records received. A
 * thrown request error returns early with no message, showing a toast only when notifyFailed is
 * true.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.AnnalInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.RecordDownBean;
import com.cyvofen.android.slimcoach.bean.cookbook.RecordInfoBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

public class RecordDownloadTask implements Runnable {
    private static final String TAG = "RecordDownloadTask";
    /**
     * This is the what value of the handler message; the receiver reads arg1 as the record count,
     * which is 0 when nothing was parsed or the list was empty.
     */
    public static final int LOAD_LOACAL_DATA_CODE = 8;
    Context context;
    QueueResponce result;
    Handler handler;
    /**
     * When true, a request that throws shows the update_failed toast; the default false keeps such
     * failures silent.
     */
    boolean notifyFailed = false;

    public RecordDownloadTask(Context context) {
        this.context = context;
    }

    public RecordDownloadTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Holds the raw response of the last run; it stays null until run has completed the request.
     */
    public QueueResponce getResult() {
        return result;
    }

    public void setResult(QueueResponce result) {
        this.result = result;
    }

    public boolean isNotifyFailed() {
        return notifyFailed;
    }

    public void setNotifyFailed(boolean notifyFailed) {
        this.notifyFailed = notifyFailed;
    }

    @Override
    public void run() {
        // Stays 0 unless a successful response carries a non-empty record list; this is the count
        // the final message reports.
        int recordDataCount = 0;
        NetTask netTask = new NetTask(context, SlimAuth.getHttpHeader());
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", PrefConf.getToken());
        params.put("update", PrefConf.getString("annal_update_time", "0"));
        try {
            // Any Throwable from the request ends run here, so the handler gets no message at all,
            // unlike the empty or unparsable response cases.
            result = netTask.doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.getAllRecord, params, true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (notifyFailed)
                SlimApp.toastMsg(R.string.update_failed);
            return;
        }
        SlimLog.i(TAG, "result: " + result);
        if (result != null) {
            if (!TextUtils.isEmpty(result.getJson())) {
                RecordDownBean parser = null;
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<RecordDownBean>() {
                    }.getType();
                    parser = gson.fromJson(result.getJson(), type);
                } catch (Exception e) {
                    if (handler != null)
                        handler.sendEmptyMessage(LOAD_LOACAL_DATA_CODE);
                    e.printStackTrace();
                }
                // success must equal 1; any other value, or a null parser after a Gson failure,
                // skips saving and falls through to the final message with a count of 0.
                if (parser != null && parser.getSuccess() == 1) {
                    RecordInfoBean infoBean = parser.getData();
                    if (infoBean != null) {
                        List<AnnalInfo> list = infoBean.getRecord();
                        recordDataCount = list == null ? 0 : list.size();
                        if (recordDataCount > 0) {
                            for (AnnalInfo annalInfo : list) {
                                Record record = new Record();
                                record.setServerId(annalInfo.getId());
                                record.setFoodSportId(annalInfo.getFoodId());
                                record.setFoodSportName(annalInfo.getFoodName());
                                record.setCalorie(annalInfo.getCalorie());
                                // The owner comes from the signed-in uid in preferences, not from
                                // the server record.
                                record.setUid(PrefConf.getUid());
                                record.setRecordType(annalInfo.getRecordType());
                                record.setWeight(annalInfo.getWeight());
                                record.setInterval(annalInfo.getInterval());
                                record.setUnit(annalInfo.getUnit());
                                record.setMets(annalInfo.getMets());
                                record.setStatus(0);
                                // The "0" day is replaced below by the server's day string.
                                record.setDay("0");
                                record.setRemark("0");
                                // One server day string feeds three fields: the int date, and the
                                // same parsed millisecond time as both the create time and the
                                // time.
                                String day = annalInfo.getDay();
                                long time = DateTimeUtil.parseDate(day);
                                int date = DateTimeUtil.parseAsIntDate(day);
                                record.setDate(date);
                                record.setDay(day);
                                record.setCreateTime(time);
                                record.setTime(time);
                                Dao.getRecordDao().save(record);
                            }
                            // Set only when at least one record was saved; an empty list leaves
                            // the flag untouched.
                            PrefConf.setBoolean("annal_download_completed", true);
                        }
                    }
                }
            } else {
                // A response with empty JSON is only logged; the handler still gets a count of 0
                // below.
                Log.e(TAG, "download record data failed, result: " + result);
            }
        }
        // Reached on every path except the thrown-request return, so a waiting handler is told the
        // count.
        if (handler != null) {
            Message msg = handler.obtainMessage(LOAD_LOACAL_DATA_CODE);
            msg.arg1 = recordDataCount;
            msg.sendToTarget();
        }
    }
}
