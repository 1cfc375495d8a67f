/*
 * Reports a user-profile update. On success the String constructor stores a server value that
 * getData, getPlanData and getUpdateTime all read. On failure only the finished flag is set.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;
import com.cyvofen.android.slimcoach.util.TimeUtils;

/**
 * 修改
 */
public class ModifyUserInfoEvent extends BaseForeEvent {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    /**
     * value stays null on this path, so the value accessors are only meaningful on events built
     * with a String.
     */
    public ModifyUserInfoEvent(boolean hasNetWork, boolean finished) {
        super(hasNetWork);
        setFinished(finished);
    }
    public ModifyUserInfoEvent(boolean hasNetWork, String value) {
        super(hasNetWork);
        this.value = value;
    }

    

    /** 失败时 finished 为发送方的网络错误（或需要重新登录）标志 */
    public boolean isError() {
        return isFinished();
    }

    /**
     * Gives the same result as isError; both read the finished flag.
     */
    public boolean hasError() {
        return isFinished();
    }

    /** 服务器返回的资料更新时间（date_upd，yyyy-MM-dd HH:mm:ss） */
    public String getData() {
        return value;
    }

    /**
     * Returns the same stored string as getData and getValue.
     */
    public String getPlanData() {
        return value;
    }

    /** 资料更新时间的毫秒数 */
    public long getUpdateTime() {
        // value is re-parsed on every call through TimeUtils.parseDateTime; nothing is cached.
        return TimeUtils.parseDateTime(value);
    }
}
