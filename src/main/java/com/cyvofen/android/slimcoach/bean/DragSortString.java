/*
 * Holds a string with an original and a current order value; comparing the two shows whether the
 * item's position changed.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

public class DragSortString implements Serializable {
    private String mContent;
    private int mOriginalOrder;
    private int mCurrentOrder;

    /**
     * Sets both orders to the same value. They differ only after one of the setters changes one of
     * them.
     */
    public DragSortString(String content, int order) {
        this(content, order, order);
    }

    public DragSortString(String content, int originalOrder, int currentOrder) {
        mContent = content;
        mOriginalOrder = originalOrder;
        mCurrentOrder = currentOrder;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getOriginalOrder() {
        return mOriginalOrder;
    }

    public void setOriginalOrder(int originalOrder) {
        mOriginalOrder = originalOrder;
    }

    public int getCurrentOrder() {
        return mCurrentOrder;
    }

    public void setCurrentOrder(int currentOrder) {
        mCurrentOrder = currentOrder;
    }
}
