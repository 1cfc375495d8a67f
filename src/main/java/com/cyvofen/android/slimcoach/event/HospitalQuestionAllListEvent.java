/*
 * List event for HospitalQuestionListBean.DataBean items, built on BaseListCacheForeEvent. Both
 * constructors only forward their arguments, and this class adds no state or logic of its own.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalQuestionListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class HospitalQuestionAllListEvent extends BaseListCacheForeEvent<HospitalQuestionListBean.DataBean> {
    public HospitalQuestionAllListEvent(boolean userForeground, boolean include, long versionCode, long id, ArrayList<HospitalQuestionListBean.DataBean> list) {
        super(userForeground, include, versionCode, id, list);
    }

    /**
     * This form passes a fromCache flag in place of an id and a list.
     */
    public HospitalQuestionAllListEvent(boolean userForeground, boolean include, long versionCode, boolean fromCache) {
        super(userForeground, include, versionCode, fromCache);
    }
}
