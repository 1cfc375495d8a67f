/*
 * Serializable holder for one sport of a scheme: name, intensity, duration, calories, image,
 * description and note, tied to its scheme by schemeId. Every number is boxed, so any of them can
 * be null and callers that unbox must check first.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 运动方案里的运动。greenDAO entity of table SPORT_SCHEME_DETAIL.
 */
public class SportSchemeDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null on a new object until an id is set.
	 */
	private Long id;
	/**
	 * Boxed Long, so a detail can exist with no scheme set.
	 */
	private Long schemeId;
	private String name;
	/**
	 * Float, unlike the Integer duration and calories, so fractional intensities are kept.
	 */
	private Float intensity;
	private Integer duration;
	private Integer calories;
	private String image;
	private String description;
	private String note;

	public SportSchemeDetail() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(Long schemeId) {
		this.schemeId = schemeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Float getIntensity() {
		return intensity;
	}

	public void setIntensity(Float intensity) {
		this.intensity = intensity;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getCalories() {
		return calories;
	}

	public void setCalories(Integer calories) {
		this.calories = calories;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
