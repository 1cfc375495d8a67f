/*
 * Binds IFace to SearchCategry without adding any method.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.SearchCategry;

public interface ISearchCategry extends IFace<SearchCategry>{

}
