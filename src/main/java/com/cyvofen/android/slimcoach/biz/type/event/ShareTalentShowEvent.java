/*
 * Event that carries a ShareTalentShowInfo with a begin time and an end time, plus a foreground
 * flag and a result flag that goes to setSuccess.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ShareTalentShowInfo;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @brief 分享才艺事件
 */
public class ShareTalentShowEvent extends BaseForeEvent {
    private ShareTalentShowInfo info;
    /**
     * Both times are stored exactly as given, and nothing here checks that beginTime is not later
     * than endTime.
     */
    private long beginTime;
    private long endTime;

    public ShareTalentShowEvent(boolean isForeground, ShareTalentShowInfo info, long beginTime, long endTime, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
        // The info object is stored without a null check, so readers must handle a null info.
        this.info = info;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public ShareTalentShowInfo getInfo() {
        return info;
    }

    public void setInfo(ShareTalentShowInfo info) {
        this.info = info;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
