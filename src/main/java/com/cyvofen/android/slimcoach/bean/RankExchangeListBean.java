/*
 * Models a response whose data carries a list of ListBean entries and an int total. Callers reach
 * the entries through getData().getList() and read total through getData().getTotal().
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class RankExchangeListBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Has getters only, so code using this class cannot change list or total through its methods;
	 * list is null and total is 0 until filled.
	 */
	public static class DataBean implements java.io.Serializable {
		private List<ListBean> list;
		/**
		 * total is kept apart from list, and nothing here checks it against list.size().
		 */
		private int total;

		public List<ListBean> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}


		/**
		 * Each entry has int price and num, which are 0 when unset, and strings for title, pic, id
		 * and jump. It is static and Serializable, so it serializes without the enclosing objects.
		 */
		public static class ListBean implements java.io.Serializable {
			private int price;
			private int num;
			private String title;
			private String pic;
			private String id;
			private String jump;

			public int getPrice() {
				return price;
			}

			public void setPrice(int price) {
				this.price = price;
			}

			public int getNum() {
				return num;
			}

			public void setNum(int num) {
				this.num = num;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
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
