/*
 * Event carrying a HospitalPrescriptionDetailBean. The payload constructor assigns it with only
 * the foreground flag; the flag constructor forwards foreground and finished to BaseForeEvent with
 * no bean.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalPrescriptionDetailBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalPrescriptionDetailEvent extends BaseForeEvent {
    private HospitalPrescriptionDetailBean prescriptionDetail;

    public HospitalPrescriptionDetailBean getPrescriptionDetail() {
        return prescriptionDetail;
    }

    public void setPrescriptionDetail(HospitalPrescriptionDetailBean prescriptionDetail) {
        this.prescriptionDetail = prescriptionDetail;
    }

    /**
     * Stores the bean as given, with no null check.
     */
    public HospitalPrescriptionDetailEvent(boolean userForeground, HospitalPrescriptionDetailBean prescriptionDetail) {
        super(userForeground);
        this.prescriptionDetail = prescriptionDetail;
    }

    /**
     * getPrescriptionDetail returns null for events made here.
     */
    public HospitalPrescriptionDetailEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
