/*
 * Binds IFace to UserQA without adding any method.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.UserQA;

public interface IUserQA extends IFace<UserQA> {

}
