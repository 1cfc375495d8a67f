/*
 * Models a response nested two levels deep: the outer data is a Data object whose own data field
 * is the list of DataBean entries. Callers therefore reach an entry through
 * getData().getData().get(i). Each entry holds ten strings, among them tag, title, type, url and
 * post_date.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class SpecialColumnListBean extends BaseJsonBean implements java.io.Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Has a getter only, so the list cannot be replaced through this class. The list is null until
	 * filled, and getData() on the outer bean is null until setData is called.
	 */
	public static class Data implements java.io.Serializable {
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		/**
		 * Nested inside Data, so its full type name is SpecialColumnListBean.Data.DataBean; it is
		 * static and Serializable, so each entry serializes without the enclosing objects.
		 */
		public static class DataBean implements java.io.Serializable {
			private String tag;
			private String title;
			private String type;
			private String author;
			private String avatar;
			private String content;
			private String post_date;
			private String img;
			/**
			 * sticky is a String, not a boolean, and post_date is not parsed, so any test on
			 * either one must compare or parse the text.
			 */
			private String sticky;
			private String url;

			public String getTag() {
				return tag;
			}

			public void setTag(String tag) {
				this.tag = tag;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getAuthor() {
				return author;
			}

			public void setAuthor(String author) {
				this.author = author;
			}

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

			public String getPost_date() {
				return post_date;
			}

			public void setPost_date(String post_date) {
				this.post_date = post_date;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getSticky() {
				return sticky;
			}

			public void setSticky(String sticky) {
				this.sticky = sticky;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

		}

	}
}
