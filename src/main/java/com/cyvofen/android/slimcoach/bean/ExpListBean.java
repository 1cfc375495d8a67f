/*
 * Models ranking data in a nested tree. The outer bean's data field holds one ExpListDataBean,
 * which groups an activity period (ActDataBean), the current user's entry (CurUserInfoBean) and a
 * list of members' entries (MemberRankListBean). Callers reach everything through getData() and
 * then the nested getters. Every nested class is static and Serializable, so the tree can be
 * serialized together with the outer bean.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class ExpListBean extends BaseJsonBean implements java.io.Serializable {

	private ExpListDataBean data;

	public ExpListDataBean getData() {
		return data;
	}

	public void setData(ExpListDataBean data) {
		this.data = data;
	}

	/**
	 * Has getters but no setters, so nothing in this class assigns its three fields. They stay
	 * null unless set by other means, such as deserialization, and callers must null-check them.
	 */
	public static class ExpListDataBean implements java.io.Serializable {
		private ActDataBean act_data;
		private CurUserInfoBean cur_user_info;
		/**
		 * May be null as well as empty. The getter returns the stored list itself, so a change one
		 * caller makes to it is seen by every other holder.
		 */
		private List<MemberRankListBean> member_rank_list;

		public ActDataBean getAct_data() {
			return act_data;
		}

		public CurUserInfoBean getCur_user_info() {
			return cur_user_info;
		}

		public List<MemberRankListBean> getMember_rank_list() {
			return member_rank_list;
		}

		/**
		 * Keeps the period as strings; nothing here parses or checks the term, start_time or
		 * end_time values.
		 */
		public static class ActDataBean implements java.io.Serializable {
			private String term;
			private String start_time;
			private String end_time;

			public String getTerm() {
				return term;
			}

			public void setTerm(String term) {
				this.term = term;
			}

			public String getStart_time() {
				return start_time;
			}

			public void setStart_time(String start_time) {
				this.start_time = start_time;
			}

			public String getEnd_time() {
				return end_time;
			}

			public void setEnd_time(String end_time) {
				this.end_time = end_time;
			}

		}

		public static class CurUserInfoBean implements java.io.Serializable {
			/**
			 * The only numeric field in the ranking data. It reads 0 when never set, which callers
			 * cannot tell apart from a real rank of 0.
			 */
			private int cur_rank;
			private String avatar;
			private String level;
			private String nickname;
			private String emp;

			public int getCur_rank() {
				return cur_rank;
			}

			public void setCur_rank(int cur_rank) {
				this.cur_rank = cur_rank;
			}

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public String getLevel() {
				return level;
			}

			public void setLevel(String level) {
				this.level = level;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getEmp() {
				return emp;
			}

			public void setEmp(String emp) {
				this.emp = emp;
			}

		}

		/**
		 * Carries the same nickname, avatar, level and emp strings as CurUserInfoBean but no rank
		 * field, so any position shown must come from elsewhere, such as the order of
		 * member_rank_list.
		 */
		public static class MemberRankListBean implements java.io.Serializable {
			private String nickname;
			private String avatar;
			private String level;
			private String emp;

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public String getLevel() {
				return level;
			}

			public void setLevel(String level) {
				this.level = level;
			}

			public String getEmp() {
				return emp;
			}

			public void setEmp(String emp) {
				this.emp = emp;
			}

		}

	}
}
