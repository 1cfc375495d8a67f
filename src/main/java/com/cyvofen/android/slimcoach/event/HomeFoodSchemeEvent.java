/*
 * Event carrying a list of HomeFoodScheme items and an integer index, with the fromCache argument
 * stored through setFinished so it is read back as the finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HomeFoodScheme;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class HomeFoodSchemeEvent extends BaseForeEvent {

    private List<HomeFoodScheme> schemes;
    private int index;

    public HomeFoodSchemeEvent(boolean success , int index , List<HomeFoodScheme> schemes ,boolean fromCache) {
        super(success);
        this.index = index;
        this.schemes= schemes;
        setFinished(fromCache);
    }

    public List<HomeFoodScheme> getSchemes() {
        return schemes;
    }

    public void setSchemes(List<HomeFoodScheme> schemes) {
        this.schemes = schemes;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * getData returns the same list as getSchemes.
     */
    public List<HomeFoodScheme> getData() {
        return schemes;
    }

    /**
     * getType and getSchemeType also return index, so all three int getters give the same value,
     * and a call to setIndex changes all of them.
     */
    public int getType() {
        return index;
    }

    public int getSchemeType() {
        return index;
    }
}
