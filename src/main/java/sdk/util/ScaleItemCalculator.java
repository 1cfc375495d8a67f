/*
 * Derives extra body indicators from one scale reading and the user's height and gender, returning
 * each as a QNScaleItemData selected by a numeric id from 21 to 31. getScaleItemData picks a name,
 * a value format and a value; the value comes either straight from reading percentages or from
 * helpers built on a gender-based standard weight and body fat base. Whatever the id, a reading
 * with zero body fat ends with value 0, and an id outside 21 to 31 gets no name or value of its
 * own.
 */
package sdk.util;

import com.qingniu.scale.model.BleScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleItemData;
import com.yolanda.health.qnblesdk.out.QNUser;

/**
 * 体重相关指标计算
 */

public class ScaleItemCalculator {
    /**
     * 根据指标id计算对应的指标数据，体脂为0时值置为0
     */
    public static QNScaleItemData getScaleItemData(QNUser user, BleScaleData data, int id) {
        QNScaleItemData itemData = new QNScaleItemData();
        itemData.setId(id);

        switch (id) {
            case 21:
                itemData.setName("fat mass");
                itemData.setValueFormat(0);
                // Percentages are turned into masses: for example, 70 kg at 25 % body fat gives
                // 17.5 kg.
                itemData.setValue(data.getWeight() * data.getBodyfat() / 100.0);
                break;
            case 22:
                itemData.setName("obesity degree");
                itemData.setValueFormat(0);
                double sWeight = getStandardWeight(user);
                // Example: a male of height 170 has standard weight 63, so 70 kg gives (70 - 63) *
                // 100 / 63, about 11.1; the result is then clamped to 0..100.
                double num = ((data.getWeight() - sWeight) * 100.0 / sWeight);
                if (num > 100) {
                    num = 100;
                }
                if (num < 0) {
                    num = 0.0D;
                }
                itemData.setValue(num);
                break;
            case 23:
                itemData.setName("water content");
                itemData.setValueFormat(0);
                itemData.setValue(data.getWeight() * data.getWater() / 100.0);
                break;
            case 24:
                itemData.setName("protein mass");
                itemData.setValueFormat(0);
                itemData.setValue(data.getWeight() * data.getProtein() / 100.0);
                break;
            case 25:
                itemData.setName("mineral salt");
                itemData.setValueFormat(1);
                itemData.setValue(getMineralLevel(user, data));
                break;
            case 26:
                itemData.setName("best visual weight");
                itemData.setValueFormat(0);
                itemData.setValue(getBestVisualWeight(user));
                break;
            case 27:
                itemData.setName("stand weight");
                itemData.setValueFormat(0);
                itemData.setValue(getStandardWeight(user));
                break;
            case 28:
                itemData.setName("weight control");
                itemData.setValueFormat(0);
                itemData.setValue(getWeightControl(user, data));
                break;
            case 29:
                itemData.setName("fat control");
                itemData.setValueFormat(0);
                itemData.setValue(getFatControl(user, data));
                break;
            case 30:
                itemData.setName("muscle control");
                itemData.setValueFormat(0);
                itemData.setValue(getMuscleControl(user, data));
                break;
            case 31:
                itemData.setName("muscle mass rate");
                itemData.setValueFormat(0);
                itemData.setValue(data.getMuscleMass() / data.getWeight() * 100);
                break;
        }

        // Applied after the switch, so this override wins for every id.
        if (data.getBodyfat() == 0) {
            itemData.setValue(0);
        }

        return itemData;
    }

    /**
     * 获得最佳视觉体重
     */
    private static double getBestVisualWeight(QNUser user) {
        double vw;
        int height = user.getHeight();
        if (user.getGender().equals("male")) {
            // Example: height 170 gives 63 for male and 56 for any other gender value.
            vw = (height - 100) * 0.9f;
        } else {
            vw = (height - 100) * 0.8f;
        }
        return vw;
    }

    /**
     * 获得标准体重
     */
    private static double getStandardWeight(QNUser user) {
        double sw;
        int height = user.getHeight();
        // Only "female" takes the first formula; any other gender value uses the second. Example:
        // female 160 gives (219.2 - 110) * 0.45, about 49.1; male 170 gives 63.
        if (user.getGender().equals("female")) {
            sw = (1.37f * height - 110f) * 0.45f;
        } else {
            sw = (height - 80) * 0.7f;
        }
        return sw;
    }

