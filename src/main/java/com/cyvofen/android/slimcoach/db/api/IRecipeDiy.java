/*
 * Extends IFace for RecipeBean with a per-uid uploaded-batch query and a uid-to-uid copy.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.RecipeBean;

import java.util.List;

public interface IRecipeDiy extends IFace<RecipeBean> {

	public List<RecipeBean> getUploadedBatchData(int uid);
	
	public int cloneByUid(int toUid, int fromUid);
	
}
