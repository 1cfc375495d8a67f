/*
 * Downloads the current account's alarm list on a background thread and stores each alarm in the
 * local alarm store. run checks connectivity, a set uid and the loading flag, posts the stored
 * token with systime "0", then hands the response to parseResponce. parseResponce deserialises it
 * with Gson into an AlarmNetBean and passes every AlarmBean to saveAlarmBean. saveAlarmBean
 * converts the bean's fields into a SlimAlarm and writes it through SlimAlarms under a where
 * clause built from the task's uid and the alarm type. When a Handler is set, run reports the
 * alarm count and the uid in a message with what 514.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.alarm.AlarmBean;
import com.cyvofen.android.slimcoach.alarm.AlarmNetBean;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

/**
 * 简介：闹钟下载处理类
 */
public class AlarmsLoadTask extends Thread
{
    private static final String TAG = "DownloadAlarmsTask";

    Context context;

    /**
     * -1 means no account is set; run does nothing until a uid is given through a constructor or
     * setUid.
     */
    int uid = -1;

    Handler handler;

    /**
     * Set while a request is in flight so that run skips a second download on the same instance;
     * it is a plain field with no synchronization.
     */
    boolean loading = false;

    public AlarmsLoadTask(Context context)
    {
        this.context = context;

    }

    public AlarmsLoadTask(Context context, int uid)
    {
        this.context = context;
        this.uid = uid;
    }

    public AlarmsLoadTask(Context context, Handler handler, int uid)
    {
        this.context = context;
        this.handler = handler;
        this.uid = uid;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    public boolean isLoading()
    {
        return loading;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    @Override
    public void run()
    {
        // All three conditions must hold; otherwise only a warning is logged and no Handler
        // message is sent, so a caller waiting for 514 gets nothing.
        if (NetWork.isConnected(context) && uid != -1 && !loading)
        {// 网络正常，且uid有效
            loading = true;
            QueueResponce res = null;
            // Stays 0 when the request throws or the response has no list, so the Handler then
            // receives arg1 = 0.
            int count = 0;

            String url = ServerUrl.siteUrl + ServerUrl.loadAlarm;
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", PrefConf.getToken());
            map.put("systime", "0");

            // 执行网络通信获取该账号的闹钟列表
            NetTask task = new NetTask(context, SlimAuth.getHttpHeader(context), false);
            try
            {
                // Any Throwable from the request or from parsing and saving is caught here. If an
                // alarm in the middle of the list fails to convert, count stays 0 even though the
                // earlier alarms were already saved.
                res = task.doPostOrThrowable(url, map, false);
                count = parseResponce(res);
            }
            catch (Throwable e)
            {
                Log.e(TAG, "Throwable : " + e);
                e.printStackTrace();
            }
            SlimLog.i(TAG, "uid= " + uid + ", res: " + res);
            // Reset after success and after failure alike, because the catch above swallows every
            // error.
            loading = false;
            if (handler != null)
            {
                // arg1 is the number of alarms in the server list, not the number saved
                // successfully; arg2 is the uid that was loaded.
                Message msg = handler.obtainMessage(514);
                msg.arg1 = count;
                msg.arg2 = uid;
                msg.sendToTarget();
            }
        }
        else
        {
            Log.w(TAG, "not net work, uid " + uid + ", loading= " + loading);
        }

    }

    /**
     * 将http网络请求数据解析成AlarmBean并保存
     * 
     * @param res
     * @return 网络返回的闹钟数量
     */
    private int parseResponce(QueueResponce res)
    {
        int count = 0;
        if (res != null)
        {
            Gson gson = new Gson();
            Type type = new TypeToken<AlarmNetBean>()
            {
            }.getType();
            // Malformed JSON throws out of here into run's catch; a null or empty JSON string
            // makes Gson return null, which the else branch handles.
            AlarmNetBean beans = gson.fromJson(res.getJson(), type);
            // 获取闹钟数据成功
            if (beans != null)
            {
                List<AlarmBean> list = beans.getData();
                if (list != null)
                {// get alarms success
                    for (AlarmBean bean : list)
                    {
                        int id = saveAlarmBean(context, bean);
                        // A non-positive id from SlimAlarms.saveAlarm is treated as a failed
                        // write; it is only logged and the loop goes on.
                        if (id <= 0)
                        {
                            Log.e(TAG, "saveAlarmBean failed: " + bean);
                        }
                    }
                    // Counts every alarm in the list, including those whose save failed.
                    count = list.size();
                }
                else
                {
                    Log.w(TAG, "No net alarms or failed, res: " + res);
                }
            }
            else
            {
                Log.w(TAG, "No net alarms or failed, res: " + res);
            }
        }
        else
        {
            Log.e(TAG, "Download user alarms res is null, uid= " + uid);
        }
        return count;
    }

    /**
     * 将网络闹钟保存到本地
     * 
     * @return 保存后的闹钟id
     */
    public int saveAlarmBean(Context c, AlarmBean bean)
    {

        SlimAlarm alarm = new SlimAlarm();
        // Any parse failure in these conversions propagates out of parseResponce to run's catch,
        // so the remaining alarms in the list are not saved.
        alarm.hour = Integer.valueOf(bean.getHour());
        alarm.minutes = Integer.valueOf(bean.getMinutes());
        alarm.daysOfWeek.setDays(Integer.valueOf(bean.getDaysofweek()));
        // Only the exact string "1" gives true; null, "true" or any other value gives false.
        alarm.enabled = ("1".equals(bean.getEnabled())) ? true : false;
        alarm.vibrate = ("1".equals(bean.getEnabled())) ? true : false; // enabled,
                                                                        // vibrate
        if (bean.getLabel() != null && !bean.getLabel().contains("???"))
        {
            alarm.label = bean.getLabel();
        }
        if (bean.getMessage() != null && !bean.getMessage().contains("???"))
        {
            alarm.message = bean.getMessage();
        }
        alarm.alert = bean.getAlert();
        alarm.type = Integer.valueOf(bean.getType());
        alarm.uid = Integer.valueOf(bean.getUid());
        alarm.time = Long.valueOf(bean.getCreate_time());
        alarm.status = 0;// finish upload

        ContentValues cv = SlimAlarms.getContentValues(alarm);

        // The where clause uses this task's uid field together with the alarm type;
        // SlimAlarms.saveAlarm gets it with the values and returns the stored id.
        String where = SlimAlarms.getUniqueAlarmWhere(uid, alarm.type);
        int id = SlimAlarms.saveAlarm(c, cv, where);

        SlimLog.d(TAG, "save net alarm id= " + id + ", where: " + where);

        return id;
    }
}
