/*
 * Models a list response whose data field carries DataBean items. Each item holds content,
 * nickname and avatar strings, int fields and two string lists. Callers walk getData() and read
 * each item's getters; the outer class adds only this list to what it inherits.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class MomentsAllListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set, so a missing list and an empty one are told apart only by checking for null
	 * before calling size().
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Static nested and itself Serializable, so each item serializes without any reference to the
	 * outer bean.
	 */
	public static class DataBean implements java.io.Serializable {
		private String key;
		/**
		 * do_good, goods and if_author are int primitives, so a value absent from the source stays
		 * 0 and cannot be told apart from an explicit 0.
		 */
		private int do_good;
		private int goods;
		private String nickname;
		private int if_author;
		private String avatar;
		private List<String> role;
		private String content;
		private List<String> pics;
		private String str_time;
		/**
		 * comments is a String, unlike the int fields above, so reading it as a number needs an
		 * explicit parse, which fails on null or non-digit text.
		 */
		private String comments;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public int getDo_good() {
			return do_good;
		}

		public void setDo_good(int do_good) {
			this.do_good = do_good;
		}

		public int getGoods() {
			return goods;
		}

		public void setGoods(int goods) {
			this.goods = goods;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getIf_author() {
			return if_author;
		}

		public void setIf_author(int if_author) {
			this.if_author = if_author;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public List<String> getRole() {
			return role;
		}

		public void setRole(List<String> role) {
			this.role = role;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public List<String> getPics() {
			return pics;
		}

		public void setPics(List<String> pics) {
			this.pics = pics;
		}

		public String getStr_time() {
			return str_time;
		}

		public void setStr_time(String str_time) {
			this.str_time = str_time;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

	}

}
