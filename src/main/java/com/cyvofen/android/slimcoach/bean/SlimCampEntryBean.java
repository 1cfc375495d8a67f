/*
 * Models a response whose data holds one DataBean with the picture strings bpic and spic, camp_id,
 * int fields, title strings and a start string, each behind a getter and setter.
 */
package com.cyvofen.android.slimcoach.bean;

public class SlimCampEntryBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested and Serializable, so it serializes without the outer bean; getData() is null
	 * until set, so callers should check it first.
	 */
	public static class DataBean implements java.io.Serializable {
		private String bpic;
		private String camp_id;
		/**
		 * camp_prize1, camp_prize2, camp_s and if_join are int primitives, so each starts at 0,
		 * and a value missing from the source reads the same as 0.
		 */
		private int camp_prize1;
		private int camp_prize2;
		private int camp_s;
		private String gosubtitle;
		private String gotitle;
		private int if_join;
		/**
		 * join_mems is a String, not an int like the fields above, so it needs a parse before any
		 * arithmetic and may hold text that does not parse.
		 */
		private String join_mems;
		private String spic;
		/**
		 * start is kept as text and is not parsed or validated here.
		 */
		private String start;
		private String title;

		public String getBpic() {
			return bpic;
		}

		public void setBpic(String bpic) {
			this.bpic = bpic;
		}

		public String getCamp_id() {
			return camp_id;
		}

		public void setCamp_id(String camp_id) {
			this.camp_id = camp_id;
		}

		public int getCamp_prize1() {
			return camp_prize1;
		}

		public void setCamp_prize1(int camp_prize1) {
			this.camp_prize1 = camp_prize1;
		}

		public int getCamp_prize2() {
			return camp_prize2;
		}

		public void setCamp_prize2(int camp_prize2) {
			this.camp_prize2 = camp_prize2;
		}

		public int getCamp_s() {
			return camp_s;
		}

		public void setCamp_s(int camp_s) {
			this.camp_s = camp_s;
		}

		public String getGosubtitle() {
			return gosubtitle;
		}

		public void setGosubtitle(String gosubtitle) {
			this.gosubtitle = gosubtitle;
		}

		public String getGotitle() {
			return gotitle;
		}

		public void setGotitle(String gotitle) {
			this.gotitle = gotitle;
		}

		public int getIf_join() {
			return if_join;
		}

		public void setIf_join(int if_join) {
			this.if_join = if_join;
		}

		public String getJoin_mems() {
			return join_mems;
		}

		public void setJoin_mems(String join_mems) {
			this.join_mems = join_mems;
		}

		public String getSpic() {
			return spic;
		}

		public void setSpic(String spic) {
			this.spic = spic;
		}

		public String getStart() {
			return start;
		}

		public void setStart(String start) {
			this.start = start;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
