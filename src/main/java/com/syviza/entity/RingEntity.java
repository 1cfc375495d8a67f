/*
 * Describes one ringtone choice: an id, a title, a uri string and whether it is the checked one.
 */
package com.syviza.entity;

/**
 * 铃声: 标题, uri, 是否选中
 */
public class RingEntity {

	/**
	 * The three-argument constructor does not set this; it stays 0 until setId.
	 */
	private int id;
	private String title;
	private String uri;
	private boolean checked;

	/**
	 * Leaves title and uri null and checked false.
	 */
	public RingEntity() {
	}

	public RingEntity(String title, String uri, boolean checked) {
		this.title = title;
		this.uri = uri;
		this.checked = checked;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
