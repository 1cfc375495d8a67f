/*
 * Exposes one string, pic, under data; both levels have getters only, so nothing here can set
 * them.
 */
package com.cyvofen.android.slimcoach.bean;

public class RankTopPictureBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements java.io.Serializable {
		private String pic;

		public String getPic() {
			return pic;
		}
	}
}
