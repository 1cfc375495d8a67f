package com.cyvofen.android.slimcoach.bean.parser;

/**
 * 推荐应用列表的返回: 新增/更新的应用和要删除的应用 id (逗号分隔)
 */
public class ReqAppBean implements java.io.Serializable {

	/**
	 * success is exposed only through isSuccess, which is true just for the value 1. The class has
	 * no setters.
	 */
	private int success;
	private ReqAppData data;
	/**
	 * syn_time is a long returned as given.
	 */
	private long syn_time;

	public boolean isSuccess() {
		return success == 1;
	}

	public ReqAppData getData() {
		return data;
	}

	public long getSyn_time() {
		return syn_time;
	}

	public static class ReqAppData implements java.io.Serializable {
		private ReqApp[] data_list;
		private String delete_ids;

		public ReqApp[] getData_list() {
			return data_list;
		}

		/**
		 * The getter is named getDelete_Ids, spelled differently from the field. Callers split the
		 * string themselves, and it may be null or empty.
		 */
		public String getDelete_Ids() {
			return delete_ids;
		}
	}

	/** 一个推荐应用 */
	public static class ReqApp implements java.io.Serializable {
		private int id;
		/**
		 * valid is a raw int, and what its values mean is decided outside this class.
		 */
		private int valid;
		private String name;
		private int number;
		private String download_url;
		private String icon_url;
		private String desc;
		private String version;
		/**
		 * update_time is a long returned as given.
		 */
		private long update_time;

		public int getId() {
			return id;
		}

		public int getValid() {
			return valid;
		}

		public String getName() {
			return name;
		}

		public int getNumber() {
			return number;
		}

		public String getDownload_url() {
			return download_url;
		}

		public String getIcon_url() {
			return icon_url;
		}

		public String getDesc() {
			return desc;
		}

		public String getVersion() {
			return version;
		}

		public long getUpdate_time() {
			return update_time;
		}
	}
}
