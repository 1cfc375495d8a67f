/*
 * A cache-aware event for a list of ServiceInfo entries, a second extra list and an extra message,
 * or for an error message alone. The success constructor passes the time and 0L to
 * BaseCacheForeEvent. The error constructor passes false and 0L to a different overload of the
 * same base class.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseCacheForeEvent;

import java.util.ArrayList;

public class CommerceListEvent extends BaseCacheForeEvent {

    private ArrayList<ServiceInfo> services;

    private ArrayList<ServiceInfo> extraServices;

    private String extraMessage;

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public ArrayList<ServiceInfo> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceInfo> services) {
        this.services = services;
    }

    /**
     * Set only by the error constructor, so it stays null on success; on the error path the two
     * lists and extraMessage stay null instead.
     */
    private String errorMessage;

    /**
     * Both lists are stored as given, not copied.
     */
    public CommerceListEvent(boolean enabled, long time, ArrayList<ServiceInfo> services, ArrayList<ServiceInfo> extraServices, String extraMessage) {
        super(enabled, time, 0L);
        this.setServices(services);
        this.setExtraServices(extraServices);
        this.setExtraMessage(extraMessage);
    }

    /**
     * Calls a different BaseCacheForeEvent overload, with false where the success path passes the
     * time.
     */
    public CommerceListEvent(boolean enabled, String errorMessage) {
        super(enabled, false, 0L);
        this.setErrorMessage(errorMessage);
    }


    public ArrayList<ServiceInfo> getExtraServices() {
        return extraServices;
    }

    public void setExtraServices(ArrayList<ServiceInfo> extraServices) {
        this.extraServices = extraServices;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