    /**
     * 获得按性别区分的体脂率基准值
     */
    private static double getBodyfatBase(QNUser user) {
        double mBodyfatBase;
        // The base percent compared with body fat in the control helpers: 15 for male, 22
        // otherwise.
        if (user.getGender().equals("male")) {
            mBodyfatBase = 15.0f;

        } else {
            mBodyfatBase = 22.0f;
        }
        return mBodyfatBase;
    }

    /**
     * 获得体重控制相关信息
     */
    private static double getWeightControl(QNUser user, BleScaleData data) {
        double standardWeight = getStandardWeight(user);
        double weight = data.getWeight();
        double bodyfat = data.getBodyfat();
        double bodyfatBase = getBodyfatBase(user);
        // The over branch needs weight above standard and body fat more than 1 point above base;
        // the under branch needs weight more than 1 below standard and body fat below base;
        // anything else gives 0.
        if (weight    >   standardWeight && bodyfat > bodyfatBase + 1) {
            // Example: male, height 170, 80 kg at 25 % fat: the excess fat is 10 % of 80 = 8 kg,
            // and the result is -5.33. In both branches, weight control equals fat control plus
            // muscle control.
            return -((bodyfat - bodyfatBase) / 100.0f * weight) * 2 / 3;
        } else if (weight < standardWeight - 1 && bodyfat < bodyfatBase) {
            return standardWeight - weight;
        }
        return 0;
    }

    /**
     * 获得脂肪控制相关信息
     */
    private static double getFatControl(QNUser user, BleScaleData data) {
        double standardWeight = getStandardWeight(user);
        double weight = data.getWeight();
        double bodyfat = data.getBodyfat();
        double bodyfatBase = getBodyfatBase(user);
        if (weight > standardWeight && bodyfat > bodyfatBase + 1) {
            // The same example gives -8 kg, so all the excess fat is to be lost; in the under
            // branch, a third of the gap is fat to gain.
            return -(bodyfat - bodyfatBase) / 100.0f * weight;
        } else if (weight < standardWeight - 1 && bodyfat < bodyfatBase) {
            return (standardWeight - weight) * 1 / 3;
        }
        return 0;
    }

    /**
     * 获得肌肉控制相关信息
     */
    private static double getMuscleControl(QNUser user, BleScaleData data) {
        double standardWeight = getStandardWeight(user);
        double weight = data.getWeight();
        double bodyfat = data.getBodyfat();
        double bodyfatBase = getBodyfatBase(user);
        if (weight    >   standardWeight && bodyfat > bodyfatBase + 1) {
            // The same example gives +2.67 kg, so -8 + 2.67 matches the weight control of -5.33;
            // in the under branch, two thirds of the gap is muscle.
            return (bodyfat - bodyfatBase) / 100.0f * weight * 1 / 3;
        } else if (weight < standardWeight - 1 && bodyfat < bodyfatBase) {
            return (standardWeight - weight) * 2 / 3;
        }
        return 0;
    }

    /**
     * 获得矿物质等级
     */
    private static int getMineralLevel(QNUser user, BleScaleData data) {

        // The bone value is divided by 10 before it is compared with the ranges below.
        double mMineral = data.getBone()/10;

        // Levels: 2 below the range, 1 inside it (bounds included), 0 above it; the range depends
        // on gender and a weight band.
        int result = 2;
        double weight = data.getWeight();
        // Example: a male of 70 kg falls in the band below 75, with range 2.7 to 3.1; bone 28
        // gives 2.8 and level 1.
        if (user.getGender().equals("male")) {
            if (weight <= 60) {
                if (mMineral < 2.3f) {
                    result = 2;
                } else if (mMineral >= 2.3f && mMineral <= 2.7f) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else if (weight < 75) {
                if (mMineral < 2.7f) {
                    result = 2;
                } else if (mMineral >= 2.7f && mMineral <= 3.1f) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                if (mMineral < 3.0f) {
                    result = 2;
                } else if (mMineral >= 3.0f && mMineral <= 3.4f) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
        } else {
            // Non-male weight bands: up to 45, below 60, and 60 or more.
            if (weight <= 45) {
                if (mMineral < 1.6f) {
                    result = 2;
                } else if (mMineral >= 1.6f && mMineral <= 2f) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else if (weight < 60) {
                if (mMineral < 2) {
                    result = 2;
                } else if (mMineral >= 2f && mMineral <= 2.4f) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                if (mMineral < 2.3f) {
                    result = 2;
                } else if (mMineral >= 2.3f && mMineral <= 2.7f) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }
}
