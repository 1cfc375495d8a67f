package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.bean.bulletin.Advertisement;

import java.util.List;

/**
 * The stored advertisements, replaced as a whole when the server sends new ones.
 */
public interface IAd {

	List<Advertisement> getAll();

	int deleteAll();

	int save(Advertisement ad);
}
