/*
 * Models a response whose data object holds key, content, nickname and avatar strings plus two
 * string lists, with a getter and setter per field and no other logic.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class MomentsPublishBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested and Serializable, so it can be written on its own. Unlike the list item types
	 * it has no int fields, so every field here is null until set.
	 */
	public static class DataBean implements java.io.Serializable {
		private String avatar;
		private String content;
		private String key;
		private String nickname;
		/**
		 * pics and role share the type List<String>, so passing one setter the other's list
		 * compiles without complaint.
		 */
		private List<String> pics;
		private List<String> role;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public List<String> getPics() {
			return pics;
		}

		public void setPics(List<String> pics) {
			this.pics = pics;
		}

		public List<String> getRole() {
			return role;
		}

		public void setRole(List<String> role) {
			this.role = role;
		}

	}

}
