/*
 * Holds one comment: a name, a time string, content text, an int score and an int id.
 */
package com.cyvofen.android.slimcoach.bean;

public class ISlimComment implements java.io.Serializable {

	private String name;
	private String time;
	private String content;
	/**
	 * score and id are primitives, so both read 0 when never set. Nothing here limits score to a
	 * range.
	 */
	private int score;
	private int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
