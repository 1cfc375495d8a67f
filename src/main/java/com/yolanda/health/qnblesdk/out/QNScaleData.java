/*
 * Holds one measurement: the user, the measure time and an ordered list of metric items.
 * buildFromMeasurement turns a BleScaleData reading into items, taking weight and BMI every time
 * and choosing the other metrics from the device's model entry in FileDataStore, with extended
 * values computed by ScaleItemCalculator. getItem and getValue then search that list by the
 * ScaleItemKeys ids. For parcelling, writeToParcel sends user, time as a long and the item list,
 * and the parcel constructor reads them back in that order.
 */
package com.yolanda.health.qnblesdk.out;

import android.os.Parcel;
import android.os.Parcelable;

import com.qingniu.scale.model.BleScaleData;
import com.yolanda.health.qnblesdk.constant.ScaleItemKeys;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sdk.config.FileData.ModelBean;
import sdk.util.FileDataStore;
import sdk.util.ScaleItemCalculator;
import log.Logger;

/**
 * 测量的指标结果
 */
public class QNScaleData implements Parcelable {
    private QNUser user;
    private Date measureTime;
    /**
     * Initialised here so the parcel constructor and buildFromMeasurement can add into it
     * directly.
     */
    private List<QNScaleItemData> items = new ArrayList<>();

    public QNScaleData() {
    }

    /**
     * Reads only what writeToParcel writes, in the same order, and turns a stored -1 into a null
     * measure time. items is filled from the parcel into the list from its initializer.
     */
    protected QNScaleData(Parcel in) {
        user = in.readParcelable(QNUser.class.getClassLoader());
        long dateLong = in.readLong();
        measureTime = dateLong == -1 ? null : new Date(dateLong);
        in.readList(items, QNScaleItemData.class.getClassLoader());
    }

