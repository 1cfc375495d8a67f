/*
 * Event carrying a HospitalPrescriptionListBean. It is built either with the bean plus the
 * foreground flag, or with foreground and finished flags that go to BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalPrescriptionListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalPrescriptionListEvent extends BaseForeEvent {
    private HospitalPrescriptionListBean prescriptionList;

    public HospitalPrescriptionListBean getPrescriptionList() {
        return prescriptionList;
    }

    public void setPrescriptionList(HospitalPrescriptionListBean prescriptionList) {
        this.prescriptionList = prescriptionList;
    }

    /**
     * Assigns the field directly; a null bean is stored as is.
     */
    public HospitalPrescriptionListEvent(boolean userForeground, HospitalPrescriptionListBean prescriptionList) {
        super(userForeground);
        this.prescriptionList = prescriptionList;
    }

    /**
     * No bean is set here.
     */
    public HospitalPrescriptionListEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
