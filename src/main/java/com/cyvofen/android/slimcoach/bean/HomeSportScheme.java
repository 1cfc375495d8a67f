/*
 * Pairs the user's current scheme with the list of sport scheme details belonging to it; both are
 * stored and returned by reference. Java serialization of an instance succeeds only if the
 * UserScheme and SportSchemeDetail objects it holds are serializable too.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.db.entity.SportSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.UserScheme;

import java.io.Serializable;
import java.util.List;

/**
 * 运动方案数据封装类
 */
public class HomeSportScheme implements Serializable {

    //当前方案对应的所有运动方案详情
    private List<SportSchemeDetail> mSportSchemeDetailList;
    //当前用户方案
    private UserScheme mUserScheme;

    public List<SportSchemeDetail> getSportSchemeDetailList() {
        return mSportSchemeDetailList;
    }

    public void setSportSchemeDetailList(List<SportSchemeDetail> sportSchemeDetailList) {
        mSportSchemeDetailList = sportSchemeDetailList;
    }

    public UserScheme getUserScheme() {
        return mUserScheme;
    }

    public void setUserScheme(UserScheme userScheme) {
        mUserScheme = userScheme;
    }
}