    /**
     * Appends to items without clearing them, so every call adds a full set again. Order is
     * weight, BMI, then each flagged metric in the fixed sequence below, then the eleven extended
     * values; the same instance is returned.
     */
    public QNScaleData buildFromMeasurement(QNBleDevice device, BleScaleData scaleData, QNUser user) {
        this.user = user;
        this.measureTime = scaleData.getMeasureTime();

        // 体重
        QNScaleItemData scaleItemData = new QNScaleItemData();
        scaleItemData.setName(ScaleItemKeys.WEIGHT_NAME);
        scaleItemData.setId(ScaleItemKeys.WEIGHT_ID);
        scaleItemData.setValue(scaleData.getWeight());
        // Format 0 marks a decimal value; integer-style metrics such as visceral fat, BMR, body
        // type, metabolic age and heart rate use 1.
        scaleItemData.setValueFormat(0);
        items.add(scaleItemData);

        // BMI(指数)
        scaleItemData = new QNScaleItemData();
        scaleItemData.setName(ScaleItemKeys.BMI_NAME);
        scaleItemData.setId(ScaleItemKeys.BMI_ID);
        scaleItemData.setValue(scaleData.getBmi());
        scaleItemData.setValueFormat(0);
        items.add(scaleItemData);

        // 根据设备型号决定追加的指标
        ModelBean modelBean;
        // A null device falls back to the default model, so the body flags still come from a model
        // entry.
        if (null == device) {
            modelBean = FileDataStore.createDefaultModel();
            Logger.info("QNScaleData", "构建测量数据时，当前设备为null");
        } else {
            // The lookup key is the internal type string decoded from the advertisement during
            // scanning.
            modelBean = FileDataStore.findModel(device.getType());
        }
        // 体脂率
        if (modelBean.isBodyFlagSet(ScaleItemKeys.BODY_FAT_RATE_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.BODY_FAT_RATE_NAME);
            scaleItemData.setId(ScaleItemKeys.BODY_FAT_RATE_ID);
            scaleItemData.setValue(scaleData.getBodyfat());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 皮下脂肪率
        if (modelBean.isBodyFlagSet(ScaleItemKeys.SUBCUTANEOUS_FAT_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.SUBCUTANEOUS_FAT_NAME);
            scaleItemData.setId(ScaleItemKeys.SUBCUTANEOUS_FAT_ID);
            scaleItemData.setValue(scaleData.getSubfat());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 内脏脂肪等级
        if (modelBean.isBodyFlagSet(ScaleItemKeys.VISCERAL_FAT_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.VISCERAL_FAT_NAME);
            scaleItemData.setId(ScaleItemKeys.VISCERAL_FAT_ID);
            scaleItemData.setValue(scaleData.getVisfat());
            scaleItemData.setValueFormat(1);
            items.add(scaleItemData);
        }

        // 身体水分率
        if (modelBean.isBodyFlagSet(ScaleItemKeys.BODY_WATER_RATE_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.BODY_WATER_RATE_NAME);
            scaleItemData.setId(ScaleItemKeys.BODY_WATER_RATE_ID);
            scaleItemData.setValue(scaleData.getWater());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 骨骼肌率
        if (modelBean.isBodyFlagSet(ScaleItemKeys.MUSCLE_RATE_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.MUSCLE_RATE_NAME);
            scaleItemData.setId(ScaleItemKeys.MUSCLE_RATE_ID);
            scaleItemData.setValue(scaleData.getMuscle());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 骨量
        if (modelBean.isBodyFlagSet(ScaleItemKeys.BONE_MASS_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.BONE_MASS_NAME);
            scaleItemData.setId(ScaleItemKeys.BONE_MASS_ID);
            scaleItemData.setValue(scaleData.getBone());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 基础代谢率
        if (modelBean.isBodyFlagSet(ScaleItemKeys.BMR_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.BMR_NAME);
            scaleItemData.setId(ScaleItemKeys.BMR_ID);
            scaleItemData.setValue(scaleData.getBmr());
            scaleItemData.setValueFormat(1);
            items.add(scaleItemData);
        }

        // 体型
        if (modelBean.isBodyFlagSet(ScaleItemKeys.BODY_TYPE_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.BODY_TYPE_NAME);
            scaleItemData.setId(ScaleItemKeys.BODY_TYPE_ID);
            scaleItemData.setValue(scaleData.getBodyShape());
            scaleItemData.setValueFormat(1);
            items.add(scaleItemData);
        }

        // 蛋白质
        if (modelBean.isBodyFlagSet(ScaleItemKeys.PROTEIN_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.PROTEIN_NAME);
            scaleItemData.setId(ScaleItemKeys.PROTEIN_ID);
            scaleItemData.setValue(scaleData.getProtein());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 去脂体重
        if (modelBean.isBodyFlagSet(ScaleItemKeys.LEAN_BODY_WEIGHT_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.LEAN_BODY_WEIGHT_NAME);
            scaleItemData.setId(ScaleItemKeys.LEAN_BODY_WEIGHT_ID);
            scaleItemData.setValue(scaleData.getLbm());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 肌肉量
        if (modelBean.isBodyFlagSet(ScaleItemKeys.MUSCLE_MASS_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.MUSCLE_MASS_NAME);
            scaleItemData.setId(ScaleItemKeys.MUSCLE_MASS_ID);
            scaleItemData.setValue(scaleData.getMuscleMass());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 代谢年龄
        if (modelBean.isBodyFlagSet(ScaleItemKeys.METABOLIC_AGE_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.METABOLIC_AGE_NAME);
            scaleItemData.setId(ScaleItemKeys.METABOLIC_AGE_ID);
            scaleItemData.setValue(scaleData.getBodyAge());
            scaleItemData.setValueFormat(1);
            items.add(scaleItemData);
        }

        // 健康评分
        if (modelBean.isBodyFlagSet(ScaleItemKeys.HEALTH_SCORE_ID)) {
            scaleItemData = new QNScaleItemData();
            scaleItemData.setName(ScaleItemKeys.HEALTH_SCORE_NAME);
            scaleItemData.setId(ScaleItemKeys.HEALTH_SCORE_ID);
            scaleItemData.setValue(scaleData.getScore());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 心率
        if (scaleData.getHeartRate() >= 0 || modelBean.isBodyFlagSet(ScaleItemKeys.HEART_RATE_ID)) {
            scaleItemData = new QNScaleItemData();

            scaleItemData.setName(ScaleItemKeys.HEART_RATE_NAME);
            scaleItemData.setId(ScaleItemKeys.HEART_RATE_ID);
            scaleItemData.setValue(scaleData.getHeartRate() >= 0 ? scaleData.getHeartRate() : 0);
            scaleItemData.setValueFormat(1);
            items.add(scaleItemData);
        }

        // 心脏指数
        if (modelBean.isBodyFlagSet(ScaleItemKeys.HEART_INDEX_ID)) {
            scaleItemData = new QNScaleItemData();

            scaleItemData.setName(ScaleItemKeys.HEART_INDEX_NAME);
            scaleItemData.setId(ScaleItemKeys.HEART_INDEX_ID);
            scaleItemData.setValue(scaleData.getHeartIndex());
            scaleItemData.setValueFormat(0);
            items.add(scaleItemData);
        }

        // 是否追加扩展值
        if (modelBean.isAddedFlagSet()) {

            // 脂肪量
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.FAT_MASS_ID);
            // The eleven extended items, ids 21 to 31 in order, are computed from the user
            // together with the scale data and are added only when the model's added flag is set.
            items.add(scaleItemData);

            // 肥胖度
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.OBESITY_DEGREE_ID);
            items.add(scaleItemData);

            // 水含量
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.WATER_CONTENT_ID);
            items.add(scaleItemData);

            // 蛋白质量
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.PROTEIN_MASS_ID);
            items.add(scaleItemData);

            // 无机盐量
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.MINERAL_SALT_ID);
            items.add(scaleItemData);

            // 最佳体重
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.BEST_VISUAL_WEIGHT_ID);
            items.add(scaleItemData);

            // 标准体重
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.STAND_WEIGHT_ID);
            items.add(scaleItemData);

            // 体重控制
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.WEIGHT_CONTROL_ID);
            items.add(scaleItemData);

            // 脂肪控制
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.FAT_CONTROL_ID);
            items.add(scaleItemData);

            // 肌肉控制
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.MUSCLE_CONTROL_ID);
            items.add(scaleItemData);

            // 肌肉率
            scaleItemData = ScaleItemCalculator.getScaleItemData(user, scaleData, ScaleItemKeys.MUSCLE_MASS_RATE_ID);
            items.add(scaleItemData);
        }
        // Returning this lets the call be chained straight after construction.
        return this;
    }

    /**
     * Linear search returning the first item with the id, or null when absent.
     */
    public QNScaleItemData getItem(int id) {
        QNScaleItemData result = null;
        for (QNScaleItemData itemData : items) {
            if (itemData.getId() == id) {
                result = itemData;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the live list, so changes by the caller alter this measurement.
     */
    public List<QNScaleItemData> getItems() {
        return items;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public QNUser getUser() {
        return user;
    }

    /**
     * Returns 0 rather than null when no item has the id, so a missing metric reads the same as a
     * real zero.
     */
    public Double getValue(int id) {
        Double result = 0D;
        for (QNScaleItemData itemData : items) {
            if (itemData.getId() == id) {
                result = itemData.getValue();
                break;
            }
        }
        return result;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNScaleData> CREATOR = new Creator<QNScaleData>() {
        @Override
        public QNScaleData createFromParcel(Parcel in) {
            return new QNScaleData(in);
        }

        @Override
        public QNScaleData[] newArray(int size) {
            return new QNScaleData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        // A null time is sent as -1, which the parcel constructor turns back into null.
        dest.writeLong(measureTime != null ? measureTime.getTime() : -1);
        // Each item is written as its Parcelable; reading it back needs QNScaleItemData's class
        // loader.
        dest.writeList(items);
    }
}
