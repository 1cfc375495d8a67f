/*
 * Carries Record lists grouped under int keys in a SparseArray, plus loaded and synced flags. All
 * three come from the constructor and can be replaced through setters.
 */
package com.cyvofen.android.slimcoach.event;

import android.util.SparseArray;

import com.cyvofen.android.slimcoach.db.entity.Record;

import java.util.List;

/**
 * 批量记录事件
 */
public class RecordBatchEvent {

    private boolean loaded;
    private boolean synced;
    /**
     * Stored by reference, so later changes to the array by the sender show through to receivers;
     * null is accepted because nothing checks it.
     */
    private SparseArray<List<Record>> recordsByDay;

    public RecordBatchEvent(boolean loaded, boolean synced, SparseArray<List<Record>> recordsByDay) {
        this.loaded = loaded;
        this.synced = synced;
        this.recordsByDay = recordsByDay;
    }

    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public SparseArray<List<Record>> getRecordsByDay() {
        return recordsByDay;
    }

    public void setRecordsByDay(SparseArray<List<Record>> recordsByDay) {
        this.recordsByDay = recordsByDay;
    }

    public boolean getSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
