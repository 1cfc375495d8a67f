/*
 * Event carrying a number with its text label, both stored through their setters.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class EvaluateNumberEvent extends BaseForeEvent {

    private int number;

    private String label;


    public EvaluateNumberEvent(boolean success, int number, String label) {
        super(success);
        setNumber(number);
        setLabel(label);
    }

    /**
     * This constructor sets finished with setFinished after super(success) and leaves number at 0
     * and label null, so a real value of 0 looks the same as no value.
     */
    public EvaluateNumberEvent(boolean success, boolean finished) {
        super(success);
        setFinished(finished);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
