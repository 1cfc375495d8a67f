/*
 * Carries a list of ServiceInfo items on the cache base event; the success form passes cacheTime,
 * and the failure form passes no list.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseCacheForeEvent;

import java.util.ArrayList;

public class ServiceListEvent extends BaseCacheForeEvent {

    private ArrayList<ServiceInfo> services;

    public ServiceListEvent(boolean ok, long cacheTime, ArrayList<ServiceInfo> services) {
        // Hands ok, cacheTime and a fixed 0L to the cache base constructor, then stores the list.
        super(ok, cacheTime, 0L);
        setServices(services);

    }

    public ServiceListEvent(boolean ok) {
        // The second argument is the literal false, so Java picks a different base constructor
        // overload than the long one above; services stays null.
        super(ok, false, 0L);
    }

    public ArrayList<ServiceInfo> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceInfo> services) {
        this.services = services;
    }
}
