/*
 * Event that carries a list of Advertisement objects through BaseListCacheForeEvent. It is built
 * either with a list and its cache time, or with no list.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Advertisement;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class AdSetEvent extends BaseListCacheForeEvent<Advertisement> {

    public AdSetEvent(boolean isForeground, long cacheTime, ArrayList<Advertisement> list) {
        // Forwards the foreground flag, a fixed true, the given cache time, 0L and the list to the
        // superclass.
        super(isForeground, true, cacheTime, 0L, list);
    }

    public AdSetEvent(boolean isForeground) {
        // Uses the four-argument superclass constructor, passing zero cache time and false, with
        // no list.
        super(isForeground, true, 0L, false);
    }
}
