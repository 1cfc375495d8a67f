/*
 * Describes a single food: id, name, logo, calorie and grade, an image list, nutrition entries and
 * a map of portion weights, all set and read through accessors. The string constants hold key
 * names paired with these fields; FAT, PORTEIN and CARBONHYDRATE have no field of their own in
 * this class.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 食物
 */
public class FoodDetail implements Serializable {
	public static final String TAG = FoodDetail.class.getSimpleName();
	/**
	 * Key names are kept as constants so every reader and writer of these records uses one
	 * spelling; PORTEIN holds "portein", and changing that spelling changes the key used.
	 */
	public final static String ID = "id";
	public final static String NAME = "name";
	public final static String LOGO = "logo";
	public final static String CALORIE = "calorie";
	public final static String GRADE = "grade";
	public final static String IMAGES = "image";
	public final static String NUTRITIONS = "nutri";
	public final static String UNIT_WEIGHT = "unit_weight";
	public final static String FAT = "fat";
	public final static String PORTEIN = "portein";
	public final static String CARBONHYDRATE = "carbonhydrate";

	/**
	 * 食物id
	 */
	private Long mId;
	/**
	 * 食物名
	 */
	private String mName;
	/**
	 * logo
	 */
	private String mLogo;
	/**
	 * 热量
	 */
	private int mCalorie;
	/**
	 * 等级
	 */
	private int mGrade;
	/**
	 * 图集
	 */
	private List<String> mImages;
	/**
	 * 营养成分
	 */
	private List<Nutrition> mNutritions;
	/**
	 * 份量摄入
	 */
	private Map<String, String> mUnitWeights;

	/**
	 * Returns the boxed id, which is null until setId is called, whereas the int calorie and grade
	 * fields default to 0.
	 */
	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getLogo() {
		return mLogo;
	}

	public void setLogo(String logo) {
		mLogo = logo;
	}

	public int getCalorie() {
		return mCalorie;
	}

	public void setCalorie(int calorie) {
		mCalorie = calorie;
	}

	public int getGrade() {
		return mGrade;
	}

	public void setGrade(int grade) {
		mGrade = grade;
	}

	public List<String> getImages() {
		return mImages;
	}

	public void setImages(List<String> images) {
		mImages = images;
	}

	public List<Nutrition> getNutritions() {
		return mNutritions;
	}

	public void setNutritions(List<Nutrition> nutritions) {
		mNutritions = nutritions;
	}

	/**
	 * Map from portion key to weight text, both Strings; the getter returns the same map object
	 * the setter stored.
	 */
	public Map<String, String> getUnitWeights() {
		return mUnitWeights;
	}

	public void setUnitWeights(Map<String, String> unitWeights) {
		mUnitWeights = unitWeights;
	}
}
