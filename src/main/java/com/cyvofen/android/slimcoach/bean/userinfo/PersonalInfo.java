/*
 * Keeps one process-wide instance holding the current user's User and Plan rows, which are loaded
 * through the DAO layer; init can reload them for another id.
 */
package com.cyvofen.android.slimcoach.bean.userinfo;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;

/**
 * 用户信息类
 */
public class PersonalInfo {

	/**
	 * The single shared instance, null until the first get.
	 */
	static PersonalInfo info = null;
	// user
	private User mUser;
	// plan
	private Plan mPlan;

	public static PersonalInfo get() {
		return get(PrefConf.getUid());
	}

	/**
	 * Created lazily on the first call; later calls return that same instance and ignore the id
	 * passed, so switching users needs init.
	 */
	public static PersonalInfo get(int u_id) {
		if (info == null) {
			info = new PersonalInfo(u_id);
		}
		return info;
	}

	private PersonalInfo(int u_id) {
		init(u_id);
	}

	/**
	 * 初始化所有数据
	 */
	public void init(int u_id) {
		// User 表
		mUser = Dao.getUserDao().getUserByID(u_id);
		// Missing rows are replaced by fresh objects carrying only the id, so right after init
		// both getters return non-null objects.
		if (mUser == null)
			mUser = new User(u_id);
		// Plan 表
		mPlan = Dao.getPlanDao().getPlanByUid(u_id);
		if (mPlan == null)
			mPlan = new Plan(u_id);
	}

	// ******************* User *****************

	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	// ******************* Plan *****************

	public Plan getPlan() {
		return mPlan;
	}

	public void setPlan(Plan plan) {
		this.mPlan = plan;
	}

}
