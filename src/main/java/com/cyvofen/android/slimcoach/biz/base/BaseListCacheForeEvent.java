/*
 * Extends the UI event with a list of items, a fromCache flag and a cache time. The first
 * constructor fills everything for a loaded list. The second sets only the flags and the time,
 * leaving items null and cacheTime 0. getData, getContents, getShareList and getShareContents
 * return the same list reference as getItems, and getRequestTag and getGetDataTimeInMillis both
 * return the inherited time.
 */
package com.cyvofen.android.slimcoach.biz.base;

import java.util.ArrayList;

public class BaseListCacheForeEvent<T> extends BaseForeEvent {

    /**
     * 数据是否来自缓存
     */
    private boolean fromCache;

    private long cacheTime;

    /**
     * 通知前台的基类
     *
     * @param enabled   处理结果是否有效
     */
    public BaseListCacheForeEvent(boolean enabled, boolean fromCache, long cacheTime, long time, ArrayList<T> items) {
        super(enabled, time);
        this.setFromCache(fromCache);
        setCacheTime(cacheTime);
        setItems(items);
    }

    /**
     * Here finished is passed through, so the inherited login and failure readers reflect it.
     * items stays null, so readers of the list must handle null.
     */
    public BaseListCacheForeEvent(boolean enabled, boolean fromCache, long time, boolean finished) {
        super(enabled, finished, time);
        this.setFromCache(fromCache);
    }

    private ArrayList<T> items;

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Stores the reference as given without copying, so later changes the sender makes to the list
     * are seen by every reader.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /** 列表数据，调用方也以下列名字读取 */
    public ArrayList<T> getData() {
        return items;
    }

    public ArrayList<T> getContents() {
        return items;
    }

    public ArrayList<T> getShareList() {
        return items;
    }

    public ArrayList<T> getShareContents() {
        return items;
    }

    /** 发送方把“是否第一页”存在 fromCache 中 */
    public boolean isRefresh() {
        return fromCache;
    }

    /** 请求时传入的时间，调用方用它对应自己的请求 */
    public long getRequestTag() {
        return getTime();
    }

    public long getGetDataTimeInMillis() {
        return getTime();
    }
}
