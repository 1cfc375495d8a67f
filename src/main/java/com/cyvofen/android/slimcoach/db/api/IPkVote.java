/*
 * Extends IFace for PkVote with a lookup by nid and a no-argument getTempPk.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.PkVote;

/**
 * PK投票接口
 * 
 */
public interface IPkVote extends IFace<PkVote> {
	
	PkVote getByNid(int nid);
	
	PkVote getTempPk();

}
