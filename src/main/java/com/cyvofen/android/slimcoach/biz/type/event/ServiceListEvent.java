/*
 * Event that carries a list of ServiceInfo objects on top of BaseCacheForeEvent. One constructor
 * takes a loaded list, and the other takes no list.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.biz.BaseCacheForeEvent;

import java.util.ArrayList;

/**
 * @brief 服务列表事件
 */
public class ServiceListEvent extends BaseCacheForeEvent {
    private ArrayList<ServiceInfo> services;

    public ServiceListEvent(boolean isForeground, long time, ArrayList<ServiceInfo> serviceInfos) {
        // Passes the time and a fixed 0L as the two trailing base arguments.
        super(isForeground, time, 0L);
        setServices(serviceInfos);
    }

    public ServiceListEvent(boolean isForeground) {
        // Uses a different base constructor with false and 0L, and leaves services null.
        super(isForeground, false, 0L);
    }

    public ArrayList<ServiceInfo> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceInfo> services) {
        this.services = services;
    }
}
