/*
 * A read-only bulletin record with id, title, content, image, invalid time and create time, all as
 * Strings. It has no setters and, unlike its sibling beans, is not Serializable.
 */
package com.cyvofen.android.slimcoach.bean.bulletin;

/**
 * 服务器返回的一条公告
 */
public class BulletinReq {

	private String id;
	private String title;
	private String content;
	private String img;
	/**
	 * The snake_case fields are exposed through camelCase getters such as getInvalidTime, and both
	 * times stay as unparsed text.
	 */
	private String invalid_time;
	private String create_time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getInvalidTime() {
		return invalid_time;
	}

	public String getCreateTime() {
		return create_time;
	}
}
