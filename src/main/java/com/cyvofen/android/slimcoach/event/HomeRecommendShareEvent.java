/*
 * Paged list event for ShareContentInfo items built on BaseListCacheForeEvent, with no fields of
 * its own.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class HomeRecommendShareEvent extends BaseListCacheForeEvent<ShareContentInfo> {

    /**
     * The time argument goes into the slot other list events use for page, so the base class
     * stores it as the page value.
     */
    public HomeRecommendShareEvent(boolean success, boolean finished, long total, long time, ArrayList<ShareContentInfo> programList) {
        super(success,finished,total,time,programList);
    }

    public HomeRecommendShareEvent(boolean success, boolean finished, long total, boolean checkUpdate) {
        super(success,finished,total,checkUpdate);
    }
}
