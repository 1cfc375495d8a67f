/*
 * Holds one food scheme: an id, a name, calorie and weight values, a string of banned foods, a
 * type, an image address, a detail text and a timestamp. Every numeric field is a boxed Integer,
 * so a missing value stays null instead of becoming 0. The full constructor and the setters are
 * the two ways the fields are filled.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 食谱方案。greenDAO entity of table foodScheme (db.dao.FoodSchemeDao).
 */
public class FoodScheme implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The id is an Integer rather than a Long, so values above Integer.MAX_VALUE cannot be held.
	 */
	private Integer id;
	private String name;
	private Integer calorie;
	private Integer weight;
	/**
	 * Keeps the banned foods as a single string; this class does not split or parse it.
	 */
	private String banFoodsString;
	private String type;
	private String imgUrl;
	private String detail;
	/**
	 * The timestamp is kept as text, not as a number, so comparisons on it are string comparisons
	 * unless a caller converts it.
	 */
	private String timeStamp;

	public FoodScheme() {
	}

	/**
	 * Takes the arguments in field order and assigns each one without checks, so null is accepted
	 * for any of them.
	 */
	public FoodScheme(Integer id, String name, Integer calorie, Integer weight, String banFoodsString, String type, String imgUrl, String detail, String timeStamp) {
		this.id = id;
		this.name = name;
		this.calorie = calorie;
		this.weight = weight;
		this.banFoodsString = banFoodsString;
		this.type = type;
		this.imgUrl = imgUrl;
		this.detail = detail;
		this.timeStamp = timeStamp;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCalorie() {
		return calorie;
	}

	public void setCalorie(Integer calorie) {
		this.calorie = calorie;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public String getBanFoodsString() {
		return banFoodsString;
	}

	public void setBanFoodsString(String banFoodsString) {
		this.banFoodsString = banFoodsString;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}
