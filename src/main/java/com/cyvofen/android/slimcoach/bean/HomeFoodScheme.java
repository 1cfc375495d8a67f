/*
 * Pairs the user's current scheme with the list of food scheme details belonging to it; both are
 * stored and returned by reference. Java serialization of an instance succeeds only if the
 * UserScheme and FoodSchemeDetail objects it holds are serializable too.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.db.entity.FoodSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.UserScheme;

import java.io.Serializable;
import java.util.List;

/**
 * 饮食方案数据封装类
 */
public class HomeFoodScheme implements Serializable {

    //当前方案对应的所有食物方案详情
    private List<FoodSchemeDetail> mFoodSchemeDetailList;
    //当前用户方案
    private UserScheme mUserScheme;

    public List<FoodSchemeDetail> getFoodSchemeDetailList() {
        return mFoodSchemeDetailList;
    }

    public void setFoodSchemeDetailList(List<FoodSchemeDetail> foodSchemeDetailList) {
        mFoodSchemeDetailList = foodSchemeDetailList;
    }

    public UserScheme getUserScheme() {
        return mUserScheme;
    }

    public void setUserScheme(UserScheme userScheme) {
        mUserScheme = userScheme;
    }
}
