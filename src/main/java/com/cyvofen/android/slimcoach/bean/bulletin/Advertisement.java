/*
 * One advertisement record with ids, texts, image links and an int date. The static sort orders an
 * array of them in place by date, then by adId.
 */
package com.cyvofen.android.slimcoach.bean.bulletin;

public class Advertisement implements java.io.Serializable {

	private int adId;
	private String title;
	private String url;
	private String img;
	private String type;
	/**
	 * date is an int compared numerically by sort, so larger values sort as newer.
	 */
	private int date;
	private String desc;
	private String contentImg;

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContentImg() {
		return contentImg;
	}

	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	/** 按日期排序 (同日期按 adId), newestFirst 为 true 时新的在前 */
	public static void sort(Advertisement[] ads, final boolean newestFirst) {
		// The array is reordered in place. A null array, or a null element reached by compare,
		// throws NullPointerException.
		java.util.Arrays.sort(ads, new java.util.Comparator<Advertisement>() {
			@Override
			public int compare(Advertisement a, Advertisement b) {
				// Compares with < and == rather than subtraction, so extreme int values cannot
				// overflow. For example, a.date=5 and b.date=3 give 1, and equal dates with adId 7
				// and 9 give -1.
				int c = a.date != b.date ? (a.date < b.date ? -1 : 1) : (a.adId < b.adId ? -1 : (a.adId == b.adId ? 0 : 1));
				// Negating c reverses both keys together. With newestFirst true, the date 5 ad
				// comes before the date 3 ad, and within one date the larger adId comes first.
				return newestFirst ? -c : c;
			}
		});
	}
}
