/*
 * A BaseJsonBean reply holding a DataBean whose list holds ListBean welfare items. Callers walk
 * getData().getList() to reach the items.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class WelfareListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Either level may be null. A reply without data makes getData() return null, so check it
	 * before calling getList().
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		/**
		 * The list has a getter but no setter, so the shown code never assigns it.
		 */
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}


		/**
		 * One welfare item: title, content, explain text, type, key, url and jump, plus an int use
		 * flag.
		 */
		public static class ListBean implements java.io.Serializable {
			private String title;
			/**
			 * use is the only numeric field in the item. It defaults to 0 when absent.
			 */
			private int use;
			private String id;
			private String content;
			private String explain;
			private String type;
			private String key;
			private String url;
			/**
			 * jump is a String like type, and nothing here restricts its values.
			 */
			private String jump;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public int getUse() {
				return use;
			}

			public void setUse(int use) {
				this.use = use;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getExplain() {
				return explain;
			}

			public void setExplain(String explain) {
				this.explain = explain;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getKey() {
				return key;
			}

			public void setKey(String key) {
				this.key = key;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getJump() {
				return jump;
			}

			public void setJump(String jump) {
				this.jump = jump;
			}

		}

	}

}
