/*
 * Extends IFace for SportInfoBean with a lookup by sport id, a per-uid update from a bean, and a
 * uid-to-uid copy.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;

public interface ISportInfo extends IFace<SportInfoBean> {
	
	public SportInfoBean getBySportId(int sportId);
	
	public int updateSport(int uid, SportInfoBean bean);
	
	public int cloneByUid(int toUid, int fromUid);

}
