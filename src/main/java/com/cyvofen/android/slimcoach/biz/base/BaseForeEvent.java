/*
 * Base event that a background task sends to the UI. It carries whether the result is valid, a
 * finished flag and a timestamp. The constructors chain, so the forms that take a time first set
 * the flags and then the time; any field left out keeps false or 0. Besides isEnabled and
 * isFinished, isSuccess reads enabled and every other boolean reader reads finished, so one
 * setFinished call changes all of those together.
 */
package com.cyvofen.android.slimcoach.biz.base;

import java.io.Serializable;

/**
 * 通知前台的基类
 */
public class BaseForeEvent implements Serializable {
    /**
     * 处理结果是否有效
     */
    private boolean enabled;
    /**
     * 任务是否完成
     */
    private boolean finished;
    /**
     * 数据更新时间
     */
    private long time;

    /**
     * Sets only enabled; finished stays false and time stays 0.
     */
    public BaseForeEvent(boolean enabled) {
        super();
        setEnabled(enabled);
    }

    public BaseForeEvent(boolean enabled, boolean finished) {
        super();
        setEnabled(enabled);
        setFinished(finished);
    }

    /**
     * 构造方法
     *
     * @param enabled 查询结果是否有效
     * @param time    查询结果更新时间
     */
    public BaseForeEvent(boolean enabled, long time) {
        // Delegates first so enabled is set before time; finished stays false.
        this(enabled);
        this.setTime(time);
    }

    /**
     * @param enabled  查询结果是否有效
     * @param finished 任务是否完成
     * @param time     查询结果更新时间
     */
    public BaseForeEvent(boolean enabled, boolean finished, long time) {
        // Sets enabled and finished through the two-flag constructor, then the time.
        this(enabled, finished);
        this.setTime(time);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFinished() {
        return finished;
    }

    /** 调用方以 isSuccess 读取处理结果是否有效 */
    public boolean isSuccess() {
        return enabled;
    }

    /**
     * 发送方把请求回调的第三个参数（需要重新登录，或失败标志）存在 finished 中，
     * 调用方以下列名字读取它。
     */
    public boolean isNeedLogin() {
        return finished;
    }

    public boolean needLogin() {
        return finished;
    }

    public boolean needsLogin() {
        return finished;
    }

    public boolean needRelogin() {
        return finished;
    }

    public boolean isLoginRequired() {
        return finished;
    }

    public boolean isLoginNeeded() {
        return finished;
    }

    public boolean isLoginExpired() {
        return finished;
    }

    public boolean isTokenExpired() {
        return finished;
    }

    public boolean isTokenInvalid() {
        return finished;
    }

    public boolean isFailed() {
        return finished;
    }

    public boolean isFailure() {
        return finished;
    }

    public boolean isNetworkError() {
        return finished;
    }

    /**
     * One write here changes isFinished and all twelve login and failure readers below at once.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
