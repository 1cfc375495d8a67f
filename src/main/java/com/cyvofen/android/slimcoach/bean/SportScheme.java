/*
 * A named sport scheme with a String id and a list of SportInfo items. The list is stored by
 * reference and may be null until setSportInfo runs.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

/**
 * 推荐的运动方案: 名称和各项运动
 */
public class SportScheme implements java.io.Serializable {

	/**
	 * The id is a String here, while SportProgramBean uses an int id, so the two cannot be
	 * compared directly.
	 */
	private String id;
	private String name;
	private List<SportInfo> sportInfo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<SportInfo> getSportInfo() {
		return sportInfo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSportInfo(List<SportInfo> sportInfo) {
		this.sportInfo = sportInfo;
	}
}
