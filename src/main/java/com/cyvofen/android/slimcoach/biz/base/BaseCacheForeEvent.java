package com.cyvofen.android.slimcoach.biz.base;

/**
 * 带缓存时间的通知前台的基类
 */
public class BaseCacheForeEvent extends BaseForeEvent {

    /**
     * 数据缓存时间
     */
    private long cacheTime;

    /**
     * 构造方法
     *
     * @param enabled   处理结果是否有效
     * @param cacheTime 数据缓存时间
     * @param time      数据更新时间
     */
    public BaseCacheForeEvent(boolean enabled, long cacheTime, long time) {
        // The cache time is applied after the parent has set enabled and time.
        super(enabled, time);
        setCacheTime(cacheTime);
    }

    /**
     * 构造方法
     *
     * @param enabled  处理结果是否有效
     * @param finished 任务是否完成
     * @param time     数据更新时间
     */
    public BaseCacheForeEvent(boolean enabled, boolean finished, long time) {
        // This form leaves cacheTime at 0. Callers must not read 0 as a real cache time.
        super(enabled, finished, time);
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
