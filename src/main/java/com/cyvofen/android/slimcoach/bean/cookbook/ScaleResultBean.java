/*
 * A BaseJsonBean reply whose data is a single ScaleInfo.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;

public class ScaleResultBean extends BaseJsonBean implements java.io.Serializable {

	private ScaleInfo data;

	public ScaleInfo getData() {
		return data;
	}

	public void setData(ScaleInfo data) {
		this.data = data;
	}

}
