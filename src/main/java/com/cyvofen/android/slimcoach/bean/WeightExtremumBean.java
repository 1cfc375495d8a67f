/*
 * Holds one weight extremum for a user: the value kept as a numeric string, a date, and an update
 * time. getUpdate_time turns the update time into milliseconds and falls back to the date when it
 * cannot.
 */
package com.cyvofen.android.slimcoach.bean;

import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

public class WeightExtremumBean {
    /**
     * Read from PrefConf when the object is created, so it holds whatever uid was stored at that
     * moment.
     */
    public int uid = PrefConf.getUid();

    public String value = "0";

    public String date;

    public String update_time = null;

    @Override
    public String toString() {
        return "WeightExtremumBean [uid=" + uid + ", value=" + value
                + ", date=" + date + ", update_time=" + update_time + "]";
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public float getValue() {
        // Throws NumberFormatException for non-numeric text and NullPointerException for null;
        // setValue(62.5f) stores "62.5".
        return Float.valueOf(value);
    }

    public void setValue(float value) {
        this.value = String.valueOf(value);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Parses update_time as epoch seconds (10 digits), a time string or a
     * date string; returns milliseconds, or 0 if it cannot be parsed.
     */
    public long getUpdate_time() {
        long sec = 0;
        try {
            if (!TextUtils.isEmpty(update_time)) {
                int len = update_time.length();
                // Ten characters without "-" are taken as epoch seconds; a string with "-" falls
                // through to the format-length checks.
                if (len == 10 && !update_time.contains("-")) {
                    // len is always 10 here, so "1234567890" becomes 1234567890000.
                    sec = len == 10 ? Long.valueOf(update_time) * 1000 : Long
                            .valueOf(update_time);
                } else if (DateTimeUtil.FORMAT_TIME.length() == len) {
                    sec = DateTimeUtil.parseTime(update_time);
                } else if (DateTimeUtil.FORMAT_DATE.length() == len) {
                    sec = DateTimeUtil.parseDate(update_time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero covers empty input, unparsed input and a literal "0". The date field is tried
        // instead, and the warning is logged in every such case.
        if (sec == 0) {
            try {
                sec = DateTimeUtil.parseIntDate(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.w("hulk", "Invalid update_time = " + update_time + ", date= " + date);
        }
        return sec;
    }

    public void setUpdate_time(long sec) {
        update_time = String.valueOf(sec);
    }

}
