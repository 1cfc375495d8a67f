package com.cyvofen.android.slimcoach.bean;

public class PartnersBean implements java.io.Serializable {

	private String image;
	private String id;
	private boolean completed;
	private String nickname;

	public PartnersBean() {
	}

	/** A team partner: slim number as id, avatar url as image; status "1" is a partner who has done today's task. */
	public PartnersBean(String id, String image, String nickname) {
		this.id = id;
		this.image = image;
		this.nickname = nickname;
	}

	public PartnersBean(String id, String image, String nickname, String status) {
		this(id, image, nickname);
		this.completed = "1".equals(status);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

}
