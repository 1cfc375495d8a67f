package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.AppRec;

import java.util.List;

/**
 * The recommended apps, kept per app id.
 */
public interface IAppRec<T extends AppRec> extends IFace<T> {

	/** The apps in their server order. */
	List<T> getAppList();

	/** The apps the server marks valid. */
	List<T> getAppNotInIds();

	/** Deletes the apps whose ids are in ids, split by separator. */
	int deleteByAppIds(String ids, String separator);
}
