/*
 * Paged list result of UserServiceListBean.DataBean items; both constructors only call the
 * superclass.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.UserServiceListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class UserServiceListEvent extends BaseListCacheForeEvent<UserServiceListBean.DataBean> {


    /**
     * Forwards the flags, next-page and has-next-page values and the item list.
     */
    public UserServiceListEvent(boolean isLoadSucc, boolean isFinish, long nextPage, long hasNextPage, ArrayList<UserServiceListBean.DataBean> lists) {
        super(isLoadSucc, isFinish, nextPage, hasNextPage, lists);
    }

    /**
     * Form with no list: the flags, has-next-page and from-cache are forwarded.
     */
    public UserServiceListEvent(boolean isLoadSucc, boolean isFinish, long hasNextPage, boolean fromCache) {
        super(isLoadSucc, isFinish, hasNextPage, fromCache);
    }


}
