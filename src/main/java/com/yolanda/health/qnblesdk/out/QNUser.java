/*
 * Carries a user's profile for body-composition calculation and moves it between Android
 * components as a Parcelable. Fields are filled by populate and read back through getters.
 * toBleUser turns them into the BleUser form that the calculation takes. writeToParcel and the
 * Parcel constructor must handle the same eight values in the same order, using -1 to mark a
 * missing birthday, shape or goal.
 */
package com.yolanda.health.qnblesdk.out;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.qingniu.scale.model.BleUser;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;

import logging.Logger;
import sdk.util.DateUtils;
import sdk.util.ShapeGoalUtils;

import java.util.Date;

/**
 * 对外User对象
 */
 
public class QNUser implements Parcelable {
    /**
     * Rebuilds users from parcels through the Parcel constructor and sizes arrays for bulk reads.
     */
    public static final Creator<QNUser> CREATOR = new Creator<QNUser>() {
        @Override
        public QNUser createFromParcel(Parcel source) {
            return new QNUser( source);
        }

        @Override
        public QNUser[] newArray(int size) {
            return new QNUser[size];
        }
    };
    /**
     * 用户id
     */
    private String userId;
    /**
     * 用户身高
     */
    private int height;
    /**
     * 用户性别，只支持male和female
     */
    private String gender;
    /**
     * 用户生日
     */
    private Date birthDay;
    /**
     * 用户类型，（1：专业运动员；0：正常用户）
     */
    private int athleteType;
    /**
     * 用户体型
     */
    private UserShape userShape = UserShape.SHAPE_NONE;
    /**
     * 用户目标
     */
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;

    QNUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A -1 marker becomes null, so an unparcelled
     * user can have a null shape or goal even though new objects start at SHAPE_NONE and
     * GOAL_NONE. Other values index the enum by ordinal, so reordering UserShape or UserGoal
     * changes what older parcels decode to.
     */
    protected QNUser(Parcel in) {
        this.userId = in.readString();
        this.height = in.readInt();
        this.gender = in.readString();
        long tmpBirthDay = in.readLong();
        this.birthDay = tmpBirthDay == -1 ? null : new Date(tmpBirthDay);
        this.athleteType = in.readInt();
        int tmpUserShape = in.readInt();
        this.userShape = tmpUserShape == -1 ? null : UserShape.values()[tmpUserShape];
        int tmpUserGoal = in.readInt();
        this.userGoal = tmpUserGoal == -1 ? null : UserGoal.values()[tmpUserGoal];
        this.clothesWeight = in.readDouble();
    }

    /**
     * Converts the argument, not this object, so any instance can convert any user. Gender must
     * equal male or female exactly, case included, or the result is null. Athlete mode is set only
     * for users older than 17 by DateUtils.yearsSince. For example, a 16-year-old with athleteType
     * 1 still gets 0, while a 30-year-old gets 1 from either the shape-goal match or athleteType
     * 1.
     */
    BleUser toBleUser(@Nullable QNUser qnUser){
        if (qnUser == null){
            Logger.error("QNUser", "getBleUser--\u4f20\u9012\u7684\u7528\u6237\u4e3anull");
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setBirthday(qnUser.getBirthDay());
        // -1 stays when neither gender string matches, which triggers the null return below.
        int sex = -1;
        if (qnUser.getGender().equals("male"))
            sex = 1;
        else if (qnUser.getGender().equals("female"))
            sex = 0;
        if (sex == -1) {
            Logger.warn("QNUser", "\u8bbe\u7f6e\u7684\u6027\u522b\u5f02\u5e38");
            return null;
        }
        bleUser.setGender(sex);
        bleUser.setHeight(qnUser.getHeight());
        bleUser.setUserId(qnUser.getUserId());
        bleUser.setClothesWeight(qnUser.getClothesWeight());
        // 成年且体型目标匹配或为专业运动员时使用运动员模式
        if (DateUtils.yearsSince(qnUser.getBirthDay()) > 17 && (ShapeGoalUtils.isStrongAndOftenExercise(qnUser.getUserShape(),qnUser.getUserGoal()) || qnUser.getAthleteType() == 1))
            bleUser.setAthleteType(1);
        else
            bleUser.setAthleteType(0);

        return bleUser;
    }

    /**
     * 配置新用户
     *
     * @param userId     用户id
     * @param height     用户身高
     * @param gender     用户性别  male/female
     * @param birthDay   用户生日
     * @param athleteType 用户类型，（1：专业运动员；0：正常用户）
     * @param clothesWeight 服装重量
     */
    QNUser populate(String userId, int height, String gender, Date birthDay,
                  int athleteType,UserShape userShape,UserGoal userGoal, double clothesWeight) {
        // Overwrites all eight fields at once and returns this, so a reused object keeps nothing
        // from its previous user.
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        return this;
    }

    /**
     * 用户id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 用户身高
     */
    public int getHeight() {
        return height;
    }

    /**
     * 用户性别 male/female
     */
    public String getGender() {
        return gender;
    }

    /**
     * 用户生日
     */
    public Date getBirthDay() {
        return birthDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 用户类型，（1：专业运动员；0：正常用户）
     */
    public int getAthleteType() {
        return athleteType;
    }

    /**
     * 用户体型
     */
    public UserShape getUserShape() {
        return userShape;
    }

    /**
     * 用户目标
     */
    public UserGoal getUserGoal() {
        return userGoal;
    }

    /**
     * 获取服装重量
     * @return 返回用户设置的服装重量
     */
    public double getClothesWeight() {
        return clothesWeight;
    }

    @Override
    public String toString() {
        return "QNUser{" +
                "userId='" + userId + '\'' +
                ", height=" + height +
                ", gender='" + gender + '\'' +
                ", birthDay=" + birthDay +
                ", athleteType=" + athleteType +
                ", userShape=" + userShape +
                ", userGoal=" + userGoal +
                ", clothesWeight=" + clothesWeight +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeString(this.userId);
        dest.writeInt(this.height);
        dest.writeString(this.gender);
        // -1 marks a missing birthday; a present date is written as epoch milliseconds.
        dest.writeLong(this.birthDay != null ? this.birthDay.getTime() : -1);
        dest.writeInt(this.athleteType);
        // Stored by ordinal, matching the values() lookups on the read side.
        dest.writeInt(this.userShape == null ? -1 : this.userShape.ordinal());
        dest.writeInt(this.userGoal == null ? -1 : this.userGoal.ordinal());
        dest.writeDouble(this.clothesWeight);
    }


}
