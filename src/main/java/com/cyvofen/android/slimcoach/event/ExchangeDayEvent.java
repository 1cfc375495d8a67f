/*
 * Event carrying a day number; the fromCache argument is stored through setFinished, so receivers
 * read the cache origin back as the finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ExchangeDayEvent extends BaseForeEvent {


    private int day;
    public ExchangeDayEvent(boolean success , int day , boolean fromCache) {
        super(success);
        this.day = day;
        setFinished(fromCache);
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
