/*
 * Event carrying a list of HonorLevel entries. One constructor stores the list; the other records
 * only the finished flag and leaves the list null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HonorLevel;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.ArrayList;

public class HonorIntroductionEvent extends BaseForeEvent {
    private ArrayList<HonorLevel> levels;

    public HonorIntroductionEvent(boolean userForeground, ArrayList<HonorLevel> level) {
        super(userForeground);
        // Stores the caller's list reference as given, so later changes to that list show through
        // getLevels.
        setLevels(level);
    }

    /**
     * levels stays null here.
     */
    public HonorIntroductionEvent(boolean userForeground, boolean finished) {
        super(userForeground);
        setFinished(finished);
    }

    public ArrayList<HonorLevel> getLevels() {
        return levels;
    }

    public void setLevels(ArrayList<HonorLevel> levels) {
        this.levels = levels;
    }
}
