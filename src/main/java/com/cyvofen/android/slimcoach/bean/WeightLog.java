/*
 * Records one weight reading as a LogBase entry, keeping the value as a string (default "0") and
 * the weight unit text from app resources in remark. Constructors accept a float, a string or a
 * WeightBean, and take the user id from the argument or from PrefConf.getUid(). Every constructor
 * reads a string resource through SlimApp.getContext(), so that context must be available when one
 * runs.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.req.WeightBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.LogBase;

public class WeightLog extends LogBase {
	private static final long serialVersionUID = 1L;
	private String value = "0";
	
	public WeightLog(){
		setRemark(getUnit());
	}
	
	public WeightLog(int u_id, float value, long createTime) {
		this.u_id=u_id;
		// A float is turned into text here, e.g. 62.5f becomes "62.5".
		this.value = String.valueOf(value);
		this.date = createTime;
		this.status =UPLOAD_DISABLED;
		setRemark(getUnit());
	}

	public WeightLog(int u_id, String value, int status) {
		this.u_id = u_id;
		this.value = value;
		this.status = status;
		setRemark(getUnit());
	}
	
	public WeightLog(WeightBean bean){
		this.u_id = PrefConf.getUid();
		this.value = String.valueOf(bean.getValue());
		// Multiplies the bean's create time by 1000 with a long literal so the product is computed
		// as a long, e.g. 1,500,000,000 becomes 1,500,000,000,000.
		this.date = bean.getCreateTime() *1000L;
		this.remark = getUnit();
		this.status = UPLOAD_DISABLED;
	}

	/**
	 * Chains through the (String, int) constructor with UPLOAD_DISABLED, which then adds the uid
	 * from PrefConf.
	 */
	public WeightLog(String value) {
		this(value, UPLOAD_DISABLED);
	}

	public WeightLog(String value, int status) {
		this(PrefConf.getUid(), value, status);
	}

	@Override
	public String toString() {
		return super.toString() + ", value=" + value;
	}
	
	public String getUnit(){
		return SlimApp.getContext().getString(R.string.weight_unit);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		// Keeps the title equal to the value; constructors assign value directly, so they do not
		// set the title.
		this.setTitle(value);
	}

	public static final int GROUP_value = -2;
	public static final int ADMIN_ID = -1;

}
