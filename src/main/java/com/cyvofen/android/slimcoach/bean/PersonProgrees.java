/*
 * Holds a person's progress in a term: status code, term number, start time, fee, two limits and a
 * sign-in info array, and can be passed between Android components as a Parcelable. The Parcel
 * constructor reads fields in the exact order writeToParcel writes them. Start time is kept as
 * text, and two helpers cut the month and day out of it by fixed character positions.
 */
package com.cyvofen.android.slimcoach.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class PersonProgrees implements Parcelable {

    /**
     * Status codes are kept as strings, not ints; setStatus accepts any string, and these three
     * are the named values.
     */
    public static final String STATUS_PREPARE = "1";//准备
    public static final String STATUS_ONGOING = "2";//进行中
    public static final String STATUS_END = "3";//结束

    /**
     * 状态：
     * 准备=1：
     * 进行中 =2:
     * 结束=3
     */
    private String status;
    /**当前term_num*/
    private String term_num;
    /**开始时间*/
    private String start_time;
    /**本期每笔费用*/
    private Double every_fee;
    /**此期考勤上限*/
    private Integer re_sign_limit;
    /**是否轮空期*/
    private Integer reset_sign_limit;
    /**中点及位置点情况*/
    private Integer[] sign_info;

    public String getTerm_num() {
        return term_num;
    }

    public void setTerm_num(String term_num) {
        this.term_num = term_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public Double getEvery_fee() {
        return every_fee;
    }

    public void setEvery_fee(Double every_fee) {
        this.every_fee = every_fee;
    }

    public Integer getRe_sign_limit() {
        return re_sign_limit;
    }

    public void setRe_sign_limit(Integer re_sign_limit) {
        this.re_sign_limit = re_sign_limit;
    }

    public Integer getReset_sign_limit() {
        return reset_sign_limit;
    }

    public void setReset_sign_limit(Integer reset_sign_limit) {
        this.reset_sign_limit = reset_sign_limit;
    }

    public Integer[] getSign_info() {
        return sign_info;
    }

    public void setSign_info(Integer[] sign_info) {
        this.sign_info = sign_info;
    }

    /**
     * Precondition: start_time is non-null and at least 7 characters long; for text shaped like
     * yyyy-MM-dd, indices 5 to 6 give the two-digit MM part, otherwise NullPointerException or
     * StringIndexOutOfBoundsException is thrown.
     */
    public String getStartMonth() {
        return start_time.substring(5, 7);
    }

    /**
     * Same rule with indices 8 to 9, the dd part, so start_time needs at least 10 characters.
     */
    public String getStartDay() {
        return start_time.substring(8, 10);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTerm_num());
        dest.writeString(getStatus());
        dest.writeString(getStart_time());
        // Each of these three getters returns a boxed value that is unboxed here, so every_fee,
        // re_sign_limit and reset_sign_limit must be non-null before parceling or a
        // NullPointerException is thrown.
        dest.writeDouble(getEvery_fee());
        dest.writeInt(getRe_sign_limit());
        dest.writeInt(getReset_sign_limit());
        dest.writeArray(getSign_info());
    }

    public static final Creator<PersonProgrees> CREATOR = new Creator<PersonProgrees>() {
        @Override
        public PersonProgrees createFromParcel(Parcel in) {
            return new PersonProgrees(in);
        }

        @Override
        public PersonProgrees[] newArray(int size) {
            return new PersonProgrees[size];
        }
    };

    public PersonProgrees() {
    }

    protected PersonProgrees(Parcel in) {
        setTerm_num(in.readString());
        setStatus(in.readString());
        setStart_time(in.readString());
        setEvery_fee(in.readDouble());
        setRe_sign_limit(in.readInt());
        setReset_sign_limit(in.readInt());
        // readArray returns an Object[], so copy it into an Integer[]
        Object[] signInfo = in.readArray(Integer.class.getClassLoader());
        // The null check keeps a null sign_info null after the round trip instead of passing null
        // into Arrays.copyOf, which would throw.
        setSign_info(signInfo == null ? null : Arrays.copyOf(signInfo, signInfo.length, Integer[].class));
    }
}
