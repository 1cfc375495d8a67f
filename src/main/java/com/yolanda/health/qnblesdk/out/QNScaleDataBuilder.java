/*
 * Computes body-composition results offline from a stored weight and two resistance values.
 * Callers fill the builder through loadData or the setters, set a user, then call
 * generateScaleData. That method picks a calculation method from the user's shape and goal,
 * converts the user to a BleUser, runs ScaleMeasuredBean.calculate on a fresh BleScaleData and
 * wraps the result in a QNScaleData. Every failure is logged and yields null.
 */
package com.yolanda.health.qnblesdk.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.ScaleMeasuredBean;

import logging.Logger;
import sdk.util.ShapeGoalUtils;

import java.util.Date;

/**
 * 离线计算称重数据
 *
 */
public class QNScaleDataBuilder {

    private double weight;
    private int resistance500;
    private int resistance50;

    private Date measureTime;

    private QNUser user;
    private QNBleDevice device;

    public double getWeight() {
        return this.weight;
    }

    /**
     * Copies weight, both resistances and measure time from the record and keeps the device.
     * Setters called afterwards override the copied values. Returns this for chaining.
     */
    public QNScaleDataBuilder loadData(BleScaleData bleScaleData, QNBleDevice device) {
        resistance50 = bleScaleData.getResistance50();
        resistance500 = bleScaleData.getResistance500();
        measureTime = bleScaleData.getMeasureTime();
        weight = bleScaleData.getWeight();
        this.device = device;
        return this;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    /**
     * 设置离线计算时间
     * @param time 测量时间
     */
    public void setMeasureTime(Date time) {
        this.measureTime = time;
    }

    public Date getMeasureTime() {
        return this.measureTime;
    }

    /**
     * 根据已设置的体重、阻抗和用户资料计算称重数据
     *
     * @return QNScaleData对象，用户资料缺失或异常时为null
     */
    public QNScaleData generateScaleData() {
        if (user == null) {
            Logger.error("QNScaleData", "generateScaleData--\u8bf7\u5148\u8bbe\u7f6e\u7528\u6237\u8d44\u6599");
            return null;
        }
        // -1 means no method matches the shape and goal pair, and nothing is computed.
        int method = ShapeGoalUtils.getShapeGoalCode(user.getUserShape(), user.getUserGoal());
        if (method == -1) {
            Logger.error("QNScaleData", "generateScaleData--\u7528\u6237\u8d44\u6599\u4e2d\u5339\u914d\u7b97\u6cd5\u5931\u8d25");
            return null;
        }

        // Codes 0 and 10 defer to the device's type code, so a device must have come in through
        // loadData when the profile yields either code.
        if (method == 0 || method == 10)
            method = device.getTypeCode();

        // Null when the gender is neither male nor female.
        BleUser bleUser = user.toBleUser(user);
        if (bleUser==null){
            Logger.error("QNScaleData","generateScaleData--\u8bbe\u7f6e\u7684\u7528\u6237\u8d44\u6599\u5f02\u5e38");
            return null;
        }
        BleScaleData bleScaleData = new BleScaleData();
        bleScaleData.setWeight(this.weight);
        bleScaleData.setResistance50(resistance50);
        bleScaleData.setResistance500(resistance500);
        bleScaleData.setTrueResistance50(resistance50);//输入的阻抗值是真实阻抗值
        bleScaleData.setTrueResistance500(resistance500);
        bleScaleData.setMethod(method);
        // Without a time set, the BleScaleData keeps its own default measure time.
        if (measureTime != null)
            bleScaleData.setMeasureTime(measureTime);

        ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
        scaleMeasuredBean.setScaleData(bleScaleData);
        scaleMeasuredBean.setUser(bleUser);
        scaleMeasuredBean.calculate();

        return new QNScaleData().buildFromMeasurement(device,scaleMeasuredBean.getScaleData() , user);
    }

}
