/*
 * A read-only list of SportNews parameters with no setter.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.bean.SportNews;

import java.util.List;

public class ProgramSportBean implements java.io.Serializable {

	private List<SportNews> params;

	public List<SportNews> getParams() {
		return params;
	}
}
