/*
 * Holds one Object given at construction, with no setter; getPayload returns it uncast and
 * possibly null.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 携带数据域的EventBus，用于代替简单的消息传递
 */
public class PayloadEvent {

    private Object payload;

    public PayloadEvent(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
