/*
 * Event carrying a HospitalDoctorInfoBean, built either with the bean, stored through
 * setDoctorInfo, or with foreground and finished flags for BaseForeEvent and no bean.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalDoctorInfoBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalDoctorInfoEvent extends BaseForeEvent {
    private HospitalDoctorInfoBean doctorInfo;

    public HospitalDoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(HospitalDoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public HospitalDoctorInfoEvent(boolean userForeground, HospitalDoctorInfoBean doctorInfo) {
        super(userForeground);
        setDoctorInfo(doctorInfo);
    }

    /**
     * Events from this constructor give null from getDoctorInfo.
     */
    public HospitalDoctorInfoEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
