package com.cyvofen.android.slimcoach.bean;

public class RankTopPictureBean {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String pic;

		public String getPic() {
			return pic;
		}
	}
}
