/*
 * One metric value returned to the app: id, English name, numeric value and a format flag,
 * parcelled in the fixed order id, value, format, name.
 */
package com.yolanda.health.qnblesdk.out;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 返回给APP层的指标的具体值
 */
public class QNScaleItemData implements Parcelable {
    private int id; // 指标(项)ID
    private double value; // 指标(项)具体的Value
    /**
     * Stays 0 (decimal) when setValueFormat is never called.
     */
    private int valueFormat;
    private String name; // 指标的英文名称

    public QNScaleItemData() {
    }

    /**
     * Must read in the same order writeToParcel writes; changing one side without the other
     * corrupts every later field.
     */
    protected QNScaleItemData(Parcel in) {
        id = in.readInt();
        value = in.readDouble();
        valueFormat = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored as a double even for integer-format metrics, which the format flag tells the caller
     * to show without decimals.
     */
    public double getValue() {
        return value;
    }

    public void setValueFormat(int valueFormat) {
        this.valueFormat = valueFormat;
    }

    /**
     * 指标值的格式：0为小数，1为整数
     */
    public int getValueFormat() {
        return valueFormat;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNScaleItemData> CREATOR = new Creator<QNScaleItemData>() {
        @Override
        public QNScaleItemData createFromParcel(Parcel in) {
            return new QNScaleItemData(in);
        }

        @Override
        public QNScaleItemData[] newArray(int size) {
            return new QNScaleItemData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(value);
        dest.writeInt(valueFormat);
        dest.writeString(name);
    }

}
