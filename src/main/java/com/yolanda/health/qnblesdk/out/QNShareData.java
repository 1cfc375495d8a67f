/*
 * Pairs a device serial number with one measurement for sharing, and parcels them as the string
 * followed by the nested QNScaleData.
 */
package com.yolanda.health.qnblesdk.out;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享的测量数据
 */
public class QNShareData implements Parcelable {

    private String sn; // 数据分享的设备SN
    private QNScaleData scaleData; // 分享的测量数据

    /**
     * The constructor is package-private; instances are filled through the setters afterwards.
     */
    QNShareData() {
    }

    protected QNShareData(Parcel in) {
        sn = in.readString();
        // The nested measurement needs QNScaleData's class loader to be rebuilt from the parcel.
        scaleData = in.readParcelable(QNScaleData.class.getClassLoader());
    }

    public String getSn() {
        return sn;
    }

    public void setScaleData(QNScaleData scaleData) {
        this.scaleData = scaleData;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public QNScaleData getScaleData() {
        return scaleData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // QNScaleData has no toString of its own, so scaleData prints with Object's default class
        // name and hash.
        return "QNShareData{" +
                "sn='" + sn + '\'' +
                ", qnScaleData=" + scaleData +
                '}';
    }

    public static final Creator<QNShareData> CREATOR = new Creator<QNShareData>() {
        @Override
        public QNShareData createFromParcel(Parcel in) {
            return new QNShareData(in);
        }

        @Override
        public QNShareData[] newArray(int size) {
            return new QNShareData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeParcelable(scaleData, flags);
    }
}
